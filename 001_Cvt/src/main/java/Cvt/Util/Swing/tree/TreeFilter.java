/*
 * Search filter for a tree; implementers must also implement Filter, as getFilter casts this.
 */
package Cvt.Util.Swing.tree;

import Util.Filter;

import javax.swing.JTree;

public interface TreeFilter {

    public void setSearchTxt(String searchTxt);

    public void reload(JTree tree);

    public default Filter getFilter() {
        return (Filter) this;
    }
}

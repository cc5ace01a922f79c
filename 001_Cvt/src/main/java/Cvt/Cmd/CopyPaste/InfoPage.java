/*
 * Records, for one source page, the InfoGraph entries of its memorized graphic nodes in the order
 * they were added, along with the page created from it during the paste. add builds each entry and
 * returns it so the caller can fill in its fields, and findInfoGraph maps a source node back to
 * its entry.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.Iterator;

/*-----------------------------------------------------------
   During "Copy" command, all data are memorized in Info structures.
               InfoGraph
               InfoPage
               InfoSelect

     Description
 _pge : source page
 _son : created son

 All info graph elements from the _page
 -----------------------------------------------------------*/
public class InfoPage {

    public Page _pge;

    /**
     * The page created from _pge; the constructor leaves it null.
     */
    public Page _son;

    protected ArrayList<InfoGraph> _grfs;

    public InfoPage(Page pg) {
        _pge = pg;

        _grfs = new ArrayList<InfoGraph>();
    }


    /**
     * idx is the node's position in the source page and is kept in the entry; it is not the node's
     * position in _grfs.
     */
    public InfoGraph add(int idx, ToolGraph grf) {
        InfoGraph iGrf = new InfoGraph(idx, grf);

        _grfs.add(iGrf);
        return iGrf;
    }

    public int size() {
        return _grfs.size();
    }

    public InfoGraph get(int idx) {
        return _grfs.get(idx);
    }


    public Iterator iterator() {
        return _grfs.iterator();
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("InfoPage\n");
        sb.append("Pge = ");
        sb.append(_pge == null ? "null" : _pge.toString());
        sb.append(" Son = ");
        sb.append(_son == null ? "null" : _son.toString());
        sb.append("\nGraphs\n");
        for (InfoGraph iGrf : _grfs) {
            sb.append(iGrf == null ? "null" : iGrf.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Linear search that compares by identity, not equals; it returns null when grf was not
     * memorized from this page.
     */
    public InfoGraph findInfoGraph(ToolGraph grf) {
        int pageSize = size();

        for (int idx = 0; idx < pageSize; idx++) {
            InfoGraph iGrf = get(idx);
            if (iGrf._grf == grf) {
                return iGrf;
            }
        }
        return null;
    }



}

/*
 * Accepts a node when its displayed name contains the search text, ignoring case, or when any
 * descendant is accepted; objects that are not CvtTreeNode are matched by toString. Child checks
 * go through the cached test, so each node is evaluated once per search text.
 */
package Cvt.Util.Swing.tree;

import Cvt.Arbo.CvtTreeNode;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Filter by name (test if this match or some childs match).
 */
public class SearchTxtFilter extends FilterWithCache implements TreeFilter {

    private String _searchTxt = "";
    /**
     * Null until setSearchTxt runs; the blank check on the initial empty text keeps it from being
     * read before then.
     */
    private String _pattern;

    /**
     * Sets the text to search; a blank text lets everything through.
     *
     * @param searchTxt
     */
    @Override
    public void setSearchTxt(String searchTxt) {
        _searchTxt = searchTxt;
        // The text must not be null, since it is lower-cased here. Clearing the cache makes every
        // node be evaluated again against the new text.
        _pattern = searchTxt.toLowerCase();
        clearCache();
    }

    @Override
    public Object getMatchingValue() {
        return _searchTxt;
    }

    @Override
    public boolean isUseFull() {
        return !(_searchTxt == null || _searchTxt.isBlank());
    }

    @Override
    public boolean performFilter(Object obj) {
        if (_searchTxt == null || _searchTxt.isBlank()) {
            return true;
        }

        if (obj == null) {
            return true;
        }

        if (obj instanceof CvtTreeNode) {
            String s = ((CvtTreeNode) obj).getDisplayedName();
            if (s == null) {
                return true;
            } else if (s.toLowerCase().contains(_pattern)) {
                return true;
            }
        } else if (obj.toString().toLowerCase().contains(_pattern)) {
            return true;
        }

        // A node whose own name fails can still pass through a child, but only if it is a
        // TreeNode. For "ab", a node "Tools" passes when its child "Tab" matches.
        if (obj instanceof TreeNode) {
            TreeNode root = (TreeNode) obj;

            Enumeration<? extends TreeNode> childrens = root.children();

            if (childrens == null) {
                return false;
            }

            while (childrens.hasMoreElements()) {
                TreeNode c = childrens.nextElement();

                if (test(c)) {
                    return true;
                }
            }
        }
        return false;
    }

}

/*
 * Memoizes filter results per object. test runs performFilter once per object and returns the
 * stored Boolean until a subclass calls clearCache. reload rebuilds a JTree through its
 * CvtTreeModel while keeping the user's expansion state.
 */
package Cvt.Util.Swing.tree;

import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeUtil;

import Util.Filter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public abstract class FilterWithCache implements Filter {

    private final Map<Object, Boolean> _cache = new HashMap<>();

    protected void clearCache()
    {
        _cache.clear();
    }

    @Override
    public boolean test(Object o) {
        Boolean cached = _cache.get(o);
        if (cached != null) {
            return cached;
        }

        // Both true and false are stored, so a rejected object is not recomputed either.
        boolean result = performFilter(o);
        _cache.put(o, result);
        assert _cache.containsKey(o);

        return result;
    }

    /**
     * Reserved to TreeFilter. Use reload method
     *
     * @param o the object to test
     */
    public abstract boolean performFilter(Object o);


    public final void reload(JTree tree) {
        // The state is captured before the model reloads and is reapplied after the root is
        // expanded.
        CvtTreeUtil.TreeState state = CvtTreeUtil.saveState(tree);

        ((CvtTreeModel) tree.getModel()).reload();
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        CvtTreeUtil.expandRecursiv(tree, root, 1);

        CvtTreeUtil.restoreState(tree, state);
    }

}

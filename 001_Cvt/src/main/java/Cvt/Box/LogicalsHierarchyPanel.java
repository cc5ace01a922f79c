/*
 * Shows the hierarchy below _logRoot as a lazily expanded tree inside a scroll pane. The view is
 * read-only, so copyFromCtrl does nothing. doCreate must run before copyToCtrl, since copyToCtrl
 * uses the model it creates. _logRoot must also be set first.
 */
package Cvt.Box;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModelLazy;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Arbo.LogicalHierarchyLazyTree;
import Cvt.Arbo.LogicalHierarchyLazyTreeNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;

public class LogicalsHierarchyPanel extends BoxDialogEXPanel{

	public Logical _logRoot;
	
	/** le controle : arbre avec expansion */
	protected CvtTree _tree; 
	
	/** le modèle du JTree */
	protected DefaultTreeModel _treeModel;
	

	
	@Override
	public void doCreate() {
		// The model is created lazy so the LogicalHierarchyLazyTree can expand nodes on demand;
		// the cast that follows relies on this type.
		_treeModel = new CvtTreeModelLazy();
		_tree = new LogicalHierarchyLazyTree((CvtTreeModelLazy)_treeModel);
		_tree.init();
		add(new JScrollPane(_tree), new GBC(0, 0).setWeight(100, 100).setFill(GridBagConstraints.BOTH));
	}

	@Override public String getTitle() { return ResCvt.getString("DLG_OPEN_TYPE_HIERARCHY"); }
	@Override public void copyFromCtrl() throws DialogException {}

	@Override
	public void copyToCtrl() {
		// Each call swaps in a fresh root and reloads, so the whole tree is rebuilt from the
		// current _logRoot.
		_treeModel.setRoot(new CvtDefaultMutableTreeNode(createRoot()));
		_treeModel.reload();
	}

	/**
	 * Subclasses can override this hook to root the tree on another user object.
	 */
	protected CvtTreeUserObject createRoot() {
		return new LogicalHierarchyLazyTreeNode(_logRoot);
	}

}

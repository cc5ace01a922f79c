package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Arbre affichant la hierarchie des DIL
 */
public class LogicalHierarchyLazyTree extends CvtTreeLazy
{
	/** Cle pour l'action d'affichage du schema */
	protected static final String ACTION_DISPLAY = "ACTION_DISPLAY";

	/**
	 * Constructeur
	 * @param model modele de l'arbre
	 */
	public LogicalHierarchyLazyTree(CvtTreeModelLazy model)
	{
		super(model);
	}

	/**
	 * Overide pour ajout de l'action "Afficher schema"
	 */
	protected void createAction()
	{
		super.createAction();
		// The action acts on the first selected node, so it is enabled only when exactly one node
		// is selected.
		_actionsMap.put(ACTION_DISPLAY, new GrifAbstractAction("DLG_PANEL_DISPLAY_SELECT", ResIcon.getIcon("EYE"))
		{
			public void actionPerformed(ActionEvent e)
			{
				TreePath path = LogicalHierarchyLazyTree.this.getSelectionPath();
				if (path == null)
				{
					return;
				}
				// Every node in this tree is assumed to wrap a LogicalHierarchyLazyTreeNode; any
				// other user object raises a ClassCastException.
				CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) LogicalHierarchyLazyTree.this.getNode(path);
				LogicalHierarchyLazyTreeNode userObject = (LogicalHierarchyLazyTreeNode) node.getUserObject();
				Appl.getAppl().displayLogical(userObject.getLogical(), true, true, true, true);
			}
		});
	}

	/** Action appelee lors d'un double click du bouton (idem avec shortcut du bouton) */
	protected void defaultAction()
	{
		TreePath path = this.getSelectionPath();
		if (path == null)
		{
			return;
		}
		CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) getNode(path);
		LogicalHierarchyLazyTreeNode userObject = (LogicalHierarchyLazyTreeNode) node.getUserObject();
		Logical log = userObject.getLogical();
		ToolGraph tg = log.getDoc().getMediator().getGraph(log);
		// Properties can only be edited when a graph exists and the document is writable;
		// otherwise the logical is only displayed.
		if (tg != null && !log.getDoc().isReadOnly())
		{// Si graphe existant et document modifiable
			tg.setProperties();
		} else
		{// Sinon on affiche le logique
			Appl.getAppl().displayLogical(log, false, true, false, false);
		}
	}

	/**
	 * Overide pour desactivation des actions "Afficher schema" et "ACTION_ENTER"
	 * si pas 1 DIL selectionne
	 */
	protected void updateAction()
	{
		super.updateAction();
		List<CvtTreeNode> nodes = this.getSelectedNodes();
		// Both actions are enabled only for a single selection, overriding what the parent class
		// set.
		_actionsMap.get(ACTION_DISPLAY).setEnabled(nodes.size() == 1);
		_actionsMap.get("ACTION_ENTER").setEnabled(nodes.size() == 1);
	}

	/** 
	 * {@inheritDoc}
	 */
	protected void fillPopup(JPopupMenu popup)
	{
		super.fillPopup(popup);
		popup.add(_actionsMap.get(ACTION_DISPLAY));
		popup.add(_actionsMap.get("ACTION_ENTER"));

	}
}

/*
 * Displays SIL objects in a tree that listens to the logical data manager of the current document
 * and adds a context action to duplicate one selected SIF. When the document changes, refreshDoc
 * moves the listener to the new document's manager. Logical events that add, remove or re-validate
 * a SIF mark the root node as changed, so its row is repainted with the renderer's count of
 * invalid SIFs.
 */
package SIL.Ihm;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTreeEX;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdDuplicateSSIF;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Class that manage the tree of SIL DataLogical objects
 *
 */
public class STreeEX extends CvtTreeEX implements LogListener 
{

	/** Id of the Action of SIF duplication*/
	protected static final String ACTION_DUPLICATE_SIF = "ACTION_DUPLICATE_SIF";
	/** the DataManager of th ewhole Document*/
	protected DataManager _dataManager=null;
	
	/**
	 * constructor
	 * 
	 * @param model {@link TreeModel}
	 * @param appl {@link Appl} 
	 */
	public STreeEX(final TreeModel model, final Appl appl) 
	{
		super(model, appl);
		appl.getDoc().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e) 
			{
				refreshDoc(getDoc());
			}
		});
	}
	
	/**
	 * set the new document
	 * 
	 * @param doc the new {@link Document}
	 */
	public final void refreshDoc(Document doc)
	{
		// The listener is detached from the previous manager first, so events from the old
		// document stop arriving. A null document leaves the tree unregistered.
		if (_dataManager!=null)
			_dataManager.removeLogicalListener(this);
		if (doc==null)
			_dataManager=null;
		else
			_dataManager = doc.getLogicalManager();
		if (_dataManager!=null)
			_dataManager.addLogicalListener(this);
	}

	@Override
	protected void createAction() 
	{
		super.createAction();
		_actionsMap.put(ACTION_DUPLICATE_SIF, new ContextualGrifAbstractAction("ACTION_DUPLICATE_SSIF", null, null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) 
			{
				CvtTreeNode node = getSelectedNode();
				// The action works only on a single selected SIF node; any other node is ignored.
				if (!(node instanceof ToolSIF))
					return;
				SSIF ssif = (SSIF)doc.getMediator().getLogical((ToolGraph)node);
				// The duplication runs as a command: firstdo executes it once, and it is then
				// pushed on the undo stack.
				SCmdDuplicateSSIF cmd = new SCmdDuplicateSSIF(doc, ssif);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	@Override
	protected void updateAction() 
	{
		super.updateAction();
		List<CvtTreeNode> nodes = getSelectedNodes();
		// Duplication is enabled only when the model is editable and the single selected node is a
		// SIF. The edit action, if the parent class enabled it, is further limited to a single
		// selection.
		_actionsMap.get(ACTION_DUPLICATE_SIF).setEnabled(canModifyModel()
				&& nodes.size()==1 && (nodes.get(0) instanceof ToolSIF));
		if (_actionsMap.get("ACTION_EDIT").isEnabled())
			_actionsMap.get("ACTION_EDIT").setEnabled(nodes.size()==1);
	}
	
	@Override
	protected void fillPopup(JPopupMenu popup) {
		super.fillPopup(popup);
		popup.add(_actionsMap.get(ACTION_DUPLICATE_SIF));
	}
	
	@Override
	protected DefaultTreeCellRenderer createRenderer() 
	{
		return new STreeRenderer();
	}
	
	/* Update the number of invalide node */
	@Override
	public void willBeAdded(LogEvent... evts) {}
	@Override
	public void added(LogEvent... evts) { 
		if(changeOfValidSSIFs(evts)) {
			refreshGraphMngRoot();
		}		
	}
	@Override
	public void willBeRemoved(LogEvent... evts) {}
	@Override
	public void removed(LogEvent... evts) {
		if(changeOfValidSSIFs(evts)) {
			refreshGraphMngRoot();
		}	
	}
	@Override
	public void willBeModified(LogEvent... evts) {}
	@Override
	public void modified(LogEvent... evts) {
		if(changeOfValidSSIFs(evts)) {
			refreshGraphMngRoot();
		}
	}
	@Override
	public void modified(int type) {
		// A type-level change of SIF data always refreshes the root.
		if(type == DataTypes.SSIFS)
			refreshGraphMngRoot();
		
	}
	@Override
	public void structureChange(int type) {}
	
	private final boolean changeOfValidSSIFs(LogEvent...evts) {
				
		for (LogEvent evt : evts) {	
			Logical log = evt.getLogical();
			// Returns true at the first event on an SSIF that has no property list, an empty list,
			// or a list naming isValid. Other SIF property changes and events on other objects are
			// ignored.
			if(log != null && log instanceof SSIF) {
				String[] properties = null;
				if (evt instanceof LogEventOneProp) {
					properties = ((LogEventOneProp) evt).getProperties();
				}
				else if (evt instanceof LogEventMultiProp) {
					properties = ((LogEventMultiProp) evt).getProperties();
				}
				if(properties ==null || properties.length == 0) {
					return true;
				}
				for (String property : properties) {
					if (property.equals("isValid")) {			
						return true;
	}}}}
		return false;
	}
	
	/**
	 * notify the model that the root node changed
	 */
	public void refreshGraphMngRoot() {
		// Reporting the root as changed repaints the root row, where the renderer draws the count
		// of invalid SIFs.
		getModel().nodeChanged((TreeNode)getModel().getRoot());
	}
}

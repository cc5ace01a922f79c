/*
 * Shows the logical tree of the application document, loading nodes lazily, and keeps it in step
 * with the rest of the application: selecting a node that holds a Logical displays it. Its actions
 * are created once in createAction and stored in _actionsMap under the ACTION_* keys. fillPopup
 * and updateAction then read them from that map, so the keys must match. The enable toggle decides
 * whether the tree holds the document at all. Edits and deletions go through the document's
 * mediator to reach the graphic nodes, and deletions are recorded as one undoable command.
 */
package Tree.ArboLog;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeLazy;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Tree.Doc.LogGate;

import Util.Export.Excel.XlsWriter;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.JTree2TableConverter;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** tree with extended capability (export, action)
 */
public class TTreeEX extends CvtTreeLazy {
	/** constructor
	 * @param model the logical tree model
	 * @param appl the application
	 */
	public TTreeEX(TLogTreeModel model, Appl appl) {
		// The application reference is needed later to display selections, check whether the
		// document is read-only, and read options.
		super(model);
		_appl = appl;
	}
	
	@Override
	public void init() {
		// The superclass setup runs first, before the selection listener is added.
		super.init();
		addTreeSelectionListener(new TreeSelectionListener() {  
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
				// A cleared selection gives null here; it is ignored rather than clearing the
				// display.
				if( node == null )
					return ;
				Object logNode = node.getUserObject() ;
				// Only user objects that are Logical are shown; other node kinds, such as grouping
				// nodes, do nothing.
				if( logNode instanceof Logical )
					_appl.displayLogical((Logical) logNode) ;
			}
		} ) ;
	}
	
	/**
	 * Returns whether model can be modified
	 * Initial impl : it checks that the application document exists and is not read-only
	 * @return whether model can be modified
	 */
	protected boolean canModifyModel() {
		Document doc = _appl.getDocument() ;
		// Both a missing document and a read-only one block changes, whatever the superclass would
		// allow.
		boolean docIsModifiable = doc != null && !doc.isReadOnly() ;
		return docIsModifiable && super.canModifyModel() ;
	}
	
	/** check the tree is loop free*/
	@Override
	protected boolean verifyLoop(CvtTreeNode node) {
		// A leaf has no children, so it cannot close a loop.
		if (node.isLeaf()) 
			return true;
		Object logNode = ((DefaultMutableTreeNode) (node)).getUserObject();
		if (logNode instanceof LogGate gate) {
			List<Logical> logs = new ArrayList<>();
			// findLoop fills logs when it returns false. The list is reversed before the first
			// entry is used as the subject of the error, and the whole path is printed after the
			// message.
			if (!gate.findLoop(logs,1234L, 5678L)) {
				Collections.reverse(logs);
				GRIFMessages msgs = new GRIFMessages() ;
				GRIFMessageLog.addLogicalError(msgs, logs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString()); 
				GRIFMessagesBox.showMessages(this, msgs);
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void createAction() {
		super.createAction();
		// When the toggle reports selected, the model is emptied and the tree disabled. Otherwise
		// the model is reloaded from the current document and the tree enabled. In both cases the
		// action states are then recomputed.
		_actionsMap.put(ACTION_ENABLE, new GrifAbstractCheckAction("GLOBAL_ENABLE") {
			@Override
			public void actionPerformed(ActionEvent e) {
				TLogTreeModel model = (TLogTreeModel) TTreeEX.this.getModel();
				boolean selected = isSelected();
				if (selected) {
					model.refreshDoc(null);
				} else {
					model.refreshDoc(_appl.getDocument());
				}
				refreshSelect(!selected);
				TTreeEX.this.updateAction();
				TTreeEX.this.setEnabled(!selected);
			}
		});
		// Exports only what the tree currently shows, using the on-screen tree and its renderer,
		// so collapsed branches that were never loaded are not in the output.
		_actionsMap.put(ACTION_EXPORT_TREE_TO_XLSX, new GrifAbstractAction("MENU_EXPORT_XLSX_LOGTREE_SIMPLE",ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				JTree2TableConverter converter = new JTree2TableConverter(); 
				converter.setTree(TTreeEX.this);
				converter.setRenderer(new TLogTreeTableCellRenderer());
				CvtDefaultTableModel tableModel = converter.convert();

				XlsWriter.exportTable(new JTable(tableModel), TTreeEX.this, "Export", "", true);
			}
		});
		
		// The full exports use a separate model that loads everything, so the result does not
		// depend on what the user has expanded.
		_actionsMap.put(ACTION_EXPORT_TREE_TO_XLSX_FULL, new DocGrifAbstractAction("MENU_EXPORT_XLSX_LOGTREE_FULL",ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				exportToFullTable(doc, false);
			}
		});

		_actionsMap.put(ACTION_EXPORT_TREE_TO_CSV_FULL, new DocGrifAbstractAction("DLG_PANEL_SAVE_AS_CSV",null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				exportToFullTable(doc, true);
			}
		});
	}
	
	private void exportToFullTable(Document doc, boolean csv) {
		// The wait cursor covers only the full load of the document, which can be slow. It is
		// reset before conversion and the file dialog.
		doc.getAppl().setApplCursor(java.awt.Cursor.WAIT_CURSOR);
		JTree2TableConverter converter = new JTree2TableConverter(); 
		TLogTreeModel fullModel = new TLogTreeModel();
		fullModel.setForceLoadAll(true);
		fullModel.refreshDoc(doc);
		converter.setTreeModel(fullModel);
		converter.setRenderer(new TLogTreeTableCellRenderer());
		doc.getAppl().setApplCursor(java.awt.Cursor.DEFAULT_CURSOR);

		CvtDefaultTableModel tableModel = converter.convert();
		
		if (csv) {
			CsvUtils.exportCsv(new JTable(tableModel), this, true);
		} else {
			XlsWriter.exportTable(new JTable(tableModel), this, "Export", "", true);
		}
		// Emptying the temporary model after export releases its hold on the document.
		fullModel.refreshDoc(null);
	}
	
	
	@Override
	protected void fillPopup(JPopupMenu popup) {
		// The toggle and the export entries come first, then the superclass entries, then delete
		// and enter.
		_actionsMap.get(ACTION_ENABLE).addTo(popup);
		popup.addSeparator();
		_actionsMap.get(ACTION_EXPORT_TREE_TO_XLSX).addTo(popup);
		_actionsMap.get(ACTION_EXPORT_TREE_TO_XLSX_FULL).addTo(popup);
		_actionsMap.get(ACTION_EXPORT_TREE_TO_CSV_FULL).addTo(popup);
		super.fillPopup(popup);
		popup.add(_actionsMap.get("ACTION_DEL"));
		popup.add(_actionsMap.get("ACTION_ENTER"));
	}
	
	@Override
	protected void updateAction() {
		boolean enable =((GrifAbstractCheckAction)_actionsMap.get(ACTION_ENABLE)).isSelected(); 
		// With the toggle off, every action in the map is disabled. The toggle itself is
		// re-enabled at the end so the user can always switch back.
		if( !enable ) {	// deactivate all actions
			for( Map.Entry<String, GrifAbstractAction> entry : _actionsMap.entrySet()) {
				GrifAbstractAction action = entry.getValue();
				if( null != action ) action.setEnabled(false);
			}
		} else {
			super.updateAction();
			updateExpandAction();
		}
		_actionsMap.get(ACTION_ENABLE).setEnabled(true);
	}
	
	private void updateExpandAction() {
		GrifAbstractAction export = _actionsMap.get(ACTION_EXPORT_TREE_TO_XLSX);
		if( export != null )
			{
			List<CvtTreeNode> nodes = getSelectedNodes() ;
			// The simple export is allowed only for exactly one selected root node. For example,
			// one root gives enabled, while two selected nodes or one child node give disabled.
			export.setEnabled(nodes.size()==1 && nodes.get(0).getParent() == null );
			}
	}
	
	// ACTIONS
	protected static final String ACTION_ENABLE = "ACTION_ENABLE" ;
	protected static final String	ACTION_EXPORT_TREE_TO_XLSX 	= "ACTION_EXPORT_TREE_TO_XLSX" ;
	protected static final String	ACTION_EXPORT_TREE_TO_XLSX_FULL 	= "ACTION_EXPORT_TREE_TO_XLSX_FULL" ;
	protected static final String	ACTION_EXPORT_TREE_TO_CSV_FULL 	= "ACTION_EXPORT_TREE_TO_CSV_FULL" ;
	


	@Override
	protected void editSelection() {
		Document doc = _appl.getDocument() ;
		// Editing is refused on a read-only document and for anything but a single selection.
		if( doc == null || doc.isReadOnly() ) return ;
		List<CvtTreeNode> nodes = getSelectedNodes() ;
		if( nodes.size() != 1 ) return ;

		CvtDefaultMutableTreeNode	nodeWrapper = (CvtDefaultMutableTreeNode) nodes.get(0) ;
		Object userObject = nodeWrapper.getUserObject() ;
		if( userObject instanceof LogNode )
			{
			LogNode logNode = (LogNode) userObject ;
			// The mediator maps the logical node to its graphic node, and setProperties opens that
			// node's property editing.
			ToolNode toolNode = (ToolNode) doc.getMediator().getGraph(logNode) ;
			toolNode.setProperties() ;
			}
	}
	
	@Override
	protected void deleteSelection() {
		Document doc = _appl.getDocument() ;
		if( doc == null )
			return;
		
		// clear current selection
		doc.getGraphicManager().clearAllSelection();
		// The selection is cleared and the current page area repainted before the tree selection
		// is read.
		doc.getAppl().getView().addClipArea(doc.getCurrentPage().getBoundsOfPage(true));
		doc.getAppl().getView().updateView();
		
		List<CvtTreeNode> nodes = getSelectedNodes() ;
		if( nodes.isEmpty() )
			return ;
		// Nodes are grouped by their page because each delete command works on one page.
		Map<Page, List<ToolGraph>>	pertinentGraph = new HashMap<Page, List<ToolGraph>>() ;
		for (CvtTreeNode cvtTreeNode : nodes) {
			CvtDefaultMutableTreeNode	nodeWrapper = (CvtDefaultMutableTreeNode) cvtTreeNode ;
			Object userObject = nodeWrapper.getUserObject() ;
			if( userObject instanceof LogNode logNode) {
				ToolNode toolNode = (ToolNode) doc.getMediator().getGraph(logNode) ;
				Page parentPage = toolNode.getParentPage() ;
				if( pertinentGraph.get(parentPage) == null ) pertinentGraph.put(parentPage, new ArrayList<ToolGraph>() ) ;
				pertinentGraph.get(parentPage).add(toolNode) ;
			} else {
				// A single selected entry that is not a LogNode cancels the whole deletion, before
				// anything is deleted.
				CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT")) ;
				return;
			}
		}
		
		// message de confirmation
		if (_appl.getApplOptions().isProperty("Options", "ConfirmDelete")) {
			boolean confirmRemove = !pertinentGraph.isEmpty();
			if( confirmRemove ) {
				int ret = CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM")) ;
				// Any answer other than 0 cancels. The question is asked only when the
				// ConfirmDelete option is on.
				if( ret != 0) 
					return ;
			}
		}
		
		CmdArray cmds = new CmdArray(doc) ;
		Set<Map.Entry<Page, List<ToolGraph>>> pages = pertinentGraph.entrySet() ;
		for (Map.Entry<Page, List<ToolGraph>> entry : pages) {
			List<ToolGraph> grfs = entry.getValue();
			CmdClipboardDelete cmd = new CmdClipboardDeleteTools(doc, grfs) ;
			cmd.setCurrentPage(entry.getKey());
			// Each page's deletion runs at once and is stored in one CmdArray. For example, three
			// nodes on two pages give two commands but a single undo step.
			cmd.firstdo() ;
			cmds.add(cmd) ;
		}
		doc.addCommandUndo(cmds);
	}
	
	private Appl _appl;
}

/*
 * Deletes logicals gathered either from an explicit array or from a graphic selection, after
 * checking what still refers to them. verifyNotUsed builds two maps. The first maps each logical
 * to the parent logicals and property names that reach it through its users. The second maps each
 * selected reference node to the report nodes that list it. If there are users and details are
 * enabled, a three-button dialog lets the user proceed, cancel, or open a table that can add
 * further logicals to delete; otherwise only the optional ConfirmDelete prompt applies. Each
 * deletion runs as a sub-command kept in _cmds for undo and redo.
 */
package Cvt.Cmd.Remove;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Cmd.CopyPaste.InfoGraph;
import Cvt.Cmd.CopyPaste.InfoSelect;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Remove logicals/graphs.<br>
 * The input can be :
 * <ul>
 * <li>a Logical array
 * <li> a graphic selection
 * </ul>
 * It is checked whether parents of the logicals are impacted by the removal. If that is the case,
 * a dialog asks whether to proceed the removal. If needed, a dedicated dialog displays a table of impacted references
 * and lists additional Logicals to be deleted.
 *
 */
public class CmdRemoveDetails extends Command {

	/**
	 * Every deletion command, plus any command added through the details table that receives this
	 * array, in execution order.
	 */
	private final CmdArray _cmds;
	
	/**
	 * Exactly one of _logs and _infoSelect is non-null, depending on which constructor was used.
	 */
	private final Logical[] _logs;
	private final InfoSelect _infoSelect;
	
	/**
	 * When false, only the additional logicals picked in the details dialog are deleted, not the
	 * main ones.
	 */
	private boolean performRemove=true;
	
	/**
	 * When set, it builds the removal command for every logical in deleteLog, replacing both
	 * default choices.
	 */
	private Function<Logical, Command> specialRemoverCmd; // remover cmd passed by a client

	// additional logicals to delete in addition to the logicals/tools extracted from "_logs"
	private List<Logical> additionalLogsToDelete;
	

	public CmdRemoveDetails(Document doc, Logical...logs) {
		super(doc);
		_cmds = new CmdArray(doc);
		_logs = logs;
		_infoSelect = null;
	}

	public CmdRemoveDetails(Document doc, InfoSelect infoSelect) {
		super(doc);
		_cmds = new CmdArray(doc);
		_logs = null;
		_infoSelect = infoSelect;
	}
	
	protected Component getComponent() {
		return Appl.getAppl().getCurrentWindowFocusOwner();
	}
	
	/**
	 * 
	 * @param specialRemoverCmd remover command to use (instead of basic ones like CmdClipboardDeleteTools)
	 */
	public void setSpecialRemoverCmd(Function<Logical, Command> specialRemoverCmd)
	{
		this.specialRemoverCmd=specialRemoverCmd;
	}
	
	private boolean withDetails=true;
	
	/**
	 *  Remove with details ? (offer the details dialog when the removed data is used)
	 */
	public void setWithDetails(boolean withDetails)
	{
		this.withDetails=withDetails;
	}
	
	public Function<Logical,Command> getSpecialRemoverCmd()
	{
		return specialRemoverCmd;
	}
	
	/*
	 * Collect the logicals to remove, ask for confirmation, then remove them.
	 */
	@Override
	public void firstdo() {
		// An insertion-ordered set drops duplicates: a logical passed in the array and also
		// selected graphically is checked once.
		Set<Logical> logs = new LinkedHashSet<>();
		if (_logs!=null) for (Logical log : _logs) logs.add(log);
		
		if (_infoSelect != null) {
			Iterator<InfoGraph> it = _infoSelect.graphicIterator();
			while (it.hasNext()) {
				InfoGraph infoGraph = it.next();
				ToolGraph graph = infoGraph._grf;
				Logical log = getDoc().getMediator().getLogical(graph);
				// Graphics that have no logical are skipped, so they take no part in the usage
				// check.
				if (log == null) {
					continue;
				}
				logs.add(log);
			}
		}
		// On refusal, whatever is already in _cmds is undone, so nothing done from the details
		// table survives.
		if (!verifyNotUsed(logs,_infoSelect)) {
			_cmds.undo();
			withoutEffect=true;
			return;
		}
		
		// Logicals added in the details dialog are deleted before the main ones, and even when
		// performRemove is false.
		if (getAdditionalLogsToDelete()!=null) for (Logical log: getAdditionalLogsToDelete()) deleteLog(log);
		
		if (!performRemove) return;
		
		if (_infoSelect != null) {
			assert(false);
		} else {
			for (Logical log : _logs) deleteLog(log);
		}
	}

	/**
	 * A client-supplied remover takes precedence; without one, a logical with no graph is deleted
	 * as data, and one with a graph is deleted through its tool.
	 */
	private void deleteLog(Logical log) {
		if (specialRemoverCmd!=null)
		{
			Command cmd= specialRemoverCmd.apply(log);
			cmd.firstdo();
			_cmds.add(cmd);
			return;
		}
		ToolGraph tg = _doc.getMediator().getGraph(log);
		if (tg == null) {
			CmdLogDataDel cmd = new CmdLogDataDel(_doc, _doc.getLogicalManager(), log);
			cmd.firstdo();
			_cmds.add(cmd);
			return;
		}
			CmdClipboardDelete cmd = new CmdClipboardDeleteTools(_doc, tg);
			cmd.firstdo();
			_cmds.add(cmd);
		}

	/**
	 * Check that the logicals (or tools) to delete are not indirectly used by another tools
	 * @param logs list of logicals
	 * @param infoSelect information on selected tools (if any)
	 * @return whether to delete or not.
	 */
	protected final boolean verifyNotUsed(Collection<Logical> logs,  InfoSelect infoSelect) {
		Map<Logical, Map<Logical, Set<String>>> mapLogPropsToUpdates = getLogPropsToUpdates(logs);
		Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> mapToolsPropsToUpdates = getToolsPropsToUpdates(infoSelect);
		
		// Users are counted as (logical, parent) pairs: logical A used by parents P and Q and
		// logical B used by P gives 2 + 1 = 3. Selected reference nodes add one per listing
		// report.
		int users = mapLogPropsToUpdates.values().stream().mapToInt(m->m.size()).sum();
		
		users+= mapToolsPropsToUpdates.values().stream().mapToInt(m->m.size()).sum();
		if (withDetails && users > 0) {
			String[] buttons = { ResCvt.getString("GLOBAL_OK"), ResCvt.getString("GLOBAL_DETAILS"), ResCvt.getString("GLOBAL_CANCEL") };
			// Button index 0 is OK and 2 is Cancel; index 1 (Details) or any other returned value
			// opens the details panel.
			int selectedIdx = CvtOptionPane.showOptionDialog(getComponent(), ResCvt.getString("DLG_MSG_DEL_USED"), ResCvt.getString("GLOBAL_REMOVE"), 2, -1, null, buttons, buttons[0]);
			if (selectedIdx == 2) // cancel
				return false;
			if (selectedIdx == 0) // ok
				return true;
			return displayInformations(mapLogPropsToUpdates,mapToolsPropsToUpdates);
		}
		// With no users, or with details turned off, only the plain confirmation applies.
		return confirmDelete();
	}
	
	protected final boolean confirmDelete()
	{
		
		// The prompt appears only when the ConfirmDelete document option is set, and any answer
		// other than 0 refuses the deletion.
		if (_doc.getDocOptions().isProperty("Options", "ConfirmDelete")) {
			int ret = CvtOptionPane.showConfirmDialog(getComponent(), ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM"));
			if (ret != 0)
				return false;
		}
		return true;
	}
	
	/**
	 * Displays a "remove details panel" that lists the parent Logicals/Tools referencing the removed data.
	 */
	protected final boolean displayInformations(Map<Logical, Map<Logical, Set<String>>> mapLogPropsToUpdates, Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> mapToolsPropsToUpdates) {
		
		PanelLinkedData panel =  new PanelLinkedData();
			panel.mapLogPropsToUpdates=mapLogPropsToUpdates;
		    panel.mapToolsPropsToUpdates=mapToolsPropsToUpdates;

		DefaultBoxDialogEx box= new DefaultBoxDialogEx(Appl.getAppl().getCurrentWindowFocusOwner(), panel);
		
		// Only an OK closing stores the table's extra logicals; cancel leaves
		// additionalLogsToDelete unchanged.
		if (box.DoModal()) {
			additionalLogsToDelete=panel.getLogsToDelete();
			return true;
		}
		return false;
	}
	

	public void undo() {
		_cmds.undo();
	}

	public void redo() {
		_cmds.redo();
	}

	public boolean isUndoable() {
		assert _cmds.isUndoable(); // si une cmd n'est pas undoable : il y aura des pb
		return _cmds.isUndoable();
	}
	
	public void performRemove(boolean b) {
		performRemove = b;
	}
	
	
	public List<Logical> getAdditionalLogsToDelete()
	{
		return additionalLogsToDelete;
	}
	
	private Map<Logical, Map<Logical, Set<String>>> getLogPropsToUpdates(Collection<Logical> logs) {
		Map<Logical, Map<Logical, Set<String>>> mapLogPropsToUpdates = new LinkedHashMap<>();
		// A null collection yields an empty map, which counts as zero users.
		if (logs == null) return mapLogPropsToUpdates;
		
		for (Logical log : logs) {
			
			Map<Logical, Set<String>> toUpdates = new LinkedHashMap<>();
			
			Collection<LogUser> users = log.getUsers();
			// A logical whose users are null gets no entry at all, while one whose parents are all
			// skipped gets an empty inner map.
			if (users == null) continue;
			
			Set<Logical> parentsAlreadyDone= new HashSet<Logical>();
			for (LogUser user : users) {
				Logical parent = user.getParent();
				if (parent==null) continue;
				// Each parent is recorded once per logical, even when several of its user entries
				// point to it.
				if (parentsAlreadyDone.contains(parent)) continue;
				
				 if (logs.contains(parent)) continue; // case handled while removing parent
				 
				parentsAlreadyDone.add(parent);
				// The parent's property names whose value is this user are merged into that
				// parent's set.
				Set<String> propsOfValue = parent.getPropertiesOfValue(user);
				Set<String> properties = toUpdates.computeIfAbsent(parent, p -> new HashSet<>());
				properties.addAll(propsOfValue);
			}
			mapLogPropsToUpdates.put(log, toUpdates);
		}
		return mapLogPropsToUpdates;
	}
	
	private Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> getToolsPropsToUpdates(InfoSelect infoSelect)
	{
		Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> mapToolsPropsToUpdates = new LinkedHashMap<>();
		if (infoSelect ==null) return mapToolsPropsToUpdates;
		Iterator<InfoGraph> it= infoSelect.graphicIterator();
		while (it.hasNext()) {
			InfoGraph ig=it.next();
			// Only selected nodes that are references are checked; every other selected graphic is
			// ignored.
			if (!(ig._grf instanceof ToolNode && ((ToolNode)ig._grf).isReference())) continue;
			Map<ToolGraph, Set<ToolProperty>> toUpdates = new LinkedHashMap<>();
			ToolNode tn= (ToolNode) ig._grf;
			List<ToolNode> nodes = tn.createListOfReports();	
			nodes.forEach(e->{
				InfoGraph ige= _infoSelect.findInfoGraph(e);
				if (ige!=null && ige._userSelectionStrict)
					return; // will be deleted
				Set<ToolProperty> properties = toUpdates.computeIfAbsent(e, p -> new HashSet<>());
				properties.add(ToolProperty.REPORT);
			});
			// A reference node is added even with no remaining reports; its empty map adds zero to
			// the user count.
			mapToolsPropsToUpdates.put(ig._grf,toUpdates);
		}
		return mapToolsPropsToUpdates;
	}
	
	private class PanelLinkedData extends BoxDialogEXPanel{
		Map<Logical, Map<Logical, Set<String>>> mapLogPropsToUpdates;
		Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> mapToolsPropsToUpdates;
		List<Logical> logsToDelete;
		
		private JLabel infoLbl;
		private CvtJXTable table;
		
		public void doCreate() {
			infoLbl = new JLabel();
			table = new CvtJXTable();
			
			table.activateClipboardPaste();
			
			// Selecting a row asks the model to show that entry; adjusting events and the
			// no-selection index of -1 are ignored.
			table.getSelectionModel().addListSelectionListener(e -> {
				if (e.getValueIsAdjusting()) return;
				int r = table.getSelectedRowInModel();
				if (r < 0) return;
				
				DataUsedModel model = (DataUsedModel) table.getModel(); 
				model.displayViewable(r);
			});
			
			add(infoLbl, new GBC(0,0).setFill(2).setWeight(100, 0).setInsets(10));
			add(new JScrollPane(table), new GBC(0,1).setFill(1).setWeight(100, 100).setInsets(0, 10, 10, 10));
		}

		public void copyToCtrl() {
			
			// With exactly one entry in the two maps together, the message names that logical or
			// tool; otherwise a generic message is used.
			if (mapLogPropsToUpdates.size()+mapToolsPropsToUpdates.size() == 1) {
				String ref;
				if (!mapLogPropsToUpdates.isEmpty())
				 ref= mapLogPropsToUpdates.keySet().iterator().next().getDisplayedName();
				else 
					ref=mapToolsPropsToUpdates.keySet().iterator().next().getDisplayedName();
				infoLbl.setText(ResCvt.msgFormat("DLG_REMOVE_DETAILS_LBL_MSG", ref));
			}
			else 
				infoLbl.setText(ResCvt.getString("DLG_REMOVE_DETAILS_LBL_MULTI"));
			
			// A new model is built on each fill and receives _cmds, so any commands it runs join
			// this command's undo batch.
			DataUsedModel model = new DataUsedModel(_doc, _cmds, mapLogPropsToUpdates, mapToolsPropsToUpdates);
			table.setModel(model);
			table.revalidate();
		}

		public void copyFromCtrl() throws DialogException {
			// Read when the dialog is accepted; displayInformations then collects the list through
			// getLogsToDelete.
			logsToDelete= ((DataUsedModel)table.getModel()).getLogsToDelete();
		}

		public String getTitle() {
			return ResCvt.getString("GLOBAL_REMOVE");
		}
		
		 public List<Logical> getLogsToDelete()
		 {
			 return logsToDelete;
		 }
	}
}

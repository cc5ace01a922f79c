/*
 * Undoable command that edits a connector's ID, name, auto-name flag, K-of-N value and gate type
 * through a shared modal dialog. The constructor finds the logical object behind the graphic and
 * decides whether K-of-N and gate type may be edited. firstdo loads the current values into the
 * dialog and keeps them as old values. If the user confirms, it stores the dialog's values as new
 * values and applies them through redo. undo and redo mirror each other: both write the properties
 * between willBeModified and modified under one multi-property event, then repaint the bounds and
 * notify observers.
 */
package TalveVel.Cmd;

import TalveVel.Box.BoxEditConnect;
import TalveVel.Doc.BToolConnect;

import Bool.Doc.GateType;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolConnect;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Window;

public class CmdEditConnect extends Command
{
	protected ToolGraph graph;
	protected Logical log;
	protected CvtLong oldID, newID;
	protected String oldName, newName;
	protected CvtBool oldAutoName, newAutoName;
	protected CvtLong oldK, newK;
	protected boolean gateTypeEnable;
	protected GateType oldGateType, newGateType;
	protected boolean kofnEnable;

	public CmdEditConnect(Document doc, ToolConnect grph)
	{
		super(doc);
		graph = grph;
		log = doc.getMediator().getLogical(grph);
		// Assumes the logical of a ToolConnect is a LogConnect; with one input, for example a
		// count of 1, K-of-N stays fixed.
		kofnEnable = ((LogConnect)log).getCountPrev() > 1; // Only editable with more than one input
		gateTypeEnable = (grph instanceof BToolConnect);
	}

	// Dialog to set the connector parameters, shared between commands
	private static BoxEditConnect dlg = null;
	protected static int codeRefresh = -1;  // Forces the dialog to be rebuilt when the application refresh code changes

	protected BoxEditConnect getDlg()
	{
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// The cached dialog is rebuilt when none exists, the refresh code changed, or it belongs
		// to another modal window.
		if (dlg == null ||
		    appl.getCodeRefresh() != codeRefresh ||
			dlg.getParentWindow() != currentModal)
		{
			// _KofNEnable is set only on creation, so firstdo sets it again for each command that
			// reuses the dialog.
			dlg = BoxEditConnect.create(currentModal); 
			dlg._KofNEnable = kofnEnable;
			codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return dlg;
	}
	
	@Override
	public boolean isUndoable(){ return true; }

	// Do it for the first time
	@Override
	public void firstdo()
	{
		BoxEditConnect dlgConnect = getDlg();
		
		// Connector data in the GUI
		oldID = (CvtLong)log.getProperty("ID");
		dlgConnect.setId(oldID.Int());
		oldName = (String)log.getProperty("Name");
		dlgConnect.setName(oldName);
		oldAutoName = new CvtBool(log.getBoolProperty("AutoName"));
		dlgConnect.setAutoName(oldAutoName.Bool());
		
		// The KofN parameter is modifiable if the connector is not connected directly to only one event.
		// Else the connector is virtually a simple AND gate.
		dlgConnect._KofNEnable = kofnEnable;
		if (kofnEnable)
		{
			// oldK stays null when K-of-N is disabled; undo and redo then never write KofN, so the
			// null is not applied.
			oldK = (CvtLong)log.getProperty("KofN");
			dlgConnect._K = oldK.Int();
		}
		dlgConnect._gateTypeEnable = gateTypeEnable;
		// The gate type is always read for display but written back only when the graphic is a
		// BToolConnect.
		oldGateType = (GateType)log.getProperty("type");
		dlgConnect._gateType = oldGateType;
		
		// Edit
		dlgConnect.setMng(_doc.getLogicalManager());
		dlgConnect.setLog(log);
		// On cancel no new values are set and redo is skipped, so the command has no effect.
		if (!dlgConnect.DoModal()) { 
			withoutEffect = true;
			return;
		}
			
		newID = new CvtLong(dlgConnect.getId());
		newName = dlgConnect.getName();
		newAutoName = new CvtBool(dlgConnect.isAutoName());
		newK = new CvtLong(dlgConnect._K);
		newGateType = dlgConnect._gateType;
		
		// Do it for the first time
		redo();
	}

	@Override
	public void undo()
	{
		DataManager mng = _doc.getLogicalManager();

		// Clipping area
		addClipArea(graph.getBounds(true));
		
		// change tree or node
		LogEvent evt = new LogEventMultiProp(log, getModifiedProps(), getNewValues(), getOldValues(), true);
		// Old and new values are swapped relative to redo, so the event reports the restore as a
		// change from new to old.
		mng.willBeModified(evt);
		log.setProperty("ID", oldID);
		log.setProperty("Name", oldName);
		log.setProperty("AutoName", oldAutoName);
		if (kofnEnable) log.setProperty("KofN", oldK);
		if (gateTypeEnable) log.setProperty("type", oldGateType);
		mng.modified(evt);

		// The graphic is refreshed after modified so it reflects the restored name and type.
		graph.updateRessources(null);

		// Clipping area
		addClipArea(graph.getBounds(true));
		if(graph instanceof ToolNode) {
			((ToolNode)graph).notifyObservers(ToolNode.NOTIFY_PROPERTY);
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void redo()
	{
		DataManager mng = _doc.getLogicalManager();

		// Clipping area
		addClipArea(graph.getBounds(true));
		
		// change tree or node
		LogEvent evt = new LogEventMultiProp(log, getModifiedProps(), getOldValues(), getNewValues(), true);
		mng.willBeModified(evt);
 		log.setProperty("ID", newID);
		log.setProperty("Name", newName);
		log.setProperty("AutoName", newAutoName);
		if (kofnEnable) log.setProperty("KofN", newK);
		if (gateTypeEnable) log.setProperty("type", newGateType);
		mng.modified(evt);

		graph.updateRessources(null);
		
		// Clipping area
		addClipArea(graph.getBounds(true));
		if(graph instanceof ToolNode) {
			((ToolNode)graph).notifyObservers(ToolNode.NOTIFY_PROPERTY);
		}
		_doc.setModified(true);
		refresh();
	}
	
	/**
	 * The three arrays must keep the same order; KofN and type are always listed, even when they
	 * are not written.
	 */
	protected String[] getModifiedProps() { return new String[] {"ID","Name","AutoName","KofN","type" }; }
	protected Object[] getOldValues() { return new Object[] {oldID, oldName, oldAutoName, oldK, oldGateType }; }
	protected Object[] getNewValues() { return new Object[] {newID, newName, newAutoName, newK, newGateType }; }
}

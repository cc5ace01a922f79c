/*
 * Edits the description and efficacity of the logical behind a barrier graphic node through a
 * modal dialog, as an undoable command. firstdo loads the dialog, stops with no effect on cancel,
 * and otherwise reads the values back and calls redo. undo and redo wrap the property change in a
 * multi-property event sent to the data manager before and after. They then refresh the graphic,
 * its repaint area and its observers.
 */
package ETree.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Box.EBoxEditNodeBarrier;

import Util.Bean.CvtFloat;

import java.awt.Window;

/**
 * Class which implements modification of properties of a barrier node tool.
 */
public class ECmdEditNodeBarrier extends Command {

	protected ToolGraph _graph;
	protected Logical _log;
	/**
	 * These fields are old/new pairs: toDlg fills the old half and fromDlg fills the new half.
	 */
	protected double _oldEff;
	protected double _newEff;
	protected String _oldDesc;
	protected String _newDesc;

	/**
	 * Creates a log modifier for a barrier node
	 */
	public ECmdEditNodeBarrier(Document doc, ToolGraph grph) {
		super(doc);
		_graph = grph;
		_log = doc.getMediator().getLogical(grph);
	}


	/**
	 * This dialog cache is shared by all instances and follows the same rebuild rule as the other
	 * edit commands; the title is set only when the dialog is created.
	 */
	protected static EBoxEditNodeBarrier __dlg = null;
	protected static int __codeRefresh = -1;

	/** returns the shared instance of EBoxEditNodeBarrier
	 * @return the dialog box */
	protected EBoxEditNodeBarrier getDlg() {
		Appl appl = _doc.getAppl();
		Window fenetre = appl.getCurrentModal();
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != fenetre) {
			__dlg = EBoxEditNodeBarrier.create(fenetre);
			__dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	/**
	 * Is this command undoable ?
	 * @return yes
	*/
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Initialise dialog box.
	 */
	protected void toDlg(EBoxEditNodeBarrier dlg) {
		// Each value loads the dialog and becomes the undo snapshot in a single assignment.
		_oldEff = dlg._eff = _log.getFloatProperty("Efficacity");
		_oldDesc = dlg._desc = _log.getProperty("Desc").toString();
	}

	/**
	 * Catch values from dialog box.
	 */
	protected void fromDlg(EBoxEditNodeBarrier dlg) {
		_newEff = dlg._eff;
		_newDesc = dlg._desc;
	}

	/**
	 * modifies properties of log.
	 */
	public void firstdo() {
		EBoxEditNodeBarrier dlg = getDlg();
		toDlg(dlg);
		// On cancel, withoutEffect is set and the method returns before fromDlg and redo are
		// reached.
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return; }
		fromDlg(dlg);
		redo();
	}

	/**
	 * undo command
	 */
   public void undo() {
      DataManager mng = _doc.getLogicalManager();
      // The graphic's bounds are added to the clip area both before and after the change, so the
      // area it covered and the area it covers now are both redrawn.
      addClipArea(_graph.getBounds(true));
      // The values are passed as new then old, because undo moves from the new state back to the
      // old one; willBeModified and modified bracket the actual property writes.
      LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getNewValues(), getOldValues(), true);
      mng.willBeModified(evt);
      undoProperties();
      mng.modified(evt);
      _graph.updateRessources(null);
      addClipArea(_graph.getBounds(true));
      if (_graph instanceof ToolNode) {
         ((ToolNode) _graph).notifyObservers(ToolNode.NOTIFY_PROPERTY);
      }
      _doc.setModified(true);
      refresh();
   }

	/**
	 * redo command
	 */
   public void redo() {
      DataManager mng = _doc.getLogicalManager();
      addClipArea(_graph.getBounds(true));
      // The mirror of undo: the event carries the old values then the new ones, and redoProperties
      // runs between the two manager notifications.
      LogEvent evt = new LogEventMultiProp(_log, getModifiedProps(), getOldValues(), getNewValues(), true);
      mng.willBeModified(evt);
      redoProperties();
      mng.modified(evt);
      _graph.updateRessources(null);
      addClipArea(_graph.getBounds(true));
      if (_graph instanceof ToolNode) {
         ((ToolNode) _graph).notifyObservers(ToolNode.NOTIFY_PROPERTY);
      }
      _doc.setModified(true);
      refresh();
   }

   /**
    * undo for properties
    */
   protected void undoProperties() {
      _log.setProperty( "Desc", _oldDesc);
      // The efficacity is stored wrapped in CvtFloat, while getOldValues and getNewValues report
      // the raw double.
      _log.setProperty( "Efficacity", new CvtFloat(_oldEff));
   }

   /**
    * modifies properties of log.
    */
   protected void redoProperties() {
      _log.setProperty( "Desc", _newDesc);
      _log.setProperty( "Efficacity", new CvtFloat(_newEff));
   }

	protected String[] getModifiedProps()
	{
		// These names are paired by position with the values from getOldValues and getNewValues.
		return new String[]{ "Desc", "Efficacity" };
	}

	protected Object[] getOldValues()
	{
		return new Object[]{ _oldDesc, _oldEff } ;
	}

	protected Object[] getNewValues()
	{
		return new Object[]{ _newDesc, _newEff } ;
	}




}

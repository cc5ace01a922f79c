/*
 * Time selection panel that records its edits in the document as undoable commands, and also holds
 * a time type (default 0) and a unit name (default hour) for callers.
 */
package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Util.Math.TimeUnit;
import Util.Swing.CvtTimeSelectionPanel;

public class MocaTimeSelectionPanel extends CvtTimeSelectionPanel {

	protected Document _doc;
	protected long _type;
	protected String _unit;

	public MocaTimeSelectionPanel() {
		super();
		_type = 0L;
		_unit = TimeUnit.HOUR.name();
		keyAtName = "DLG_DATABOX_TIMES_LIST";
		atBeforeFromToStep = true;
	}

	public void setDocument(Document doc) {
		_doc = doc;
	}

	public void setTimeType(long type) {
		_type = type;
	}

	public Long getTimeType() {
		return _type;
	}
	
	public void setTimeUnit(String unit) {
		_unit= unit;
	}
	
	public String getTimeUnit() {
		return _unit;
	}

	@Override
	protected boolean withAtEpsilon() {
		return true;
	}
	
	@Override
	protected void savePartialChange() {
		// With no document the edit is not recorded; otherwise the batch runs once through firstdo
		// before being pushed for undo.
		if (null == _doc)
			return;

		CmdArray cmds = new CmdArray(_doc);
		addCommands(cmds);
		cmds.firstdo();
		_doc.addCommandUndo(cmds);
	}
	
	protected void addCommands(CmdArray cmds){
		CmdChgMoca12Time cmdTimes = new CmdChgMoca12Time(_doc, getComputeTimeSt());
		cmds.add(cmdTimes);
	}

}

/*
 * Node edit command that extends the reliability edit with the node's Type and KofN properties.
 * toDlg records the current values as old ones and loads them into the dialog, and fromDlg
 * captures the edited ones. Redo and undo write the new or old pair back to the logical. Property
 * names, old values and new values are each extended by two entries in the same order, so they
 * line up index by index.
 */
package Torsalio.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Torsalio.Box.RBoxEditNode;
import Torsalio.Doc.NodeType;

import Util.Bean.CvtLong;

import java.util.Arrays;

public class RCmdEditNode extends RCmdEditVarAralia {

	/**
	 * One dialog is shared by all node commands and rebuilt when needRefresh says so.
	 */
	private static RBoxEditNode __dlg = null;
	private static int __codeRefresh = -1;
	public RCmdEditNode(Document doc, ToolGraph grph) { super(doc, grph); }
	public RCmdEditNode(Document doc, Logical log) { super(doc, log); }

	private NodeType _oldType;
	private NodeType _newType;
	private int _oldKofN;
	private int _newKofN;

	@Override
	protected BoxEditVarAralia getDlg() {
		Appl appl = _doc.getAppl();
		if (appl.needRefresh(__dlg, __codeRefresh)) {
			__dlg = new RBoxEditNode(appl.getCurrentModal());
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	@Override
	protected String[] getModifiedProps() {
		String[] origin = super.getModifiedProps();
		String[] dest = Arrays.copyOf(origin, origin.length + 2);
		dest[origin.length  ] = "Type";
		dest[origin.length+1] = "KofN";
		return dest;
	}

	@Override
	protected Object[] getOldValues() {
		Object[] origin = super.getOldValues();
		Object[] dest = Arrays.copyOf(origin, origin.length + 2);
		dest[origin.length  ] = _oldType;
		dest[origin.length+1] = _oldKofN;
		return dest;
	}

	@Override
	protected Object[] getNewValues() {
		Object[] origin = super.getNewValues();
		Object[] dest = Arrays.copyOf(origin, origin.length + 2);
		dest[origin.length  ] = _newType;
		dest[origin.length+1] = _newKofN;
		return dest;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		RBoxEditNode dlgAralia = (RBoxEditNode) dlg;
		_oldType = dlgAralia._type = (NodeType) log.getProperty("Type");
		// KofN is held as a long property and narrowed to int here, and redoProperties and
		// undoProperties wrap it back into a CvtLong.
		_oldKofN = dlgAralia._K    = log.getLongProperty("KofN").intValue();
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		RBoxEditNode dlgAralia = (RBoxEditNode) dlg;
		_newType = dlgAralia._type;
		_newKofN = dlgAralia._K;
	}

	@Override
	public void redoProperties() {
		super.redoProperties();
		log.setProperty("Type", _newType);
		log.setProperty("KofN", new CvtLong(_newKofN));
	}

	@Override
	public void undoProperties() {
		super.undoProperties();
		log.setProperty("Type", _oldType);
		log.setProperty("KofN", new CvtLong(_oldKofN));
	}
}

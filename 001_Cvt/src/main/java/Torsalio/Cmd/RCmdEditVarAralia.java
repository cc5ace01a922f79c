/*
 * Base edit command that adds the Reliable flag to the inherited property edit. Each override
 * calls super first and then appends its own entry, so subclasses that append more keep names, old
 * values and new values aligned at the same indexes. The old flag is read from the logical when
 * the dialog is filled and the new one when it is read back. Redo and undo store one or the other
 * as a CvtBool.
 */
package Torsalio.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Arrays;

public abstract class RCmdEditVarAralia extends CmdEditVarAralia {

	private boolean _oldReliab;
	private boolean _newReliab;

	public RCmdEditVarAralia(Document doc, ToolGraph grph) { super(doc, grph); }
	public RCmdEditVarAralia(Document doc, Logical log) { super(doc, log); }

	@Override
	protected String[] getModifiedProps() {
		String[] origin = super.getModifiedProps();
		// Appends one slot after the inherited names; getOldValues and getNewValues append at the
		// same index so entries stay paired.
		String[] dest = Arrays.copyOf(origin, origin.length+1);
		dest[origin.length  ] = "Reliable";
		return dest;
	}

	@Override
	protected Object[] getOldValues() {
		Object[] origin = super.getOldValues();
		Object[] dest = Arrays.copyOf(origin, origin.length+1);
		dest[origin.length  ] = _oldReliab;
		return dest;
	}

	@Override
	protected Object[] getNewValues() {
		Object[] origin = super.getNewValues();
		Object[] dest = Arrays.copyOf(origin, origin.length+1);
		dest[origin.length  ] = _newReliab;
		return dest;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;
		_oldReliab = log.getBoolProperty("Reliable");
		dlgAralia.setReliab(_oldReliab);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;
		_newReliab = dlgAralia.isReliab();
	}

	@Override
	public void redoProperties() {
		super.redoProperties();
		log.setProperty("Reliable", new CvtBool(_newReliab));
	}

	@Override
	public void undoProperties() {
		super.undoProperties();
		log.setProperty("Reliable", new CvtBool(_oldReliab));
	}
}

package Petri12.Cmd;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Petri12.Box.QBoxMoca12Data;

/**
 * Edits the Moca options of a case analysis of a Petri12 net through a shared box.
 */
public class QCmdChangeMoca12Data extends CmdChangeMoca12DataV2 {

	public QCmdChangeMoca12Data(Document doc) {
		super(doc);
	}

	public QCmdChangeMoca12Data(Document doc, CaseAnalysis ca) {
		super(doc, ca);
	}

	/** Shared by every command, rebuilt when the refresh code of the application changes. */
	private static QBoxMoca12Data _dlg = null;
	private static int _codeRefresh = -1;

	@Override
	protected Moca12DataBoxV2 getDlg() {
		// The box is kept across commands and built again whenever the refresh code of the
		// application differs from the one it was built under.
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new QBoxMoca12Data(_doc.getAppl().getFrame(), _doc.getAppl());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}
}

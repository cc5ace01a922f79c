package Wind.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Wind.Ui.Computation.Classical.WBoxMoca12Data;

public class WCmdChangeMoca12Data extends CmdChangeMoca12DataV2 {

	public WCmdChangeMoca12Data(Document doc) {
		super(doc);
	}

	public WCmdChangeMoca12Data(Document doc, CaseAnalysis ca) {
		super(doc, ca);
	}

	/**
	 * One dialog is shared by every instance of this command. It is rebuilt when the application
	 * refresh code differs from the one recorded when the dialog was built.
	 */
	private static WBoxMoca12Data _dlg = null;
	private static int _codeRefresh = -1;

	@Override
	protected Moca12DataBoxV2 getDlg() {
		//la boite n'est recreee que si elle n'existe pas encore
		//ou si le code de rafraichissement de l'application a change
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new WBoxMoca12Data(_doc.getAppl().getFrame(), _doc.getAppl());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}

}

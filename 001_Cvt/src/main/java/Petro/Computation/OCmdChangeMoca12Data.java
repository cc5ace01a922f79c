/*
 * Supplies the dialog for the inherited Moca 12 data change command, using one OBoxMoca12Data that
 * is cached and shared by all instances.
 */
package Petro.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.CmdChangeMoca12DataV2;
import Moca.Moca12DataBoxV2;

import Petro.Computation.Ihm.OBoxMoca12Data;

public class OCmdChangeMoca12Data extends CmdChangeMoca12DataV2 {

    public OCmdChangeMoca12Data(Document doc) {
        super(doc);
    }

    public OCmdChangeMoca12Data(Document doc, CaseAnalysis ca) {
        super(doc, ca);
    }

    private static OBoxMoca12Data _dlg = null;
    private static int _codeRefresh = -1;

    @Override
    protected Moca12DataBoxV2 getDlg() {
        // A new dialog is built when none exists yet or when the application's refresh code
        // differs from the code recorded when the last dialog was built.
        if ((_dlg == null) || (_doc.getAppl().getCodeRefresh() != _codeRefresh)) {
            
            _dlg = new OBoxMoca12Data(_doc.getAppl().getFrame(), _doc.getAppl());
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return _dlg;
    }

}

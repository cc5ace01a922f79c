/*
 * Edits the Markov case-analysis options, restricted to the "Mark" key, through a dialog shared by
 * every instance. getDlg keeps one static MDataBox and rebuilds it whenever the application's
 * refresh code differs from the one it was built with. toDlg gives the dialog a clone of the old
 * options as _newOptions, and fromDlg reads nothing back.
 */
package Markov.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;

import Cvt.Document;

import Markov.Ihm.MDataBox;

import Util.BoxDialog.BoxDialogEX;

public class MCmdEditPeriod extends CmdEditCAParams
{

    public MCmdEditPeriod(Document doc)
    {
        super(doc);
    }

    public MCmdEditPeriod(Document doc, CaseAnalysis ca)
    {
        super(doc, ca);
    }

    @Override
    protected String[] getOptionsKeys() 
    {
        return new String[]{"Mark"};
    }

    private static MDataBox _dlg = null;
    private static int _codeRefresh = -1;

    @Override
    protected MDataBox getDlg() 
    {
        if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh)
        {
            _dlg = new MDataBox(_doc.getAppl().getFrame());
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return _dlg;
    }

    @Override
    protected void toDlg(BoxDialogEX box) 
    {
        MDataBox dlg = (MDataBox)box;
        // Because the dialog gets a clone, _oldOptions is not affected by anything done to the
        // copy.
        _newOptions = _oldOptions.clone();
        dlg.init( getDoc().getGraphicManager(), _newOptions, getDoc().getLogicalManager() );
    }

    @Override
    protected void fromDlg(BoxDialogEX box) 
    {
    }
}

/*
 * Command that creates local data through one dialog shared by every instance. The dialog is
 * rebuilt whenever the application's refresh code differs from the one recorded when it was built.
 */
package Petri12.Doc;

import Cvt.Cmd.CmdCreateLocalData;
import Cvt.Document;
import Cvt.Graphic.ToolData;

import Petri12.Box.QBoxCreateLocalData;

public class QCmdCreateLocalData extends CmdCreateLocalData {
    public QCmdCreateLocalData(Document doc, ToolData graf) {
        super(doc, graf);
    }

    private static QBoxCreateLocalData _dlg = null;
    protected static int _codeRefresh = -1;
    @Override
    protected QBoxCreateLocalData getDlg() {
        if(_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
            _dlg = new QBoxCreateLocalData(_doc.getAppl().getFrame());
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        // The shared dialog is pointed at this command's document on every call.
        _dlg._doc = _doc;
        return _dlg;
    }
}

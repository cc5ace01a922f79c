/*
 * Edits an initial event through the shared variable-editing command, supplying EBoxEditInitialEvt
 * as its dialog. Unless the edit was canceled, firstdo runs a page-reorganising command after the
 * base edit and appends it to cmds.
 */
package ETree.Cmd;

import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;

import ETree.Box.EBoxEditInitialEvt;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.EToolInitEvt;

import java.awt.Window;

public class ECmdEditInitialEvt extends CmdEditVarAralia {
	public ECmdEditInitialEvt(Document doc, EToolInitEvt grph)  { super(doc, grph); }
    public ECmdEditInitialEvt(Document doc, ELogInitEvt log)    { super(doc, log); }
    
    protected static BoxEditVarAralia _dlg         = null;
    protected static int              _codeRefresh = -1;
    @Override protected BoxEditVarAralia getDlg() {
        Window parent = _doc.getAppl().getCurrentModal();
        int    newCodeRefresh = _doc.getAppl().getCodeRefresh(); 
        // The cached dialog is rebuilt if it is absent, if the application's refresh code has
        // changed, or if the current modal window is not its parent.
        if ((_dlg == null) || (newCodeRefresh != _codeRefresh) || (_dlg.getParentWindow() != parent)) {
                    _dlg = new EBoxEditInitialEvt(parent);
            _codeRefresh = newCodeRefresh;
        }
        return _dlg;
    }
    
    @Override public void firstdo() { super.firstdo();
    	if (!isCanceled()) {
        	ECmdOrganisePage cmd = new ECmdOrganisePage(_doc); cmd.firstdo(); cmds.add(cmd);
        }
    }
}

/*
 * Edits the advanced computation options stored under the "Aralia" and "Bool" keys through a modal
 * dialog, as an undoable command. firstdo snapshots the document options and lets the panel edit a
 * copy. On confirmation it builds the new options and applies them through redo. Undo and redo
 * copy the old or new snapshot into the document options and notify the document of the change in
 * the matching direction.
 */
package Bool.Cmd;

import Bool.Computation.Ihm.AlbiziaAdvancedCfgPanel;
import Bool.Res.ResAralia;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

public class CmdChangeAlbiziaCfgAdv extends Command {
    protected OptionsTools _oldOptAralia;
    protected OptionsTools _newOptAralia;
    protected static DefaultBoxDialogEx _dlg = null;
    protected static AlbiziaAdvancedCfgPanel _cfgPanel = null;
    protected static int _codeRefresh = -1;

    public CmdChangeAlbiziaCfgAdv(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        {
            DefaultBoxDialogEx dlg = getDlg();
            _oldOptAralia= _doc.getDocOptions().cloneKey("Aralia", "Bool");
            // The panel gets a clone, so edits made before a cancel never touch the saved old
            // options.
            _cfgPanel.setOptions(_oldOptAralia.clone());

            if ( dlg.DoModal()) {
                _newOptAralia = _oldOptAralia.clone();
                _newOptAralia.copy(_cfgPanel.getOptions(), true);
                redo();
            } else
                withoutEffect = true;
        }
    }


    @Override
    public boolean isUndoable() {return true;}


    /**
     * Builds a new panel and dialog on every call and stores them in static fields; firstdo reads
     * _cfgPanel, so this must run first.
     */
    protected DefaultBoxDialogEx getDlg() {
        _cfgPanel = new AlbiziaAdvancedCfgPanel();
        _dlg = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), _cfgPanel);
        _dlg.setTitle(ResAralia.getString("MENU_DATA_AND_COMPUTE_CONFIG_BDD_ADV"));
        _codeRefresh = _doc.getAppl().getCodeRefresh();

        return _dlg;
    }

    @Override
    public void undo() {
	_doc.getDocOptions().copy(_oldOptAralia, false);

	_doc.doAfterOptionChanged(_newOptAralia, _oldOptAralia);
	_doc.setModified(true);
    }

    @Override
    public void redo() {
	_doc.getDocOptions().copy(_newOptAralia, false);
	_doc.doAfterOptionChanged(_oldOptAralia, _newOptAralia);
	_doc.setModified(true);
    }
}

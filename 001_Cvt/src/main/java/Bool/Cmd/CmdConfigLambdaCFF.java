/*
 * firstdo snapshots the "Bool" options and shows the panel set to the current method. When the
 * dialog is confirmed, it builds the new set from that snapshot with only the method changed and
 * applies it through redo. Undo and redo then each copy one whole set over the document options,
 * report the change and mark the document modified.
 */
package Bool.Cmd;

import Bool.Doc.LambdaComputationMethod;
import Bool.Ihm.LambdaDCCPanel;
import Bool.Res.ResAralia;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Option.OptionsTools;

/**
 * Chooses in a dialog how the lambda of the common cause failures is computed (document option
 * Bool/LambdaDCCComputation); undo and redo swap the old and new option sets.
 */
public class CmdConfigLambdaCFF extends Command
{
    private OptionsTools _oldOpts;
    private OptionsTools _newOpts;

    public CmdConfigLambdaCFF(Document doc)
    {
        super(doc);
    }

    @Override
    public void firstdo()
    {
        LambdaDCCPanel panel = new LambdaDCCPanel();
        _oldOpts = _doc.getDocOptions().cloneKey("Bool");
        // Assumes the option holds a LambdaComputationMethod.
        panel.setMethod((LambdaComputationMethod) _oldOpts.getProperty("Bool", "LambdaDCCComputation"));
        DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(_doc.getAppl().getFrame(), panel);
        dlg.setTitle(ResAralia.getString("MENU_LAMBDA_DCC_COMPUTATION_METHOD"));
        // Cancelling leaves _newOpts null and the options untouched.
        if (!dlg.DoModal())
        {
            withoutEffect = true;
            return;
        }
        _newOpts = _oldOpts.clone();
        _newOpts.setProperty("Bool", "LambdaDCCComputation", panel.getMethod());
        // The first application goes through redo, so both paths apply the options the same way.
        redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void undo()
    {
        _doc.getDocOptions().copy(_oldOpts, false);
        // The set being replaced is passed first and the one now in force second, the reverse of
        // redo.
        _doc.doAfterOptionChanged(_newOpts, _oldOpts);
        _doc.setModified(true);
    }

    @Override
    public void redo()
    {
        _doc.getDocOptions().copy(_newOpts, false);
        _doc.doAfterOptionChanged(_oldOpts, _newOpts);
        _doc.setModified(true);
    }
}

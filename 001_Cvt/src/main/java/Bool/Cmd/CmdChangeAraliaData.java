/*
 * Supplies the BDD-specific parts of the option edit that CmdEditCAParams drives: the option
 * groups, the BoxAraliaData dialog, how the dialog is filled and how the edited options are read
 * back. The dialog works on a clone of the old options. The targets marked as selected come from
 * the document's selection as it stands when the dialog closes.
 */
package Bool.Cmd;

import Bool.AraliaOptions;
import Bool.BoxAraliaData;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.DagVariable;

import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Util.BoxDialog.BoxDialogEX;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the options of the BDD computation (of the document, or of a case) in the computation
 * dialog; the nodes selected in the document become the selected targets.
 */
public class CmdChangeAraliaData extends CmdEditCAParams
{
    public CmdChangeAraliaData(Document doc)
    {
        super(doc);
    }

    public CmdChangeAraliaData(Document doc, CaseAnalysis ca)
    {
        super(doc, ca);
    }

    /** The DAG variables of the graphics selected in the document. */
    public static List<DagVariable> getSelectedDagVariable(Document doc)
    {
        // Keeps selection order and skips duplicates, so a variable shown by two selected graphics
        // appears once; an empty selection gives an empty list.
        List<DagVariable> vars = new ArrayList<>();
        for (ToolGraph tg : doc.getGraphicManager().getSelectedGraphs())
        {
            Logical log = doc.getMediator().getLogical(tg);
            if (log instanceof DagVariable && !vars.contains(log))
                vars.add((DagVariable) log);
        }
        return vars;
    }

    @Override
    protected String[] getOptionsKeys()
    {
        return new String[] { "Aralia", "Bool" };
    }

    @Override
    protected BoxDialogEX getDlg()
    {
        return new BoxAraliaData(_doc.getAppl().getFrame());
    }

    @Override
    protected void toDlg(BoxDialogEX dlgBase)
    {
        BoxAraliaData dlg = (BoxAraliaData) dlgBase;
        // A clone, so edits made in the dialog leave _oldOptions unchanged.
        dlg.setOptAralia(_oldOptions.clone());
        dlg.setSelLogList(getSelectedDagVariable(_doc));
        dlg.setMng(_doc.getLogicalManager());
        // Assumes the document's compute helper is a BoolComputeHelper.
        dlg.setTargetList(((BoolComputeHelper) _doc.getLogicalManager().getComputeHelper()).getTargets());
    }

    @Override
    protected void fromDlg(BoxDialogEX dlgBase)
    {
        _newOptions = ((BoxAraliaData) dlgBase).getOptAralia();
        // The selection is read again here, not taken from the dialog.
        AraliaOptions.setTargetsSelected(_newOptions, getSelectedDagVariable(_doc));
    }
}

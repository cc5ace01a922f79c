/*
 * Builds the PDF report for a risk analysis. The exporter is DDocExport, and the selection dialog
 * has four tabs taken out. Before exporting, verifyAndCompute checks that the displayed case has
 * been computed and that both LOPA data types hold data. If either is missing, it asks the user
 * and runs computeAll inside a shared modal wait box. A refusal, a missing case, a cancelled wait
 * box or a computation with no effect each sets withoutEffect and returns early.
 */
package Risk.Export.Pdf;

import Bool.Cmd.CmdComputeAlbizia;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Box.BoxWaitCompute;
import Cvt.Cmd.CmdCreateReport;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocumentForReport;
import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;

import Risk.Box.DBoxComputationResults;
import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Res.ResRisk;
import Risk.Utils.DLopaBuilder;

import Util.Action.ActionAdapter;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Création du rapport PDF d'une analyse de risque
 *
 */
public class DCmdReport extends CmdCreateReport{

    public DCmdReport(Document doc){
        super(doc, false);
    }

    @Override
    protected DocExport createDocExporter(){
        // The report body is laid out by DDocExport, which writes risk pages and risk-specific
        // tables.
        return new DDocExport();
    }

    @Override
    protected BoxSelectPrintDocumentForReport getBox(){
        Appl appl = _doc.getAppl();
        // The anonymous subclass overrides removePanes to drop the pages, data, cases and files
        // tabs, so only the remaining tabs are offered.
        return new BoxSelectPrintDocumentForReport(appl.getCurrentModal(), 12){
            @Override
            protected void removePanes(){
                _tabbedPanes.remove(_pagesPanel);
                _tabbedPanes.remove(_datasPanel);
                _tabbedPanes.remove(_casesPanel);
                _tabbedPanes.remove(_filesPanel);
            }
        };
    }

    @Override
    protected void verifyAndCompute(){
        // The case is null when there is no result bank or no displayed case. The cast assumes the
        // displayed case is a DefaultCaseAnalysis.
        DefaultCaseAnalysis ca = (_doc.getResultBank() == null ? null : (DefaultCaseAnalysis)_doc.getResultBank().getDisplayedCase());
        if (ca == null){
            withoutEffect = true;
            return;
        }
        DataManager mng = _doc.getLogicalManager();
        // LOPA counts as initialized only when both RISK_LOPA_WITHOUT_INTERMEDIATE and
        // RISK_LOPA_SIMPL_ER are non-empty, so a case that was already computed is still offered a
        // recomputation if either is empty.
        boolean lopaInitialized = (mng.size(DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE) != 0 && mng.size(DataTypes.RISK_LOPA_SIMPL_ER) != 0);
        if (ca.getLastComputing() == null || !lopaInitialized){
            int res = CvtOptionPane.showConfirmDialog(getView(), ResRisk.getString("EXPORT_REPORT_ASK_RECALCULATION"), 
                                                      ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.YES_NO_OPTION);
            // YES_OPTION and OK_OPTION share the same value in Swing, so this accepts Yes; No or
            // closing the dialog stops the command.
            if (res != JOptionPane.OK_OPTION){
                withoutEffect = true;
                return;
            }
            BoxWaitCompute boxWait = getBoxWaitCompute();
            // The computation runs as the wait box's action, and its boolean result comes from
            // computeAll.
            boxWait.setAction(new ActionAdapter("compute"){
                @Override
                protected boolean doAction(){
                    return computeAll(ca);
                }
            });
            if (!boxWait.DoModal()){
                // The box is disposed on both the failure and the success path before returning.
                boxWait.dispose();
                withoutEffect = true;
                return;
            }
            boxWait.dispose();
        }
    }

    /**
     * Runs a blocking compute command on the case, then builds the LOPA model on the computed
     * document and initializes and saves the risk requirements. Errors in these follow-up steps,
     * including a failed cast to CaseAnalysisRisk, are only logged. The method still returns true
     * and registers the command for undo. It returns false only when the compute command reports
     * no effect.
     */
    protected boolean computeAll(DefaultCaseAnalysis ca){
        CmdComputeAlbizia cmd = new CmdComputeAlbizia(_doc, _doc.getAppl().getFrame(), ca){
            @Override
            protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest){
                return null; // pas d'affichage des curseurs
            }
        };
        cmd.setBlocking(true);
        cmd.firstdo();
        if (cmd.noEffect()){
            withoutEffect = true;
            return false;
        }
        try{
            DLopaBuilder.buildModelForResults(ca.getComputedDoc().getLogicalManager());
            DBoxComputationResults.initDefaultValues((CaseAnalysisRisk)ca);
            DRequirementsDefineUtils.saveAction((CaseAnalysisRisk)ca);
        }
        catch (Exception error){
            Loggeur.log(Level.SEVERE, error);
        }
        // The command goes on the undo stack only after a computation that had an effect.
        _doc.addCommandUndo(cmd);
        return true;
    }

    // ************************************************************************
    // Boîte d'attente de calcul
    // ************************************************************************
    private static BoxWaitCompute __boxWaitCompute = null;
    /**
     * Refresh code stored with the cached wait box; -1 together with a null box marks that nothing
     * has been built yet.
     */
    protected static int __codeRefreshBoxWaitCompute = -1;

    /**
     * Returns a wait box shared by all instances. A new one is created on the current modal window
     * whenever the application's needRefresh reports that the cached box or its code is out of
     * date, and the new refresh code is stored with it.
     */
    protected static BoxWaitCompute getBoxWaitCompute(){
        Appl appl = Appl.getAppl();
        if (appl.needRefresh(__boxWaitCompute, __codeRefreshBoxWaitCompute)){
            __boxWaitCompute = new BoxWaitCompute(appl.getCurrentModal());
            __codeRefreshBoxWaitCompute = appl.getCodeRefresh();
        }
        return __boxWaitCompute;
    }
}

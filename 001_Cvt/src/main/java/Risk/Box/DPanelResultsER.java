/*
 * Shows a read-only summary of one state's consequence in two blocks. The current-risk block holds
 * the frequency, the retained matrix, the objective frequency and the RRF ratio. The revised-risk
 * block holds the frequency, the severity interval and the acceptability level. init must run
 * first to bind the state log and its document. doCreate then builds both blocks and a fallback
 * panel once, and copyToCtrl refills the text fields and puts either the content panel or the
 * fallback into this panel. withResults decides which of the two is shown, and copyFromCtrl writes
 * nothing back.
 */
package Risk.Box;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Risk.Computation.DResultsHelper;
import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.RateUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that displays the current and revised risk results of a state.
 */
public class DPanelResultsER extends BoxDialogEXPanel
{
    
    /**
     * Document taken from the state log; null until init runs, and withResults then reports no
     * results.
     */
    private Document _doc;
    
    /**
     * State log whose consequence selects the results shown and supplies the minimal objective
     * values.
     */
    private DLogState _log;
    
    /**
     * The main content panel
     */
    private JPanel _contentPanel;
    
    /**
     * Kept as a field because copyToCtrl rewrites its text to include the display unit symbol; the
     * same holds for the objective label and the revised frequency label.
     */
    private JLabel _freqP1Lbl;
    
    private CvtJTextField _freqP1Ctrl;
    
    private CvtJTextField _matP1Ctrl;
    
    private JLabel _objP1Lbl;
    
    private CvtJTextField _objP1Ctrl;
    
    /**
     * Holds the current frequency divided by the objective frequency; this value carries no unit.
     */
    private CvtJTextField _RRFP1Ctrl;
    
    private JLabel _freqP2Lbl;
    
    private CvtJTextField _freqP2Ctrl;
    
    private CvtJTextField _gravityP2Ctrl;
    
    private CvtJTextField _accP2Ctrl;
    
    /**
     * The panel to display when there are no results
     */
    private JPanel _noContentPanel;
    

    /**
     * Must run before copyToCtrl, otherwise _doc stays null and only the no-result panel can be
     * shown.
     */
    public void init(DLogState log)
    {
        _doc = log.getDoc();
        _log = log;
    }

    /**
     * Every result field starts with the placeholder "?" until copyToCtrl fills it, and is not
     * editable because copyFromCtrl never reads it back.
     */
    private CvtJTextField createNewTF()
    {
        CvtJTextField tf = new CvtJTextField("?"); //create but don't init !
        tf.setEditable(false);
        return tf;
    }

    @Override
    public void doCreate()
    {
        // Builds all controls once; copyToCtrl only changes their texts, so doCreate must run
        // before it or the fields are still null.
        JPanel panePhase1 = new CvtJPanel();
        panePhase1.setBorder(BorderFactory.createTitledBorder(ResRisk.getString("DLG_RESULT_CURRENT_RISK")));
        //--Frequency
        _freqP1Lbl = new CvtJLabel(ResRisk.getString("DLG_STATE_FREQ"));
        _freqP1Lbl.setToolTipText(ResRisk.getString("DLG_STATE_FREQ_TOOLTIP"));
        _freqP1Ctrl = createNewTF();
        _freqP1Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_FREQ_TOOLTIP"));
        //--Mat retain
        JLabel lblMat = new CvtJLabel(ResRisk.getString("DLG_STATE_MAT_RETAIN"));
        lblMat.setToolTipText(ResRisk.getString("DLG_STATE_MAT_RETAIN_TOOLTIP"));
        _matP1Ctrl = createNewTF();
        _matP1Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_MAT_RETAIN_TOOLTIP"));
        //--Obj retain
        _objP1Lbl = new CvtJLabel(ResRisk.getString("DLG_STATE_OBJ_RETAIN"));
        _objP1Lbl.setToolTipText(ResRisk.getString("DLG_STATE_COL_OBJ_RETAIN_TOOLTIP"));
        _objP1Ctrl = createNewTF();
        _objP1Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_COL_OBJ_RETAIN_TOOLTIP"));
        //--RRF
        JLabel lblRRF = new CvtJLabel(ResRisk.getString("DLG_STATE_RRF"));
        lblRRF.setToolTipText(ResRisk.getString("DLG_STATE_RRF_TOOLTIP"));
        _RRFP1Ctrl = createNewTF();
        _RRFP1Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_RRF_TOOLTIP"));
        //--add to panePhase1
        int y = 0;
        panePhase1.add(_freqP1Lbl, new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(_freqP1Ctrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(lblMat, new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(_matP1Ctrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(_objP1Lbl, new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(_objP1Ctrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(lblRRF, new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase1.add(_RRFP1Ctrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        
        // Revised-risk block, laid out with the same two-column row pattern and its own row
        // counter y2.
        JPanel panePhase2 = new CvtJPanel();
        panePhase2.setBorder(BorderFactory.createTitledBorder(ResRisk.getString("DLG_RESULT_REVISED_RISK")));
        //--Frequency
        _freqP2Lbl = new CvtJLabel(ResRisk.getString("DLG_STATE_FREQ"));
        _freqP2Lbl.setToolTipText(ResRisk.getString("DLG_STATE_FREQ_TOOLTIP"));
        _freqP2Ctrl = createNewTF();
        _freqP2Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_FREQ_TOOLTIP"));
        //--Gravity
        JLabel lblGravite = new CvtJLabel(ResRisk.getString("DLG_STATE_SEVERITY_RETAIN"));
        lblGravite.setToolTipText(ResRisk.getString("DLG_STATE_COL_SEVERITY_RETAIN_TOOLTIP"));
        _gravityP2Ctrl = createNewTF();
        _gravityP2Ctrl.setToolTipText(ResRisk.getString("DLG_STATE_COL_SEVERITY_RETAIN_TOOLTIP"));
        //--Acc
        JLabel lblAcc = new CvtJLabel(ResAralia.getString("MENU_ACCEPTABILITY_LEVEL"));
        lblAcc.setToolTipText(ResAralia.getString("MENU_ACCEPTABILITY_LEVEL"));
        _accP2Ctrl = createNewTF();
        _accP2Ctrl.setToolTipText(ResAralia.getString("MENU_ACCEPTABILITY_LEVEL"));
        //--add to panePhase2
        int y2 = 0;
        panePhase2.add(_freqP2Lbl, new GBC(0, y2).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase2.add(_freqP2Ctrl, new GBC(1, y2++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase2.add(lblGravite, new GBC(0, y2).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase2.add(_gravityP2Ctrl, new GBC(1, y2++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase2.add(lblAcc, new GBC(0, y2).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(1));
        panePhase2.add(_accP2Ctrl, new GBC(1, y2++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(1));
                
        //--main content
        _contentPanel = new CvtJPanel();
        _contentPanel.add(panePhase1, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0));
        _contentPanel.add(panePhase2, new GBC(0,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0));
        
        //--no result
        _noContentPanel = new CvtJPanel();
        _noContentPanel.add(new CvtJLabel(ResCvt.getString("DLG_COMPUTE_NO_RESULT_YET"))); //reused message
    }

    /**
     * Reads the unit name from the displayed case's Display/PreferredUnitRate property, or uses
     * HOUR_1 when there are no results; frequencies are kept in standard units and converted with
     * fromStandardValue only for display.
     */
    private RateUnit getDstUnit()
    {
        if (this.withResults())
        {
            CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();
            CAParams opts = ca.getParams();
            return RateUnit.getUnit((String) opts.getProperty("Display", "PreferredUnitRate"));
        }
        return RateUnit.HOUR_1; //default
    }
    
    @Override
    public void copyToCtrl()
    {
        // Removes the previous child first, so repeated calls replace the content panel or the
        // fallback instead of stacking them.
        removeAll();
        if (withResults())
        {
            CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();

            //--prepare
            LogConsequence csq = _log.getConsequence();
            assert csq != null; //chaining issue -> controlled before
            RateUnit dstUnit = this.getDstUnit();
            DigitsFormater df = _doc.getDocOptions().getFormater();
            LogConsequence.MinimalObjectifFreq minimalValues = csq.getMinimalValues();
            // Without minimal values there is no objective frequency to compare against, so the
            // fallback is shown even though computed results exist.
            if (minimalValues != null)
            {
                MatrixCoeff c = minimalValues.getMatricCoeff();
                LogMatrixModel m = c.getParent();
                //mat retain
                StringBuilder sbDetailMat = new StringBuilder();
                // Text takes the form "model name (key label : coefficient name)"; a model named M
                // with coefficient C3 gives "M (<key label> : C3)".
                sbDetailMat.append(m.getUserUnderstandableName()).append(" (").append(ResAralia.getString("DLG_RISK_KEY"))
                        .append(" : ").append(c.getName()).append(")");
                //obj retain
                double obj = Double.valueOf(minimalValues.getFrequence());

                //P1
                double freq = DResultsHelper.getFreqER(_doc, ca, csq, "_P1");
                // The "_P1" suffix selects the current-risk frequency; with a frequency of 1e-3
                // and an objective of 1e-5 the ratio is 100.
                double rrf = freq / obj;

                //freq
                _freqP1Lbl.setText(ResCvt.msgFormat("DLG_STATE_FREQ", dstUnit.getSymbol()));
                // Frequency and objective are converted to the display unit, while the ratio stays
                // as computed because it is unit-free.
                _freqP1Ctrl.setText(df.format(dstUnit.fromStandardValue(freq)));
                //mat
                _matP1Ctrl.setText(sbDetailMat.toString());
                //obj
                _objP1Lbl.setText(ResCvt.msgFormat("DLG_STATE_OBJ_RETAIN", dstUnit.getSymbol()));
                // The objective is shown in the same unit as the frequency, so both numbers can be
                // compared directly with the ratio.
                _objP1Ctrl.setText(df.format(dstUnit.fromStandardValue(obj)));
                //RRF
                _RRFP1Ctrl.setText(df.format(rrf));

                //P2
                double freq1 = DResultsHelper.getFreqER(_doc, ca, csq, "");

                //freq
                _freqP2Lbl.setText(ResCvt.msgFormat("DLG_STATE_FREQ", dstUnit.getSymbol()));
                // An empty suffix selects the revised frequency, which is converted with the same
                // unit and formatter as the current one.
                _freqP2Ctrl.setText(df.format(dstUnit.fromStandardValue(freq1)));
                //gravity
                String severity = m.getRiskInterval(csq.getCoeffValue(c)); //readable
                // The severity text is the matrix model's interval label for the value the
                // consequence holds for the retained coefficient.
                _gravityP2Ctrl.setText(severity);
                //acc
                LogAcceptability acc = DResultsHelper.getAcceptabilityER(_doc, (CaseAnalysisRiskMatrix)ca, csq, "");
                // The displayed case is cast to CaseAnalysisRiskMatrix for this lookup, so it must
                // be of that type; a null acceptability clears the field.
                _accP2Ctrl.setText(acc == null ? null : acc.getUserUnderstandableName());

                //add content
                add(_contentPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.NORTHWEST).setInsets(2));
            }
            else
            {
                //no minimalValues
                add(_noContentPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(2));
            }
        }
        else
        {
            // Also reached when init has not run, no case is displayed, no computation has been
            // done, or no engine id exists for the consequence.
            add(_noContentPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.CENTER).setInsets(2));
        }
    }

    /**
     * Nothing to store, because every field is read-only.
     */
    @Override
    public void copyFromCtrl() throws DialogException
    {
    }
    
    /**
     * Checks each precondition in turn and returns false at the first one missing; the engine id
     * list must be non-null and non-empty for the consequence.
     */
    private boolean withResults()
    {
        if (_doc == null) return false;
        CaseAnalysis ca = _doc.getResultBank().getDisplayedCase();
        if (ca == null) return false;
        LogConsequence csq = _log.getConsequence();
        if (csq == null) return false;
        if (ca.getLastComputing() == null) return false;
        List<String> eids = ca.getEngineIds(csq);
        if (eids == null || eids.isEmpty()) return false;
        return true;
    }

}

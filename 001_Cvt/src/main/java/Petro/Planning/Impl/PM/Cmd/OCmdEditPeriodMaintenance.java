/*
 * Provides the undoable edit command for one maintenance period. toDlg records the period's
 * current type, cost, efficiency model and ageing value, and loads them into the shared panel.
 * fromDlg reads the new values, compiles the non-empty expressions and queues them. redoProperties
 * and undoProperties then write the new or old set back onto the period. The dialog and the
 * compile helper are static, so every instance of this command shares them.
 */
package Petro.Planning.Impl.PM.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.EfficiencyModel;
import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.Cmd.CvtCmdEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OPanelEditPeriodMaintenance;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.List;

public class OCmdEditPeriodMaintenance extends CvtCmdEditPeriod {

    private OPeriodMaintenance.MaintenanceType _oldType;
    private OPeriodMaintenance.MaintenanceType _newType;
    private FormatLogicals _oldCost;
    private FormatLogicals _newCost;
    private EfficiencyModel _oldEffModel;
    private EfficiencyModel _newEffModel;
    private FormatLogicals _oldEff;
    private FormatLogicals _newEff;
    
    public OCmdEditPeriodMaintenance(Document doc, CvtPeriodsProvider provider, CvtPeriodSet periodSet, CvtPeriod period) {
        super(doc, provider, periodSet, period);
    }

    /**
     * The dialog is shared across instances and rebuilt only when the application reports a
     * refresh is needed for it and the recorded code, which starts at -1.
     */
    static private DefaultBoxDialogEx __dlg = null;
    static private int __codeRefresh = -1;

    @Override
    protected DefaultBoxDialogEx getDlg() {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), new OPanelEditPeriodMaintenance());
            __codeRefresh = appl.getCodeRefresh();
        }
        // The title is reset on every call because the dialog instance is reused.
        __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
        return __dlg;
    }

    /**
     * A single helper is shared lazily. Parsing type and target are reapplied on each call because
     * other callers may change them.
     */
    static private OCompilHelper __oCompil = null;
    @Override
    public OCompilHelper getCompilHelper() {
        if (__oCompil == null) {
            __oCompil = new OCompilHelper();
        }
        __oCompil.setParsingType(OCompilHelper.EXPRPARSING);
        __oCompil.setTarget(1);
        return __oCompil;
    }

    @Override
    protected void toDlg(CvtPanelEditPeriod dlg) {
        super.toDlg(dlg);
        OPanelEditPeriodMaintenance box = (OPanelEditPeriodMaintenance)dlg;
        _oldType = (OPeriodMaintenance.MaintenanceType)_period.getProperty("Type");
        box.setMaintenanceType(_oldType);
        _oldCost = _period.getFLProperty("Cost");
        box.setCost(_oldCost.getFormatedText());
        // The old expressions join the base's list of old formats, alongside the base command's
        // own.
        _oldFormatLogicals.add(_oldCost);
        
        _oldEffModel = (EfficiencyModel)_period.getProperty("efficiencymodel");
        box.getAgeingPanel().setMode(_oldEffModel);
        _oldEff = _period.getFLProperty("AganPM");
        box.getAgeingPanel().setAgeingRepEff(_oldEff.getFormatedText());
        _oldFormatLogicals.add(_oldEff);
    }

    @Override
    protected void fromDlg(CvtPanelEditPeriod dlg) {
        super.fromDlg(dlg);
        OPanelEditPeriodMaintenance box = (OPanelEditPeriodMaintenance)dlg;
        _newType = box.getMaintenanceType();
        // New FormatLogicals objects are always built from the panel text, even when the values
        // are unchanged.
        _newCost = new FormatLogicals(box.getCost());
        
        _newEffModel = box.getAgeingPanel().getMode();
        _newEff = new FormatLogicals(box.getAgeingPanel().getAgeingRepEff());
        
        List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
        lstExprs.add(_newCost);
        lstExprs.add(_newEff);
        

        // Compilation des expressions non vides
        OCompilHelper oCompil = getCompilHelper();
        // The helper is bound to the document's manager and the edited logical, then the settings
        // are applied again before compiling.
        oCompil.init(_doc.getLogicalManager(), (Logical) _log);
        oCompil.setParsingType(OCompilHelper.EXPRPARSING);
        oCompil.setTarget(1);
        for (FormatLogicals fl : lstExprs) {
            // Null or empty expressions are skipped. For example, a cost of "" is not compiled but
            // is still added to the new list below.
            if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
                oCompil.action(fl);
            }
        }
        _newFormatLogicals.addAll(lstExprs);
    }

    @Override
    protected void undoProperties() {
        super.undoProperties();
        // All four properties are restored, including any the panel left unchanged.
        _period.setProperty("Type", _oldType);
        _period.setProperty("Cost", _oldCost);
        _period.setProperty("efficiencymodel", _oldEffModel);
        _period.setProperty("AganPM", _oldEff);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        // Writes exactly the values captured in fromDlg, so redo after undo gives the same state.
        _period.setProperty("Type", _newType);
        _period.setProperty("Cost", _newCost);
        _period.setProperty("efficiencymodel", _newEffModel);
        _period.setProperty("AganPM", _newEff);
    }

}

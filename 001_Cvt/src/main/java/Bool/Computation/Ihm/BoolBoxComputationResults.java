/*
 * Abstract results dialog for Aralia case analyses, built on BoxComputationSynth. It builds the
 * introduction text from the analysis's Times and TimesUnit parameters and supplies the HTML
 * warnings. It also adds an editStyleMat action that edits the matrix style through _panelMatrice.
 * Subclasses build the tabs and may assign _panelMatrice; option changes reach that panel only
 * when it exists.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Res.ResCvt;

import ETree.Box.Result.EPanelResultsMatrice;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifUIException;
import Util.Math.TimeUnit;
import Util.Txt.TextWrapper;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;

/**
 * Boîte de dialogue de résultats d'un module d'Aralia
 */

public abstract class BoolBoxComputationResults extends BoxComputationSynth{

    /**
     * Matrix panel that receives option changes; it stays null until a subclass assigns it, and
     * every use here checks for null.
     */
    protected EPanelResultsMatrice _panelMatrice;

    protected BoolBoxComputationResults(Window parent, Document doc, CaseAnalysis ca) {
        super(parent, doc, ca);
    }
    
    protected BoolBoxComputationResults(Window parent, Document doc, CaseAnalysis ca, boolean withExportCAParams) {
        super(parent, doc, ca, withExportCAParams);
    }

    @Override
    protected String getIntroduction() {

        // With no case analysis there is no mission duration to report.
        if(_ca==null){
            return "";
        }
        
        CAParams opts = _ca.getParams();
        String optTimesProba = opts.getProperty("Aralia", "Times").toString();
        // The maximum time taken from the Times option is shown with the description of the
        // TimesUnit unit.
        double maxTimeInUnit = TimeUnit.getMaximumTimeWithoutUnit(optTimesProba, 0.0);
        TimeUnit unitForProba = TimeUnit.getUnit(opts.getProperty("Aralia", "TimesUnit").toString());
        
        return ResCvt.msgFormat("DLG_RESULT_MISSION_DURATION_MF", maxTimeInUnit, unitForProba.getDesc());
    }
    
    @Override
    protected String getHTMLWarnings() {
        // Assumes the case analysis is a BDDDefaultCaseAnalysis; the warnings are wrapped to HTML
        // at width 800.
        return TextWrapper.wrapToHtml(BDDResultBox.getWarnings((BDDDefaultCaseAnalysis) _ca),800);
    }

    @Override
    protected void addActionsToMenuOpts(JMenu menuOpts) throws GrifUIException {
        super.addActionsToMenuOpts(menuOpts);
        _actionMap.addActionTo("editDF",menuOpts);
        _actionMap.addActionTo("editStyleMat",menuOpts);
    }

    /**
     * Returns true in this class; subclasses may override it.
     */
    protected boolean createPanelMatrice(){
        return true;
    }

    @Override
    protected void setActions() {
        super.setActions();

        _actionMap.addAction("editStyleMat", new GrifAbstractAction("DLG_RESULT_MATRICES_EDIT_STYLE", null, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                OptionsToolsInterface opts = _ca.getParams();
                // Listeners are notified only when editMatStyle returns true.
                if (_panelMatrice != null && _panelMatrice.editMatStyle(opts))
                {
                    fireOptionsChanged(opts);
                }
            }
        });
        
    }

    @Override
    public void fireOptionsChanged(OptionsToolsInterface opts) {
        if (_panelMatrice != null)
        {
            _panelMatrice.optionChanged(opts);
        }
    }

    @Override
    public abstract JTabbedPane createTabPanels(boolean withTabs);
}

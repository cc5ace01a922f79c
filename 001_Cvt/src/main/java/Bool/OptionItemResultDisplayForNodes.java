package Bool;

import Bool.Cmd.CmdEditScriptOfTable;
import Bool.Computation.BDDCAPointTimeFull;
import Bool.Computation.BDDResultScriptUtils;
import Bool.Computation.QuantilisableResultUtil;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Option.OptionItemResultDisplay;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Script.Box.ScriptItemResultListEditBox;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultList;
import Cvt.Script.ScriptItemResultUtils;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class OptionItemResultDisplayForNodes extends OptionItemResultDisplay {

	private JLabel _scriptLbl ;
	private JTextArea _mathCodeJTA ;
	private JButton _scriptsEditBut ;

	/**
	 * <code>OptionItemResultDisplayForNodes</code> constructor.
	 */
	public OptionItemResultDisplayForNodes( String ongletName, String labelName, String key, String id) {
		super(ongletName, labelName, key, id);
	}


	/**
	 * Initillisation du panel
	 */
    @Override
	public void initPanel() {
		// builds components
		_panel = new CvtJPanel() ;
		_scriptLbl = new JLabel(ResCvt.getString(getLabelName())) ;
		_panel.add(_scriptLbl,new GBC(0,0).setWeight(0,0).setInsets(0,0,0,5)) ;

		_mathCodeJTA = new CvtJTextArea() ;
		_mathCodeJTA.setEditable(false) ;
		_mathCodeJTA.setBackground(Color.LIGHT_GRAY) ;
		_mathCodeJTA.setMaximumSize(new Dimension(100,100)) ;
		_panel.add(_mathCodeJTA,new GBC(1,0).setFill(GBC.BOTH).setWeight(100,0).setAnchor(GridBagConstraints.NORTHEAST).setInsets(1,60,1,5)) ;

		_scriptsEditBut = new JButton("...") ;
		_scriptsEditBut.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getAppl().getDocument() ;
				if (doc == null) {
					CvtOptionPane.showMessageDialog(_scriptsEditBut, ResCvt.getString("OPTION_NODES_ADDITIONAL_INFO_NEED_ONE_DOC")) ;
					return ;
				}
				OptionsTools options = doc.getDocOptions() ;
				CAPoint ptModel = null ;
				// With propagation active the point model holds quantiles of probability over
				// intervals; otherwise a time point with average and sum.
				if (options.isProperty("Aralia", "Activatepropag")) 
					ptModel = new BDDCAPointTimeFull(QuantilisableResultUtil.getNbOfItvQuantilesProba(getOptionsTools()),false) ;
				else
					ptModel = new CAPointTimeWithAvgSum() ;
				ScriptItemResultListEditBox box = new ScriptItemResultListEditBox(((CvtJPanel) _panel).getParentBox(),doc) ;
				box.setComputeTypes(CmdEditScriptOfTable.getScriptableTypes(getAppl())) ;
				box.setPointModel(ptModel) ;
				box.setScripts(new ArrayList<ScriptItemResult>(_scriptList.getScripts())) ;
				// On cancel the current scripts are kept unchanged.
				if (box.DoModal() == false)
					return ;
				List<ScriptItemResult> newScripts = box.getScripts() ;
				for (ScriptItemResult scriptItemResult : newScripts) {
					// Edited scripts are bound to the default case analysis and compiled before
					// being stored, so the displayed formulas come from compiled scripts.
					scriptItemResult.setCa(doc.getResultBank().getDefaultCaseAnalysis()) ;
					scriptItemResult.compileScript() ;
				}
				_scriptList.setScripts(newScripts) ;
				updateCtrl() ;
			}
		}) ;

		_panel.add(_scriptsEditBut,new GBC(2,0).setWeight(0,0).setAnchor(GridBagConstraints.NORTHEAST).setFill(GBC.NONE)) ;

		_optionComponent = _panel ;
	}

	@Override
	protected void updateCtrl(){
		Document doc = getAppl().getDocument() ;
		if (doc == null) {
			// Without a document no formula can be built, so the text is cleared.
			_mathCodeJTA.setText("") ;
			return ;
		}
		List<ScriptItemResult> scripts = _scriptList.getScripts() ;
		StringBuffer math = new StringBuffer() ;
		for (int i = 0 ; i < scripts.size() ; i++) {
			ScriptItemResult scriptItemResult = scripts.get(i);
			math.append(BDDResultScriptUtils.getFormula(doc, scriptItemResult)) ;
			if (i < scripts.size() - 1)
				math.append("\n") ;
		}
		_mathCodeJTA.setText(math.toString()) ;
	}


	/**
	 * Computes and gives the info textual value accoording to parameters
	 * @param result - will hold the result
	 * @param dagVar -represents the dag variable used for filling the case analysis of the ScriptItemResult on which the evaluation is made
	 * @return true if some result were found false else
	 */
	static public boolean evaluateResult(Document doc, ScriptItemResultList scriptList, String dagVar, StringBuilder result) {
		return evaluateResult(doc, scriptList, dagVar, result, true) ;
	}
	
	/**
	 * Computes and gives the info textual value accoording to parameters
	 * @param result - will hold the result
	 * @param dagVar -represents the dag variable used for filling the case analysis of the ScriptItemResult on which the evaluation is made
	 * @param withFormula - if false, no information on the script is written in the result. Used when a single result is asked
	 * @return true if some result were found false else
	 */
	static public boolean evaluateResult(Document doc, ScriptItemResultList scriptList, String dagVar, StringBuilder result, boolean withFormula) {
		// Any missing piece (document, manager, helper, scripts, variable, displayed case) yields
		// false with result untouched.
		if (doc == null || doc.getLogicalManager() == null)
			return false ;
		EngineComputeHelper helper = doc.getLogicalManager().getComputeHelper() ;
		if (helper == null)
			return false ;
		List<ScriptItemResult> scripts = scriptList.getScripts() ;
		if (scripts.isEmpty())
			return false ;
		if (dagVar == null)
			return false ;
		// update ca
		if (!doc.getResultBank().isDisplayedCaseDefined())
			return false;
	    CaseAnalysis defaultCA = doc.getResultBank().getDisplayedCase();
		boolean hideNotComputed = doc.getDocOptions().isProperty("Display", "HideNotComputedInfo") ;
		boolean firstInfo = true ;
		for (int i = 0; i < scripts.size(); i++) {
			 ScriptItemResult scriptItemResult = scripts.get(i);
			 scriptItemResult.setCa(defaultCA) ;
			 Object[] rPath = scriptItemResult.getResultPath() ;
			 // update catarget
			 try {
				// Index 2 of the result path is the target; it is replaced by this variable's
				// target so every script is evaluated on the node. A failed target lookup leaves
				// the path as is.
				CATarget tgt = defaultCA.getTarget(helper,dagVar) ;
			 	if (rPath != null && rPath.length > 2)
			 		rPath[2] = tgt ; // the target of the path is forced
			 } catch (WrongResultsComputationException e) {	}
			 // Scripts without a result are dropped only when the HideNotComputedInfo option is
			 // set; lines are separated by newlines, none leading.
			 if (!hideNotComputed || scriptItemResult.hasResult()) {
				 if (firstInfo) {
					firstInfo = false ;
				}
				else
					result.append("\n") ;
				if (withFormula) 
					result.append(BDDResultScriptUtils.getFormula(doc, scriptItemResult)).append("=") ;
				ScriptItemResultUtils.appendResultAndUnit(scriptItemResult,result,true);
			}
		}
		// True only when at least one line was appended.
		return !firstInfo ;
	}
	
	@Override
	protected void refreshEnabled() {
		if (_scriptLbl != null)
			_scriptLbl.setEnabled(_enabled) ;
		if (_scriptsEditBut != null)
			_scriptsEditBut.setEnabled(_enabled) ;
        // The parent is revalidated so the enabled state change is laid out again.
        JPanel panel = getPanel() ;
        if (panel != null && panel.getParent() != null)
        	panel.getParent().revalidate() ;
	}


}

/*
 * Edits what a safety function must reach: the request mode, the expected SIL, and either an
 * expected RRF (in PFD_LOW mode) or an expected PFH (in other modes). Each control is registered
 * in __keyComponentMap under the property key it edits. Each control has its own verifyParameter,
 * which can reject the input. Saving the SIL also resets the RRF and PFH when they fall outside
 * that SIL's band, as one undoable command. Saving the mode runs SCmdConfigureSIF.
 * updateRequestModeVisibility shows only the RRF field or only the PFH field, according to the
 * selected mode.
 */
package SIL.Ihm.SReport;

import Bool.LogProp.Requirement;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdConfigureSIF;
import SIL.Doc.RequestModeType;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Ihm.SBoxResultSLogSys;
import SIL.Ihm.UI.SComboBox;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.STextFieldVerifString;
import SIL.Res.ResSIL;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

public class RequieredValuesPanel extends SILPanel {
	
	private JLabel _expectedSILLbl;
	private SComboBoxExpectedSIL _expectedSILCtrl;
	private JLabel _requestModeLbl;
	private SComboBox _requestModeCtrl;
	private JLabel _expectedRRFLbl;
	private STextFieldVerifString _expectedRRFCtrl;
	private JLabel _expectedPFHLbl;
	private STextFieldVerifString _expectedPFHCtrl;
	
	public RequieredValuesPanel() {
		createLayout();
	}
	
	@Override
	protected void createLayout() {
		_expectedSILLbl = new JLabel(ResSIL.getString("DLG_SIF_EXPVALUE")); //$NON-NLS-1$
		this._expectedSILCtrl = new SComboBoxExpectedSIL();
		// The map key is the same as the logical property name, which ties this combo to the
		// "expvalue" property.
		__keyComponentMap.put("expvalue", this._expectedSILCtrl);
		
		_requestModeLbl = new JLabel(ResSIL.getString("DLG_SIF_REQUEST_MODE")); //$NON-NLS-1$
		this._requestModeCtrl = new SComboBoxRequestMode();
		__keyComponentMap.put("request", this._requestModeCtrl);
		
		_expectedRRFLbl = new JLabel(ResSIL.getString("DLG_SIF_EXPVALUE_RRF")); //$NON-NLS-1$
		this._expectedRRFCtrl = new STextFieldVerifString("exprrf",null){ //$NON-NLS-1$
			@Override
			public boolean verifyParameter(boolean complete, GRIFMessages msgs, CmdArray cu) {
				// The check applies only in PFD_LOW mode; in other modes the RRF field is hidden
				// and any text is accepted.
				RequestModeType selection = (RequestModeType)RequieredValuesPanel.this._requestModeCtrl.getSelectedItem();
				if (selection == RequestModeType.PFD_LOW){
					try {
						// parseInt accepts whole numbers only, so decimals, blanks or too-large
						// values end in the catch and are rejected.
						int rrf = Integer.parseInt(RequieredValuesPanel.this._expectedRRFCtrl.getText());
						
						Integer expectedSil = Integer.valueOf(RequieredValuesPanel.this._expectedSILCtrl.getSelectedItem().toString());
						// 1 / 10^-s equals 10^s; for an expected SIL of 2, borneInf is 100.
						double borneInf = 1 / Math.pow(10, -expectedSil);
						boolean isValid = true;
						// Cas special pour SIL 4 pour la borne supérieure
						if(Requirement.RequirementType.getSilValue(Requirement.RequirementType.SIL4) == expectedSil){
							isValid &= borneInf <= rrf;
						}else{
							// For SIL 2 the interval runs from 100 to 1000 with both flags true;
							// 500 passes, and 1500 fails and shows the error.
							Interval rrfForSIL = new Interval(1 / Math.pow(10, -expectedSil), 
									 						1 / Math.pow(10, -(expectedSil+1)), 
									 						true, true);
							isValid &= rrfForSIL.contains(rrf);
						}
						
						if (!isValid) {
							msgs.addMessage(new GRIFMessageLog(_log, Loggeur.SEVERE, ResCvt.getString("DLG_SIF_EXPVALUE_RRF_ERROR")));
							this.showError();
							return false;
						}		
					} catch (NumberFormatException e) {
						msgs.addMessage(new GRIFMessageLog(_log, Loggeur.SEVERE, ResCvt.getString("DLG_SIF_EXPVALUE_RRF_ERROR")));
						this.showError();	
						return false;
					}
				}
				this.clearError();
				return true;
			}
		};
		__keyComponentMap.put("exprrf", this._expectedRRFCtrl);
		
		
		_expectedPFHLbl = new JLabel(ResSIL.getString("DLG_SIF_EXPVALUE_PFH")); //$NON-NLS-1$
		this._expectedPFHCtrl = new STextFieldVerifString("exppfh",null){ //$NON-NLS-1$
			@Override
			public boolean verifyParameter(boolean complete, GRIFMessages msgs, CmdArray cu) {
				RequestModeType selection = (RequestModeType)RequieredValuesPanel.this._requestModeCtrl.getSelectedItem();
				// The PFH is checked only when the mode is not PFD_LOW, and only for parsing as a
				// double; no range is enforced here.
				if (selection != RequestModeType.PFD_LOW){
					try {
						Double.parseDouble(RequieredValuesPanel.this._expectedPFHCtrl.getText());
					} catch (NumberFormatException e) {
						msgs.addMessage(new GRIFMessageLog(_log, Loggeur.SEVERE, ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + RequieredValuesPanel.this._expectedPFHCtrl.getText()));
						this.showError();
						return false;
					}
					
				}
				this.clearError();
				return true;
			}
		};
		__keyComponentMap.put("exppfh", this._expectedPFHCtrl);
		
		// The RRF and PFH controls share columns 2–3 of the second row;
		// updateRequestModeVisibility keeps only one of them visible at a time.
		int ySubPanel = 0;

		this.setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_FOR_SIF")));
		
		this.add(_requestModeLbl, 	new GBC(0, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		this.add(_requestModeCtrl, 	new GBC(1, ySubPanel++, 3, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		
		this.add(_expectedSILLbl, 	new GBC(0, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		this.add(_expectedSILCtrl,	new GBC(1, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		this.add(_expectedRRFLbl, 	new GBC(2, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		this.add(_expectedRRFCtrl, 	new GBC(3, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		
		this.add(_expectedPFHLbl, 	new GBC(2, ySubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		this.add(_expectedPFHCtrl, 	new GBC(3, ySubPanel++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		refreshUI();
	}
	
	@Override
	public void updateFromLog() {
		super.updateFromLog();
		// This runs after super so it reads the request-mode selection as the base class has just
		// loaded it.
		updateRequestModeVisibility();
			
	}	
	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		if ("request".equals(key)) { //$NON-NLS-1$
			updateRequestModeVisibility();
		}
	}
	
	private void updateRequestModeVisibility() {
		RequestModeType selection = (RequestModeType)_requestModeCtrl.getSelectedItem();		
		// A null selection counts as not PFD_LOW, so the PFH pair is shown.
		_expectedRRFLbl.setVisible(selection == RequestModeType.PFD_LOW);
		_expectedRRFCtrl.setVisible(selection == RequestModeType.PFD_LOW);
		
		_expectedPFHLbl.setVisible(selection != RequestModeType.PFD_LOW);
		_expectedPFHCtrl.setVisible(selection != RequestModeType.PFD_LOW);
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		((TitledBorder)getBorder()).setTitle(ResSIL.getString("DLG_SIF_FOR_SIF"));  //$NON-NLS-1$

		_requestModeLbl.setText(ResSIL.getString("DLG_SIF_REQUEST_MODE")); //$NON-NLS-1$
		
		_expectedSILLbl.setText(ResSIL.getString("DLG_SIF_EXPVALUE")); //$NON-NLS-1$
		_expectedSILLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_EXPVALUE_TOOLTIP"),50)); //$NON-NLS-1$
		_expectedSILCtrl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_EXPVALUE_TOOLTIP"),50)); //$NON-NLS-1$

		
		_expectedRRFLbl.setText(ResSIL.getString("DLG_SIF_EXPVALUE_RRF")); //$NON-NLS-1$
		_expectedRRFLbl.setToolTipText(TextWrapper.wrapToHtml(ResSIL.getString("DLG_SIF_EXPVALUE_RRF_TOOLTIP"),50)); //$NON-NLS-1$
		
		_expectedPFHLbl.setText(ResSIL.getString("DLG_SIF_EXPVALUE_PFH")); //$NON-NLS-1$
	}
	
	
	/**
	 * Offers SIL values "1" to "4" as strings; both verifyParameter and saveToLogical parse them
	 * as integers.
	 */
	private class SComboBoxExpectedSIL extends SComboBox<String> {
		public SComboBoxExpectedSIL() {
			super(new String[] {"1","2","3","4"}, "expvalue");
		}
		@Override
		public boolean verifyParameter(boolean complete, GRIFMessages msgs, CmdArray cu) {
			// With no logical object there is no architecture to compare against, so any choice is
			// accepted.
			if(RequieredValuesPanel.this.getLogical() == null) return true;
			Integer expectedSil = new Integer(RequieredValuesPanel.this._expectedSILCtrl.getSelectedItem().toString());
			int maxSil = ((WithReportProp)RequieredValuesPanel.this.getLogical()).getMaxSILOfArchitecture();
			// A maxSil of -1 skips the check. Otherwise, for example, expecting 3 with a maximum
			// of 2 asks the user to confirm.
			if(-1 != maxSil && expectedSil > maxSil){
				StringBuffer sb = new StringBuffer(ResCvt.msgFormat("DLG_SIF_SIL_NOT_REACHABLE", expectedSil,maxSil));
				sb.append("\n");
				sb.append(ResSIL.getString( "DLG_SIF_CONTINUE"));
				int res= CvtOptionPane.showConfirmDialog(RequieredValuesPanel.this,sb,ResCvt.getString("GLOBAL_INFORMATION"),JOptionPane.YES_NO_OPTION ,JOptionPane.WARNING_MESSAGE );
				// Any answer other than Yes, including closing the dialog, rejects the value.
				if(JOptionPane.YES_OPTION != res){
					return false;
				}
			}
			return true;
		}
		@Override
		public void saveToLogical() {
			// super runs first so that the "expvalue" property read below already holds the new
			// selection.
			super.saveToLogical();
			
			CmdArray cmds = new CmdArray(RequieredValuesPanel.this.getDoc());

			// Mettre a jour la RRF en fonction du SIL
			// la comparaison se fait sur les circonscriptions des intervales type SIL
			Integer expectedSil =  new Integer((String)RequieredValuesPanel.this.getLogical().getProperty("expvalue"));
			// For SIL 2, with flags true,false: an RRF of 5000 lies outside 100..1000, so it is
			// replaced by (int)10^2 = 100.
			Interval rrfForSIL = new Interval(1 / Math.pow(10, -expectedSil), 
											1 / Math.pow(10, -(expectedSil+1)), 
											true, false);
			double oldRRF = new Double((String)RequieredValuesPanel.this.getLogical().getProperty("exprrf"));
			if(!rrfForSIL.contains(oldRRF)){
				int newExpectedRRF = (int)Math.pow(10, expectedSil);
				Document doc = RequieredValuesPanel.this._log.getDoc();
				CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc,RequieredValuesPanel.this._log, "exprrf", String.valueOf(newExpectedRRF));
				cmds.add(cmdUpdateLog);
			}
			
			// Mettre a jour la PFH en fonction du SIL
			// la comparaison se fait sur les circonscriptions des intervales type SIL
			Interval pfhForSIL = new Interval(Math.pow(10, -(expectedSil +5)), 
							Math.pow(10, -(expectedSil +4)), 
							false, true);
			// The PFH band runs from 10^-(s+5) to 10^-(s+4) with flags false,true; for SIL 2 it is
			// 1e-7 to 1e-6, and an old 5e-6 is reset to 1e-6. The stored "exprrf" and "exppfh"
			// strings must parse as numbers.
			double oldPFH = new Double((String)RequieredValuesPanel.this.getLogical().getProperty("exppfh"));
			if(!pfhForSIL.contains(oldPFH)){
				double newExpectedPFH = Math.pow(10,-(expectedSil +4 )); 
				Document doc = RequieredValuesPanel.this._log.getDoc();
				CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc,RequieredValuesPanel.this._log, "exppfh", String.valueOf(newExpectedPFH));
				cmds.add(cmdUpdateLog);
			}
			
			// firstdo applies both updates, then the array goes onto the undo stack as one step,
			// even when it holds no commands.
			cmds.firstdo();
			RequieredValuesPanel.this.getDoc().addCommandUndo(cmds);		
			
			// The parent result box is told about both properties so that its RRF and PFH displays
			// pick up any reset values.
			if(RequieredValuesPanel.this.getParentBox() instanceof SBoxResultSLogSys){
				((SBoxResultSLogSys)RequieredValuesPanel.this.getParentBox()).refreshParameter("exprrf");
				((SBoxResultSLogSys)RequieredValuesPanel.this.getParentBox()).refreshParameter("exppfh");
			}
		}
		
	}
	
	private class SComboBoxRequestMode extends SComboBox<RequestModeType> {
		public SComboBoxRequestMode() {
			super(RequestModeType.values(),"request");
			// The renderer shows getDesc() for each RequestModeType instead of its toString().
			setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					comp.setText(((RequestModeType)value).getDesc());
					return comp;
				}
			});
		}
		@Override
		public void saveToLogical() {
			super.saveToLogical();
			// Only an SSIF gets the configure command, which runs once and is then registered for
			// undo through the panel.
			if (RequieredValuesPanel.this._log instanceof SSIF) {
				SCmdConfigureSIF cmdSif = new SCmdConfigureSIF(RequieredValuesPanel.this._log.getDoc(), (SSIF)RequieredValuesPanel.this._log);
				cmdSif.firstdo();
				RequieredValuesPanel.this.addCommandUndo(cmdSif);
			}
		}
	}
	
}

/*
 * Lays out the critical-failure form of a rotating machine. It holds the inherited lambda and
 * ageing controls, an MTTR field, an other-failures panel, and tabs for the critical-failure table
 * and repair conditions. doCreate builds and places every control and must run before init, which
 * fills them. init lets the parent bind the logical first, then binds the MTTR field and both
 * failure panels. It finishes by turning ageing on or off from the logical's WithAgeing property.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Res.ResPetro;

import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class OPanelEditCriticalFailure extends OPanelEditAgeingFailure 
{
	/** Controls*/
	protected CvtJTextField _mttrCtrl;
	protected OPanelEditCriticalFailureOF _otherFailuresCtrl;
	protected OPanelEditCriticalFailureCF _criticalFailuresCtrl;
	protected OPanelEditConditions _conditionsPanel;

	
	public void doCreate()
	{
		// _lambdaLbl, _lambdaCtrl and the ageing controls are inherited fields; this method
		// assigns the lambda pair itself. The label and the field share one tooltip.
		_lambdaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
		_lambdaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA_TOOLTIP"));
		_lambdaCtrl = new CvtJTextField(5);
		_lambdaCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA_TOOLTIP"));
		_lambdaCtrl.setName("rm.cf.lambda.ctrl");

		// Must run before the layout below, which adds the inherited eta, beta, repair-efficiency
		// and ageing-mode controls that this method never creates itself.
		createAgeingCtrl();
		
		JLabel mttrLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT_MTTR"));
		_mttrCtrl = new CvtJTextField(5);

		// Each failure sub-panel follows the same two-step pattern: construct it, then call
		// doCreate to build its controls. The conditions panel is only constructed.
		_otherFailuresCtrl = new OPanelEditCriticalFailureOF();
		_otherFailuresCtrl.doCreate();
		_criticalFailuresCtrl = new OPanelEditCriticalFailureCF();
		_criticalFailuresCtrl.doCreate();
		_conditionsPanel = new OPanelEditConditions();
				
		
		JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"), _criticalFailuresCtrl);
        tabbedPane.add(ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"), _conditionsPanel);

        int y=0;  
        // The lambda pair and the eta pair are both placed at columns 0 and 1 of row 0, so they
        // share the same cells.
        add(	_lambdaLbl, 
				new GBC(0, y).setInsets(10,10,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_lambdaCtrl, 
					new GBC(1, y).setInsets(10,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.HORIZONTAL));

		add(	_etaLbl, 
					new GBC(0, y).setInsets(10,10,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_etaCtrl, 
					new GBC(1, y).setInsets(10,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.HORIZONTAL));
		
		add(	mttrLbl, 
					new GBC(2, y).setInsets(10,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_mttrCtrl, 
					new GBC(3, y).setInsets(10,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.HORIZONTAL));
				
		// Row 1 holds beta in columns 0–1 and the ageing repair efficiency in columns 2–3; row 2
		// has only the ageing mode, in columns 2–3.
		y++;
		add(	_betaLbl, 
				new GBC(0, y).setInsets(5,10,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_betaCtrl, 
					new GBC(1, y).setInsets(5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.HORIZONTAL));
		add(	_ageingRepEffLbl, 
				new GBC(2, y).setInsets(5,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_ageingRepEffCtrl, 
					new GBC(3, y).setInsets(5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.HORIZONTAL));

        y++;
		add(	_ageingModeLbl, 
				new GBC(2, y).setInsets(5,5,5,5).setAnchor(GridBagConstraints.WEST).setWeight(0d,0d).setFill(GridBagConstraints.NONE));
		add(	_ageingModeCtrl, 
					new GBC(3, y).setInsets(5).setAnchor(GridBagConstraints.WEST).setWeight(100d,0d).setFill(GridBagConstraints.NONE));
        
		y++;
		// Both bottom blocks span all four columns. Their vertical weights of 40 and 60 split the
		// extra height 40/60 between the other-failures panel and the tabs.
		add(	_otherFailuresCtrl,
				new GBC(0, y,4,1).setInsets(5).setAnchor(GridBagConstraints.NORTH).setWeight(100d,40d).setFill(GridBagConstraints.BOTH));
		
		y++;
        add(	tabbedPane,
				new GBC(0, y,4,1).setInsets(5).setAnchor(GridBagConstraints.NORTH).setWeight(100d,60d).setFill(GridBagConstraints.BOTH));
	}

	@Override
	public void init(DataManager mng, Logical log, CmdArray otherCmds)
	{
		// Runs first because it sets _log, which the calls below read.
		super.init(mng, log, otherCmds);
		CvtTextComponentFactory.init(_mttrCtrl, mng);
		_otherFailuresCtrl.init(mng, otherCmds);
		// The cast requires the bound logical to be an OLogRotatingMachine; a null _log passes
		// through the cast unchanged.
		_criticalFailuresCtrl.init(mng, (OLogRotatingMachine) _log, otherCmds);
		// With no logical bound, ageing is switched off.
		setWithAgeing(_log != null ? _log.isBoolProperty("WithAgeing") : false);
	}
}

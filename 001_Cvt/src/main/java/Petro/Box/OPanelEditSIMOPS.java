/*
 * Edits the SIMOPS settings of a component: an approach delay with the set of components it
 * affects, and a separate set of components affected by intervention. doCreate builds the two
 * titled sections side by side and must run before init. init then binds the delay field to the
 * data manager and fills both set editors with the given FormatLogicals and the manager's
 * component types. Both editors accept only SIMOPS-capable components other than the one being
 * edited.
 */
package Petro.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Filter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OPanelEditSIMOPS extends CvtJPanel
{
	private DataManager _mng;
	private Logical _log;

	/**
	 * Protected so that subclasses can read or lay out the three controls that doCreate creates.
	 */
	protected CvtJTextField _simopsDelayCtrl;
	protected PanelEditLogSet _simopsApproachCtrl;
	protected PanelEditLogSet _simopsInterventionCtrl;

	public void doCreate()
	{
		JPanel paneApproach = new CvtJPanel();
		paneApproach.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_APPROACH")));
		paneApproach.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_APPROACH_TOOLTIP"));
		JLabel simopsDelayLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY"));
		simopsDelayLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY_TOOLTIP"));
		_simopsDelayCtrl = new CvtJTextField(5);
		_simopsDelayCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY_TOOLTIP"));
		// The delay field is given a component name so that it can be found by name.
		_simopsDelayCtrl.setName("rm.simops.approach.ctrl");
		_simopsApproachCtrl = new PanelEditLogSet();
		_simopsApproachCtrl.doCreate();
		_simopsApproachCtrl.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_IMPACTED_COMPONENTS")));
		paneApproach.add(simopsDelayLbl, new GBC(0, 0).setInsets(5).setAnchor(GridBagConstraints.NORTH).setWeight(0, 0).setFill(GridBagConstraints.NONE));
		paneApproach.add(_simopsDelayCtrl, new GBC(1, 0).setInsets(5, 5, 5, 30).setAnchor(GridBagConstraints.NORTH).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL));
		paneApproach.add(_simopsApproachCtrl, new GBC(0, 1, 2, 1).setInsets(5).setAnchor(GridBagConstraints.NORTH).setWeight(100, 100).setFill(GridBagConstraints.BOTH));

		JPanel paneIntervention = new CvtJPanel();
		paneIntervention.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_INTERVENTION")));
		paneIntervention.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_INTERVENTION_TOOLTIP"));
		_simopsInterventionCtrl = new PanelEditLogSet();
		_simopsInterventionCtrl.doCreate();
		_simopsInterventionCtrl.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_SIMOPS_IMPACTED_COMPONENTS")));
		paneIntervention.add(_simopsInterventionCtrl, new GBC(0, 0).setInsets(5).setAnchor(GridBagConstraints.NORTH).setWeight(100, 100).setFill(GridBagConstraints.BOTH));

		add(paneApproach, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		add(paneIntervention, new GBC(1, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	public void init(DataManager mng, Logical log, FormatLogicals simopsApproach, FormatLogicals simopsIntervention)
	{
		_mng = mng;
		_log = log;
		CvtTextComponentFactory.init(_simopsDelayCtrl, mng);
		// The cast requires mng to be a PetroManager; the same object serves as the component-type
		// source for both editors.
		PetroManager petroManager = (PetroManager) _mng;
		_simopsApproachCtrl.init(petroManager, simopsApproach, petroManager.getComponentTypes());
		// Leaves out the edited component itself, so it cannot list itself, as well as anything
		// that is not an OComponentWithSIMOPS.
		_simopsApproachCtrl.setAllowedFilter((Filter<Logical>) obj -> obj instanceof OComponentWithSIMOPS && obj != _log);
		_simopsInterventionCtrl.init(_mng, simopsIntervention, petroManager.getComponentTypes());
		// Applies the same test as the approach filter, but this filter also overrides isUseFull
		// to return true.
		_simopsInterventionCtrl.setAllowedFilter(new Filter<Logical>()
		{
			@Override
			public boolean test(Logical obj)
			{
				return obj instanceof OComponentWithSIMOPS && obj != _log;
			}

			@Override
			public boolean isUseFull()
			{
				return true;
			}
		});
	}
}

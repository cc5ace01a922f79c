/*
 * Extends the Moca 12 data dialog with a computation options tab and a time selection panel
 * limited to T+. The options tab is created while the base class adds its tabs and is shown only
 * in the STAT compute mode. Option values travel between the document options in section Moca and
 * the public fields of the options panel. copyToCtrl fills the fields and then the panel controls,
 * and copyFromCtrl reads the controls back and stores each field under the same key.
 */
package Petro.Computation.Ihm;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;
import Moca.MocaFullTimeSelectionPanel;

import Petri12.Box.QBoxMoca12Data;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OBoxMoca12Data extends QBoxMoca12Data {
	private OPanelOptionsConfig _optionsConfig;
	
	public OBoxMoca12Data(JFrame parent, Appl appl) {
		super(parent, appl);
	}

	public OBoxMoca12Data(JDialog parent, Appl appl) {
		super(parent, appl);
	}

	/**
	 * Creates _optionsConfig, which updateVisibleTabs, copyToCtrl and copyFromCtrl rely on
	 * afterwards.
	 */
	protected void addOthersTabs() {
		super.addOthersTabs();
		
		_tabs.addAvailableTab(createOptionsPanel());
	}

	@Override
	protected MocaFullTimeSelectionPanel createMocaTimeSelPanel() {
		return new OFullTimeSelectionPanel();
	}
	private OPanelOptionsConfig createOptionsPanel() {
		_optionsConfig = new OPanelOptionsConfig();
		_optionsConfig.setKeyTitle("DLG_EDIT_COMPUTATION_OPTIONS_TITLE");
		_optionsConfig.doCreate();
		_optionsConfig.setPreferredSize(new Dimension(500, 300));

		return _optionsConfig;		
	}
	
	@Override
	protected void updateVisibleTabs() {
		super.updateVisibleTabs();
		Moca12DataBoxV2.Config compMode = (Moca12DataBoxV2.Config) _computeMode.getSelectedItem();
		if(compMode == Moca12DataBoxV2.Config.STAT) {
			_tabs.showTab(_optionsConfig);
		} else {
			_tabs.hideTab(_optionsConfig);
		}
	}
	
	@Override
	protected void copyToCtrl() {
		_optionsConfig.withContribToLoss = _options.isProperty("Moca", "ContribToLossEnable");
		_optionsConfig.withContribToThresholdByComp = _options.isProperty("Moca", "ContribToComponentsEnable");
		_optionsConfig.withStatOnRessources = _options.isProperty("Moca", "StatsOnRessourcesEnable");
		_optionsConfig.withStatOnComponentFailureModes = _options.isProperty("Moca", "StatsOnComponentFailuresEnable");
		_optionsConfig.withStatOnComponentStates = _options.isProperty("Moca", "StatsOnComponentStatesEnable");
		_optionsConfig.withStatOnComponentStates_placesSojourn = _options.isProperty("Moca", "StatsOnComponentStatesPlSojournEnable");
		_optionsConfig.withTimesFailures = _options.isProperty("Moca", "TimesFailuresEnable");
		_optionsConfig.failuresTo = (String) _options.getProperty("Moca", "TimesFailuresTo");
		_optionsConfig.failuresStep = (String) _options.getProperty("Moca", "TimesFailuresStep");
		_optionsConfig.failuresTimeUnit = (TimeUnit) _options.getProperty("Moca", "TimesFailuresUnit");
		_optionsConfig.withProductionLevels = _options.isProperty("Moca", "ProductionLevelsEnable");
		_optionsConfig.productionLevelsCount = (Long) _options.getProperty("Moca", "ProductionLevelsCount");
		
		_optionsConfig.withIncidentCount = _options.isProperty("Moca", "ContribCountFailuresEnable");
		_optionsConfig.withHistogramOnProdInst = _options.isProperty("Moca", "Hist.ProdInst");
		
		_optionsConfig.init(_doc);
		_optionsConfig.copyToCtrl();
		super.copyToCtrl();
	}
	
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		_optionsConfig.copyFromCtrl();
		_options.setProperty("Moca", "ContribToLossEnable", _optionsConfig.withContribToLoss);
		_options.setProperty("Moca", "ContribToComponentsEnable", _optionsConfig.withContribToThresholdByComp);
		_options.setProperty("Moca", "StatsOnRessourcesEnable", _optionsConfig.withStatOnRessources);
		_options.setProperty("Moca", "StatsOnComponentFailuresEnable", _optionsConfig.withStatOnComponentFailureModes);
		_options.setProperty("Moca", "StatsOnComponentStatesEnable", _optionsConfig.withStatOnComponentStates);
		_options.setProperty("Moca", "StatsOnComponentStatesPlSojournEnable", _optionsConfig.withStatOnComponentStates_placesSojourn);
		_options.setProperty("Moca", "TimesFailuresEnable", _optionsConfig.withTimesFailures);
		_options.setProperty("Moca", "TimesFailuresTo", _optionsConfig.failuresTo);
		_options.setProperty("Moca", "TimesFailuresStep", _optionsConfig.failuresStep);
		_options.setProperty("Moca", "TimesFailuresUnit", _optionsConfig.failuresTimeUnit);
		_options.setProperty("Moca", "ProductionLevelsEnable", _optionsConfig.withProductionLevels);
		_options.setProperty("Moca", "ProductionLevelsCount", new Long(_optionsConfig.productionLevelsCount));
		
		_options.setProperty("Moca", "ContribCountFailuresEnable", _optionsConfig.withIncidentCount);
		_options.setProperty("Moca", "Hist.ProdInst", _optionsConfig.withHistogramOnProdInst);
	}
}

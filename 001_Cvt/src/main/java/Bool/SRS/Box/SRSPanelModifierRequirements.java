/*
 * Builds the requirements tab for SRS logicals. The top bordered panel holds the target modifier
 * and the plugin reference row, and a scrolling panel below holds seven three-row text modifiers,
 * one per requirement property. Child panels are registered with addModifier before
 * doCreateModifiers runs. copyToCtrl hands the plugin row a command register that reloads this
 * whole tab when that row changes the plugin choice or its value.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.DataTypes;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import SIL.Ihm.UI.CmdRegisterForBoxWithResfresh;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SRSPanelModifierRequirements extends PanelLogModifierWithDelegates  implements ICvtTabbedablePanel {


	private SRSPanelModifierRefRequ			_refReqPanel;
	private	SRSPanelModifierTarget 			_reqPanel;
	private CmdRegisterForBoxWithResfresh 	_cmdRegisterRefPanel;

	/**
	 * Built the same way as the key in SRSPanelModifierRefRequ, so refreshParameter can recognise
	 * that panel's choice commands.
	 */
	private final String _propKeyPluginChoice =
			LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.SRS,  "requirementPluginValue");

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// The wrapping register is created once, on the first fill. Every later call reattaches
		// the same instance to the plugin row.
		if ( _cmdRegisterRefPanel == null ) {
			// refreshes this panel when the plugin choice or its value changes
			_cmdRegisterRefPanel = new CmdRegisterForBoxWithResfresh(_cmdRegister) {
				@Override
				public void refreshParameter(final String propKey) {
					// Reacts only to the two keys that SRSPanelModifierRefRequ registers commands
					// under: the choice key from changePluginChoice and "requirementPluginValue"
					// from doPluginAction. Any other key is ignored, and the null check keeps a
					// null choice key from matching.
					if ( "requirementPluginValue".equals(propKey)
					    || ( _propKeyPluginChoice != null && _propKeyPluginChoice.equals(propKey) ) ) {
						SRSPanelModifierRequirements.this.copyToCtrl();
						SRSPanelModifierRequirements.this.revalidate();
					}
				}
			};

		}
		_refReqPanel.setCmdRegister(_cmdRegisterRefPanel);

	}

	@Override
	public void doCreate() {

		// Both panels must be registered with addModifier before doCreateModifiers is called
		// further down.
		_reqPanel = new SRSPanelModifierTarget();
		addModifier(_reqPanel);
		_refReqPanel = new SRSPanelModifierRefRequ();
		addModifier(_refReqPanel);

		final JPanel tgtPanel = new CvtJPanel();
		tgtPanel.setBorder(BorderFactory.createTitledBorder(ResAralia.getString("SRS_REQ_TARGET")));

		tgtPanel.add(_reqPanel, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 0, 0, 0));
		tgtPanel.add(_refReqPanel,  new GBC(0, 1).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 0, 5, 0));
		final LogModifierFactory factory = new LogModifierFactory(this);
		factory.setTitlePos(LogModifierFactory.TITLE_TOP);

		final JPanel rqrPanel = new CvtJPanel();
		// y steps by 2 before each add, placing the seven fields at y = 2, 4, up to 14, each with
		// its title on top.
		int y = 0;
		final int nbRows = 3;
		JTALogModifier modifier;
		modifier = new JTALogModifier("requirementShutDown", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_SHUTDOWN", "SRS_REQUIREMENT_SHUTDOWN", 0, y);
		modifier = new JTALogModifier("requirementOnOffTension", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_ONOFF_TENSION", "SRS_REQUIREMENT_ONOFF_TENSION", 0, y);
		modifier = new JTALogModifier("requirementReset", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_RESET", "SRS_REQUIREMENT_RESET_DESC", 0, y);
		modifier = new JTALogModifier("requirementProcessRes", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_PROCESS_RESET", "SRS_REQUIREMENT_PROCESS_RESET_DESC", 0, y);
		modifier = new JTALogModifier("requirementByPass", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_BYPASS", "SRS_REQUIREMENT_BYPASS_DESC", 0, y);
		modifier = new JTALogModifier("requirementMajorAccident", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_MAJOR_ACCIDENT", "SRS_REQUIREMENT_MAJOR_ACCIDENT_DESC", 0, y);
		modifier = new JTALogModifier("requirementApplProgramm", nbRows);
		y += 2;
		factory.addWithLbl(rqrPanel, modifier, "SRS_REQUIREMENT_APPL_PROG", "SRS_REQUIREMENT_APPL_PROG", 0, y);

		doCreateModifiers();
		int yParent = 0;
		// The target panel only stretches across. The scroll pane has weight in both directions
		// and takes all remaining space.
		add(tgtPanel,               new GBC(0, yParent++).setAnchor(GBC.CENTER)    .setFill(GBC.HORIZONTAL).setWeight(  100,   0).setInsets(2, 0, 5, 0));
		add(new JScrollPane(rqrPanel), new GBC(0, yParent  ).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH)       .setWeight(  100, 100));
	}
	@Override
	public String getTitle() {
		return ResAralia.getString(getKeyTitle());
	}

	@Override
	public String getKeyTitle() {
		return "SRS_TAB_TITLE_REQUIREMENTS";
	}

	@Override
	public boolean containsData() {
		// True only once both a manager and a logical are set.
		return _mng != null && _log != null;
	}
}

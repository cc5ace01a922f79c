/*
 * Edits one component by fanning each operation out to a set of sub-panels. doCreate calls
 * initPanel, which builds the panels through the abstract factory methods and registers them, then
 * lays them out in two columns. copyToCtrl needs _mng, _log and _cmds set beforehand; it binds
 * every panel to them and loads it from the log. copyFromCtrl saves only when every panel
 * validates and then appends its commands to _cmds. onCancel undoes _cmds.
 */
package SIL.Ihm.SComp.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;

import SIL.Doc.SLogComponent;
import SIL.Ihm.SComp.ExistingCompPanel;
import SIL.Ihm.SComp.IdentificationPanel;
import SIL.Ihm.UI.CmdRegisterForBoxWithResfresh;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.SComponentType;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.Set;

public abstract class SBoxEditComponent extends BoxDialogEXPanel implements WithUpdateLog {
	public DataManager _mng;
	public SLogComponent _log;
	public CmdArray _cmds;

	protected SILPanel _cfgPanel;
	protected SILPanel _testPanel;
	protected SILPanel _cfgAdvancedPanel;
	protected SILPanel _advancedPartialTestsPanel;
	protected ExistingCompPanel _existingCompPanel;
	protected IdentificationPanel _identificationPanel;


	/**
	 * Every panel that load, refresh, validate and save operations reach. As a HashSet, it does
	 * not keep insertion order, and adding the same panel twice has no effect.
	 */
	protected Set<SILPanel> _silPanels = new HashSet<>();

	protected abstract SILPanel createTestPanel();

	protected abstract SILPanel createConfigPanel();

	protected abstract SILPanel createConfigAdvancedPanel();

	protected abstract SILPanel createTestPartialPanel();

	protected abstract SComponentType[] getInstruments();

	public void refreshUI() {
		for(SILPanel silPanel : _silPanels) {
			silPanel.refreshUI();
		}
	}

	@Override
	public void updateFromLog() {
		for(SILPanel silPanel : _silPanels) {
			silPanel.updateFromLog();
		}
	}

	@Override
	public void copyToCtrl() {
		assert(_log != null);
		assert(_mng != null);
		assert(_cmds != null);
		for(SILPanel silPanel : _silPanels) {
			// Each panel gets its own register over the shared _cmds. Its refreshParameter calls
			// are routed back to this box, so every panel reacts, not only the sender.
			silPanel.setCmdRegister(new CmdRegisterForBoxWithResfresh(_cmds) {
				@Override
				public void refreshParameter(String nameOfParameterDescriptor) {
					SBoxEditComponent.this.refreshParameter(nameOfParameterDescriptor);
				}
			});
			silPanel.setLogicalManager(_mng);
			silPanel.setLogical(_log);
			// Completion lists are refreshed before values are loaded from the log, and
			// updateState then runs on the loaded values.
			silPanel.refreshCompletionList();
			silPanel.updateFromLog();
			silPanel.updateState();
		}
		refreshListOfBrotherAndCousin();
		packParentBox();
	}

	protected void refreshParameter(String nameOfParameterDescriptor) {
		for(SILPanel silPanel : _silPanels) {
			// These four descriptors trigger a full reload from the log plus updateState on every
			// panel, instead of a refresh of the single parameter.
			if(!"Boolref".equals(nameOfParameterDescriptor)
					&& !"IdenticalTo".equals(nameOfParameterDescriptor)
					&& !"Lock".equals(nameOfParameterDescriptor)
					&& !"LockedFile".equals(nameOfParameterDescriptor)) {
				silPanel.refreshParameter(nameOfParameterDescriptor);
			} else {
				silPanel.updateFromLog();
				silPanel.updateState();
			}
		}
		packParentBox();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		final GRIFMessages msgs = new GRIFMessages();
		// Commands for this commit go into a fresh array, so a failed validation can be undone
		// without touching _cmds.
		final CmdArray cmds = new CmdArray(_mng.getDoc());
		boolean res = true;
		for(SILPanel silPanel : _silPanels) {
			// The non-short-circuit &= verifies every panel and collects its messages even after
			// an earlier panel has failed.
			res &= silPanel.verifyParameter(true, msgs, cmds);
		}
		if(!res) {
			cmds.undo();
			throw new DialogException(msgs, this);
		}
		for(SILPanel silPanel : _silPanels) {
			silPanel.saveSifComponent();
		}
		_cmds.addAll(cmds);
		refreshListOfBrotherAndCousin();
		packParentBox();
	}

	@Override
	public void onCancel() {
		_cmds.undo();
	}

	protected void initPanel() {
		// The first three panels are always registered. The other three factories may return null,
		// and a null panel is then left out of both _silPanels and the layout.
		_existingCompPanel = new ExistingCompPanel();
		_silPanels.add(_existingCompPanel);
		_identificationPanel = new IdentificationPanel(getInstruments(), this);
		_silPanels.add(_identificationPanel);
		_cfgPanel = createConfigPanel();
		_silPanels.add(_cfgPanel);

		_testPanel = createTestPanel();
		if(_testPanel != null) {
			_silPanels.add(_testPanel);
		}

		_cfgAdvancedPanel = createConfigAdvancedPanel();
		if(_cfgAdvancedPanel != null) {
			_silPanels.add(_cfgAdvancedPanel);
		}

		_advancedPartialTestsPanel = createTestPartialPanel();
		if(_advancedPartialTestsPanel != null) {
			_silPanels.add(_advancedPartialTestsPanel);
		}


	}

	@Override
	public void doCreate() {
		initPanel();

		// LEFT - CONF
		final CvtJPanel cItemsLeft = new CvtJPanel();
		cItemsLeft.setMinimumSize(new Dimension(400, 400));
		int line = 0;
		cItemsLeft.add(_existingCompPanel, new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100f, 0f));
		line++;
		cItemsLeft.add(_identificationPanel, new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100f, 0f));
		line++;
		cItemsLeft.add(_cfgPanel, new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100f, 0f));
		line++;
		// An empty filler weighted on both axes takes the spare space, so the panels above stay
		// packed at the top.
		cItemsLeft.add(new CvtJPanel(), new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0).setWeight(100f, 100f));

		// RIGHT - TESTS
		final CvtJPanel cItemsRight = new CvtJPanel();
		line = 0;

		if(_testPanel != null) {
			cItemsRight.add(_testPanel, new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100f, 0f));
			line++;
		}
		if(_cfgAdvancedPanel != null) {
			cItemsRight.add(_cfgAdvancedPanel, new GBC(0, line).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100f, 0f));
			line++;
		}
		if(_advancedPartialTestsPanel != null) {
			cItemsRight.add(_advancedPartialTestsPanel, new GBC(0, line).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100f, 0f));
			line++;
		}

		// The same filler for the right column, placed on the first row after the optional panels.
		cItemsRight.add(new CvtJPanel(), new GBC(0, line).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0).setWeight(100f, 100f));

		// Two equal-weight columns: configuration on the left and test panels on the right.
		add(cItemsLeft, new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100f, 100f));
		add(cItemsRight, new GBC(1, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100f, 100f).setInsets(0, 0, 0, 5));
	}

	protected void refreshListOfBrotherAndCousin() {
		_identificationPanel.refreshListOfBrotherAndCousin();
		_existingCompPanel.refreshListOfBrotherAndCousin();
	}
}

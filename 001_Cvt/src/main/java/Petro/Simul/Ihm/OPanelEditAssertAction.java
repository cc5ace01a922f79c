/*
 * Edits an assertion either as a condition set or as a code expression, each on its own tab. The
 * tab selected when values are read back decides which form is kept, and the other is set to null.
 */
package Petro.Simul.Ihm;

import Petri12.SimulLog.UI.Actions.PanelEditAssertAction;
import Petri12.Tables.QPanelEditCode;

import Petro.Box.OPanelEditConditions;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OPanelEditAssertAction extends PanelEditAssertAction {
	private JTabbedPane _tabbedPanel;

	private OPanelEditConditions _condPanel;

	/** conditionSet de sortie */
	public OConditionSet condSet;

	public OPanelEditAssertAction() {
		super();
	}

	@Override
	public void doCreate() {
		JPanel descPanel = createDescPanel();

		_msgIn = new QPanelEditCode(2);
		// police fixe
		_msgIn.setFont(new Font("Monospaced", Font.PLAIN, 12));
		_msgIn.doCreate();

		_condPanel = new OPanelEditConditions();

		_tabbedPanel = new CvtJTabbedPane();
		_tabbedPanel.add(ResPetro.getString("DLG_VARS_CONDITION"), _condPanel);
		_tabbedPanel.add(ResPetro.getString("DLG_SIMUL_ASSSERT_EXPRESSION"), _msgIn);

		add(descPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 50));
		add(_tabbedPanel, new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();

		// condSet is read here to seed the condition editor, so callers set it before this runs.
		_condPanel.init(mng, log, condSet, cmds, true);

		// Opens on the expression tab only when assertion text exists; null or blank opens the
		// conditions tab.
		_tabbedPanel.setSelectedIndex(assertion == null || assertion.isBlank() ? 0 : 1);

		packParentBox();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		desc = _ctrlDesc.getText();

		// Index 1 is the expression tab, matching the order the tabs were added in doCreate.
		if (_tabbedPanel.getSelectedIndex() == 1) {
			// msg
			_msgIn.copyFromCtrl();
			assertion = _msgIn.getText();
			condSet = null;
		} else {
			// condition
			condSet = _condPanel.getOConditionSet();

			assertion = null;
		}
	}
}

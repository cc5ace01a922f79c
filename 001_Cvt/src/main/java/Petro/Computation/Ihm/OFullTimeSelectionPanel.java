/*
 * Restricts the Moca time selection to the effective T+ time: the time input is replaced by a
 * fixed label, and applying adds a command that resets the Moca TimesType option to 0.
 */
package Petro.Computation.Ihm;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;

import Moca.MocaFullTimeSelectionPanel;
import Moca.Res.ResMoca;

import Petro.Res.ResPetro;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class OFullTimeSelectionPanel extends MocaFullTimeSelectionPanel {
	public OFullTimeSelectionPanel() {
	}
	@Override
	protected JComponent createTimeComp() {
		JLabel lbl = new JLabel(ResMoca.getString("DLG_DATABOX_EFFETIVE_T_PLUS"));
		lbl.setToolTipText(ResPetro.getString("DLG_EDIT_COMPUTATION_ONLY_TPLUS_TOOLTIP"));
		return lbl;
	}

	@Override
	protected void addCommands(CmdArray cmds) {
		super.addCommands(cmds);
		// No command is added when the option is already 0, so an unchanged setting produces no
		// change.
		if(_doc.getDocOptions().getLongProperty("Moca", "TimesType") != 0L) {
			CmdChgOptionTools chgType = new CmdChgOptionTools(_doc, _doc.getDocOptions(), "Moca", "TimesType", 0L);
			cmds.add(chgType);
		}
	}
}

/*
 * Shared base for the channel configuration panels, which subclasses parameterise with a part ID
 * and resource keys. It narrows the edited variable to SChanel and takes the maximum son count
 * from SChanel for that part. It supplies a remove action and creates sons through commands that
 * are executed at once. Removal goes onto the document's undo stack, while creation commands go
 * into a caller-supplied CmdArray.
 */
package SIL.Ihm.SArch.SChanel;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Cmd.SCmdRemoveChanel;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Ihm.SArch.ExistingChanelPanel;
import SIL.Ihm.SArch.SVarWithSonConfigPanel;

import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class SChanelPanel extends SVarWithSonConfigPanel {

	protected SChanelPanel(Appl appl, SPart.PartID partID, String numberTxt, String cfgBetaTxt,
			String cfgBetaTooltip) {
		// Every channel panel shares the "DLG_ARCH_CFG_CONFIG_OF" label key and gets its own
		// ExistingChanelPanel.
		super(appl, partID, numberTxt,
				"DLG_ARCH_CFG_CONFIG_OF", cfgBetaTxt, cfgBetaTooltip, new ExistingChanelPanel());
	}
	@Override
	protected int getMaxSonsNumber() {
		return SChanel.getMaxSonsNumber(partID);
	}

	@Override public SChanel getBDDVAriable() {
		return (SChanel) super.getBDDVAriable();
	}

	@Override
	public LogSILBDDVariable getSelection() {
		return getBDDVAriable();
	}

	@Override public GrifAbstractAction getRemoveAction() {
		GrifAbstractAction action = new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override public void actionPerformed(ActionEvent e) {
				SChanel chanel = getBDDVAriable();
				if (chanel == null) return;
				if (chanel.getParent() == null)
					return;
				List<? extends LogSILBDDVariable> sons = chanel.getParent().getSons(false);
				// A part keeps at least one channel: with a single son the action does nothing,
				// and with more the user must confirm first.
				if (sons != null && sons.size() > 1) {
					// confirm user action
					int option = CvtOptionPane
						.showConfirmDialog(SChanelPanel.this.getParent(),
								ResCvt.msgFormat("DLG_CONFIRM_REMOVE_CHANEL",
												chanel.getUserUnderstandableName()),
								ResCvt.getString("GLOBAL_INFORMATION"),
						JOptionPane.YES_NO_OPTION);
					// Any answer other than YES, including closing the dialog, cancels the
					// removal.
					if (option != JOptionPane.YES_OPTION)
						return;

					SCmdRemoveChanel cmd = new SCmdRemoveChanel(_doc, chanel);
					// firstdo applies the removal immediately; registering the command afterwards
					// lets the user undo it.
					cmd.firstdo();
					_doc.addCommandUndo(cmd);
				}
			}
		};
		SChanel chanel = getBDDVAriable();
		// only removable when the parent keeps at least one other chanel
		action.setEnabled(chanel != null && chanel.getParent().getSons(false).size() > 1);
		return action;
	}

	@Override protected LogSILBDDVariable createSon(CmdArray cmds, int idx) {
		return createSon(_doc, cmds, getBDDVAriable(),partID ,idx);
	}
	/**
	 * Static so that callers without a panel can create a component; the command is executed and
	 * appended to cmds, not to the undo stack, leaving its registration to the caller.
	 */
	public static LogSILBDDVariable createSon(Document doc, CmdArray cmds, SChanel parent, SPart.PartID partid , int idxInChanel) {
		SCmdCreateComponent cmd = new SCmdCreateComponent(doc, partid, parent, idxInChanel);
		cmd.firstdo();
		cmds.add(cmd);
		return cmd.getCreatedLog();
	}
}

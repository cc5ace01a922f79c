package Wind.Ui.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.WLogWTG;
import Wind.Ui.Tables.WPanelEditWTG;

import javax.swing.RowFilter;

/**
 * Lists and creates WLogWTG logicals whose "template" reference is the current logical. The table
 * filter compares that reference by identity. createLog creates a logical and then attaches it
 * through CmdAttachLogToTemplate, using the fixed "Logicals" property and the "template" link.
 * Both commands come back as one array, and no form dialog follows creation.
 */
public class WTGTemplateLogSetModifier extends WPanelLogModifier {

	@Override
	public String getProperty() {
		return "Logicals";
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers() {

		return new WPanelEditWTG(Appl.getAppl()) {

			@Override
			protected void createCtrlLog() {
				super.createCtrlLog();

				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
					@Override
					public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
						WLogWTG log = (WLogWTG) entry.getModel().getLogical(entry.getIdentifier());

						// Identity comparison: a row passes only when its referenced logical is
						// the very same object as _log.
						return log.getLogicalUsed("template") == _log;
					}
				});
			}

			@Override
			public Command createLog(Document doc, Logical log) {
				CmdArray cmds = new CmdArray(doc);

				CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
				cmd.firstdo();
				cmds.add(cmd);
				Logical wtg = cmd.getLogical();
				// Links the new logical both under "Logicals" on the template and through its own
				// "template" reference, which is what the row filter reads.
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, _log, getProperty(), wtg, "template");
				cmdAttachLogToTemplate.firstdo();
				cmds.add(cmdAttachLogToTemplate);
				return cmds;
			}
		};
	}
}

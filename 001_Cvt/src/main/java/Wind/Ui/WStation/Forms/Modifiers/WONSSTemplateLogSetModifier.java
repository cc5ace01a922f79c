/*
 * Builds the ONSS counterpart of the template panel: rows are filtered to logicals whose
 * "template" link is the edited `_log`. Creating a row runs two commands in order, create then
 * attach, and returns them as one `CmdArray`. The attach step depends on the logical produced by
 * the create step, so that order must be kept.
 */
package Wind.Ui.WStation.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.WLogONSS;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WStation.Tables.WPanelEditONSS;

import javax.swing.RowFilter;

public class WONSSTemplateLogSetModifier extends  WPanelLogModifier {

	@Override
	public String getProperty() {
		return "Logicals";
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers() {

		return new WPanelEditONSS(Appl.getAppl()) {

			@Override
			protected void createCtrlLog() {
				super.createCtrlLog();
				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
					@Override
					public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
						WLogONSS log = (WLogONSS) entry.getModel().getLogical(entry.getIdentifier());
						// Compares by reference, so a row with a different or missing template
						// link is hidden.
						return log.getLogicalUsed("template") == WONSSTemplateLogSetModifier.this._log;
					}
				});
			}


			@Override
			public Command createLog(Document doc, Logical log) {
				CmdArray cmds = new CmdArray(doc);
				CmdCreateLogForm cmd = new CmdCreateLogForm(doc,log);
				// Executing now is required because `getLogical` is read right after to feed the
				// attach command.
				cmd.firstdo();
				cmds.add(cmd);

				Logical onss = cmd.getLogical();

				// Attaches the new ONSS logical under the template's "Logicals" property, with
				// "template" as the link name the filter checks.
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc,WONSSTemplateLogSetModifier.this._log,WONSSTemplateLogSetModifier.this.getProperty(),onss,"template");
				cmdAttachLogToTemplate.firstdo();
				cmds.add(cmdAttachLogToTemplate);

				return cmds;
			}
		};
	}

}

/*
 * Builds the panel listing the logicals attached to one OFSS template logical, the `_log` being
 * edited. The inner `WPanelEditOFSS` table shows only rows whose "template" link is that logical.
 * Each new row is made by one composite command that creates the logical and then attaches it to
 * the template. `createCtrlLog` adds the filter after the base control is built. `createLog` must
 * run creation first so the attach step has a logical to link.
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
import Wind.Log.WLogOFSS;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WStation.Tables.WPanelEditOFSS;

import javax.swing.RowFilter;

/**
 * Panel pour les collections de logique attachés à un logique de modèle OFSS
 */
public class WOFSSTemplateLogSetModifier extends  WPanelLogModifier  {

	@Override
	public String getProperty() {
		return "Logicals";
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers() {

		return new WPanelEditOFSS(Appl.getAppl()) {

			@Override
			protected void createCtrlLog() {
				super.createCtrlLog();
				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
					@Override
					public boolean include(RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry) {
						WLogOFSS log = (WLogOFSS) entry.getModel().getLogical(entry.getIdentifier());
						// Identity comparison: a row passes only if its "template" link is this
						// exact logical instance.
						return log.getLogicalUsed("template") == WOFSSTemplateLogSetModifier.this._log;
					}
				});
			}


			@Override
			public Command createLog(Document doc, Logical log) {
				CmdArray cmds = new CmdArray(doc);
				CmdCreateLogForm cmd = new CmdCreateLogForm(doc,log);
				// `firstdo` executes the creation now, so `getLogical` below returns the new
				// logical; the `CmdArray` is returned as a single `Command` holding both executed
				// steps.
				cmd.firstdo();
				cmds.add(cmd);

				Logical ofss = cmd.getLogical();

				// Links the new logical to the template's "Logicals" property, using the
				// "template" name that the row filter reads back.
				CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc,WOFSSTemplateLogSetModifier.this._log,WOFSSTemplateLogSetModifier.this.getProperty(),ofss,"template");
				cmdAttachLogToTemplate.firstdo();
				cmds.add(cmdAttachLogToTemplate);

				return cmds;
			}
		};
	}



}

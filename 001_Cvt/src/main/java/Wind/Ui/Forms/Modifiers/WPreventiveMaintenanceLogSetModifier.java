/*
 * Edits the preventive-maintenance logicals attached to one property of the current logical,
 * inside the WPanelLogModifier table. Rows are filtered to logicals whose parent user for this
 * property is the current logical. Creating a row runs creation, attachment to the property and a
 * form dialog into one command array. Cancelling the dialog rolls back that whole array.
 */
package Wind.Ui.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdEditLogForm;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Ui.Tables.WPanelEditPreventiveMaintenance;

import java.util.List;

import javax.swing.RowFilter;

public class WPreventiveMaintenanceLogSetModifier extends WPanelLogModifier {

	/**
	 * Property name on the current logical that holds the set; read through getProperty by the
	 * filters and the attach command.
	 */
	private final String property;

	public WPreventiveMaintenanceLogSetModifier(String property) {
		this.property = property;
	}

	@Override
	public String getProperty() {
		return property;
	}

	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers() {

		return new WPanelEditPreventiveMaintenance(Appl.getAppl()) {

			@Override
			protected void createCtrlLog() {
				super.createCtrlLog();

				getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
					@Override
					public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
						// The cast assumes the model holds only WLogPreventiveMaintenance rows; a
						// null current logical lets every row through.
						WLogPreventiveMaintenance log = (WLogPreventiveMaintenance) entry.getModel().getLogical(entry.getIdentifier());

						return _log == null
								|| log.hasParentUser(_log, getProperty());
					}
				});
			}

			@Override
			public Command createLog(Document doc, Logical log) {
				CmdArray cmds = new CmdArray(doc);

				CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
				cmd.firstdo();
				cmds.add(cmd);
				Logical pm = cmd.getLogical();

				//on rattache ce Logical à la propriété
				List<Logical> logs = LogSetUtils.getLogChildren(_log, getProperty());
				// The property is replaced by the old children plus the new logical, wrapped as
				// unattached FormatLogicals owned by the current logical.
				logs.add(pm);
				FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, _log);
				CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(doc, _log, getProperty(), fl);
				cmdAttach.firstdo();
				cmds.add(cmdAttach);

				CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
				cmdEditLogForm.setDisplayFormAsDialog(true);
				cmdEditLogForm.firstdo();
				// A cancelled dialog undoes the commands already run, and null signals that
				// nothing was created.
				if (cmdEditLogForm.isCanceled()) {
					cmds.undo();
					return null;
				} else {
					cmds.add(cmdEditLogForm);
				}

				return cmds;

			}
		};
	}

}

/*
 * Adds a table-based editor that shows and creates spare-part logicals under one named property of
 * the logical being edited. The anonymous table panel narrows its rows to children of that
 * logical, and its create action chains three commands into one undoable group. The group creates
 * the entry, links it to the property, then opens an edit dialog, and cancelling rolls the group
 * back.
 */
package Wind.Ui.WBoat.Forms.Modifiers;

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
import Wind.Log.Resource.WLogSparePart;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WBoat.Tables.WPanelEditStockPart;

import java.util.List;

import javax.swing.RowFilter;

public class WStockPartLogSetModifier extends WPanelLogModifier
{
	/**
	 * Name of the property on the edited logical whose children this modifier lists and extends;
	 * it is also what getProperty reports.
	 */
	private final String property;
	public WStockPartLogSetModifier(String property)
	{
		this.property=property;
	}
	
	@Override
	public String getProperty()
	{
		return property;
	}
	
	@Override
	protected PanelEditLogWithUsers createPanelEditLogWithUsers()
	{

		return new WPanelEditStockPart(Appl.getAppl())
		{

			@Override
			protected void createCtrlLog()
			{
				super.createCtrlLog();
				// With no edited logical set, every row is shown; otherwise a row stays only if
				// its spare part has the edited logical as parent through this property.
				getTable().setDevRowFilter(new RowFilter<ModelTableLog,Integer>() {

					@Override
					public boolean include(javax.swing.RowFilter.Entry<? extends ModelTableLog, ? extends Integer> entry)
					{
						// The cast assumes every row in this table's model holds a WLogSparePart.
						WLogSparePart log=(WLogSparePart)entry.getModel().getLogical(entry.getIdentifier());
						return WStockPartLogSetModifier.this._log==null
								|| log.hasParentUser(WStockPartLogSetModifier.this._log, WStockPartLogSetModifier.this.getProperty());
					}
				});
			}

			@Override
			public Command createLog(Document doc, Logical log)
			{
				// Each command is run with firstdo before being added, so the group holds steps
				// that have already taken effect and can be undone together.
				CmdArray cmds=new CmdArray(doc);
				CmdCreateLogForm cmd=new CmdCreateLogForm(doc, log);
				cmd.firstdo();
				cmds.add(cmd);
				Logical sp=cmd.getLogical();
				// The property's current children plus the new entry form the list handed to
				// FormatLogicals, so the new entry joins the existing ones rather than replacing
				// them.
				List<Logical> logs=LogSetUtils.getLogChildren(WStockPartLogSetModifier.this._log, WStockPartLogSetModifier.this.getProperty());
				logs.add(sp);
				FormatLogicals fl=FormatLogicals.createUnAttachedFormatLogicals(logs, WStockPartLogSetModifier.this._log);
				CmdLogModifierFormatLogical cmdAttach=new CmdLogModifierFormatLogical(doc, WStockPartLogSetModifier.this._log, WStockPartLogSetModifier.this.getProperty(), fl);
				cmdAttach.firstdo();
				cmds.add(cmdAttach);
				
				CmdEditLogForm cmdEditLogForm = new CmdEditLogForm(doc, log);
				cmdEditLogForm.setDisplayFormAsDialog(true);
				cmdEditLogForm.firstdo();
				// On cancel, undoing the group reverses the linking and the creation already done,
				// and returning null reports that nothing was created.
				if (cmdEditLogForm.isCanceled())
				{
					cmds.undo();
					return null;
				}
				cmds.add(cmdEditLogForm);
				
				
				return cmds;
			}
		};
	}
	
	

}

/*
 * Base for the single hidden "Args" column of tab logicals, whose value is a list of
 * FormatLogicals. An edit becomes a tab-define command built by the subclass in getCmdTabDefine,
 * with any commands the shared editor helper holds for the edited list attached. Cells locked by a
 * plugin are read-only. Text such as "[a, b]" converts back into a list.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Petri.Doc.PLogTab;
import Petri.Res.ResPetri;

import Petri12.Cmd.QCmdTabAbstractDefine;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public abstract class PModelTableArgsDelegate extends ModelTableLogDelegate
{
	public PModelTableArgsDelegate(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel);
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public String getColumnName(int column)
	{
		return ResPetri.getString("DLG_TABS_VALUES"); //$NON-NLS-1$
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int column)
	{
		// The value is the raw list stored under "Args", so renderers and editors receive a List.
		return List.class;
	}

	@Override
	public int getColPreferedSize(int col)
	{
		return 80;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		return log.getProperty("Args"); //$NON-NLS-1$
	}

	@Override
	public boolean isCellEditable(int r, int c)
	{
		Logical log = getLogical(r);

		// Only logicals that implement plugin locking can refuse editing; every other logical is
		// editable.
		if ( log instanceof WithPluginDefine )
		{
			return !((WithPluginDefine) log).isLockedByPlugin("Args"); //$NON-NLS-1$
		}

		return true;
	}

	@Override
	public boolean isVisible(int column)
	{
		// The column is hidden from display, yet column 0 is still offered for batch modification.
		return false;
	}
	
	@Override
	public int[] getBatchMofiableColumns()
	{
		return new int[] { 0 };
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException
	{
		assert item instanceof List;

		Document doc = getDoc();
		@SuppressWarnings("unchecked")
		List<FormatLogicals> args = (List<FormatLogicals>) item;

		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
		// log must be a PLogTab; the cast fails otherwise.
		QCmdTabAbstractDefine cmd = getCmdTabDefine(doc, ((PLogTab) log), args);
		// External commands are attached only when the helper returned a non-empty array; a null
		// array or zero commands leave the command as built.
		if ( cmds != null && cmds.sizeOfCmds() > 0 )
		{
			cmd.setExternalsCommands(cmds);
		}

		return cmd;
	}

	protected abstract QCmdTabAbstractDefine getCmdTabDefine(Document doc, PLogTab log, List<FormatLogicals> args);
	
	@Override
	public String getProperty(int columnIndex)
	{
		// Every column index reports the "Args" property.
		return "Args"; //$NON-NLS-1$
	}

	@Override
	public int getColumnIdxForProp(String prop)
	{
		// Every property maps to column 0, since the delegate has a single column.
		return 0;
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// The outer characters are dropped and the rest is split on comma plus space, matching the
		// form of List.toString, so "[a, b]" yields FormatLogicals for "a" and "b". "[]" yields
		// one entry built from the empty string, and a name containing ", " is split in two.
		String[] args = value.substring(1, value.length() - 1).split(", ");
		List<FormatLogicals> fls = new ArrayList<>();
		for(int i = 0; i < args.length; i++)
		{
			fls.add(new FormatLogicals(args[i]));
		}
		
		return fls;
	}
}

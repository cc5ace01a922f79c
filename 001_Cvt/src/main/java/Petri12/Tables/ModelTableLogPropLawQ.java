/*
 * Table column delegate for a law-valued property of a logical, tied to one law type, delay or
 * fire. Cells show the logical's law through a law renderer and are edited through a cell editor
 * set to the same type. An edit becomes a parameter-compiling command that also carries the
 * commands the shared editor helper returns for the edited law.
 */
package Petri12.Tables;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Law.Law;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtLawTableCellRenderer;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.MoK12Manager;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropLawQ extends ModelTableLogProp
{
	/**
	 * These values equal those of Moca12TableCellEditorForTableLog, which lets _type pass straight
	 * to its setType.
	 */
	public static final int DELAYLAW = 5;
	public static final int FIRELAW = 6;

	private final int _type;

	public ModelTableLogPropLawQ(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, int lawType)
	{
		super(baseTableModel, columnKeyName, logPropKey);
		_type = lawType;
	}

	public ModelTableLogPropLawQ(ModelTableLogAbstract baseTableModel, LogPropDefine define, int lawType)
	{
		super(baseTableModel, define);
		_type = lawType;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Class getColumnClass(int column)
	{
		return Law.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		// Reads the law stored under this column's property key; getLogical must return a logical
		// for the row.
		return log.getLawProperty(_logPropKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		CmdLogModifierLawQParamCompiler cmd = new CmdLogModifierLawQParamCompiler(getDoc(), log, _logPropKey, _type, (Law) item);
		// The commands that the shared helper returns for this same law object are attached to the
		// command as its external commands.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
		cmd.setExternalCommands(cmds);
		return cmd;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		// A new editor is made on each call and given this column's type, so it opens the matching
		// law manager.
		Moca12TableCellEditorForTableLog editor = new Moca12TableCellEditorForTableLog(this);
		editor.setType(_type);
		return editor;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
	{
		return new CvtLawTableCellRenderer(this);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// The text is parsed by MoK12Manager; the expected class and the cell position are not
		// used.
		return MoK12Manager.convertString(value);
	}
}

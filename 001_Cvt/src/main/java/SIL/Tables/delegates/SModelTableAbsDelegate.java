/*
 * Shared base for table delegates whose rows are SLogComponent logicals. getValueAt reads the
 * column's property from the row's logical, turning FormatLogicals into formatted text and CvtBool
 * into a boolean. A cell is editable only when its component is neither identical to another
 * component nor locked, and the subclass's isCellEditableExt also agrees; hideIfDisable reuses the
 * same tests. Static factories build the modifier commands for expressions, instrument parameters
 * and laws, plus cell editors for time units and for expressions with completion.
 */
package SIL.Tables.delegates;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import SIL.ActuatorsType;
import SIL.BDD.BDDTableModel;
import SIL.Cmd.SCmdLogModifierInstrumentParameter;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Res.ResSIL;
import SIL.SensorsType;
import SIL.SolverType;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.Collection;

import javax.swing.table.TableCellEditor;

public abstract  class SModelTableAbsDelegate extends ModelTableLogDelegate implements BDDTableModel
{

	
	public SModelTableAbsDelegate(ModelTableLogAbstract baseTableModel)
	{
		super(baseTableModel);
	}
	
	protected static final String formatWithUnit(String lbl)
	{
		// Appends the localized unit text after one space, so a label "Delay" becomes "Delay "
		// followed by that unit text.
		return  lbl + " " + ResSIL.getString("TABLEMODEL_UNIT");
	}
	
	protected static final CmdLogModifier createExprModifier(Document doc,
															 Logical log, 
															 Object value,
															 String prop,
															 Interval interval)
	{
		// The value is turned into text with String.valueOf, so a null value becomes the text
		// "null" before it is parsed into FormatLogicals.
		FormatLogicals nFL = new FormatLogicals(String.valueOf(value));
		CmdLogModifierFormatLogical cmd =
				new CmdLogModifierFormatLogical(doc, log, prop, nFL);
		cmd.setModeCheckInterval(interval);
		return cmd;
	}
	
	protected static final CmdLogModifier createParamModifier(Document doc,
			 													 Logical log, 
			 													 Object value,
			 													 String prop,
			 													 Interval interval)
	{
		FormatLogicals nFL = new FormatLogicals(String.valueOf(value));
		// This is the same as createExprModifier except for the command class, which is the
		// instrument-parameter modifier.
		SCmdLogModifierInstrumentParameter cmd = new SCmdLogModifierInstrumentParameter(doc, log, prop, nFL);
		cmd.setModeCheckInterval(interval);
		return cmd;
	}

	
	protected static final CmdLogModifier createLawModifier(Document doc,
															Logical log,
															Law value,
															String propName)
	{
		CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(doc, log, propName, value);
		// The commands that TableCellEditorHelper holds for this law value are attached to the law
		// modifier.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(value);	
		cmd.setExternalCommands(cmds);
		return cmd;
	}
	
	protected static final CmdLogModifier createLawModifier(Document doc,
															Logical log,
															Law value)
	{
		// A shorthand that targets the property named "Law".
		return createLawModifier(doc, log, value, "Law");
	}
	
	protected final  TableCellEditor createUnitCombo()
	{
		return ModelTableLogUtils.createEnumCombo(TimeUnit.getUsualUnits());
	}
	
	
	protected static final TableCellEditor createExprEditor(final DataManager dataManager)
	{
		return new CvtStringCellEditorWithCompletion()
		{
			@Override
			public Collection<Object> getCompletionList()
			{
				// With a null dataManager, the completion list is null instead of throwing.
				if(dataManager != null)
				{
					return dataManager.getCompletionList();
				}
				return null;
			}
		};
	}
	
	protected static EnumWithDesc[] getTypeInstru(SLogComponent comp)
	{
		// Returns null for component kinds not listed below, and both actuator kinds share
		// ActuatorsType.
		EnumWithDesc[] items = null;
		if( comp instanceof SLogComponentSensor )
		{
			items = SensorsType.values();
		}
		else if( comp instanceof SLogComponentPrimActuator)
		{
			items = ActuatorsType.values();
		}
		else if( comp instanceof SLogComponentSecActuator )
		{
			items = ActuatorsType.values();
		}
		else if( comp instanceof SLogComponentSolver )
		{
			items = SolverType.values();
		}
		return items;
	}
	
	@Override
	public final boolean isRowBDD(int modelrow)
	{
		// No row in these tables is ever treated as a BDD row.
		return false;
	}
	
	protected final Object getValueFromUnit(SLogComponent comp, String prop, String propUnit)
	{
		// If the value property holds at least one logical, the unit is hidden and null is
		// returned; otherwise the raw unit property is returned. For example, a property whose
		// FormatLogicals has one logical yields null.
		FormatLogicals propFL = comp.getFLProperty(prop);
		if( propFL != null && propFL.getLogicals() != null && !propFL.getLogicals().isEmpty() )
		{
			return null;
		}
		return comp.getProperty(propUnit);
	}
	

	
	protected final boolean isCellEditableFromUnit(SLogComponent comp, String propVal)
	{
		
		FormatLogicals fl = comp.getFLProperty(propVal);
		// This mirrors getValueFromUnit: the unit cell is editable exactly when getValueFromUnit
		// would return the unit.
		return (fl == null  || fl.getLogicals() == null || fl.getLogicals().isEmpty());
	}

	
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		String prop = getProperty(columnIndex);
		Logical log = getLogical(rowIndex);
		// An unknown column or a missing row gives an empty cell.
		if( prop == null || log == null )
		{
			return null;
		}
		
		Object obj = log.getProperty(prop);
		
		if( obj instanceof FormatLogicals  )
		{
			return ((FormatLogicals)obj).getFormatedText();
		}
		else  if(obj instanceof CvtBool)
		{
			return ((CvtBool)obj).Bool();
		}else{
			return obj;
		}
		
	
	}
	


	
	@Override
	abstract public String getProperty(int columnIndex);
	

	/**
	 * A cell is editable when its component is editable and the column allows it.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return isComponentEditable(rowIndex)
				&& isCellEditableExt(rowIndex, columnIndex);
	}
	
	
	@Override
	public boolean hideIfDisable(int row, int column)
	{
		// A cell is hidden when its row is identical to another component or its column is not
		// editable, so locked rows are still shown, only disabled.
		return isIdenticalToComp(row)
				|| !isCellEditableExt(row, column);
	}
	
	
	
	public boolean isComponentEditable(int row)
	{	
		return !isIdenticalToComp(row)
				&& !isBDDLocked(row);
	}
	

		
	public boolean isIdenticalToComp(int rowIndex)
	{
		// The cast assumes every row holds an SLogComponent; a null row counts as not identical.
		SLogComponent log = (SLogComponent)getLogical(rowIndex);
		return log != null  && log.getIdenticalTo() != null;
	}
	
	public boolean isBDDLocked(int rowIndex)
	{
		SLogComponent log = (SLogComponent)getLogical(rowIndex);
		// A row counts as locked when its boolean property "Lock" is true.
		return log != null  && log.getBoolProperty("Lock");
	}



	
	/**
	 * Subclasses decide column-level editability here, and the result is combined with the
	 * component-level checks above.
	 */
	abstract protected boolean isCellEditableExt(int rowIndex, int columnIndex);

	
}

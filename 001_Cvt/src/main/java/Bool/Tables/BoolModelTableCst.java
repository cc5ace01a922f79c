/*
 * Builds the constants table model for boolean trees by adding, on top of the base columns, a unit
 * column, an uncertainty activation flag, a law uncertainty delegate, a macro parameter flag,
 * attribute value columns and plugin columns. The "UncertActivate" property ties several of these
 * together. When it is set, the value cell is locked and the macro flag becomes editable; when it
 * is clear, the reverse holds. Value edits go through an anonymous value delegate that turns the
 * typed text into either a numeric initialisation command or a variable definition. Plugin column
 * groups are kept here and queried through PluginModelDelegateUtils.
 */
package Bool.Tables;

import Bool.Tables.Delegates.ModelTableLogLawUncertaintyDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierPropInitAndDefine;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Document;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Logical.Utils.VarUtils;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropUnit;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;
import Cvt.TableLog.ModelTableCst;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.List;
import java.util.Map;

/**
 * Modèle de table des constantes pour les arbres booléens. Ajoute les colonnes
 * d'unité, d'incertitude et de paramètre macro
 */
public class BoolModelTableCst extends ModelTableCst implements PluginModelDelegateUtils.ModelTableLogWithPlugins 
{	
	/**
	 * Constructeur avec appli
	 * @param appl
	 */
	public BoolModelTableCst(Appl appl) 
	{
		super(appl);
	}
	
	@Override
	protected void addDelegates() 
	{
		super.addDelegates();
		// The unit delegate is registered under KEY_PROP_UNIT so that getUnitIdx can find it again
		// by that key.
		addDelegate(KEY_PROP_UNIT, new ModelTableLogPropUnit(this));
		// This flag is stored in the "UncertActivate" property, and its value drives the
		// editability of both the macro column and the value column.
		addDelegate(new ModelTableLogPropCvtBool(this, 
				"DLG_PARAM_UNCERTAINTY_ACTIVATE", 
				"DLG_PARAM_UNCERTAINTY_ACTIVATE_TOOTIP", 
				"UncertActivate").setBatchable(true));

		addDelegate(new ModelTableLogLawUncertaintyDelegate(this));

		addDelegate(new ModelTableLogPropCvtBool(this, 
				"DLG_PARAM_UNCERTAINTY_MACRO", 
				"DLG_PARAM_UNCERTAINTY_MACRO_TOOTIP", 
				"MacroParam")
		{
			@Override
			public boolean isCellEditable(int r, int c) 
			{
				// The macro flag can only be edited on rows whose uncertainty is active, so a
				// macro parameter cannot be set while uncertainty is off.
				return getLogical(r).isBoolProperty("UncertActivate");
			}
		}.setBatchable(true));

		addDelegate(new ModelTableAttValuesDelegate(this));
		// Plugin columns are appended after every built-in delegate, so their model indexes start
		// after all the columns registered above.
		PluginModelDelegateUtils.addPluginModels(this);
	}
	
	//---------------------------------------------------------------------------------
	// interface ModelTableLogWithPlugins
	//---------------------------------------------------------------------------------
	
	@Override
	public void setGroups(Map<String, List<String>> groups) 
	{
		// Keeps the map reference as given. It stays null until this is called, and the grouping
		// helpers read it back through getGroups.
		_groups = groups;
	}

	@Override
	public Map<String, List<String>> getGroups() 
	{
		return _groups;
	}

	@Override
	public boolean isGrouped(int modelColIdx)
	{
		return PluginModelDelegateUtils.isGrouped(this, modelColIdx);
	}

	@Override
	public String getGroupKey(int modelColIdx)
	{
		return PluginModelDelegateUtils.getGroupKey(this, modelColIdx);
	}

	@Override
	public String getGroupName(String groupKey)
	{
		return PluginModelDelegateUtils.getGroupName(this, groupKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getUnitIdx()
	{
		// Looks up the unit delegate by its key and returns the model column index where that
		// delegate's columns begin.
		ModelTableLogDelegateInterface delagate = getDelegate(KEY_PROP_UNIT);
		return getDelegateStartingIdx(delagate);
	}
	
	//---------------------------------------------------------------------------------
	// valeur non modifiable si l'incertitude est activée
	//---------------------------------------------------------------------------------
	
	@Override
	protected boolean isValueCanBeEditable(int r) 
	{
		// The cast assumes every row of this model holds a LogCst. A row of any other class would
		// throw a ClassCastException.
		LogCst log = (LogCst) getLogical(r);
		// The value is locked when the base rule forbids editing or when uncertainty is active for
		// this row.
		return super.isValueCanBeEditable(r) && !log.getBoolProperty("UncertActivate");
	}

	@Override
	protected ModelTableLogPropValue getTableModelLogValue() 
	{
		return 
			new ModelTableLogPropValue(this)
			{
				@Override
				public boolean isCellEditable(int r, int c)
				{
					// Delegates to the outer model so that the uncertainty lock above also applies
					// to this column.
					return BoolModelTableCst.this.isValueCanBeEditable(r);
				}

				@Override
				public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException 
				{
					assert _dataManager != null;
					Document doc = _appl.getDocument();
					// Only the delegate's first column produces a command. Any other column
					// returns null.
					if (c == 0)
					{
						String txt = item.toString();
						try 
						{
							// If the text parses as a number, for example "0.5", the constant is
							// initialised directly to that value as a CvtFloat.
							CvtNumber val= CvtNumber.createNumber(item.toString());
							return new CmdLogModifierPropInitAndDefine(doc, log, new CvtFloat(val.Float()), false);
						} 
						catch (NumberFormatException error) 
						{
							// Otherwise the text is treated as an expression. It is checked
							// against the document first, then stored through a variable
							// definition command on the row's "Define" property.
							VarUtils.verifyAndEvaluate(doc, txt, false);
							return new CmdVarDefine(doc, log, log.getFLProperty("Define"), txt);
						}
					}
					return null;
				}
			};
	}

	/**
	 * Plugin column groups. This is null until setGroups is called.
	 */
	private Map<String, List<String>> _groups;
	private static final String KEY_PROP_UNIT = "PropUnit";
}

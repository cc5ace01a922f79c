/*
 * Decides which unit to show next to a parameter's text, and whether the user may pick it from a
 * combo box or only sees it as a fixed label. init must run first, because the data manager,
 * logical, law manager, parser type and command array it stores drive every later decision. For
 * non-numeric text, updateUnit checks the syntax, compiles the text into a FormatLogicals and asks
 * ParamNamed.getUnit for the unit and a lock flag. The chosen unit is pushed to both widgets
 * before displayUnitCombo picks which one is visible.
 */
package Cvt.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Math.CvtUnit;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ParamUnitUpdater 
{
	private Logical _log;
	private DataManager _dataManager;
	private LawManager _lawManager;
	private int _parserType;
	private boolean _moduleWithUnit = true;
	private CmdArray _cmds;

	public void init(Logical log, DataManager dataMng, LawManager lawManager, int parserType, boolean moduleWithUnit, CmdArray cmds)
	{
		_log = log;
		_dataManager = dataMng;
		_lawManager = lawManager;
		_parserType = parserType;
		_moduleWithUnit = moduleWithUnit;
		_cmds = cmds;
	}
	
	public void updateUnit(JComboBox unitCombo, JLabel unitLabel, CvtJTextFieldWithButton ctrl, CvtUnit defaultUnit, CvtUnit standardUnit)		
	{
		updateUnit(unitCombo, unitLabel, ctrl.getText(), defaultUnit, standardUnit);
	}
	
	public void updateUnit(JComboBox unitCombo, JLabel unitLabel, String txt, CvtUnit defaultUnit, CvtUnit standardUnit)
	{
		// si c'est une valeur on propose les unités
		CvtUnit unitToDisplay = null;
		boolean displayCombo;
		// A plain number such as "12.5" gets the default unit when one is given, and the combo is
		// offered.
		if (CvtFloat.NUMBER_PATTERN.matcher(txt).matches()) 
		{
			if (defaultUnit != null)
			{
				unitToDisplay = defaultUnit;
			}
			displayCombo = true;
		}
		else 
		{
			// Without init there is nothing to compile the text against, so the standard unit is
			// shown as a fixed label.
			if ((_dataManager == null) || (_log == null))
			{
				unitToDisplay = standardUnit;
				displayCombo = false;
			}
			else
			{
				FormatLogicals fl;
				boolean syntaxOK = false;
				// vérifie la syntaxe avant de chercher l'unité avec verifyHelper
				FormatLogsVerifyHelper verifyHelper = _dataManager.getSyntaxVerifyHelper();
				try 
				{
					// Both a false result and an exception mean invalid text, which falls back to
					// the standard unit with no combo.
					syntaxOK = verifyHelper.verifySyntax(_dataManager, _cmds, true, _parserType, false, txt);
				}
				catch (GrifException e) 
				{
					syntaxOK = false;
				}
	
				if ( ! syntaxOK)
				{
					unitToDisplay = standardUnit;
					displayCombo = false;
				}
				else
				{
					FormatLogsCompileHelper compiler = _dataManager.getCompileHelper();
					// The compiler is initialised with the data manager and logical, and given its
					// target, before action, so the logicals in the text are resolved before
					// getUnit inspects them.
					compiler.init(_dataManager, _log);
					compiler.setTarget(_parserType);
					fl = new FormatLogicals(txt);
					compiler.action(fl);
					CvtBool lockStandardUnit = new CvtBool();
					CvtUnit flUnit = ParamNamed.getUnit(fl, _lawManager, lockStandardUnit);
					boolean lock = lockStandardUnit.Bool();
					// A null unit with no lock means the text has no logicals and no functions, so
					// it is treated like a plain number. A lock forces the standard unit, and any
					// other result fixes the unit found in the text, possibly NO_UNIT.
					if ((flUnit == null) && (!lock))
					{
						if (defaultUnit != null)
						{
							unitToDisplay = defaultUnit;
						}
						displayCombo = true;
					}
					else if (lock)
					{
						unitToDisplay = standardUnit;
						displayCombo = false;
					}
					else
					{
						unitToDisplay = flUnit;
						displayCombo = false;
					}
				}
			}
		}
		// When no unit was chosen, for example a number with a null default unit, both widgets
		// keep their current unit.
		if (unitToDisplay != null)
		{
			updateUnit(unitToDisplay, unitCombo, unitLabel);
		}
		displayUnitCombo(displayCombo, unitCombo, unitLabel);
		
		unitLabel.validate();
		unitCombo.validate();
	}
	
	/**
	 * Both widgets get the same unit, so whichever one displayUnitCombo leaves visible shows it.
	 */
	private void updateUnit(CvtUnit unitToDisplay, JComboBox unitCombo, JLabel unitLabel)
	{
		unitLabel.setText(unitToDisplay.getSymbol());
		unitCombo.setSelectedItem(unitToDisplay);
	}
	
	public void updateUnitFromParam(JComboBox unitCombo, JLabel unitLabel, CvtJTextFieldWithButton ctrl, Param param)
	{
		// ParamWithUnit supplies its raw text without a unit; other parameters fall back to
		// toString.
		if (param instanceof ParamWithUnit) 
		{
			ctrl.setText(((ParamWithUnit)param).getBaseText());
		} 
		else 
		{
			ctrl.setText(param.toString());
		}
		updateUnit(unitCombo, unitLabel, ctrl.getText(), param.getUnit(), param.getDimension().getStandardUnit());
	}
	
	private void displayUnitCombo(boolean showCombo, JComboBox unitCombo, JLabel unitLabel)
	{
		// With no data manager the user may always change the unit; otherwise the document option
		// "Laws"/"Law.ShowParamUnit" decides.
		boolean isUnitModifiableByUser =
			_dataManager == null ? true : _dataManager.getDoc().getDocOptions().isProperty("Laws", "Law.ShowParamUnit");
		// The combo needs more than one item to be worth showing. The label is visible exactly
		// when the combo is not, and both are hidden when the module has no unit.
		boolean doShowCombo = showCombo && unitCombo.getItemCount() > 1 && isUnitModifiableByUser;
		unitCombo.setVisible(doShowCombo && _moduleWithUnit);		
		unitLabel.setVisible(!doShowCombo && _moduleWithUnit);
	}
}

/*
 * Base for helpers that check the code of a FormatLogicals and can create constants that the code
 * needs but the data manager lacks. The settings stored by init are what action passes to
 * verifySyntax, and the constructor seeds the target from the subclass default.
 * createMissingParameters builds each constant through commands and records it, and
 * getAndFlushCreatedData hands the records back. A cancelled dialog sets the user-interrupt flag.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Appl;
import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdVarDefine;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class AbstractFormatLogsVerifyHelper implements FormatLogsVerifyHelper
{
	protected DataManager _mng;
	protected CmdArray _cmds;
	protected boolean _cst;
	protected int _target;
	protected boolean _autoCreateData = false;

	public AbstractFormatLogsVerifyHelper()
	{
		_target = getDefaultExpressionTarget();
	}

	@Override
	public final boolean action(FormatLogicals fl)
	{
		// A null object counts as valid, and a GrifException from the check counts as invalid
		// instead of propagating.
		if (fl == null) { return true; }
		try
		{
			return verifySyntax(_mng, _cmds, _cst, _target, _autoCreateData, getCodeToVerify(fl));
		}
		catch (GrifException e)
		{
			return false;
		}
	}

	protected String getCodeToVerify(FormatLogicals fl)
	{
		return fl.getText();
	}

	@Override
	public void init(DataManager mng, CmdArray cmds, boolean cst, int target, boolean autoCreateData)
	{
		this._mng = mng;
		this._cmds = cmds;
		this._cst = cst;
		this._target = target;
		_autoCreateData = autoCreateData;
	}

	protected boolean _userInterrupt = false;

	@Override
	public final boolean getUserInterrupt()
	{
		return _userInterrupt;
	}

	@Override
	public abstract int getDefaultExpressionTarget();

	protected BoxCreateVarCst _dlgVar = null;

	@SuppressWarnings("static-access")
	protected BoxCreateVarCst getDlgVar()
	{
		Window newParent = Appl.getAppl().getCurrentWindowFocusOwner();
		// The dialog is reused and rebuilt only when it is absent or the focused window has
		// changed, so it stays parented to the current window.
		if (_dlgVar == null || _dlgVar.getParent() != newParent)
		{
			_dlgVar = new BoxCreateVarCst(newParent);
			_dlgVar.setTitle(ResCvt.getString("DLG_CST_CREATION"));
			_dlgVar._typeCst = true;
			_dlgVar._typeDisable = true;
			_dlgVar._nameDisable = false;
			_dlgVar._domain = CvtDomain.FLOAT;
			_dlgVar._domainDisable = true;
			_dlgVar._dim = CvtDimension.OTHER;
			_dlgVar._unit = NoUnit.NO_UNIT;
			_dlgVar.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());
		}

		if (_mng != null)
		{
			_dlgVar._doc = _mng.getDoc();
		}
		else
		{
			_dlgVar._doc = null;
		}

		return _dlgVar;
	}

	protected boolean createMissingParameters(CmdArray cmds, DataManager mng, Set<String> newVars, boolean autoCreateData, boolean isVar) throws GrifException
	{
		for (String name : newVars)
		{
			CvtDomain newDomain = CvtDomain.FLOAT;
			String newDefine = null;
			double newValue = Double.NaN;
			CvtDimension newDimension = CvtDimension.OTHER;
			CvtUnit newUnit = NoUnit.NO_UNIT;
			// Without auto-creation each name opens the dialog; with it, the float domain, NaN
			// value, OTHER dimension and no-unit defaults above are used and no define is set.
			if (autoCreateData == false)
			{
				BoxCreateVarCst dlg = getDlgVar();
				dlg._name = name;
				dlg._nameDisable = true;
				dlg._doc = mng.getDoc();
				// Cancelling ends the loop, but constants already created for earlier names stay
				// in cmds.
				if (dlg.DoModal() == false)
				{
					_userInterrupt = true;
					return false;
				}
				newValue = dlg._value;
				newDefine = dlg._define;
				newDomain = dlg._domain;
				newDimension = dlg._dim;
				newUnit = dlg._unit;
			}


			Logical used = mng.findByNamespace(DataTypes.CSTS, name);
			// The clash check runs after the dialog, so an existing constant is reported only once
			// the user has filled the dialog in.
			if (used != null) { throw new GrifException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS")); }

			LogVar var = createCst(name, newDomain, newValue);
			if (var == null) return false;

			var.setProperty("Dimension", newDimension);
			// Unit is set only on LogCst instances, and a null unit from the dialog becomes
			// NO_UNIT.
			if (var instanceof LogCst) var.setProperty("Unit", (newUnit == null) ? NoUnit.NO_UNIT : newUnit);
			CmdLogDataAdd cmd = new CmdLogDataAdd(mng.getDoc(), mng, var);
			// The command is executed at once by firstdo and then added to cmds.
			cmd.firstdo();
			cmds.add(cmd);

			// A define command is added only for a non-empty define, which only the dialog can
			// supply.
			if (newDefine != null && newDefine.isEmpty() == false)
			{
				CmdVarDefine cmdDefine = new CmdVarDefine(mng.getDoc(), var, null, newDefine);
				cmdDefine.firstdo();
				cmds.add(cmdDefine);
			}

			addToCreatedData(var);
		}
		return true;
	}

	protected abstract LogCst createCst(String name, CvtDomain domain, double newValue);

	private List<Logical> _createdData = new ArrayList<Logical>();

	/**
	 * Returns a copy and clears the list, so each created logical is returned only once.
	 */
	public List<Logical> getAndFlushCreatedData()
	{
		List<Logical> list = new ArrayList<Logical>(_createdData);
		_createdData.clear();
		return list;
	}

	protected void addToCreatedData(Logical log)
	{
		_createdData.add(log);	
	}

	protected void addToCreatedData(Collection<Logical> logs)
	{
		_createdData.addAll(logs);	
	}
}

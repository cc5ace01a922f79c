/*
 * Exposes a component's utility conditions as booleans. The constructor looks up the K condition
 * variable by the name the component gives it. getQLogs lists whichever of the three variables are
 * non-null, and each getter converts the variable's numeric value through CvtBool.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithUtilities;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithUtilities extends SimData {
	/** Var Log Condition dans le cas d'utilisateur */
	private LogVar _condUtilitiesK = null;

	/** Var Log Condition dans le cas d'utilisateur */
	private LogVar _condUtilitiesP = null;

	/** Var Log Condition dans le cas d'utilisateur */
	private LogVar _duc = null;

    /**
	 * Constructeur
	 *
	 * @param qMng
	 * @param src
	 */
	public SimDataOComponentWithUtilities(QNetManager qMng, OComponentWithUtilities src) {
		super((Logical) src);

		// A null result leaves hasConditionUtilitiesK() false.
		_condUtilitiesK = getLogVar(qMng, src.getVarNameConditionUtilitiesK());
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<Logical>();
		// Null variables are left out, so the list can be empty.
		if (_condUtilitiesK != null)
			datas.add(_condUtilitiesK);
		if (_condUtilitiesP != null)
			datas.add(_condUtilitiesP);
		if (_duc != null)
			datas.add(_duc);
		return datas;
	}

	/**
	 * The assertion states the precondition hasConditionUtilitiesK(); with assertions off, a null
	 * field throws NullPointerException on the next line instead.
	 */
	public boolean getConditionUtilitiesK() {
		assert _condUtilitiesK != null;
		return CvtBool.getBooleanValue(_condUtilitiesK.getValue());
	}

	public boolean hasConditionUtilitiesK() {
		return _condUtilitiesK != null;
	}

	/**
	 * Same precondition as getConditionUtilitiesK, here hasConditionUtilitiesP().
	 */
	public boolean getConditionUtilitiesP() {
		assert _condUtilitiesP != null;
		return CvtBool.getBooleanValue(_condUtilitiesP.getValue());
	}

	public boolean hasConditionUtilitiesP() {
		return _condUtilitiesP != null;
	}
	
	/**
	 * Requires hasDuc() to be true.
	 */
	public boolean getDuc() {
		assert _duc != null;
		return CvtBool.getBooleanValue(_duc.getValue());
	}

	public boolean hasDuc() {
		return _duc != null;
	}

}

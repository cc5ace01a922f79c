/*
 * Actuator table: it passes instrument type 1 and TYPE_REPAIRPRS to the sensor and actuator base,
 * then adds a partial stroking group. Only primary or secondary actuator logicals become rows.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Tables.delegates.SModelTableAdvParamDelegate;
import SIL.Tables.delegates.SModelTablePartialStrokeDelegate;

/**
 * Table of the actuators, primary and secondary, with their partial stroking tests.
 */
public class SModelTableActuatorWithDelegate extends SModelTableActuSensorWithDelegate
{
	public SModelTableActuatorWithDelegate(Appl appl)
	{
		super(appl, 1, SModelTableAdvParamDelegate.WithSpecialParam.TYPE_REPAIRPRS);
	}

	@Override
	protected void addDelegates()
	{
		// The base groups are built first, so the partial stroking columns come last.
		super.addDelegates();
		addGroup("DLG_SIF_PARTIAL_STROKING").addDelegate(new SModelTablePartialStrokeDelegate(this));
	}

	@Override
	protected boolean isDataForMe(Logical log)
	{
		return log instanceof SLogComponentActuatorPrimSec;
	}
}

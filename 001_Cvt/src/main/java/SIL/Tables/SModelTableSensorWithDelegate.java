/*
 * Sensor table: the sensor and actuator base with instrument type 0 and TYPE_DCALARMED, with no
 * extra groups. Only sensor logicals become rows.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponentSensor;
import SIL.Tables.delegates.SModelTableAdvParamDelegate;

/**
 * Table of the sensors.
 */
public class SModelTableSensorWithDelegate extends SModelTableActuSensorWithDelegate
{
	public SModelTableSensorWithDelegate(Appl appl)
	{
		super(appl, 0, SModelTableAdvParamDelegate.WithSpecialParam.TYPE_DCALARMED);
	}

	@Override
	protected boolean isDataForMe(Logical log)
	{
		return log instanceof SLogComponentSensor;
	}
}

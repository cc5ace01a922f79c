/*
 * Shared base of the sensor and actuator tables. Each subclass passes its instrument type and its
 * special advanced parameter to the constructor. addDelegates then uses both values to build four
 * column groups in a fixed order: identification, instrument parameters, tests and configuration.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Tables.delegates.SModelTableAdvParamDelegate;
import SIL.Tables.delegates.SModelTableDevLambdaDelegate;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;
import SIL.Tables.delegates.SModelTableMTTRDelegate;
import SIL.Tables.delegates.SModelTableSimpleLambdaDelegate;
import SIL.Tables.delegates.SModelTableTestDelegate;

/**
 * Table of the sensors or of the actuators: identification, instrument parameters, tests and
 * advanced parameters.
 */
public abstract class SModelTableActuSensorWithDelegate extends SModelTableComponentWithDelegatesAbstract
{
	/** Instrument type of the identification columns: 0 sensors, 1 actuators. */
	private final int _typeEnumerate;
	/** Extra advanced parameter, see {@link SModelTableAdvParamDelegate.WithSpecialParam}. */
	private final int _specialParam;

	protected SModelTableActuSensorWithDelegate(Appl appl, int typeEnumerate, int specialParam)
	{
		super(appl);
		_typeEnumerate = typeEnumerate;
		_specialParam = specialParam;
	}

	@Override
	protected void addDelegates()
	{
		// This call must stay first. The parent clears the group map, so calling it after the
		// addGroup calls would drop these groups from getGroups.
		super.addDelegates();
		addGroup("DLG_SIF_IDENTIFICATION")
				.addDelegate(new SModelTableIdentificationDelegate.WithCharacter(this, _typeEnumerate));
		// The three instrument-parameter delegates share one group, and their columns follow the
		// order in which they are added.
		Group params = addGroup("DLG_SIF_INSTRUMENT_PARAMS");
		params.addDelegate(new SModelTableSimpleLambdaDelegate(this));
		params.addDelegate(new SModelTableDevLambdaDelegate(this));
		params.addDelegate(new SModelTableMTTRDelegate(this));
		addGroup("DLG_SIF_TEST_PARAMS").addDelegate(new SModelTableTestDelegate(this, true));
		addGroup("DLG_SIF_CONFIGURATION")
				.addDelegate(new SModelTableAdvParamDelegate.WithSpecialParam(this, _specialParam));
	}
}

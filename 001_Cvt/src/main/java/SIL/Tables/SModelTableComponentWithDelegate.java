/*
 * Table of every component, with only the identification, MTTR and test columns they share, in
 * three groups.
 */
package SIL.Tables;

import Cvt.Appl;

import SIL.Tables.delegates.SModelTableIdentificationDelegate;
import SIL.Tables.delegates.SModelTableMTTRDelegate;
import SIL.Tables.delegates.SModelTableTestDelegate;

/**
 * Table of all the components, with the columns that they share.
 */
public class SModelTableComponentWithDelegate extends SModelTableComponentWithDelegatesAbstract
{
	public SModelTableComponentWithDelegate(Appl appl)
	{
		super(appl);
	}

	@Override
	protected void addDelegates()
	{
		super.addDelegates();
		// The instrument type here is -1, where the sensor, actuator and solver tables pass 0, 1
		// and 2.
		addGroup("DLG_SIF_IDENTIFICATION").addDelegate(new SModelTableIdentificationDelegate.WithCharacter(this, -1));
		addGroup("DLG_SIF_INSTRUMENT_PARAMS").addDelegate(new SModelTableMTTRDelegate(this));
		// This passes false, where the sensor and actuator tables pass true.
		addGroup("DLG_SIF_TEST_PARAMS").addDelegate(new SModelTableTestDelegate(this, false));
	}
}

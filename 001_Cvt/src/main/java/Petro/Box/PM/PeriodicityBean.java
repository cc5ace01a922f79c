/*
 * Holds a period set's periodicity mode with its until and xtime values as strings. It is copied
 * from another bean, from a period set or from an edit panel.
 */
package Petro.Box.PM;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Planning.Box.CvtPanelEditPeriodPeriodic;
import Petro.Planning.CvtPeriodSet;

public class PeriodicityBean
{
	public CvtPeriodSet.PeriodicityMode _periodicity;

	public String _until;

	public String _xtime;

	public PeriodicityBean(PeriodicityBean other)
	{
		_periodicity = other._periodicity;
		_until = other._until;
		_xtime = other._xtime;
	}

	public PeriodicityBean(CvtPeriodSet periodSet)
	{

		_periodicity = (CvtPeriodSet.PeriodicityMode) periodSet.getProperty("periodicity");
		FormatLogicals fl = periodSet.getFLProperty("until");
		// A missing until or xtime property is stored as the string "0".
		_until = fl == null ? "0" : fl.toString();
		fl = periodSet.getFLProperty("xtime");
		_xtime = fl == null ? "0" : fl.toString();
	}

	public PeriodicityBean(CvtPanelEditPeriodPeriodic panel)
	{
		_periodicity = panel._periodicity;
		_until = panel._until;
		_xtime = panel._xtime;
	}
}

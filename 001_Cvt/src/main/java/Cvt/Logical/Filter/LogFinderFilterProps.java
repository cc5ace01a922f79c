/*
 * Accepts a FormatLogicals only when its parent logical holds that very object as the value of one
 * of the given property keys.
 */
package Cvt.Logical.Filter;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Exception.GrifRuntimeException;
import Util.Filter;
import Util.Logging.Loggeur;

import java.util.HashSet;
import java.util.Set;


public class LogFinderFilterProps implements Filter
{
	protected Set<String> _propKeysToIgnore = new HashSet<String>();

	public LogFinderFilterProps(String... propKeysToIgnore)
	{

		for (String prop : propKeysToIgnore)
		{
			_propKeysToIgnore.add(prop);
		}
	}


	@Override
	public boolean test(Object obj)
	{
		FormatLogicals lf = (FormatLogicals) obj;
		if (_propKeysToIgnore == null) { return false; }

		Logical parent = lf.getParent();
		// A missing parent is quietly rejected only when the object does not use logs; otherwise
		// it is asserted, logged as severe and thrown.
		if (parent == null)
		{
			if (lf.useLogs() == false) return false;
			StringBuilder err = new StringBuilder();
			err.append("LogFinderFilterProps : FormatLogicals : ");
			err.append(lf.getFormatedText());
			err.append(" dont le parent est null");
			assert false : err.toString();
			Loggeur.log(Loggeur.SEVERE, err.toString());
			throw new GrifRuntimeException(err.toString());
		}

		for (String key : _propKeysToIgnore)
		{
			Object o = parent.getProperty(key);
			// Identity comparison, so an equal but distinct object does not match.
			if (o == lf) { return true; }
		}
		return false;
	}

}

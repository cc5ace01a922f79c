/*
 * Base class of condition lines; it supplies the lookup that turns a code from condition text into
 * a Logical.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;

public abstract class LineModel {

	public LineModel() {
	}
	
	
	/**
	 * Returns null for "<undef>". When fl has compiled logicals, code must contain '$' followed by
	 * a 1-based position: "$2" selects the second logical, and an index outside the list gives
	 * null. Otherwise mng is required, and the name is tried as a bloc, then a connector, then a
	 * variable namespace.
	 */
	protected static Logical getLogical(DataManager mng, FormatLogicals fl, String code) {

		if ("<undef>".equals(code)) {
			return null;
		}

		List<Logical> logs = fl==null? null: fl.getLogicals();
		if (logs == null || logs.isEmpty()) {
			if (mng == null) {
				assert false : "Il faut le manager si le fl n'a pas encore été compilé";
				return null;
			}
			Logical log = mng.findByName(DataTypes.BLOCS, code);
			if (log == null) {
				log = mng.findByName(DataTypes.CONNECTORS, code);
			}
			if (log == null) {
				log = mng.findByNamespace(DataTypes.VARS, code);
			}
			return log;
		}
		
		String idxStr = code.split("[$]")[1];
		int idx = Integer.valueOf(idxStr) - 1;
		if (idx >=0 && idx<logs.size()) {
			return logs.get(idx);
		}
		return null;
	}


}

/*
 * Gives the option set of case parameters its own XML element names, caparam-options and
 * caparam-option, and clones itself into a fresh instance through cloneKey.
 */
package Computation.Case;

import Cvt.Option.OptionsTools;

public class CAOptionsTools extends OptionsTools {
	@Override
	public String getOptionsEntityName() {
		return "caparam-options";
	}
	@Override
	public String getOptionEntityName() {
		return "caparam-option";
	}

	@Override
	public CAOptionsTools clone() {
		CAOptionsTools clone = new CAOptionsTools();
		cloneKey(clone, null);
		return clone;
	}

}

/*
 * Style options shared by all curves, written under the style-options/style-option entity names
 * with no extra attributes.
 */
package Cvt.Courbe;

import Cvt.Option.OptionsTools;

/**
 * Options de style des courbes
 * 
 */
public class CourbesStyleOptions extends OptionsTools {
	@Override
	public String getOptionsEntityName() {
		return "style-options";
	}

	@Override
	public String getOptionEntityName() {
		return "style-option";
	}

	@Override
	public OptionsTools clone() {
		CourbesStyleOptions clone = new CourbesStyleOptions();
		this.cloneKey(clone, null);
		return clone;
	}
}

/*
 * Component type with a description that also reports its InstrumentCat.
 */
package SIL;

import Util.EnumWithDesc;

public interface SComponentType extends EnumWithDesc {
	public InstrumentCat getCategory();
}

package Cvt.Law;

/**
 * simplified law definition
 */
public interface WithSimplifiedLaw
{
	/**
	 * Property key for the law mode.
	 */
	String PROP_LAW_MODE = "LawMode";
}

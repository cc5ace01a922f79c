/*
 * Defines five constants, CA to CE, in that ordinal order.
 */
package Plugins.CalibratedRG.Enums;

public enum CalibratedRGEnumSeverity {
		CA,
		CB,
		CC,
		CD,
		CE;
}

/*
 * Defines five constants, W4 first down to W0 last.
 */
package Plugins.CalibratedRG.Enums;

public enum CalibratedRGEnumFrequency {
	W4,
	W3,
	W2,
	W1,
	W0;
}

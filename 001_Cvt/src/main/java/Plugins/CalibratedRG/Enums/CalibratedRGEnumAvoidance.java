/*
 * Defines two constants, PA and PB, with no fields or methods.
 */
package Plugins.CalibratedRG.Enums;

public enum CalibratedRGEnumAvoidance {
	PA,
	PB;
}

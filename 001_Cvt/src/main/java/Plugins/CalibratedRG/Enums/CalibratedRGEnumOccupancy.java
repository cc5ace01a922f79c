/*
 * Defines two constants, FA and FB, with no fields or methods.
 */
package Plugins.CalibratedRG.Enums;

public enum CalibratedRGEnumOccupancy {
	FA,
	FB;
}

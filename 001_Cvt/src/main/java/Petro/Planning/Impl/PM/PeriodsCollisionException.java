/*
 * Exception carrying the two periods that collide, exposed as public fields for whoever catches
 * it.
 */
package Petro.Planning.Impl.PM;

import Petro.Planning.CvtPeriod;

import Util.Exception.GrifException;

public class PeriodsCollisionException extends GrifException {

    public CvtPeriod _p1, _p2;
    
    public PeriodsCollisionException(CvtPeriod p1, CvtPeriod p2) {
        super("Collision");
        _p1 = p1;
        _p2 = p2;
    }
}

/*
 * Orders maintenance periods by the inherited comparison, and then, when forceDifferents is set,
 * by type ordinal and finally by hash code, so periods that tie on the inherited criteria still
 * get an order.
 */
package Petro.Planning.Impl.PM;

import Cvt.Evaluator.EvaluateHelper;

import Petro.Planning.CvtPeriodComparator;

public class OPeriodMaintenanceComparator extends CvtPeriodComparator<OPeriodMaintenance> {

    public OPeriodMaintenanceComparator(EvaluateHelper helper) {
        this(helper, true);
    }

    public OPeriodMaintenanceComparator(EvaluateHelper helper, boolean forceDifferents) {
        super(helper, forceDifferents);
    }

    @Override
    public int compare(OPeriodMaintenance a, OPeriodMaintenance b) {
        // forceDifferents is switched off around the super call so the base class reports only
        // real differences, then restored before the type and hash tie-breaks. For example, equal
        // times with TYPE_0 against TYPE_3 gives 0 - 3 = -3.
        boolean old = _forceDifferents;
        _forceDifferents = false; //les tests supplémentaires ne sont pas encore réalisés !
        int delta = super.compare(a, b);
        _forceDifferents = old;
        if (delta != 0) {
            return delta;
        }

        if (_forceDifferents) {
            int aType = ((OPeriodMaintenance.MaintenanceType) (a.getProperty(
                    OPeriodMaintenance.PROP_TYPE))).ordinal();
            int bType = ((OPeriodMaintenance.MaintenanceType) (b.getProperty(
                    OPeriodMaintenance.PROP_TYPE))).ordinal();
            delta = aType - bType;
            if (delta != 0) {
                return delta;
            }
        }

        return (_forceDifferents) ? a.hashCode() - b.hashCode() : delta;
    }

}

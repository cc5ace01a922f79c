/*
 * Shared contract for cable templates: sets of cables that carry failure and capacity data and a
 * diameter. Its static compilFormat walks the set, failure and capacity properties and then the
 * diameter, and each implementing class calls it from its own compilFormat.
 */
package Wind.Log.Cable;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogSet;
import Cvt.Logical.Logical;

import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.WithIconCustom;

public interface WLogCableTemplate extends LogSet, WithFailure, WithCapacity, WithIconCustom.Log {

    enum Type {//dataType = 605 ou 606
        IAC,
        EXC
    }

    String PROP_DIAMETER = "diameter";
    String PROP_DIAMETER_UNIT = "diameter_unit";

    static void compilFormat(WLogCableTemplate log, FormatLogsCompiler lfc) {
        LogSet.compilFormat(log, lfc);
        WithFailure.compilFormat(log, lfc);
        WithCapacity.compilFormat(log, lfc);
        Logical logical = (Logical) log;
        lfc.action(logical.getFLProperty(PROP_DIAMETER));
    }

    String PROP_CABLES = "Logicals";

}

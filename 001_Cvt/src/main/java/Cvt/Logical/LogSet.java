/*
 * Exposes, through default methods, the child set that a Logical keeps under its "Logicals"
 * property. Each default method casts this to Logical, so an implementer that is not a Logical
 * fails with ClassCastException.
 */
package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import java.util.List;

public interface LogSet extends LogPropParent {

    public static final String PROP_LOGICALS = "Logicals";

    default List<Logical> getLogChildren() {
        return LogSetUtils.getLogChildren((Logical) this, Logical.class, PROP_LOGICALS);
    }

    default <T> List<T> getLogChildren(final Class<T> clazz) {
        return LogSetUtils.getLogChildren((Logical) this, clazz, PROP_LOGICALS);
    }

    default boolean isEmpty(){
        return LogSetUtils.isEmpty((Logical) this, PROP_LOGICALS);
    }
    
    static void compilFormat(final LogSet log, final FormatLogsCompiler lfc) {
        lfc.action(((Logical)log).getFLProperty(PROP_LOGICALS));
    }
    
}

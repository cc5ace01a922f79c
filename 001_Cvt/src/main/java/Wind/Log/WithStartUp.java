/*
 * Adds start-up properties to a logical: an operational start date, a start-up coefficient, and a
 * start-up delay with its time unit. define registers these four properties. compilFormat passes
 * the two formula properties to the compiler. The getters read the date directly and evaluate the
 * coefficient and the delay through the document's evaluate helper, with the delay converted by
 * its unit. Implementors must be Logical instances, because compilFormat and the getters cast to
 * Logical.
 */
package Wind.Log;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;

/**
 * Interface qui ajoute des propriétés de démarrage aux logicals
 *
 *
 */
public interface WithStartUp
{
    /**
     * Stored as a CvtLong with a null default, unlike the other start-up properties, which are
     * formulas or a unit.
     */
    static final String PROP_START_DATE = "operational_start_date";
    
    static final String PROP_COEFF_SU = "coeff_start_up";
    static final String PROP_DELAY_SU = "time_start_up";
    static final String PROP_DELAY_SU_UNIT = "time_start_up_unit";

    /**
     * Only the coefficient and the delay are compiled, since the start date and the delay unit
     * hold no formula.
     */
    static void compilFormat(WithStartUp log, FormatLogsCompiler lfc)
    {
        Logical wtg = (Logical)log;
        // StartUp
        lfc.action(wtg.getFLProperty(WithStartUp.PROP_COEFF_SU));
        lfc.action(wtg.getFLProperty(WithStartUp.PROP_DELAY_SU));        
    }

    /**
     * Returns the same builder; the coefficient defaults to "100" and is checked by
     * percentChecker, and the delay defaults to "0.0" in HOUR.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder)
    {
        builder
                // Start Up
                .property(LogPropDefine.builder().key(WithStartUp.PROP_START_DATE).type(CvtLong.class)
                        .defaultValueSupplier(() -> null)
                        .descKey("WTG_DATE_START").tipKey("WTG_DATE_START_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode("operational_start_date")
                        .isDefault(false)
                        .build())

                .property(LogPropDefine.builder().key(WithStartUp.PROP_COEFF_SU).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("100"))
                        .descKey("WTG_COEFF_SU").tipKey("WTG_COEFF_SU_TIP")
                        .valueChecker(ValueChecker.percentChecker)
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("coeff_start_up")
                        .build())

                .property(LogPropDefine.builder().key(WithStartUp.PROP_DELAY_SU).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0.0"))
                        .descKey("WTG_DELAY_SU").tipKey("WTG_DELAY_SU_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("time_start_up")
                        .build())

                .property(LogPropDefine.builder().key(WithStartUp.PROP_DELAY_SU_UNIT).type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.HOUR)
                        .descKey("WTG_DELAY_SU").tipKey("WTG_DELAY_SU_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode("time_start_up_unit")
                        .build());

        return builder;
    }

    default long getStartDate()
    {
        // Passes 0L as the fallback to getLongProperty, in line with the null default that define
        // gives the date.
        return ((Logical) this).getLongProperty(WithStartUp.PROP_START_DATE, 0L);
    }

    /**
     * Evaluates the delay formula and converts the number from the chosen time unit with
     * toStandardValue; a null unit or a null formula raises GrifException.
     */
    default double getDelaySU() throws GrifException
    {
        Logical log = (Logical) this;

        // The unit is checked before the formula, as in the capacity getter, so a bad unit is the
        // first error reported.
        TimeUnit unit = log.getEnumProperty(WithStartUp.PROP_DELAY_SU_UNIT, TimeUnit.class);
        if (unit == null) {
            throw new GrifException("Invalid enum value for property " + WithStartUp.PROP_DELAY_SU_UNIT);
        }
        FormatLogicals fl = log.getFLProperty(WithStartUp.PROP_DELAY_SU);
        if (fl == null) {
            throw new GrifException("Invalid time_start_up property value");
        }
        return unit.toStandardValue(log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl));
    }

    /**
     * Returns the evaluated coefficient with no unit conversion and no percent scaling, so it
     * stays on the scale the formula is written in; a null formula raises GrifException.
     */
    default double getCoeffSU() throws GrifException
    {
        Logical log = (Logical) this;
        FormatLogicals fl = log.getFLProperty(WithStartUp.PROP_COEFF_SU);
        if (fl == null) {
            throw new GrifException("Invalid coeff_start_up property value");
        }
        return log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl);
    }

}

/*
 * Builds preset LogPropDefine builders for common logical properties, each setting the property
 * key, value type, default-value supplier and, for most, the command class used to change it, with
 * optional script code, resource keys, table models and text parsing. Every call returns a new
 * builder that has not been built, so callers can change settings before building. Defaults made
 * through a lambda or constructor reference create a new value each time the supplier runs.
 */
package Cvt.Logical;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierAutoname;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogModifierID;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;

public class LogPropDefineFactory {

    /**
     * ID defaults to -1 and, unlike the others, has a separate short-label resource key beside its
     * description key.
     */
    public LogPropDefine.LogPropDefineBuilder createID() {
        return LogPropDefine.builder()
                .key("ID")
                .type(CvtLong.class)
                .defaultValueSupplier(() -> new CvtLong(-1L))
                .scriptCode("id")
                .descKey("GLOBAL_NUMBER")
                .shortDescKey("GLOBAL_ID")
                .cmdLogModifierClass(CmdLogModifierID.class
                );
    }

    public LogPropDefine.LogPropDefineBuilder createName() {
        return LogPropDefine.builder()
                .key("Name")
                .type(String.class)
                .defaultValueSupplier(() -> "")
                .scriptCode("name")
                .descKey("GLOBAL_NAME")
                .cmdLogModifierClass(CmdLogModifierName.class);
    }

    /**
     * Automatic naming defaults to true; no script code is set for this property.
     */
    public LogPropDefine.LogPropDefineBuilder createAutoName() {
        return LogPropDefine.builder()
                .key("AutoName")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> new CvtBool(true))
                .descKey("GLOBAL_AUTOMATIC")
                .cmdLogModifierClass(CmdLogModifierAutoname.class
                );
    }

    public LogPropDefine.LogPropDefineBuilder createDesc() {
        return LogPropDefine.builder()
                .key("Desc")
                .type(String.class)
                .defaultValueSupplier(() -> "")
                .scriptCode("desc")
                .descKey("GLOBAL_DESCRIPTION")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Attribute values default to a new AssocValues through a constructor reference; the table
     * view wraps the base model in a ModelTableAttValuesDelegate and ignores the builder argument.
     * No description key is set.
     */
    public LogPropDefine.LogPropDefineBuilder createAttribut() {
        return LogPropDefine.builder()
                .defaultValueSupplier(AssocValues::new)
                .key("Atts")
                .type(AssocValues.class)
                .tableModelSupplier((baseModel, builder) -> {
                            return new ModelTableAttValuesDelegate(baseModel);
                        }
                )
                .cmdLogModifierClass(CmdLogChgAttVal.class);

    }

    /**
     * The default law comes from createLaw(-1) on the manager fetched by name, and text is parsed
     * by that same manager; a LawException is rethrown as an unchecked GrifRuntimeException
     * carrying only its message.
     */
    public LogPropDefine.LogPropDefineBuilder createLawBool() {
        return LogPropDefine.builder()
                .key("Law")
                .defaultValueSupplier(() -> LawManager.getManager("Aralia").createLaw(-1))
                .type(Law.class)
                .scriptCode("law")
                .batchable(true)
                .descKey("GLOBAL_LAW")
                .tableModelSupplier((baseModel, builder) -> {
                            return new ModelTableLogLawDelegate(baseModel, true);
                        }
                )
                .cmdLogModifierClass(CmdLogModifierLawBoolParamCompiler.class)
                .stringToLogConverter((cmd, doc, log, s) -> {
                    try {
                        return LawManager.getManager("Aralia").parseLaw(s);
                    } catch (LawException e) {
                        throw new GrifRuntimeException(e.getMessage());
                    }
                });
    }

    /**
     * Passes null as the default supplier; the value is a FormatLogicals reference and, unlike the
     * others, also gets a tooltip key.
     */
    public LogPropDefine.LogPropDefineBuilder createWithBooleanReference() {
        return LogPropDefine.builder()
                .key("Boolref")
                .type(FormatLogicals.class)
                .defaultValueSupplier(null)
                .descKey("DLG_PANEL_BOOL_REFERENCE_COL")
                .tipKey("MENU_TOOLS_CHANGE_BOOL_REFERENCE_TOOLTIP")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class);
    }

    /**
     * The three observation flags share one shape: CvtBool, null supplier, batchable, not default,
     * changed through CmdLogChgDataProperty; they differ only in key, script code and label.
     */
    public LogPropDefine.LogPropDefineBuilder createWithObservableObserved() {
        return LogPropDefine.builder()
                .key("Observed")
                .type(CvtBool.class)
                .defaultValueSupplier(null)
                .batchable(true)
                .isDefault(false)
                .scriptCode("observed")
                .descKey("GLOBAL_OBSERVED")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    public LogPropDefine.LogPropDefineBuilder createWithObservableTimeSpent() {
        return LogPropDefine.builder()
                .key("ObservedTimeSpent")
                .type(CvtBool.class)
                .defaultValueSupplier(null)
                .batchable(true)
                .isDefault(false)
                .descKey("DLG_EDIT_TIME_SPENT_COLUMN_TITLE")
                .scriptCode("timeSpent")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    public LogPropDefine.LogPropDefineBuilder createWithObservableCuts() {
        return LogPropDefine.builder()
                .key("ObservedCuts")
                .type(CvtBool.class)
                .defaultValueSupplier(null)
                .batchable(true)
                .isDefault(false)
                .descKey("DLG_EDIT_OBSERVED_CUTS_COLUMN_TITLE")
                .scriptCode("cutSetTarget")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Like the observation flags but with no batchable setting and no script code.
     */
    public LogPropDefine.LogPropDefineBuilder createWithInitiator() {
        return LogPropDefine.builder()
                .key("Initiator")
                .type(CvtBool.class)
                .defaultValueSupplier(null)
                .isDefault(false)
                .descKey("GLOBAL_INITIATOR")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Behavior defaults to ComputeBehavior.DEFAULT, is batchable and is not a default property.
     */
    public LogPropDefine.LogPropDefineBuilder createBehavior() {
        return LogPropDefine.builder()
                .key("Behavior")
                .type(ComputeBehavior.class)
                .defaultValueSupplier(() -> ComputeBehavior.DEFAULT)
                .batchable(true)
                .isDefault(false)
                .scriptCode("behavior")
                .descKey("DLG_BEHAVIOR")
                .cmdLogModifierClass(CmdLogChgDataProperty.class);
    }

    /**
     * Only key, type and a false default are set; no label, script code or command class is
     * configured here.
     */
    public LogPropDefine.LogPropDefineBuilder createDesable() {
        return LogPropDefine.builder()
                .key("@desable")
                .type(CvtBool.class)
                .defaultValueSupplier(() -> new CvtBool(false));
    }
}

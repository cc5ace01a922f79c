package Cvt.Logical;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Util.Logging.Loggeur;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.Singular;

/**
 * Definition of one property of a logical type: its key, value type, default value, resource keys
 * and the command that modifies it. Built by {@link LogPropDefineFactory} and the data manager
 * factories.
 */
@Getter
@Builder(toBuilder = true)
public class LogPropDefine {

    /**
     * Creates the table model delegate that displays the property in the table of its logicals.
     */
    @FunctionalInterface
    public interface ModelTableLogDelegateSupplier {
        ModelTableLogDelegateInterface apply(ModelTableLogWithDelegates baseModel, LogPropDefine define);
    }

    private final String key;
    private final Class<?> type;
    private final TypeReference<?> typeReference;
    private final Supplier<Object> defaultValueSupplier;
    private final String scriptCode;
    private final String descKey;
    private final String shortDescKey;
    private final String tipKey;
    private final boolean batchable;
    @Builder.Default
    private final boolean isDefault = true;
    @Builder.Default
    private final boolean editable = true;
    @Builder.Default
    private final boolean visible = true;
    private final Class<? extends CmdLogModifier> cmdLogModifierClass;
    /**
     * The only mutable field: the table delegate can be set after the define is built.
     */
    @Setter
    private ModelTableLogDelegateSupplier tableModelSupplier;
    private final StringToLogConverter<?> stringToLogConverter;
    @Builder.Default
    private final Function<Object, String> logToStringConverter = String::valueOf;
    @Singular
    private final List<ValueChecker> valueCheckers;

    /**
     * @return the default value written as text, to show the user what a value looks like
     */
    public String getExampleOfValue() {
        // With no supplier, or a null default, the example is "".
        Object value = defaultValueSupplier == null ? null : defaultValueSupplier.get();
        return value == null ? "" : logToStringConverter.apply(value);
    }

    /**
     * @return a new modifier command of the property set to the new value, or null when the
     *         property has no command class
     */
    public CmdLogModifier getCmdLogModifier(Document doc, Logical log, Object newValue) {
        if (cmdLogModifierClass == null) {
            return null;
        }
        try {
            // The command class needs a public constructor taking a Document. If it is missing or
            // fails, the error is logged and null is returned, the same as having no command
            // class.
            CmdLogModifier cmd = cmdLogModifierClass.getConstructor(Document.class).newInstance(doc);
            cmd.setLogical(log);
            cmd.setPropertyKey(key);
            cmd.setNewProperty(newValue);
            return cmd;
        } catch (Exception e) {
            Loggeur.log(e);
            return null;
        }
    }
}

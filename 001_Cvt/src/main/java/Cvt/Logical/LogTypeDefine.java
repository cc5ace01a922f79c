package Cvt.Logical;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Check.LogChecker;
import Cvt.Graphic.ToolGraph;
import Cvt.TableLog.ModelTableLog;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Icon;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * Definition of a logical data type of a data manager: its classes, names, flags and the
 * definitions of its properties (kept in the order they were added). Built by the
 * {@link LogTypeDefineFactory} of each data manager.
 */
@Getter
@Builder(toBuilder = true)
public class LogTypeDefine {

    private final int dataType;
    private final Class<? extends Logical> logClass;
    private final Class<? extends ToolGraph> toolClass;
    private final Class<? extends PanelLogModifier> form;
    private final Class<? extends ModelTableLog> tableModel;
    private final String typeNameKey;
    private final String shortName;
    private final String baseName;
    private final String xmlKey;
    private final Icon icon;
    @Builder.Default
    private final Pattern namePattern = Pattern.compile(".*");
    private final String namePatternDescKey;
    private final Comparator<?> treeRankComparator;
    private final boolean propNameDefined;
    @Builder.Default
    private final boolean propIdDefined = true;
    @Builder.Default
    private final boolean propNameUnique = true;
    private final boolean isAutonameAllowed;
    private final boolean isRenamable;
    private final boolean isRenumberable;
    private final boolean isData;
    private final boolean isSwitchable;
    private final boolean isCleanable;
    private final boolean isNotPDFPrintableAsData;
    private final boolean isNotComparable;
    @Builder.Default
    private final boolean isScriptDisplayable = true;
    private final boolean withDataRenamer;
    private final boolean withBatchModifier;
    private final boolean withAttribut;
    private final boolean withStatistics;
    @Singular
    private final List<LogChecker> checkers;
    /**
     * Filled by the builder as a LinkedHashMap, so properties keep the order in which they were
     * added.
     */
    private final Map<String, LogPropDefine> properties;

    /**
     * Written here so Lombok generates no getter for the map. Callers get a view of the values,
     * not the map itself.
     */
    public Collection<LogPropDefine> getProperties() {
        return properties.values();
    }

    /**
     * @return the definition of the property, null when the type has none of that key
     */
    public LogPropDefine getProperty(String key) {
        return properties.get(key);
    }

    public static LogTypeDefineBuilder builder() {
        return new LogTypeDefineBuilder();
    }

    /**
     * @return a builder holding all the settings of the define
     */
    public static LogTypeDefineBuilder builder(LogTypeDefine define) {
        // toBuilder passes the properties through properties(Map), which copies them. Changes made
        // on the new builder leave this define's map as it was.
        return define.toBuilder();
    }

    public static class LogTypeDefineBuilder {

        /**
         * Initialised so that property(...) can be called without first calling properties(Map).
         */
        private Map<String, LogPropDefine> properties = new LinkedHashMap<>();

        /**
         * Sets the properties, in their order (a copy of the map is kept).
         */
        public LogTypeDefineBuilder properties(Map<String, LogPropDefine> properties) {
            this.properties = new LinkedHashMap<>(properties);
            return this;
        }

        /**
         * Adds a property; a property of the same key is replaced in place.
         */
        public LogTypeDefineBuilder property(LogPropDefine property) {
            // LinkedHashMap.put on an existing key keeps that key's position, so a replaced
            // property keeps its place in the order.
            properties.put(property.getKey(), property);
            return this;
        }

        /**
         * @return a builder holding the settings of the property already added under the key
         */
        public LogPropDefine.LogPropDefineBuilder getProperty(String key) {
            // The key must already have been added, or this throws NullPointerException. Changes
            // to the returned builder reach this builder only when passed back through
            // property(...).
            return properties.get(key).toBuilder();
        }
    }
}

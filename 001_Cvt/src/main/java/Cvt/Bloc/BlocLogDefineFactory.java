/*
 * Default builder presets for the logical types of blocs, connectors and links, each returned
 * unbuilt so that implementers can add settings or override them. Blocs and connectors are
 * renumberable, renamable and counted in statistics; only blocs carry attributes.
 */
package Cvt.Bloc;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

/**
 * Standard logical types builder, to create logical objects.
 *
 */
public interface BlocLogDefineFactory {

    // ------------------------------------------------------------------------
    // Bloc
    // ------------------------------------------------------------------------

    /**
     * Defines a log Bloc
     * 
     * @return the builder
     */
    default LogTypeDefine.LogTypeDefineBuilder createLogBlocEx() {
        return LogTypeDefine.builder().dataType(DataTypes.BLOCS).propNameDefined(true).isRenumberable(true).isRenamable(true).typeNameKey("GLOBAL_BLOCS")
                .shortName("block").withStatistics(true).withAttribut(true);
    }

    // ------------------------------------------------------------------------
    // Connector
    // ------------------------------------------------------------------------

    /**
     * Defines a log conenctor
     * 
     * @return the builder
     */
    default LogTypeDefine.LogTypeDefineBuilder createLogConnectEx() {
        return LogTypeDefine.builder().dataType(DataTypes.CONNECTORS).propNameDefined(true).isRenumberable(true).isRenamable(true).typeNameKey("GLOBAL_CONNECTS")
                .shortName("connector").withStatistics(true);
    }

    // ------------------------------------------------------------------------
    // Link
    // ------------------------------------------------------------------------

    /**
     * Defines a log link
     * 
     * @return the builder
     */
    default LogTypeDefine.LogTypeDefineBuilder createLogLinkEx() {
        // Links get only a data type, a type name key, a short name and the not-comparable flag,
        // with no naming, renumbering or statistics.
        return LogTypeDefine.builder().dataType(DataTypes.LINKS_BLOC).typeNameKey("GLOBAL_LINKS").shortName("link").isNotComparable(true);
    }

}

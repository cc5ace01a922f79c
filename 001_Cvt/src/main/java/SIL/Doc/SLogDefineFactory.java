/*
 * Builds the logical type definitions for the SIL data manager. It takes the boolean definitions
 * from the parent factory and appends the SIL types, each made by a shared builder that sets the
 * data type, class, name key, short name and the ID, name and description properties. Components
 * and SIFs also get an attribute property, and components and failure modes keep statistics. The
 * CCF, system-component and SRS definitions come from inherited creators.
 */
package SIL.Doc;

import Bool.Doc.BoolLogDefineFactory;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import SIL.Tables.SModelTableComponentWithDelegate;
import SIL.Tables.SModelTableFailureModeWithDelegate;
import SIL.Tables.SModelTableSIF;
import SIL.Tables.modelWithSons.SModelTableChanel;
import SIL.Tables.modelWithSons.SModelTableGroup;
import SIL.Tables.modelWithSons.SModelTablePart;

import java.util.List;

/**
 * Declares the logical types of the SIL model (components, SIFs, parts, channels, groups of
 * actuators, systems and failure modes) on top of the boolean defines, with the CCFs and the SRS.
 * Loaded by name for the data manager type 2 ({@link SManager#getType()}).
 */
public class SLogDefineFactory extends BoolLogDefineFactory {

    @Override
    public int getDataManagerType() {
        return DataManagerTypes.SIL;
    }

    @Override
    protected List<LogTypeDefine> createDefines() {
        // The SIL types are appended after the inherited defines, so those stay first in the list.
        List<LogTypeDefine> defines = super.createDefines();
        // Each define is finished with build() here, since createSILVariable returns the builder
        // so that table models and extra properties can be chained onto it.
        defines.add(createSILVariable(DataTypes.SIF_COMP, SLogComponent.class, "GLOBAL_COMPONENTS", "component")
                .tableModel(SModelTableComponentWithDelegate.class)
                .withStatistics(true).withAttribut(true)
                .property(getPropertyFactory().createAttribut().build()).build());
        defines.add(createSILVariable(DataTypes.SSIFS, SSIF.class, "GLOBAL_SSIFS", "sif")
                .toolClass(ToolSIF.class).tableModel(SModelTableSIF.class).withAttribut(true)
                .property(getPropertyFactory().createAttribut().build()).build());
        defines.add(createSILVariable(DataTypes.SIF_PART, SPart.class, "GLOBAL_PARTS", "part").tableModel(SModelTablePart.class).build());
        defines.add(createSILVariable(DataTypes.SIF_CHANEL, SChanel.class, "GLOBAL_CHANNELS", "channel").tableModel(SModelTableChanel.class).build());
        defines.add(createSILVariable(DataTypes.SIF_GROUP, SComponentGroup.class, "GLOBAL_GROUPS_ACTUATORS", "group")
                .tableModel(SModelTableGroup.class).build());
        // Systems are the only SIL variables here without a table model.
        defines.add(createSILVariable(DataTypes.SIF_SYS, SLogSys.class, "GLOBAL_SIFSYS", "system").build());
        defines.add(createFailureMode());
        defines.add(createLogCCF());
        defines.add(createLogSysComp());
        defines.add(createSRS());
        return defines;
    }

    /** The SIL variables are named after their place in their SIF and they are data of the model. */
    private LogTypeDefine.LogTypeDefineBuilder createSILVariable(int dataType, Class<? extends Logical> logClass,
            String typeNameKey, String shortName) {
        // Every SIL variable built here is flagged as data with a defined name property; the
        // failure mode define sets the same flags and common properties itself and adds more.
        return LogTypeDefine.builder()
                .dataType(dataType)
                .logClass(logClass)
                .propNameDefined(true)
                .isData(true)
                .typeNameKey(typeNameKey)
                .shortName(shortName)
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build());
    }

    /** dataType 53 must match SLogFailureMode.getDataType(). */
    protected LogTypeDefine createFailureMode() {
        // Besides the common properties, a failure mode carries a boolean law and a behavior
        // property, which SLogFailureMode's constructor fills as Law and behavior.
        return LogTypeDefine.builder()
                .dataType(DataTypes.FAILURE_MODE)
                .logClass(SLogFailureMode.class)
                .propNameDefined(true)
                .isData(true)
                .withStatistics(true)
                .typeNameKey("GLOBAL_FAILURE_MODES_SIL")
                .shortName("fm")
                .tableModel(SModelTableFailureModeWithDelegate.class)
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(getPropertyFactory().createLawBool().build())
                .property(getPropertyFactory().createBehavior().build())
                .build();
    }
}

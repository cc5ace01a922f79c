/*
 * Supplies the logical type definitions for the tree data manager: the inherited definitions plus
 * gates, events and tree links, followed by further types from inherited helpers. Each definition
 * is assembled with LogTypeDefine's builder, naming the logical class, table model, naming pattern
 * and an ordered list of properties. Most properties come from the shared property factory, with a
 * few type-specific ones.
 */
package Tree.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Doc.GateType;
import Bool.Tables.TModelTableEvent;
import Bool.Tables.TModelTableGate;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogTypeModifier;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtLong;

import java.util.List;

public class TreeLogDefineFactory extends BoolLogDefineFactory {

    @Override
    public int getDataManagerType() {
        // Ties these definitions to the TREE data manager.
        return DataManagerTypes.TREE;
    }

    @Override
    protected List<LogTypeDefine> createDefines() {
        // The inherited list is extended in place, so it must be modifiable. The consequence
        // helper returns a builder, hence its extra build().
        List<LogTypeDefine> defines = super.createDefines();
        defines.add(createGate());
        defines.add(createEvent());
        defines.add(createLink());

        defines.add(createLogCCF());
        defines.add(createLogSysComp());

        defines.add(createELogMatrixModelWithoutStats());
        defines.add(createELogAcceptability());
        defines.add(createELogConsequence().build());
        return defines;
    }

    protected LogTypeDefine createGate() {
        // Gates get the common identity, description, attribute, observable and behaviour
        // properties, including the cuts observable that events lack, then three batchable,
        // non-default properties of their own. The gate type uses key "Typ", which differs from
        // the events' "Type"; it defaults to OR, has script code "type" and is changed through
        // CmdLogTypeModifier. "KofN" ("koon") and "AtMost" ("atmost") are CvtLong values that
        // default to 1 and are changed through CmdLogChgDataProperty. Each supplier call makes a
        // new CvtLong.
        return LogTypeDefine.builder()
                .dataType(DataTypes.GATES)
                .logClass(LogGate.class)
                .propNameDefined(true)
                .withStatistics(true)
                .withBatchModifier(true)
                .withAttribut(true)
                .tableModel(TModelTableGate.class)
                .typeNameKey("GLOBAL_GATES")
                .shortName("gate")
                .namePattern(__patternNodeIdentifier)
                .isRenumberable(true)
                .isRenamable(true)
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(getPropertyFactory().createAttribut().build())
                .property(getPropertyFactory().createWithObservableObserved().build())
                .property(getPropertyFactory().createWithObservableTimeSpent().build())
                .property(getPropertyFactory().createWithObservableCuts().build())
                .property(getPropertyFactory().createBehavior().build())
                .property(LogPropDefine.builder()
                        .key("Typ")
                        .type(GateType.class)
                        .defaultValueSupplier(() -> GateType.OR)
                        .descKey("GLOBAL_TYPE")
                        .isDefault(false)
                        .scriptCode("type")
                        .batchable(true)
                        .cmdLogModifierClass(CmdLogTypeModifier.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key("KofN")
                        .type(CvtLong.class)
                        .defaultValueSupplier(() -> new CvtLong(1L))
                        .descKey("GLOBAL_K_OF_N")
                        .isDefault(false)
                        .scriptCode("koon")
                        .batchable(true)
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key("AtMost")
                        .type(CvtLong.class)
                        .defaultValueSupplier(() -> new CvtLong(1L))
                        .descKey("GLOBAL_AT_MOST")
                        .isDefault(false)
                        .scriptCode("atmost")
                        .batchable(true)
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .build())
                .build();
    }

    protected LogTypeDefine createEvent() {
        // Events share the common properties with gates but take a law property from createLawBool
        // and have no cuts observable. Their "Type" property defaults to EventType.ELEM and sets
        // no script code or batchable flag, so those keep whatever the builder leaves by default.
        return LogTypeDefine.builder()
                .dataType(DataTypes.EVENTS)
                .propNameDefined(true)
                .withStatistics(true)
                .withBatchModifier(true)
                .withAttribut(true)
                .logClass(LogEvt.class)
                .tableModel(TModelTableEvent.class)
                .typeNameKey("GLOBAL_EVENTS")
                .shortName("event")
                .namePattern(__patternNodeIdentifier)
                .isRenumberable(true)
                .isRenamable(true)
                .property(getPropertyFactory().createID().build())
                .property(getPropertyFactory().createName().build())
                .property(getPropertyFactory().createDesc().build())
                .property(getPropertyFactory().createAttribut().build())
                .property(getPropertyFactory().createLawBool().build())
                .property(getPropertyFactory().createWithObservableObserved().build())
                .property(getPropertyFactory().createWithObservableTimeSpent().build())
                .property(getPropertyFactory().createBehavior().build())
                .property(LogPropDefine.builder()
                        .key("Type")
                        .type(EventType.class)
                        .defaultValueSupplier(() -> EventType.ELEM)
                        .descKey("GLOBAL_TYPE")
                        .isDefault(false)
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .build())
                .build();
    }

    protected LogTypeDefine createLink() {
        // Tree links define only their data type, type name and naming pattern, with no logical
        // class, table model or properties, and are marked not comparable.
        return LogTypeDefine.builder()
                .dataType(DataTypes.LINKS_TREE)
                .isNotComparable(true)
                .typeNameKey("GLOBAL_LINKS")
                .namePattern(__patternNodeIdentifier)
                .build();
    }

}

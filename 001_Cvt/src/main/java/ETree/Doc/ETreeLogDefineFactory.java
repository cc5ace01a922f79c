/*
 * Builds the logical type definitions for the ETree data manager by taking the list produced by
 * the Boolean parent factory and appending ETree entries in a fixed order. Each create method
 * fills a LogTypeDefine builder with a data type, naming and renumbering flags, and, for some
 * types, a logical class, a table model and a property list. The initial event and sequence
 * defines carry the "ID" and "Name" properties that ETreeMediator.addLogical reads and writes when
 * a tool creates one of these logicals.
 */
package ETree.Doc;

import Bool.Doc.BoolLogDefineFactory;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import ETree.Tables.EModelTableBarrier;
import ETree.Tables.EModelTableInitialEvent;
import ETree.Tables.EModelTableSequence;

import Util.Bean.CvtBool;

import java.util.List;

/**
 * Logical define factory aimed for ETree
 */
public class ETreeLogDefineFactory extends BoolLogDefineFactory {

  /**
   * Returns the same constant that ETreeManager.getType reports, which is what pairs this factory
   * with that manager.
   */
  @Override
  public int getDataManagerType() {
    return DataManagerTypes.ETREE;
  }

  @Override
  protected List<LogTypeDefine> createDefines() {
    // The parent's defines stay first and the ETree ones follow; this relies on the returned list
    // accepting add.
    List<LogTypeDefine> defines = super.createDefines();

    defines.add(createELogInitialEvent());
    defines.add(createELogNode());
    defines.add(createELogLink());
    defines.add(createELogSequence());
    // The consequence entry arrives as an unbuilt builder, so its attribut flag is set here before
    // build, unlike the other entries, which build themselves.
    defines.add(createELogConsequence().withAttribut(true).build());

    defines.add(createELogBarrier());
    defines.add(createELogBarrierLaw());
    defines.add(createELogInitialEventColumn());
    defines.add(createELogSequenceColumn());
    defines.add(createELogAcceptability());
    defines.add(createELogMatrixModel());
    defines.add(createLogCCF());

    return defines;
  }

  /**
   * This is the only define here that turns the batch modifier on. Its Boolean law defaults
   * through a lambda that asks the law manager named "Aralia" for the IDLAW_CST2 law, and the
   * initiator flag defaults to CvtBool.False.
   */
  protected LogTypeDefine createELogInitialEvent() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_INITIAL_EVTS)
      .propNameDefined(true).isRenumberable(true).isRenamable(true)
      .typeNameKey("MENU_NET_INIT_EVT").shortName("initEvt")
      .withBatchModifier(true)
      .logClass(ELogInitEvt.class).tableModel(EModelTableInitialEvent.class)
      .namePattern(__patternNodeIdentifier)
      .property(getPropertyFactory().createID().build())
      .property(getPropertyFactory().createName().build())
      .property(getPropertyFactory().createAutoName().build())
      .property(getPropertyFactory().createDesc().build())
      .property(getPropertyFactory().createLawBool()
        .defaultValueSupplier(() -> LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2)).build())
      .property(getPropertyFactory().createBehavior().build())
      .property(getPropertyFactory().createWithBooleanReference().build())
      .property(getPropertyFactory().createWithObservableObserved().build())
      .property(getPropertyFactory().createWithObservableTimeSpent().build())
      .property(getPropertyFactory().createWithInitiator()
        .defaultValueSupplier(() -> CvtBool.False).build())
      .build();
  }

  /**
   * Nodes get naming, renumbering and statistics flags only, with no logical class, table model or
   * property list.
   */
  protected LogTypeDefine createELogNode() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_NODES)
      .propNameDefined(true).isRenumberable(true).isRenamable(true)
      .typeNameKey("MENU_NET_NODE").namePattern(__patternNodeIdentifier)
      .withStatistics(true)
      .build();
  }

  /**
   * Links forbid automatic names and are renumberable, but they set neither the renamable flag nor
   * a type name key.
   */
  protected LogTypeDefine createELogLink() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_LINKS)
      .propNameDefined(true).isAutonameAllowed(false).isRenumberable(true)
      .namePattern(__patternNodeIdentifier)
      .build();
  }

  /**
   * Sequences are the only type here with a custom property: "Character", typed by StateCharacter
   * and defaulting to NONE. Changes to it go through CmdLogChgDataProperty, and isDefault(false)
   * marks it as not a default property.
   */
  protected LogTypeDefine createELogSequence() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_SEQUENCES).propNameDefined(true).isRenumberable(true).isRenamable(true)
      .typeNameKey("MENU_NET_SEQUENCE").shortName("sequence")
      .withBatchModifier(false)
      .logClass(ELogSequence.class).tableModel(EModelTableSequence.class)
      .namePattern(__patternNodeIdentifier).withStatistics(true)
      .property(getPropertyFactory().createID().build())
      .property(getPropertyFactory().createName().build())
      .property(getPropertyFactory().createAutoName().build())
      .property(getPropertyFactory().createDesc().build())
      .property(LogPropDefine.builder().key("Character").type(StateCharacter.class)
        .defaultValueSupplier(() -> StateCharacter.NONE)
        .descKey("DLG_STATE_CHAR").isDefault(false).cmdLogModifierClass(CmdLogChgDataProperty.class)
        .build())
      .build();
  }

  /**
   * Barriers have a table model and statistics but no logical class or property list.
   */
  protected LogTypeDefine createELogBarrier() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_BARRIERS).propNameDefined(true).isRenumberable(true).isRenamable(true)
      .typeNameKey("MENU_NET_BARRIER")
      .tableModel(EModelTableBarrier.class)
      .namePattern(__patternNodeIdentifier)
      .withStatistics(true)
      .build();
  }

  /**
   * Column defines carry only naming and renumbering flags.
   */
  protected LogTypeDefine createELogInitialEventColumn() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_INITIAL_EVT_COLUMNS)
      .propNameDefined(true).isRenumberable(true).isRenamable(true)
      .namePattern(__patternNodeIdentifier)
      .build();
  }

  protected LogTypeDefine createELogSequenceColumn() {
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_SEQUENCE_COLUMNS).propNameDefined(true).isRenumberable(true).isRenamable(true)
      .namePattern(__patternNodeIdentifier)
      .build();
  }
}

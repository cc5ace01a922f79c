/*
 * Builds the type definitions for the boolean-model data kinds: constants, attributes, CCF groups,
 * system components, consequences, barrier laws, acceptability levels, matrix models and SRS
 * requirements. Each method sets up a LogTypeDefine builder with a data type, a logical class, a
 * table model, a name pattern and behaviour flags. It then adds property descriptors, each giving
 * a key, a value type, a default supplier, a resource key and the command class that edits the
 * value. The constant, attribute and consequence methods return an unfinished builder so callers
 * can add more before build(); the others return a finished definition.
 */
package Bool.Doc;

import Bool.Cmd.CmdLogModifierFactors;
import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;
import Bool.SRS.LogSRS;
import Bool.SRS.SRSModelTableLog;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.FailureModesSelectEditor;
import Bool.Tables.ModelTableAcceptability;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableMatrixModel;
import Bool.Tables.ModelTableSysComp;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdLogTypeModifier;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.TableLog.ModelTableLogicals;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Tables.EModelTableBarrierLaw;
import ETree.Tables.EModelTableConsequence;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Abstract extension of LogTypeDefineFactory; the common properties (ID, name, description, laws,
 * attributes) come from the inherited getPropertyFactory().
 */
public abstract class BoolLogDefineFactory extends LogTypeDefineFactory {

  /**
   * Resolved once at class load and used as the name pattern for attributes and for every data
   * kind defined here except constants.
   */
  protected static final Pattern __patternNodeIdentifier = AlbiziaEngineManager.getNodeIdentifierPattern();
  /**
   * Used only by createLogCst, so constant names follow parameter syntax rather than
   * node-identifier syntax.
   */
  protected static final Pattern __patternParameter = AlbiziaEngineManager.getParameterPattern();

  /**
   * Starts from the base constant builder and keeps everything it sets, then swaps in BoolLogCst
   * and its table model and turns statistics on.
   */
  @Override
  protected LogTypeDefine.LogTypeDefineBuilder createLogCst() {
    // Adds three properties, all with a null default supplier. "Uncert" holds the uncertainty law
    // as FormatLogicals and is excluded from batch edits. "UncertActivate" and "MacroParam" are
    // batchable booleans that scripts reach as "hasLaw" and "isMacro".
    return super.createLogCst().logClass(BoolLogCst.class).withStatistics(true).namePattern(__patternParameter).
            tableModel(BoolModelTableCst.class).
            property(LogPropDefine.builder().key("Uncert").batchable(false).scriptCode("law").type(FormatLogicals.class).
            defaultValueSupplier(null).descKey("GLOBAL_LAW").
            tipKey("DLG_PARAM_UNCERTAINTY_LAW_TOOTIP").cmdLogModifierClass(CmdLogModifierFormatLogical.class).build()).
            property(LogPropDefine.builder().key("UncertActivate").type(CvtBool.class).defaultValueSupplier(null).
            batchable(true).scriptCode("hasLaw").descKey("DLG_PARAM_UNCERTAINTY_ACTIVATE").
            tipKey("DLG_PARAM_UNCERTAINTY_ACTIVATE_TOOTIP").cmdLogModifierClass(CmdLogChgDataProperty.class).build()).
            property(LogPropDefine.builder().key("MacroParam").type(CvtBool.class).defaultValueSupplier(null).
            batchable(true).scriptCode("isMacro").descKey("DLG_PARAM_UNCERTAINTY_MACRO").
            tipKey("DLG_PARAM_UNCERTAINTY_MACRO_TOOTIP").cmdLogModifierClass(CmdLogChgDataProperty.class).build());
  }

  /**
   * Keeps the base attribute definition but restricts attribute names to the node-identifier
   * pattern.
   */
  @Override
  protected LogTypeDefine.LogTypeDefineBuilder createLogAttribut() {
    return super.createLogAttribut().namePattern(__patternNodeIdentifier);
  }

  /**
   * Returns a finished definition, so callers cannot add properties to it.
   */
  protected LogTypeDefine createLogCCF() {
    // "Logicals" gets its own table model with a FailureModesSelectEditor for picking members. The
    // defaults for "Factors" (a fresh ArrayList) and "Logicals" come from suppliers, so instances
    // never share a list. "Type" starts as BETA_TOTAL and "Color" as yellow. "Generated" defaults
    // to false, while "Desable" and "Law2" have no default. "Law2" is edited through the same law
    // compiler command as the main law.
    return LogTypeDefine.builder().dataType(DataTypes.CCF).logClass(LogCCF.class).
            propNameDefined(true).isData(true).withStatistics(true).withBatchModifier(true).
            tableModel(ModelTableCCF.class).typeNameKey("MENU_NET_CCF").shortName("ccf").namePattern(__patternNodeIdentifier).
            isRenumberable(true).isRenamable(true).withAttribut(true).
            property(this.getPropertyFactory().createID().build()).
            property(this.getPropertyFactory().createName().build()).
            property(this.getPropertyFactory().createAutoName().build()).
            property(this.getPropertyFactory().createDesc().build()).
            property(LogPropDefine.builder().key("Logicals").type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("")).
            descKey("DLG_LOGSET_LOGICALS").batchable(false).scriptCode("linkedData").
            tableModelSupplier((baseModel, builder) -> new ModelTableLogicals(baseModel, builder.getDescKey(), builder.getKey(), new FailureModesSelectEditor(baseModel))).
            cmdLogModifierClass(CmdLogModifierFormatLogical.class).build()).
            property(LogPropDefine.builder().key("Factors").type(ArrayList.class).defaultValueSupplier(ArrayList::new).
            descKey("DLG_CCF_FACTORS").cmdLogModifierClass(CmdLogModifierFactors.class).build()).
            property(LogPropDefine.builder().key("Type").type(CCFType.class).defaultValueSupplier(() -> CCFType.BETA_TOTAL).
            descKey("GLOBAL_TYPE").batchable(true).scriptCode("type").
            cmdLogModifierClass(CmdLogChgDataProperty.class).build()).
            property(this.getPropertyFactory().createLawBool().build()).
            property(LogPropDefine.builder().key("Law2").type(Law.class).defaultValueSupplier(null).descKey("DLG_LAW_BFR_NONLETHAL_LAW").
            cmdLogModifierClass(CmdLogModifierLawBoolParamCompiler.class).build()).
            property(LogPropDefine.builder().key("Color").type(CvtColor.class).defaultValueSupplier(() -> new CvtColor(Color.YELLOW)).
            descKey("GLOBAL_COLOR").cmdLogModifierClass(CmdLogChgDataProperty.class).build()).
            property(LogPropDefine.builder().key("Desable").type(CvtBool.class).defaultValueSupplier(null).descKey("DLG_LOGSET_ENABLE").
            batchable(true).scriptCode("disable").cmdLogModifierClass(CmdLogChgDataProperty.class).build()).
            property(LogPropDefine.builder().key("Generated").type(CvtBool.class).defaultValueSupplier(() -> new CvtBool(false)).
            descKey("CCF_GENERATED").cmdLogModifierClass(CmdLogChgDataProperty.class).build()).build();
  }

  /**
   * Defines system components, the groupings handled by BoolLogSysComponent.
   */
  protected LogTypeDefine createLogSysComp() {
    // The type is cleanable but gets no short name or batch modifier. The defaults, an empty
    // FormatLogicals and a fresh law built by the "Aralia" manager from IDLAW_CST2, match what
    // BoolLogSysComponent's constructor sets. Each supplier call creates a new law object.
    return LogTypeDefine.builder().dataType(DataTypes.SYSCOMPS).logClass(BoolLogSysComponent.class).propNameDefined(true).isData(
            true).isCleanable(true).withStatistics(true).tableModel(ModelTableSysComp.class).typeNameKey("MENU_NET_SYS_COMPS").namePattern(
                    __patternNodeIdentifier).isRenumberable(true).isRenamable(true).withAttribut(true).
            property(this.getPropertyFactory().createID().build()).
            property(this.getPropertyFactory().createName().build()).
            property(this.getPropertyFactory().createAutoName().build()).
            property(this.getPropertyFactory().createDesc().build()).
            property(LogPropDefine.builder().key("Logicals").type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("")).
            descKey("DLG_LOGSET_LOGICALS").cmdLogModifierClass(CmdLogModifierFormatLogical.class).build()).
            property(LogPropDefine.builder().key("Law").type(Law.class).defaultValueSupplier(() -> LawManager.getManager("Aralia").
            createLaw(ArlLawManager.IDLAW_CST2)).cmdLogModifierClass(CmdLogModifierLawBoolParamCompiler.class).build()).build();
  }

  /**
   * Returns the builder unbuilt, so a caller can still add properties before calling build().
   */
  protected LogTypeDefine.LogTypeDefineBuilder createELogConsequence() {
    // Batch modification is off and withAttribut is false, yet an attribute property is still
    // added. The observable-observed property's default is overridden to CvtBool.True here.
    return LogTypeDefine.builder().dataType(DataTypes.CONSEQUENCES).logClass(LogConsequence.class).propNameDefined(true).
            isData(true).isSwitchable(true).isCleanable(true).isRenumberable(true).isRenamable(true).
            typeNameKey("MENU_NET_CONSEQUENCE").shortName("consequence").withBatchModifier(false).tableModel(EModelTableConsequence.class).
            namePattern(__patternNodeIdentifier).withStatistics(true).
            withAttribut(false).property(this.getPropertyFactory().createID().build()).
            property(this.getPropertyFactory().createName().build()).
            property(this.getPropertyFactory().createAutoName().build()).
            property(this.getPropertyFactory().createDesc().build()).
            property(this.getPropertyFactory().createAttribut().build()).
            property(this.getPropertyFactory().createWithObservableObserved().defaultValueSupplier(() -> CvtBool.True).build());
  }

  /**
   * Defines event-tree barrier laws and returns the finished definition.
   */
  protected LogTypeDefine createELogBarrierLaw() {
    // The boolean law defaults to a new law created from IDLAW_EXP instead of the property
    // factory's default. "toStudy" defaults to False and scripts reach it as "tostudy".
    // "conditionalEvent" holds a BarrierMode defaulting to BARRIER and is changed through
    // CmdLogTypeModifier rather than CmdLogChgDataProperty.
    return LogTypeDefine.builder().dataType(DataTypes.ETREE_BARRIER_LAWS).logClass(ELogBarrierLaw.class).propNameDefined(true).
            isData(true).isSwitchable(true).isRenumberable(true).isRenamable(true).isCleanable(true).typeNameKey("MENU_NET_BARRIER_LAW").
            shortName("barrier").withBatchModifier(true).tableModel(EModelTableBarrierLaw.class).namePattern(__patternNodeIdentifier).
            withAttribut(true).
            property(this.getPropertyFactory().createID().build()).property(this.getPropertyFactory().createName().build()).
            property(this.getPropertyFactory().createDesc().build()).property(this.getPropertyFactory().createAttribut().build()).
            property(this.getPropertyFactory().createLawBool().defaultValueSupplier(() -> LawManager.getManager("Aralia").createLaw(
                    ArlLawManager.IDLAW_EXP)).build()).
            property(this.getPropertyFactory().createBehavior().build()).property(this.getPropertyFactory().
                    createWithObservableObserved().build()).property(this.getPropertyFactory().createWithObservableTimeSpent().build()).
            property(LogPropDefine.builder().key("toStudy").type(CvtBool.class).defaultValueSupplier(() -> CvtBool.False).descKey(
                    "DLG_LOPA_COL_TOSTUDY").batchable(true).scriptCode("tostudy").cmdLogModifierClass(CmdLogChgDataProperty.class).
                    build()).
            property(LogPropDefine.builder().key("conditionalEvent").type(BarrierMode.class).defaultValueSupplier(() -> BarrierMode.BARRIER).
            descKey("DLG_BARRIER_MODE").batchable(true).scriptCode("mode").cmdLogModifierClass(CmdLogTypeModifier.class).build()).build();
  }

  /**
   * Acceptability levels carry only the flags set here, with no property descriptors and no
   * statistics.
   */
  protected LogTypeDefine createELogAcceptability() {
    return LogTypeDefine.builder().dataType(DataTypes.ACCEPTABILITIES).logClass(LogAcceptability.class).propNameDefined(true).
            isData(true).isSwitchable(true).isRenumberable(true).isRenamable(true).typeNameKey("MENU_ACCEPTABILITIES_LEVEL").shortName(
                    "acceptability").tableModel(ModelTableAcceptability.class).namePattern(__patternNodeIdentifier).build();
  }

  /**
   * Matrix models have statistics enabled and no property descriptors.
   */
  protected LogTypeDefine createELogMatrixModel() {
    return LogTypeDefine.builder().dataType(DataTypes.MATRIX_MODELS).logClass(LogMatrixModel.class).propNameDefined(true).isData(true).
            isSwitchable(true).isRenumberable(true).isRenamable(true).typeNameKey("MENU_MATRIX_MODEL").shortName("matrix").
            tableModel(ModelTableMatrixModel.class).namePattern(__patternNodeIdentifier).withStatistics(true).build();
  }

  /**
   * Derived from createELogMatrixModel so both definitions stay identical apart from statistics.
   */
  protected LogTypeDefine createELogMatrixModelWithoutStats() {
    // The full matrix definition is built first and then copied through builder(LogTypeDefine),
    // and only withStatistics is switched off before the second build().
    return LogTypeDefine.builder(createELogMatrixModel()).withStatistics(false).build();
  }

  /**
   * SRS requirements allow attributes and are switchable and renamable, but are not marked
   * renumberable and declare no property descriptors.
   */
  protected LogTypeDefine createSRS() {
    return LogTypeDefine.builder().dataType(DataTypes.SRS).logClass(LogSRS.class).propNameDefined(true).withAttribut(true).typeNameKey(
            "SRS_REQUIREMENTS").isData(true).isSwitchable(true).isRenamable(true).namePattern(__patternNodeIdentifier).
            tableModel(SRSModelTableLog.class).build();
  }

}

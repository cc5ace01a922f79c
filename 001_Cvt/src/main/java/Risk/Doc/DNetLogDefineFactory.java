/*
 * Builds the type definitions of the risk network on top of those inherited from the Boolean
 * factory. It adds state nodes, states, barriers, links and four LOPA kinds, and it overrides the
 * inherited barrier-law and consequence definitions. Each definition is made with the
 * LogTypeDefine builder, which sets the data type, the naming pattern and the editing, display and
 * table options.
 */
package Risk.Doc;

import Bool.Doc.BoolLogDefineFactory;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Risk.Tables.DModelTableBarrierNormal;
import Risk.Tables.DModelTableLopa;
import Risk.Tables.DModelTableStates;
import Risk.Utils.LopaComparator;

import java.util.List;

public class DNetLogDefineFactory
    extends BoolLogDefineFactory
{
	@Override
	public int getDataManagerType()
	{
		return DataManagerTypes.RISK;
	}

	/**
	 * Builds the list of node definitions. Node
	 * definitions are used to describe the parts of
	 * the network.
	 * @return   The list value
	 */
	@Override
	protected List<LogTypeDefine> createDefines()
	{
		// Starting from the inherited list keeps the Boolean types, and the risk types are
		// appended after them in this order. createELogConsequence returns an unfinished builder,
		// so withAttribut(true) is applied here before build.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createDLogStateNode());
		defines.add(createDLogState());
		defines.add(createDLogBarrierNode());
		defines.add(createDLogLink());
		defines.add(createDLogLopaDetailled());
		defines.add(createDLogLopaWithoutIntermediate());
		defines.add(createDLogLopaSimplifiedER());
		defines.add(createDLogLopaSimplifiedBarStudy());
		defines.add(createELogBarrierLaw());
		defines.add(createELogConsequence().withAttribut(true).build());
		defines.add(createELogAcceptability());
		defines.add(createELogMatrixModel());
		defines.add(createLogCCF());
		defines.add(createSRS());
		defines.add(createLogSysComp());
		return defines;
	}

	@Override
	protected LogTypeDefine createELogBarrierLaw()
	{
		// The inherited definition is used as the builder's base. Statistics, the risk type-name
		// key and the barrier table model are added, and PDF printing as data is turned off.
		return LogTypeDefine.builder(super.createELogBarrierLaw()).isNotPDFPrintableAsData(true).withStatistics(true).typeNameKey("GLOBAL_RISK_BARRIER_LAW").
			tableModel(DModelTableBarrierNormal.class).build();
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createELogConsequence()
	{
		// Only the type-name key changes here, and the caller finishes the build.
		return super.createELogConsequence().typeNameKey("GLOBAL_RISK_CONSEQUENCE");
	}

	protected LogTypeDefine createDLogStateNode()
	{
		// State nodes can be renamed and renumbered, but they are not shown in scripts. They have
		// no table model of their own, unlike the states they delegate to.
		return LogTypeDefine.builder().dataType(DataTypes.RISK_STATE_NODE).propNameDefined(true).isRenumberable(true).isRenamable(true).
			typeNameKey("GLOBAL_RISK_STATE").shortName("riskstatenode").isScriptDisplayable(false).namePattern(__patternNodeIdentifier).
			build();
	}

	protected LogTypeDefine createDLogState()
	{
		// Only states are marked as data, cleanable and switchable. They also carry statistics,
		// attributes and the states table.
		return LogTypeDefine.builder().dataType(DataTypes.RISK_STATE).propNameDefined(true).isCleanable(true).
			withStatistics(true).withAttribut(true).typeNameKey("GLOBAL_RISK_STATE_INTERN").shortName("riskevent").isData(true).
			isSwitchable(true).isRenumberable(true).isRenamable(true).namePattern(__patternNodeIdentifier).tableModel(DModelTableStates.class).
			build();
	}

	protected LogTypeDefine createDLogBarrierNode()
	{
		return LogTypeDefine.builder().dataType(DataTypes.RISK_BARRIER_NODE).propNameDefined(true).isRenumberable(true).isRenamable(true).
			typeNameKey("GLOBAL_RISK_BARRIER").namePattern(__patternNodeIdentifier).build();
	}

	protected LogTypeDefine createDLogLink()
	{
		return LogTypeDefine.builder().dataType(DataTypes.RISK_LINK).isRenumberable(true).typeNameKey("GLOBAL_LINKS").namePattern(__patternNodeIdentifier).
			build();
	}

	protected LogTypeDefine createDLogLopaDetailled()
	{
		// The four LOPA kinds share these settings: no id property, names that need not be unique,
		// no auto-naming, not comparable, and tree order given by LopaComparator. Only this
		// detailed kind adds statistics, a short name, hiding from scripts and the LOPA table
		// model.
		return LogTypeDefine.builder().dataType(DataTypes.RISK_LOPA_DETAILED).propIdDefined(false).withStatistics(true).typeNameKey("GLOBAL_LOPA").shortName("Lopa").
			isScriptDisplayable(false).propNameDefined(true).propNameUnique(false).isAutonameAllowed(false).isNotComparable(true).treeRankComparator(new LopaComparator()).
			namePattern(__patternNodeIdentifier).tableModel(DModelTableLopa.class).build();
	}

	protected LogTypeDefine createDLogLopaWithoutIntermediate()
	{
		// This kind uses only the shared LOPA settings, with no statistics, short name or table.
		return LogTypeDefine.builder().dataType(DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE).propIdDefined(false).propNameDefined(true).propNameUnique(false).
			treeRankComparator(new LopaComparator()).isAutonameAllowed(false).isNotComparable(true).namePattern(__patternNodeIdentifier).build();
	}

	protected LogTypeDefine createDLogLopaSimplifiedER()
	{
		return LogTypeDefine.builder().dataType(DataTypes.RISK_LOPA_SIMPL_ER).propIdDefined(false).propNameDefined(true).propNameUnique(false).
			treeRankComparator(new LopaComparator()).isAutonameAllowed(false).isNotComparable(true).namePattern(__patternNodeIdentifier).build();
	}

	protected LogTypeDefine createDLogLopaSimplifiedBarStudy()
	{
		return LogTypeDefine.builder().dataType(DataTypes.RISK_LOPA_SIMPL_BARSTUDY).propIdDefined(false).propNameDefined(true).
			propNameUnique(false).treeRankComparator(new LopaComparator()).isAutonameAllowed(false).isNotComparable(true).
			namePattern(__patternNodeIdentifier).build();
	}
}

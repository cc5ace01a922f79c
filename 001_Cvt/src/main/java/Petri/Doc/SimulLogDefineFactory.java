/*
 * Extends the base logical-type factory with simulation data types: global variables, tables,
 * table profiles and test cases. It also restricts constant and attribute names to the parameter
 * pattern. createDefines takes the base list and appends these four definitions in order. Each one
 * is a builder chain that sets behaviour flags and the shared ID, name and description properties.
 * Variables, tables and profiles also add one editable property with a default value supplier and
 * the command class that applies its changes.
 */
package Petri.Doc;

import Cvt.Cmd.CmdLogModifierPropInit;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;

import Moca.Computation.MocaEngineManager;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.SimulLog.LogSimulTestCase;
import Petri12.SimulLog.UI.ModelTableLogSimulTestCase;
import Petri12.Tables.QModelTableCst;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SimulLogDefineFactory extends LogTypeDefineFactory {
	/**
	 * Both patterns come from MocaEngineManager. The parameter pattern is the one each type
	 * defined here uses to validate names.
	 */
	public static final Pattern __patternParameter = MocaEngineManager.createParameterPattern();
	public static final Pattern __patternNode = MocaEngineManager.createNodeIdentifierPattern();

	public SimulLogDefineFactory() {
		super();
	}

	@Override
	public int getDataManagerType() {
		// Reaching this method trips the assertion when assertions are enabled; otherwise it
		// returns -1.
		assert false;
		return -1;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The four definitions are appended to the list returned by the base class, so that list
		// must accept add.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createVars().build());
		defines.add(createTabs().build());
		defines.add(createTabsProfil().build());
		defines.add(createLogSimulTestCase());
		return defines;
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createLogCst() {
		// Constants keep the base definition but add statistics, the parameter name pattern, the
		// PLogCst logical class and the QModelTableCst table model.
		return super.createLogCst().withStatistics(true).namePattern(__patternParameter).logClass(PLogCst.class).tableModel(QModelTableCst.class);
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createLogAttribut() {
		return super.createLogAttribut().namePattern(__patternParameter);
	}

	protected LogTypeDefine.LogTypeDefineBuilder createVars() {
		// Variables cannot be auto-named and must match the parameter pattern. Their "Init" value
		// is exposed to scripts as "value" and is changed through CmdLogModifierPropInit.
		return LogTypeDefine.builder().dataType(DataTypes.VARS).propNameDefined(true).namePattern(__patternParameter).isAutonameAllowed(false)
				.isRenamable(true).withStatistics(true).isCleanable(true).typeNameKey("GLOBAL_VARIABLES").shortName("variable").isData(true)
				.isSwitchable(true).withBatchModifier(true).withAttribut(true).withDataRenamer(true)
				.property(getPropertyFactory().createID().build())
				.property(getPropertyFactory().createName().build())
				.property(getPropertyFactory().createDesc().build())
				.property(getPropertyFactory().createAttribut().build())
				.property(LogPropDefine.builder().key("Init").type(CvtNumber.class).descKey("DLG_VAR_INIT_VAL").scriptCode("value").batchable(true)
						.defaultValueSupplier(() -> new CvtBool(false)).cmdLogModifierClass(CmdLogModifierPropInit.class).build());
	}

	protected LogTypeDefine.LogTypeDefineBuilder createTabs() {
		// Tables and profiles differ only in data type, type name key, short name and the command
		// class that edits "Args". The supplier builds a new ArrayList on each call, so every
		// logical gets its own list. Unlike variables, both are renumberable.
		return LogTypeDefine.builder().dataType(DataTypes.TABS).propNameDefined(true).namePattern(__patternParameter).isAutonameAllowed(false)
				.isRenumberable(true).isRenamable(true).withStatistics(true).isCleanable(true).typeNameKey("GLOBAL_TABS").shortName("table").isData(true)
				.isSwitchable(true).withBatchModifier(true).withDataRenamer(true).withAttribut(true)
				.property(getPropertyFactory().createID().build())
				.property(getPropertyFactory().createName().build())
				.property(getPropertyFactory().createDesc().build())
				.property(LogPropDefine.builder().key("Args").type(List.class).descKey("DLG_TABS_VALUES").scriptCode("values").batchable(true)
						.defaultValueSupplier(ArrayList::new).cmdLogModifierClass(QCmdTabDefine.class).build());
	}

	protected LogTypeDefine.LogTypeDefineBuilder createTabsProfil() {
		return LogTypeDefine.builder().dataType(DataTypes.TABS_PROFIL).propNameDefined(true).namePattern(__patternParameter)
				.isAutonameAllowed(false).isRenumberable(true).isRenamable(true).withStatistics(true).isCleanable(true).typeNameKey("GLOBAL_TABS_PROFIL")
				.shortName("profile").isData(true).isSwitchable(true).withBatchModifier(true).withDataRenamer(true).withAttribut(true)
				.property(getPropertyFactory().createID().build())
				.property(getPropertyFactory().createName().build())
				.property(getPropertyFactory().createDesc().build())
				.property(LogPropDefine.builder().key("Args").type(List.class).descKey("DLG_TABS_VALUES").scriptCode("values").batchable(true)
						.defaultValueSupplier(ArrayList::new).cmdLogModifierClass(QCmdTabProfilsDefine.class).build());
	}

	/**
	 * Test cases are built directly instead of returning a builder. They name new entries from the
	 * base "TestCase", save under the XML key "simultestcase" and are shown with
	 * ModelTableLogSimulTestCase.
	 */
	protected LogTypeDefine createLogSimulTestCase() {
		return LogTypeDefine.builder().dataType(DataTypes.TESTCASE).logClass(LogSimulTestCase.class).propNameDefined(true).isData(true)
				.isSwitchable(true).typeNameKey("DLG_SIMUL_TESTCASES").baseName("TestCase").xmlKey("simultestcase")
				.tableModel(ModelTableLogSimulTestCase.class).namePattern(__patternParameter).build();
	}

}

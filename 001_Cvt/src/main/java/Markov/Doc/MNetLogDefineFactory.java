/*
 * Declares the logical types of a Markov model by extending the generic factory's list with
 * states, transitions and matrices. It also restricts constant and attribute names to the shared
 * name pattern and gives constants statistics and their own table model. Each type is built with a
 * fluent builder that fixes its data type, naming rules, display keys, logical class and editing
 * table.
 */
package Markov.Doc;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;

import Markov.Tables.MModelTableCst;
import Markov.Tables.MModelTableStates;
import Markov.Tables.MModelTableTranss;

import java.util.List;
import java.util.regex.Pattern;

public class MNetLogDefineFactory extends LogTypeDefineFactory {

	/**
	 * A name must begin with a letter and then use only letters, digits, underscores or dots, so
	 * "S1.up" fits and "1S" does not.
	 */
	private static final Pattern _nodePattern = Pattern.compile("[A-Za-z][A-Za-z0-9_\\.]*");

	@Override
	public int getDataManagerType() {
		return DataManagerTypes.MARKOV;
	}

	/**
	 * Retourne la liste des LogTypeDefine specifique au modele Markov en ajoutant les
	 * logTypeDefine supplementaires de la classe mere.
	 */
	@Override
	protected List<LogTypeDefine> createDefines() {
		List<LogTypeDefine> defines = super.createDefines();
		// The parent's defines come first, and the three Markov types are added after them.
		defines.add(createNodes());
		defines.add(createLink());
		defines.add(createMatrix());
		return defines;
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createLogCst() {
		return super.createLogCst().withStatistics(true).namePattern(_nodePattern).tableModel(MModelTableCst.class);
	}

	@Override
	protected LogTypeDefine.LogTypeDefineBuilder createLogAttribut() {
		return super.createLogAttribut().namePattern(_nodePattern);
	}

	/**
	 * Definition de la classe Node pour le modele Markov.
	 * @return LogTypeDefine
	 */
	protected LogTypeDefine createNodes() {
		// State names are required but not forced unique here, because MNetManager reports a
		// repeated name only within the same page.
		return LogTypeDefine.builder().dataType(DataTypes.NODES).propNameDefined(true).propNameUnique(false)
				.isRenumberable(true).isRenamable(true).withStatistics(true).withAttribut(true)
				.typeNameKey("GLOBAL_STATES").shortName("state").logClass(MLogNode.class)
				.tableModel(MModelTableStates.class).namePattern(_nodePattern).isAutonameAllowed(true).build();
	}

	/**
	 * Definition de la classe Link pour le modele Markov.
	 * @return LogTypeDefine
	 */
	protected LogTypeDefine createLink() {
		// Transitions need no name and carry ID, Name, Desc and a "Trans" rate formula, which
		// defaults to an empty formula and can be edited in batch.
		return LogTypeDefine.builder().dataType(DataTypes.LINKS_NET).propNameDefined(false).isRenumberable(true).withStatistics(true)
				.typeNameKey("GLOBAL_LINKS").shortName("transition").withBatchModifier(true).logClass(MLogLink.class)
				.tableModel(MModelTableTranss.class).namePattern(_nodePattern)
				.property(getPropertyFactory().createID().build())
				.property(getPropertyFactory().createName().build())
				.property(getPropertyFactory().createDesc().build())
				.property(LogPropDefine.builder().key("Trans")
						.type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals(""))
						.scriptCode("trans").descKey("DLG_LINK_TRANS_RATE").cmdLogModifierClass(CmdLogModifierFormatLogical.class).batchable(true)
						.build())
				.build();
	}

	/**
	 * Creation du type matrice.
	 * @return LogTypeDefine
	 */
	protected LogTypeDefine createMatrix() {
		// No logical class or table model is set for matrices, so the builder's defaults apply.
		return LogTypeDefine.builder().dataType(DataTypes.MATRIXES).propNameDefined(true).isRenumberable(true).isRenamable(true).withStatistics(true)
				.typeNameKey("DLG_EDIT_MATRIXES").shortName("matrix").namePattern(_nodePattern).build();
	}

}

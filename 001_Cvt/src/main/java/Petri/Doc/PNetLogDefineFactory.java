/*
 * Declares the data types of a Petri net document, adding links, places, transitions and
 * statistics to the definitions inherited from SimulLogDefineFactory. createDefines takes the
 * parent's list and appends the four definitions in that order; the place, transition and
 * statistic methods hand back builders that are built only there. Each definition sets naming,
 * renumbering and batch editing, plus the properties a logical of that type carries, with default
 * values, script codes, dialog keys and the command class used to change them. Transitions also
 * get a checker that tests the Delay law when a document option asks for it.
 */
package Petri.Doc;

import Cvt.Check.DefaultLogChecker;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Moca.MoK12DelayManager;

import Petri.Tables.PModelTablePlace;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Cmd.CmdLogModifierLawQParamCompiler;

import Util.Bean.CvtLong;
import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessages;

import java.util.List;

public class PNetLogDefineFactory extends SimulLogDefineFactory {

	@Override
	public int getDataManagerType() {
		return DataManagerTypes.PETRI;
	}

	@Override
	protected List<LogTypeDefine> createDefines() {
		// The parent's list is extended in place, so the inherited types keep their positions
		// ahead of the Petri ones.
		List<LogTypeDefine> defines = super.createDefines();
		defines.add(createLinks());
		defines.add(createPlace().build());
		defines.add(createTrans().build());
		defines.add(createStat().build());
		return defines;
	}

	protected LogTypeDefine createLinks() {
		// Links have no name property of their own and use the parameter name pattern; this
		// definition is built at once, unlike the other three.
		return LogTypeDefine.builder()//
			.dataType(DataTypes.LINKS_NET)//
			.propNameDefined(false)//
			.namePattern(__patternParameter)//
			.withStatistics(true)//
			.typeNameKey("GLOBAL_LINKS")//
			.build();
	}

	protected LogTypeDefine.LogTypeDefineBuilder createPlace() {
		// Returned unbuilt so createDefines calls build(); a caller can still add settings first.
		// The Init property holds the initial token count as a CvtLong, and each call to its
		// supplier yields a new CvtLong of 0.
		return LogTypeDefine.builder()//
			.dataType(DataTypes.PLACES)//
			.propNameDefined(true)//
			.namePattern(__patternNode)//
			.isRenumberable(true)//
			.isRenamable(true)//
			.withStatistics(true)//
			.typeNameKey("GLOBAL_PLACES")//
			.shortName("place")//
			.withBatchModifier(true)//
			.withAttribut(true)//
			.logClass(PLogPlace.class)//
			.tableModel(PModelTablePlace.class)//
			.property(getPropertyFactory().createID().build())//
			.property(getPropertyFactory().createName().build())//
			.property(getPropertyFactory().createDesc().build())//
			.property(getPropertyFactory().createAttribut().build())//
			.property(LogPropDefine.builder()//
			.key("Init").type(CvtLong.class).defaultValueSupplier(() -> new CvtLong(0L))//
			.scriptCode("token").descKey("DLG_PLACE_INIT_JETS")//
			.cmdLogModifierClass(CmdLogChgDataProperty.class)//
			.batchable(true)//
			.build());
	}

	protected LogTypeDefine.LogTypeDefineBuilder createTrans() {
		// Delay and Fire hold laws from the Delay12 and Fire12 law managers; each default comes
		// from createLaw(-1) of that manager, and text entered for the property is parsed by the
		// same manager.
		LogTypeDefine.LogTypeDefineBuilder builder = LogTypeDefine.builder()//
			.dataType(DataTypes.TRANSS)//
			.propNameDefined(true)//
			.namePattern(__patternNode)//
			.isRenumberable(true)//
			.isRenamable(true)//
			.withStatistics(true)//
			.typeNameKey("GLOBAL_TRANSS")//
			.shortName("transition")//
			.withBatchModifier(true)//
			.withAttribut(true)//
			.logClass(PLogTrans.class)//
			.property(getPropertyFactory().createID().build())//
			.property(getPropertyFactory().createName().build())//
			.property(getPropertyFactory().createDesc().build())//
			.property(getPropertyFactory().createAttribut().build())//
			.property(LogPropDefine.builder()//
				.key("Delay")//
				.type(Law.class).defaultValueSupplier(() -> LawManager.getManager("Delay12").createLaw(-1))//
				.scriptCode("delay")//
				.descKey("GLOBAL_DELAY")//
				.cmdLogModifierClass(CmdLogModifierLawQParamCompiler.class)//
				.stringToLogConverter((cmds, doc, log, s) -> {
					try {
						// A parse failure is rethrown unchecked with only the message text, so the
						// LawException is not attached as cause.
						return LawManager.getManager("Delay12").parseLaw(s);
					} catch (LawException e) {
						throw new GrifRuntimeException(e.getMessage());
					}
				})//
				.batchable(true)//
				.build())//
			.property(LogPropDefine.builder()//
				.key("Fire")//
				.type(Law.class)//
				.defaultValueSupplier(() -> LawManager.getManager("Fire12").createLaw(-1))//
				.scriptCode("fire")//
				.descKey("GLOBAL_FIRE")//
				.cmdLogModifierClass(CmdLogModifierLawQParamCompiler.class)//
				.stringToLogConverter((cmds, doc, log, s) -> {
					try {
						// Same conversion as for Delay, using the Fire12 manager.
						return LawManager.getManager("Fire12").parseLaw(s);
					} catch (LawException e) {
						throw new GrifRuntimeException(e.getMessage());
					}
				})//
				.batchable(true)//
				.build())//
			.property(LogPropDefine.builder()//
				.key("MsgIn")//
				.type(FormatLogicals.class)//
				.defaultValueSupplier(() -> new FormatLogicals(""))//
				.scriptCode("guard")//
				.descKey("GLOBAL_GUARDS")//
				.cmdLogModifierClass(CmdLogModifierFLQParamCompiler.class)//
				.batchable(true)//
				.build())//
			.property(LogPropDefine.builder()//
				.key("MsgOut")//
				.type(FormatLogicals.class)//
				.defaultValueSupplier(() -> new FormatLogicals(""))//
				.scriptCode("affect")//
				.descKey("GLOBAL_AFFECTS")//
				.cmdLogModifierClass(CmdLogModifierFLQParamCompiler.class)//
				.batchable(true)//
				.build())//
			.property(LogPropDefine.builder()//
				.key("Prio")//
				.type(FormatLogicals.class)//
				.defaultValueSupplier(() -> new FormatLogicals("0"))//
				.scriptCode("prio")//
				.descKey("DLG_TRANS_PRIORITY")//
				.cmdLogModifierClass(CmdLogModifierFLQParamCompiler.class)//
				.batchable(true)//
				.build());

		// Checker bound to the Delay property under the GLOBAL_LAW description key; the value
		// checker added below supplies the law-specific test.
		DefaultLogChecker transChecker = new DefaultLogChecker(4, "Delay", "GLOBAL_LAW");
		transChecker.addValueChecker(new ValueChecker() {

			@Override
			public void check(EvaluateHelper evaluateHelper, Object value, String propDescKeyForUser) {
			}

			@Override
			public void check(EvaluateHelper evaluateHelper, Object value, Logical log, GRIFMessages msgs, String propDescKeyForUser) {
				// Enforced only when assertions are enabled; the cast below assumes a Law in any
				// case.
				assert (value instanceof Law);
				Document doc = log.getDoc();
				OptionsTools opts = doc.getDocOptions();
				// The lambda test runs only when the document's Verif option lambda0Warning is
				// set, and it receives the logical, msgs and the evaluate helper.
				if (opts.isProperty("Verif", "lambda0Warning")) {
					MoK12DelayManager.isCorrectLambda((Law) value, log, msgs, evaluateHelper);
				}
			}
		});

		// The checker is attached before the builder is returned, so every transition definition
		// built from it carries the check.
		builder.checker(transChecker);
		return builder;
	}

	protected LogTypeDefine.LogTypeDefineBuilder createStat() {
		// Statistics declare no properties here; they are flagged as cleanable, switchable data
		// with a renamer and, like the place and transition builders, are built in createDefines.
		return LogTypeDefine.builder()//
			.dataType(DataTypes.STATS)//
			.propNameDefined(true)//
			.namePattern(__patternParameter)//
			.withStatistics(true)//
			.isCleanable(true)//
			.typeNameKey("GLOBAL_ESS")//
			.isData(true)//
			.withDataRenamer(true)//
			.isSwitchable(true);
	}

}

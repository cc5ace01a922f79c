/*
 * A state in a risk document, kept as a Logical whose data sits in named properties that the
 * constructor fills with defaults, covering law, law mode, character, consequence, descriptions
 * and behavior. The XML methods write and read these properties. isCorrect checks them against
 * where the state sits, and it finds that position by scanning the DLogStateNode parents
 * registered under "State" and counting their links. DAG flagging, equation printing and initiator
 * detection walk the same state nodes, the "Consequence" formula and the boolean reference. The
 * icon and the global action are static and shared by every instance.
 */
package Risk.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogConsequence;
import Bool.Doc.WithConsequence;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.LawMode;
import Cvt.Law.Param;
import Cvt.Law.WithSimplifiedLaw;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Xml.LogXMLUtils;

import ETree.Doc.StateCharacter;

import Risk.Computation.DComputeHelper;
import Risk.Res.DToolStateIcon;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class DLogState extends Logical implements DagVariable, WithBooleanReference, BooleanReference, LogDelegate,
		WithFailureMode, FailureMode, WithSimplifiedLaw, WithConsequence, WithInitiator, WithLawBehavior {

	/**
	 * Prefix returned by getBaseName.
	 */
	public static final String BASE_NAME = "S";

	/**
	 * Element name that opens and closes the block written by writeExternalXML.
	 */
	public static final String ID_XML = "state";
	/**
	 * Appended to the "Name" property to name the extra law that printEquation emits when a child
	 * state node has FORCED behavior.
	 */
	public static final String LAW_FORCED = "_Forced";

	/** Nature de l'état. */
	public static final String PROP_CHARACTER = "Character";
	/** Description CCE de l'état. */
	public static final String PROP_CCE_DESCRIPTION = "CCEDescription";

	public static final String SCRIPT_CHARACTER = "type";
	public static final String SCRIPT_CCE_DESC = "cce";
	/**
	 * Written and read as string properties, with "" as the default on read.
	 */
	public static final String PROP_SRC = "datasource";
	public static final String PROP_RMK = "remark";

	/**
	 * A single instance shared by all states and returned by getGlobalAction.
	 */
	private static GlobalActionType __globalAction = new GlobalActionTypeForLogNodes(300);

	/**
	 * Built on the first getDisplayedIcon call and then reused by every instance.
	 */
	private static Icon _iconImg;

	/**
	 * Constructeur sans paramètres.
	 */
	public DLogState() {
		// clone() builds its copy through this constructor before calling copy, so these defaults
		// are the starting values of every new or cloned state.
		setProperty("AutoName", new CvtBool(true));

		setProperty(PROP_CHARACTER, StateCharacter.NONE);
		setProperty("Atts", new AssocValues());

		// The default law is the occurrence law of the "Aralia" manager, in SIMPLIFIED mode.
		Law law = LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_OCCURENCE);
		setProperty("Law", law);
		setProperty("LawMode", LawMode.SIMPLIFIED);

		setProperty("Consequence", null);
		setProperty(PROP_CCE_DESCRIPTION, "");
		setProperty(PROP_SRC, "");
		setProperty(PROP_RMK, "");
		setProperty("Behavior", ComputeBehavior.DEFAULT);
	}

	/**
	 * Lecture du type d'étape.
	 *
	 * @return Type d'étape (nature d'un noeud linéaire).
	 */
	@Override
	public int getDataType() {
		return DataTypes.RISK_STATE;
	}

	/**
	 * Construction d'un clone.
	 *
	 * @return Le noeud linéaire cloné.
	 */
	@Override
	public Logical clone() {
		// A fresh instance gets the constructor defaults first, then copy(this) applies this
		// state's data.
		DLogState clone = new DLogState();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// The law's formats are compiled first; the Consequence and Boolref formulas are compiled
		// only when they are set.
		super.compilFormat(lfc);
		getLawProperty("Law").compilFormat(lfc);

		FormatLogicals fl = getFLProperty("Consequence");
		if (fl != null) {
			lfc.action(fl);
		}

		fl = getFLProperty("Boolref");
		if (fl != null) {
			lfc.action(fl);
		}
	}

	/**
	 * The cast assumes that the logical used under "Consequence" is a LogConsequence or null.
	 */
	public LogConsequence getConsequence() {
		return (LogConsequence) getLogicalUsed("Consequence");
	}

	/**
	 * Construction du GlobalAction permettant de contrôler l'ajout d'un nouveau
	 * noeud.
	 *
	 * @return Mode de création autorisée pour ce type d'objet logique.
	 */
	public static GlobalActionType getGlobalAction() {
		return __globalAction;
	}

	// ============================================================================
	// XML

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		// Writes the attributes that readExternalXML reads back, each with the default passed
		// here.
		super.writeAttributXML(out);

		writeEnumPropertyXML(out, PROP_CHARACTER, StateCharacter.NONE);
		writeEnumPropertyXML(out, "LawMode", LawMode.ADVANCED);
		writePropertyXML(out, "Initiator");
		writeStringPropertyXML(out, PROP_CCE_DESCRIPTION, true);
		writeStringPropertyXML(out, PROP_SRC, true);
		writeStringPropertyXML(out, PROP_RMK, true);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// The element nests the law (when not null), Boolref, Atts and Consequence one indent
		// level deeper, and the indent is restored before the closing tag.
		out.write("<" + ID_XML);
		writeAttributXML(out);

		// Creation
		out.write(">\n");
		out.addIndent(1);

		Law law = getLawProperty("Law");
		if (law != null) {
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
		}
		writeFLRessource(out, "Boolref");
		// The constructor always sets an AssocValues here, so the cast holds unless the property
		// is replaced.
		AssocValues attsvals = (AssocValues) getProperty("Atts");
		attsvals.writeExternalXML(out, "Atts");

		writeFLRessource(out, "Consequence", null);
		out.addIndent(-1);

		// Fermeture
		out.write("</" + ID_XML + ">");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// Missing attributes fall back to the defaults given: Initiator false, the three strings
		// "", and Behavior DEFAULT.
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROP_CHARACTER, StateCharacter.class);
		readEnumPropertyXML(attMap, helper, "LawMode", LawMode.class);
		readBoolPropertyXML(attMap, helper, "Initiator", false);
		readStringPropertyXML(attMap, helper, PROP_CCE_DESCRIPTION, true, "");
		readStringPropertyXML(attMap, helper, PROP_SRC, true, "");
		readStringPropertyXML(attMap, helper, PROP_RMK, true, "");
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
	}

	// ============================================================================
	// Verification

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// Every check is combined with &= instead of returning early, so all problems are added to
		// mess in a single pass.
		boolean result = super.isCorrect(mess, opts);
		result &= BooleanReferenceUtils.isCorrectReference(this, mess);
		result &= ArlLawManager.isCorrectLaw(this, opts, mess);

		StateCharacter chara = (StateCharacter) getProperty(PROP_CHARACTER);
		FormatLogicals fl = getFLProperty("Consequence");

		// A DANGEROUS state must have a connected consequence. Any other character must leave the
		// consequence text empty, and text made only of whitespace counts as empty.
		if (chara == StateCharacter.DANGEROUS) {
			result &= FormatLogicals.isCorrect(this, mess, opts, fl, ResRisk.getString("VERIFY_STATE_CONSEQ_NOT_CONNECTED"), false, false);
		} else {
			if (fl != null && !fl.getText().trim().isEmpty()) {
				mess.addMessage(new GRIFMessageLog(this, ResRisk.getString("VERIFY_INVALID_STATE_CONSEQ")));
				result = false;
			}
		}

		// Not CI-only means that at least one state node has an incoming link; such a state may
		// not carry a boolean reference, a CCF, or forced behavior.
		if (!this.isCIOnly()) {
			if (this.getBooleanReference() != null) {
				mess.addMessage(new GRIFMessageLog(this, ResRisk.getString("VERIFY_INVALID_STATE_BOOLREF")));
				result = false;
			}

			if (BoolCCFUtils.hasCCF(this, null)) {
				mess.addMessage(new GRIFMessageLog(this, ResRisk.getString("VERIFY_INVALID_STATE_CCF")));
				result = false;
			}

			if (this.isForced()) {
				mess.addMessage(new GRIFMessageLog(this, ResRisk.getString("VERIFY_INVALID_STATE_FORCEDBEHAVIOR_CIONLY")));
				result = false;
			}
		} else {
			// For a CI-only state with a constant law and no boolean reference, the law is
			// transformed through the evaluator. If the result is the ALD law, or its W parameter
			// is missing or evaluates to 0 or less, a WARNING-level message is added and result
			// still becomes false.
			Law law = getLaw();
			int lawID = law.getID();

			if (ArlLawManager.isConstantLaw(lawID) && this.getBooleanReference() == null) {
				EvaluateHelper evaluator = getDoc().getLogicalManager().getEvaluateHelper();
				Law transformedCstLaw = ArlLawManager.getInstance().createTransformedLaw(law, evaluator);

				boolean cstNoFreq = false;
				if (transformedCstLaw.getID() == ArlLawManager.IDLAW_ALD) {
					cstNoFreq = true;
				} else {
					Param wParam = transformedCstLaw.getParamWithID(ParameterMathTypeArl.W);
					if (wParam == null || wParam.getDoubleValue(evaluator) <= 0) {
						cstNoFreq = true;
					}
				}

				if(cstNoFreq) {
					mess.addMessage(new GRIFMessageLog(this, Loggeur.WARNING, ResRisk.getString("VERIFY_CI_W_NULL")));
					result = false;
				}
			}
		}
		return result;
	}

	// ============================================================================
	// Gestion arbre

	@Override
	public Icon getDisplayedIcon() {
		// Creation is lazy and the icon is reused afterwards.
		if (_iconImg == null) {
			_iconImg = new DToolStateIcon().configure(ToolIcon.IconConfiguration.TREENODE);
		}
		return _iconImg;
	}

	@Override
	public String getUserUnderstandableName() {
		// When a boolean reference is set, the state shows the referenced logical's name instead
		// of its own.
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
		if (ref != null) {
			return ((Logical) ref).getUserUnderstandableName();
		}
		return super.getUserUnderstandableName();
	}

	// =================================================================> DagVariable

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		// Depth-first search. This state is pushed onto chain first and removed only when every
		// route fails, so on true the chain holds the path down to possibleParent. The order is
		// itself, the boolean reference, then each consequence logical.
		chain.add(this);
		if (this == possibleParent) {
			return true;
		}
		if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain)) {
			return true;
		}
		FormatLogicals lf = getFLProperty("Consequence");
		if (lf != null) {
			List<Logical> logs = lf.getLogicals();
			if (logs != null && !logs.isEmpty()) {
				for (Logical log : logs) {
					if (((DagVariable) log).isBooleanSonOfRef(possibleParent, chain)) {
						return true;
					}
				}
			}
		}
		chain.remove(this);
		return false;
	}

	@Override
	public String getVariableName() {
		// A state that is not ER uses its quoted export name; an ER state gets its name from
		// DComputeHelper.
		if (!isER()) {
			return AlbiziaEngineManager.quote(getExport());
		}
		return DComputeHelper.getVariableName(this, getExport());
	}

	// =================================================================> StateNode

	/**
	 * Une étape est finale ssi elle n'a pas d'enfant.
	 *
	 * @return true si c'est une étape finale, false sinon.
	 */
	public boolean isFinal() {
		// isFinal, isER, isCI and isCIOnly scan the same "State" parents; isFinal is the negation
		// of isCI and isCIOnly is the negation of isER. Example: one node with 2 previous and 0
		// next gives isER true, isCIOnly false, isCI false and isFinal true. With no nodes:
		// isFinal and isCIOnly are true, isER and isCI false.
		Collection<Logical> stateNodes = this.getParentUsers("State");

		for (Logical stateNode : stateNodes) {
			// The assert only runs with assertions enabled; without them, the instanceof test
			// makes other users be skipped.
			assert stateNode instanceof DLogStateNode;
			if (stateNode instanceof DLogStateNode && ((LogNode) stateNode).getCountNext() > 0) {
				return false;
			}
		}
		return true;
	}

	public boolean isER() {
		Collection<Logical> stateNodes = this.getParentUsers("State");

		for (Logical stateNode : stateNodes) {
			assert stateNode instanceof DLogStateNode;
			if (stateNode instanceof DLogStateNode && ((LogNode) stateNode).getCountPrev() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isCI() {
		Collection<Logical> stateNodes = this.getParentUsers("State");

		for (Logical stateNode : stateNodes) {
			assert stateNode instanceof DLogStateNode;
			if (stateNode instanceof DLogStateNode && ((LogNode) stateNode).getCountNext() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean isCIOnly() {
		Collection<Logical> stateNodes = this.getParentUsers("State");

		for (Logical stateNode : stateNodes) {
			assert stateNode instanceof DLogStateNode;
			if (stateNode instanceof DLogStateNode && ((LogNode) stateNode).getCountPrev() > 0) {
				return false;
			}
		}
		return true;
	}

	// =================================================================> FailureMode

	@Override
	public Collection<FailureMode> getFailureModes() {
		// A new list is returned on each call: it holds this state only when the state is CI-only,
		// and is empty otherwise.
		List<FailureMode> fms = new ArrayList<>();
		if(this.isCIOnly()) {
			fms.add(this);
		}
		return fms;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		// When changeFlag returns false, the walk stops and the children are not visited.
		if (!changeFlag(flag, incr)) {
			return;
		}
		// La variable de l'état ou sa loi.
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
		// With a boolean reference, flagging is handed to the reference entirely, and the state's
		// own data and nodes are skipped.
		if (ref != null) {
			((DagVariable) ref).flagDAGChildren(flag, incr, opts);
			return;
		}
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, incr, opts);

		List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, "State");
		for (DagVariable var : vars) {
			var.flagDAGChildren(flag, incr, opts);
		}
	}

	/**
	 * Flagge les parents selon le flag indiqué.
	 */
	@Override
	public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
		// With parentOnly true, changeFlag is not applied to this state and the walk always goes
		// on to the parents.
		if (!parentOnly && !changeFlag(flag, incr)) {
			return;
		}

		BooleanReferenceUtils.flagReferenceParent(this, flag, incr);

		// Les données de son effet.
		FormatLogicals fl = getFLProperty("Consequence");
		List<Logical> conseqs = fl == null ? null : fl.getLogicals();
		if (conseqs != null) {
			for (Logical logical : conseqs) {
				((DagVariable) logical).flagDAGParent(flag, incr, false);
			}
		}

		// Les liens sortants des noeuds de l'état.
		List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, "State");
		for (DagVariable var : vars) {
			DLogStateNode node = (DLogStateNode) var;
			List<LogLink> outs = node.getOutLinks();
			for (LogLink out : outs) {
				DLogLink link = (DLogLink) out;
				link.flagDAGParent(flag, incr, false);
			}
		}
	}

	public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface computationOpts) throws IOException {

		// An ER state is printed as the OR of its state nodes, for example "S := (n1 | n2);", or
		// "S := 0;" when it has no nodes. A non-ER state goes through the generic printer.
		if (isER()) {
			BooleanManagerUtils.printAttribut(lawsAndParamsWriter, getVariableName(), "isroot2_GRIF", "true");

			List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, "State");
			if (!vars.isEmpty()) {
				formulaWriter.append(getVariableName());
				formulaWriter.append(" := (");
				Iterator<DagVariable> itStateNode = vars.iterator();

				boolean withForcedNode = false;
				while (itStateNode.hasNext()) {
					DagVariable node = itStateNode.next();
					formulaWriter.append(node.getVariableName());
					if (itStateNode.hasNext()) {
						formulaWriter.append(" | ");
					}

					// Identity comparison on the enum. A single forced node is enough for the law
					// to be printed once, after the loop.
					if (((DLogStateNode) node).getProperty("BehaviorState") == StateBehavior.FORCED) {
						withForcedNode = true;
					}
				}

				if (withForcedNode) {
					BooleanManagerUtils.printLaw(getLaw(), AlbiziaEngineManager.quote(((String) getProperty("Name")) + LAW_FORCED), lawsAndParamsWriter, evaluator,
							evaluate, engine, getDoc().getDocOptions());
				}
				formulaWriter.append(");\n");
			} else {
				formulaWriter.append(getVariableName());
				formulaWriter.append(" :=" + " 0;\n");
			}
		} else {
			BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts, false);
		}
	}

	@Override
	public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
		// Two consecutive indexes are assigned, the "_P1" name first and the plain name next. For
		// example, a start of 10 gives 10 and 11 and returns 12, or NaN if either assignment
		// fails.
		String variableName = DComputeHelper.getVariableName("_P1", getExport());
		double currentIdx = startingIdx;

		startingIdx = currentIdx + 1;
		boolean indexingOK = LogIndexingUtils.setIndexing(this, variableName, currentIdx, overwriteIfExisting);

		String variableName1 = DComputeHelper.getVariableName("", getExport());
		double nextIdx = startingIdx ;

		startingIdx = nextIdx + 1;
		// Because of &=, the second index is still attempted when the first one failed.
		indexingOK &= LogIndexingUtils.setIndexing(this, variableName1, nextIdx, overwriteIfExisting);
		return indexingOK ? startingIdx : Double.NaN;
	}

	//=================================================================> Cvt

	@Override
	public boolean updateData(Logical logChg) {
		// A change to the consequence itself is passed to the parents and returns true without
		// calling super.
		LogConsequence csq = getConsequence();
		if(csq == logChg) {
			fireParentsUpdateData();
			return true;
		}
		return super.updateData(logChg);
	}

	//=================================================================> WithBooleanReference
	@Override
	public boolean isReferenceAllowed(StringBuffer msg) {
		// With no selected graph, the reference is always allowed.
		ToolGraph selectedGrph = getDoc().getGraphicManager().getSelectedGraph();

		if (selectedGrph == null) {
			return true;
		}

		Logical log = getDoc().getMediator().getLogical(selectedGrph);

		// Only refused when the selected graph is one of this state's nodes and that node has
		// incoming links; otherwise the interface default decides.
		List<DagVariable> vars = BooleanManagerUtils.getChildNodes(this, "State");
		for (DagVariable var : vars) {
			if (var != log) {
				continue;
			}
			DLogStateNode node = (DLogStateNode) var;
			List<LogLink> inlinks = node.getInLinks();
			if (!inlinks.isEmpty()) {
				return false;
			}
		}
		return WithBooleanReference.super.isReferenceAllowed(msg);
	}


	//=================================================================> WithLawBehavior
	@Override
	public String getOptionKey() {
		// Key under which the law behavior options for risk states are looked up.
		return "RiskState";
	}

	//=================================================================> WithInitiator

	@Override
	public boolean isInitiator() {
		// The explicit Initiator flag wins. Without it, the state must have a node with outgoing
		// links, a document, and the ComputeResults/InitiatorAuto option set.
		if (isBoolProperty("Initiator")) {
			return true;
		}

		if (!isCI()) {
			return false;
		}
		Document doc = getDoc();
		if (doc == null) {
			return false;
		}

		return doc.getDocOptions().isProperty("ComputeResults", "InitiatorAuto");
	}

	@Override
	public boolean drawAsInitiator() {
		// Only the explicit flag counts here, so automatic initiators are not drawn as initiators.
		return isBoolProperty("Initiator");
	}
}

/*
 * Models the node that starts an event-tree path. Each node is created with a constant law from
 * the law manager, an Initiator flag set to false and the default compute behaviour. It is saved
 * as an ievt element, with its law and its Boolref resource as children, and validation combines
 * the base check with the reference check and the law check. In the DAG walks, children go through
 * the node's boolean reference. Parents are the sequences reached through its out-links, and the
 * sequences in the last column are searched when testing whether it descends from a given
 * reference.
 */
package ETree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class ELogInitEvt extends ELogNode
		implements DagVariable, WithBooleanReference, BooleanReference, WithFailureMode, FailureMode, WithInitiator,
		WithLawBehavior {

	public static final String BASE_NAME = "InitialEvt";
	public static final String ID_XML = "ievt";

	/**
	 * A new node, and each clone before its copy, starts with an IDLAW_CST2 law, Initiator false
	 * and ComputeBehavior.DEFAULT.
	 */
	public ELogInitEvt() {
		setProperty("Law", LawManager.getManager("Aralia").createLaw(ArlLawManager.IDLAW_CST2));
		setProperty("Initiator", new CvtBool(false));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
	}

	@Override
	public Logical clone() {
		// Building through the constructor puts the defaults in place before copy(this) takes over
		// the source's state.
		ELogInitEvt clone = new ELogInitEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return DataTypes.ETREE_INITIAL_EVTS;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		((Law) getProperty("Law")).compilFormat(lfc);
		FormatLogicals ref = this.getFLProperty("Boolref");
		if (ref != null)
			lfc.action(ref);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);

		// Using &= keeps the reference and law checks running after an earlier failure, so every
		// check logs its messages.
		result &= BooleanReferenceUtils.isCorrectReference(this, mess);

		result &= ArlLawManager.isCorrectLaw(this, opts, mess);

		return result;
	}

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		// This node is pushed before the test, so a true result leaves the chain ending at the
		// match; on false this entry is removed again.
		chain.add(this);
		if (this == possibleParent)
			return true;
		// walk to the last column, which holds the sequences
		ELogColumn seqCol = getColumn();
		// If the node's own column has no next column, seqCol stays on it.
		for (ELogColumn nextCol = seqCol.getNext(); nextCol != null; nextCol = nextCol.getNext())
			seqCol = nextCol;
		for (ELogNode node : seqCol.getNodes()) {
			// Every node in the last column is expected to be an ELogSequence; any other node type
			// throws ClassCastException here.
			ELogSequence seq = (ELogSequence) node;
			if (seq.isBooleanSonOfRef(possibleParent, chain))
				return true;
		}
		chain.remove(this);
		return false;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		// When changeFlag reports no change the walk stops, so nodes reached twice are not walked
		// again.
		if (!changeFlag(flag, incr))
			return;
		// The boolean reference is the node's only DAG child; without one the walk ends here.
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
		if (ref != null)
			((DagVariable) ref).flagDAGChildren(flag, incr, opts);
	}


	@Override
	public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
		// With parentOnly set, this node's own flag is left untouched, but the flag still goes on
		// to the sequences.
		if (!parentOnly)
			if (!changeFlag(flag, incr))
				return;
		// The same sequence can be collected more than once when paths join; each entry is flagged
		// with parentOnly false.
		List<ELogSequence> seqs = new ArrayList<ELogSequence>();
		Collection<LogLink> links = getOutLinks();
		for (LogLink logLink : links) {
			ELogLink eLogLink = (ELogLink) logLink;
			eLogLink.findSequences(seqs);
		}
		for (ELogSequence eLogSequence : seqs) {
			eLogSequence.flagDAGParent(flag, incr, false);
		}
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<ievt");
		writeAttributXML(out);
		out.write(">\n");
		Law law = (Law) getProperty("Law");
		// The law child is written one indent deeper, and only when a law is set.
		if (law != null) {
			out.addIndent(1);
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
			out.addIndent(-1);
		}
		out.addIndent(1);
		writeFLRessource(out, "Boolref");
		out.addIndent(-1);
		out.write("</ievt>");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Initiator is written after the base node's attributes.
		writePropertyXML(out, "Initiator");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// The last argument is true only for files whose base DTD version is below 14.
		readBoolPropertyXML(attMap, helper, "Initiator", helper.getBaseDtdVersion() < 14);
	}

	public void printLawEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
			boolean evaluate, EngineManager engine, OptionsToolsInterface computationOpts) throws IOException {
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine,
				computationOpts, false);
	}

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}

	/**
	 * One instance, built with the value 40, is shared by every node of this class through
	 * getGlobalAction.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(40);

}

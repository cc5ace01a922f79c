/*
 * Models a path link between event-tree nodes, carrying a success type, an optional specific law
 * and an optional boolean reference. printEquation writes the link's boolean formula. A success
 * link is the negation of the OR of its sibling links, and a failure link is its barrier's
 * variable or its specific-law variable, OR'd with the negated source node when efficacity is not
 * 1. getVariableName, setIndexing, printLawEquation and getConstanteProba follow the same cases,
 * so names, indices and probabilities match the equations. The DAG methods walk the same
 * dependencies: sibling links, the reference, the barrier and the source node.
 */
package ETree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class ELogLink extends LogLink implements DagVariable, WithBooleanReference {
	/**
	 * Every check compares against SUCCESS only, so any other type value is handled as a failure
	 * link.
	 */
	public static final int SUCCESS = 0;
	public static final int DEFAULT_FAILED = 1;

	public static final String PROP_SUCCESSTYPE = "SuccessType";
	public static final String PROP_SPECIFICLAW = "SpecificLaw";

	public static final String BASE_NAME = "Path";
	public static final String ID_XML = "link";

	/**
	 * New links start auto-named and of success type.
	 */
	public ELogLink() {
		setProperty("AutoName", new CvtBool(true));
		setProperty("SuccessType", new CvtLong(SUCCESS));
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		FormatLogicals ref = this.getFLProperty("Boolref");
		if (ref != null)
			lfc.action(ref);
	}

	@Override
	public Logical clone() {
		ELogLink link = new ELogLink();
		link.copy(this);
		return link;
	}

	@Override
	public int getDataType() {
		return DataTypes.ETREE_LINKS;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + ID_XML);
		writeAttributXML(out);
		out.write(">\n");
		// Same element layout as the initial event: the law is written one level deeper when set,
		// then the Boolref resource.
		Law law = (Law) getProperty("Law");
		if (law != null) {
			out.addIndent(1);
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
			out.addIndent(-1);
		}
		out.addIndent(1);
		writeFLRessource(out, "Boolref");
		out.addIndent(-1);
		out.write("</" + ID_XML + ">");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_SPECIFICLAW, CvtBool.False);
		writePropertyXML(out, PROP_SUCCESSTYPE, new CvtLong(SUCCESS));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "SpecificLaw", false);
		readLongPropertyXML(attMap, helper, "SuccessType");
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);

		// A bad reference alone makes the link incorrect.
		result &= BooleanReferenceUtils.isCorrectReference(this, mess);
		boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);
		long succesType = getLongProperty(PROP_SUCCESSTYPE);
		// A success link takes its formula from its siblings, so a specific law on it is an error.
		if (succesType == SUCCESS && specLaw) {
			result = false;
			GRIFMessageLog.addLogicalError(mess, this, ResETree.getString("VERIFY_LINK_SUCCESS_WITH_LAW"));
		}
		BooleanReference ref = getBooleanReference();
		// A specific law and a boolean reference cannot be set together.
		if (specLaw && ref != null) {
			result = false;
			GRIFMessageLog.addLogicalError(mess, this, ResETree.getString("VERIFY_LINK_REF_WITH_LAW"));
		}

		ELogNode eLogNode = (ELogNode) getSrc();
		if (!(eLogNode instanceof ELogInitEvt)) {
			// Any source other than an initial event must be an ELogNodeBarrier, or this cast
			// throws.
			ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;
			double eff = node.getFloatProperty("Efficacity");
			// This case is reported in mess, but result is left as it is.
			if (ref != null && eff != 1) {
				GRIFMessageLog.addLogicalError(mess, this, ResETree.getString("VERIFY_LINK_REF_WITH_COEF"));
			}
		}

		// The law is checked only when the link has its own law.
		if (specLaw)
			result &= ArlLawManager.isCorrectLaw(this, opts, mess);

		return result;
	}

	public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter) throws IOException {
		ELogNode eLogNode = (ELogNode) getSrc();

		// Links leaving an initial event get no equation.
		if (eLogNode instanceof ELogInitEvt)
			return;

		BooleanManagerUtils.printObservedAttributs(formulaWriter, this);

		BooleanReference ref = getBooleanReference();

		// A referenced link is a plain alias, e.g. "L := R;", and the success type is not
		// consulted.
		if (ref != null) {
			formulaWriter.append(getVariableName());
			formulaWriter.append(" := ");
			formulaWriter.append(((DagVariable) ref).getVariableName());
			formulaWriter.append(";\n");
			return;
		}

		ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;
		double eff = node.getFloatProperty("Efficacity");

		boolean hasEfficacityLoss = eff != 1.0;

		long type = getLongProperty(PROP_SUCCESSTYPE);

		if (type == SUCCESS) {

			Collection<LogLink> outGoingLinks = node.getOutLinks();
			assert outGoingLinks.size() > 1;

			// success when none of the sibling links fails
			formulaWriter.append(getVariableName());
			formulaWriter.append(" := (-");
			// With out-links A (this), B and C, the line is "A := (-(B | C));". With only A and B
			// it is "A := (-B);".
			if (outGoingLinks.size() > 2) {
				formulaWriter.append("(");
			}

			Iterator<LogLink> itOutLink = outGoingLinks.iterator();
			boolean appended = false;
			while (itOutLink.hasNext()) {
				ELogLink outLink = (ELogLink) itOutLink.next();
				if (outLink != this) {

					if (appended) {
						formulaWriter.append(" | ");
						appended = false;
					}

					formulaWriter.append(outLink.getVariableName());
					appended = true;

				}
			}
			if (outGoingLinks.size() > 2) {
				formulaWriter.append(")");
			}
			formulaWriter.append(");\n");
		} else {
			boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);
			// With a specific law and efficacity 1, nothing is written: getVariableName then
			// returns the specific-law name, so the link is that law variable.
			if (specLaw) {
				if (hasEfficacityLoss) {

					// With efficacity loss, e.g. "L := (L_speclaw | -N);", where N is the source
					// node's variable.
					formulaWriter.append(getVariableName());
					formulaWriter.append(" := (");
					formulaWriter.append(getSpecLawVariableName());
					formulaWriter.append(" | -");
					formulaWriter.append(node.getVariableName());
					formulaWriter.append(");\n");
				}

			} else {
				// The barrier is the source node's column; with loss "L := (B | -N);", otherwise
				// "L := B;".
				ELogBarrier barrier = (ELogBarrier) node.getColumn();
				if (hasEfficacityLoss) {
					formulaWriter.append(getVariableName());
					formulaWriter.append(" := (");
					formulaWriter.append(barrier.getVariableName());
					formulaWriter.append(" | -");
					formulaWriter.append(node.getVariableName());
					formulaWriter.append(");\n");
				} else {
					formulaWriter.append(getVariableName());
					formulaWriter.append(" := ");
					formulaWriter.append(barrier.getVariableName());
					formulaWriter.append(";\n");
				}
			}
		}
	}

	@Override
	public double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
		ELogNode eLogNode = (ELogNode) getSrc();
		// Links from an initial event and bypass links (a single out-link from the source) use no
		// index; the start index is returned unchanged.
		if (eLogNode instanceof ELogInitEvt)
			return startingIdx;

		ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;

		if (node.getCountNext() == 1)
			return startingIdx;

		String variableName = this.getVariableName();
		// Starting at 5 with a specific law, the link takes 5, the law takes 6, and 7 is returned.
		boolean indexingOK = LogIndexingUtils.setIndexing(this, variableName, startingIdx++, overwriteIfExisting);

		if (getBoolProperty(PROP_SPECIFICLAW)) {
			String specLawVariableName = this.getSpecLawVariableName();
			indexingOK &= LogIndexingUtils.setIndexing(this, specLawVariableName, startingIdx++, overwriteIfExisting);
		}
		// NaN means the indexing failed; the outcome of every setIndexing call is checked.
		return indexingOK ? startingIdx : Double.NaN;
	}

	public void printLawEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
			boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException {

		boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);
		// Only a link with its own law writes a law, under the specific-law variable name, into
		// lawsAndParamsWriter.
		if (specLaw) {

			Law law = (Law) getProperty("Law");

			BooleanManagerUtils.printLaw(law, getSpecLawVariableName(), lawsAndParamsWriter, evaluator, evaluate,
					engine, opts);

		}
	}

	/**
	 * NaN means no constant probability can be derived for the link.
	 */
	public double getConstanteProba() {
		ELogNode eLogNode = (ELogNode) getSrc();
		if (eLogNode instanceof ELogInitEvt)
			return Double.NaN;
		ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;

		long type = getLongProperty(PROP_SUCCESSTYPE);

		if (type == SUCCESS) {
			Collection<LogLink> outLinks = node.getOutLinks();
			if (outLinks.size() == 1)
				return Double.NaN;
			double probaNoFailure = 1.0;
			Iterator<LogLink> itOutLink = outLinks.iterator();
			while (itOutLink.hasNext()) {
				ELogLink outLink = (ELogLink) itOutLink.next();
				if (outLink != this) {
					// With sibling failure probabilities 0.1 and 0.2, the result is 0.9 × 0.8 =
					// 0.72; a NaN from any sibling makes the product NaN.
					probaNoFailure *= 1 - outLink.getConstanteProbaFailed();
				}
			}
			return probaNoFailure;
		} else {
			return getConstanteProbaFailed();
		}
	}

	/**
	 * Derives a constant failure probability only when the law has ID IDLAW_CST2 and its parameter
	 * 1 evaluates to 0. The law is the link's own law, or else the law of the object the barrier
	 * references directly.
	 */
	private double getConstanteProbaFailed() {
		ELogNode eLogNode = (ELogNode) getSrc();
		if (eLogNode instanceof ELogInitEvt)
			return Double.NaN;
		ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;
		double eff = node.getFloatProperty("Efficacity");
		boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);

		Law lawOfLink = null;
		if (specLaw) {

			lawOfLink = (Law) getProperty("Law");

		} else {
			ELogBarrier barrier = (ELogBarrier) node.getColumn();
			if (barrier == null)
				return Double.NaN;
			BooleanReference ref = barrier.getBooleanReference();
			if (ref == null)
				return Double.NaN;

			// A barrier reference that itself points at another reference gives NaN; only a direct
			// law is read.
			if (ref instanceof WithBooleanReference && ((WithBooleanReference) ref).getBooleanReference() != null)
				return Double.NaN;
			lawOfLink = (Law) ((Logical) ref).getProperty("Law");

		}
		if (lawOfLink == null || lawOfLink.getID() != ArlLawManager.IDLAW_CST2)
			return Double.NaN;

		EvaluateHelper evaluator = ArlLawManager.getEvaluator(getDoc().getLogicalManager());

		if (lawOfLink.getParamAt(1).getDoubleValue(evaluator) != 0.0)
			return Double.NaN;


		double proba = lawOfLink.getParamAt(0).getDoubleValue(evaluator);
		// With p = 0.1 and efficacity 0.5, the result is 1 − 0.9 × 0.5 = 0.55; with efficacity 1
		// it is p.
		return 1 - (1 - proba) * eff;

	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		ELogNode eLogNode = (ELogNode) getSrc();
		// Links leaving an initial event are skipped before their flag changes.
		if (!(eLogNode instanceof ELogNodeBarrier))
			return;

		if (!changeFlag(flag, incr))
			return;

		ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;
		long type = getLongProperty(PROP_SUCCESSTYPE);
		// Children mirror printEquation. A success link depends on its sibling links; a failure
		// link depends on its reference, or else on its barrier unless it has its own law.
		if (type == SUCCESS) {
			Collection<LogLink> outGoingLinks = node.getOutLinks();
			Iterator<LogLink> itOutLink = outGoingLinks.iterator();
			while (itOutLink.hasNext()) {
				ELogLink outLink = (ELogLink) itOutLink.next();
				if (outLink != this) {
					outLink.flagDAGChildren(flag, incr, opts);
				}
			}
		} else {
			boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);
			BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this);
			if (ref != null) {
				((DagVariable) ref).flagDAGChildren(flag, incr, opts);
			} else if (!specLaw) {
				ELogBarrier barrier = (ELogBarrier) node.getColumn();
				barrier.flagDAGChildren(flag, incr, opts);
			}
		}
		double eff = node.getFloatProperty("Efficacity");
		// The source node is a child only when efficacity is not 1, matching the "| -N" term in
		// the equation.
		if (eff != 1.0)
			node.flagDAGChildren(flag, incr, opts);
	}

	@Override
	public void flagDAGParent(long flag, boolean incr, boolean parentOnly) {
		if (!parentOnly)
			if (!changeFlag(flag, incr))
				return;
		// Only bypass links carry the flag on to the sequences downstream; a link with siblings
		// changes only its own flag.
		if (isByPassLink()) {
			ArrayList<ELogSequence> parentSeqs = new ArrayList<ELogSequence>();
			findSequences(parentSeqs);
			for (ELogSequence eLogSequence : parentSeqs) {
				eLogSequence.flagDAGParent(flag, incr, false);
			}
		}
	}

	public void findSequences(List<ELogSequence> seqs) {
		// Follows out-links from the destination until sequences are reached. A destination that
		// is neither a sequence nor has out-links adds nothing, and sequences reached by several
		// paths are added more than once.
		LogNode dest = getDest();
		if (dest instanceof ELogSequence) {
			seqs.add((ELogSequence) dest);
		} else {
			Collection<LogLink> links = dest.getOutLinks();
			for (LogLink logLink : links) {
				((ELogLink) logLink).findSequences(seqs);
			}
		}
	}

	public boolean isByPassLink() {
		return getSrc().getOutLinks().size() == 1;
	}

	/**
	 * Depth-first search through every node downstream of src, asking each sequence it meets; a
	 * sequence's own out-links are searched too.
	 */
	private boolean isBooleanSonOfSequence(ELogNode src, DagVariable possibleParent, List<Object> chain) {

		if (src instanceof ELogSequence) {
			if (((ELogSequence) src).isBooleanSonOfRef(possibleParent, chain))
				return true;
		}

		for (LogLink lk : src.getOutLinks()) {
			if (isBooleanSonOfSequence((ELogNode) lk.getDest(), possibleParent, chain))
				return true;
		}

		return false;
	}

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		chain.add(this);
		if (this == possibleParent)
			return true;

		ELogNode src = (ELogNode) getSrc();
		if (src instanceof ELogInitEvt)
			return false;
		long type = getLongProperty(PROP_SUCCESSTYPE);
		// A success link descends from the reference through downstream sequences. A failure link
		// descends through its sibling success links, whose formulas use it.
		if (type == SUCCESS) {
			ELogNode dst = (ELogNode) getDest();
			if (isBooleanSonOfSequence(dst, possibleParent, chain))
				return true;
		} else {
			Collection<LogLink> outGoingLinks = src.getOutLinks();
			Iterator<LogLink> itOutLink = outGoingLinks.iterator();
			while (itOutLink.hasNext()) {
				ELogLink outLink = (ELogLink) itOutLink.next();
				long outLinkType = outLink.getLongProperty(PROP_SUCCESSTYPE);
				if (outLinkType == SUCCESS) {
					if (outLink.isBooleanSonOfRef(possibleParent, chain))
						return true;
				}
			}
		}
		chain.remove(this);
		return false;

	}


	@Override
	public String getVariableName() {
		boolean specLaw = getBoolProperty(PROP_SPECIFICLAW);
		if (specLaw) {
			// without efficacity loss the link is its specific law variable
			ELogNode eLogNode = (ELogNode) getSrc();
			if (eLogNode instanceof ELogNodeBarrier) {
				ELogNodeBarrier node = (ELogNodeBarrier) eLogNode;
				double eff = node.getFloatProperty("Efficacity");
				boolean hasEfficacityLoss = eff != 1.0;
				if (!hasEfficacityLoss)
					return getSpecLawVariableName();
			}
		}
		// Otherwise the quoted export name is used, also when the source is not a barrier node.
		return AlbiziaEngineManager.quote(getExport());
	}

	private String getSpecLawVariableName() {
		// The suffix is added to the export name before quoting, so the two variable names differ.
		return AlbiziaEngineManager.quote(getExport() + "_speclaw");
	}

	@Override
	public boolean isReferenceAllowed(StringBuffer msg) {
		// Only failure links may take a boolean reference; isCorrect checks the reference through
		// BooleanReferenceUtils.
		long type = getLongProperty(PROP_SUCCESSTYPE);
		return (type != ELogLink.SUCCESS);
	}

}

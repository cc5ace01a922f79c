/*
 * Models one node of a reliability network as a boolean gate that is used both by the network
 * computation and by the file format. Its state lives in named properties, and the constructor
 * gives them their defaults: reliability, law, source and target marks, gate type and K, and the
 * indexing map. The XML write and read methods mirror each other attribute by attribute. isCorrect
 * checks the node's local rules. The naming and indexing methods produce the quoted F., NF. and C.
 * variable names that the computation engine uses for this node.
 */
package Torsalio.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Indexing.LogIndexingUtils;
import Bool.Law.ArlLawManager;
import Bool.WithBooleanReference;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLinkedHashMap;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * logique RLogNode : noeud d'un reseau.
 */
public class RLogNode extends LogNode
    implements DagVariable, BooleanReference, WithBooleanReference, WithFailureMode,
               FailureMode, WithReliable, WithLawBehavior, WithObservable, IGate
{
	/**
	 * Propriete donnant le nom de la propriete decrivant la source d'un reseau
	 */
	public static final String PROP_SRC = "Src";

	/**
	 * Propriete donnant le nom de la propriete decrivant la cible d'un reseau
	 */
	public static final String PROP_TGT = "Tgt";

	/**
	 * Propriete donnant le nom de la propriete decrivant le type de noeud
	 */
	public static final String PROP_TYPE = "Type";

	/**
	 * Propriete donnant le nom de la propriete decrivant les kofn de noeud
	 */
	public static final String PROP_KOFN = "KofN";
	static final long serialVersionUID = -2649511138180500772L;

    public RLogNode()
    {
        super();
		// A new node starts reliable, neither source nor target, as an OR gate with K = 1. These
		// string keys are the ones every other method reads, and PROP_SRC, PROP_TGT, PROP_TYPE and
		// PROP_KOFN hold the same strings.
		setProperty("Reliable",new CvtBool(true));
		// The law is created for every node, but writeExternalXML saves it only when Reliable is
		// false.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty("Src",new CvtBool(false));
        setProperty("Tgt",new CvtBool(false));
		setProperty("AutoName",new CvtBool(true));
		setProperty("indexingMAP", new CvtLinkedHashMap<String,CvtLong>());
		setProperty("Atts", new AssocValues());
		setProperty("Behavior",ComputeBehavior.DEFAULT);
		setProperty("Type", NodeType.OR);
		setProperty("KofN",new CvtLong(1L));
    }

	@Override
	public int getDataType() {
		// 30 is the value RNetManager treats as its DAG node type, and the same value is given to
		// this class's global action.
		return 30;
	}

    /*
    * Retourne une copie de this
    */
    @Override
	public Logical clone()
	{
		RLogNode clone = new RLogNode();
        clone.copy(this);
		return clone;
	}


    /*
    * Ecriture des proprietes de cette classe
    */
    @Override
	public void writeAttributXML(IndentWriter out) throws java.io.IOException
	{
		// In the file, Src is stored as beg and Tgt as end, and readExternalXML uses the same
		// pairs and defaults, so the two methods must change together.
		super.writeAttributXML(out);
		//////////////////////////////////////////
		writePropertyXML(out, "Reliable", CvtBool.False);
		writePropertyXML(out, "beg", "Src", CvtBool.False);
		writePropertyXML(out, "end", "Tgt", CvtBool.False);
		writeEnumPropertyXML(out, "Behavior");
		//////////////////////////////////////////
		writeEnumPropertyXML(out, "Type", NodeType.OR);
		writePropertyXML(out, "KofN", new CvtLong(1L));
		//////////////////////////////////////////
		writeObservableProperties(this, out);
	}

    @Override
	public void writeExternalXML(IndentWriter out) throws java.io.IOException
	{
		// Writes a node element with its attributes, then the law (unreliable nodes only), the
		// Atts values and the Boolref formula, one indent level deeper.
		out.write("<node");
		writeAttributXML(out);

		out.write(">\n");
		out.addIndent(1);

		if (getProperty("Reliable").equals(CvtBool.False)) {
			LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
			out.write("\n");
		}

        AssocValues attsvals = (AssocValues) getProperty("Atts");
        attsvals.writeExternalXML(out,"Atts");
		writeFLRessource(out, "Boolref");
		out.addIndent(-1);
		out.write("</node>");
	}

    @Override
	public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		//////////////////////////////////////////////////////////
		readBoolPropertyXML(attMap, helper, "Reliable", false);
		readBoolPropertyXML(attMap, helper, "beg", "Src", false);
		readBoolPropertyXML(attMap, helper, "end", "Tgt", false);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		//////////////////////////////////////////////////////////
		readEnumPropertyXML(attMap, helper, "Type", NodeType.class, NodeType.OR);
		readLongPropertyXML(attMap, helper, "KofN", 1L);
		//////////////////////////////////////////////////////////
		readObservableProperties(this, attMap, helper);
	}


    @Override
public String getExport()
    {
        // A blank or missing name falls back to the export ID, so a node named "  " exports under
        // its generated ID.
        String name = (String)getProperty("Name");
        if (name == null || name.trim().length() == 0)
            name = getExportID();
        return name;
    }

    @Override
public String getBaseName() { return "N"; }

    /*
    * Retourne true si logical est corrects, sinon message d'erreurs
    */
    @Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
		// Each check is and-ed into result instead of returning early, so every problem found is
		// logged to mess in a single pass.
		boolean result = super.isCorrect(mess, opts);
		/*
			- tester Boolref
			- safe ne doit pas avoir de ref
			- K/N doit etre tel que K<=N
			- une porte autre que OR ne doit pas avoir de liens bidirectionnels
		*/
        result &= BooleanReferenceUtils.isCorrectReference(this, mess);
        result &= BoolCCFUtils.isCorrect(this, mess);
        if (!isBoolProperty("Reliable"))
			result &= ArlLawManager.isCorrectLaw(this, opts, mess);
        FormatLogicals ref = getFLProperty("Boolref");
		// A reliable node cannot be the client of a boolean reference, so a Boolref formula with
		// attached logicals on a reliable node is an error.
		if (ref != null && ref.getAttachedLogicals().size() > 0 && getBoolProperty("Reliable"))
		{
			GRIFMessageLog.addLogicalError(mess, this, ResTorsalio.getString("VERIFY_SAFE_WITHOUT_BOOL_REF"));
			result = false;
		}
        // K is compared with the predecessor count from getCountPrev: K = 3 on a KOFN node with
        // two incoming links fails, while K = 2 passes.
        CvtLong K = (CvtLong)getProperty("KofN");
        GateType Typ = getGateType();
        int N = getCountPrev();
		if ((Typ == GateType.KOFN)
            &&  (K.Long() > N))
		{
			result = false;
			GRIFMessageLog.addLogicalError(mess, this, ResTorsalio.getString("VERIFY_K_OF_N_INVALID_K"));
		}
		// Only OR gates may have bidirectional links; any other gate type gets one error for each
		// bidirectional link.
		if (Typ != GateType.OR)
		{
            for (Iterator i = _links.iterator();i.hasNext();)
            {
                LogLink cur = (LogLink)i.next();
                if (cur.isBiDirectional())
				{
					result = false;
					GRIFMessageLog.addLogicalError(mess, this, ResTorsalio.getString("VERIFY_NODE_WITHOUT_BIDIR"));
				}
            }
		}
		return result;
	}

    /*
    * Decompose les formules en morceau
    */
    @Override
	public void compilFormat(FormatLogsCompiler lfc)
    {
		super.compilFormat(lfc);
        // The law is compiled whatever the Reliable value; the Boolref formula is compiled only
        // when present.
        Law law = (Law)getProperty("Law");
        law.compilFormat(lfc);
        FormatLogicals ref = getFLProperty("Boolref");
        if (ref != null)
		{
			lfc.action(getFLProperty("Boolref"));
		}
	}

	public static GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}

    /**
     * Shared by the whole class and built once for data type 30.
     */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(30);

    @Override
	public boolean isBooleanSonOfRef(DagVariable parent, List<Object> chain)
    {
		// The node is pushed onto chain before the tests and popped only on failure, so on success
		// chain holds the path down to parent, and on failure it is left as the caller passed it.
		chain.add(this);
		if (this == parent)
			return true;
		if (BooleanReferenceUtils.isBooleanSonOfRef(this, parent, chain))
			return true;
		chain.remove(this);
		return false;
	}

    /*
    * Teste si this peut etre reference par f
    */
    @Override
	public boolean canBeRef(WithBooleanReference f)
    {
        // A referencing logical of the same data type is refused, and so is a source or reliable
        // node.
        return this.getDataType() != f.getDataType() &&
            !getBoolProperty("Src") && !getBoolProperty("Reliable");
	}

    /*
    * Teste si logical this peut devenir client de boolean ref
    */
    @Override
	public boolean isReferenceAllowed(StringBuffer msg)
    {
		// Adds to the interface default: targets, sources and reliable nodes cannot become
		// clients.
		return WithBooleanReference.super.isReferenceAllowed(msg) &&
            !isBoolProperty("Tgt") && !isBoolProperty("Src") && !isBoolProperty("Reliable");
	}

	/*
	* Retourne this comme mode de defaillance si le noeud n'est
	* ni cible, ni source, ni fiable
	*/
    @Override
	public Collection<FailureMode> getFailureModes()
    {
		// The result is either empty or holds only this node.
		List<FailureMode> fms = new ArrayList<FailureMode>();
		if (!getBoolProperty("Tgt") && !getBoolProperty("Src") && !getBoolProperty("Reliable"))
			fms.add(this);
		return fms;
	}

    @Override
	public String getVariableName() {
        // Reliable is tested first, so a reliable source gets the NF name rather than null; only
        // an unreliable source yields null. Unreliable nodes that are neither target nor source
        // use their quoted Name.
        if (isBoolProperty("Reliable"))
			return getNFVariableName();
        if (isBoolProperty("Tgt"))
			return getNFVariableName();
        else if (isBoolProperty("Src"))
			return null;
		else
			return AlbiziaEngineManager.quote(getProperty("Name").toString());
	}
    /**
     * Builds the text F.N followed by the ID, for example F.N7 for ID 7, before quoting. The F.N,
     * NF.N and C.N prefixes are reserved by RNetManager.getUnallowedKeys, so user names cannot
     * start like these variables.
     */
    public String getFVariableName() {
        StringBuilder out = new StringBuilder();
        out.append("F.N");
		out.append(getProperty("ID"));
		return AlbiziaEngineManager.quote(out.toString());
	}
    public String getNFVariableName() {
        StringBuilder out = new StringBuilder();
        out.append("NF.N");
		out.append(getProperty("ID"));
		return AlbiziaEngineManager.quote(out.toString());
	}
    public String getConstraintVariableName() {
        StringBuilder out = new StringBuilder();
        out.append("C.N");
		out.append(getProperty("ID"));
		return AlbiziaEngineManager.quote(out.toString());
	}

    @Override
	public double setIndexing(OptionsToolsInterface opts,
		double startingIdx, boolean overwriteIfExisting)
    {
		// Returns the next free index. The F variable always takes one index, and an unreliable
		// node also indexes its quoted Name at the next one. From startingIdx 10, a reliable node
		// returns 11 and an unreliable one returns 12. NaN means LogIndexingUtils refused the
		// indexing.
		String fVariableName = getFVariableName();
		boolean indexingOutOK = LogIndexingUtils.setIndexing(this, fVariableName, startingIdx++, overwriteIfExisting);
        if (isBoolProperty("Reliable"))
			return indexingOutOK ? startingIdx : Double.NaN;
        String s = AlbiziaEngineManager.quote(getProperty("Name").toString());
		indexingOutOK = LogIndexingUtils.setIndexing(this, s, startingIdx++, overwriteIfExisting);
		return indexingOutOK ? startingIdx : Double.NaN;
	}

	/**
	 * Retourne la liste des proprietes a comparer
	 */
    @Override
	public Set<String> getComparableProperties()
    {
        Set<String> set = super.getComparableProperties();
		// indexingMAP is removed so that indexing state does not count among the compared
		// properties.
		set.remove("indexingMAP");
		return set;
	}

    @Override
	public int getK() {
		// KofN is stored as a long and narrowed to int here.
		return getLongProperty("KofN").intValue();
	}

    @Override
	public int getAtMost() {
		// The at-most and if-then-else accessors are not supported for this node, and calling them
		// throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

    @Override
	public LogNode getIfNode() {
		throw new UnsupportedOperationException();
	}

    @Override
	public LogNode getElseNode() {
		throw new UnsupportedOperationException();
	}

    @Override
	public LogNode getThenNode() {
		throw new UnsupportedOperationException();
	}

    @Override
	public List<? extends Logical> getChildren() {
		// Children are links, not nodes: every link whose destination is this node, plus every
		// bidirectional link even when this node is its source.
		ArrayList<LogLink> result = new ArrayList<LogLink>();
        for (Iterator i = _links.iterator();i.hasNext();)
        {
            LogLink cur = (LogLink)i.next();
            if (cur.getDest() == this)
                result.add(cur);
            else if (cur.isBoolProperty("bidirect"))
                result.add(cur);
        }
        return result;
	}

    public NodeType getType() { return (NodeType)getProperty("Type"); }

    @Override
	public GateType getGateType() { return getType().getGateType(); }

    @Override
	public String getGateChildFormula(Logical child, OptionsToolsInterface opts) {
        // child is cast to RLogLink. A reliable link contributes its source node's NF variable; an
        // unreliable link contributes its own NF variable.
        RLogLink link = (RLogLink)child;
        if (link.getProperty("Reliable").equals(CvtBool.True))
        {
			RLogNode src = link.getSrc();
			return src.getNFVariableName();
		}
		else
			return link.getNFVariableName();
	}
}

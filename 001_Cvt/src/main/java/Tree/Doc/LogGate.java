/*
 * A gate node of a logical tree keeps all its settings as named properties, which the constructor
 * fills with defaults. It is saved as a gate XML element: writeExternalXML puts the attributes
 * from writeAttributXML on the opening tag and nests the attribute values and the if/then/else
 * references inside it, and readExternalXML reads those attributes back, with fallbacks for older
 * DTD versions. canAddLink and isCorrect enforce the allowed child count for each gate type, and
 * isParentOf is used to refuse links that would form a cycle. printEquation writes the gate's
 * Boolean formula for the computation engines.
 */
package Tree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.BDDComputeTypes;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithCost;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.SeqGenTarget;

import Tree.Res.ResTree;
import Tree.TreeComputeHelper;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.SAXParseException;

/**
 * <p>Sous classe des noeuds logiques, nodes du type portes.</p>
 */
public class LogGate extends LogNode implements DagVariable, BooleanReference, WithLawBehavior, IGate, WithAllocation, SeqGenTarget, WithInitiator, WithObservable, WithCost
{
    /** nom de la propriété type */
    public static final String PROPERTY_TYPE = "Typ";
    /**
     * Threshold k, read only for KOFN and CARD gates; a CARD gate also needs AtMost as its upper
     * bound.
     */
    public static final String PROPERTY_KOFN = "KofN";
    public static final String PROPERTY_AT_MOST = "AtMost";
    public static final String PROPERTY_IF = "SonIf";
    /**
     * The if/then/else properties hold formats whose first logical names the ITE child for that
     * role, as resolved by getNode.
     */
    public static final String PROPERTY_THEN = "SonThen";
    public static final String PROPERTY_ELSE = "SonElse";
    public static final String PROPERTY_CONFIDENTIAL = "Confidentiality";

    /** construction d'une porte */
    public LogGate()
    {
        // Defaults describe an OR gate with k = 1 and AtMost = 1, DEFAULT behavior, empty ITE
        // references, not confidential, automatic naming on and target value 0.
        setProperty(PROPERTY_TYPE, GateType.OR);
        setProperty(PROPERTY_KOFN, new CvtLong(1));
        setProperty(PROPERTY_AT_MOST, new CvtLong(1));
        setProperty("Behavior", ComputeBehavior.DEFAULT); 
        setProperty(PROPERTY_IF, new FormatLogicals(""));
        setProperty(PROPERTY_THEN, new FormatLogicals(""));
        setProperty(PROPERTY_ELSE, new FormatLogicals(""));
        setProperty(PROPERTY_CONFIDENTIAL, new CvtBool(false));
        setProperty("AutoName", new CvtBool(true));
        setProperty("TgtValue", new CvtFloat(0));
        setProperty("Atts", new AssocValues());
    }

    @Override
    public GateType getGateType()
    {
        return (GateType)getProperty(PROPERTY_TYPE);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) 
    {
        // The three ITE reference formats go through the compiler before the formats that the base
        // node handles.
        lfc.action(getFLProperty(PROPERTY_IF));
        lfc.action(getFLProperty(PROPERTY_THEN));
        lfc.action(getFLProperty(PROPERTY_ELSE));
        super.compilFormat(lfc);
    }

    @Override
    public int getDataType() 
    { 
        return DataTypes.GATES; 
    }

    @Override
    public Logical clone() 
    {
        // The fresh gate starts with the constructor defaults, then copy carries this gate's
        // properties over.
        LogGate copy = new LogGate();
        copy.copy(this); 
        return copy;
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException 
    {
        super.writeAttributXML(out);
        GateType type = getGateType();
        writeEnumPropertyXML(out, PROPERTY_TYPE);
        // k is written only for KOFN and CARD gates, and only when it is not 1, because a missing
        // "k" leaves the default 1 on reading; a 2-of-3 gate writes k="2" and a 1-of-N gate writes
        // nothing.
        if (type == GateType.KOFN || type == GateType.CARD)
        {
            CvtLong k = (CvtLong)getProperty(PROPERTY_KOFN);
            if (k.Long() != 1)
            {
                out.write(" k=\"");
                out.write(k.toString());
                out.write("\"");
            }
        }
        writePropertyXML(out, "Behavior");
        writeObservableProperties(this, out);
        writeCostProperties(this, out);
        writePropertyXML(out, "TgtValue");
        writePropertyXML(out, "Initiator");
        // The defaults 1 and false given here match the defaults readExternalXML uses for the same
        // attributes.
        writePropertyXML(out, PROPERTY_AT_MOST, new CvtLong(1));
        writePropertyXML(out, PROPERTY_CONFIDENTIAL, new CvtBool(false));
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException 
    {
        // Attributes go on the opening tag; the attribute values and the if/then/else resources
        // are nested one indent level deeper.
        out.write("<gate"); 
        writeAttributXML(out); 
        out.write(">\n");
        out.addIndent(1);
        AssocValues attsvals = (AssocValues)getProperty("Atts");
        attsvals.writeExternalXML(out, "Atts");
        writeFLRessource(out, PROPERTY_IF,"");
        writeFLRessource(out, PROPERTY_THEN,"");
        writeFLRessource(out, PROPERTY_ELSE,"");
        out.addIndent(-1);
        out.write("</gate>");
    }
    
    /** Chargement à partir d'un noeud du l'arbre DOM */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException 
    {
        super.readExternalXML(attMap, helper);
        // Attribute keys are looked up in lowercase.
        Object type = attMap.get(PROPERTY_TYPE.toLowerCase());
        // Up to base DTD version 10 the gate type is stored as an integer code; later files store
        // the enum name.
        if (helper.getBaseDtdVersion() <= 10)
            setProperty(PROPERTY_TYPE, GateType.getType(Integer.parseInt(type.toString())));
        else
            readEnumPropertyXML(attMap, helper, PROPERTY_TYPE, GateType.class);
        // k is optional; when it is absent the current value, 1 by default, is kept.
        Object k = attMap.get("k");
        if (k != null)
            setProperty(PROPERTY_KOFN, new CvtLong(k));
        // Files with a base DTD version below 4 have no Behavior attribute and keep DEFAULT.
        if (helper.getBaseDtdVersion() >= 4)
            setProperty("Behavior", ComputeBehavior.fromString((String)attMap.get("Behavior".toLowerCase())));
        // Files before version 5 may contain unnamed gates, which are named after their export ID.
        if (helper.getBaseDtdVersion() < 5)
            if (getProperty("Name").equals("")) // porte sans nom: on lui en donne un.
                setProperty("Name", getExportID());
        readObservableProperties(this, attMap, helper);
        readCostProperties(this, attMap, helper);
        readBoolPropertyXML(attMap, helper, "Initiator", false);
        readFloatPropertyXML(attMap, helper, "TgtValue", 0);
        readLongPropertyXML(attMap, helper, PROPERTY_AT_MOST, 1);
        readBoolPropertyXML(attMap, helper, PROPERTY_CONFIDENTIAL, false);
    }

    @Override
    public String getExport()
    {
        // A null or blank Name falls back to the export ID.
        String name = (String)getProperty("Name");
        if (name == null || name.trim().length() == 0) name = getExportID();
        return name;
    }

    @Override
    public String getBaseName()
    {
        return getGateType().getBaseName();
    }

    @Override
    public boolean canAddLink(LogNode dst, GRIFMessages msgs)
    {
        // This gate becomes a child of dst, so dst must be able to act as a parent.
        if (!super.canAddLink(dst, msgs)) return false;
        // Events can only be leaves, so no link may make one a parent.
        if (dst instanceof LogEvt)
        {
            GRIFMessageLog.addLogicalError(msgs, this, ResTree.getString("DLG_MSG_EVENT_BAD_LINK")); return false;
        }
        if (dst instanceof LogGate)
        {
            LogGate dstGate = (LogGate)dst;
            GateType typ = dstGate.getGateType();
            if (typ == GateType.NEG || typ == GateType.RMK)
            {
                // NEG and RMK gates take a single child, so the link is refused when dst already
                // has one.
                if (dstGate.getCountPrev() > 0)
                {
                    GRIFMessageLog.addLogicalError(msgs, this, ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
                    return false;
                }
            }
            // If this gate is dst itself or one of dst's ancestors, the new link would close a
            // cycle.
            if (isParentOf(dst))
            {
                GRIFMessageLog.addLogicalError(msgs, this, ResCvt.getString("VERIFY_LOOP"));
                return false;
            }
        }
        return true;
    }
    
    /** vérifie qu'un noeud donné n'est pas déjà un parent de this */
    public boolean isParentOf(LogNode node)
    {
        // Recurses depth-first through the next nodes (parents) of node; for a chain E -> G1 ->
        // G2, G2.isParentOf(E) climbs from E to G1, then from G1 to G2, and returns true.
        if (this == node) return true;
        // Walks up every parent of the node.
        Iterator iterator = node.getNextNodes().iterator();
        while (iterator.hasNext())
        {
            LogNode parent = (LogNode)iterator.next();
            if (this == parent) return true;
            if (isParentOf(parent)) return true;
        }
        return false;
    }

    public static GlobalActionType getGlobalAction()
    {
        // Every gate returns the same static instance.
        return _globalAction;
    }

    /* global action */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(11);

    /** indique si la porte est une porte racine qui n'a pas de parent */
    public boolean isRoot()
    {
        // A root is a gate with no next node, meaning no parent.
        return getCountNext() == 0;
    }

    /** contrôle de la correction d'un noeud: nombre de fils selon le type de porte, vérifie si K est dans la bonne range... */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        // The checks do not stop at the first failure: each failing rule sets result to false and
        // logs its own message.
        boolean result = super.isCorrect(mess, opts);
        CvtLong K = (CvtLong)getProperty(PROPERTY_KOFN);
        GateType Typ = getGateType();
        int N = getCountPrev();
        // A gate with no child is rejected whatever its type; the type check below still runs.
        if (N == 0)
        {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_NOPREV"));
        }
        // Only one type-specific rule applies, picked by this else-if chain.
        if ((Typ == GateType.NEG || Typ == GateType.RMK) && N > 1)
        {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
        }
        else if (Typ == GateType.KOFN && K.Long() > N)
        {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("DLG_MSG_GATE_K_OF_N_INVALID_K"));
        }
        else if (Typ == GateType.CARD)
        {
            // CARD needs K <= atMost <= N; with K = 2 and N = 4, atMost = 3 passes, while atMost =
            // 5 or atMost = 1 fails.
            int atMost = getLongProperty(LogGate.PROPERTY_AT_MOST).intValue();
            if (K.Long() > N || atMost <  K.Long() || atMost > N)
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("DLG_MSG_GATE_CARD_INVALID"));
            }
        }
        else if (Typ == GateType.ITE)
        {
            // An ITE gate needs exactly three children, and each of its if/then/else references
            // must point to one of them; each broken part logs its own error.
            List<LogNode> args = getPreviousNodes();
            if (args.size() != 3)
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_ITE_INVALID_SON_NUMBER"));
            }
            Logical child = getIfNode();
            if (child == null || !args.contains(child))
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_ITE_INVALID_IF"));
            }
            child = getThenNode();
            if (child == null || !args.contains(child))
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_ITE_INVALID_THEN"));
            }
            child = getElseNode();
            if (child == null || !args.contains(child))
            {
                result = false;
                GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_ITE_INVALID_ELSE"));
            }
        }
        else if (Typ == GateType.XOR && N != 2)
        {
            result = false;
            GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_2_SONS_ONLY"));
        }
        return result;
    }
    
    @Override
    public LogNode getIfNode()
    {
        return getNode(PROPERTY_IF);
    }
    
    @Override
    public LogNode getThenNode()
    {
        return getNode(PROPERTY_THEN);
    }

    @Override
    public LogNode getElseNode()
    {
        return getNode(PROPERTY_ELSE);
    }

    /**
     * Returns null when the property is missing, detached or empty; otherwise it returns the first
     * referenced logical.
     */
    private LogNode getNode(String prop)
    {
        FormatLogicals fl = getFLProperty(prop);
        if (fl == null) return null;
        if (fl.withDetach()) return null;
        List<Logical> logicals = fl.getLogicals();
        if (logicals == null || logicals.isEmpty()) return null;
        return (LogNode)logicals.get(0);
    }
    
    @Override
    public String getGateChildFormula(Logical node, OptionsToolsInterface opts)
    {
        // With the Bool/UseAllocPrefix option on, a child is named by its allocation name;
        // otherwise a gate child uses its own variable name and any other node uses the DAG
        // variable that LogNodeUtils resolves.
        if (opts.isProperty("Bool", "UseAllocPrefix"))
            return TreeComputeHelper.getAllocName((DagVariable)node);
        else if (node instanceof LogGate)
            return ((LogGate)node).getVariableName();
        else
            return LogNodeUtils.getDagVariable(node, opts).getVariableName();
    }

    @Override
    public int getK()
    {
        // k and AtMost are stored as longs and narrowed to int here.
        return getLongProperty(LogGate.PROPERTY_KOFN).intValue();
    }

    @Override
    public int getAtMost()
    {
        return getLongProperty(LogGate.PROPERTY_AT_MOST).intValue();
    }
    
    @Override
    public List<? extends Logical> getChildren()
    {
        // Children are the previous nodes, because links run from a child to its parent.
        return getPreviousNodes();
    }

    public void printEquation(Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface opts) throws IOException
    {
        // Root gates get an isroot_GRIF attribute in the laws output; observed attributes are
        // printed after the formula.
        String varName = getVariableName();
        if (isRoot()) BooleanManagerUtils.printAttribut(lawsAndParamsWriter, varName, "isroot_GRIF", "true");
        printEquation(varName, formulaWriter, lawsAndParamsWriter, opts);
        BooleanManagerUtils.printObservedAttributs(formulaWriter, this);
    }

    public void printEquation(String variableName, Appendable formulaWriter, Appendable lawsAndParamsWriter, OptionsToolsInterface opts) throws IOException
    {
        formulaWriter.append(variableName);
        formulaWriter.append(" := ");
        ComputeBehavior behavior = (ComputeBehavior)getProperty("Behavior");
        boolean doubleDeclarationForAlbizia = true;
        if (!doubleDeclarationForAlbizia && ComputeBehavior.FALSE.equals(behavior))
            formulaWriter.append("0;\n");
        else if (!doubleDeclarationForAlbizia && ComputeBehavior.TRUE.equals(behavior))
            formulaWriter.append("1;\n");
        else
        {
            // The full gate equation is always written first.
            LogNodeUtils.printGateEquation(this, formulaWriter, lawsAndParamsWriter, opts);
            formulaWriter.append(";\n");
            // A non-DEFAULT behavior adds a second assignment that forces the value: FALSE gives 0
            // and any other value gives 1, so for gate G1 set to TRUE the output is "G1 :=
            // <formula>;" then "G1 := 1;".
            if (behavior != ComputeBehavior.DEFAULT && doubleDeclarationForAlbizia)
            {
                formulaWriter.append(getVariableName());
                formulaWriter.append(" := ");
                if (ComputeBehavior.FALSE.equals(behavior))
                    formulaWriter.append("0");
                else
                    formulaWriter.append("1");
                formulaWriter.append(";\n");
            }
        }
    }
    
    public boolean isNonCoherent()
    {
        // Non-coherence depends only on the gate type.
        return getGateType().isNonCoherent();
    }
    
    // implémentation de BooleanReference
    @Override
    public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
    {
        // Every node visited is added to chain, even when the search fails.
        chain.add(this);
        if (this == possibleParent) return true;
        if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain)) return true;
        List<LogNode> nexts = getNextNodes();
        if (nexts.size() == 0) return false;
        // The climb follows only the first parent, which is cast to a gate.
        LogGate parentGate = (LogGate)nexts.get(0);
        return parentGate.isBooleanSonOfRef(possibleParent, chain);
    }

    /** ensemble des évenements descendant de la porte */
    public Set<LogEvt> getSubEvent()
    {
        // The TreeSet keeps the events in their natural order and drops duplicates.
        Set<LogEvt> evts = new TreeSet<>();
        
        for (Logical log : getChildren(node -> node.getDataType() == DataTypes.EVENTS))
             evts.add((LogEvt)log);
        return evts;
    }

    @Override
    public Set<String> getComparableProperties()
    {
        Set<String> set = super.getComparableProperties();
        // TgtValue is left out, so two gates that differ only in target value still compare as
        // equal.
        set.remove("TgtValue");
        return set;
    }

    // WithAllocation
    @Override
    public boolean isAllocationEditable()
    {
        // The allocation is a computed result and is never entered by hand; getAllocation reads
        // the last ALLOC value.
        return false;
    }

    @Override
    public double getAllocation()
    {
        return BooleanManagerUtils.getLastValue(this, BDDComputeTypes.ALLOC);
    }

    // implémentation de SeqGenTarget
    @Override
    public String getSeqGenTargetName()
    {
        // The name gets the "UnAvail." prefix from BooleanManagerUtils.
        return BooleanManagerUtils.getMocaVariableName(this, "UnAvail.");
    }
}

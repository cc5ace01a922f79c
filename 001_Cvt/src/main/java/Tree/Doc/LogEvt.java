/*
 * Models an event node of a logical tree. Besides its LogNode features it acts as a Boolean DAG
 * variable with a law, a compute behaviour, cost, observable, initiator, target and allocation
 * properties, all kept in the node's property map under string keys. The constructor seeds every
 * property with a default. XML reading and writing, validation, equation printing and format
 * compilation read these properties by the same keys. Link rules stop an event from feeding
 * another event, or from feeding a NEG or RMK gate that already has an input.
 */
package Tree.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithCost;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Computation.EngineManager;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Tree.Res.ResTree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class LogEvt extends LogNode
	    implements DagVariable, BooleanReference, WithBooleanReference, WithFailureMode, FailureMode, WithLawBehavior,
	    		   WithAllocation, WithInitiator, WithObservable, WithCost

{
	//PROPRIETES SPECIFIQUES DES EVENTS
	public static final String PROPERTY_TYPE = "Type";

	//rangees de base des Events; utilise dans la creations
	public static final String BASE_NAME_EVT = "Evt";

	/** Creates LogEvt. */
	public LogEvt()
	{
		super();
		// The default law comes from the "Aralia" law manager's createLaw(-1). Reading XML later
		// replaces it when the file supplies a law.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty(PROPERTY_TYPE, EventType.ELEM);
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("AutoName", new CvtBool(true));
		setProperty("TgtValue", new CvtFloat(0.0));
		setProperty("AllocValue", new CvtFloat(0.0));
		setProperty("Atts", new AssocValues());
	}

	//---------------------------------------------------------------------------------
	//              Implement de l'interface DagVariable
	//---------------------------------------------------------------------------------

	/** Returns data type.
		@return the DAG variable data type */

	public int getDataType()
	{
		// Every event reports the same data type code, 10. The same number is used to build
		// _globalAction below.
		return 10;
	}

	//---------------------------------------------------------------------------------
	//              cloning
	//---------------------------------------------------------------------------------

	/**
	 * Clones a LogEvt.
	 */
	public Logical clone()
	{
		// The clone first gets the constructor's defaults, then copy(this) overwrites them with
		// this node's state.
		LogEvt clone = new LogEvt();
		clone.copy(this);
		return clone;
	}

	//---------------------------------------------------------------------------------
	//              Export / Import
	//---------------------------------------------------------------------------------

	/** Consigne.
		<li>&lt;evt att='val' .../&gt; */

	public void writeAttributXML(IndentWriter out) throws IOException
	{
		// Only plain values are written as attributes. Law, Atts and the Boolref resource are
		// written as child elements by writeExternalXML.
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROPERTY_TYPE);
		writePropertyXML(out, "Behavior");
		writeObservableProperties(this, out);
		writeCostProperties(this, out);
		writePropertyXML(out, "Initiator");
		writePropertyXML(out, "TgtValue");
		writePropertyXML(out, "AllocValue");
	}

	/** Consigne.
		<li>&lt;evt att=val &gt;
	 		* &lt;pointed value ... /&gt;
	 		* &lt;ressFL ... /&gt;
	 		* &lt;/evt&gt;*/

	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// The tag is left open so that writeAttributXML can append its attributes before the ">"
		// is written.
		out.write("<evt");
		writeAttributXML(out);
		out.write(">\n");
		// Child elements are indented one level, and addIndent(-1) restores the indent before the
		// closing tag.
		out.addIndent(1);
		LogXMLUtils.writeLawProperty(out, "Law", getLawProperty("Law"));
		out.write("\n");
		// The cast relies on Atts holding an AssocValues, as the constructor puts there.
		AssocValues attsvals = (AssocValues)getProperty("Atts");
		attsvals.writeExternalXML(out, "Atts");
		writeFLRessource(out, "Boolref", null);
		out.addIndent(-1);
		out.write("</evt>");
	}

	/**
	 * Consigne.
	 * <li> &lt;evt att=val&gt;
	 * <li>	&lt;law att=val /&gt;
	 * <li>&lt;/evt&gt;
	 */

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);

		// Two versions are checked: the base DTD version controls the type and name handling, and
		// the DTD version controls Behavior.
		int baseDtdVersion = helper.getBaseDtdVersion();

		// Files older than base version 14 store the type in a "typ" attribute. EventType.getType
		// accepts either a legacy code or a name there, and falls back to BASE. If the attribute
		// is absent, the constructor's ELEM stays.
		if (baseDtdVersion < 14)
		{
			Object typ = attMap.get("typ");
			if (typ != null)
			{
				setProperty(PROPERTY_TYPE, EventType.getType(String.valueOf(typ)));
			}
		}
		else
		{
			readEnumPropertyXML(attMap, helper, PROPERTY_TYPE, EventType.class);
		}
		// Behavior is read from the lowercase "behavior" attribute. Files older than DTD version 7
		// keep the DEFAULT set by the constructor.
		if (helper.getDtdVersion() >= 7)
		{
			setProperty("Behavior", ComputeBehavior.fromString((String)attMap.get("Behavior".toLowerCase())));
		}
		// For base versions before 5, an empty name is replaced by the export ID, so that the
		// event still gets an identifier.
		if ((baseDtdVersion < 5) && getProperty("Name").equals(""))
		{
			setProperty("Name", getExportID());
		}
		readObservableProperties(this, attMap, helper);
		readCostProperties(this, attMap, helper);
		// These defaults match the ones the constructor sets: false for Initiator and 0.0 for both
		// values.
		readBoolPropertyXML(attMap, helper, "Initiator", false);
		readFloatPropertyXML(attMap, helper, "TgtValue", 0.0);
		readFloatPropertyXML(attMap, helper, "AllocValue", 0.0);
	}

	/** Will be used in Export, instead of name.
		Because Names do not have to be unique. */
	public String getExport()
	{
		String name = (String)getProperty("Name");
		// A name that is blank after trim, for example "  ", counts as missing, and the export ID
		// is used instead.
		if (name==null || name.trim().length() == 0)
		{
			name = getExportID();
		}
		return name;
	}

	//---------------------------------------------------------------------------------
	//		Implements LogicalElement (and override LogNode)
	//---------------------------------------------------------------------------------

	/** Returns base name to give to the object when first created.
		@return BASE */

	public String getBaseName()
	{
		return BASE_NAME_EVT;
	}

	/** Event defines other link rules.
		@return look at method description */

	public boolean canAddLink(LogNode dst, GRIFMessages msgs)
	{
		// The superclass rules are checked first. Each rejection below also logs an error to msgs
		// for this node.
		if (!super.canAddLink(dst, msgs))
		{
			return false;
		}

		//Evenement AjLien evenement...
		if (dst instanceof LogEvt)
		{
			GRIFMessageLog.addLogicalError(msgs, this, ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
			return false;
		}

		// Evenement AjLien Neg ou Rmk non vierge
		if (dst instanceof LogGate)
		{
			LogGate destGate = (LogGate)dst;
			GateType typ = destGate.getGateType();

			// A NEG or RMK gate with one predecessor already rejects any further event, so these
			// gates take a single input.
			if ((typ == GateType.NEG || typ == GateType.RMK) && destGate.getCountPrev() > 0)
			{
				GRIFMessageLog.addLogicalError(msgs, this, ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
				return false;
			}
		}

		return true;
	}

	/** Checks reference, CCF, law, behavior and allocation value. */

	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		// The non-short-circuit & makes every check run and log its messages, even after an
		// earlier check has failed.
		result = BooleanReferenceUtils.isCorrectReference(this, mess) & result;
		result = BoolCCFUtils.isCorrect(this, mess) & result;
		result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;

		// A HOME event left on the DEFAULT behaviour only adds a warning and does not change the
		// result.
		if (getProperty(PROPERTY_TYPE) == EventType.HOME)
		{
			ComputeBehavior behavior = (ComputeBehavior)getProperty("Behavior");
			if (behavior == ComputeBehavior.DEFAULT)
			{
				GRIFMessageLog.addLogicalWarning(mess, this, ResAralia.getString("DLG_BEHAVIOR") + " - " + behavior.getDesc());
			}
		}

		double alloc = getAllocation();
		// The allocation must lie in [0, 1]. NaN is tested explicitly because every comparison
		// with NaN is false. For example, 1.5 or -0.1 logs an error and makes the result false.
		if (Double.isNaN(alloc) || alloc < 0.0 || alloc > 1.0)
		{
			GRIFMessageLog.addLogicalError(mess, this, ResAralia.getString("DLG_ALLOCATION_VALUE") + " - " + alloc);
			result = false;
		}

		return result;
	}

	//---------------------------------------------------------------------------------
	//		API
	//---------------------------------------------------------------------------------

	/** Checks the flags of the following nodes.
		@return true if no following node has the flag 4 */

	private boolean isParentFlagged()
	{
		List<LogNode> nexts = getNextNodes();

		// An event with no following nodes counts as unflagged and returns true.
		if (nexts.isEmpty())
		{
			return true;
		}

		for (LogNode next : nexts)
		{
			// The loop stops at the first following node carrying flag 4.
			if (next.matchFlag(4L))
			{
				return false;
			}
		}

		return true;
	}

	/** Print the equation for a LogEvt in a DAG to the writer out. */

	public void printEquation(Appendable formulaWriter,
							  Appendable lawsAndParamsWriter,
							  EvaluateHelper evaluator,
							  boolean evaluate,
							  EngineManager engine,
							  OptionsToolsInterface opts)
			throws IOException
	{
		// The outcome of isParentFlagged is passed on as the last argument.
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter,
									 evaluator, evaluate, engine, opts, isParentFlagged());
	}

	/** Sees if this is a boolean son of possibleParent, through its reference or its first following gate. */

	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain)
	{
		// This node is added to the chain before any test, so the chain holds it whether or not a
		// match is found.
		chain.add(this);

		if (this == possibleParent)
		{
			return true;
		}
		else if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain))
		{
			return true;
		}
		else
		{
			List<LogNode> nexts = getNextNodes();

			// An event with no following node cannot reach possibleParent this way.
			if (nexts.size() == 0)
			{
				return false;
			}
			// Only the first following node is followed, and the cast requires it to be a LogGate.
			// canAddLink rejects links from an event to another event.
			LogGate parentGate = (LogGate)nexts.get(0);

			return parentGate.isBooleanSonOfRef(possibleParent, chain);
		}
	}

	//---------------------------------------------------------------------------------
	//		Format LOg Compiler
	//---------------------------------------------------------------------------------

	/** Use by FormatLogicalsCompiler. */

	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		((Law)getProperty("Law")).compilFormat(lfc);

		// The Boolref resource is optional and is passed to the compiler only when it is set.
		FormatLogicals ref = getFLProperty("Boolref");

		if (ref != null)
		{
			lfc.action(ref);
		}
	}

	// /////////////////////////////////////////////////////////////////.
	//      Autres methodes (utilitaires)
	// /////////////////////////////////////////////////////////////////.

	@Override
	public boolean isTargetEditable()
	{
		return false;
	}
	
	static public GlobalActionType getGlobalAction()
	{
		return _globalAction;
	}
	/**
	 * The action is shared by all events, because it is a static field. It is built with the same
	 * code 10 that getDataType returns.
	 */
	static protected GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(10);

    // the target value is not compared
    public Set<String> getComparableProperties() {
        // Two events can differ in target value and still compare as equal on the properties that
        // remain.
        Set<String> set = super.getComparableProperties();
        set.remove("TgtValue");
        return set;
    }
}

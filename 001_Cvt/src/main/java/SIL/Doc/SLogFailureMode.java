package SIL.Doc;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A failure mode of a SIL component (DU, DD, SU, SD...). It is generated from the parameters of
 * its component, which holds it in its "Logicals" property, and its law gives the probability of
 * the variable in the DAG.
 */
public class SLogFailureMode extends Logical implements FailureMode, WithLawBehavior
{
	public static final String ID_XML = "fm";

	public static final String PROPERTY_FM_TYPE = "FMType";

	public SLogFailureMode()
	{
		// Defaults: an "Aralia" law, the default behavior and type DU. The typed constructor
		// overwrites only the type.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty(PROPERTY_BEHAVIOR, ComputeBehavior.DEFAULT);
		setProperty(PROPERTY_FM_TYPE, FailureModeType.DU);
	}

	public SLogFailureMode(FailureModeType type)
	{
		this();
		setProperty(PROPERTY_FM_TYPE, type);
	}

	@Override
	public int getDataType()
	{
		return DataTypes.FAILURE_MODE;
	}

	@Override
	public String getBaseName()
	{
		return "FM";
	}

	@Override
	public SLogFailureMode clone()
	{
		// Going through the no-argument constructor sets the defaults first, then copy(this)
		// overwrites them with this failure mode's values.
		SLogFailureMode clone = new SLogFailureMode();
		clone.copy(this);
		return clone;
	}

	public FailureModeType getFMType()
	{
		return (FailureModeType) getProperty(PROPERTY_FM_TYPE);
	}

	/**
	 * @return the component that holds this failure mode, or null for an orphan
	 */
	public SLogComponent getSLogComponent()
	{
		Collection<SLogComponent> comps = getParentUsers(SLogComponent.class, "Logicals");
		// If several components hold it, the first one given by the collection's iterator is
		// returned.
		return comps.isEmpty() ? null : comps.iterator().next();
	}

	/** Flags the failure mode as used by a formula, so that its own equation is written. */
	public void markAsUsed()
	{
		incFlagBin(4L);
	}

	/** Writes the law of the failure mode; the formulas of its component declare its variable. */
	public void printDag(Appendable formulaWriter, Appendable lawsAndParamsWriter, EvaluateHelper evaluator,
			boolean evaluate, EngineManager engine, OptionsToolsInterface opts) throws IOException
	{
		BooleanManagerUtils.printEquation(this, formulaWriter, lawsAndParamsWriter, evaluator, evaluate, engine, opts,
				false);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		Law law = getLaw();
		// The law property can be replaced, so a missing law is skipped instead of failing.
		if (law != null)
		{
			law.compilFormat(lfc);
		}
	}

	/** A failure mode has no graphic: its options are those of the SIF. */
	@Override
	public String getOptionKey()
	{
		return ToolSIF.OPTION_KEY;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		if (isNotForced())
		{
			// The non-short-circuit & runs the law check, and records its messages, even when the
			// base check has already failed. A forced failure mode skips the law check.
			result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;
		}
		return result;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROPERTY_FM_TYPE);
		writePropertyXML(out, PROPERTY_BEHAVIOR);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<" + ID_XML);
		writeAttributXML(out);
		out.write(">\n");
		// The law is written one level deeper, and the indent is restored before the closing tag.
		out.addIndent(1);
		LogXMLUtils.writeLawProperty(out, "Law", getLaw());
		out.addIndent(-1);
		out.write("\n</" + ID_XML + ">");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, PROPERTY_FM_TYPE, FailureModeType.class);
		// The behavior attribute is looked up under the lower-cased property name. A missing
		// attribute passes null to ComputeBehavior.fromString.
		setProperty(PROPERTY_BEHAVIOR, ComputeBehavior.fromString((String) attMap.get(PROPERTY_BEHAVIOR.toLowerCase())));
	}
}

/*
 * Models a sensor inside a channel. It splits its failure rates by Dff and a 70 percent diagnostic
 * coverage, and adds an alarmed-only coverage that divides the dangerous and safe detected rates
 * into alarmed and triggered shares. isCorrect, isInMModeChanel and printDAG read the parent
 * channel's sord property, and only an M channel gets the extra trig, alarm and non-trig variables
 * that printDAG writes. The alarmed-only value is compiled, written to XML and listed among the
 * model properties, and older files map the instrument type through a legacy enum.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureModeType;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogUser;
import Cvt.Res.ResCvt;

import SIL.Import.SensorsTypeBeforeGRIF2016;
import SIL.Res.ToolSensorIcon;
import SIL.SensorsType;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Sensor data model.
 * <ul>
 * <li> DC = 70
 * <li> Dff = 0.25
 * </ul>
 * 
 * Properties added to the model:
 * <p>
 * Name              Type
 * ----------------------------------------
 * TypeInstru        SensorsType       
 * DCAlarmedOnly     numerical
 * Dff               numerical
 * LambdaDD          numerical
 * LambdaDU          numerical
 * LambdaSD          numerical
 * LambdaSU          numerical
 *
 */
public class SLogComponentSensor extends SLogComponentActuSensor
{
	/**
	 * Name of the alarmed-only coverage property, a percentage that defaults to 0, so by default
	 * nothing is split off as alarmed.
	 */
	public final static String PROPERTY_DC_ALARMED_ONLY = "DCAlarmedOnly";
	
	protected static final double DEFAULT_DFF_VALUE_SENSOR = 25.0;
	/**
	 * Stored as a percentage like Dff, and divided by 100 for the rate split.
	 */
	protected static final double DEFAULT_DC_D_VALUE_SENSOR = 70.0;


	public SLogComponentSensor(final SComponentCode compCode)
	{
		super(compCode);
		setProperty("TypeInstru", SensorsType.TRANSMITTER_FLOW);
		setProperty("Dff", new FormatLogicals(String.valueOf(DEFAULT_DFF_VALUE_SENSOR)));
		setProperty("DC", new FormatLogicals(String.valueOf(DEFAULT_DC_D_VALUE_SENSOR)));
		setProperty(PROPERTY_DC_ALARMED_ONLY, new FormatLogicals("0"));

		// lambdas: total 1.5*10^-6.
		final double lambdaDD = 1.5E-6, Dff = DEFAULT_DFF_VALUE_SENSOR/100.0, DCd = DEFAULT_DC_D_VALUE_SENSOR/100.0,

		lambdaSD = lambdaDD, DCs = 1;
		
		// With Dff 0.25 and DCd 0.7, LambdaDD = 1.5E-6*0.25*0.7 = 2.625E-7, LambdaDU =
		// 1.5E-6*0.25*0.3 = 1.125E-7, LambdaSD = 1.125E-6 and LambdaSU = 0.
		setProperty("LambdaDD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * DCd))));
		setProperty("LambdaDU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaDD * (Dff * (1 - DCd)))));
		setProperty("LambdaSD", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * DCs))));
		setProperty("LambdaSU", new FormatLogicals(_DIGITS_FORMATTER.format(lambdaSD * ((1 - Dff) * (1 - DCs)))));
	}


	public SLogComponentSensor()
	{
		this(null);
	}


	public SLogComponentSensor getTrueComponent()		
	{
		return (SLogComponentSensor) super.getTrueComponent();
	}


	public void compilFormat(final FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		// Compiles the alarmed-only formula in addition to the formulas the superclass compiles.
		lfc.action((FormatLogicals) getProperty(PROPERTY_DC_ALARMED_ONLY));
	}


	public SLogComponentSensor clone()
	{
		final SLogComponentSensor res = new SLogComponentSensor(getCompCode());
		res.copy(this);

		return res;
	}


	public void writeContentXML(final IndentWriter out) throws IOException
	{
		super.writeContentXML(out);

		writeFLRessource(out, PROPERTY_DC_ALARMED_ONLY, "-1");
	}


	public String[] getPropertiesForModel()
	{
		final int lengthSuper;
		final String[] propsSuper = super.getPropertiesForModel();
		// Grows the inherited list by one slot: if the superclass returns 5 names, the result
		// holds 6, with DCAlarmedOnly at index 5.
		final String[] props = Arrays.copyOf(propsSuper, (lengthSuper = propsSuper.length) + 1);
		props[lengthSuper] = PROPERTY_DC_ALARMED_ONLY;

		return props;
	}


	public String getDC_AlarmedOnly()
	{
		// A zero coverage returns the literal "0"; otherwise the percentage expression gets " /
		// 100" appended, so it reads as a fraction in the rate formulas below.
		if (getNumericValue(PROPERTY_DC_ALARMED_ONLY) == 0.0)
			return "0";
		
		return getTrueExpr(PROPERTY_DC_ALARMED_ONLY,true) + " / 100";
	}

	
	public boolean isCorrect(final GRIFMessages mess, final OptionsToolsInterface opts)
	{
		boolean result = super.isCorrect(mess, opts);
		final SChanel parent = getParent();

		// Without a parent channel the mode cannot be checked, so an error is logged and the
		// remaining checks are skipped.
		if (parent == null)
		{
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("GLOBAL_ERROR"));
			return false;
		}

		// A nonzero alarmed-only coverage is accepted only when the parent's sord property is M;
		// any other mode is reported with both names and the value.
		if (SLawUtils.evaluate(getEvaluator(), getDC_AlarmedOnly()) != 0)
		{
			final String mode = (String) parent.getProperty("sord");
			if (! ("M".equals(mode)))
			{
				GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("VERIFY_DC_ALARMED_CONF_M",
						parent.getUserUnderstandableName(), mode, getUserUnderstandableName(), String.valueOf(getDC_AlarmedOnly())));
				result = false;
			}
		}

		final BooleanReference ref = getBooleanReference();
		if (ref != null)
		{
			// When this sensor sits in an M channel and its Boolean reference is another sensor,
			// that sensor's channel must also be in mode M.
			if (ref instanceof SLogComponentSensor && isInMModeChanel())
			{ // on cherche si le sensor est en mode M quand refaux existe
				final SLogComponentSensor compRef = (SLogComponentSensor) ref;
				if (!compRef.isInMModeChanel())
				{
					GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat(
							"VERIFY_EXISTING_COMP_NOT_CONF_M", compRef.getUserUnderstandableName(), 
							compRef.getParent().getFullConfiguration(), 
							parent.getUserUnderstandableName(), parent.getFullConfiguration()));
					result = false;
				}
			}
		}

		return result;
	}

	
	public SChanel getParent()
	{
		return (SChanel) _parent;
	}

	
	public boolean isInMModeChanel()
	{
		final SChanel parent = getParent();
		
		if (parent != null)
			return parent.getProperty("sord").equals("M");
		
		return true;// TODO difficile de regarder si le parent a un mode d'auto test adequate
	}
	
	
	public void readExternalXML(final Map attMap, final XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		
		// Files with a base DTD version below 12 store the type with the legacy enum, which is
		// read first and then converted to the current SensorsType.
		if (helper.getBaseDtdVersion() < 12)
		{
			readEnumPropertyXML(attMap, helper, "TypeInstru", SensorsTypeBeforeGRIF2016.class);
			
			final SensorsTypeBeforeGRIF2016 old = (SensorsTypeBeforeGRIF2016)getProperty("TypeInstru");
			
			setProperty("TypeInstru", SensorsTypeBeforeGRIF2016.convertToSensorsType(old));
		}
		else
		{
			readEnumPropertyXML(attMap, helper, "TypeInstru", SensorsType.class);
		}
	}


	public String getDefaultModelName()
	{
		return "model-sensor.xml";
	}

	
	public FailureModeType[] getFailureModeTypes()
	{
		final FailureModeType[] stypes;
		final int sLength;
		// Two alarmed modes are appended to the inherited list, so n types become n+2, with
		// DD_ALARMED at index n and SD_ALARMED at index n+1.
		final FailureModeType[] types = Arrays.copyOf(stypes = super.getFailureModeTypes(), (sLength = stypes.length) + 2);
		types[sLength + 0] = FailureModeType.DD_ALARMED;
		types[sLength + 1] = FailureModeType.SD_ALARMED;

		return types;
	}
	

	/**
	 * Builds a formula string, not a number: LambdaDD times the alarmed-only fraction.
	 * getLambdaDD_Triggered gives LambdaDD times one minus that fraction, so the two shares add
	 * back to LambdaDD; with the default coverage they are LambdaDD * 0 and LambdaDD * (1 - 0).
	 */
	public final String getLambdaDD_AlarmedOnly()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getLambdaDD());
		sb.append(" * ");
		sb.append(getDC_AlarmedOnly());

		return sb.toString();
	}
	

	public final String getLambdaDD_Triggered()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getLambdaDD());
		sb.append(" * (1 - ");
		sb.append(getDC_AlarmedOnly());
		sb.append(")");

		return sb.toString();
	}
	

	public final String getLambdaSD_AlarmedOnly()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getLambdaSD());
		sb.append(" * ");
		sb.append(getDC_AlarmedOnly());

		return sb.toString();
	}
	

	public final String getLambdaSD_Triggered()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getLambdaSD());
		sb.append(" * (1 - ");
		sb.append(getDC_AlarmedOnly());
		sb.append(")");

		return sb.toString();
	}


	/* - dag variable -------------------------------------------------- */

	public void printDAG(final Appendable wrForm, final Appendable wrLaw, final EvaluateHelper evaluator, final boolean evaluate,
			final EngineManager engine, final OptionsToolsInterface opts) throws IOException
	{
		// printing the new component specific sensor failure mode
		final String cfg = (String)getParent().getProperty("sord");
		// Only channels configured in mode M get the non-trig, trig and alarm definitions.
		if (cfg.equals("M"))
		{
			// The non-trig definition ORs DU with the never-detected and partial-test DU modes
			// where those are enabled, ORs that with the alarm variable, and ANDs the result with
			// the trig variable under a leading '-'.
			wrForm.append(getPNonTrigVariableName());
			wrForm.append(" := ((");
			SLogFailureMode fm = getFailureMode(FailureModeType.DU);
			SComponentFMUtils.printOR(wrForm, evaluator, false,
					new SLogFailureMode[]{fm,
							(withProofTestCoverageNotPerfect()? getFailureMode(FailureModeType.DU_NEVER_DETECTED) : null),
									(withTestPartials()? getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null)
					});
			wrForm.append(" | ");
			wrForm.append(getPRAlarmVariableName());
			wrForm.append(") & (-");
			wrForm.append(getPRTrigVariableName());
			wrForm.append("));\n");

			// The trig variable ORs DD, SD and SD_ALARMED, leaving out any mode forced to false.
			// Each mode written is marked as used, and if all three are left out the right side is
			// the constant 0.
			wrForm.append(getPRTrigVariableName());
			wrForm.append(" := (");
			boolean withFM = false; 

			fm = getFailureMode(FailureModeType.DD);
			if (fm.isForcedToFalse())
			{;}
			else
			{
				wrForm.append(fm.getVariableName());
				fm.markAsUsed();
				withFM = true;
			}
			
			fm = getFailureMode(FailureModeType.SD);
			if (fm.isForcedToFalse())
			{;}
			else
			{
				if (withFM)
					wrForm.append(" | ");
				wrForm.append(fm.getVariableName());
				fm.markAsUsed();
				withFM = true;
			}
			
			fm = getFailureMode(FailureModeType.SD_ALARMED);
			if (fm.isForcedToFalse())
			{;}
			else
			{
				if (withFM)
					wrForm.append(" | ");
				wrForm.append(fm.getVariableName());
				fm.markAsUsed();
				withFM = true;
			}
				
			if (!withFM)
				wrForm.append("0");
			
			wrForm.append(");\n");

			wrForm.append(getPRAlarmVariableName());
			wrForm.append(" := ");
			// The alarm variable is DD_ALARMED alone, or 0 when that mode is forced to false.
			fm = getFailureMode(FailureModeType.DD_ALARMED);
			if (fm.isForcedToFalse())
			{
				wrForm.append("0");
			}
			else
			{
				wrForm.append(fm.getVariableName());
				fm.markAsUsed();
			}
			wrForm.append(";\n");
		}

		// The component's own variable is written only when some formula outside the program
		// variables uses it.
		if (isABooleanRef())
		{
			wrForm.append(getVariableName());
			wrForm.append(" := (");

			final SLogFailureMode fmDU = getFailureMode(FailureModeType.DU);
			final SLogFailureMode fmDD = getFailureMode(FailureModeType.DD);
			// With imperfect proof-test coverage or partial tests, DU is grouped in parentheses
			// with its extra modes and passed as null to the next OR, so it appears once;
			// otherwise DU is OR'd directly with DD.
			if (withProofTestCoverageNotPerfect() || withTestPartials())
			{
				wrForm.append("(");

				SComponentFMUtils.printOR(wrForm, evaluator, true,
						new SLogFailureMode[]{ fmDU, 
								(withProofTestCoverageNotPerfect()? getFailureMode(FailureModeType.DU_NEVER_DETECTED) : null),
										(withTestPartials()? getFailureMode(FailureModeType.DU_PARTIAL_TEST) : null) 
						});
				wrForm.append(") | ");
			}

			SComponentFMUtils.printOR(wrForm, evaluator, false,
					new SLogFailureMode[] {
							((withProofTestCoverageNotPerfect() || withTestPartials())? null : fmDU),
									fmDD
					});

			wrForm.append(");\n");

			// DD gets flag 4 only when it was not forced to false.
			if (!fmDD.isForcedToFalse())
				fmDD.incFlagBin(4L);
		}
	}	
	
	private boolean isABooleanRef()
	{
		// Returns true at the first user whose formula has a parent that is not a
		// LogSILBDDVariable. Users without a parent are skipped, and if there are no users the
		// result is false.
		for (final LogUser user : getUsers())
		{
			final FormatLogicals fl = (FormatLogicals) user;
			
			if (fl.getParent() == null)
				continue;
			
			final boolean isProg = (fl.getParent() instanceof LogSILBDDVariable);
			if (!isProg)
				return true;
		}

		return false;
	}	
	
	protected final String getPRTrigVariableName()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getVariableName());
		sb.append("_PR_trig");

		// For a variable named X the result is the engine-quoted form of X_PR_trig; the alarm and
		// non-trig names follow the same pattern with their own suffixes.
		return AlbiziaEngineManager.quote(sb.toString());
	}
	
	
	protected final String getPRAlarmVariableName()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getVariableName());
		sb.append("_PR_alarm");

		return AlbiziaEngineManager.quote(sb.toString());
	}
	
	
	protected final String getPNonTrigVariableName()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(getVariableName());
		sb.append("_P_non_trig");

		return AlbiziaEngineManager.quote(sb.toString());
	}
	


	public void flagDAGChildren(final long flag, final boolean incr, final OptionsToolsInterface opts)
	{
		// When changeFlag reports no change, propagation stops here.
		if (! changeFlag(flag, incr))
			return;

		final BooleanReference ref;
		// Otherwise the flag is passed on to the component this one refers to, if there is one.
		if ((ref = BooleanReferenceUtils.getBooleanReference(this)) != null)
		{
			((DagVariable)ref).flagDAGChildren(flag, incr, opts);
			return;
		}
	}


	/* - display -------------------------------------------------- */

	public static final Icon componentIcon = new ToolSensorIcon();
	public Icon getDisplayedIcon()
	{
		return componentIcon;
	}


	public String getInstrumTypeCode()
	{
		final Object typeProp = getTrueProperty("TypeInstru");

		// Any value that is not a SensorsType, null included, falls back to the code S.
		if (! (typeProp instanceof SensorsType))
			return "S";
		
		return ((SensorsType)typeProp).getCode();
	}
}

/*
 * Models a named time period whose start (t0) and length are kept as formula properties and are
 * evaluated on demand through an EvaluateHelper. When evaluation fails, the result is NaN, and
 * that value then reaches validation (isCorrect), overlap tests (collide) and sorting. For XML,
 * Name and Desc are written as attributes and t0 and length as nested content. On reading, t0 and
 * length are taken from attributes only for files whose base DTD version is below 16. A period
 * remembers every period set it was added to, and carries modifiable and operational-time flags
 * that callers set. In calendar mode, updateT0 turns a date-valued t0 into a number of hours.
 */
package Petro.Planning;

import Cvt.Check.IntervalValueChecker;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.Interval;
import Util.Time.DateUtility;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class CvtPeriod extends CvtProperties implements CompilFormater {

	public static final String PROP_NAME = "Name";
	public static final String PROP_DESC = "Desc";
	public static final String PROP_T0 = "t0";
	public static final String PROP_LENGTH = "length";

	/**
	 * Defaults to true; the assertion in getPeriodSet only passes while it stays true.
	 */
	private boolean _modifiable = true;
	private boolean _opTime = false;
	/**
	 * A HashSet, so adding the same period set twice keeps a single entry; getPeriodSets hands out
	 * this live set itself.
	 */
	private final Set<CvtPeriodSet> _parentSet = new HashSet<CvtPeriodSet>();

	// Checker preameter for each properties
	// -------------------------------------------------
	protected static final IntervalValueChecker __t0Checker = new IntervalValueChecker(new Interval(0d,
		Double.POSITIVE_INFINITY, true, false));
	/**
	 * The two checkers differ only in the first boolean flag of their Interval, so t0 and length
	 * treat the lower bound 0 differently.
	 */
	protected static final IntervalValueChecker __lengthChecker = new IntervalValueChecker(new Interval(0d,
		Double.POSITIVE_INFINITY, false, false));

	public static final String XML_ID = "period";

	// ---------------------------------------------
	// Constructor
	// ---------------------------------------------

	public CvtPeriod() {
		super();
		// Name and Desc start as empty strings, while t0 and length stay unset until a setter or
		// readExternalXML supplies them.
		setProperty(PROP_NAME, "");
		setProperty(PROP_DESC, "");
	}

	@Override
	public Object clone() {
		// Building through the constructor gives the clone its Name/Desc defaults before copy
		// overwrites them from this period.
		final CvtPeriod clone = new CvtPeriod();
		clone.copy(this);
		return clone;
	}

	public void setModifiable(boolean mod) {
		_modifiable = mod;
	}

	public boolean isModifiable() {
		return _modifiable;
	}

	public void setOpTime(boolean isOptime) {
		_opTime = isOptime;
	}

	public boolean isOperationalTime() {
		return _opTime;
	}

	public void addPeriodSet(CvtPeriodSet set) {
		_parentSet.add(set);
	}

	public void addPeriodSet(Collection<CvtPeriodSet> set) {
		_parentSet.addAll(set);
	}

	public CvtPeriodSet getPeriodSet() {
		// Meant for a period that belongs to at most one set: it returns null when there is none,
		// otherwise the single entry.
		assert _modifiable && _parentSet.size() <= 1;
		if (_parentSet.isEmpty()) {
			return null;
		}
		return _parentSet.iterator().next();
	}

	/**
	 * Gets the period sets this period belongs to.
	 * 
	 * @return the parent period sets
	 */
	public Collection<CvtPeriodSet> getPeriodSets() {
		return _parentSet;

	}

	public String getBaseName() {
		return "Period";
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// Passes the t0 formula and then the length formula to the compiler, in that order.
		lfc.action(getFLProperty(PROP_T0));
		lfc.action(getFLProperty(PROP_LENGTH));
	}

	public boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, String propertyDesc) {
		EvaluateHelper helper = log.getDoc().getLogicalManager().getEvaluateHelper();
		// Unevaluable values arrive here as NaN; each checker reports its findings into mess under
		// propertyDesc.
		__t0Checker.check(helper, getT0(helper), log, mess, propertyDesc);
		__lengthChecker.check(helper, getLength(helper), log, mess, propertyDesc);
		// True only when mess holds no messages at all, including any added before this call.
		return mess.isEmpty();
	}

	public final void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + getXMLId());
		writeAttributXML(out);
		out.write(">\n");
		// The indent is raised for the content and lowered again afterwards, so nested elements
		// line up; the two calls must stay paired.
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</" + getXMLId() + ">\n");
	}

	/***************************************************************************
	 * Donne la balise XML associee a cet element de reference.
	 * 
	 * @return identifiant de balise
	 */
	public String getXMLId() {
		assert (false);
		return "period";
	};

	public void writeAttributXML(IndentWriter out) throws IOException {
		writePropertyXML(out, PROP_NAME);
		writePropertyXML(out, PROP_DESC);
	}

	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, PROP_T0, "");
		writeFLRessource(out, PROP_LENGTH, "");
	}

	/***************************************************************************
	 * Lit l'enregistreXML donne en argument. La prise en compte de l'ensemble doit rendre compte
	 * d'un comportement satisfaisant mais suffisant. LES classes descendantes devront definir le
	 * comportement en lecture,
	 * 
	 * @param attMap
	 *            attributs XML decrivant les caracteristique
	 * @param helper
	 *            outils externe necessaire a la lecture
	 * @throws SAXParseException
	 */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		readStringPropertyXML(attMap, helper, PROP_NAME, true);

		readStringPropertyXML(attMap, helper, PROP_DESC, true);

		// older files store t0 and length as attributes
		if (helper.getBaseDtdVersion() < 16) {
			Double prop = XMLUtils.readFloatPropertyXML(attMap, helper, PROP_T0);
			if (prop != null) {
				setProperty(PROP_T0, new FormatLogicals(String.valueOf(prop.doubleValue())));
			}

			prop = XMLUtils.readFloatPropertyXML(attMap, helper, PROP_LENGTH);
			if (prop != null) {
				setProperty(PROP_LENGTH, new FormatLogicals(String.valueOf(prop.doubleValue())));
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(32);
		sb.append(getUserUnderstandableName());
		sb.append(" [");
		sb.append(getFLProperty(PROP_T0));
		sb.append(", ");
		sb.append(getFLProperty(PROP_LENGTH));
		sb.append("]");
		return sb.toString();
	}

	public boolean collide(EvaluateHelper helper, CvtPeriod other) {
		final double t0 = getT0(helper);
		// Each period spans [t0, t0 + length].
		final double t1 = t0 + getLength(helper);
		final double t0p = other.getT0(helper);
		final double t1p = t0p + other.getLength(helper);
		// si palque fin apres le debut de l'autre : ok
		// si palque debut entre dubut et fin
		if ((t1 >= t0p && t1 <= t1p) || (t0 >= t0p && t0 <= t1p)) {
			return true;
		}
		// si le palque est inclut dans un plus gros
		if (t0 < t0p && t1 > t1p) {
			return true;
		}
		return false;
	}

	@Override
	public String getUserUnderstandableName() {
		return "Period";
	}

	@Override
	public boolean createNewCvtDifferences() {
		return true;
	}

	public double getT0(EvaluateHelper helper) {
		try {
			// A GrifException raised during evaluation is swallowed and becomes NaN rather than
			// propagating.
			return helper.evaluate(getFLProperty(PROP_T0));
		} catch (GrifException e) {
			return Double.NaN;
		}
	}

	public double getLength(EvaluateHelper helper) {
		try {
			return helper.evaluate(getFLProperty(PROP_LENGTH));
		} catch (GrifException e) {
			return Double.NaN;
		}
	}

	public void setT0(double t0) {
		// Stores the number as formula text, so 3.5 becomes the formula "3.5".
		setProperty(PROP_T0, new FormatLogicals(String.valueOf(t0)));
	}

	public void setLength(double length) {
		setProperty(PROP_LENGTH, new FormatLogicals(String.valueOf(length)));
	}

	public String getName() {
		return getProperty(PROP_NAME).toString();
	}

	public String getDesc() {
		return getProperty(PROP_DESC).toString();
	}

	public void setName(String name) {
		setProperty(PROP_NAME, name);
	}

	public void setDesc(String desc) {
		setProperty(PROP_DESC, desc);
	}

	public ShapePaintConfiguration getShapeConfiguration(OptionsToolsInterface opts) {
		return null;
	}

	public boolean needFusion() {
		return false;
	}

	/**
	 * Update the value of begin date property with hours relative to begin date of calendar
	 * 
	 * @param opts
	 */
	public void updateT0(OptionsTools opts) {
		assert (MocaOptions.isCalendarMode(opts)) : "On ne peut qu'appeler cette méthode en mode Calendaire.";
		// Expects t0 to hold a date string at this point; the first configured calendar value
		// serves as the reference date.
		String beginDatePeriod = getFLProperty(PROP_T0).getFormatedText();
		assert (DateUtility.canBeParsed(beginDatePeriod));
		String beginDateOpts = MocaOptions.getCalendarValues(opts).get(0);
		double time = DateUtility.getHoursBetweenTwoDates(beginDateOpts, beginDatePeriod, false);
		// Overwrites the date with a plain number of hours.
		setProperty(PROP_T0, new FormatLogicals(String.valueOf(time)));
	}

}

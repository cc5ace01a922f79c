/*
 * Holds the figures of one batch run, either a plain simulation lot or a merge, and moves them
 * between an XML attribute map, an XML element and an HTML info fragment. readXML fills the fields
 * from the attributes, taking -1 for absent seeds, time and durations, and sets the merge flag
 * from the presence of a merge-time attribute. That flag then picks which attribute names carry
 * the preparation and execution durations, both when reading and when writing, so it must be set
 * before those durations are read. getHTMLInfo prints only the values that are set, hiding the -1
 * defaults.
 */
package Moca.Computation;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe encapsulant les informations d'un passage de type 'lot' (multi lot) ou 'merge' (rejeusimulation).
 * 
 */
public class MocaLot {

	private String name;

	private long storyNb;

	/**
	 * Seed at the start of the lot; -1 when the attribute was absent, which getHTMLInfo then
	 * hides.
	 */
	private double seedFirst;

	private double seedCurrent;

	/**
	 * Start time in seconds since the epoch, since getHTMLInfo multiplies it by 1000 to build a
	 * Date; -1 when absent.
	 */
	private long time;

	/**
	 * True when the XML carried a merge-time attribute; it switches the attribute names and labels
	 * used for the two durations below.
	 */
	private boolean isMerge;

	private double dataLoadDuration;

	/**
	 * Read from results-load-time for a merge, otherwise from precompil-time.
	 */
	private double prepareLoadDuration;

	/**
	 * Read from merge-time for a merge, otherwise from simul-time.
	 */
	private double executionDuration;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStoryNb() {
		return storyNb;
	}

	public void setStoryNb(long storyNb) {
		this.storyNb = storyNb;
	}

	public double getSeedFirst() {
		return seedFirst;
	}

	public void setSeedFirst(double seedFirst) {
		this.seedFirst = seedFirst;
	}

	public double getSeedCurrent() {
		return seedCurrent;
	}

	public void setSeedCurrent(double seedCurrent) {
		this.seedCurrent = seedCurrent;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isMerge() {
		return isMerge;
	}

	public void setMerge(boolean merge) {
		isMerge = merge;
	}

	public double getDataLoadDuration() {
		return dataLoadDuration;
	}

	public void setDataLoadDuration(double dataLoadDuration) {
		this.dataLoadDuration = dataLoadDuration;
	}

	public double getPrepareLoadDuration() {
		return prepareLoadDuration;
	}

	public void setPrepareLoadDuration(double prepareLoadDuration) {
		this.prepareLoadDuration = prepareLoadDuration;
	}

	public double getExecutionDuration() {
		return executionDuration;
	}

	public void setExecutionDuration(double executionDuration) {
		this.executionDuration = executionDuration;
	}

	// Read / Write
	public final static String LOTS_TYPE_LOC = "loc";

	/**
	 * Renvoie le type du noeud XML.
	 * 
	 * @return le type du noeud xml.
	 */
	public String getXMLType() {
		return LOTS_TYPE_LOC;
	}

	/**
	 * Lecture des informations des lots. De la forme : <loc name="loc-1" hst-nb="10" seed-current="123456" seed-first="123457" time="1240339047"
	 * data-load-time="4" precompil-time="6" merge-time="7"/> <loc name="loc-3" hst-nb="10" seed-current="246913" seed-first="123457" time="1240339048"
	 * merge-time="0"/>
	 * 
	 * @param reader
	 *            Lecteur XML
	 * @throws SAXParseException
	 *             Erreur parsage XML
	 */
	public void readXML(MocaXMLReader reader, Map attribMap) throws SAXParseException {
		setName(reader.getAttribut(attribMap, "name"));
		setStoryNb(reader.getLongAttribut(attribMap, "hst-nb"));
		setSeedCurrent(reader.getFloatAttribut(attribMap, "seed-current", -1.0));
		setSeedFirst(reader.getFloatAttribut(attribMap, "seed-first", -1.0));
		// Only presence counts: a merge-time of 0, as in the second example above, still marks a
		// merge.
		Object obj = attribMap.get("merge-time");
		setMerge(obj != null);
		setTime(reader.getLongAttribut(attribMap, "time", -1L));
		setDataLoadDuration(reader.getFloatAttribut(attribMap, "data-load-time", -1.0));
		// Must follow setMerge, because isMerge picks the attribute name here and on the next
		// line.
		setPrepareLoadDuration(reader.getFloatAttribut(attribMap, isMerge() ? "results-load-time" : "precompil-time", -1.0));
		setExecutionDuration(reader.getFloatAttribut(attribMap, isMerge() ? "merge-time" : "simul-time", -1.0));
	}

	/**
	 * Reecriture XML des informations du lot.
	 * 
	 * @param sb
	 */
	public void writeXML(StringBuffer sb) {
		// Each attribute written by writeAttributs ends with a space, so the element closes as
		// value" />.
		sb.append("<");
		sb.append("lot");
		sb.append(" ");
		writeAttributs(sb);
		sb.append("/>");
	}

	/**
	 * Write Node Attributs.
	 * 
	 * @param sb
	 */
	protected void writeAttributs(StringBuffer sb) {
		writeAttribut(sb, "name", getName());// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, "hst-nb", String.valueOf(getStoryNb()));// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, "seed-current", String.valueOf(getSeedCurrent()));// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, "seed-first", String.valueOf(getSeedFirst()));// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, "time", String.valueOf(getTime()));// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, "data-load-time", String.valueOf(getDataLoadDuration()));// $NON-NLS$//$NON-NLS$
		// Writes the same names readXML reads; since merge-time is written only for a merge,
		// reading the output back restores the merge flag.
		writeAttribut(sb, isMerge() ? "results-load-time" : "precompil-time", String.valueOf(getPrepareLoadDuration()));// $NON-NLS$//$NON-NLS$
		writeAttribut(sb, isMerge() ? "merge-time" : "simul-time", String.valueOf(getExecutionDuration()));// $NON-NLS$//$NON-NLS$
	}

	/**
	 * Appends att="value" followed by a space, so successive calls need no separator between them.
	 */
	protected static void writeAttribut(StringBuffer sb, String att, String value) {
		sb.append(att);
		sb.append("=\"");
		sb.append(value);
		sb.append("\" ");// $NON-NLS$//$NON-NLS$
	}

	// Helpers pour la fenetre d'info
	public void getHTMLInfo(StringBuilder sb, NumberFormat nf, DateFormat df, boolean withTries) {
		sb.append("&nbsp;-->&nbsp;");// $NON-NLS$
		sb.append(getName());
		sb.append("<br>");// $NON-NLS$
		sb.append("&nbsp;&nbsp;");// $NON-NLS$
		// withTries only switches the label between tries and histories; the count shown is
		// storyNb either way.
		if (withTries) {
			sb.append(ResMoca.getString("FORMAT_NUMBER_OF_TRIES_PER_BATCH"));// $NON-NLS$
		} else {
			sb.append(ResMoca.getString("FORMAT_NUMBER_OF_HISTORIES_PER_BATCH"));// $NON-NLS$
		}
		sb.append(ResCvt.getString("GLOBAL_DEUX_POINTS"));// $NON-NLS$
		sb.append("&nbsp;");// $NON-NLS$
		sb.append(String.valueOf(getStoryNb()));
		sb.append("<br>");// $NON-NLS$
		// The -1 default from readXML fails this test, so absent seeds are hidden, while a seed of
		// 0 is still shown.
		if (getSeedFirst() >= 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			sb.append(ResMoca.getString("DLG_INFO_SEED_BEGIN"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(String.valueOf(getSeedFirst()));
			sb.append("<br>");// $NON-NLS$
		}
		if (getSeedCurrent() >= 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			sb.append(ResMoca.getString("DLG_INFO_SEED_CURRENT"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(String.valueOf(getSeedCurrent()));
			sb.append("<br>");// $NON-NLS$
		}
		// Time is in seconds: 1240339047 becomes 1240339047000 ms for the Date; zero and the -1
		// default are hidden.
		if (getTime() > 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			sb.append(ResMoca.getString("DLG_INFO_TIME"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(df.format(new Date(getTime() * 1000)));

			sb.append("<br>");// $NON-NLS$
		}
		// Durations equal to 0 are hidden here, as well as the -1 default.
		if (getDataLoadDuration() > 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			sb.append(ResMoca.getString("DLG_INFO_DATA_LOAD_TIME"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(nf.format(getDataLoadDuration()));
			sb.append("<br>");// $NON-NLS$
		}
		if (getPrepareLoadDuration() > 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			// The merge flag chooses the label, matching the attribute readXML took this value
			// from.
			sb.append(isMerge() ? ResMoca.getString("DLG_INFO_RESULTS_LOAD_TIME") : ResMoca.getString("DLG_INFO_PRECOMPIL_TIME"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(nf.format(getPrepareLoadDuration()));
			sb.append("<br>");// $NON-NLS$
		}
		if (getExecutionDuration() > 0) {
			sb.append("&nbsp;&nbsp;");// $NON-NLS$
			sb.append(isMerge() ? ResMoca.getString("DLG_INFO_MERGE_TIME") : ResMoca.getString("DLG_INFO_SIMUL_TIME"));// $NON-NLS$
			sb.append("&nbsp;");// $NON-NLS$
			sb.append(nf.format(getExecutionDuration()));
			sb.append("<br>");// $NON-NLS$
		}
	}

}

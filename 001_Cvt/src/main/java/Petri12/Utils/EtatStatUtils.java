package Petri12.Utils;

import Cvt.Events.ApplPublisher;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;

import Petri12.Doc.WithEtatStat;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gestion des proprietes Etat / Stat de MOCA d'un <code>Logical</code>.
 */
public class EtatStatUtils {
	
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initialise les paramètres de Etat / Stat de MOCA.
	 */
	public static void initProps(Logical log) {
		// Every key from the default map is written, so this overwrites any Etat / Stat values
		// already held by the Logical.
		for (Map.Entry<String, Object> entry : createDefaultMapProps().entrySet())
			log.setProperty(entry.getKey(), entry.getValue());
	}
	
	/**
	 * Retourne les paramètres de Etat / Stat de MOCA sous forme d'une MAP.
	 */
	public static Map<String, Object> createDefaultMapProps() {
		Map<String, Object> map = new HashMap<>();
		
		// General
		map.put("Observed", new CvtBool(false));
		
		// One boolean per TSx type, all off by default; the list length comes from
		// WithEtatStat.PROPERTIES_TSX, not from a fixed count.
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++)
			map.put(WithEtatStat.PROPERTIES_TSX[i], new CvtBool(false));
		
		// Chronologique 
		map.put("Chrono", new CvtBool(false));
		// Graphe de convergence
		map.put("ConvergenceGrf", new CvtBool(false));
		// Temps d'etat stationnaire
		map.put("DefTime", new CvtBool(true));
		// An empty Time goes with DefTime true, so the default is the standard stationary time and
		// this string is only read once DefTime is turned off.
		map.put("Time", new String(""));
		map.put("TimeType", new CvtLong(0L));
		map.put("TimeUnit", TimeUnit.HOUR.name());
		
		// Histogramme
		map.put("Histo", new CvtBool(false));
		// Histogramme / Definie par le nombre de barre
		map.put("HstFix", new CvtBool(false));
		// Ten bars is the default, and readExternalXML falls back to the same value when the
		// attribute is absent.
		map.put("HstFixNb", new CvtLong(10));
		// Histogramme / De repartition a proba egale
		map.put("HstEq", new CvtBool(false));
		map.put("HstEqNb", new CvtLong(10));
		// Histogramme / Definie par l'utilisateur
		map.put("HstDef", new CvtBool(false));
		// Default user bounds; these defaults must stay equal to the ones passed in
		// readExternalXML so a missing attribute reads back as a new object would.
		map.put("HstDefInt", new String("at 0,25,50,75,100"));
		map.put("HstDefLeftIncl", new CvtBool(false));
		return map;
	}

	/**
	 * Retourne les valeurs des proprietes de Etat / Stat a partir d'un <code>Logical</code>.
	 */
	public static Map<String, Object> getProperties(Logical log) {
		// Only keys listed in WithEtatStat.PROPERTIES are copied; a property the Logical lacks is
		// put with whatever getProperty returns for it.
		Map<String, Object> map = new HashMap<>();
		for (String property : WithEtatStat.PROPERTIES)
			map.put(property, log.getProperty(property));
		return map;
	}
	
	/**
	 * Retourne, pour chaque type TSx, vrai si la place y est observee.
	 */
	public static boolean[] getTypes(Map<String, Object> map) {
		// The result is indexed like PROPERTIES_TSX, so index 0 is the first TSx key, not a type
		// number starting at 1.
		boolean[] ret = new boolean[WithEtatStat.PROPERTIES_TSX.length];
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++) {
			CvtBool val = (CvtBool) map.get(WithEtatStat.PROPERTIES_TSX[i]);
			// A missing key is logged and published as an error, then treated as false, so the
			// caller still gets a full array when assertions are off.
			if (val == null) {
				NullPointerException e = new NullPointerException("Invalid Map for EtatStatUtils: Missing" + WithEtatStat.PROPERTIES_TSX[i]);
				Loggeur.log(e);
				ApplPublisher.getInstance().notifyErrorOccured(e);
				assert false;
			}
			ret[i] = (val == null) ? false : val.Bool();
		}
		return ret;
	}
	
	/**
	 * Lecture des proprietes EtatStat depuis le XML.
	 */
	public static void readExternalXML(Logical log, Map attMap, XMLHelperReader helper) {
		// General
		log.readBoolPropertyXML(attMap, helper, "Observed", false);
		
		// Each TSx flag defaults to false when absent from the XML, matching
		// createDefaultMapProps.
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++)
			log.readBoolPropertyXML(attMap, helper, WithEtatStat.PROPERTIES_TSX[i], false);
		
		// Chronologique 
		log.readBoolPropertyXML(attMap, helper, "Chrono", false);
		// Graphe de convergence
		log.readBoolPropertyXML(attMap, helper, "ConvergenceGrf", false);
		// Temps d'etat stationnaire
		log.readBoolPropertyXML(attMap, helper, "DefTime", true);
		// Defaults here mirror createDefaultMapProps: empty Time, TimeType 0, unit HOUR.
		log.readStringPropertyXML(attMap, helper, "Time", false, "");
		log.readLongPropertyXML(attMap, helper, "TimeType", 0L);
		log.readStringPropertyXML(attMap, helper, "TimeUnit", false, TimeUnit.HOUR.name());
		
		// Histogramme
		log.readBoolPropertyXML(attMap, helper, "Histo", false);
		// Histogramme / Definie par le nombre de barre
		log.readBoolPropertyXML(attMap, helper, "HstFix", false);
		log.readLongPropertyXML(attMap, helper, "HstFixNb", 10);
		// Histogramme / De repartition a proba egale
		log.readBoolPropertyXML(attMap, helper, "HstEq", false);
		log.readLongPropertyXML(attMap, helper, "HstEqNb", 10);
		// Histogramme / Definie par l'utilisateur
		log.readBoolPropertyXML(attMap, helper, "HstDef", false);
		log.readStringPropertyXML(attMap, helper, "HstDefInt", false, "at 0,25,50,75,100");
		log.readBoolPropertyXML(attMap, helper, "HstDefLeftIncl", false);
	}

	/**
	 * Ecriture externalXML de EtatStat.
	 * 
	 * @throws IOException
	 */
	public static void writeAttributXML(Logical log, IndentWriter out) throws IOException {
		// General
		log.writePropertyXML(out, "Observed", new CvtBool(false));
		
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++)
			log.writePropertyXML(out, WithEtatStat.PROPERTIES_TSX[i], new CvtBool(false));
		
		// Chronologique
		log.writePropertyXML(out, "Chrono", new CvtBool(false));
		// Graphe de convergence
		log.writePropertyXML(out, "ConvergenceGrf", new CvtBool(false));
		// Temps d'etat stationnaire
		log.writePropertyXML(out, "DefTime", new CvtBool(true));
		log.writeStringPropertyXML(out, "Time", false, "");
		log.writePropertyXML(out, "TimeType", new CvtLong(0L));
		log.writeStringPropertyXML(out, "TimeUnit", false, TimeUnit.HOUR.name());
		// Histogramme
		log.writePropertyXML(out, "Histo", new CvtBool(false));
		// Histogramme / Definie par le nombre de barre
		log.writePropertyXML(out, "HstFix", new CvtBool(false));
		// Unlike the other entries, the count properties and HstDefInt are written without a
		// default value argument.
		log.writePropertyXML(out, "HstFixNb");
		// Histogramme / De repartition a proba egale
		log.writePropertyXML(out, "HstEq", new CvtBool(false));
		log.writePropertyXML(out, "HstEqNb");
		// Histogramme / Definie par l'utilisateur
		log.writePropertyXML(out, "HstDef", new CvtBool(false));
		log.writeStringPropertyXML(out, "HstDefInt", false);
		log.writePropertyXML(out, "HstDefLeftIncl", new CvtBool(false));
	}

	/**
	 * Retourne vrai si au moins une propriete TSx de Etat / Stat de MOCA est a vrai.
	 */
	public static boolean withGRIFEtatStat(Logical log) {
		for (int i = 0; i < WithEtatStat.PROPERTIES_TSX.length; i++)
			if (log.getBoolProperty(WithEtatStat.PROPERTIES_TSX[i]))
				return true;
		return false;
	}

	///////////////////////////////////////////////////////////////////////////


	/**
	 * Consigne les options Etat / Stat selon la convention de MOCA.
	 */
	public static void printESOptionsToMoca(OptionsToolsInterface opts, Logical log, Appendable out) throws IOException {
		// Any histogram flag, including Histo alone, adds the single HST keyword.
		if (log.getBoolProperty("Histo") || log.getBoolProperty("HstFix") ||
				log.getBoolProperty("HstDef") || log.getBoolProperty("HstEq"))
			out.append(" HST");
		
		if (log.getBoolProperty("Chrono"))
			out.append(" CHRO");

		// ConvergenceGrf is tested with isBoolProperty, while the other flags here use
		// getBoolProperty.
		if (log.isBoolProperty("ConvergenceGrf"))
			out.append(" CVG");

		// The computation time is written only when DefTime is off; otherwise the solver's default
		// stationary time applies.
		if (!log.getBoolProperty("DefTime")) {
			TimeUnit unit = TimeUnit.getUnit(log.getProperty("TimeUnit").toString());
			
			String computeTime = MocaOptions.getConvertedComputeString(
				(String) log.getProperty("Time"),
				log.getLongProperty("TimeType"),
				unit
			);
			// "at -1" is replaced by the maximum time from the options, so the output never
			// carries -1 for a single instant.
			if ("at -1".equals(computeTime))
				computeTime = "at " + MocaOptions.getMaxTimeInHours(opts);

			// A range ending at -1 is left unchanged and is written as is.
			if (computeTime.contains(" to -1 ")) {
				// Wallou !!!
			} 

			out.append(" ");
			out.append(computeTime);
		}

		// Nine fixed TS flags; this must stay in step with getMocaStatList, which reads the same
		// keys in the same order.
		boolean[] TS = new boolean[9];
		TS[0] = (log.getBoolProperty("TS1"));
		TS[1] = (log.getBoolProperty("TS2"));
		TS[2] = (log.getBoolProperty("TS3"));
		TS[3] = (log.getBoolProperty("TS4"));
		TS[4] = (log.getBoolProperty("TS5"));
		TS[5] = (log.getBoolProperty("TS6"));
		TS[6] = (log.getBoolProperty("TS7"));
		TS[7] = (log.getBoolProperty("TS8"));
		TS[8] = (log.getBoolProperty("TS9"));
		
		if (TS[0] || TS[1] || TS[2] || TS[3] || TS[4] ||
				TS[5] || TS[6] || TS[7] || TS[8]) {
			out.append(" TS: ");
			boolean append = false;
			// Types are listed 1-based and comma separated, e.g. TS2 and TS5 set give " TS: 2, 5".
			for (int i = 0; i < TS.length; i++) {
				if (TS[i]) {
					if (append)
						out.append(", ");
					out.append(Integer.toString(i + 1));
					append = true;
				}
			}
		}
		// The line is always closed by ";\n", even when no option was appended.
		out.append(";\n");
	}
		
	/**
	 * Consigne les commandes d'histogramme de la place selon la convention de MOCA.
	 * @throws IOException
	 */
	public static void printHistoFormatXML(Logical log, Appendable out) throws IOException {
		// Unobserved places produce no histogram commands at all.
		if (!log.getBoolProperty("Observed"))
			return;
		
		// An empty list, with no TSx set, means the loop writes nothing even for an observed
		// place.
		List<Integer> types = getMocaStatList(log);
		
		// on recupere le nom du place
		String name = (String) log.getProperty("Name");
		String nameInMoca = MocaEngineManager.quote(name);
		
		// One HstSt line is written per selected type and per enabled histogram mode, so two types
		// with two modes give four lines.
		for (Integer numStat : types) {
			
			if (log.getBoolProperty("Histo")) {
				out.append("HstSt ");
				out.append(String.valueOf(numStat));
				out.append(" Display ");
				out.append(nameInMoca);
				out.append(" XML\n");
			}
			if (log.getBoolProperty("HstFix")) {
				out.append("HstSt ");
				out.append(String.valueOf(numStat));
				out.append(" FixStep ");
				out.append(((CvtLong) log.getProperty("HstFixNb")).toString());
				out.append(" ");
				out.append(nameInMoca);
				out.append(" XML\n");
			}
			
			if (log.getBoolProperty("HstEq")) {
				out.append("HstSt ");
				out.append(String.valueOf(numStat));
				out.append(" EqProba ");
				out.append(((CvtLong) log.getProperty("HstEqNb")).toString());
				out.append(" ");
				out.append(nameInMoca);
				out.append(" XML\n");
			}
			
			if (log.getBoolProperty("HstDef")) {
				out.append("HstSt ");
				out.append(String.valueOf(numStat));
				out.append(" DefineBorne ");
				String intervals = (String) log.getProperty("HstDefInt");
				CvtBool leftincl = (CvtBool) log.getProperty("HstDefLeftIncl");
				// The left-inclusion flag is passed with the interval text so both are converted
				// into a single bound specification.
				out.append(MocaOptions.getConvertedDefinedStep(intervals, leftincl.Bool()));
				out.append(" ");
				out.append(nameInMoca);
				out.append(" XML\n");
			}
		}
	}

	/*********************************************************************************************************
	 * Methodes propres a la convention de Moca.
	 **********************************************************************************************************/
	/**
	 * Permet d'obtenir le numero pour decrire les densites de tokens dans la convention MOCA.
	 */
	private static List<Integer> getMocaStatList(Logical log) {
		// Returns the 1-based numbers of the set TS flags, e.g. TS1 and TS3 give [1, 3].
		int size = 9;
		boolean[] fullType = new boolean[size];
		int i = 0;
		fullType[i++] = log.getBoolProperty("TS1");
		fullType[i++] = log.getBoolProperty("TS2");
		fullType[i++] = log.getBoolProperty("TS3");
		fullType[i++] = log.getBoolProperty("TS4");
		fullType[i++] = log.getBoolProperty("TS5");
		fullType[i++] = log.getBoolProperty("TS6");
		fullType[i++] = log.getBoolProperty("TS7");
		fullType[i++] = log.getBoolProperty("TS8");
		fullType[i++] = log.getBoolProperty("TS9");
		List<Integer> selectedTypes = new ArrayList<>();
		for (i = 0; i < fullType.length; i++) {
			if (fullType[i]) {
				selectedTypes.add(i + 1);
			}
		}
		return selectedTypes;
	}
}

/*
 * Builds Aralia script text and writes it straight to the caller's Writer. The text covers three
 * kinds of statement: "set format" definitions that lay out result tables, a "simul" run of
 * Arl2MoK wrapped in a global timer, and "display result" commands that send a formatted result to
 * a quoted file path. The CTG display commands refer to formats only by the constants that the CTG
 * format writers use as format names, so the two sides stay paired through those constants. Labels
 * come from ResMoca lookups, and the Aralia placeholders such as "%-12.12$M" are written
 * unchanged. Nothing here flushes or closes the Writer, and any IOException goes back to the
 * caller.
 */
package Moca.CmdsGenHelper;

import Cvt.Option.OptionsTools;

import Moca.Res.ResMoca;

import java.io.IOException;
import java.io.Writer;

public class AraliaCmdAndFormat {

	/**
	 * Préfixe des états de non-fiabilité.
	 */
	public static final String UNRELIAB = "UnReliab";

	/**
	 * Préfixe des états d'indisponibilité.
	 */
	public static final String UNAVAIL = "UnAvail";

	/**
	 * Format de la Durée d'indisponibilité.
	 */
	public static final String MDT_FORMAT = "frm.mdt";

	/**
	 * Format de l'indisponibilité en fin de simulation.
	 */
	public static final String UNAVAIL_END_FORMAT = "frm.unavail.end";

	/**
	 * Format de l'indisponibilité moyenne.
	 */
	public static final String UNAVAIL_MEAN_FORMAT = "frm.unavail.mean";

	/**
	 * Format du temps moyen de fonctionnement avant défaillance.
	 */
	public static final String MTTF_FORMAT = "frm.mttf";

	/**
	 * Builds the state name from a prefix and the target, then picks an Xt type number and a
	 * format name. For example, target "Pump" gives "UnAvail.Pump" with type 1 under frm.mdt.
	 */
	private static void generateXtFormatAraliaMDT(Writer out,
			String targetName)
		throws IOException {
 		StringBuffer stateName = new StringBuffer();
 		stateName.append(UNAVAIL).append(".").append(targetName);
 		generateXtFormatAralia(out,stateName.toString(),1,MDT_FORMAT);
 	}

 	private static void generateXtFormatAraliaUnavailEnd(Writer out,
 			String targetName)
 		throws IOException {
 		StringBuffer stateName = new StringBuffer();
 		stateName.append(UNAVAIL).append(".").append(targetName);
 		generateXtFormatAralia(out,stateName.toString(),2,UNAVAIL_END_FORMAT);
 	}

 	private static void generateXtFormatAraliaUnavailMean(Writer out,
 			String targetName)
 			throws IOException {
 		StringBuffer stateName = new StringBuffer();
 		stateName.append(UNAVAIL).append(".").append(targetName);
 		generateXtFormatAralia(out,stateName.toString(),5,UNAVAIL_MEAN_FORMAT);
 	}

 	/**
 	 * Uses the UnReliab prefix rather than UnAvail. Its type 6 is the only value that makes
 	 * generateXtFormatAralia add the second Values column.
 	 */
 	private static void generateXtFormatAraliaMTTF(Writer out,
 			String targetName)
		throws IOException {
 		StringBuffer stateName = new StringBuffer();
 		stateName.append(UNRELIAB).append(".").append(targetName);
 		generateXtFormatAralia(out,stateName.toString(),6,MTTF_FORMAT);
 	}

 	/**
 	 * Écrit un format Xt pour un état donné ; le type 6 (MTTF) ajoute
 	 * la colonne des histoires non censurées.
 	 */
 	private static void generateXtFormatAralia(Writer out,
 			String stateName,
 			int type,
          String formatName)
 		throws IOException {

 		// For frm.mdt, type 1 and state UnAvail.Pump, this writes set format frm.mdt {Xt 1
 		// "Titre", a newline, then " Values "%-12.12$M" "Valeurs" Select UnAvail.Pump, followed by
 		// the name and Times columns.
 		out.write("set format ");
 		out.write(formatName);
 		out.write(" {");
 			out.write("Xt ");
 			out.write(String.valueOf(type));
 			out.write(" \"");
 			out.write("Titre");
 			out.write("\n\" ");
 			out.write("Values");
 			out.write(" \"");
 			// The extra placeholder goes inside the same quoted Values spec, separated by a tab,
 			// so both columns belong to one Values clause.
 			if (type == 6) {
 				out.write("%-12.12$M");
 				out.write("\t%-12.0$C");
 			} else {
 				out.write("%-12.12$M");
 			}
 			out.write("\" \"");
 			out.write("Valeurs");
 			out.write("\"");
 			out.write(" Select ");
 			out.write(stateName);
 			out.write(" \"%-12.14$N\" \"");
 			out.write(ResMoca.getString("GLOBAL_NAME"));
 			out.write("\" Times \"%-12.12$t\" \"");
 			out.write(ResMoca.getString("GLOBAL_TIMES"));
 			out.write("\" \"\t\"\n");
 		// No newline follows the closing "};", so the next format written starts on the same line.
 		out.write("};");

 	}

 	/**
 	 * Writes the four per-state formats for one target with nothing between them, in the order
 	 * MDT, end unavailability, mean unavailability, then MTTF.
 	 */
 	public static void generateXTFormatCTG(Writer dataWriter,
 			String targetName)
 		throws IOException {

 		generateXtFormatAraliaMDT(dataWriter, targetName);
 		generateXtFormatAraliaUnavailEnd(dataWriter, targetName);
 		generateXtFormatAraliaUnavailMean(dataWriter, targetName);
 		generateXtFormatAraliaMTTF(dataWriter, targetName);

 	}

 	/**
 	 * Writes one display command per CTG format, each sending the Arl2MoK result to its own file.
 	 * A blank line follows each command, and one more follows the last.
 	 */
 	public static void generateCommandDisplayForCTG(Writer out,
 			String mdtFile,
 			String unavailEndFile,
 			String unavailMeanFile,
 			String mttfFile)
 		throws IOException {

 		out.write("display result Arl2MoK =>res ");
 		out.write(MDT_FORMAT);
 		out.write(" > \"");
 		out.write(mdtFile);
 		out.write("\";\n");
 		out.write("\n");

 		out.write("display result Arl2MoK =>res ");
 		out.write(UNAVAIL_END_FORMAT);
 		out.write(" > \"");
 		out.write(unavailEndFile);
 		out.write("\";\n");
 		out.write("\n");

 		out.write("display result Arl2MoK =>res ");
 		out.write(UNAVAIL_MEAN_FORMAT);
 		out.write(" > \"");
 		out.write(unavailMeanFile);
 		out.write("\";\n");
 		out.write("\n");

 		out.write("display result Arl2MoK =>res ");
 		out.write(MTTF_FORMAT);
 		out.write(" > \"");
 		out.write(mttfFile);
 		out.write("\";\n");
 		out.write("\n");
 		out.write("\n");
 	}

 	/**
	 * Génère les commandes Aralia de simulation pour une dataBox type courbe.
     *
     * @param out le writer destination
     * @param opts les options d'Aralia
	 * @throws IOException le writer s'est planté
     * @param storyNb Nombre de histoires de la simulation.
	 */
	public static void generateCommandCourbe4Aralia(Writer out,
			OptionsTools      opts,
			int               storyNb) throws IOException {

			// The global timer is started before the seed, delay and simulation commands and
			// stopped after them, so the timing covers the whole run.
			out.write("\n");
			out.write("set timer global;\n");
			out.write("timer global start;\n");
			out.write("\n");
			out.write("set seed ");
			// The seed is written through toString, so any property type is accepted here.
			out.write(opts.getProperty("Moca", "Seed").toString());
			out.write(";\n");
			out.write("set delay ");
			// DelayCompute must be a Double, since the cast fails on any other type. intValue
			// truncates toward zero, so 2.9 is written as "set delay 2;".
			Double delayCompute = (Double)opts.getProperty("Moca", "DelayCompute");
			out.write(Integer.toString(delayCompute.intValue()));
			out.write(";\n");
			out.write("\n");

			// Runs storyNb stories of Arl2MoK. For example, 1000 writes "simul Arl2MoK {story 1000
			// };".
			out.write("simul ");
			out.write("Arl2MoK");
			out.write(" {story ");
			out.write(String.valueOf(storyNb));
			out.write(" };\n");

			out.write("timer global stop;\n");

	}

	/**
	 * Displays the result with format Frm.Courbe. Unlike the CTG commands, no space is written
	 * between Arl2MoK and =>res.
	 */
	public static void generateDisplayCourbe4Aralia(Writer out,
			String resultFile) throws IOException {

			out.write("display result ");
			out.write("Arl2MoK");
			out.write("=>res Frm.Courbe");
			out.write(" > \"");
			out.write(resultFile);
			out.write("\";\n");
			out.write("\n");

	}

	/**
	 * Same command as generateDisplayCourbe4Aralia, but with the Frm.Courbe.Mean format that
	 * generateXtFormatCourbeMean defines.
	 */
	public static void generateDisplayCourbe4AraliaMean (Writer out,
				String meanFile) throws IOException {

			out.write("display result ");
			out.write("Arl2MoK");
			out.write("=>res Frm.Courbe.Mean");
			out.write(" > \"");
			out.write(meanFile);
			out.write("\";\n");
			out.write("\n");

	}

	/**
	 * Génère le format Aralia "Grif.Aralia" : informations générales,
	 * transitions, places puis un bloc Xt par type de dataBox.
	 *
	 * @param tab séparer les colonnes par des tabulations plutôt que par des espaces
	 */
	public static void generateFormatAralia(Writer        out,
			OptionsTools  opts,
			boolean       tab) throws IOException {

		out.write("set format Grif.Aralia {\n");
		out.write("Info \"\n");
		out.write("Title         : %$T\n");
		out.write("Stories       : %$S\n");
		out.write("Seed-First    : %.2$C\n");
		out.write("Seed(Current) : %.2$L\n");
		out.write("Duration      : %.2$D\n");
		out.write("Times         : %$@\n");
		out.write("\n");
		out.write("\"\n");
		// Defines one row per transition, holding its number, its name padded to 12 and its
		// frequency. The header written after it uses the same separators so the columns line up.
		out.write("Tr * \"%3$n");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.12$N");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.5$M");
		out.write("\" \"Transitions\n");
		out.write("Num");
		out.write(tab ? "\t" : "  ");
		out.write("Name        ");
		out.write(tab ? "\t" : "  ");
		out.write("Frequence\"\n");
		out.write("Info \"\n");
		out.write("\"\n");
		// Places get five columns: number, name, mean time, its standard deviation, mean marking,
		// and its standard deviation.
		out.write("Pl * \"%3$n");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.12$N");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.5$M");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.5$S");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.5$L");
		out.write(tab ? "\t" : "  ");
		out.write("%-12.5$R");
		out.write("\" \"Places\n");
		out.write("Num");
		out.write(tab ? "\t" : "  ");
		out.write("Name        ");
		out.write(tab ? "\t" : "  ");
		out.write("MeanTime");
		out.write(tab ? "\t" : "  ");
		out.write("StdDev");
		out.write(tab ? "\t" : "  ");
		out.write("MeanMark");
		out.write(tab ? "\t" : "  ");
		out.write("StdDev\"\n");
		out.write("Info \"\n");
		out.write("\"\n");

		// Tab mode writes 13 single-column Xt blocks: the mean for types 1 to 6, the standard
		// deviation for types 1 to 6, then a seventh block for type 6 holding the uncensored
		// count.
		if (tab) {
			for (int i = 1 ; i <= 6 ; i++) {
				generateXtFormatTab(out,
					i,
					"%-12.12$M",
					ResMoca.getString("GLOBAL_MEAN"));
			}

			for (int i = 1 ; i <= 6 ; i++) {
				generateXtFormatTab(out,
					i,
					"%-12.12$S",
					ResMoca.getString("GLOBAL_STD_DEV"));

			}

			generateXtFormatTab(out,
				6,
				"%-12.0$C",
				ResMoca.getString("GLOBAL_NOT_CENSURED"));
		} else {
			// Non-tab mode gives each type a single block with mean and standard deviation side by
			// side. The same title buffer is reused on purpose.
			StringBuffer title = new StringBuffer(128);
			title.append(ResMoca.getString("GLOBAL_MEAN"));
			title.append("\t");
			title.append(ResMoca.getString("GLOBAL_STD_DEV"));
			for (int i = 1 ; i <= 5 ; i++) {
				generateXtFormatNorm(out,
					i,
					"%-12.12$M" + "\t" + "%-12.12$S",
					title.toString());
			}

			// The append mutates title only after the loop, so types 1 to 5 get two labels and
			// type 6 gets three, matching its three value placeholders.
			generateXtFormatNorm(out,
				6,
				"%-12.12$M" + "\t" + "%-12.12$S" + "\t" + "%-12.0$C",
				title.append("\t").append(ResMoca.getString("GLOBAL_NOT_CENSURED")).toString());
		}
		// Unlike the per-state formats, this closing "};" is followed by a blank line.
		out.write("};\n\n");
	}

	/**
	 * Writes the Times, Select and Values clauses in that order, while generateXtFormatTab writes
	 * Values, Select, Times. The title comes from the key DLG_DATABOX_TYPE plus idx, so idx 3
	 * reads DLG_DATABOX_TYPE3.
	 */
	private static void generateXtFormatNorm(Writer out,
			int    idx,
			String val,
			String tval)
		throws IOException {

		String title = ResMoca.getString("DLG_DATABOX_TYPE"+idx);

		out.write("Xt ");
		out.write(Integer.toString(idx));
		out.write(" \"");
		out.write(title);
		out.write("\n");
		// souligne le titre
		for (int j=title.length() ; j > 0 ; j--) {
			out.write("-");
		}
		out.write("\n\"");
		out.write("Times \"%-12.12$t\" \"");
		out.write(ResMoca.getString("GLOBAL_TIMES"));
		out.write("\"");
		out.write(" Select * \"%-12.14$N\" \"");
		title = ResMoca.getString("GLOBAL_NAME");
		out.write(title);
		// complète le nom sur 14 caractères
		for (int j=title.length() ; j < 14 ; j++) {
			out.write(" ");
		}
		out.write("\"");

		out.write(" Values \"");
		out.write(val);
		out.write("\" \"");
		out.write(tval);
		out.write("\"");
		out.write("\"\t\"\n");


	}

	/**
	 * Builds the same underlined title and padded name label as generateXtFormatNorm, but puts the
	 * Values clause first and ends with the Times clause.
	 */
	private static void generateXtFormatTab(Writer out,
			int    idx,
    String val,
    String tval)
		throws IOException {

		String title = ResMoca.getString("DLG_DATABOX_TYPE"+idx);

		out.write("Xt ");
		out.write(Integer.toString(idx));
		out.write(" \"");
		out.write(title);
		out.write("\n");
		// souligne le titre
		for (int j=title.length() ; j > 0 ; j--) {
			out.write("-");
		}
		out.write("\n\"");

		out.write(" Values \"");
		out.write(val);
		out.write("\" \"");
		out.write(tval);
		out.write("\"");
		out.write(" Select * \"%-12.14$N\" \"");
		title = ResMoca.getString("GLOBAL_NAME");
		out.write(title);
		// complète le nom sur 14 caractères
		for (int j=title.length() ; j < 14 ; j++) {
			out.write(" ");
		}
		out.write("\" Times \"%-12.12$t\" \"");
		out.write(ResMoca.getString("GLOBAL_TIMES"));
		out.write("\" \"\t\"\n");

	}

	/**
	 * Defines Frm.Courbe.Mean as a single type 5 block selecting only stateName, read at the given
	 * delay. The delay is written with String.valueOf(double), so 10 appears as "10.0".
	 */
	public static void generateXtFormatCourbeMean(Writer out,
			String stateName,
			double delay)
				throws IOException {

		out.write("\n");
		out.write("set format Frm.Courbe.Mean {");

		// The title is not underlined here, unlike in the Grif.Aralia blocks. The "Moyenne" label
		// on the next lines is a fixed string rather than a ResMoca lookup.
		String title = ResMoca.getString("DLG_DATABOX_TYPE"+5);
		out.write("Xt ");
		out.write(String.valueOf(5));
		out.write(" \"");
		out.write(title);
		out.write("\n\" Values \"");

		out.write("%-12.12$M");
		out.write("\" \"");
		out.write("Moyenne");
		out.write("\"");
		out.write(" Select ");
		out.write(stateName);
		out.write(" \"%-12.14$N\" \"");

		title = ResMoca.getString("GLOBAL_NAME");
		out.write(title);
		out.write("\" Times at ");
		out.write(String.valueOf(delay));
		out.write("\"%-12.12$t\" \"");
		out.write(ResMoca.getString("GLOBAL_TIMES"));
		out.write("\" \"\t\"\n");

		out.write("};");

	}


}

/*
 * Builds the localized format commands that the Moca command script needs for histograms and batch
 * summaries. generateFormatHisto writes two set format blocks, Grif.HstState then Grif.HstTrans,
 * straight to a Writer, and picks each block's entries from a display mode stored in the options.
 * generateFormatLot instead returns its Grif.Lot block as a string for the caller to place. Both
 * take their readable labels from ResMoca, so the label text depends on the resources ResMoca
 * loads, while the command keywords stay fixed.
 */
package Moca.CmdsGenHelper;

import Cvt.Option.OptionsTools;

import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.io.Writer;

/**
 * Localized and external class to generate format histo and lot
 */
public class Moca12FormatGenerator {

	/**
	 * Only generate histo format commands the formats are not completely
	 * generated
	 * 
	 * @param out the writer
	 * @param opts the options
	 */
	public static void generateFormatHisto(final Writer out, final OptionsTools opts)
			throws IOException {

		// HstState format
		final long displayState = (Long) opts.getProperty("Moca", "Histo.Display.St");

		out.write("set format Grif.HstState {\n ");
		// The mode is read as a Long and narrowed to int so it can be matched against the
		// MocaOptions constants. A value that matches none of them falls to default and leaves the
		// block empty, so only the opening line and the closing }; are written.
		switch ((int) displayState) {
		case MocaOptions.HISTO_DISPLAY_DEFAULT:// Display
			// There is one entry per state histogram type, 1 to 6. The index is both written as
			// the HstSt number and appended to the resource key, so i = 3 uses the label
			// DLG_DATABOX_TYPE3.
			for (int i = 1; i <= 6; i++) {
				out.write(" HstSt ");
				out.write(Integer.toString(i));
				out.write(" Display * \"\n\nDisplay value of histogram\n");
				out.write(ResMoca.getString("DLG_DATABOX_TYPE" + i));
				out.write("\n-------------------------------------------------\n\"");
			}
			break;
		case MocaOptions.HISTO_DISPLAY_EQPROBA:// EqProba
			for (int i = 1; i <= 6; i++) {
				out.write(" HstSt ");
				out.write(Integer.toString(i));
				out.write(" EqProba ");
				// Unlike the Display case, the other three modes put the class count from
				// Histo/Class.St between the mode keyword and the * selector.
				out.write(opts.getProperty("Histo", "Class.St").toString());
				out.write(" * \"\n\n");
				out.write(ResMoca.getString("DLG_DATABOX_TYPE" + i));
				out.write("\n-------------------------------------------------\n\"");
			}
			break;
		case MocaOptions.HISTO_DISPLAY_FIXSTEP: // FixStep
			for (int i = 1; i <= 6; i++) {
				out.write("  HstSt ");
				out.write(Integer.toString(i));
				out.write(" FixStep ");
				out.write(opts.getProperty("Histo", "Class.St").toString());
				out.write(" * \"\n\n");
				out.write(ResMoca.getString("DLG_DATABOX_TYPE" + i));
				out.write("\n-------------------------------------------------\n\"");
			}
			break;
		case MocaOptions.HISTO_DISPLAY_DEFINEDSTEP:// DefineBorne
			for (int i = 1; i <= 6; i++) {
				out.write("  HstSt ");
				out.write(Integer.toString(i));
				out.write(" DefineBorne ");
				out.write(opts.getProperty("Histo", "Class.St").toString());
				out.write(" * \"\n\n");
				out.write(ResMoca.getString("DLG_DATABOX_TYPE" + i));
				out.write("\n-------------------------------------------------\n\"");
			}
			break;
		default:
			break;
		}
		out.write("};\n");

		// HstTrans format
		final long displayTrans = (Long) opts.getProperty("Histo", "Display.Tr");
		// Transitions get a single HstTr entry rather than six, chosen from Histo/Display.Tr with
		// the same mode constants as above.
		out.write("set format Grif.HstTrans {\n");
		switch ((int) displayTrans) {
		case MocaOptions.HISTO_DISPLAY_DEFAULT: // Display
			out.write("  HstTr Display * \"\nDisplay value of histogram\n\"\n");
			break;
		case MocaOptions.HISTO_DISPLAY_EQPROBA: // EqProba
			out.write("  HstTr EqProba ");
			out.write(opts.getProperty("Histo", "Class.Tr").toString());
			out.write(" * \"\n\"");
			break;
		case MocaOptions.HISTO_DISPLAY_FIXSTEP: // FixStep
			out.write("  HstTr FixStep ");
			out.write(opts.getProperty("Histo", "Class.Tr").toString());
			out.write(" * \"\n\"");
			break;
		case MocaOptions.HISTO_DISPLAY_DEFINEDSTEP: // DefineBorne
			out.write("  HstTr DefineBorne ");
			out.write(opts.getProperty("Histo", "Class.Tr").toString());
			out.write(" * \"\n\"");
			break;
		default:
			break;
		}
		out.write("};\n");
	}

	/**
	 * Generate lot file format depending on localized stored label. the label is
	 * initialized using the Moca12 resources.
	 * 
	 * @return format string
	 */
	public static String generateFormatLot(final OptionsToolsInterface options) {
		final StringBuffer sb = new StringBuffer();
		// use localized variables
		sb.append("set format Grif.Lot { Info\n");
		sb.append("\"");
		// label depends on whether tries are activated
		if(MocaOptions.isTriesActivate(options)){
			sb.append(ResMoca.getString("FORMAT_NUMBER_OF_TRIES_PER_BATCH"));
		} else{
			sb.append(ResMoca.getString("FORMAT_NUMBER_OF_HISTORIES_PER_BATCH"));
		}
		sb.append("\t%$S");
		sb.append("\n");
		sb.append(ResMoca.getString("DLG_DATABOX_FIRST"));
		sb.append("\t%.2$C");
		sb.append("\n");
		sb.append(ResMoca.getString("DLG_DATABOX_CURRENT_SEED"));
		sb.append("\t%.2$L");
		sb.append("\n");
		sb.append("\"");
		sb.append("};\n");
		return sb.toString();
	}

}

/*
 * Writes a Petri net document as sectioned text for the Moca tool through printToMoca, reading
 * constants, places, messages, tables and statistics from the data manager and solver settings
 * from the document options. The network structure is written page by page: each transition's
 * logical, found through the document's mediator, prints its own lines. A flag argument selects a
 * Fortran layout, which drops the parameter section and reduces the spreadsheet option to O or N.
 */
package Petri.Doc;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;

import Moca.Moca12Manager;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class PNetComputeHelper implements EngineComputeHelper {

	/** Manager de donnees. */
	private DataManager _mng;

	/** Drapeau pour le simulateur. */
	public final static int MocaFlagSimul = 1;
	/**
	 * Bit tested with a bitwise AND against the flag of printToMoca; 4096 is 2^12, so it can be
	 * combined with MocaFlagSimul in one int.
	 */
	public final static int MocaFlagFortran = 4096;

	public PNetComputeHelper(PNetManager netManager) {
		_mng = netManager;
	}
	
	private Document getDoc() {
		return _mng.getDoc();
	}

	private Moca12Manager getDataManager() {
		// The cast succeeds only if the manager given to the constructor also implements
		// Moca12Manager; otherwise it throws ClassCastException.
		return (Moca12Manager) _mng;
	}

	public String printToMoca(Writer out, int flag) throws IOException {
		// Any flag with bit 4096 set selects the Fortran layout, e.g. 4097 (both flags) does and 1
		// does not.
		boolean fortran = (flag & MocaFlagFortran) != 0;
		// Impression des parametres
		if (!fortran && (_mng.size(DataTypes.CSTS) > 0)) {
			out.write("*PARAM\n");
			Iterator i = _mng.iterator(DataTypes.CSTS);
			while (i.hasNext()) {
				Logical log = (Logical) i.next();
				out.write(" ");
				out.write(log.getExport());
				out.write(" ");
				out.write(log.getProperty("Init").toString());
				out.write("\n");
			}
		}

		// Impression des options
		OptionsTools opts = getDoc().getDocOptions();

		out.write("*TITRE\n*");
		out.write(opts.getProperty("Moca", "Title").toString());

		out.write("\n*LANGUE\n ");
		// Boolean options are cast and unboxed, so a missing or non-Boolean option value raises an
		// exception here instead of writing a default.
		out.write(((Boolean) opts.getProperty("Moca", "English")).booleanValue() ? "A" : "F");

		out.write("\n*IMPRESSION DU RESEAU\n ");
		out.write(((Boolean) opts.getProperty("Moca", "NetPrint")).booleanValue() ? "O" : "N");

		out.write("\n*SORTIE TABLEUR\n ");
		if (fortran) {
			Number nbr = (Number) opts.getProperty("Moca", "OutTab");
			// The Fortran layout reduces the numeric option to its parity: 3 gives O and 4 gives
			// N; the other layout writes the value as it stands.
			out.write((nbr.longValue() % 2) == 0 ? "N": "O");
		} else {
			out.write(opts.getProperty("Moca", "OutTab").toString());
		}

		out.write("\n*DONNEES CENSUREES\n ");
		out.write(((Boolean) opts.getProperty("Moca", "PrintDelay")).booleanValue() ? "O" : "N");

		out.write("\n*DUREE POUR LE CALCUL (T)\n ");
		out.write(opts.getProperty("Moca", "DelayHistory").toString());

		out.write("\n*NOMBRE D'HISTOIRES (NHI)\n ");
		out.write(opts.getProperty("Moca", "NbrHistory").toString());

		out.write("\n*NOMBRE DE SORTIES (NSIT)\n ");
		out.write(opts.getProperty("Moca", "NbrDisplay").toString());

		out.write("\n*1ER NOMBRE AU HASARD (SEED)\n ");
		out.write(opts.getProperty("Moca", "Seed").toString());

		out.write("\n*DUREE MAX STEP GO (Secondes)\n ");
		Number nbr = (Number) opts.getProperty("Moca", "DelayCompute");
		// Only the integer part is written, e.g. 12.7 becomes 12.
		out.write(Long.toString(nbr.longValue()));
		 
		// Impression de la structure atemporelle du reseau
		out.write("\n*DESCRIPTION DU RESEAU\n");
		Iterator pI = getDoc().getGraphicManager().pageIterator();
		Mediator med = getDoc().getMediator();
		int cpt = 0;
		while (pI.hasNext()) {
			Page pg = (Page) pI.next();
			out.write(" $ ");
			out.write(pg.getFullName());
			out.write("\n");
			Iterator gI = pg.iterator();
			while (gI.hasNext()) {
				ToolGraph grph = (ToolGraph) gI.next();
				// Only transition graphics write anything here; places and links on the page are
				// skipped.
				if (grph instanceof PToolTrans) {
					// The mediator maps the graphic to its logical; the cast assumes every
					// PToolTrans is paired with a PLogTrans.
					PLogTrans tr = (PLogTrans) med.getLogical(grph);
					tr.printToMoca(out, opts);
				}
			}
		}

		// Impression des tables
		out.write("*TA\n");
		Iterator i = _mng.iterator(DataTypes.TABS);
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			out.write("TB: ");
			out.write(log.getProperty("ID").toString());
			// Args is expected to be a List; each element is written after the table ID, separated
			// by single spaces.
			List args = (List) log.getProperty("Args");
			Iterator iArgs = args.iterator();
			while (iArgs.hasNext()) {
				out.write(" ");
				out.write(iArgs.next().toString());
			}
			out.write("\n");
		}

		// Impression du graphe de marquage et de fonctionnement
		out.write("*MNEMONIQUES DES PLACES\n");
		// Impression des mnemoniques
		i = _mng.iterator(DataTypes.PLACES);
		cpt = 1;
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			out.write(" ");
			out.write(log.getProperty("ID").toString());
			out.write(" ");
			out.write(log.getProperty("Name").toString());
			// Entries are packed three to a line: cpt counts entries from 1, so a newline follows
			// the 3rd, 6th and so on.
			if ((cpt % 3) == 0) {
				out.write("\n");
			}
			cpt++;
		}
		// Closes an unfinished last line: with 4 places cpt ends at 5, (5-1)%3 is 1 and a newline
		// is added; with 3 places cpt ends at 4 and the newline was already written; with none,
		// nothing is added.
		if (((cpt - 1) % 3) != 0) {
			out.write("\n");
		}
		out.write("*MNEMONIQUES DES MESSAGES\n");
		i = _mng.iterator(DataTypes.VARS);
		cpt = 1;
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			out.write(" ");
			out.write(log.getProperty("ID").toString());
			out.write(" ");
			out.write(log.getProperty("Name").toString());
			if ((cpt % 3) == 0) {
				out.write("\n");
			}
			cpt++;
		}
		if (((cpt - 1) % 3) != 0) {
			out.write("\n");
		}

		out.write("*MARQUAGE INITIAL DES PLACES\n");
		// Impression du marquage initial
		i = _mng.iterator(DataTypes.PLACES);
		cpt = 1;
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			out.write(" ");
			out.write(log.getProperty("ID").toString());
			out.write(" ");
			out.write(log.getProperty("Init").toString());
			if ((cpt % 3) == 0) {
				out.write("\n");
			}
			cpt++;
		}
		if (((cpt - 1) % 3) != 0) {
			out.write("\n");
		}
		out.write("*ETAT INITIAL DES MESSAGES\n");
		// Impression des messages initialement inactifs
		i = _mng.iterator(DataTypes.VARS);
		cpt = 1;
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			// Only messages whose initial value equals CvtBool.False are listed, and cpt advances
			// only for those, so the three-per-line packing counts listed messages alone.
			if (log.getProperty("Init").equals(CvtBool.False)) {
				out.write(" ");
				out.write(log.getProperty("ID").toString());
				if ((cpt % 3) == 0) {
					out.write("\n");
				}
				cpt++;
			}
		}
		if (((cpt - 1) % 3) != 0) {
			out.write("\n");
		}
		out.write("*ETAT POUR LES STATISTIQUES\n");
		i = _mng.iterator(DataTypes.STATS);
		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			out.write("ET: ");
			out.write(log.getExport());
			out.write(" ");
			out.write(log.getProperty("Define").toString());
			// Statistics flagged Histo get an extra marker after their definition.
			if (((CvtBool) log.getProperty("Histo")).Bool()) {
				out.write(" HIST0");
			}
			out.write("\n");
		}
		out.write("***\n");
		// All output goes to the writer; the returned string is always empty.
		return "";
	}

	
	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		return false;
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		return null;
	}



}

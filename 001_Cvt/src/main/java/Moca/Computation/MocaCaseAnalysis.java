/*
 * Case analysis base for Moca runs. It keeps a key/value info map (net name, seeds, histogram
 * delay, timer texts, lot list) next to three result lists, and copy, clearResults and the getters
 * all work on that shared state. editOptions edits a clone of the parameters in a modal dialog and
 * copies it back when the dialog is accepted. getHTMLInfo reads the parameters, the info map and
 * each MocaLot's timings to build an HTML summary with means computed from the lots, followed by
 * each lot's own details.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.Computation.Ihm.MocaCAParamsTableModel;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Collection.CvtCollections;
import Util.DigitsFormater;

import java.awt.Window;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Classe abstraite de CaseAnalysis pour Moca
 */
public abstract class MocaCaseAnalysis
		extends DefaultCaseAnalysis {
	public static final int NB_TYPE_STAT = 9;

	/**
	 * getHTMLInfo reads most of these keys as string literals rather than through the constants,
	 * so renaming a value here means changing those literals too.
	 */
	public static final String INFO_NET_NAME = "Net-Name";
	public static final String INFO_SEED_BEGIN = "Seed-Begin";
	public static final String INFO_SEED_CURRENT = "Seed-Current";
	public static final String INFO_HISTO_DELAY = "Histo-Delay";
	public static final String INFO_TIMER_TOTAL = "Timer-Total";
	public static final String INFO_TIMER_USER = "Timer-User";
	public static final String INFO_TIMER_LOAD = "Timer-Load";
	public static final String INFO_TIMER_PRECOMPILATION = "Timer-Precompil";
	public static final String INFO_TIMER_SIMUL = "Timer-Simul";
	public static final String INFO_LOTS = "Info-Lots";

	/**
	 * The getters return these lists themselves, not copies, so callers fill them in place; copy
	 * and clearResults handle them together with the info map.
	 */
	private List<Long> _seeds;
	private List<Long> _histo_max_inst;
	private List<CAPointTimeValue> _chrono_nbr_inst;

	/**
	 * Constructeur
	 */
	public MocaCaseAnalysis() {
		super();

		// Timer texts start empty so getHTMLInfo's length checks skip them, while Timer-Load and
		// Timer-Simul are not seeded, so their null checks skip them until set.
		addInfo(INFO_NET_NAME, "");
		addInfo(INFO_SEED_BEGIN, new Long(0));
		addInfo(INFO_SEED_CURRENT, new Long(0));
		addInfo(INFO_HISTO_DELAY, new Double(0.0));
		addInfo(INFO_TIMER_TOTAL, "");
		addInfo(INFO_TIMER_USER, "");
		addInfo(INFO_TIMER_PRECOMPILATION, "");
		// An empty lot list still makes getHTMLInfo print the lots header.
		addInfo(INFO_LOTS, new ArrayList<MocaLot>());
		_seeds = new ArrayList<Long>();
		_histo_max_inst = new ArrayList<Long>();
		_chrono_nbr_inst = new ArrayList<CAPointTimeValue>();
	}

	/* copy */

	@Override
	public void copy(final CaseAnalysis src) {
		super.copy(src);
		// src must be a MocaCaseAnalysis or the cast throws ClassCastException; the info map and
		// the three lists are then filled from src's through CvtCollections.shallowCopy.
		final MocaCaseAnalysis Src = (MocaCaseAnalysis) src;
		CvtCollections.shallowCopy(Src._infos, _infos);
		CvtCollections.shallowCopy(Src._seeds, this._seeds);
		CvtCollections.shallowCopy(Src._histo_max_inst, this._histo_max_inst);
		CvtCollections.shallowCopy(Src._chrono_nbr_inst, this._chrono_nbr_inst);
	}

	@Override
	protected int getDefaultDataType() {
		return -1;
	}

	/** compare les options dans this.params et celle donné en argument */
	@Override
	public boolean equalsComputationOptions(CaseAnalysis ca) {
		// The FileToStore option is ignored, so two cases whose parameters differ only there count
		// as having equal options.
		List<String> idToSkip = new ArrayList<String>();
		idToSkip.add("FileToStore");
		return getParams().equalsBut(ca.getParams(), idToSkip);
	}

	/* Setters and Getters */
	public List<Long> getSeeds() {
		return _seeds;
	}

	public List<Long> getHistoMaxInst() {
		return _histo_max_inst;
	}

	public List<CAPointTimeValue> getChronoNbrInst() {
		return _chrono_nbr_inst;
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_seeds.clear();
		// Clearing the info map also drops the constructor defaults: getHTMLInfo then skips the
		// lots section and prints null for the net name, seeds and delay until addInfo is called
		// again.
		_infos.clear();
		_histo_max_inst.clear();
		_chrono_nbr_inst.clear();
	}

	/* Autres methodes */

	/**
	 * edition des options
	 * 
	 * @param f
	 *            fenêtre parent
	 * @return <i>true</i> si modifications
	 */
	@Override
	public boolean editOptions(final Window f, final Document doc)
			{
		Moca12DataBoxForCase box = null;
		// f must be a JFrame or a JDialog; any other Window fails the JDialog cast.
		if (f instanceof JFrame) {
			box = new Moca12DataBoxForCase((JFrame) f);
		} else {
			box = new Moca12DataBoxForCase((JDialog) f);
		}
		// The dialog works on a clone, so cancelling leaves the case parameters unchanged; they
		// are overwritten only when DoModal returns true.
		box._options = getParams().cloneoption();
		box.setDoc(doc);
		if (box.DoModal()) {
			getParams().copy(box._options, true);
			return true;
		}
		return false;
	}

	/**
	 * Methodes supplémentaire de MocaCaseAnalysis
	 */

	private Map<String, Object> _infos = new HashMap<String, Object>();

	@Override
	public void addInfo(final String key, final Object val) {
		_infos.put(key, val);
	}

	@Override
	public Object getInfo(final String key) {
		return _infos.get(key);
	}

	/**
	 *
	 * @return le nombre de repetition du calcul (Tries ou histoires)
	 */
	public long getNumberOfStories() {
		long nbStory = -1;
		// ActivateTries picks NbrTries, otherwise NbrHistory; the chosen property must hold a
		// Long, and the -1 start value is always replaced.
		if (getParams().isProperty("Moca", "ActivateTries")) {
			nbStory = ((Long) getParams().getProperty("Moca", "NbrTries")).longValue();
		} else {
			nbStory = ((Long) getParams().getProperty("Moca", "NbrHistory")).longValue();
		}

		return nbStory;
	}

	/** date pattern de getHTMLInfo() */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * retourne un format HTML d'information de calcul
	 */
	public String getHTMLInfo() {
		StringBuilder sb = new StringBuilder();
		// withTries only changes the label of the NbHstDone line, and multiProc hides the current
		// seed line.
		boolean withTries = MocaOptions.isTriesActivate(getParams());
		boolean multiProc = ((Boolean) getParams().getProperty("Moca", "MultiProc")).booleanValue();
		NumberFormat nf = DigitsFormater.getDurationDF();
		DateFormat df = new SimpleDateFormat(DATE_PATTERN);
		sb.append("<html>"); //$NON-NLS-1$
		if (getInfo("Info-Appl-Version") != null) { //$NON-NLS-1$
			sb.append("GRIF").append(" : ").append(getInfo("Info-Appl-Version")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (getInfo("Info-Engine-Version") != null) { //$NON-NLS-1$
			sb.append(ResMoca.getString("GLOBAL_MOCA")).append(" : ").append(getInfo("Info-Engine-Version")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (getStartComputing() != null) {
			sb.append(ResCvt.getString("STARTING_COMPUTATION_DATE")).append(": ").append(df.format(getStartComputing())).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (getLastComputing() != null) {
			sb.append(ResCvt.getString("ENDING_COMPUTATION_DATE")).append(": ").append(df.format(getLastComputing())).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		sb.append(ResMoca.getString("DLG_INFO_NET_NAME")).append(" ").append(getInfo("Net-Name")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (withTries) {
			sb.append(ResMoca.getString("DLG_INFO_TRIES_DONE")).append(" ").append(getParams().getProperty("Moca", "NbHstDone")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} else {
			sb.append(ResMoca.getString("DLG_INFO_HISTO_DONE")).append(" ").append(getParams().getProperty("Moca", "NbHstDone")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		sb.append(ResMoca.getString("DLG_INFO_HISTO_DELAY")).append(" ").append(getInfo("Histo-Delay")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sb.append(ResMoca.getString("DLG_INFO_SEED_BEGIN")).append(" ").append(getInfo("Seed-Begin")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!multiProc) {
			sb.append(ResMoca.getString("DLG_INFO_SEED_CURRENT")).append(" ").append(getInfo("Seed-Current")).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Timer texts are shown only when non-empty and must parse as a double; nf formats them as
		// durations.
		if (getInfo("Timer-Total") != null && getInfo("Timer-Total").toString().length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(ResMoca.getString("DLG_INFO_TIMER_TOTAL")).append(" ").append(nf.format(Double.parseDouble(getInfo("Timer-Total").toString()))).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (getInfo("Timer-User") != null && getInfo("Timer-User").toString().length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(ResMoca.getString("DLG_INFO_TIMER_USER")).append(" ").append(nf.format(Double.parseDouble(getInfo("Timer-User").toString()))).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// info du cache model
		if (getInfo("Timer-Load") != null) { //$NON-NLS-1$
			// Timer-Load and Timer-Simul are checked for null only, so any value stored under them
			// must parse as a double.
			sb.append(ResMoca.getString("DLG_INFO_DATA_LOAD_TIME_MEAN")).append(" ").append(nf.format(Double.parseDouble(getInfo("Timer-Load").toString()))).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (getInfo("Timer-Precompil") != null && getInfo("Timer-Precompil").toString().length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(ResMoca.getString("DLG_INFO_PRECOMPIL_TIME_MEAN")).append(" ").append(nf.format(Double.parseDouble(getInfo("Timer-Precompil").toString()))).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (getInfo("Timer-Simul") != null) { //$NON-NLS-1$
			sb.append(ResMoca.getString("DLG_INFO_SIMUL_TIME_MEAN")).append(" ").append(nf.format(Double.parseDouble(getInfo("Timer-Simul").toString()))).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// info pour afficher les infos par lots
		// on déclare les utilitaires de sommation
		StringBuilder lotsInfos = new StringBuilder();
		List<MocaLot> lots = (List<MocaLot>) getInfo(INFO_LOTS);
		int mergeCount = 0;
		int simulCount = 0;
		double loadModelTime = 0.d;
		double precompilTime = 0.d;
		double simulTime = 0.d;
		double mergeLoadTime = 0.d;
		double mergeTime = 0.d;
		if (lots != null) {
			lotsInfos.append("<br>lots").append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$
			// A merge lot with a positive data load time adds to the merge sums; any other lot
			// with a positive prepare time counts as a simulation lot; lots matching neither are
			// only listed. Every lot appends its own HTML to lotsInfos.
			for (MocaLot mocaLot : lots) {
				if (mocaLot.isMerge() && mocaLot.getDataLoadDuration() > 0) {
					mergeCount++;
					loadModelTime += mocaLot.getDataLoadDuration();
					mergeLoadTime += mocaLot.getPrepareLoadDuration();
					mergeTime += mocaLot.getExecutionDuration();
				} else if (mocaLot.getPrepareLoadDuration() > 0) {
					simulCount++;
					precompilTime += mocaLot.getPrepareLoadDuration();
					simulTime += mocaLot.getExecutionDuration();
				}
				mocaLot.getHTMLInfo(lotsInfos, nf, df, withTries);
			}
		}
		// moyennes calculées à partir des lots
		if (loadModelTime > 0 && mergeCount > 0) {
			// Two merge lots loading in 3 and 5 give a load mean of 4; these lines can follow the
			// Timer-Load and Timer-Simul lines that carry the same labels.
			sb.append(ResMoca.getString("DLG_INFO_DATA_LOAD_TIME_MEAN")).append(" ").append(nf.format(loadModelTime / mergeCount)).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (precompilTime > 0 && simulCount > 0) {
			sb.append(ResMoca.getString("DLG_INFO_PRECOMPIL_TIME_MEAN")).append(" ").append(nf.format(precompilTime / simulCount)).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Simulation time is averaged over NbHstDone, not over the lot count: 120 over 60 stories
		// gives 2. NbHstDone must hold a Long.
		long nbHisto = ((Long) getParams().getProperty("Moca", "NbHstDone")).longValue();
		if (simulTime > 0 && nbHisto > 0) {
			sb.append(ResMoca.getString("DLG_INFO_SIMUL_TIME_MEAN")).append(" ").append(nf.format(simulTime / nbHisto)).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// The merge load and merge means need at least two merge lots; a single merge lot never
		// shows them.
		if (mergeLoadTime > 0 && mergeCount > 1) {
			sb.append(ResMoca.getString("DLG_INFO_RESULTS_LOAD_TIME_MEAN")).append(" ").append(nf.format(mergeLoadTime / mergeCount)).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (mergeTime > 0 && mergeCount > 1) {
			sb.append(ResMoca.getString("DLG_INFO_MERGE_TIME_MEAN")).append(" ").append(nf.format(mergeTime / mergeCount)).append("<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// ajout des infos lots si elles existent
		sb.append(lotsInfos); // lotsInfos peuvent être vide
		sb.append("</html>"); //$NON-NLS-1$
		return sb.toString();
	}

	/** modele de table spécifique */
	@Override
	public CAParamsTableModel getCAParamsTableModel() {
		// A new model is built on each call.
		return new MocaCAParamsTableModel();
	}

	/* Enlève les options personnelles de moca */
	@Override
	public void removePersonnalOptions() {
		// Each personal option name given by MocaOptions is removed from the Moca group of the
		// parameters.
		for (String personnalOpt : MocaOptions.getPersonnalOptions()) {
			getParams().removeProperty("Moca", personnalOpt);
		}
	}
}

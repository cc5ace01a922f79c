/*
 * Moca case analysis for Wind documents. It adds the Wind computation options when it is built,
 * keeps a map of per-place failure targets, drops results for unobserved variables, and regroups
 * place sojourn times by GRIF name. The failure map is filled from outside through
 * addTargetFailure and emptied by clearResults. clone and copy carry it over together with the
 * mean-production target map.
 */
package Wind.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Computation.CATargetFailureStat;
import Petro.Doc.OLogVar;

import Util.Collection.CvtCollections;

import Wind.Ui.Computation.Classical.WBoxMoca12Data;
import Wind.Ui.Computation.Classical.WCAParamsTableModel;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WMocaCaseAnalysis extends QMocaCaseAnalysis {

	public static final String FILE_GROUPS_PREFIX = "GroupsContrib";

	/**
	 * Keyed by the name as the engine reports it, not the unquoted GRIF name, so getTargetFailure
	 * lookups must use that same form.
	 */
	private Map<String, CATargetFailureStat> _placeFailures = new HashMap<String, CATargetFailureStat>(); // map de <nomInMoca, CATargetFailureStat>

	public WMocaCaseAnalysis() {
		WMocaOptions.addComputationOptions(_params);
	}

	@Override
	protected String getFileExt(String fileType) {
		// Any file type beginning with GroupsContrib, for example GroupsContrib1, gets the .xml
		// extension; every other type falls back to the base mapping.
		if (fileType.startsWith(FILE_GROUPS_PREFIX))
			return ".xml";
		return super.getFileExt(fileType);
	}

	@Override
	protected int getDefaultDataType() {
		return 100;
	}

	@Override
	public CaseAnalysis clone() {
		WMocaCaseAnalysis clone = new WMocaCaseAnalysis();
		// copy also fills the Wind maps, so the clone does not start with empty failure targets.
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(CaseAnalysis src) {
		super.copy(src);
		// The cast throws ClassCastException if src is any other CaseAnalysis type.
		WMocaCaseAnalysis Src = (WMocaCaseAnalysis) src;
		CvtCollections.shallowCopy(Src._placeFailures, this._placeFailures);
		CvtCollections.shallowCopy(Src._meanProdTgts, this._meanProdTgts);
	}

	@Override
	public boolean editOptions(Window parent, Document doc) {
		WBoxMoca12Data box = null;
		if (parent instanceof JFrame)
			box = new WBoxMoca12Data((JFrame) parent, doc.getAppl());
		else
			box = new WBoxMoca12Data((JDialog) parent, doc.getAppl());
		// The dialog edits a clone of the parameters, which are copied back only when DoModal
		// returns true, so a refused dialog leaves this analysis unchanged.
		box._options = getParams().cloneoption();
		box.setDoc(doc);
		if (box.DoModal()) {
			getParams().copy(box._options, true);
			return true;
		}
		return false;
	}

	@Override
	public void clearResults() {
		super.clearResults();
		_placeFailures.clear();
	}

	public Collection<CATargetFailureStat> getAllTargetsFailures() {
		return _placeFailures.values();
	}

	public CATarget getTargetFailure(String engineID) {
		return _placeFailures.get(engineID);
	}

	public void addTargetFailure(String engineID, CATargetFailureStat tgt) {
		_placeFailures.put(engineID, tgt);
	}

	@Override
	public void addResult(CAResult caResult) {
		CATarget tgt = caResult.getTarget();
		// A result is dropped only when its target is a logical that is an OLogVar with Observed
		// set to false; every other result reaches the base class.
		if (tgt instanceof CATargetLogical) {
			//ne pas enregistrer les variables qui ne sont pas observees
			CATargetLogical tgtLog = (CATargetLogical) tgt;
			Logical log = tgtLog.getLogical();
			if (log instanceof OLogVar && log.getBoolProperty("Observed") == false)
				return;
		}
		super.addResult(caResult);
	}

	/**
	 * Retourne les temps de sejour des places.
	 * 
	 * @return Une map ordonnee par nom de places dans GRIF,
	 * 	valeur MocaCAPointSojournTime. 
	 */
	public Map<String, MocaCAPointSojournTime> getMapSojournTime() {
		// Entries are keyed by the unquoted name held as each target's other info. The TreeMap
		// sorts them by that name, and when two targets share an unquoted name only the last one
		// is kept.
		CAResult<MocaCAPointSojournTime> sojournAll = getCAResult(3,
				MocaComputeType.PLACE_SOUJOURN, null);
		Map<String, MocaCAPointSojournTime> placesTimes = new TreeMap<String, MocaCAPointSojournTime>();

		// Pour chaque resultat pour une cible (place ou logical) pour laquelle on a un calcul du temps de sejour
		for (MocaCAPointSojournTime pt : sojournAll) {
			CATarget tgt = pt.getTarget();
			assert tgt instanceof CATargetNotConnected;
			// Ajout de la place ou du logical dans la liste
			String nameInGrif = DataManager.unQuote(((CATargetNotConnected) tgt).getOtherInfo());
			placesTimes.put(nameInGrif, pt);
		}
		return placesTimes;
	}

	private Map<String, CATarget> _meanProdTgts = new LinkedHashMap<String, CATarget>();

	public final CATarget getMeanProdTgt(String engineID) {
		return _meanProdTgts.get(engineID);
	}

	@Override
	public CAParamsTableModel getCAParamsTableModel() {
		return new WCAParamsTableModel();
	}

}

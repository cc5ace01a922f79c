/*
 * Binds a repair-team resource block to five simulation variables found by fixed suffixes for this
 * block, and derives two counts from them. getTeamInReparation is Team_in_r minus Team_in.
 * getTeamInMobilization combines Team_Ask, nb_team and Team_in_r, and gives zero when the
 * mobilizable flag says no. has-methods gate each getter, and modified refreshes the block's
 * graphic.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Export.OExportUtils;
import Petro.Simul.OSimulator;

import java.util.ArrayList;
import java.util.List;

public class SimDataOLogBlocRessourceTeam extends SimData {
	/** Nombre d'équipes */
    private LogVar _nb_team = null;

	/** Nombre d'équipes disponibles */
    private LogVar _team_in = null;

	/** Nombre d'équipes réparantes */
    private LogVar _team_in_r = null;

	/** Nombre d'équipes demandés pour réparer */
    private LogVar _team_ask = null;

	/** Mobilisation possible */
    private LogVar _team_mob_cond = null;

    /**
	 * Constructeur
	 *
	 * @param qMng
	 * @param log
	 */
	public SimDataOLogBlocRessourceTeam(QNetManager qMng, OLogBlocRessourceTeam log){
		super(log);

		_nb_team = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "nb_team"));

		_team_in = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Team_in"));

		_team_in_r = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Team_in_r"));

		_team_ask = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Team_Ask"));

		_team_mob_cond = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Team_Mobilizable"));
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		// Refreshes the resource display and adds the graphic's bounds to the view's clip area.
		_tg.updateRessources(null);
		_log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
	}

	@Override
	public List<Logical> getQLogs() {
		// Order is nb_team, Team_in, Team_in_r, Team_Ask, Team_Mobilizable; null variables are
		// skipped.
		List<Logical> logs = new ArrayList<Logical>();
		if (_nb_team != null)
			logs.add(_nb_team);
		if (_team_in != null)
			logs.add(_team_in);
		if (_team_in_r != null)
			logs.add(_team_in_r);
		if (_team_ask != null)
			logs.add(_team_ask);
		if (_team_mob_cond != null)
			logs.add(_team_mob_cond);

		return logs;
	}

	public boolean hasTeamCount(){
		return _nb_team != null;
	}

	/**
	 * Truncated to int; requires hasTeamCount().
	 */
	public int getTeamCount(){
		assert(_nb_team != null);
		return (int)_nb_team.getValue();
	}

	public boolean hasTeamIn(){
		return _team_in != null;
	}

	public int getTeamIn(){
		assert(_team_in != null);
		return (int)_team_in.getValue();
	}

	public boolean hasTeamInR(){
		return _team_in_r != null;
	}

	public int getTeamInR(){
		assert(_team_in_r != null);
		return (int)_team_in_r.getValue();
	}

	public boolean hasTeamAsk(){
		return _team_ask != null;
	}

	public int getTeamAsk(){
		assert(_team_ask != null);
		return (int)_team_ask.getValue();
	}

	public boolean hasTeamMobilizable(){
		// The flag counts as present only when the variable is a QLogVar; any other LogVar
		// implementation is treated as absent.
		return _team_mob_cond != null && _team_mob_cond instanceof QLogVar;
	}

	/**
	 * Any non-zero integer value means true; a value strictly between -1 and 1 truncates to 0 and
	 * gives false.
	 */
	public boolean getTeamMobilizable(){
		assert(_team_mob_cond != null);
		int v = (int)_team_mob_cond.getValue();
		return v != 0;
	}

	/**
	 * Needs both Team_in_r and Team_in.
	 */
	public boolean hasTeamInReparation(){
		return hasTeamInR() && hasTeamIn();
	}

	/**
	 * Example: Team_in_r 4 and Team_in 1 give 3; the result is negative if Team_in exceeds
	 * Team_in_r.
	 */
	public int getTeamInReparation(){
		return getTeamInR() - getTeamIn();
	}

	/**
	 * Needs Team_in_r and Team_Ask; getTeamInMobilization also reads nb_team, which this check
	 * does not cover.
	 */
	public boolean hasTeamInMobilization(){
		return hasTeamInR() && hasTeamAsk();
	}

	/**
	 * Zero when the mobilizable flag is present and false. If more teams are asked for than exist,
	 * returns total minus Team_in_r (ask 5, count 3, in_r 1 gives 2). Otherwise returns ask minus
	 * Team_in_r, not below zero (ask 2, in_r 1 gives 1; ask 1, in_r 2 gives 0).
	 */
	public int getTeamInMobilization(){
		if (hasTeamMobilizable() && ! getTeamMobilizable())
			return 0;
		if (getTeamAsk() > getTeamCount())
			return getTeamCount() - getTeamInR();
		return Math.max(0, getTeamAsk() - getTeamInR());
	}

}

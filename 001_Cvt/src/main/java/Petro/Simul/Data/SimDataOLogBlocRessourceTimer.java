/*
 * Tracks which waiting stage a timer resource block is in by looking up three places qualified for
 * this block: Wait_Start, Wait_End and Wait_Reset. getState checks their Jets property in that
 * fixed order and reports the first positive one as a TimerState. The TimerState description is
 * read from the resource strings. getQLogs lists the places found, and modified refreshes the
 * block's graphic.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;
import Petro.Simul.OSimulator;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

public class SimDataOLogBlocRessourceTimer extends SimData {
	/** attente demarrage */
    private QLogPlace _start = null;

	/** attente fin */
    private QLogPlace _end = null;

 	/** attente reinitialisation */
    private QLogPlace _reset = null;

	/**
	 * Constructeur
	 *
	 * @param qMng
	 * @param log
	 */
	public SimDataOLogBlocRessourceTimer(QNetManager qMng, OLogBlocRessourceTimer log){
		super(log);
		// Places are fetched with getLogPlace rather than getLogVar; a null result means that
		// stage is not tracked.
		_start = getLogPlace(qMng, OExportUtils.getVarNameFromRdp(log, "Wait_Start"));

		_end = getLogPlace(qMng, OExportUtils.getVarNameFromRdp(log, "Wait_End"));

		_reset = getLogPlace(qMng, OExportUtils.getVarNameFromRdp(log, "Wait_Reset"));
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		// Refreshes the resource display and adds the graphic's bounds to the view's clip area.
		_tg.updateRessources(null);
		_log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> logs = new ArrayList<Logical>();
		if (_start != null)
			logs.add(_start);
		if (_end != null)
			logs.add(_end);
		if (_reset != null)
			logs.add(_reset);

		return logs;
	}

	/**
	 * Each constant keeps a resource key, and getDesc resolves it through ResPetro on every call
	 * rather than storing the text.
	 */
	public enum TimerState implements EnumWithDesc {
		WAIT_START("DLG_SIMUL_TIMER_STATE_WAIT_START"),
		WAIT_END("DLG_SIMUL_TIMER_STATE_WAIT_END"),
		WAIT_RESET("DLG_SIMUL_TIMER_STATE_WAIT_RESEST");

		private String _descKey;

		TimerState(String descKey) {
			_descKey = descKey;
		}

		@Override
		public String getDesc(){
	 		return ResPetro.getString(_descKey);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return TimerState.values();
		}

	}
	/**
	 * Checks in priority order start, end, reset, so if Wait_Start and Wait_End both have positive
	 * Jets, WAIT_START wins. Returns null when no place was found or none has a positive value, so
	 * callers must handle null.
	 */
	public TimerState getState(){
		if (_start != null && _start.getLongProperty("Jets") > 0)
			return TimerState.WAIT_START;
		if (_end != null && _end.getLongProperty("Jets") > 0)
			return TimerState.WAIT_END;
		if (_reset != null && _reset.getLongProperty("Jets") > 0)
			return TimerState.WAIT_RESET;
		return null;
	}

}

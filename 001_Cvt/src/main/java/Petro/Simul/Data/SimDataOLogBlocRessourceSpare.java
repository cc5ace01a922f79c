/*
 * Binds a spare-parts resource block to six simulation variables, each found by a fixed suffix
 * that getVarNameFromRdp qualifies for this block. getQLogs lists the ones found, and each
 * has-method tells whether its variable was found. The matching getter requires that and converts
 * the value to an int. modified refreshes the block's graphic after simulation changes.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Export.OExportUtils;
import Petro.Simul.OSimulator;

import java.util.ArrayList;
import java.util.List;

public class SimDataOLogBlocRessourceSpare extends SimData {
	/** approvisionnement */
    private LogVar _supply = null;

	/** stock semaine */
    private LogVar _spare_stock_r = null;

	/** stock periodique */
    private LogVar _spare_stock_p = null;

 	/** consomme */
    private LogVar _spare_consumed = null;

	/** approvisionne */
    private LogVar _spare_supply_cumulated = null;
    
 	/** waiting Comp for spare */
    private LogVar _spare_waiting_comp = null;
    
	/**
	 * Constructeur
	 *
	 * @param qMng
	 * @param log
	 */
	public SimDataOLogBlocRessourceSpare(QNetManager qMng, OLogBlocRessourceSpare log){
		super(log);

		// A null result leaves the field null, which the rest of the class treats as not present.
		_supply = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "supply"));

		_spare_stock_r = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Spare_stock_r"));
		_spare_stock_p = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Spare_stock_p"));
		_spare_waiting_comp = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Spare_waiting_comp"));

		_spare_consumed = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "consumed"));

		_spare_supply_cumulated = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "supply_accumulated"));
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		// Refreshes the resource display and adds the graphic's bounds to the view's clip area.
		_tg.updateRessources(null);
		_log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
	}

	@Override
	public List<Logical> getQLogs() {
		// Order is supply, stock_r, stock_p, consumed, supply_cumulated, waiting_comp; null
		// variables are skipped.
		List<Logical> logs = new ArrayList<Logical>();
		if (_supply != null)
			logs.add(_supply);
		if (_spare_stock_r != null)
			logs.add(_spare_stock_r);
		if (_spare_stock_p != null)
			logs.add(_spare_stock_p);
		if (_spare_consumed != null)
			logs.add(_spare_consumed);
		if (_spare_supply_cumulated != null)
			logs.add(_spare_supply_cumulated);
		if (_spare_waiting_comp != null)
			logs.add(_spare_waiting_comp);

		return logs;
	}
	public boolean hasSupply(){
		return _supply != null;
	}

	/**
	 * The int cast truncates any fractional value toward zero (3.9 gives 3); call hasSupply()
	 * first.
	 */
	public int getSupply(){
		assert(_supply != null);
		return (int)_supply.getValue();
	}

	public boolean hasSpareStockR(){
		return _spare_stock_r != null;
	}

	/**
	 * Requires hasSpareStockR(); truncated to int like getSupply.
	 */
	public int getSpareStockR(){
		assert(_spare_stock_r != null);
		return (int)_spare_stock_r.getValue();
	}

	public boolean hasSpareStockP(){
		return _spare_stock_p != null;
	}

	/**
	 * Requires hasSpareStockP(); truncated to int like getSupply.
	 */
	public int getSpareStockP(){
		assert(_spare_stock_p != null);
		return (int)_spare_stock_p.getValue();
	}

	public boolean hasSpareConsumed(){
		return _spare_consumed != null;
	}

	/**
	 * Requires hasSpareConsumed(); truncated to int like getSupply.
	 */
	public int getSpareConsumed(){
		assert(_spare_consumed != null);
		return (int)_spare_consumed.getValue();
	}

	public boolean hasSpareSupplyCumulated(){
		return _spare_supply_cumulated != null;
	}

	/**
	 * Requires hasSpareSupplyCumulated(); truncated to int like getSupply.
	 */
	public int getSpareSupplyCumulated(){
		assert(_spare_supply_cumulated != null);
		return (int)_spare_supply_cumulated.getValue();
	}

	public boolean hasWaitingComp(){
		return _spare_waiting_comp != null;
	}

	/**
	 * Requires hasWaitingComp(); truncated to int like getSupply.
	 */
	public int getWaitingComp(){
		assert(_spare_waiting_comp != null);
		return (int)_spare_waiting_comp.getValue();
	}
}

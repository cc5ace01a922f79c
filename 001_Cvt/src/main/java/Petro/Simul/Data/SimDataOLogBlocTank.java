/*
 * Wraps a tank block's three simulation variables (capacity, stock and delta), looked up by name
 * in the net manager at construction. It offers them both as the logicals to watch and as numeric
 * getters, each paired with a has-check.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.List;

public class SimDataOLogBlocTank extends SimDataOComponentWithFlow {

	protected LogVar _stockMax = null;
	protected LogVar _stock = null;
	protected LogVar _delta = null;

	public SimDataOLogBlocTank(QNetManager qMng, OLogBlocTank log, OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, log, amont, aval);
		// Each name comes from the block and a fixed key through getVarNameFromRdp; stock and
		// delta follow the same lookup.
		_stockMax = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Capa_Tank"));
		_stock = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Stock"));
		_delta = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "Delta"));
	}

	@Override
	public List<Logical> getQLogs() {
		// Only fields that are not null are returned, so the list holds zero to three entries in
		// the order capacity, stock, delta.
		List<Logical> logs = new ArrayList<Logical>();
		if (_stockMax != null) {
			logs.add(_stockMax);
		}
		if (_stock != null) {
			logs.add(_stock);
		}
		if (_delta != null) {
			logs.add(_delta);
		}
		return logs;
	}

	public boolean hasStockMax() {
		return _stockMax != null;
	}

	/**
	 * Call hasStockMax first; the assert runs only when assertions are enabled, so otherwise a
	 * null field reaches getValue.
	 */
	public double getStockMax() {
		assert (_stockMax != null);
		return _stockMax.getValue();
	}

	public boolean hasStock() {
		return _stock != null;
	}

	public double getStock() {
		assert (_stock != null);
		return _stock.getValue();
	}

	public boolean hasDelta() {
		return _delta != null;
	}

	public double getDelta() {
		assert (_delta != null);
		return _delta.getValue();
	}
}

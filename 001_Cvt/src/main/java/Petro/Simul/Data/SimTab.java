/*
 * Mirrors a simulation table onto its document table. The constructor finds the net table by
 * export name and sizes the document table; modified copies every cell inside a
 * willBeModified/modified pair.
 */
package Petro.Simul.Data;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Petro.Doc.PetroManager;
import Petro.Simul.OSimulator;

import java.util.ArrayList;
import java.util.List;

public class SimTab extends SimData {

	private QLogTab _tab = null;

	public SimTab(QNetManager qMng, QLogTab petroVar) {
		super(petroVar);
		Logical log = qMng.findByName(DataTypes.TABS, petroVar.getExport());
		// A missing table or one flagged @TabCst leaves _tab null, which makes getQLogs empty and
		// modified do nothing.
		if (log == null || log.getBoolProperty("@TabCst")) {
			return;
		}
		_tab = (QLogTab) log;
		int sizeInsimul = _tab.getArgsCount();
		petroVar.setSimulSize(sizeInsimul);
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<Logical>();
		if (_tab != null) {
			datas.add(_tab);
		}
		return datas;
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		if (_tab == null) {
			return;
		}
		QLogTab oVar = (QLogTab) _log;
		PetroManager mng = (PetroManager) oVar.getDoc().getLogicalManager();
		LogEvent oEvt = new SimulEvent(oVar, true);
		mng.willBeModified(oEvt);

		int sizeInsimul = _tab.getArgsCount();
		// When the simulation table reports no arguments, its simulated size is used instead and
		// pushed to the document table.
		if (sizeInsimul == 0) {
			sizeInsimul = _tab.getSimulSize();
			oVar.setSimulSize(sizeInsimul);
		}


		for (int cell = 0; cell < sizeInsimul; cell++) {
			double value = _tab.getSimulValue(cell);
			oVar.setSimulValue(cell, value);
		}
		mng.modified(oEvt);
	}
}

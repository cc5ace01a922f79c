/*
 * Links a document variable to the simulation variable with the same export name. On each
 * simulation change it copies the value back between willBeModified and modified calls on the
 * document manager.
 */
package Petro.Simul.Data;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;

import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;
import Petro.Simul.OSimulator;

import java.util.ArrayList;
import java.util.List;

public class SimVar extends SimData {

	private QLogVar _var = null;

	public SimVar(QNetManager qMng, OLogVar petroVar) {
		super(petroVar);
		Logical log = qMng.findByName(DataTypes.VARS, petroVar.getExport());
		if (log == null) {
			return;
		}
		_var = (QLogVar) log;
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<Logical>();
		if (_var != null) {
			datas.add(_var);
		}
		return datas;
	}

	/**
	 * Returns the simulation-side value, not the document variable's.
	 */
	public double getValue() {
		return _var.getValue();
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		OLogVar oVar = (OLogVar) _log;
		PetroManager mng = (PetroManager) oVar.getDoc().getLogicalManager();
		LogEvent oEvt = new SimulEvent(oVar, true);
		// The same event object brackets the change so listeners see a matching before and after.
		mng.willBeModified(oEvt);
		oVar.setValue(_var.getValue());
		mng.modified(oEvt);
	}
}

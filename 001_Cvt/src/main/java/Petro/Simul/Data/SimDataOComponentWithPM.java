/*
 * Looks up one component's PM-init variable by the name the component gives it, lists it for the
 * simulator and reads it as a flag.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithPM;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithPM extends SimData {
	/** Mode degrade au demarrage */
    private LogVar _pmInit = null;


	/**
	 * Constructeur
	 * @param qMng
	 * @param comp
	 */
	public SimDataOComponentWithPM(QNetManager qMng, OComponentWithPM comp) {
		super((Logical) comp);

		_pmInit = getLogVar(qMng, comp.getVarNamePMInit());
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<Logical>();
		addQLogs(datas, _pmInit);
		return datas;
	}

	/**
	 * Any value above zero counts as true, so 0 and negative values give false; _pmInit is read
	 * directly, so check hasPMInit() first.
	 */
	public boolean getPMInit(){
		return _pmInit.getValue() > 0;
	}
	
	public boolean hasPMInit(){
		return _pmInit != null;
	}

}

/*
 * Looks up a component's Qt table, sized by the component's own flow size, and exposes it both as
 * a list of numbers and in the logical list.
 */
package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithProfile;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithProfile extends SimData {
	/** Var Log Qt */
    protected Object _qt = null;

	/**
	 * Constructeur
	 *
	 * @param qMng
	 * @param comp
	 */
	public SimDataOComponentWithProfile(QNetManager qMng, OComponentWithProfile comp) {
		super((Logical) comp);
		// The size comes from comp.getFlowSize() because this class extends SimData, not the
		// flow-based base class.
		_qt = getLogTab(qMng, comp.getVarNameQt(), comp.getFlowSize());
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<Logical>();
		addQLogs(datas, _qt);
		return datas;
	}

	/**
	 * Values come from getValues on the stored table; hasQt() tells whether the lookup yielded
	 * anything.
	 */
	public List<CvtNumber> getQt(){
		return getValues(_qt);
	}

	public boolean hasQt(){
		return _qt != null;
	}

}

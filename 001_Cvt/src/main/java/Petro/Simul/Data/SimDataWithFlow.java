/*
 * Base for simulation data tied to a flow component: keeps the upstream and downstream components
 * and reads the source's flow size once.
 */
package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;

public abstract class SimDataWithFlow extends SimData {

	/** composants en amont du data */
	private final OComponentWithFlow _amont;
	/** composants en aval du data */
	private final OComponentWithFlow _aval;

	/** taille des flow */
	protected int _flowSize;

	public SimDataWithFlow(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		// src is passed up cast to Logical, so it must be one.
		super((Logical)src);
		
		_amont = amont;
		_aval = aval;
		_flowSize = src.getFlowSize();
	}

	public OComponentWithFlow getAval() {
		return _aval;
	}

	public OComponentWithFlow getAmont() {
		return _amont;
	}
}

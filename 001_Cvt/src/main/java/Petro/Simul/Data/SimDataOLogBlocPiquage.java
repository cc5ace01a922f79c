/*
 * Reuses the flow-component lookups unchanged and only adds a reaction to simulation changes.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.OComponentWithFlow;
import Petro.Simul.OSimulator;

public class SimDataOLogBlocPiquage extends SimDataOComponentWithFlow {

	/**
	 * Constructeur
	 *
	 * @param qMng
	 * @param src
	 * @param amont
	 * @param aval
	 */
	public SimDataOLogBlocPiquage(QNetManager qMng, OLogBlocPiquage src, OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, src, amont, aval);

	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		// On each change, refreshes the graphic's resources and adds its bounds to the view's clip
		// area.
		_tg.updateRessources(null);
		_log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
	}
}

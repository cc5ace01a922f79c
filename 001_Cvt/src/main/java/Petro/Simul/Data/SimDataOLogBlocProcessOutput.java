/*
 * Adds a reference Qt table to the flow-component data of a process-output block and refreshes the
 * block's graphic when the simulation changes it.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;

import java.util.List;

public class SimDataOLogBlocProcessOutput extends SimDataOComponentWithFlow {
	/** Var Log Qt de reference */
	protected Object _ref = null;

    /**
	 * Constructeur
	 *
	 * @param qMng
	 * @param src
	 * @param amont
	 * @param aval
	 */
	public SimDataOLogBlocProcessOutput(QNetManager qMng, OLogBlocProcessOutput src, OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, src, amont, aval);
		// Runs only when the inherited lookup left _K null, which includes the case of no
		// downstream component. The reference table is fetched only here, so hasQtRef() is false
		// whenever the superclass constructor already found K.
		if (_K == null){
			_K = getK(qMng, src, aval);
			_ref = getLogTab(qMng, src.getVarNameQtRef(), src.getFlowSize());
		}
	}

	@Override
	public void modified(OSimulator sim, LogEvent evt) {
		_tg.updateRessources(null);
		_log.getDoc().getAppl().getView().addClipArea(_tg.getBounds(true));
	}

	@Override
	public List<Logical> getQLogs() {
		// Appends the reference table after the five inherited variables.
		List<Logical> datas = super.getQLogs();
		addQLogs(datas, _ref);
		return datas;
	}

	public List<CvtNumber> getQtRef(){
		return getValues(_ref);
	}

	public boolean hasQtRef(){
		return _ref != null;
	}
}

/*
 * Selects the law parameter editor to show for a law, by the law's numeric ID. IDs 40, 22, 23 and
 * 25 each have their own panel class. Every other ID, and a null law (read as -1), uses the
 * default panel for this version. Each panel is built on first request and kept in a field, so
 * later requests for the same kind get the same instance back.
 */
package Petri12;

import Cvt.Law.JLawPanel;
import Cvt.Law.JParamsPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;

import Moca.MoKEmpiricParamsPanel;
import Moca.MoKHazardRateAdvancedParamsPanel;
import Moca.MoKHazardRateParamsPanel;

public class MoK12LawPanel extends JLawPanel
{
	// Variables
	private	JParamsPanel	_petri12DefaultParamPanel;
	/**
	 * Each field stays null until that kind of panel is first requested.
	 */
	private	JParamsPanel	_sol2DefaultParamPanel;
	private	JParamsPanel	_empireRepartitionParamPanel;
	private	JParamsPanel	_hzdRepartitionParamPanel;
	private	JParamsPanel	_hzdRepartitionAdvParamPanel;

	public MoK12LawPanel(LawManager mng)
	{ super(mng); }

	/**
	 * Choisit le panel de parametres selon l'identifiant de la loi, en le creant a la premiere demande.
	 * @return JParamsPanel
	 */
	@Override
	protected JParamsPanel getJParamsPanel(LawManager manager, Law law) {
		int lawID = (law == null) ? -1 : law.getID();
		if (lawID == 40) {
			if (_sol2DefaultParamPanel==null) {
				_sol2DefaultParamPanel = new Mok12Sol2ParamPanel(_lawManager, _dataManager, _otherCmds);
			}
			return _sol2DefaultParamPanel;
		}
		else if (lawID == 22) {
			if (_empireRepartitionParamPanel==null) {
				_empireRepartitionParamPanel = new MoKEmpiricParamsPanel(manager, _dataManager, _otherCmds);
			}
			return _empireRepartitionParamPanel;
		}
		else if (lawID == 23) {
			if (_hzdRepartitionParamPanel==null) {
				_hzdRepartitionParamPanel = new MoKHazardRateParamsPanel(manager, _dataManager, _otherCmds);
			}
			return _hzdRepartitionParamPanel;
		}
		else if (lawID == 25) {
			if (_hzdRepartitionAdvParamPanel==null) {
				_hzdRepartitionAdvParamPanel = new MoKHazardRateAdvancedParamsPanel(manager, _dataManager, _otherCmds);
			}
			return _hzdRepartitionAdvParamPanel;
		}
		else {
			if (_petri12DefaultParamPanel==null) {
				_petri12DefaultParamPanel = new MoK12ParamPanel(manager, _dataManager, _otherCmds);
			}
			return _petri12DefaultParamPanel;
		}
	}
}
// EOF

/*
 * Edits law parameters the same way as its parent, except for a parameter whose ID in the law
 * manager's list is 175. That parameter is shown as a label plus a combo of Omega25 NP types. Each
 * overridden hook first checks for it with isParamNP and otherwise hands the call to the parent.
 * For the other parameters, the parent's overloads receive an extra index that is one lower than
 * idx. On display, the combo selection is read from the law's numeric value. On validation, the
 * selected type's index is written back as a ParamValue.
 */
package Bool.Law;

import Cvt.Cmd.CmdArray;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;

import Risk.Computation.Omega25.Omega25Utils;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * The class defines the NP of Omega law panel
 *
 */
public class ArlOmegaNPPanel extends ArlParamsPanel {

	/**
	 * Contstructor
	 * 
	 * @param lawManager the law manager
	 * @param datamanager the datamanager
	 * @param cmds the cmd array
	 */
	public ArlOmegaNPPanel(final LawManager lawManager, final DataManager datamanager, final CmdArray cmds) {
		super(lawManager, datamanager, cmds);

	}

	@Override
	protected int setParamOnComponent(final int idLaw, final int paramIdx, final int labelIdx) {
		// Reading the value needs the data manager's evaluate helper, so when there is no data
		// manager the parent handles this parameter instead.
		if (isParamNP(idLaw, paramIdx) && _datamanager != null) {
			final int[] idParams = _lawManager.getParams(idLaw);
			final int paramID = idParams[paramIdx];
			_omegaLbl.setText(getLabelName(paramID));
			_omegaLbl.setToolTipText(getToolTip(paramID));

			// The value is evaluated as a double and then truncated to an int. For example, 2.0
			// gives 2, and the NPOmegaType with index 2 is then looked up and selected.
			final Param np = _currentLaw.getParamAt(paramIdx);
			final double val = np.getDoubleValue(_datamanager.getEvaluateHelper());
			final int npVal = (int) val;
			final Omega25Utils.NPOmegaType type = Omega25Utils.NPOmegaType.getNPOmegaTypeByIdx(npVal);
			_omegaCB.setSelectedItemCvt(type);
			return 0;
		}

		return super.setParamOnComponent(idLaw, paramIdx, labelIdx);
	}

	private JLabel _omegaLbl;
	private JComboBoxForEnum _omegaCB;

	@Override
	protected int initializeComponents(final int idLaw, final int paramIdx, final int labelIdx) {
		if (isParamNP(idLaw, paramIdx)) {
			_omegaLbl = new JLabel("");

			_omegaCB = new JComboBoxForEnum(Omega25Utils.NPOmegaType.values());
			return 0;
		}
		return super.initializeComponents(idLaw, paramIdx, labelIdx);
	}

	@Override
	protected int addComponents(final int idLaw, final int paramIdx, final int idxLabel) {
		if (isParamNP(idLaw, paramIdx)) {
			add(_omegaLbl, new GBC(0, idxLabel).setWeight(0, 0).setInsets(0, 10, 0, 5).setAnchor(GridBagConstraints.WEST)
			        .setFill(GridBagConstraints.NONE));
			add(_omegaCB, new GBC(1, idxLabel).setFill(GridBagConstraints.BOTH).setWeight(0, 0).setInsets(3, 0, 3, 0));
			return 0;
		}

		return super.addComponents(idLaw, paramIdx, idxLabel);
	}

	@Override
	protected void setCurrentData(final int idx, final Object data, final String tooltip, final boolean updateUnit) {
		// Nothing is stored here for the NP parameter, because its value is read from the combo in
		// validateParamsEx.
		if (!isParamNP(_currentIdLaw, idx)) {
			super.setCurrentData(idx, data, tooltip, updateUnit, idx - 1);
		}
	}

	@Override
	protected void validateParamsEx(final int idx) throws DialogException {
		if (isParamNP(_currentIdLaw, idx)) {
			final int[] params = _lawManager.getParams(_currentIdLaw);
			final int paramID = params[idx];
			// The selected type's index becomes the stored value. For example, a type whose index
			// is 1 puts a ParamValue of 1 at position idx of the current law.
			final Omega25Utils.NPOmegaType type = (Omega25Utils.NPOmegaType) _omegaCB.getSelectedItem();
			final int idxType = type.getIdx();
			final ParamValue val = new ParamValue(paramID, _lawManager, idxType);
			_currentLaw.setParamAt(idx, val);
		} else {
			super.validateParamsEx(idx, idx - 1);
		}
	}

	/**
	 * Looks up the parameter ID at paramIdx in the law's parameter list, so paramIdx must lie
	 * within that list.
	 */
	private final boolean isParamNP(final int idLaw, final int paramIdx) {
		final int[] params = _lawManager.getParams(idLaw);
		return params[paramIdx] == 175;
	}
}

/*
 * Table panel editing an empirical law's parameters in three numeric columns: time, probability Q
 * and rate. The Q column is checked as a probability, and validation runs the parent's checks
 * first, then requires the time column to increase.
 */
package Bool.Law;

import Bool.Res.ResAralia;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

public class ArlEmpiricParamsPanel extends JParamTablePanel {
	public ArlEmpiricParamsPanel(LawManager lawManager, DataManager data, CmdArray otherCmds) {
		// The 3 matches the three columns created in createTableModel; index 1 of the checker
		// array is the Q column.
		super(lawManager, data, otherCmds, ArlLawManager.IDPARAM_EMPIRIC_TAB, 3);
		_valueCheckers[1] = ValueChecker.PROBABILITY_CHECKER;
	}

	@Override
	protected CvtDefaultTableModel createTableModel() {
		// Every column reports Double, so the table uses numeric editing and rendering.
		final CvtDefaultTableModel paramsModel = new CvtDefaultTableModel() {
			@Override
			public Class<?> getColumnClass(final int columnIndex) {
				return Double.class;
			}
		};

		paramsModel.addColumn(ResAralia.getString("DLG_LAW_ARALIA_EMPIRIC_PARAM_TAB_COL_TIME"), null);
		paramsModel.addColumn(ResAralia.getString("DLG_LAW_ARALIA_EMPIRIC_PARAM_TAB_COL_Q"), null);
		paramsModel.addColumn(ResAralia.getString("DLG_LAW_ARALIA_EMPIRIC_PARAM_TAB_COL_LBD"), null);
		return paramsModel;
	}

	@Override
	protected void checkValues(final double[][] values, GRIFMessages errors) throws DialogException {
		super.checkValues(values, errors);

		checkIncreasingCol(values, 0, true, ResCvt.getString("DLG_MSG_LAW_PARAM_NO_INCREASE_VALUES"));
	}

}

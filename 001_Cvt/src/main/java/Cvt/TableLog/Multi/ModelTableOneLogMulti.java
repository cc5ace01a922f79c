/*
 * Multi-row table model that routes an edit, through setValuesForMultipleRows, to the log model's
 * setValuesForLogs with the held command array, the selected model rows and the edited row index.
 */
package Cvt.TableLog.Multi;

import Cvt.Cmd.CmdArray;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;

import java.util.List;

public class ModelTableOneLogMulti extends CvtJXTableModelMulti {
	private CmdArray _cmds;

	public ModelTableOneLogMulti(CmdArray cmds, ModelTableLogDocListener model, List<Integer> selectedRowModelIdx,
			int rowReference) {
		super(model, selectedRowModelIdx, rowReference);
		this._cmds = cmds;
	}

	@Override
	protected boolean setValuesForMultipleRows(Object aValue, int rowIndex) {
		return ((ModelTableLogDocListener)_model).setValuesForLogs(_cmds,aValue,_selectedRowModelIdx,rowIndex);
	}
	
}

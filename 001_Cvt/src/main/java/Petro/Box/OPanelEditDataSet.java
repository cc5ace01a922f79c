package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Util.ConditionUser.ConditionsUtils;
import Petro.Util.ConditionUser.LineModel;
import Petro.Util.ConditionUser.LineModelData;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel containing the specification of conditions.
 */
public abstract class OPanelEditDataSet extends CvtJPanel {

	protected DataManager _mng;
	protected Logical _log;
	protected CmdArray _otherCmds;

	protected CvtJTextField _expression;
	protected final List<LineCtrl> _lines = new ArrayList<>();
	protected JPanel _conditionsPane;

	/**
	 * Controls of one condition line; subclasses supply the row widgets through getChilds, which
	 * must include the delete button so removal clears the whole row.
	 */
	protected abstract class LineCtrl {

		public abstract Component[] getChilds();

		public JLabel _lineIdxLbl;

		public JButton _delButton;
	}

	/**
	 * Calculates the state of different controls from the logic.
	 * @param dataSet Dataset
	 */
	public void init(DataManager mng, Logical log, LogPropWithFormatLogicalsExpression dataSet, CmdArray otherCmds) {
		_mng = mng;
		_log = log;
		_otherCmds = otherCmds;
		// Rows are cleared through delRowAction so their components leave the panel too, not only
		// the list.
		clearRows();
		setExpression("");

		if (dataSet != null) {
			FormatLogicals exprFL = (FormatLogicals) dataSet.getProperty("expression");
			setExpression(exprFL.getFormatedText());
			List<LineModel> conditionLines = computeLines(dataSet);
			for (LineModel line : conditionLines) addNewLine(line);
		}
	}

	protected abstract List<LineModel> computeLines(LogPropWithFormatLogicalsExpression lst);

	protected abstract List<FormatLogicals> computeFLs(List<LineModel> lstLines);

	protected abstract LineCtrl newLineCtrlInstance();

	protected abstract void addNewLine(LineModel lm);

	protected abstract void addLineToPanel(LineCtrl lineCtrl, int y);

	/**
	 * Subclasses that override this must call it, because addNewLine reads _delButton to find the
	 * grid row.
	 */
	protected void makeNewLine(LineCtrl lineCtrl) {
		lineCtrl._delButton = new JButton(ResIcon.getIcon("TRASH"));
		lineCtrl._delButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				delRowAction(lineCtrl);
			}
		});
	}

	protected final LineCtrl addNewLine() {
		final LineCtrl lineCtrl;
		lineCtrl = newLineCtrlInstance();
		makeNewLine(lineCtrl);

		// The next row goes one below the last line's delete button, not at the list size, so gaps
		// left by deleted rows are kept. E.g. lines at rows 0 and 2 put the new one at row 3,
		// labelled #4.
		int y = _lines.size();
		if (y != 0) {
			y = ((GridBagLayout) _conditionsPane.getLayout()).getConstraints(_lines.get(_lines.size() - 1)._delButton).gridy;
			y++;
		}

		lineCtrl._lineIdxLbl = new JLabel("#" + (y + 1) + " : ");
		// The tooltip keeps the displayed number so getExpression can map it back to a list
		// position.
		lineCtrl._lineIdxLbl.setToolTipText(String.valueOf(y + 1));
		addLineToPanel(lineCtrl, y);

		_lines.add(lineCtrl);
		_conditionsPane.revalidate();
		return lineCtrl;
	}

	private void clearRows() {
		// Iterates over a copy because delRowAction removes from _lines.
		List<LineCtrl> lstToRem = new ArrayList<>(_lines);
		for (LineCtrl line : lstToRem)
			delRowAction(line);
	}

	private void delRowAction(LineCtrl lineCtrl) {
		Component[] comps = lineCtrl.getChilds();
		for (int i = 0; i < comps.length; i++) {
			_conditionsPane.remove(comps[i]);
		}
		_lines.remove(lineCtrl);
		_conditionsPane.revalidate();
	}

	private void setExpression(String expression) {
		_expression.setText(expression);
	}

	/** 
	 * Return modeldata from the selected combobox. 
	 * WARNING : Combobox can return the logical used in entry 
	 * or the new logical selected in the combobox
	 * 
	 * @param combo Combobox to read the selection from
	 * @return OModelData 
	 * @throws DialogException if the selection is not valid
	 */
	protected LineModelData.OModelData getSelectedData(JComboBox combo) throws DialogException {
		Object o = combo.getSelectedItem();
		// A Logical selection is accepted only if it is still defined in the manager; otherwise
		// the user is told it was detached.
		if (o != null && o instanceof Logical) {
			Logical log = (Logical) o;
			if (!_mng.contains(log.getDataType(), log)) throw new DialogException(ResCvt.getString("VERIFY_DEFINE_DETACH"), combo);
			return (LineModelData.OModelData) log;
		} else if (o instanceof LineModelData.OModelDataEnum) {
			return (LineModelData.OModelData) o;
		} else {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), combo);
		}
	}

	/**
	 * Check expression if is correct.
	 * 
	 * @param errifEmpty true to reject an empty expression
	 * @return Expression extracted from the panel.
	 * @throws DialogException - if expression is not correct.
	 */
	protected final String getExpression(boolean errifEmpty) throws DialogException {
		if (errifEmpty) {
			// Check the expression 
			String expr = _expression.getText();
			if (expr == null || expr.isEmpty())
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _expression);
		}
		// get index line mapped
		Map<Integer, Integer> mapViewToModel = new HashMap<Integer, Integer>();
		for (int i = 0; i < _lines.size(); i++) {
			String lbl = _lines.get(i)._lineIdxLbl.getToolTipText();
			mapViewToModel.put(Integer.valueOf(lbl), i);
		}
		return ConditionsUtils.checkExpression((PetroManager) _mng, _log, _otherCmds, _expression, mapViewToModel);
	}

	/**
	 * Check different controls and returns the line model.
	 *
	 * @return List of lines
	 * @throws DialogException if value is not correct.
	 */
	protected final List<LineModel> getLineModels() throws DialogException {
		List<LineModel> conditionLine = new ArrayList<>();
		for (int i = 0; i < _lines.size(); i++)
			conditionLine.add(getLineModel(_lines.get(i)));
		return conditionLine;
	}

	protected abstract LineModel getLineModel(LineCtrl line) throws DialogException;

}

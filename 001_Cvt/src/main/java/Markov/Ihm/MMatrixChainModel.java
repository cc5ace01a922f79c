package Markov.Ihm;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Markov.Doc.MLogMatrix;
import Markov.Res.ResMarkov;

import Util.Exception.DialogException;
import Util.Exception.GrifException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.table.AbstractTableModel;

/**
 * Lines of a transition matrix between two phases: the state before, the state after and the
 * probability of the move. The chain text is the flat list of these triples (see MLogMatrix).
 */
public class MMatrixChainModel extends AbstractTableModel {

	/**
	 * Column headers are resource keys, resolved when getColumnName is called.
	 */
	private static final String[] COLUMNS = { ResMarkov.DLG_MATRIX_CHAIN_BEFORE, ResMarkov.DLG_MATRIX_CHAIN_AFTER, ResMarkov.DLG_MATRIX_CHAIN_PROBA };

	private final List<String[]> _lines = new ArrayList<String[]>();

	/**
	 * Fills the model from a chain text.
	 * @param chain "before,after,probability,..."
	 */
	public void initWithMatrix(String chain) {
		_lines.clear();
		if (chain != null) {
			// Empty tokens between separators are skipped by StringTokenizer.
			StringTokenizer st = new StringTokenizer(chain, MLogMatrix.SEPARATOR);
			// Only complete triples are kept. "1,2,0.5,3" gives one line, and the trailing "3" is
			// dropped.
			while (st.countTokens() >= 3) {
				_lines.add(new String[] { st.nextToken().trim(), st.nextToken().trim(), st.nextToken().trim() });
			}
		}
		fireTableDataChanged();
	}

	public void addLine() {
		// The table is not notified here, so the caller must fire the change.
		_lines.add(new String[] { "1", "1", "1.0" });
	}

	public void removeLine(int row) {
		_lines.remove(row);
	}

	/**
	 * Builds the chain text, checking the states and the probabilities; parameters missing from a
	 * probability may be created through cmds.
	 * @param doc the document of the matrix
	 * @param cmds gathers the commands creating the missing parameters
	 * @param src the control given to the error
	 * @return the chain text
	 * @throws DialogException if a line is not valid
	 */
	public String getMatrixText(Document doc, CmdArray cmds, Component src) throws DialogException {
		StringBuilder sb = new StringBuilder();
		for (String[] line : _lines) {
			// Both state columns must be non-negative integers. "-1" or "a" is rejected. Text such
			// as "01" is kept as typed.
			for (int i = 0; i < 2; i++) {
				try {
					if (Integer.parseInt(line[i]) < 0)
						throw new NumberFormatException();
				} catch (NumberFormatException e) {
					throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), src);
				}
			}
			// Without a document, the probability column is not checked.
			if (doc != null) {
				DataManager mng = doc.getLogicalManager();
				try {
					if (!mng.getSyntaxVerifyHelper().verifySyntax(mng, cmds, true, 348, true, line[2]))
						throw new DialogException(ResCvt.getString("DLG_MSG_LAW_PARAM_EMPTY"), src);
				} catch (GrifException e) {
					throw new DialogException(e, src);
				}
			}
			// The separator goes only between lines. Two lines give "1,2,0.5,2,1,1.0".
			if (sb.length() > 0)
				sb.append(MLogMatrix.SEPARATOR);
			sb.append(line[0]).append(MLogMatrix.SEPARATOR).append(line[1]).append(MLogMatrix.SEPARATOR).append(line[2]);
		}
		return sb.toString();
	}

	@Override
	public int getRowCount() {
		return _lines.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(COLUMNS[column]);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _lines.get(rowIndex)[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// A null value is stored as an empty string, and other values are trimmed.
		_lines.get(rowIndex)[columnIndex] = aValue == null ? "" : aValue.toString().trim();
		fireTableCellUpdated(rowIndex, columnIndex);
	}
}

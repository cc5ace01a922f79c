/*
 * Find-and-replace command over the string cells of a log table. It collects target model rows and
 * columns, matches each editable cell's text against a literal or regular-expression pattern, and
 * converts the replaced text back to the column's model type. The changes are then applied column
 * by column through the model into a command array, which undo and redo replay. When the search or
 * replacement text is missing, a modal dialog first asks for both and also chooses whether all,
 * filtered or selected rows and columns are used.
 */
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class CmdFindReplaceInTableLog extends Command {

	protected CvtJXTableLog _table;
	protected String _find = null;
	protected String _replace = null;
	protected boolean _regExpr;

	/**
	 * Collects the sub-commands that setValuesForLogs records, so undo and redo only need to
	 * delegate to it.
	 */
	protected CmdArray _cmds;
	/**
	 * Modes are 0 for all elements, 1 for those visible after filtering and 2 for the selected
	 * ones. They stay 0 when both strings are given to the constructor, so every row and valid
	 * column is then searched.
	 */
	protected int _rowMode;
	protected int _colMode;

	public CmdFindReplaceInTableLog(Document doc, CvtJXTableLog table, String find, String replace, boolean regexpr) {
		super(doc);
		_table = table;
		_find = find;
		_replace = replace;
		_regExpr = regexpr;
		_cmds = new CmdArray(_doc);
	}

	@Override
	public void firstdo() {
		ModelTableLogDocListener model = (ModelTableLogDocListener) _table.getModel();

		// The dialog opens pre-filled with the current values; cancelling marks the command as
		// without effect before anything is read or changed.
		if (_find == null || _replace == null) {
			Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, _table);

			DefaultBoxDialogEx box = getDlg(parent, _doc);
			box.setTitle(ResCvt.getString("DLG_PANEL_FIND_REPLACE"));

			FindReplacePanel finReplacePanel = (FindReplacePanel) box.getPanel();

			finReplacePanel._findTxt = _find;
			finReplacePanel._replaceTxt = _replace;
			finReplacePanel._useRegExpr = _regExpr;

			finReplacePanel.setTable(_table);
			if (!box.DoModal()) {
				withoutEffect = true;
				return;
			}
			_find = finReplacePanel._findTxt;
			_replace = finReplacePanel._replaceTxt;
			_regExpr = finReplacePanel._useRegExpr;

			_rowMode = finReplacePanel.getMode(true);
			_colMode = finReplacePanel.getMode(false);
		}
		int[] rows = getElements(_table, _rowMode, true);
		int[] cols = getElements(_table, _colMode, false);

		// Warnings for skipped non-string columns are gathered and shown together once, before any
		// cell is touched.
		GRIFMessages msgs = new GRIFMessages();
		// On ignore ici toutes les colonnes qui ne sont pas à prendre en compte
		List<Integer> listCols = new ArrayList<>();
		for (int col : cols) {
			Class<?> clazz = model.getColumnClass(col);
			if (clazz != String.class) {
				msgs.addWarning(ResCvt.msgFormat("DLG_MSG_PANEL_FIND_REMPLACE_NO_STRING_MF", model.getColumnName(col)));
				continue;
			}
			listCols.add(col);
		}
		GRIFMessagesBox.showMessages(getView(), msgs);
		if (listCols.isEmpty()) {
			withoutEffect = true;
			return;
		}

		cols = listCols.stream().mapToInt(e -> e).toArray();

		// In literal mode the text is quoted so metacharacters match themselves, e.g. "a.b"
		// matches only "a.b" and not "axb".
		final String find = _regExpr ? _find : Pattern.quote(_find);

		Pattern findPattern = null;
		// An invalid expression aborts the command before any cell is modified.
		try {
			findPattern = Pattern.compile(find);
		} catch (PatternSyntaxException e) {
			Loggeur.log(e);
			CvtOptionPane.showMessageDialog(_table, ResCvt.getString("DLG_GLOBALACTION_FIND_ERROR") + "\n" + e.getMessage());
			withoutEffect = true;
			return;
		}
		Map<Integer, List<Logical>> toBeModified = new LinkedHashMap<>();
		Map<Integer, List<Object>> newValues = new LinkedHashMap<>();
		// Columns form the outer loop, so each column's logicals and new values are gathered
		// before the next column starts.
		for (int i = 0; i < cols.length; ++i) {

			for (int j = 0; j < rows.length; ++j) {
				int modelColIdx = cols[i];
				int modelRowIdx = rows[j];
				if (!model.isCellEditable(modelRowIdx, modelColIdx))
					continue;
				Object oldValue = model.getValueAt(modelRowIdx, modelColIdx);
				if (oldValue == null)
					continue;
				String oldValueStr = model.convertModelObjectToString(oldValue, modelRowIdx, modelColIdx);
				if (oldValueStr == null) {
					assert (false);
					continue;
				}
				Matcher matcher = findPattern.matcher(oldValueStr);
				// Only cells with at least one match go on; replaceAll then replaces every
				// occurrence, e.g. find "ab", replace "x" turns "abcab" into "xcx".
				if (!matcher.find())
					continue;
				String newValueStr;
				try {
					// Outside regex mode the replacement is quoted so "$" and "\" stay literal; in
					// regex mode "$1" refers to a group. A bad group reference throws and aborts
					// the whole command, and since writes only happen after the loops, no cell has
					// changed yet.
					newValueStr = matcher.replaceAll(_regExpr ? _replace : Matcher.quoteReplacement(_replace));
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					Loggeur.log(e);
					CvtOptionPane.showMessageDialog(_table, ResCvt.getString("DLG_GLOBALACTION_FIND_ERROR") + "\n" + e.getMessage());
					withoutEffect = true;
					return;
				}
				Object newValue = null;
				try {
					// A value that fails to convert, or converts to null, only skips this cell
					// after logging; the other cells are still replaced.
					newValue = model.convertStringToModelObject(newValueStr, model.getColumnClass(modelColIdx), modelRowIdx, modelColIdx);
				} catch (Exception e) {
					Loggeur.log(e);
					newValue = null;
				}
				if (newValue == null)
					continue;

				// Both maps hold index-aligned lists per column: the k-th logical receives the
				// k-th new value.
				if (toBeModified.get(modelColIdx) == null) {
					toBeModified.put(modelColIdx, new ArrayList<>());
				}
				toBeModified.get(modelColIdx).add(model.getLogical(modelRowIdx));

				if (newValues.get(modelColIdx) == null) {
					newValues.put(modelColIdx, new ArrayList<>());
				}
				newValues.get(modelColIdx).add(newValue);

			}
		}

		// One setValuesForLogs call per column, in the order columns were first met because the
		// maps are LinkedHashMaps.
		for (Integer col : toBeModified.keySet()) {
			model.setValuesForLogs(toBeModified.get(col), newValues.get(col), col, _cmds);
		}
	}

	/**
	 * Maps a mode to the matching collector; an unknown mode yields no elements, which for columns
	 * ends the command without effect.
	 */
	private int[] getElements(CvtJXTableLog table, int colMode, boolean forRows) {
		List<Integer> list = null;
		switch (colMode) {
		case 0:
			list = getAllElements(table, forRows);
			break;
		case 1:
			list = getFilteredElements(table, forRows);
			break;
		case 2:
			list = getSelectedElements(table, forRows);
			break;
		default:
			return new int[0];
		}
		return list.stream().mapToInt(i -> i).toArray();
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}




	/// Fenêtre et dialog

	private static DefaultBoxDialogEx __findReplaceDlg = null;
	private static int __codeRefresh = -1;

	private static DefaultBoxDialogEx getDlg(Window parent, Document doc) {

		doc.getAppl().getCodeRefresh();

		// Construction du dialog de recherche / remplacement
		FindReplacePanel frPanel = new FindReplacePanel();
		__findReplaceDlg = new DefaultBoxDialogEx(parent, frPanel);

		__codeRefresh = doc.getAppl().getCodeRefresh();

		return __findReplaceDlg;
	}

	/**
	 * Rows are taken in model order without any test; columns must also pass isAValidColumn.
	 */
	public static final List<Integer> getAllElements(CvtJXTableLog table, boolean forRows) {
		final List<Integer> elements = new ArrayList<Integer>();
		final ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
		int count = forRows ? model.getRowCount() : model.getColumnCount();
		for (int i = 0; i < count; ++i) {
			if (forRows || isAValidColumn(model, i))
				elements.add(i);
		}
		return elements;
	}

	/**
	 * Walks only the rows or columns the view shows, so filtered-out rows are excluded, and
	 * returns their model indices in view order.
	 */
	public static final List<Integer> getFilteredElements(CvtJXTableLog table, boolean forRows) {
		final List<Integer> elements = new ArrayList<Integer>();
		final ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
		int count = forRows ? table.getRowCount() : table.getColumnCount();
		for (int i = 0; i < count; ++i) {
			int realIdx = forRows ? table.convertRowIndexToModel(i) : table.convertColumnIndexToModel(i);
			if (forRows || isAValidColumn(model, realIdx))
				elements.add(realIdx);
		}
		return elements;
	}

	/**
	 * Selected view indices are converted to model indices, then model indices are scanned in
	 * ascending order, so the result is in model order with no duplicates.
	 */
	public static final List<Integer> getSelectedElements(CvtJXTableLog table, boolean forRows) {
		final List<Integer> elements = new ArrayList<Integer>();
		final ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
		int[] selectedElements = forRows ? table.getSelectedRows() : table.getSelectedColumns();
		List<Integer> listSelectedElements = Arrays.stream(selectedElements) //
				.map(i -> forRows ? table.convertRowIndexToModel(i) : table.convertColumnIndexToModel(i)).boxed() //
				.collect(Collectors.toList());

		int count = forRows ? model.getRowCount() : model.getColumnCount();
		for (int i = 0; i < count; ++i) {
			if (!listSelectedElements.contains(i))
				continue;
			if (forRows || isAValidColumn(model, i))
				elements.add(i);
		}
		return elements;
	}

	/**
	 * A column qualifies only if the model flags it for find/replace and its class is exactly
	 * String.
	 */
	private final static boolean isAValidColumn(ModelTableLogDocListener model, int index) {
		boolean isValid = true;
		isValid &= model.isFindReplaceColumn(index);
		isValid &= model.getColumnClass(index) == String.class;
		return isValid;
	}

}

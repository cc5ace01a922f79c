package Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Export.CAExportPanel;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;

/**
 * Exports to a table file only the results the user selected in the case analysis.
 */
public class CmdExportSelectionToTableFile extends Command {

	private final CaseAnalysis _ca;

	private CAExportType _tableFileFormat = CAExportType.XLSX;

	/**
	 * Create a command which will export the selected results of the case analysis.
	 * 
	 * @param doc
	 * @param ca
	 */
	public CmdExportSelectionToTableFile(Document doc, CaseAnalysis ca) {
		super(doc);
		_ca = ca;
		assert _ca != null;
	}

	public void setTableFileFormat(CAExportType format) {
		_tableFileFormat = format;
	}

	@Override
	public void firstdo() {
		CAExportPanel panel = new CAExportPanel();
		panel._ca = _ca;
		panel._doc = _doc;
		// Only the OK button's label changes. Its "OK" action command and this listener keep the
		// usual OK handling.
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel) {
			/**
			 * Recreates the OK button with the export label.
			 */
			@Override
			protected JButton createButtonOK() {
				final JButton ok = new JButton(ResCvt.getString("GLOBAL_EXPORT"));
				ok.setActionCommand("OK");
				ok.addActionListener(this);
				ok.setDefaultCapable(true);
				return ok;
			}
		};
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		List<CAResult> resultSet = panel.selection;
		// A cancelled dialog or an empty selection marks the command without effect, and no file
		// is written.
		if (resultSet == null || resultSet.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// Keeps only results the user selected. contains on a List checks each element in turn.
		Predicate<CAResult> resultPredicate = resultSet::contains;
		CmdExportBankNodeToTableFile cmdExport = new CmdExportBankNodeToTableFile(getDoc(), _ca);
		cmdExport.setTableFileFormat(_tableFileFormat);
		cmdExport.setResultPredicate(resultPredicate);
		// Delegates to the bank-node export with detailed output and without the case parameters.
		cmdExport.setWithDetailledExport(true);
		cmdExport.setExportCAParams(false);
		cmdExport.firstdo();
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}

}

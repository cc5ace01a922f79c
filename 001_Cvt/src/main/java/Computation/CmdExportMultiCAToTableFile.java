/*
 * Lets the user export several case analyses from the result bank into one CSV directory or one
 * XLSX workbook. firstdo picks a reference case from the selected nodes. selectResult then asks
 * for a target and a compute type in a modal panel, and after that for a destination. The writing
 * is done by the export command that the reference case builds for the whole list. The output is
 * opened afterwards; errors are printed and reported in a dialog.
 */
package Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultSelectorPanel;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class CmdExportMultiCAToTableFile extends Command {

	private final List<BankNode> _bankNode;

	private final Document _doc;

	/**
	 * False unless set by the three-argument constructor, which means XLSX output by default.
	 */
	private boolean _exportAsCsv;

	public CmdExportMultiCAToTableFile(Document doc, List<BankNode> bankNode) {
		super(doc);
		assert bankNode != null;
		_doc = doc;
		_bankNode = bankNode;
	}

	public CmdExportMultiCAToTableFile(Document doc, List<BankNode> bankNode, boolean exportAsCsv) {
		this(doc, bankNode);
		_exportAsCsv = exportAsCsv;
	}

	@Override
	public void firstdo() {
		// The first node decides the mode. A case analysis means the whole list is exported. A
		// batch directory means its children are exported, but only if its first child is a case
		// analysis. Any other type does nothing.
		BankNode root = _bankNode.get(0);
		if (root.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
			selectResult((CaseAnalysis) root, _bankNode);
		} else if (root.getObjectType() == BankNode.TYPE_DIR_FOR_BATCH) {
			BankNode child = root.getChildAt(0);
			if (child.getObjectType() == BankNode.TYPE_CASE_ANALYSIS) {
				selectResult((CaseAnalysis) child, root);
			}
		}
	}

	private void selectResult(CaseAnalysis ca, BankNode child) {
		List<BankNode> nodes = new ArrayList<>();
		// Collects the directory's direct children in their order.
		for (int i = 0; i < child.getChildCount(); i++) {
			nodes.add(child.getChildAt(i));
		}
		selectResult(ca, nodes);
	}

	private void selectResult(CaseAnalysis ca, List<BankNode> bankNode) {
		// The reference case must support multi-export; otherwise the command is marked without
		// effect and an error is shown.
		if (!ca.isMultiExportCapable()) {
			withoutEffect = true;
			CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("GLOBAL_NOT_AVAILABLE_FEATURE"), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		CAResultSelectorPanel panel = new CAResultSelectorPanel(true);
		panel.setCase(ca);
		// Spécialisation pour les BDD
		if (ca instanceof BDDDefaultCaseAnalysis) {
			BDDDefaultCaseAnalysis analysis = (BDDDefaultCaseAnalysis) ca;
			// BDD cases only offer the compute types in PR_FREQ_TYPES.
			panel.setAllowedComputeTypes(BDDDefaultCaseAnalysis.PR_FREQ_TYPES);
		}
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel);
		if (!box.DoModal()) {
			return;
		}

		File file = null;
		// CSV output goes to a directory, XLSX output to a single file with the XLSX extension.
		if (_exportAsCsv) {
			file = FileChooserUtility.chooserSaveAsDirectory(getView(), null);
		} else {
			file = FileChooserUtility.chooserSaveAsFile(getView(), CAExportType.XLSX.getExt(), null);
		}

		if (file == null) {
			return;
		}
		try {
			// Every node is cast to CaseAnalysis, so a node of another type fails here and ends in
			// the error dialog.
			List<CaseAnalysis> cases = bankNode.stream().map(n -> (CaseAnalysis) n).collect(Collectors.toList());
			if (_exportAsCsv) {
				CsvTableWriter csvOut = new CsvTableWriter(file);
				CmdExportCA export = ca.getCmdExportMultiCA(_doc, csvOut, cases, panel.getTarget(), panel.getComputeType());
				export.firstdo();
			} else {
				XlsWriter xlsWriter = new XlsWriter(file);
				// The workbook must be started before the export adds its tables, and written only
				// after it.
				xlsWriter.startWorkbook();
				CmdExportCA export = ca.getCmdExportMultiCA(_doc, xlsWriter, cases, panel.getTarget(), panel.getComputeType());
				export.firstdo();
				xlsWriter.write(false);
			}
			FileUtility.open(file);
		} catch (Exception e) {
			e.printStackTrace();
			if (_doc != null) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n" + e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			}
		}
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

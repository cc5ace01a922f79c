/*
 * Torch connector edit command whose extra property, TorchOutput, is a FormatLogicals naming one
 * output component. toDlg shows that format's first logical in the dialog and keeps the format as
 * the old value. fromDlg builds new text from the selected logical's Name property, and compile
 * parses it in component mode. undoProperties and redoProperties swap TorchOutput and move users
 * between the old and new format collections. The dialog is cached statically and rebuilt after an
 * application refresh or when the current modal window changes.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditConnectorTorch;
import Petro.Doc.Connector.OToolConnectTorch;
import Petro.Util.Compiler.OCompilHelper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditConnectorTorch extends CmdEditBasicProp {

	protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

	protected FormatLogicals oldOutput;
	protected FormatLogicals newOutput;

	public OCmdEditConnectorTorch(Document doc, OToolConnectTorch grph) {
		super(doc, grph);
	}

	protected static OBoxEditConnectorTorch dlg = null;
	protected static int codeRefresh = -1;

	@Override
	protected OBoxEditConnectorTorch getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// A new dialog is made on first use, when the refresh code has changed, or when its parent
		// differs from the current modal window.
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = OBoxEditConnectorTorch.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}

		return dlg;
	}

	private static OCompilHelper oCompil = null;

	// Compiles a FormatLogicals object
	public static OCompilHelper getCompilHelper() {
		if (oCompil == null)
			oCompil = new OCompilHelper();
		return oCompil;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		OBoxEditConnectorTorch dlgTorch = (OBoxEditConnectorTorch) dlg;

		oldOutput = log.getFLProperty("TorchOutput");
		// Only the first attached logical is shown, since the dialog holds a single output.
		dlgTorch._output = oldOutput.getFirstLogical();
		oldFormatLogicals.add(oldOutput);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditConnectorTorch dlgTorch = (OBoxEditConnectorTorch) dlg;

		// Create FormatLogicals for the component's output
		newOutput = new FormatLogicals(
				dlgTorch._output == null ? "" : dlgTorch._output.getProperty("Name").toString());
		newFormatLogicals.add(newOutput);
	}

	@Override
	protected void compile() {

		// Compile Output value
		OCompilHelper oCompiler = getCompilHelper();
		oCompiler.init(_doc.getLogicalManager(), log);
		oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompiler.setTarget(1);
		// Empty or null text is not compiled, which happens whenever no output was chosen.
		if (newOutput.getText() != null && !newOutput.getText().isEmpty()) {
			oCompiler.action(newOutput);
		}
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		// Restores the format read in toDlg and hands users back to it after removing them from
		// the new one.
		log.setProperty("TorchOutput", oldOutput);
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.addUsers(oldFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("TorchOutput", newOutput);
		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
	}

	@Override
	protected String[] getModifiedProps() {
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		// The name appended here pairs with oldOutput and newOutput in the value arrays, at the
		// same position.
		modifiedProps.add("TorchOutput");
		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		oldValuesList.add(oldOutput);
		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newOutput);
		return newValuesList.toArray();
	}
}

/*
 * Adapts the default parameters panel to Aralia laws. Autocomplete suggests the document's
 * constant logicals, expressions are compiled as constants only, and the parser type depends on
 * whether the current law is an expression list. Each parameter has a button, which is shown only
 * for laws that are neither transformable nor uncertainty laws. A click opens an editor chosen by
 * the parameter's type: a nested law dialog, a file chooser, or a list or matrix box. The result
 * is written back as text through setCurrentData.
 */
package Bool.Law;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Law.DefaultParamsPanel;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.File.FileChooserUtility;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * JPanel used by the box for logic failure's parameter setup.
 */
public class ArlParamsPanel extends DefaultParamsPanel {

	/**
	 * Constructor.
	 * 
	 * @param lawmanager  Law manager.
	 * @param datamanager DataManager.
	 * @param cmds        CmdArray.
	 */
	public ArlParamsPanel(final LawManager lawmanager, final DataManager datamanager, final CmdArray cmds) {
		super(lawmanager, datamanager, cmds);
	}

	@Override
	protected Collection getautoCompleteListFromParam(final int paramID) {
		return _datamanager.logicals(DataTypes.CSTS);
	}

	@Override
	protected int getParserType(final int paramIdx) {
		return _currentLaw.isExpressionList() ? 348 : 347;
	}

	@Override
	protected boolean compileOnlyCst(final int paramIdx) {
		return true;
	}

	@Override
	public void setLaw(final Law law, final Logical log) {
		super.setLaw(law, log);
		// When there is no law, the buttons keep whatever visibility they already had.
		if (law == null) {
			return;
		}
		final int idLaw = law.getID();
		final boolean showButtons = !_lawManager.isTransformableLaw(idLaw) && !_lawManager.isIncertitudeLaw(idLaw);
		for (int paramIdx = 0; paramIdx < _buttons.size(); paramIdx++) {
			_buttons.get(paramIdx).setVisible(showButtons);
		}
	}

	/**
	 * Action du bouton
	 * 
	 * @param idx index du bouton cliqué
	 */
	@Override
	protected void paramClic(final int idx) {
		// Without a parameter manager no nested editor can be built, so the click only beeps.
		if (_lawManager.getParamManager() == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		final java.awt.Window owner = Appl.getAppl().getCurrentWindowFocusOwner();
		final Param param = _currentLaw.getParamAt(idx);
		final int typeOfParam = _lawManager.getParamType(param.getID());
		if (typeOfParam == 0) {
			// Type 0 means the parameter holds a law. It is edited in a nested ArlLawPanel that
			// offers only the uncertainty laws of the manager registered as "Aralia".
			final ArlLawPanel panel = new ArlLawPanel(_lawManager.getParamManager(),
			        ((ArlLawManager) LawManager.getManager("Aralia")).getAvailableIncertitudes(),
			        true);
			// Commands from the nested panel are collected separately. On OK they are merged into
			// this panel's commands, and on cancel they are undone.
			final CmdArray cmdsForIncertitudesPanel = new CmdArray(_datamanager.getDoc());
			final String curentString = getCurrentData(idx).toString();
			final ParamLawAralia pseudoLaw = ParamLawAralia.toLaw(curentString, _lawManager, _datamanager);
			// If the current text does not parse into a law, the dialog starts from a law created
			// with ID -1.
			final Law lawForPAnel = pseudoLaw != null ? pseudoLaw.getLaw() : _lawManager.getParamManager().createLaw(-1);
			panel.init(_datamanager, cmdsForIncertitudesPanel, lawForPAnel, _currentLog);
			final DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(owner, panel,
			        ResCvt.getString("DLG_LAW_CHOICE"));
			if (dlg.DoModal()) {
				// Validation de la loi.
				final Law law = panel.getLaw();
				if (law == null) {
					return;
				}
				// If the chosen law's text equals the current text, the field is left as it is.
				if ((curentString != null) && curentString.equals(law.toString())) {
					return;
				}
				// Rebuilds the text as the export name followed by the parameters in parentheses.
				// For example, export name N with parameters 1 and 2 gives N(1,2).
				final StringBuilder sb = new StringBuilder();
				sb.append(_lawManager.getParamManager().getLawExport(law.getID()));
				sb.append("(");
				for (int i = 0; i < law.getNbrParam(); i++) {
					if (i != 0) {
						sb.append(",");
					}
					sb.append(law.getParamAt(i));
				}
				sb.append(")");
				setCurrentData(idx, sb.toString(), null, true);
				_cmds.addAll(cmdsForIncertitudesPanel);
			} else {
				cmdsForIncertitudesPanel.undo();
			}
		} else if (typeOfParam == 1) {
			// Type 1 means the parameter is a file. The chooser filters on the manager's extension
			// for that parameter and starts at the current path. A null result clears the field.
			final ParamFile paramFile = (ParamFile) param;
			final String path = paramFile.getFilePath();
			final String ext = "*." + _lawManager.getParamFileExtension(paramFile.getID());
			File newFile = FileChooserUtility.chooserOpenFile(owner, ext, path);
			if (newFile == null) {
				setCurrentData(idx, "", null, true);
			} else {
				setCurrentData(idx, newFile.getAbsolutePath(), null, true);
			}

		} else if (typeOfParam == 2) {

			// Type 2 means a comma-separated list. Blank text gives an empty list, while "1,2,3"
			// gives three values.
			final String currentList = getCurrentData(idx);
			List<String> values;
			if (currentList.trim().length() > 0) {
				values = Arrays.asList(currentList.split(","));
			} else {
				values = new ArrayList<>();
			}
			ListOfValuesSelection box;

			// The Markov matrix parameter opens the matrix box, and every other list parameter
			// opens the plain values box.
			if (param.getID() == ArlLawManager.IDPARAM_MARKOV_MATRIX_P) {
				box = getMatrixSelectionBox(owner);
			} else {
				box = getValuesSelectionBox(owner);
			}

			((BoxDialogEX) box).setTitle(_lawManager.getParamLabel(param.getID()));
			box.setValues(values);
			if (((BoxDialogEX) box).DoModal()) {
				// Updating new values
				final StringBuilder newValuesSb = new StringBuilder();
				// The values are joined back with commas, reversing the split above. If the box is
				// cancelled, the field stays unchanged.
				final List<String> newValues = box.getValues();
				for (int i = 0; i < newValues.size(); i++) {
					if (i > 0) {
						newValuesSb.append(",");
					}
					final String newVal = newValues.get(i);
					newValuesSb.append(newVal);
				}
				setCurrentData(idx, newValuesSb.toString(), null, true);
			}
		} else {
			assert (false);
		}

	}

	/**
	 * The box is created on first use with the owner window of that moment and reused afterwards,
	 * so owners passed in later calls are not applied.
	 */
	ListOfValuesSelectionBox __listOfTimesBox = null;

	private ListOfValuesSelectionBox getValuesSelectionBox(final Window owner) {
		if (__listOfTimesBox == null) {
			__listOfTimesBox = new ListOfValuesSelectionBox(owner);
		}
		return __listOfTimesBox;
	}

	MatrixSelectionBox __matrixBox = null;

	private MatrixSelectionBox getMatrixSelectionBox(final Window owner) {
		if (__matrixBox == null) {
			__matrixBox = new MatrixSelectionBox(owner);
			// Diagonal cells of the matrix box display "-" as their no-value marker.
			__matrixBox.setDiagNoValue("-");
		}
		return __matrixBox;
	}
}

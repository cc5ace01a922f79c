/*
 * Separator connector edit command whose one extra property, CoeffRep, is a two-level AssocValues
 * of coefficients, first by component and then by flow. firstdo refuses to open the editor when
 * the connector has no next link, showing an error and marking the command without effect. toDlg
 * hands the existing coefficients to the dialog and collects their FormatLogicals; compile walks
 * the edited tree, parenting and compiling its formats and collecting them as the new set.
 * undoProperties and redoProperties swap CoeffRep and move users between the two collections.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Res.ResCvt;

import Petro.Box.OBoxEditConnectorSep;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Util.Compiler.OCompilHelper;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditConnectorSep extends CmdEditBasicProp {
	public OCmdEditConnectorSep(Document doc, OToolConnectSep grph) {
		super(doc, grph);
	}

	private AssocValues oldCoeffs;
	private AssocValues newCoeffs;

	private final Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	private final Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

	/**
	 * Dialog shared by every instance; appl.needRefresh decides from it and codeRefresh whether a
	 * new one must be built.
	 */
	private static OBoxEditConnectorSep dlg = null;
	private static int codeRefresh = -1;

	@Override
	protected OBoxEditConnectorSep getDlg() {
		Appl appl = _doc.getAppl();
		if (appl.needRefresh(dlg, codeRefresh)) {
			Window currentModal = appl.getCurrentModal();
			dlg = new OBoxEditConnectorSep(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		OBoxEditConnectorSep dlgCon = (OBoxEditConnectorSep) dlg;
		OLogConnectSep sep = (OLogConnectSep) log;
		oldCoeffs = (AssocValues) sep.getProperty("CoeffRep");
		// RecupFL receives oldFormatLogicals, the collection that undoProperties and
		// redoProperties later pass to addUsers and delUsers.
		RecupFL recup = new RecupFL(oldFormatLogicals);
		// impose a recovery of the formatLogicals, to manage the users
		oldCoeffs.compilFormat(recup);
		dlgCon._coeffsByComps = oldCoeffs;
		dlgCon._otherCmds = cmds;
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditConnectorSep dlgCon = (OBoxEditConnectorSep) dlg;
		// The dialog's object is taken as it stands, without a copy.
		newCoeffs = dlgCon._coeffsByComps;
	}

	// Compiles a FormatLogicals object
	private static OCompilHelper oCompil = null;

	private static OCompilHelper getCompilHelper() {
		if (oCompil == null)
			oCompil = new OCompilHelper();

		return oCompil;
	}

	@Override
	public void firstdo() {
		// The null test comes first so the cast to LogConnect is never reached with no logical;
		// when either check fails, super.firstdo is skipped and withoutEffect is set.
		if (log == null || ((LogConnect) log).getCountNext() == 0) {
			CvtOptionPane.showMessageDialog(getView(), ResCvt.getString("DLG_ERROR_CONNECTOR_NOT_LINKED"));
			withoutEffect = true;
		} else {
			super.firstdo();
		}
	}

	@Override
	protected void compile() {

		OCompilHelper oCompiler = getCompilHelper();
		oCompiler.init(_doc.getLogicalManager(), log);
		// Coefficients are parsed in EXPRPARSING mode, unlike the NkMax and torch output edits.
		oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
		oCompiler.setTarget(2);

		// Each component's "attribut" format and each flow's "attribut" format are only parented
		// and collected, and just the flow value is compiled; a component with two flows adds 1 +
		// 2 × 2 = 5 FormatLogicals to newFormatLogicals.
		for (AssocValue valForComp : newCoeffs.getAttValues()) {
			FormatLogicals fl = (FormatLogicals) valForComp.getProperty("attribut");
			fl.setParent(log);
			newFormatLogicals.add(fl);

			AssocValues assocByFlows = (AssocValues) valForComp.getValue();
			// assocByFlows is a AssocValues
			for (AssocValue valForFlow : assocByFlows.getAttValues()) {
				fl = (FormatLogicals) valForFlow.getProperty("attribut");
				fl.setParent(log);
				newFormatLogicals.add(fl);

				fl = (FormatLogicals) valForFlow.getValue();
				// formatLogical to compile
				oCompiler.action(fl);
				fl.setParent(log);
				newFormatLogicals.add(fl);
			}
		}
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		// Users leave the new formats before returning to the old ones, the reverse of
		// redoProperties.
		log.setProperty("CoeffRep", oldCoeffs);
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.addUsers(oldFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("CoeffRep", newCoeffs);
		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
	}

	@Override
	protected String[] getModifiedProps() {
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		// The order of names here must match the single value appended in getOldValues and
		// getNewValues.
		modifiedProps.add("CoeffRep");

		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		oldValuesList.add(oldCoeffs);

		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newCoeffs);

		return newValuesList.toArray();
	}
}

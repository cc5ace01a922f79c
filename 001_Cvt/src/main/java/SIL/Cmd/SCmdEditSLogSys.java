/*
 * Edits a SLogSys through a shared dialog as an undoable property change. It adds the
 * configuration, the manual configuration text and the list of SIFs to the name, ID and
 * description handled by CmdEditBasicProp. toDlg loads the current Config and the manual
 * configuration into the dialog, with each logical rendered by its ID; fromDlg reads them back,
 * replaces the Sifs collection through a sub-command and compiles any non-empty manual text. Old
 * and new values are exposed in matching order, and undo and redo swap both the properties and
 * which FormatLogicals is attached.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SLogSys;
import SIL.Ihm.SBoxEditSLogSys;
import SIL.Util.SLogSysConfigExpressionCompiler;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Commande d'édition des propriétés générales d'un {@link SLogSys}.
 *
 * @startuml
 *           left to right direction
 * 	
 * 		   abstract class CmdEditBasicProp
 * 		   class SCmdEditSLogSys {
 * 		   }
 * 	
 * 		   CmdEditBasicProp <|-- SCmdEditSLogSys
 * @enduml
 */
public class SCmdEditSLogSys extends CmdEditBasicProp {

	/** la configuration précédente en cas de undo */
	protected SLogSys.Config oldConf;

	/** la nouvelle configuration en cas de redo */
	protected SLogSys.Config newConf;

	/** la configuration text précédente en cas de undo */
	protected FormatLogicals oldConfManual;

	/** la nouvelle configuration text en cas de redo */
	protected FormatLogicals newConfManual;

	/**
	 * Constructor
	 * 
	 * @param doc le document principal
	 * @param log le {@link SLogSys} à éditer
	 */
	public SCmdEditSLogSys(Document doc, SLogSys log) {
		super(doc, log);
	}

	/** La dialog pour l'editin d'un {@link SLogSys} */
	protected static SBoxEditSLogSys dlg = null;
	/** Le code de rafraichissement des Dlg */
	protected static int codeRefresh = -1;

	/**
	 * @see CmdEditBasicProp#getDlg()
	 */
	@Override
	protected SBoxEditSLogSys getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// The static dialog is rebuilt when absent, when the application's refresh code changed,
		// or when its parent differs from the current modal window.
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = SBoxEditSLogSys.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		SBoxEditSLogSys dlgSys = (SBoxEditSLogSys) dlg;
		// The same Config object serves as the undo value and as the dialog's starting value.
		oldConf = dlgSys._config = (SLogSys.Config) log.getProperty("Config");

		oldConfManual = log.getFLProperty("ConfigManual");
		// The manual configuration becomes text in which each referenced logical appears as its ID
		// property.
		dlgSys._configManual = oldConfManual.getFormatedText((sb, log) -> sb.append(log.getProperty("ID")));

		dlg.setLog(log);
		dlg.setMng(_doc.getLogicalManager());
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);

		SBoxEditSLogSys dlgSys = (SBoxEditSLogSys) dlg;
		newConf = dlgSys._config;

		// New FormatLogicals built from the edited text; it must exist before myRedo and
		// redoProperties use it.
		newConfManual = new FormatLogicals(dlgSys._configManual);

		CmdLogModifierFormatLogical cmdModifierCollection = new CmdLogModifierFormatLogical(_doc, log, "Sifs",
				dlgSys._logicals);
		// Executed now and registered in cmds alongside the inherited sub-commands.
		cmdModifierCollection.firstdo();
		cmds.add(cmdModifierCollection);

		// Empty text skips compilation; otherwise the compiler receives the edited logicals before
		// compiling newConfManual.
		if (!dlgSys._configManual.isEmpty()) {
			SLogSysConfigExpressionCompiler	compiler = ((SLogSys) log).getCfgManualCompiler();
			compiler.setLogicals(dlgSys._logicals);

			compiler.action(newConfManual);
			// Checked only when the JVM runs with assertions enabled.
			assert !compiler.getExpressionParser().withError();
		}
	}

	@Override
	protected void myUndo() {
		super.myUndo();

		// Detaches the new text's links before re-attaching the old ones; myRedo does the reverse.
		newConfManual.detachs();
		oldConfManual.attachs();
	}

	@Override
	public void myRedo() {
		super.myRedo();

		oldConfManual.detachs();
		newConfManual.attachs();
	}

	@Override
	public void undoProperties() {
		super.undoProperties();
		// Restores Config and ConfigManual after the base properties.
		log.setProperty("Config", oldConf);
		log.setProperty("ConfigManual", oldConfManual);

	}

	@Override
	public void redoProperties() {
		super.redoProperties();
		log.setProperty("Config", newConf);
		log.setProperty("ConfigManual", newConfManual);

	}

	@Override
	protected String[] getModifiedProps() {
		// The two names appended here must stay in the same order as the values appended in
		// getOldValues and getNewValues.
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		modifiedProps.add("Config");
		modifiedProps.add("ConfigManual");

		return modifiedProps.toArray(new String[] {});
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		oldValuesList.add(oldConf);
		oldValuesList.add(oldConfManual);

		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newConf);
		newValuesList.add(newConfManual);

		return newValuesList.toArray();
	}

}

/*
 * Edits a statistics bloc's properties as an undoable command: toDlg copies the log's AllComps,
 * PeriodFqc, UserCondStart and event list into a cached dialog and keeps them as old values, and
 * fromDlg turns the dialog's fields back into new values. compile needs fromDlg's results: it
 * parses the new period, delay and start-condition texts with a shared compiler helper, then runs
 * a sub-command that rewrites the log's Logicals property and adds it to cmds. undoProperties and
 * redoProperties put one set of the four properties back on the log, drop the users registered for
 * the other set's FormatLogicals and register those of this set. The three getters report the same
 * four properties as parallel arrays.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocStat;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OToolBlocStat;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditBlocStat extends CmdEditBasicProp {
	/**
	 * Every old FormatLogicals: the period, each start-condition text and each event's two delays;
	 * undo registers their users again and redo drops them.
	 */
	protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	/**
	 * Only the new period and event delays; the new start-condition texts stay in
	 * newCondUserStart, which is why undo and redo release and register them with a separate call.
	 */
	protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

	protected OConditionSet oldCondUserStart;
	protected OConditionSet newCondUserStart;
	protected FormatLogicals oldPeriodFqc;
	protected FormatLogicals newPeriodFqc;
	protected List<OStatEvent> oldStatEvents;
	protected List<OStatEvent> newStatEvents;

	protected boolean oldAllComponents;
	protected boolean newAllComponents;

	public OCmdEditBlocStat(Document doc, OToolBlocStat grph) {
		super(doc, grph);
	}

	/**
	 * One dialog shared by every instance of this command, reused across edits until getDlg
	 * rebuilds it.
	 */
	protected static OBoxEditBlocStat dlg = null;
	/**
	 * Application refresh code the cached dialog was built under; -1 until the first dialog is
	 * built.
	 */
	protected static int codeRefresh = -1;

	/**
	 * Rebuilds the dialog when there is none, when the application's refresh code has changed, or
	 * when its parent is no longer the current modal window.
	 */
	@Override
	protected OBoxEditBlocStat getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = OBoxEditBlocStat.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}
	/**
	 * Compiler helper shared by all instances and created on first use; compile calls init on it
	 * before each use.
	 */
	private static OCompilHelper oCompil = null;

	public static OCompilHelper getCompilHelper() {
		if (oCompil == null) {
			oCompil = new OCompilHelper();
		}
		return oCompil;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);

		OBoxEditBlocStat dlgStat = (OBoxEditBlocStat) dlg;
		oldAllComponents = dlgStat._allComponents = log.getBoolProperty("AllComps");

		oldPeriodFqc = log.getFLProperty("PeriodFqc");
		dlgStat._periodFqc = oldPeriodFqc.getFormatedText();
		oldFormatLogicals.add(oldPeriodFqc);

		oldCondUserStart = dlgStat._condToStart = (OConditionSet) log.getProperty("UserCondStart");
		oldFormatLogicals.addAll(oldCondUserStart.getAllFls());

		oldStatEvents = ((OLogBlocStat) log).getStatEvents();
		// The dialog gets the list returned by CvtList.clone rather than oldStatEvents, the list
		// undo puts back on the log.
		dlgStat._statEvents = CvtList.clone(oldStatEvents);
		for (OStatEvent evt : oldStatEvents) {
			oldFormatLogicals.add(evt.getDelayMin());
			oldFormatLogicals.add(evt.getDelayMax());
		}

		dlgStat.setOtherCommands(cmds);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditBlocStat dlgStat = (OBoxEditBlocStat) dlg;

		newPeriodFqc = new FormatLogicals(dlgStat._periodFqc);
		newFormatLogicals.add(newPeriodFqc);

		// A fresh ArrayList, so adding or removing items in the dialog's list afterwards does not
		// change the list redo installs.
		newStatEvents = new ArrayList<>(dlgStat._statEvents);
		for (OStatEvent evt : newStatEvents) {
			newFormatLogicals.add(evt.getDelayMin());
			newFormatLogicals.add(evt.getDelayMax());
		}

		newCondUserStart = dlgStat._condToStart;

		newAllComponents = dlgStat._allComponents;
	}

	@Override
	protected void compile() {
		OCompilHelper oCompiler = getCompilHelper();
		oCompiler.init(_doc.getLogicalManager(), log);

		// period and event delays
		oCompiler.setParsingType(OCompilHelper.CSTPARSING);
		oCompiler.setTarget(1);

		// Null entries and null or empty texts are skipped, so an unset period or delay never
		// reaches the compiler.
		for (FormatLogicals fl : newFormatLogicals) {
			if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
				oCompiler.action(fl);
			}
		}

		// start conditions
		oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompiler.setTarget(1);

		for (FormatLogicals fl : newCondUserStart.getAllFls()) {
			if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
				oCompiler.action(fl);
			}
		}

		CmdLogModifierFormatLogical cmdModifierCollection;
		// With all components selected the Logicals property gets an empty FormatLogicals;
		// otherwise it takes _logicals from the static cached dialog.
		if (newAllComponents) {
			// context all
			cmdModifierCollection = new CmdLogModifierFormatLogical(_doc, log, "Logicals", new FormatLogicals(""));
		} else {
			// context
			cmdModifierCollection = new CmdLogModifierFormatLogical(_doc, log, "Logicals", dlg._logicals);
		}
		// firstdo applies the Logicals change right away; the sub-command then joins cmds, the
		// list given to the dialog in toDlg.
		cmdModifierCollection.firstdo();
		cmds.add(cmdModifierCollection);
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		log.setProperty("AllComps", new CvtBool(oldAllComponents));
		log.setProperty("PeriodFqc", oldPeriodFqc);
		log.setProperty("Events", oldStatEvents);
		log.setProperty("UserCondStart", oldCondUserStart);

		// newFormatLogicals holds no start-condition texts, so those are released by their own
		// call, whereas oldFormatLogicals already includes the old ones.
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.delUsers(newCondUserStart.getAllFls());
		FormatLogicals.addUsers(oldFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("AllComps", new CvtBool(newAllComponents));
		log.setProperty("PeriodFqc", newPeriodFqc);
		log.setProperty("Events", newStatEvents);
		log.setProperty("UserCondStart", newCondUserStart);

		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
		FormatLogicals.addUsers(newCondUserStart.getAllFls());
	}

	/**
	 * Appends the four property names after the superclass's; index i here matches index i in
	 * getOldValues and getNewValues.
	 */
	@Override
	protected String[] getModifiedProps() {
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		modifiedProps.add("AllComps");
		modifiedProps.add("PeriodFqc");
		modifiedProps.add("Events");
		modifiedProps.add("UserCondStart");
		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		// The order here must match getModifiedProps and getNewValues.
		oldValuesList.add(oldAllComponents);
		oldValuesList.add(oldPeriodFqc);
		oldValuesList.add(oldStatEvents);
		oldValuesList.add(oldCondUserStart);
		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {
		// Appends the new values in the same four positions as getOldValues; AllComps goes in as a
		// boxed Boolean, not the CvtBool that redo stores.
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newAllComponents);
		newValuesList.add(newPeriodFqc);
		newValuesList.add(newStatEvents);
		newValuesList.add(newCondUserStart);
		return newValuesList.toArray();
	}

}

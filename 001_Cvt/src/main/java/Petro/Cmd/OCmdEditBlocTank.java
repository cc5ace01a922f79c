/*
 * Edits a tank bloc as an undoable command: toDlg copies fifteen properties of the log into a
 * cached dialog, most of them as formatted text, and keeps the original objects as old values, and
 * fromDlg rebuilds FormatLogicals from the dialog's fields as new values. compile needs fromDlg's
 * results and feeds the non-empty new texts to a shared compiler helper in four groups, each with
 * its own parsing type. undoProperties and redoProperties write one set of values back to the log,
 * drop the users registered for the other set's FormatLogicals and register those of this set. The
 * three getters list the same fifteen properties as parallel arrays in one fixed order.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditBlocTank;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.Blocs.OToolBlocTank;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OCmdEditBlocTank extends CmdEditBasicProp {
	/**
	 * Every old FormatLogicals read in toDlg, including each start-condition text; undo registers
	 * their users again and redo drops them.
	 */
	protected Collection<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	/**
	 * Filled by fromDlg with the flow, the three constants, the eight expressions and every
	 * start-condition text, so a single delUsers or addUsers call covers all new values.
	 */
	protected Collection<FormatLogicals> newFormatLogicals = new ArrayList<>();

	/**
	 * Flow reaches the dialog as a logical object, not as text, unlike the other FormatLogicals
	 * fields.
	 */
	protected FormatLogicals oldFlow;
	protected FormatLogicals newFlow;

	protected FormatLogicals oldNk;
	protected FormatLogicals newNk;
	protected FormatLogicals oldNkRel;
	protected FormatLogicals newNkRel;
	/**
	 * Kept as a plain boolean; undo and redo wrap it in CvtBool only when writing it to the log.
	 */
	protected boolean oldWithNkRel;
	protected boolean newWithNkRel;
	protected OConditionSet oldCondToStart;
	protected OConditionSet newCondToStart;
	protected OLogBlocTank.Packing oldPacking;
	protected OLogBlocTank.Packing newPacking;
	protected FormatLogicals oldStockInit;
	protected FormatLogicals newStockInit;
	protected FormatLogicals oldStockNominal;
	protected FormatLogicals newStockNominal;
	protected FormatLogicals oldStockMax;
	protected FormatLogicals newStockMax;
	protected FormatLogicals oldNh;
	protected FormatLogicals newNh;
	protected FormatLogicals oldNb;
	protected FormatLogicals newNb;
	protected FormatLogicals oldCoeffNh;
	protected FormatLogicals newCoeffNh;
	protected FormatLogicals oldCoeffNb;
	protected FormatLogicals newCoeffNb;
	protected FormatLogicals oldStepUpdate;
	protected FormatLogicals newStepUpdate;
	protected FormatLogicals oldOverCapacity;
	protected FormatLogicals newOverCapacity;

	public OCmdEditBlocTank(Document doc, OToolBlocTank tg) {
		super(doc, tg);
	}

	/**
	 * One dialog shared by every instance of this command and reused until getDlg rebuilds it.
	 */
	protected static OBoxEditBlocTank dlg = null;
	/**
	 * Application refresh code the cached dialog was built under; -1 until the first dialog
	 * exists.
	 */
	protected static int codeRefresh = -1;

	/**
	 * Rebuilds the dialog when there is none, when the application's refresh code has changed, or
	 * when the current modal window is no longer its parent.
	 */
	@Override
	protected OBoxEditBlocTank getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = OBoxEditBlocTank.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}
	/**
	 * Compiler helper shared by all instances and created on first use; compile calls init on it
	 * each time, before any parsing.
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

		OBoxEditBlocTank dlgTank = (OBoxEditBlocTank) dlg;

		oldFlow = log.getFLProperty("Flow");
		// The dialog gets the first logical of the Flow property; fromDlg turns the choice back
		// into text through that logical's Name property.
		dlgTank._flow = oldFlow.getFirstLogical();

		oldNk = log.getFLProperty("Nk");
		dlgTank._nk = oldNk.getFormatedText();
		oldNkRel = log.getFLProperty("NkRel");
		dlgTank._nkRel = oldNkRel.getFormatedText();
		oldWithNkRel = dlgTank._withNkRel = log.getBoolProperty("WithNkRel");
		oldPacking = dlgTank._packing = (OLogBlocTank.Packing) log.getProperty("Packing");

		oldStockMax = log.getFLProperty("StockMax");
		dlgTank._stockMax = oldStockMax.getFormatedText();

		oldStockInit = log.getFLProperty("StockInit");
		dlgTank._stockInit = oldStockInit.getFormatedText();

		oldStockNominal = log.getFLProperty("StockNominal");
		dlgTank._stockNominal = oldStockNominal.getFormatedText();

		oldNh = log.getFLProperty("Nh");
		dlgTank._nh = oldNh.getFormatedText();

		oldNb = log.getFLProperty("Nb");
		dlgTank._nb = oldNb.getFormatedText();

		oldCoeffNh = log.getFLProperty("CoeffNh");
		dlgTank._coeffNh = oldCoeffNh.getFormatedText();

		oldCoeffNb = log.getFLProperty("CoeffNb");
		dlgTank._coeffNb = oldCoeffNb.getFormatedText();

		oldStepUpdate = log.getFLProperty("UpdateStep");
		dlgTank._stepUpdate = oldStepUpdate.getFormatedText();

		oldOverCapacity = log.getFLProperty("OverCapacity");
		dlgTank._overCapacity = oldOverCapacity.getFormatedText();

		// The dialog receives the log's OConditionSet object itself, and fromDlg later takes
		// whatever set the dialog holds at that point.
		oldCondToStart = dlgTank._condStart = (OConditionSet) log.getProperty("UserCondStart");

		oldFormatLogicals.add(oldFlow);
		oldFormatLogicals.add(oldNk);
		oldFormatLogicals.add(oldNkRel);
		oldFormatLogicals.add(oldStockMax);
		oldFormatLogicals.add(oldStockInit);
		oldFormatLogicals.add(oldStockNominal);
		oldFormatLogicals.add(oldNh);
		oldFormatLogicals.add(oldNb);
		oldFormatLogicals.add(oldCoeffNh);
		oldFormatLogicals.add(oldCoeffNb);
		oldFormatLogicals.add(oldStepUpdate);
		oldFormatLogicals.addAll(oldCondToStart.getAllFls());
		oldFormatLogicals.add(oldOverCapacity);

		dlgTank.setOtherCommands(cmds);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditBlocTank dlgTank = (OBoxEditBlocTank) dlg;

		// No flow chosen gives a FormatLogicals with empty text, which compile skips; otherwise
		// the text is the Name property of the chosen logical, so a logical named Feed yields the
		// text Feed.
		newFlow = new FormatLogicals(dlgTank._flow == null ? "" : dlgTank._flow.getProperty("Name").toString());
		newNk = new FormatLogicals(dlgTank._nk);
		newNkRel = new FormatLogicals(dlgTank._nkRel);
		newWithNkRel = dlgTank._withNkRel;
		newPacking = dlgTank._packing;
		newStockMax = new FormatLogicals(dlgTank._stockMax);
		newStockInit = new FormatLogicals(dlgTank._stockInit);
		newStockNominal = new FormatLogicals(dlgTank._stockNominal);
		newNh = new FormatLogicals(dlgTank._nh);
		newNb = new FormatLogicals(dlgTank._nb);
		newCoeffNh = new FormatLogicals(dlgTank._coeffNh);
		newCoeffNb = new FormatLogicals(dlgTank._coeffNb);
		newStepUpdate = new FormatLogicals(dlgTank._stepUpdate);
		newOverCapacity = new FormatLogicals(dlgTank._overCapacity);
		newCondToStart = dlgTank._condStart;

		// These lists match the constant and expression groups that compile parses, but here they
		// only fill newFormatLogicals.
		List<FormatLogicals> lstCst;
		List<FormatLogicals> lstExpr;

		lstCst = new ArrayList<>();
		lstExpr = new ArrayList<>();

		lstCst.add(newNk);
		lstCst.add(newNkRel);
		lstCst.add(newOverCapacity);
		lstExpr.add(newStockMax);
		lstExpr.add(newStockInit);
		lstExpr.add(newStockNominal);
		lstExpr.add(newNh);
		lstExpr.add(newNb);
		lstExpr.add(newCoeffNh);
		lstExpr.add(newCoeffNb);
		lstExpr.add(newStepUpdate);

		newFormatLogicals.add(newFlow);
		newFormatLogicals.addAll(lstCst);
		newFormatLogicals.addAll(lstExpr);
		// getAllFls is read from the new condition set, so undo and redo register or release
		// exactly the texts the new set holds.
		newFormatLogicals.addAll(newCondToStart.getAllFls());
	}

	@Override
	protected void compile() {
		OCompilHelper oCompiler = getCompilHelper();
		// init ties the shared helper to this document's logical manager and this log before any
		// group is parsed.
		oCompiler.init(_doc.getLogicalManager(), log);

		// constants
		oCompiler.setParsingType(OCompilHelper.CSTPARSING);
		oCompiler.setTarget(1);

		// Nk, NkRel and OverCapacity are parsed as constants; null entries and null or empty texts
		// are skipped, so unset fields never reach the compiler.
		for (FormatLogicals fl : Arrays.asList(newNk,newNkRel, newOverCapacity)) {
			if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
				oCompiler.action(fl);
			}
		}

		// expressions
		oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
		oCompiler.setTarget(1);

		// The remaining eight FormatLogicals fields go through expression parsing, with the same
		// filter on null and empty text.
		for (FormatLogicals fl : Arrays.asList(newStockMax, newStockInit, newStockNominal, newNh, newNb, newCoeffNh, newCoeffNb, newStepUpdate)) {
			if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
				oCompiler.action(fl);
			}
		}
		
		// flow
		oCompiler.setParsingType(OCompilHelper.FLOWPARSING);
		oCompiler.setTarget(1);
		
		// The flow has its own parsing type; the empty FormatLogicals that fromDlg builds when no
		// flow is chosen stops here.
		if (newFlow != null && newFlow.getText() != null && ! newFlow.getText().isEmpty()) {
			oCompiler.action(newFlow);
		}

		// start conditions
		oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompiler.setTarget(1);

		// newCondToStart must not be null here, since getAllFls is called on it; each of its texts
		// is parsed separately, skipping empty ones.
		for (FormatLogicals fl : newCondToStart.getAllFls()) {
			if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
				oCompiler.action(fl);
			}
		}
	}

	@Override
	protected void undoProperties() {
		// Puts back on the log the objects read in toDlg, so the log gets the same instances it
		// held before the edit.
		super.undoProperties();
		log.setProperty("Flow", oldFlow);
		log.setProperty("Nk", oldNk);
		log.setProperty("NkRel", oldNkRel);
		log.setProperty("WithNkRel", new CvtBool(oldWithNkRel));
		log.setProperty("Packing", oldPacking);
		log.setProperty("StockMax", oldStockMax);
		log.setProperty("StockInit", oldStockInit);
		log.setProperty("StockNominal", oldStockNominal);
		log.setProperty("Nh", oldNh);
		log.setProperty("Nb", oldNb);
		log.setProperty("CoeffNh", oldCoeffNh);
		log.setProperty("CoeffNb", oldCoeffNb);
		log.setProperty("UpdateStep", oldStepUpdate);
		log.setProperty("OverCapacity", oldOverCapacity);
		log.setProperty("UserCondStart", oldCondToStart);

		// newFormatLogicals already contains the new start-condition texts, so one delUsers call
		// releases every new value before the old ones are registered again.
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.addUsers(oldFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		// Installs the objects built in fromDlg, including the dialog's own condition set, in the
		// same order as undoProperties.
		log.setProperty("Flow", newFlow);
		log.setProperty("Nk", newNk);
		log.setProperty("NkRel", newNkRel);
		log.setProperty("WithNkRel", new CvtBool(newWithNkRel));
		log.setProperty("Packing", newPacking);
		log.setProperty("StockMax", newStockMax);
		log.setProperty("StockInit", newStockInit);
		log.setProperty("StockNominal", newStockNominal);
		log.setProperty("Nh", newNh);
		log.setProperty("Nb", newNb);
		log.setProperty("CoeffNh", newCoeffNh);
		log.setProperty("CoeffNb", newCoeffNb);
		log.setProperty("UpdateStep", newStepUpdate);
		log.setProperty("OverCapacity", newOverCapacity);
		log.setProperty("UserCondStart", newCondToStart);

		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
	}

	/**
	 * Lists the fifteen properties in the order in which getOldValues and getNewValues append
	 * their values; a property added to one of these three methods must go at the same position in
	 * the other two.
	 */
	@Override
	protected String[] getModifiedProps() {
		// call super method
		String[] superModifiedProps = super.getModifiedProps();

		// create a new list with the superclass's properties
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));

		// add the new properties
		modifiedProps.add("Flow");
		modifiedProps.add("Nk");
		modifiedProps.add("NkRel");
		modifiedProps.add("WithNkRel");
		modifiedProps.add("Packing");
		modifiedProps.add("StockMax");
		modifiedProps.add("StockInit");
		modifiedProps.add("StockNominal");
		modifiedProps.add("Nh");
		modifiedProps.add("Nb");
		modifiedProps.add("CoeffNh");
		modifiedProps.add("CoeffNb");
		modifiedProps.add("UpdateStep");
		modifiedProps.add("OverCapacity");
		modifiedProps.add("UserCondStart");

		// return the modified list
		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {

		// call super method
		Object[] oldValues = super.getOldValues();

		// create a new list with the superclass's values
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));

		// add the new values
		oldValuesList.add(oldFlow);
		oldValuesList.add(oldNk);
		oldValuesList.add(oldNkRel);
		// WithNkRel goes in as a boxed Boolean, not as the CvtBool stored on the log.
		oldValuesList.add(oldWithNkRel);
		oldValuesList.add(oldPacking);
		oldValuesList.add(oldStockMax);
		oldValuesList.add(oldStockInit);
		oldValuesList.add(oldStockNominal);
		oldValuesList.add(oldNh);
		oldValuesList.add(oldNb);
		oldValuesList.add(oldCoeffNh);
		oldValuesList.add(oldCoeffNb);
		oldValuesList.add(oldStepUpdate);
		oldValuesList.add(oldOverCapacity);
		// The condition set object read in toDlg, the same one undo restores.
		oldValuesList.add(oldCondToStart);

		// return the modified list
		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {

		// call super method
		Object[] newValues = super.getNewValues();

		// create a new list with the superclass's values
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));

		// add the new values
		newValuesList.add(newFlow);
		newValuesList.add(newNk);
		newValuesList.add(newNkRel);
		// As in getOldValues, WithNkRel is a boxed Boolean at the same index, so old and new
		// values line up with getModifiedProps.
		newValuesList.add(newWithNkRel);
		newValuesList.add(newPacking);
		newValuesList.add(newStockMax);
		newValuesList.add(newStockInit);
		newValuesList.add(newStockNominal);
		newValuesList.add(newNh);
		newValuesList.add(newNb);
		newValuesList.add(newCoeffNh);
		newValuesList.add(newCoeffNb);
		newValuesList.add(newStepUpdate);
		newValuesList.add(newOverCapacity);
		// The dialog's condition set as taken in fromDlg, the same object redo puts on the log.
		newValuesList.add(newCondToStart);

		// return the modified list
		return newValuesList.toArray();
	}
}

/*
 * Abstract edit command for a connector whose editable state is an ordered component list
 * (CompOrder), a WithNkMax flag and an NkMax expression. toDlg reads these from the logical into
 * the dialog and keeps them as old values, fromDlg builds new FormatLogicals from the dialog, and
 * compile runs them through shared compiler objects. undoProperties and redoProperties then swap
 * the old and new sets on the logical, moving users between the two FormatLogicals lists.
 * Subclasses supply the dialog and the candidate nodes, and the three value arrays append the same
 * properties in the same order after the superclass entries.
 */
package Petro.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Box.OBoxEditConnectorConvDiv;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OCmdEditConnectorConvDiv extends CmdEditBasicProp {

	protected boolean oldWithNkMax;
	protected boolean newWithNkMax;
	protected FormatLogicals oldNkMax;
	protected FormatLogicals newNkMax;
	protected FormatLogicals oldCompOrder;
	protected FormatLogicals newCompOrder;

	/**
	 * FormatLogicals read from the logical in toDlg; undo adds users back to them and redo removes
	 * them, while the new list gets the opposite treatment.
	 */
	protected List<FormatLogicals> oldFormatLogicals = new ArrayList<>();
	protected List<FormatLogicals> newFormatLogicals = new ArrayList<>();

	protected OCmdEditConnectorConvDiv(Document doc, OToolConnectConvDiv grph) {
		super(doc, grph);
	}

	@Override
	protected abstract OBoxEditConnectorConvDiv getDlg();

	protected abstract List<LogNode> getNodes();

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		OBoxEditConnectorConvDiv dlgCon = (OBoxEditConnectorConvDiv) dlg;
		OLogConnectConvDiv logConnect = (OLogConnectConvDiv) log;

		// Determine Utility
		dlgCon._utility = logConnect.isUtility();

		// Get the list of ordered units
		oldCompOrder = logConnect.getFLProperty("CompOrder");
		oldFormatLogicals.add(oldCompOrder);
		List<? extends Logical> orderedLogs = oldCompOrder.getAttachedLogicals();

		// Get the list of units and order it
		List<LogNode> nodes = getNodes();
		// Nodes found in CompOrder keep its order, and nodes absent from it (indexOf returns -1)
		// sort after all of them; two absent nodes compare equal, so the stable List.sort keeps
		// their relative order, e.g. orderedLogs [B, A] with nodes [A, C, B] gives [B, A, C].
		nodes.sort((o1, o2) -> {
			int i1 = orderedLogs.indexOf(o1);
			int i2 = orderedLogs.indexOf(o2);
			if (i1 == i2) {
				return 0;
			} else if (i1 < 0) {
				return 1;
			} else if (i2 < 0) {
				return -1;
			} else {
				return i1 - i2;
			}
		});

		// Determine withDetach
		boolean withDetach = oldCompOrder.withDetach();
		// Detach is also forced when CompOrder names a logical that getNodes no longer returns;
		// the scan is skipped when the flag is already set or nothing is ordered.
		if (!withDetach && !orderedLogs.isEmpty()) {
			for (Logical attach : orderedLogs) {
				if (!nodes.contains(attach)) {
					withDetach = true;
					break;
				}
			}
		}
		dlgCon._withDetach = withDetach;
		dlgCon._components = nodes;

		// Get NkMax
		oldWithNkMax = dlgCon._withNkMax = log.getBoolProperty("WithNkMax");
		oldNkMax = log.getFLProperty("NkMax");
		dlgCon._nkMax = oldNkMax.getFormatedText();
		oldFormatLogicals.add(oldNkMax);

		// Transmission to dialog
		dlgCon.setOtherCommands(cmds);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		OBoxEditConnectorConvDiv dlgCon = (OBoxEditConnectorConvDiv) dlg;

		// Create FormatLogicals for the ordered units
		List<LogNode> logs = dlgCon._components;
		// The new order is built from the dialog's possibly reordered list with log as its parent.
		newCompOrder = FormatLogicals.createUnAttachedFormatLogicals(logs, log);
		newFormatLogicals.add(newCompOrder);
		newWithNkMax = dlgCon._withNkMax;
		// NkMax is kept as raw text here and parsed only in compile.
		newNkMax = new FormatLogicals(dlgCon._nkMax);
		newFormatLogicals.add(newNkMax);
	}

	/**
	 * One compiler is shared by every instance and created on first use.
	 */
	private static FormatLogsCollectionCompiler compiler = null;

	// Compiles a collection of FormatLogicals objects
	protected static FormatLogsCollectionCompiler getCollectionCompiler(Document doc, Logical log) {
		if (compiler == null) {
			compiler = new FormatLogsCollectionCompiler();
		}
		PetroManager petroManager = (PetroManager) doc.getLogicalManager();
		// init re-points the shared compiler on every call, so a caller must use the returned
		// instance before asking for it again.
		compiler.init(petroManager, log, petroManager.getComponentTypes());
		return compiler;
	}

	private static OCompilHelper oCompil = null;

	// Compiles a FormatLogicals object
	public static OCompilHelper getCompilHelper() {
		// Created once and then shared; each caller must run init before action, as compile does.
		if (oCompil == null)
			oCompil = new OCompilHelper();
		return oCompil;
	}

	@Override
	protected void compile() {

		// Compile NkMax value
		OCompilHelper oCompiler = getCompilHelper();
		oCompiler.init(_doc.getLogicalManager(), log);
		// NkMax is parsed in CSTPARSING mode, unlike the collection, which uses its own compiler.
		oCompiler.setParsingType(OCompilHelper.CSTPARSING);
		oCompiler.setTarget(1);
		oCompiler.action(newNkMax);

		// Compile CompOrder collection
		FormatLogsCollectionCompiler collectionCompiler = getCollectionCompiler(_doc, log);
		// A null or empty component list is not compiled, so an empty order is stored as built.
		if (newCompOrder.getLogicals() != null && !newCompOrder.getLogicals().isEmpty()) {
			collectionCompiler.action(newCompOrder);
		}
	}

	@Override
	protected void undoProperties() {
		super.undoProperties();
		// All three properties go back to the values read in toDlg, and users move from the new
		// formats to the old ones, mirroring redoProperties.
		log.setProperty("CompOrder", oldCompOrder);
		log.setProperty("WithNkMax", new CvtBool(oldWithNkMax));
		log.setProperty("NkMax", oldNkMax);
		FormatLogicals.addUsers(oldFormatLogicals);
		FormatLogicals.delUsers(newFormatLogicals);
	}

	@Override
	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("CompOrder", newCompOrder);
		log.setProperty("WithNkMax", new CvtBool(newWithNkMax));
		log.setProperty("NkMax", newNkMax);
		FormatLogicals.addUsers(newFormatLogicals);
		FormatLogicals.delUsers(oldFormatLogicals);
	}

	@Override
	protected String[] getModifiedProps() {
		String[] superModifiedProps = super.getModifiedProps();
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
		// appending.
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		modifiedProps.add("WithNkMax");
		modifiedProps.add("NkMax");
		modifiedProps.add("CompOrder");
		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		// Order here must match getModifiedProps after the super entries: WithNkMax, NkMax,
		// CompOrder.
		oldValuesList.add(oldWithNkMax);
		oldValuesList.add(oldNkMax);
		oldValuesList.add(oldCompOrder);

		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		// Same order as getModifiedProps and getOldValues, so each new value lines up with its
		// property name.
		newValuesList.add(newWithNkMax);
		newValuesList.add(newNkMax);
		newValuesList.add(newCompOrder);

		return newValuesList.toArray();
	}
}

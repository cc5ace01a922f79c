/*
 * Edits a single constant by supplying a QModelTableCst as the table model to the inherited
 * one-log editor, and reports the local-data help identifier.
 */
package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.TableLog.ModelTableLog;

import Petri12.Tables.QModelTableCst;

import javax.swing.JFrame;

public class QBoxEditOneCst extends BoxEditOneLog {

	public QBoxEditOneCst(JFrame parent, Appl appl) {
		super(parent, appl);
	}

	/** Fonction creant le model de table EDIT */
	protected ModelTableLog createModelTableLog() { return new QModelTableCst(_appl); }


	@Override
	public String getJavaHelpID() {
				return  "Reseau.Saisie.VarLocales";
	}
}

/*
 * Specializes BoxEditOneLog by supplying a QModelTableVar built from the application as its table
 * model, plus a fixed help identifier.
 */
package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.TableLog.ModelTableLog;

import Petri12.Tables.QModelTableVar;

import javax.swing.JFrame;

public class QBoxEditOneVar extends BoxEditOneLog {
    public QBoxEditOneVar(JFrame parent, Appl appl) {
        super(parent, appl);
    }

    protected ModelTableLog createModelTableLog() {
        return new QModelTableVar(_appl);
    }

    public String getJavaHelpID() {
		return "Reseau.Saisie.VarLocales";
    }
}

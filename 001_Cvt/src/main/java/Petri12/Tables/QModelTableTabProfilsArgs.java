/*
 * Adapts a logical table of profile tabs to the argument view. It builds profile define commands,
 * gives every column a tooltip renderer and a profile cell editor (flag false), and allows editing
 * several rows at once only when their Type properties agree.
 */
package Petri12.Tables;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTableTabProfilsArgs extends PModelTableArgsDelegate {

    public QModelTableTabProfilsArgs (ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public boolean isMultipleEditAllowed (int col, List<Integer> selectedRows) {
        // The first row's Type becomes the reference and is compared by identity. An empty
        // selection returns true; Types A, A, B returns false at the third row.
        ProfilsType reftype = null;
        for (Integer r : selectedRows) {
            QLogTabProfils tab = (QLogTabProfils) getLogical(r);
            ProfilsType type = (ProfilsType) tab.getProperty("Type");
            if (reftype == null) {
                reftype = type;
            } else if (reftype != type) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected QCmdTabProfilsDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
        // The cast assumes every tab reaching this model is a QLogTabProfils; any other tab type
        // throws ClassCastException.
        return new QCmdTabProfilsDefine(doc, (QLogTabProfils)tab, defines);
    }
    @Override
    public TableCellRenderer getColumnCellRenderer (int column) {
        return new TabProfilsSimulationValueToolTipRenderer();
    }
    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        return new QLogTabCellEditorProfil(this, false);
    }
}

/*
 * Adapts a logical table of profile tabs to the table view. It differs from the argument model by
 * passing true to the profile cell editor. It puts its multi-row edit rule in a static method that
 * takes any TableModelWithLogical.
 */
package Petri12.Tables;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithLogical;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdTabAbstractDefine;
import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTableTabProfilsTable extends PModelTableDelegate {

    public QModelTableTabProfilsTable (ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    protected QCmdTabAbstractDefine getCmdTabDefine (Document doc, PLogTab tab, List<FormatLogicals> defines) {
        return new QCmdTabProfilsDefine(doc, (QLogTabProfils)tab, defines);
    }
    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // The argument model passes false here, so the two views share one editor class with
        // different settings.
        return new QLogTabCellEditorProfil(this, true);
    }
    @Override
    public TableCellRenderer getColumnCellRenderer (int column) {
        return new TabProfilsSimulationValueToolTipRenderer();
    }

    @Override
    public boolean isMultipleEditAllowed (int col, List<Integer> selectedRows) {
        return isMultipleEditAllowed (this, selectedRows);
    }

    /**
     * The same rule as the argument model, but static and taking the model explicitly. A null Type
     * on the first rows leaves the reference unset, so the first non-null Type becomes the
     * reference. With Types null, A, A the result is true; with A, null the result is false.
     */
    static public boolean isMultipleEditAllowed (TableModelWithLogical model, List<Integer> selectedRows) {
        ProfilsType reftype = null;
        for (Integer r : selectedRows) {
            // Each selected row must hold a QLogTabProfils whose Type property is a ProfilsType,
            // or the casts throw.
            QLogTabProfils tab = (QLogTabProfils) model.getLogical(r);
            ProfilsType type = (ProfilsType) tab.getProperty("Type");
            if (reftype == null) {
                reftype = type;
            } else if (reftype != type) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Tooltip renderer for profile tables. It always builds the base with forSimul set to true. It
 * replaces the base display model with a QTabProfilsTableModel initialised from the table's
 * ProfilsType, so the tooltip and export paths of the base class use profile models.
 */
package Petri12.Tables;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableModelWithLogical;

import Petri12.Box.QTabProfilsTableModel;
import Petri12.Box.QTabTableModel;
import Petri12.Doc.ProfilsType;

import Util.Bean.CvtLong;

import java.util.List;
import java.util.Map;

/**
 * Tabular simulation value tooltip renderer.
 */
public class TabProfilsSimulationValueToolTipRenderer extends TabSimulationValueToolTipRenderer {
    public TabProfilsSimulationValueToolTipRenderer() {
        super(true);
    }

    /**
     * Overridable factory, so a subclass can supply another profile model without rewriting
     * createDisplayModel.
     */
    protected QTabProfilsTableModel createModel() {
        return new QTabProfilsTableModel();
    }

    @Override
    public QTabTableModel createDisplayModel(final TableModelWithLogical model, final Logical tab, final Object value,
            final boolean addRowIdx, final int limit) {
        // The profile type is read from the logical's "Type" property as an enum.
        final ProfilsType type = tab.getEnumProperty("Type", ProfilsType.class);
        List<FormatLogicals> args;
        List<FormatLogicals> cols;
        int colCount;
        // For a list value, column names and count come from the logical; otherwise the value is
        // cast to a map read under "Args", "colnames" and "colcount".
        if (value instanceof List) {
            args = (List<FormatLogicals>) value;
            cols = tab.getLstProperty("colnames");
            colCount = tab.getLongProperty("colcount").intValue();
        } else {
            final Map<String, Object> map = (Map<String, Object>) value;
            args = (List<FormatLogicals>) map.get("Args");
            cols = (List<FormatLogicals>) map.get("colnames");
            colCount = ((CvtLong) map.get("colcount")).Int();
        }
        final QTabProfilsTableModel modelProf = createModel();
        // addRowIdx is not passed to the model; it gets the type, column count, cells, column
        // names, limit and a fixed true.
        modelProf.init(type, colCount, args, cols, limit, true);
        return modelProf;
    }
}

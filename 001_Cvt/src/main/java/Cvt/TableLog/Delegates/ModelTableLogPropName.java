/*
 * Exposes one table column showing each logical's "Name" property as text and turns an edit of
 * that cell into the command built by ModelTableLogUtils.getNodeNameModificationCommand. Index 0
 * is the only column it handles. Any other index falls back to an empty name, the Object class, a
 * width of -1, an empty value and a null command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Colonne Nom des classes GRIF Table Model.
 */
public class ModelTableLogPropName extends ModelTableLogDelegate {

    public static final int IDX_NAME = 0;

    /**
     * Constructeur.
     *
     * @param baseTableModel Delegateur portant le table model de base.
     */
    public ModelTableLogPropName(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }


    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getColumnIdxForProp(String prop) {

        // Only the exact, case-sensitive key "Name" maps to column 0. Any other key gives -1,
        // including null, because the literal is the receiver of equals.
        if ("Name".equals(prop))
            return 0;
        else
            return -1;

    }

    /**
     * Retourne le nom de la colonne.
     *
     * @param column Index de la colonne.
     */
    @Override
    public String getColumnName(int column) {

        switch (column) {

            case IDX_NAME:
                // The header text is looked up by resource key, so it follows the application's
                // resource bundle.
                return ResCvt.getString("GLOBAL_NAME");

            default:
                return "";

        }


    }

    @Override
    public Class getColumnClass(int column) {

        switch (column) {

            case IDX_NAME:
                return String.class;

            default:
                return Object.class;

        }

    }

    /**
     * Retourne le nombre de pixel de la colonne.
     */
    @Override
    public int getColPreferedSize(int col) {

        switch (col) {

            case IDX_NAME:
                // The preferred width is 40 pixels; any other index returns -1.
                return 40;

            default:
                return -1;

        }

    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        // The row index is resolved to a logical through the base model, and that logical is used
        // without a null check.
        Logical log = getLogical(rowIndex);

        switch (columnIndex) {

            case IDX_NAME:
                return log.getProperty("Name");

            default:
                return "";
        }

    }

    @Override
    public boolean isCellEditable(int r, int c) {

        // Every cell is reported editable, whatever the row.
        return true;

    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        // A name edit is never applied to several selected rows at once.
        return false;
    }

///////////////////////////////////////////////////////////////////////////////
// Table Model Setter datas
///////////////////////////////////////////////////////////////////////////////

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {

        // The caller must pass a non-null logical; this is checked only when assertions are
        // enabled.
        assert log != null;

        switch (c) {

            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(item, log);

            default:
                // Null tells the caller that an unknown column has no command.
                return null;

        }

    }

}

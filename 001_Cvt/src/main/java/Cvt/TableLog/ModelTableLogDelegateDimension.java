/*
 * Shows a logical's "Dimension" property as a single table column. getValueAt reads the property,
 * and a combo box listing every CvtDimension value edits it. getModificationCommand writes the new
 * value back through a CmdLogChgDataProperty on the application's document. Whether a cell is
 * editable depends on what kind of logical the row holds.
 */
package Cvt.TableLog;

import Bool.Doc.BoolLogCst;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Util.Exception.GrifException;
import Util.Math.CvtDimension;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Delegue charge d'afficher la propriete "Dimension" d'un logical.
 */
public class ModelTableLogDelegateDimension extends ModelTableLogDelegate {

    /**
     * Index of the only column; getColumnIdxForProp maps the "Dimension" property to it.
     */
    public static final int IDX_DIM = 0;

    /**
     * Construit un nouveau delegue pour le modele de table specifie.
     *
     * @param baseTableModel le modele de table a construire.
     */
    public ModelTableLogDelegateDimension(
            ModelTableLogAbstract baseTableModel) {
	super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
	return 1;
    }

    @Override
    public String getColumnName(int column) {
	switch (column) {
	    case IDX_DIM:
		return ResCvt.getString("DLG_DIM_DIMENSION");
	    default:
		return super.getColumnName(column);
	}
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
	switch (columnIndex) {
	    case IDX_DIM:
		return CvtDimension.class;
	    default:
		return Object.class;
	}
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
	assert _dataManager != null;
	switch (columnIndex) {
	    case IDX_DIM:
		return getLogical(rowIndex).getProperty("Dimension");
	    default:
		return null;
	}
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	Logical log = getLogical(rowIndex);
	// The plugin check comes first, so a logical that is both WithPluginDefine and BoolLogCst is
	// judged only by its plugin lock.
	if (log instanceof WithPluginDefine) {
	    return !((WithPluginDefine) log).isLockedByPlugin("Dimension");
	} else if (log instanceof BoolLogCst) {
	    // A constant logical cannot be edited while its "UncertActivate" flag is set; any other
	    // logical stays editable.
	    return !log.getBoolProperty("UncertActivate");
	} else {
	    return true;
	}
    }

    @Override
    public CmdLogModifier getModificationCommand(final Object item,
	    final Logical log, final int columnIndex) throws GrifException {
	assert _dataManager != null;
	// The command targets _appl.getDocument(), not the data manager's document, and the item must
	// be a CvtDimension or null for the cast to succeed.
	final Document doc = _appl.getDocument();
	switch (columnIndex) {
	    case IDX_DIM: {
		CvtDimension dim = (CvtDimension) item;
		return new CmdLogChgDataProperty(
			doc, log,
			"Dimension",
			dim);
	    }
	    default:
		return null;
	}
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
	if (column == IDX_DIM) {
	    // A new combo and editor are built on each call, since nothing caches them.
	    JComboBoxForEnum dimCombo =
		    new JComboBoxForEnum(CvtDimension.values());
	    DefaultCellEditor dimCellEditor = new DefaultCellEditor(dimCombo);
	    // With a click count of two, a single click only selects the cell, and a double click
	    // opens the combo.
	    dimCellEditor.setClickCountToStart(2);
	    return dimCellEditor;
	} else {
	    return super.getColumnCellEditor(column);
	}
    }

    @Override
    public int[] getDefaultCols() {
	return new int[] {};
    }

    @Override
    public int getColPreferedSize(final int col) {
	switch (col) {
	    case IDX_DIM:
		return 40;
	    default:
		return super.getColPreferedSize(col);
	}
    }

    @Override
    public int getColumnIdxForProp(String prop) {
	// The comparison is by reference, so only the same String instance as the literal returns
	// IDX_DIM; an equal string built at run time gets -1.
	return "Dimension" == prop
		? IDX_DIM
		: -1;
    }
}

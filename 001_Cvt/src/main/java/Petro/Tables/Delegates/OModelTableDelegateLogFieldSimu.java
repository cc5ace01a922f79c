/*
 * Shows one read-only text column holding a single simulation field for each row, taken from the
 * simulator of the row's document. For each row, getSimulation goes from the logical to its
 * document's PetroManager and then to its simulator, getSimData asks that simulator for the
 * field's data, and getValueAt turns the result into text, with "-" standing for no value. The
 * number formatter is taken from the document options whenever a data manager is set, so
 * setDataManager must run before numeric values are displayed. Editing is closed on every path: no
 * command is produced, no cell is editable, and setValueAt throws.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Doc.PetroManager;
import Petro.Simul.Data.SimData;
import Petro.Simul.OSimulator;
import Petro.Util.OSimulField;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Modele de le table de proprietes de simulation du {@link Petro.Doc.OComponentWithAttributs}.
 */
public class OModelTableDelegateLogFieldSimu extends ModelTableLogDelegate {
    /**
     * The field shown in the column; it names the column, selects the simulation data requested
     * from the simulator, and picks the value read from that data.
     */
    private final OSimulField.SimulField _simulField;

    /**
     * Defaults to false, so the column is left out of the default columns until setToDisplay(true)
     * is called.
     */
    private boolean _toDisplayDefault;

    /**
     * Formateur des valeurs numériques du document.
     */
    private DigitsFormater _formatter;

    /**
     * Constructeur
     *
     * @param baseTableModel le modele de base pour la table {@link ModelTableLogAbstract}
     * @param simulField     le champ de propriétés de simulation à afficher.
     */
    public OModelTableDelegateLogFieldSimu(ModelTableLogAbstract baseTableModel,
                                           OSimulField.SimulField simulField) {
        super(baseTableModel);
        _simulField = simulField;
    }

    @Override
    public void setDataManager(DataManager mng) {
        super.setDataManager(mng);
        // Clearing the data manager also drops the formatter.
        if (mng != null)
            _formatter = mng.getDoc().getDocOptions().getFormater();
        else
            _formatter = null;
    }

    /**
     * Definie si la colonne est par defaut visible dans les tables.
     *
     * @param toDisplay à {@code Vrai} pour visible {@code false} pour invisible.
     * @return le modele, pour simplifier la creation.
     */
    public OModelTableDelegateLogFieldSimu setToDisplay(boolean toDisplay) {
        _toDisplayDefault = toDisplay;
        return this;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws
                                                                                       GrifException,
                                                                                       GrifRuntimeException {
        // no modification allowed, so no command
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        // A null field gives a null column header.
        return _simulField != null ? _simulField.nameField() : null;
    }

    protected OSimulator getSimulation(int rowIndex) {
        Logical log = getLogical(rowIndex);
        // A missing logical or document yields a null simulator instead of an exception; the
        // document's logical manager must be a PetroManager.
        PetroManager mng = log != null && log.getDoc() != null ? (PetroManager) log.getDoc()
                .getLogicalManager() : null;
        OSimulator sim = mng != null ? mng.getSimulator() : null;
        return sim;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Every call throws, whatever the value; callers must rely on isCellEditable, which always
        // returns false.
        throw new IllegalAccessError("Not allowed to modify Simulation table.");
    }

    @Override
    public int[] getDefaultCols() {
        // The only column index is 0, so the default set is either {0} or empty.
        if (_toDisplayDefault)
            return new int[]{0};
        return new int[]{};
    }

    public SimData getSimData(int rowIndex) {
        OSimulator sim = getSimulation(rowIndex);
        Logical log = getLogical(rowIndex);
        // The field is dereferenced only when a simulator exists; a null simulator gives null
        // data.
        return sim != null ? sim.getSimData(log, _simulField.getSimulData()) : null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        SimData data = getSimData(rowIndex);
        // No simulator, or no data for this row, is shown as "-".
        if (data == null)
            return "-";
        // The value is read only when the field is present in the data. A Double goes through the
        // document formatter, and anything else goes through String.valueOf, so a null value shows
        // as "null".
        if (_simulField.with(data)) {
            Object obj = _simulField.get(data);
            if (obj instanceof Double) {
                return _formatter.format(obj);
            } else {
                return String.valueOf(obj);
            }
        } else if (_simulField == OSimulField.SimulField.COND_TO_START
                || _simulField == OSimulField.SimulField.COND_UTILITIES_K)
            return "true";
        else
            return "-";
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // A new renderer is built on each call. It forces black text, centres the "-" placeholder
        // and left-aligns everything else, so "12.5" sits left and "-" sits centred.
        return new CvtTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                                                           boolean selected, boolean focused, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focused, row, column);
                setForeground(Color.BLACK);
                if (String.valueOf(value).equals("-"))
                    setHorizontalAlignment(SwingConstants.CENTER);
                else
                    setHorizontalAlignment(SwingConstants.LEFT);
                return this;
            }
        };
    }
}

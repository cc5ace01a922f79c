/*
 * Supplies four columns for a logical table: the time algorithm, the number of points, the point
 * list and a chart button. Values are computed lazily: getValueAt calls compute, which runs the
 * stored algorithm (V0_ALL by default) only when the row has no stored point list. setMissionTime
 * clears that list on all rows to force recomputation. Editing the algorithm cell goes through
 * getModificationCommand, which computes the points at once and returns a single command setting
 * both properties. Debug mode, read once from the application options, offers every algorithm and
 * makes the algorithm cell editable regardless of compatibility.
 */
package Bool.Computation.Ihm.Times;

import Bool.Doc.FailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.CvtListTableModel;
import Util.Swing.Table.Editor.ButtonEditor;
import Util.Swing.Table.Renderer.ButtonRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Xml.HtmlTableUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ModelTableLawTimeDelegate extends ModelTableLogDelegate {
    /**
     * Column indices local to the delegate; the owning table subtracts its own offset before
     * calling.
     */
    private static final int ALGO = 0;
    private static final int NB_POINTS = 1;
    private static final int POINTS = 2;
    private static final int BTN_CHART = 3;
    private double missionTime;
    /**
     * Read once when the delegate is built, so later changes to the option do not affect this
     * instance.
     */
    private final boolean debugMode = _appl.getApplOptions().isProperty("Options", "DebugMode");

    public ModelTableLawTimeDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    /**
     * @param missionTime : new value of missionTime
     */
    public void setMissionTime(double missionTime) {
        this.missionTime = missionTime;
        // With the list set to null, compute finds no points and recalculates on the next read;
        // the algorithm property is kept, so each row is redone with its own algorithm at the new
        // mission time.
        for (int i = 0; i < getRowCount(); i++) {
            getLogical(i).setProperty(FMTimeAlgo.PROP_TIME_POINTS, null);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
        if (c == ALGO) {
            FMTimeAlgo algo = (FMTimeAlgo) item;
            // Compatibility is checked against the current mission time, and an exception aborts
            // the edit instead of returning a command. The points are computed here, so the
            // command stores a fixed list, not something evaluated later.
            if (!algo.getAlgo().isCompatible(log, this.missionTime)) {
                throw new GrifException("Incompatible law");
            }
            TreeSet<Double> times = algo.getAlgo().computeTimes(log, this.missionTime);
            CmdModifierArray cc = new CmdModifierArray(getDoc());
            cc.add(new CmdLogChgDataProperty(getDoc(), log, FMTimeAlgo.PROP_TIME_ALGO, item));
            cc.add(new CmdLogChgDataProperty(getDoc(), log, FMTimeAlgo.PROP_TIME_POINTS, new ArrayList<>(times)));
            return cc;
        }
        // Only the algorithm column yields a command; the other columns have none.
        return null;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Outside debug mode the cell is editable only when FMTimeAlgoTPS accepts the row. That
        // requires a TPS or exponential law with lambda at most 0.1, and not a lambda below 1e-8
        // together with a mission time above 30 years.
        if (columnIndex == 0) {
            if (debugMode) {
                return true;
            }
            Logical log = getLogical(rowIndex);
            return FMTimeAlgo.V1.getAlgo().isCompatible(log, missionTime);
        }
        // The button column must be editable so that the ButtonEditor receives the click.
        return columnIndex == BTN_CHART;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case ALGO:
            return "Algorithm";
        case NB_POINTS:
            return "# Pts";
        case POINTS:
            return "Points";
        case BTN_CHART:
            return "Display chart";
        default:
            return super.getColumnName(column);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert _dataManager != null;
        Logical log = getLogical(rowIndex);

        assert log != null;

        // compute runs before every cell read; only the first read after a reset actually
        // computes, and later reads find the stored list.
        compute(missionTime, log);
        switch (columnIndex) {
            case ALGO:
                // Falls back to V0_ALL, the same default that compute uses, so the displayed
                // algorithm matches the one that produced the points.
                return log.getOrDefault(FMTimeAlgo.PROP_TIME_ALGO, FMTimeAlgo.V0_ALL);
            case NB_POINTS:
                // If nothing was stored because the row is not a failure mode or the algorithm was
                // incompatible, the count is 0 and the list is empty.
                return log.getOrDefault(FMTimeAlgo.PROP_TIME_POINTS, new ArrayList<>()).size();
            case POINTS:
                return log.getOrDefault(FMTimeAlgo.PROP_TIME_POINTS, new ArrayList<>());
            case BTN_CHART:
                // A new action is built on each read; clicking it opens a modal dialog, 1024 by
                // 600, plotting this row's law. The cast assumes the row is a FailureMode.
                return new GrifAbstractAction("GLOBAL_DOTS") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        PlotLawPanel panel = new PlotLawPanel((FailureMode) log);
                        DefaultBoxDialogEx box = new DefaultBoxDialogEx(null, panel);
                        box.setPreferredSize(new Dimension(1024, 600));
                        box.DoModal();
                    }
                };
            default:
                return null;
        }
    }

    /**
     * @param missionTime : temps de mission a calculer
     * @param log         : la logique a calculer
     */
    public void compute(double missionTime, Logical log) {
        // getLstProperty returns null only when nothing is stored, so an empty list stored earlier
        // is not recomputed.
        List<Double> times = log.getLstProperty(FMTimeAlgo.PROP_TIME_POINTS, Double.class);
        if (times == null) {
            log.getOrDefault(FMTimeAlgo.PROP_TIME_ALGO, FMTimeAlgo.V0_ALL).computeTimes(log, missionTime);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case ALGO:
                return FMTimeAlgo.class;
            case NB_POINTS:
                return Integer.class;
            case POINTS:
                return List.class;
            case BTN_CHART:
                return GrifAbstractAction.class;
        }
        return super.getColumnClass(columnIndex);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        if (column == 2) {
            return new CvtTableCellRendererDisableable() {

                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    // At most the first 25 points are shown: a 40-point list shows indices 0 to
                    // 24, while a list of 10 is shown whole.
                    List<Double> lst = (List<Double>) value;
                    int n = 25;
                    List<Double> filter = lst.size() < n ? lst : lst.subList(0, n);
                    return filter.stream().map(String::valueOf).collect(Collectors.joining(", "));
                }

                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                    // The tooltip shows the same 25-point cut, laid out as an HTML table built
                    // from a one-column list model.
                    List<Double> lst = (List<Double>) value;
                    int n = 25;
                    List<Double> filter = lst.size() < n ? lst : lst.subList(0, n);
                    TableModel tablemodel = new CvtListTableModel(filter, true, null, null);
                    return HtmlTableUtilities.toHtmlTable(tablemodel, true);
                }
            };
        } else if (column == 3) {
            return new ButtonRenderer();
        }
        return super.getColumnCellRenderer(column);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        if (i == 0) {
            // In debug mode the combo lists every constant; otherwise it offers only V0_ALL and
            // V1.
            return ModelTableLogUtils.createEnumCombo(debugMode ? FMTimeAlgo.getAdvancedValues() : FMTimeAlgo.getProdValues());
        } else if (i == 3) {
            return new ButtonEditor();
        }
        return super.getColumnCellEditor(i);
    }

    @Override
    public int getColPreferedSize(int col) {
        // Preferred widths in pixels; the point list gets the most room because its text can hold
        // up to 25 values.
        switch (col) {
            case ALGO:
                return 200;
            case NB_POINTS:
                return 30;
            case POINTS:
                return 500;
            case BTN_CHART:
                return 30;
        }
        return super.getColPreferedSize(col);
    }
}

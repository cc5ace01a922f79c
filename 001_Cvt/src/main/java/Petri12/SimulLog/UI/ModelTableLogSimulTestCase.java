/*
 * Table model for the list of simulation test cases: the standard log columns without a page
 * column, followed by three read-only columns that summarise each test case's run history. The
 * history delegate reads the log's "history" list and shows the user, date and status of its last
 * entry, with placeholders when the list is empty. Three renderers draw those columns. All three
 * inherit a tooltip listing every history entry, newest first. The status renderer draws an icon
 * as high as the row and exports either the status description or the icon color.
 */
package Petri12.SimulLog.UI;

import Computation.ComputeDriver;
import Computation.Ihm.ComputeManagerTable;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.StatusIcon;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri12.SimulLog.LogSimulTestCase;
import Petri12.SimulLog.SimulTestHistory;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogSimulTestCase extends ModelTableLogWithDelegates {

    public ModelTableLogSimulTestCase(Appl appl) {
        super(appl, 32);
    }

    @Override
    protected void addDelegates() {
        // Delegate order sets column order: the basic columns come first and the history columns
        // follow them.
        this.addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
        this.addDelegate(new ModelTableLogDelegateHisto(this));
    }

    private class ModelTableLogDelegateHisto extends ModelTableLogDelegate {

        public ModelTableLogDelegateHisto(ModelTableLogAbstract baseTableModel) {
            super(baseTableModel);
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * Indices are local to this delegate (0 user, 1 date, 2 status); any other property gives
         * -1.
         */
        public int getColumnIdxForProp(String prop) {
            if ("user".equals(prop)) {
                return 0;
            } else if ("date".equals(prop)) {
                return 1;
            } else if ("status".equals(prop)) {
                return 2;
            } else {
                return -1;
            }
        }

        public Class getColumnClass(int column) {
            switch (column) {
                case 0: {
                    return String.class;
                }
                case 1: {
                    return Date.class;
                }
                case 2: {
                    return ComputeDriver.ActionStatus.class;
                }
                default: {
                    return String.class;
                }
            }
        }

        /**
         * Every history cell is read-only, which matches getModificationCommand returning null.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0: {
                    return ResCvt.getString("GLOBAL_USER");
                }
                case 1: {
                    return ResCvt.getString("GLOBAL_DATE");
                }
                case 2: {
                    return ResCvt.getString("DLG_COMPUTE_COL_STATUS");
                }
                default: {
                    return super.getColumnName(column);
                }
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            assert (_dataManager != null);
            LogSimulTestCase log = (LogSimulTestCase) getLogical(rowIndex);
            // Only the last history entry is shown. For an empty list, user is the empty string,
            // date is null (drawn as a dash by DateRender) and status is ActionStatus.UNKNOWN, so
            // the status renderer still receives an ActionStatus.
            List<SimulTestHistory> lst = log.getLstProperty("history", SimulTestHistory.class);

            SimulTestHistory last = lst.isEmpty() ? null : lst.get(lst.size() - 1);

            switch (columnIndex) {
                case 0: {
                    return last == null ? "" : last.getProperty("user");
                }
                case 1: {
                    // The stored long is wrapped in java.util.Date, which reads it as milliseconds
                    // since the epoch, matching the Date column class.
                    return last == null ? null : new Date(last.getLongProperty("date").longValue());
                }
                case 2: {
                    return last == null ? ComputeDriver.ActionStatus.UNKNOWN : last.getProperty("status");
                }
                default: {
                    return null;
                }
            }
        }

        public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
            return null;
        }

        /**
         * Each call returns a new renderer instance.
         */
        public TableCellRenderer getColumnCellRenderer(int column) {
            switch (column) {
                case 0: {
                    return new HistoRender();
                }
                case 1: {
                    return new DateRender();
                }
                case 2: {
                    return new StatusIconRender();
                }
                default: {
                    return super.getColumnCellRenderer(column);
                }
            }
        }

    }

    /**
     * Renderer for the user column and base class of the other two, supplying the history tooltip
     * and the shared date format.
     */
    private class HistoRender extends CvtTableCellRenderer {

        protected DateFormat _format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public HistoRender() {
        }

        protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
            // The view row is converted to a model row so the tooltip matches the right log when
            // the table is sorted or filtered.
            int row = table.convertRowIndexToModel(tableRow);
            LogSimulTestCase log = (LogSimulTestCase) ModelTableLogSimulTestCase.this.getLogical(row);
            if (log == null) {
                return "";
            }

            List<SimulTestHistory> lst = log.getLstProperty("history", SimulTestHistory.class);
            if (lst.isEmpty()) {
                return ResCvt.getString("DLG_COMPUTE_NOT_RUN_YET");
            } else {
                StringBuilder sb = new StringBuilder();
                // Walks the list backwards so the newest entry comes first. With two entries the
                // text is entry 1, a newline, then entry 0, with no trailing newline. Each line
                // holds the user, a space, the formatted date, " : " and the status description.
                for (int i = lst.size() - 1; i >= 0; i--) {
                    SimulTestHistory h = lst.get(i);
                    sb.append(h.getUser());
                    sb.append(" ");
                    sb.append(_format.format(h.getDate()));
                    sb.append(" : ");
                    sb.append(h.getStatus().getDesc());
                    if (i > 0) {
                        sb.append("\n");
                    }
                }
                return sb.toString();
            }
        }

    }

    /**
     * Inherits HistoRender's tooltip and date format; a null date, meaning no history yet, is
     * drawn as a centered dash.
     */
    private class DateRender extends HistoRender {

        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value == null) {
                return "<html><p align='center'>-</p></html>";
            }

            return _format.format(value);
        }
    }

    private class StatusIconRender extends HistoRender {

        /**
         * No text: the status is shown only as an icon.
         */
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return null;
        }

        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
            assert (value instanceof ComputeDriver.ActionStatus);
            ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
            JLabel lbl = (JLabel) comp;
            lbl.setText(null);

            // The icon is sized to a square with the row's height; when no icon exists for the
            // status, the cell stays blank.
            StatusIcon icon = ComputeManagerTable.getIcon(status);
            if (icon != null) {
                icon.setIconWidth(table.getRowHeight(row));
                icon.setIconHeight(table.getRowHeight(row));
                lbl.setIcon(icon);
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
            }
        }

        public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
            ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
            return status.getDesc();
        }

        public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
            ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
            return status.getDesc();
        }

        /**
         * PDF export returns the icon's color rather than text, unlike the text and spreadsheet
         * exports, which use the status description.
         */
        public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
            ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
            StatusIcon icon = ComputeManagerTable.getIcon(status);
            return icon.getColor();
        }

    }

}

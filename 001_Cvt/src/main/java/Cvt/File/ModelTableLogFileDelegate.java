/*
 * Describes the five table columns shown for file logicals: source path, type, size, last-modified
 * time and status. getValueAt reads each row's LogFile properties. getColumnClass and
 * getColumnCellRenderer then turn those raw values into display text: a formatted size, a short
 * locale date, or a localized status label with tooltip. Only the type column can be edited,
 * through an enum combo editor whose chosen value becomes a CmdLogChgDataProperty command. Most
 * lookups for a column index not handled here fall back to the parent delegate.
 */
package Cvt.File;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.File.Utils.FilePathCellRender;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.File.FileUtility;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogFileDelegate extends ModelTableLogDelegate {

    // index column
    private static final int IDX_PATH = 0;
    private static final int IDX_TYPE = 1;
    private static final int IDX_SIZE = 2;
    private static final int IDX_DATE_LASTMOD = 3;
    private static final int IDX_STATUS = 4;

    public ModelTableLogFileDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColPreferedSize(int col) {

        // The path column gets a width of 200, against 25 to 30 for the other columns; any other
        // index takes the parent's width.
        switch (col) {
        case IDX_PATH:
            return 200;
        case IDX_TYPE:
            return 30;
        case IDX_SIZE:
            return 25;
        case IDX_DATE_LASTMOD:
            return 30;
        case IDX_STATUS:
            return 30;
        default:
            break;

        }

        return super.getColPreferedSize(col);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the type column is editable, which matches getColumnCellEditor and
        // getModificationCommand, since both handle IDX_TYPE alone.
        return (columnIndex == IDX_TYPE);

    }

    @Override
    public int getColumnCount() {
        // This must equal the number of IDX_ constants (0 to 4); getValueAt returns null for any
        // index beyond them.
        return 5;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case IDX_PATH:
            return ResCvt.getString("DLG_FILE_PATH");
        case IDX_TYPE:
            return ResCvt.getString("DLG_FILE_TYPE");
        case IDX_SIZE:
            return ResCvt.getString("DLG_FILE_SIZE");
        case IDX_DATE_LASTMOD:
            return ResCvt.getString("DLG_FILE_LASTMOD");
        case IDX_STATUS:
            return ResCvt.getString("DLG_FILE_STATUS");
        default:
            break;
        }
        return super.getColumnName(column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        assert _dataManager != null;

        // Each row is cast to LogFile, so the model must hold only LogFile logicals; any other
        // logical type raises ClassCastException here.
        LogFile log = (LogFile) getLogical(rowIndex);
        assert log != null;
        switch (columnIndex) {
        case IDX_PATH:
            return log.getProperty("SrcPath").toString();
        case IDX_TYPE:
            return log.getProperty("Type");
        case IDX_SIZE:
            // Size is returned as a raw long, matching the Long column class; the size renderer
            // turns it into text.
            return log.getLongProperty("Size");
        case IDX_DATE_LASTMOD:
            // The value is used as epoch milliseconds, because the date renderer wraps it in new
            // Date(long).
            return log.getLongProperty("DateLastMod");
        case IDX_STATUS:
            // Status is not a stored property; it is computed from the file's current state each
            // time the cell is read.
            return getStatus(log);
        default:
            break;
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case IDX_PATH:
            return String.class;
        case IDX_TYPE:
            return LogFileType.class;
        case IDX_SIZE:
            return Long.class;
        case IDX_DATE_LASTMOD:
            return Long.class;
        case IDX_STATUS:
            return Integer.class;

        default:
            break;
        }
        return super.getColumnClass(columnIndex);
    }

    @Override
    public int getColumnIdxForProp(final String prop) {
        // Maps a changed property name to its column. Status has no property, so it is not listed
        // and goes to the parent. A null prop throws NullPointerException, because this is a
        // switch on a String.
        switch (prop) {
        case "SrcPath":
            return IDX_PATH;
        case "Type":
            return IDX_TYPE;
        case "Size":
            return IDX_SIZE;
        case "DateLastMod":
            return IDX_DATE_LASTMOD;
        default:
            break;
        }
        return super.getColumnIdxForProp(prop);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(final int column) {
        if (column == IDX_PATH) {
            return new FilePathCellRender();
        }

        if (column == IDX_TYPE) {
            return new CvtTableCellRendererDisableable() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                        int tableColumn) {
                    // The value is cast to LogFileType and described with getDesc, so a null type
                    // fails here.
                    LogFileType t = (LogFileType) value;
                    return t.getDesc();
                }
            };

        }
        if (column == IDX_SIZE) {
            return new CvtTableCellRendererDisableable() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                        int tableColumn) {
                    return FileUtility.formatMemory((Long) value);
                }

            };

        }
        if (column == IDX_DATE_LASTMOD) {
            return new CvtTableCellRendererDisableable() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                        int tableColumn) {
                    // SHORT date style with the application's locale shows only the day, not the
                    // time of modification.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Appl.getAppl().getLocale());
                    return df.format(new Date((Long) value));
                }

                // All three export overrides reuse getText, so exported cells carry the same
                // formatted date shown on screen.
                @Override
                public Object getTextExportXls(JTable t, Object v, int tr, int tc) {
                    return getText(t, v, true, true, tr, tc);
                }

                @Override
                public Object getTextExportPdf(JTable t, Object v, int tr, int tc) {
                    return getText(t, v, true, true, tr, tc);
                }

                @Override
                public String getTextExportTxt(JTable t, Object v, int tr, int tc) {
                    return getText(t, v, true, true, tr, tc);
                }

            };

        }
        if (column == IDX_STATUS) {
            return new CvtTableCellRendererDisableable() {
                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                        int tableColumn) {
                    // The codes follow getStatus: 0 is up to date, 1 is not found and 2 is
                    // obsolete; any other value gives empty text.
                    int status = (int) value;
                    switch (status) {
                    case 0:
                        return ResCvt.getString("DLG_FILE_STATUS_UPTODATE");
                    case 1:
                        return ResCvt.getString("DLG_FILE_STATUS_NOTFOUND");
                    case 2:
                        return ResCvt.getString("DLG_FILE_STATUS_OBSOLETE");
                    default:
                        return "";
                    }
                }

                @Override
                protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus,
                        int tableRow, int tableColumn) {
                    // Uses the same code mapping as getText but with the tooltip resource keys, so
                    // the label and its tooltip always agree.
                    int status = (int) value;
                    switch (status) {
                    case 0:
                        return ResCvt.getString("DLG_FILE_STATUS_UPTODATE_TOOLTIP");
                    case 1:
                        return ResCvt.getString("DLG_FILE_STATUS_NOTFOUND_TOOLTIP");
                    case 2:
                        return ResCvt.getString("DLG_FILE_STATUS_OBSOLETE_TOOLTIP");
                    default:
                        return "";
                    }
                }

            };

        }

        return super.getColumnCellRenderer(column);
    }

    /** 0 : up to date, 1 : not found, 2 : obsolete */
    public int getStatus(LogFile log) {
        // A missing source file is tested first, so a log whose file is null reports 1 even when
        // it is also obsolete. For example, null file plus obsolete gives 1, an existing obsolete
        // file gives 2, and otherwise the result is 0.
        final File f = log.getSrcFile();
        if (f == null) {
            return 1;
        }
        if (log.isObsolete()) {
            return 2;
        }
        return 0;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        if (i == IDX_TYPE) {
            // The combo lists every LogFileType constant as a choice.
            return ModelTableLogUtils.createEnumCombo(LogFileType.values());
        }
        return super.getColumnCellEditor(i);
    }

    @Override
    public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
            throws GrifException, GrifRuntimeException {
        switch (c) {
        case IDX_TYPE:
            // The edited value becomes a command that sets the Type property of the log in this
            // delegate's document. Every other column returns null, meaning the edit produces no
            // command.
            return new CmdLogChgDataProperty(getDoc(), log, "Type", item);
        default:
            break;
        }
        return null;
    }

}

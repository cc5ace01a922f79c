/*
 * Defines a table column that edits a logical's "PetriFile" property as a format-logicals value. A
 * PetriFileTableCellEditor does the editing, and the typed text is trimmed before use. When the
 * text is a document file URI whose file name the logical manager knows, the command links that
 * LogFile. Any other text is wrapped as raw format logicals, with compiling turned off. The
 * renderer shows blank text for empty or whitespace-only values, and text conversion hands the
 * string through unchanged.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.File.LogFile;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Tables.PetriFileTableCellEditor;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Txt.StringUtils;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableLogPropFileFL extends ModelTableLogPropFL {

    public OModelTableLogPropFileFL (ModelTableLogAbstract baseTableModel, String logPropKey ) {
        super(baseTableModel, "DLG_EDIT_PETRI_FILE", logPropKey );
        setHideIfDesable(true);
    }


    @Override
    public CmdLogModifier getModificationCommand(Object newValue, Logical log, int col
    ) throws GrifRuntimeException {
        // trimToNull maps "" and whitespace-only input to null, so "   " is handled like an empty
        // cell; a non-String value fails the cast with ClassCastException.
        String uri = StringUtils.trimToNull((String)newValue);
        // Without a document there is no logical manager to search and no command target, so null
        // is returned instead of a command.
        if ( getDoc()==null ) return null;

        // Fichier du document : on référence le LogFile correspondant s'il existe
        if ( LogFile.isDocumentFileURI(uri)) {
            LogFile maqFile = (LogFile) getDoc().getLogicalManager().findByName(
                    DataTypes.FILES, LogFile.getFilename(uri) );
            // If no file of that name is registered, control falls through to the generic branch
            // below, which uses the URI text itself.
            if ( maqFile!=null ) {
                // The found LogFile is wrapped in an unattached FormatLogicals for this logical,
                // so the property points at the document's file object rather than at a copy of
                // its name.
                FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(maqFile, log);
                return new CmdLogModifierFormatLogical(getDoc(), log, "PetriFile", fl );
            }
        }
        // Reached for non-document URIs, unknown files and empty input; in the empty case the
        // FormatLogicals is built from a null uri.
        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(getDoc(), log, "PetriFile", new FormatLogicals(uri) );
        // Compiling is disabled only on this raw-text path; the LogFile branch above keeps the
        // command's default setting.
        cmd.setWithCompile(false);

        return cmd;
    }


    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return new PetriFileTableCellEditor(this);
    }


    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        return new CvtTableCellRendererDisableable() {
            @Override
            protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                String val = StringUtils.trimToNull((String)value);
                // Blank values render as an empty string; a value of "  " therefore shows nothing,
                // while other text goes through the normal renderer.
                if ( val==null ) return "";
                return super.getText(table, value, isSelected, hasFocus, row, column);
            }
        };
    }


    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // The text stays a plain String here; turning it into format logicals is left to
        // getModificationCommand.
        return value;
    }

}

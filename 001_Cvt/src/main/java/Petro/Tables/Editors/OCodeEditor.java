/*
 * Edits a cell whose value is a Map of properties through an OCodeDialog wrapping an
 * OPanelEditVarCode. Each time the dialog is initialised, the panel gets the document, the row's
 * logical, the map and a fresh CmdArray. On retrieval, those commands are stored with the helper
 * against the resulting properties. While the dialog is shown the table model can be blocked, and
 * cancelling releases that block.
 */
package Petro.Tables.Editors;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Box.OPanelEditVarCode;

import Util.Logging.Loggeur;
import Util.Swing.Table.Editor.DialogTableCellComponent;

import java.awt.Window;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OCodeEditor
    extends DialogLogTableCellEditor
{
    /**
     * When this is true and the model is a ModelTableLog, the model is blocked while the dialog
     * shows and unblocked on cancel. A subclass can clear it to skip both steps.
     */
    protected boolean _needModelBlock = true;

    public OCodeEditor(TableModelWithDataManager tablemodel)
    {
        super(tablemodel);
    }

    protected void initialiseDialogBox(Object value, Logical logical)
    {
        OCodeDialog box = (OCodeDialog)_dlg;
        OPanelEditVarCode panel = (OPanelEditVarCode)box.getPanel();
        Document doc = _tablemodel.getDataManager().getDoc();
        CmdArray cmds = new CmdArray(doc);
        panel.init(doc, logical, (Map)value, cmds);
    }

    protected Object retrieveObjectFromDialogBox()
    {
        OCodeDialog box = (OCodeDialog)_dlg;
        OPanelEditVarCode panel = (OPanelEditVarCode)box.getPanel();
        // The commands recorded during editing are handed to the helper, keyed by the same
        // properties object that is returned as the new cell value.
        TableCellEditorHelper.getInstance().storeCommands(panel._properties,
            panel._cmds);
        return panel._properties;
    }

    protected JDialog createBox(Window win)
    {
        if (win instanceof JFrame)
        {
            return new OCodeDialog((JFrame)win, createPanelCode(),
                                   this);
        }
        if (win instanceof JDialog)
        {
            return new OCodeDialog((JDialog)win, createPanelCode(),
                                   this);
        }
        return new OCodeDialog(win, createPanelCode(),
                               this);
    }

    /**
     * Overridable hook that supplies the panel createBox puts in each dialog.
     */
    protected OPanelEditVarCode createPanelCode()
    {
        return new OPanelEditVarCode();
    }

    protected DialogTableCellComponent createDialogTableCellComponent()
    {
        return new DialogTableCellComponent()
        {
            protected void showOnFocusGained()
            {
                try
                {
                    showDialog();
                }
                catch (Throwable ex)
                {
                    // Any failure while opening the dialog is logged and turned into a cancelled
                    // edit, which also releases the model block.
                    Loggeur.log(ex);
                    OCodeEditor.this.fireEditionCanceled();
                }
            }

            protected void showDialog()
            {
                if (_needModelBlock && _tablemodel instanceof ModelTableLog)
                {
                    ( (ModelTableLogDocListener)_tablemodel).setBlockModel(
                        true);
                }
                super.showDialog();
            }
        };
    }

    public void fireEditionCanceled()
    {
        if (_needModelBlock && _tablemodel instanceof ModelTableLog)
        {
            ( (ModelTableLogDocListener)_tablemodel).setBlockModel(false);
        }
        super.fireEditionCanceled();
    }
}

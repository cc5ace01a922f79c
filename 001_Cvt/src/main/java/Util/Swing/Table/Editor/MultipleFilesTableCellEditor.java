/*
 * Edits the list of logicals held under one property of a logical in a PanelAttachedLogFile inside
 * a DefaultBoxDialogExEditor. Opening the dialog loads the property's logicals into the panel,
 * together with a new command array on the logical's document. Reading the value hands the panel's
 * commands to TableCellEditorHelper and then returns the panel's list.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.File.PanelAttachedLogFile;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;

public class MultipleFilesTableCellEditor extends DialogLogTableCellEditor {
    
    private String _prop;

    public MultipleFilesTableCellEditor(TableModelWithDataManager tablemodel, String prop) {
        super(tablemodel);
        _prop = prop;
    }

    @Override
    protected void initialiseDialogBox(Object value, Logical logical) {
        // The property name given at construction selects which FormatLogicals is edited.
        FormatLogicals fl = logical.getFLProperty(_prop);
        List<Logical> logs = fl.getLogicals();
        Document doc = logical.getDoc();
        PanelAttachedLogFile panel = (PanelAttachedLogFile) ((DefaultBoxDialogExEditor) _dlg).getPanel();
        // Each opening gives the panel a new CmdArray bound to the logical's document.
        panel.init(logical, new CmdArray(doc));
        panel.setLogicals(logs);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {
        PanelAttachedLogFile panel = (PanelAttachedLogFile) ((DefaultBoxDialogExEditor) _dlg).getPanel();
        List<Logical> logs = panel.getLogicals();
        CmdArray cmds = panel.getCmds();
        // The commands gathered in the dialog are passed to the helper alongside the list before
        // the list is returned as the cell value.
        TableCellEditorHelper.getInstance().storeCommands(logs, cmds);
        return logs;
    }
    
    @Override
    protected JDialog createBox(final Window win) {
        PanelAttachedLogFile filesPanel = new PanelAttachedLogFile(Appl.getAppl()); 
        return new DefaultBoxDialogExEditor(win, filesPanel, this);
    }
}

/*
 * Cell editor that opens a dialog for choosing components or systems for a logical. createBox
 * builds the dialog around a PanelSelectComponentOrSystem. initialiseDialogBox then, after the
 * superclass setup, titles the dialog with the edited logical's name and gives that logical to the
 * panel. Its casts rely on _dlg being the box made by createBox.
 */
package Bool.Tables;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectComponentOrSystem;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Filter;

import java.awt.Window;

import javax.swing.JDialog;

public class SysCompChildrenEditor extends LogicalSelectEditor {
    public SysCompChildrenEditor(TableModelWithDataManager tablemodel, Filter allowedFilter) {
        super(tablemodel, allowedFilter);
    }

    @Override
    protected void initialiseDialogBox(Object value, Logical logical) {
        super.initialiseDialogBox(value, logical);
        DefaultBoxDialogEx box = (DefaultBoxDialogEx) this._dlg;
        box.setTitle(ResCvt.msgFormat("DLG_SYS_COMP_CHILDREN_TITLE_MF", logical.getUserUnderstandableName()));
        PanelSelectComponentOrSystem panel = (PanelSelectComponentOrSystem) box.getPanel();
        panel.setLogical(logical);
    }

    @Override
    protected JDialog createBox(Window win) {
        return new DefaultBoxDialogExEditor(win, new PanelSelectComponentOrSystem(), this);
    }
}

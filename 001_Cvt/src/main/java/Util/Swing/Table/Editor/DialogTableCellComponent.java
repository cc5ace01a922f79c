/*
 * Uses a text field as the table cell component; whenever the field gains permanent focus, it
 * opens the dialog attached with setDlg. The opening is queued on the event thread, and any error
 * it raises is logged.
 */
package Util.Swing.Table.Editor;

import Util.BoxDialog.BoxDialog;
import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class DialogTableCellComponent extends JTextField{
    protected JDialog _dlg = null;

    public DialogTableCellComponent(){
        super();
        addFocusListener(new FocusAdapter(){
            @Override
            public void focusGained(FocusEvent e) {
                // Temporary focus gains, such as returning from another window, do not reopen the
                // dialog.
                if(e.isTemporary()) return;
                // Deferred so the dialog opens after the focus event has finished being processed.
                EventQueue.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        DialogTableCellComponent.this.showOnFocusGained();
                    }
                });
            }
        });
    }

    protected void showOnFocusGained(){
        try{
            showDialog();
        }catch(Throwable ex){
            Loggeur.log(ex);
        }
    }

    protected void showDialog(){
        // Nothing happens if no dialog is attached or if it is already showing.
        if(_dlg!= null && !_dlg.isVisible()){
            if(_dlg instanceof BoxDialog)((BoxDialog)_dlg).DoModal();
            else _dlg.setVisible(true);
        }
    }

    public void setDlg(JDialog dlg){
        _dlg = dlg;
    }

    public JDialog getDialog(){
        return _dlg;
    }
}

/*
 * Provides the modal text dialog behind DialogTxtTableCellEditor. Text is kept in _txt: it is
 * copied into the text area by copyToCtrl and read back by copyFromCtrl. copyFromCtrl then fires
 * editing stopped on the owning editor, which reads the text with getText. Cancelling fires
 * editing cancelled.
 */
package Util.Swing.Table.Editor;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TxtDialog extends BoxDialogEX{
    private final String _title;
    private final CvtDefaultCellEditor _editor;
    private String _txt = "";
    protected CvtJTextArea _textArea = null;

    public TxtDialog(final Window parent, CvtDefaultCellEditor editor, String title){
        super(parent);
        _title = title;
        _editor = editor;
        // Sets the dialog's starting size of 250 by 200.
        setSize(new Dimension(250,200));
    }

    @Override
    protected void doCreate(){
        this.setTitle(_title);
        final JPanel panel = new CvtJPanel();
        // The text area has 5 rows and 25 columns.
        _textArea = new CvtJTextArea(5,25);
        panel.add(new JScrollPane(_textArea), new GBC(0,0).setFill(GBC.BOTH).setInsets(10));
        classicInit(panel);
    }

    @Override
    protected void copyFromCtrl() throws DialogException{
        super.copyFromCtrl();
        // _txt is set before firing, so a listener asking for the editor value gets the new text.
        _txt = _textArea.getText();
        _editor.fireEditionStopped();
    }

    @Override
    protected void copyToCtrl(){
        super.copyToCtrl();
        _textArea.setText(_txt);
    }

    @Override
    protected void onCancel(){
        _editor.fireEditionCanceled();
    }

    /**
     * Closing the window fires neither stopped nor cancelled.
     */
    @Override
    protected void onClosing(){
        
    }

    /**
     * Only stores the text; it reaches the text area at the next copyToCtrl.
     */
    public void setText(String txt){
        _txt = txt;
    }

    public String getText(){
        return _txt;
    }

}

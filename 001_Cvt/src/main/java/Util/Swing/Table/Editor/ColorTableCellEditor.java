package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Shows a borderless button in the cell; pressing it opens a shared modal colour chooser and
 * commits the chosen colour as a CvtColor.
 */
public class ColorTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    protected CvtColor _currentColor;
    protected JButton _button = new JButton();
    protected static final String EDIT = "edit";

    public ColorTableCellEditor() {
        //Set up the editor (from the table's point of view),
        //which is a button.
        //This button brings up the color chooser dialog,
        //which is the editor from the user's point of view.
        _button.setActionCommand(EDIT);
        _button.addActionListener(this);
        _button.setBorderPainted(false);
    }

    /**
     * * Definition de la boite de dialogue ...
     */
    private static JDialog __dlg = null;
    /**
     * Same rebuild rule as the shared dialog in the combo editor: recreated when null or when the
     * application's refresh code has changed.
     */
    protected static int __codeRefresh = -1;
    /**
     * Set by the dialog's OK button; cleared before the dialog is shown.
     */
    private static boolean __okPressed = false;
    
    protected static JDialog getDlg() {
        Appl appl = Appl.getAppl();
        // Si NULL ... Peut etre qu on est sur la meme application ...
        if (__dlg == null || (appl != null && appl.getCodeRefresh() != __codeRefresh)) {
            final JColorChooser __colorChooser = new JColorChooser();
            __dlg = CvtColorChooser.createDialog(null, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true, __colorChooser, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    __okPressed = true;
                }
            }, null);
            // The chooser is later looked up as the CENTER layout component, so this placement
            // must hold.
            assert(((BorderLayout) __dlg.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER) == __colorChooser);
            __codeRefresh = appl == null ? -1 : appl.getCodeRefresh();
        }
        return __dlg;
    }

    private static JColorChooser getColorChooser() {
        return (JColorChooser) ((BorderLayout) getDlg().getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /**
     * Handles events from the editor button.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        _button.setBackground(_currentColor);
        getColorChooser().setColor(_currentColor);
        // Blocks until the modal dialog closes; the chooser's colour is taken only if the
        // user confirmed.
        __okPressed = false;
        getDlg().setVisible(true);
        if (__okPressed) {
            _currentColor = new CvtColor(getColorChooser().getColor());
        }
        // Ends the edit so the table reads getCellEditorValue and the renderer takes over again.
        fireEditingStopped(); //Make the renderer reappear.
    }

    // Implement the one CellEditor method that AbstractCellEditor doesn't.
    @Override
    public Object getCellEditorValue() {
        return _currentColor;
    }

    //Implement the one method defined by TableCellEditor.
    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        // The cell value must be a CvtColor or null, otherwise this cast throws.
        _currentColor = (CvtColor) value;
        getDlg().setLocationRelativeTo(table);
        return _button;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            // Mouse edits start only on a double click; key or programmatic starts are always
            // allowed.
            return ((MouseEvent) e).getClickCount() >= 2;
        }
        return true;
    }
}

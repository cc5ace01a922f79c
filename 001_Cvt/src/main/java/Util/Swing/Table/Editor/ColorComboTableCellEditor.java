/*
 * Offers a combo of preset colours, each drawn as a plain swatch, plus an extra action entry that
 * opens a modal colour chooser. The colour list is wrapped in an action model. Choosing the action
 * seeds the chooser with the current cell value and shows the dialog. It writes back a CvtColor
 * only if the dialog's OK listener set the static accepted flag. The dialog and the flag are
 * static, so every instance shares one chooser, which is rebuilt when the application's refresh
 * code changes.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.editor.ComboBoxModelWithActions;
import Cvt.Util.Swing.table.editor.CvtComboAction;
import Cvt.Util.Swing.table.editor.CvtComboBoxEditorWithActions;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

public class ColorComboTableCellEditor extends CvtComboBoxEditorWithActions {

    public ColorComboTableCellEditor() {
        super(new CvtComboBoxStatic());

        final JComboBox combo = (JComboBox) getComponent();
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Entries that are not colours, such as the action entry, keep the label's normal
                // colours.
                if (value instanceof Color) {
                    // Text and background in the same colour hide the label's text, leaving a
                    // solid swatch.
                    lbl.setForeground((Color) value);
                    lbl.setBackground((Color) value);
                }
                // Every row gets the same 60 by 20 size, whatever its text.
                setPreferredSize(new Dimension(60, 20));
                return lbl;
            }
        });
        //------------------- Mettre au point le model
        Color[] cols = createDefaultColors();
        final DefaultComboBoxModel<Color> colorModel = new DefaultComboBoxModel<>(cols);
        final ComboBoxModelWithActions actionModel = new ComboBoxModelWithActions(colorModel);
        // The extra "colorPicker" entry opens a shared modal chooser seeded with the current
        // value; the picked colour becomes the new cell value once the dialog is confirmed.
        actionModel.addAction("colorPicker", new CvtComboAction("GLOBAL_DOTS") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The current editor value is cast to Color, so it must be a Color or null when
                // the action runs.
                getColorChooser().setColor((Color) getCellEditorValue());
                Window parent = Appl.getAppl().getCurrentModal();
                getDlg().setLocationRelativeTo(parent);
                // Cleared before showing, so an OK from an earlier opening is not taken for this
                // one.
                __colorAccepted = false;
                getDlg().setVisible(true);
                // The dialog is modal, so this runs only after the user closes it; a cancelled
                // chooser leaves the previous value in place.
                if (__colorAccepted) {
                    setCellEditorValue(new CvtColor(getColorChooser().getColor()));
                }
            }
        });
        setModel(actionModel);
    }

    private Color[] createDefaultColors() {
        return CvtColor.DEFAULT_TE_COLORS;
    }

    /**
     * Shared by all instances: the dialog, the OK flag it sets and the refresh code it was built
     * under.
     */
    private static JDialog __dlg = null;
    private static boolean __colorAccepted = false;
    protected static int __codeRefresh = -1;

    /**
     * Builds the dialog when none exists or when the application's refresh code differs from the
     * cached one. For example, cached 3 and current 4 gives a new dialog and a cache of 4. With no
     * application, an existing dialog is kept.
     */
    protected static JDialog getDlg() {
        Appl appl = Appl.getAppl();
        // Si NULL ... Peut etre qu on est sur la meme application ...
        if (__dlg == null || (appl != null && appl.getCodeRefresh() != __codeRefresh)) {
            final JColorChooser __colorChooser = new JColorChooser();
            // Only the OK listener is given; it just sets the flag.
            __dlg = CvtColorChooser.createDialog(null, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true, __colorChooser, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    __colorAccepted = true;
                }
            }, null);
            // getColorChooser finds the chooser as the centre component of the content pane's
            // BorderLayout, which this checks.
            assert(((BorderLayout) __dlg.getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER) == __colorChooser);
            __codeRefresh = appl == null ? -1 : appl.getCodeRefresh();
        }
        return __dlg;
    }

    /**
     * Reads the chooser from the current dialog's layout rather than from a field, so it matches a
     * rebuilt dialog; calling it may rebuild the dialog.
     */
    private static JColorChooser getColorChooser() {
        return (JColorChooser) ((BorderLayout) getDlg().getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }
}

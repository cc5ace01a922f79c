/*
 * Builds the lower strip of the launcher: a section title, a label with the latest available and
 * current version, a button that opens the update and licence settings popup, and a combo box that
 * switches the interface language. The version label starts with a dash in place of the latest
 * version and is refreshed through the consumer registered on the application object. The language
 * combo reads its initial value from that object and reports a change through the running
 * application's updateLgg. All widgets are built once, from the constructor.
 */
package QuabeVan.Ihm;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Util.IconUtils;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class LauncherLastUpdatePanel extends JPanel {

    /**
     * Application object used for the update callback, the licence popup and the initial language.
     */
    private QuabeVanAppl _appl;

    //Button size
    private static final int SIZE_BTN = 32;


    public LauncherLastUpdatePanel(QuabeVanAppl appl) {
        super(new GridBagLayout());

        _appl = appl;
        setBackground(LauncherRightPanel.CENTER_RIGHT_PANEL_BG_COLOR);
        doCreate();
    }


    private void doCreate() {
        int y = 0;
        JLabel title = new JLabel(ResLauncher.getString("GRIF_TECHNOLOGY_LBL"));
        title.setForeground(LauncherRightPanel.SUBTITLE_COLOR);
        title.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        // The title spans columns 0 and 1 of row 0; y is then advanced, and every remaining widget
        // shares row 1.
        add(title, new GridBagConstraints(0, y++, 2, 1, 100, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 20), 0, 0));


        //Latest version
        JLabel latestVersLbl = new JLabel(ResLauncher.msgFormat("LAST_AND_CURRENT_UPDATE_MF",
                "-", "17.10.0.0"));
        // A null version leaves the dash placeholder shown; a non-null one is written through
        // invokeLater, so the label changes on the event dispatch thread whichever thread invokes
        // the consumer.
        _appl.setUpdateConsumer(latestVersion -> {
            if (latestVersion != null) {
                EventQueue.invokeLater(() -> {
                    latestVersLbl.setText(ResLauncher.msgFormat("LAST_AND_CURRENT_UPDATE_MF",
                            latestVersion, "17.10.0.0"));
                    latestVersLbl.repaint();
                });
            }
        });
        latestVersLbl.setForeground(LauncherRightPanel.SUBTITLE_COLOR);

        latestVersLbl.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        // Weight 100 on column 0 takes all spare width and pushes the button and combo box to the
        // right edge; the 40-pixel bottom inset sets the gap below the row.
        add(latestVersLbl, new GridBagConstraints(0, y, 1, 1, 100, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 20, 40, 0), 0, 0));

        JButton configurationButton = createButton("CONFIGURATE", ResLauncher.getString("UPDATE_CONFIGURATION_TOOLTIP"), (e) -> {
            //Create a PopupMenu for change update settings.
            JPopupMenu updateLicenceMenu = LauncherButtonFactory.createLicencePopUp(_appl);
            // The button is a direct child of this panel, so its x and y are already in this
            // panel's coordinates; adding SIZE_BTN places the popup 32 pixels right of the
            // button's left edge, level with its top.
            updateLicenceMenu.show(this, ((JButton) e.getSource()).getX() + SIZE_BTN, ((JButton) e.getSource()).getY());
        });

        // Language.
        int currentLgg = _appl.getLanguage();
        CvtComboBox<Integer> lggCB = new CvtComboBox<>(new Integer[]{QuabeVanAppl.FRENCH_LANGUAGE, QuabeVanAppl.ENGLISH_LANGUAGE});
        // Each item shows a localized name and icon; any value other than FRENCH_LANGUAGE is
        // rendered with the English entries.
        lggCB.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Integer lgg = (Integer) value;
                String text = ResLauncher.getString(lgg == QuabeVanAppl.FRENCH_LANGUAGE ? "FRENCH_LGG" : "ENGLISH_LGG");
                lbl.setText(text);
                Icon icon = ResIconLauncher.getIcon(lgg == QuabeVanAppl.FRENCH_LANGUAGE ? "FRENCH_LGG" : "ENGLISH_LGG");
                lbl.setIcon(icon);
                return lbl;
            }
        });
        // On a user change the selection maps to FRENCH_LANGUAGE when it equals it and to
        // ENGLISH_LANGUAGE otherwise, and is passed to updateLgg on the running application
        // instance rather than through the _appl field.
        lggCB.addUserActionListener((e) -> {
            Object selectedVal = lggCB.getSelectedItem();
            ((QuabeVanAppl) QuabeVanAppl.getApplication()).updateLgg((int)selectedVal == QuabeVanAppl.FRENCH_LANGUAGE ? QuabeVanAppl.FRENCH_LANGUAGE : QuabeVanAppl.ENGLISH_LANGUAGE);
        });
        // The initial selection comes from the language read above and is set after the renderer
        // and listener are attached.
        lggCB.setSelectedItemCvt(currentLgg);
        // SIZE_BTN * 2 + 6 gives a 70 by 32 combo, matching the height of the neighbouring
        // 32-pixel button.
        lggCB.setPreferredSize(new Dimension(SIZE_BTN * 2 + 6, SIZE_BTN));
        lggCB.setBorder(null);

        add(configurationButton, new GridBagConstraints(1, y, 1, 1, 0, 0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 30, 5), 0, 0));
        add(lggCB, new GridBagConstraints(2, y, 1, 1, 0, 0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 5, 30, 30), 0, 0));
    }


    private JButton createButton(String resIcon, String tooltip, ActionListener action) {
        // The icon is scaled to 24 by 24 and sits inside a 32 by 32 button.
        ImageIcon icon = new ImageIcon(IconUtils.getImageRes(ResIconLauncher.getInstance().getURLIcon(resIcon), 24, 24));
        JButton btn = new JButton(icon);
        btn.setFocusPainted(false);
        // The look-and-feel button border is read once, before it is cleared, so the listener
        // below can restore it.
        Border border = (Border) UIManager.get("Button.border");
        btn.setBorder(null);
        btn.setBackground(null);
        btn.addActionListener(action);
        // The border is shown only while the model reports rollover and is removed otherwise,
        // giving a flat button with an outline on hover.
        btn.getModel().addChangeListener((e) -> {
            if (btn.getModel().isRollover()) {
                btn.setBorder(border);
            } else {
                btn.setBorder(null);
            }
        });
        // Minimum, preferred and maximum sizes are all SIZE_BTN, so layouts keep the button square
        // at 32 pixels.
        btn.setMaximumSize(new Dimension(SIZE_BTN, SIZE_BTN));
        btn.setPreferredSize(new Dimension(SIZE_BTN, SIZE_BTN));
        btn.setMinimumSize(new Dimension(SIZE_BTN, SIZE_BTN));
        btn.setToolTipText(tooltip);
        return btn;
    }

}

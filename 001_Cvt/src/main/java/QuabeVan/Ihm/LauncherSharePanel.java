/*
 * Builds the share card with the same layout as the open card, but a recent file is sent by email
 * instead of being opened. The subtitle, the inherited buttons panel and a bottom filler make up
 * the center panel, and the file buttons use the inherited createActionOpenFile, which routes
 * clicks to the overridden doActionOpenFile below.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.CvtDesktop;
import Util.Swing.GBC;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panneau droit affiché pour l'envoi d'un projet, display lorsque l'on clique sur le bouton
 * "Partager".
 *
 */
public class LauncherSharePanel extends LauncherRightPanel {

  @Override
  protected void addCenterPanelElem(JPanel centerPanel) {
    // affiche l'option d'envoi de projets
    JLabel sharelbl = new JLabel(ResLauncher.getString("SHAREPROJECTS"));
    sharelbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
    sharelbl.setForeground(SUBTITLE_COLOR);
    sharelbl.setBackground(centerPanel.getBackground());
    centerPanel.add(sharelbl,
            new GBC(0, 0).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
                    .setFill(GridBagConstraints.HORIZONTAL).setInsets(20, 30, 2, 2));
    // Creates _buttonsPanel in row 1 before updatePanel fills it.
    super.addCenterPanelElem(centerPanel);

    JPanel panel = new JPanel();
    // The background was set in the parent constructor before this call, so it matches
    // centerPanel.
    panel.setBackground(getBackground());
    centerPanel.add(panel, new GBC(0, 2).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.BOTH));
  }

  @Override
  protected void updatePanel(GRIFPackage selectedPackage) {
    // Same factory call as the open card except for the final flag, which is false here.
    LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_buttonsPanel, selectedPackage, createActionOpenFile(),
            3, 5, false);
  }

  /**
   * Replaces the parent's file launch; the parent's wait cursor and one-second pause are not used.
   */
  @Override
  protected void doActionOpenFile(MouseEvent e, File file) {
    // Same guard as the parent: only a left click with the click count required by the factory
    // goes on.
    if (!SwingUtilities.isLeftMouseButton(e)
            || (e.getClickCount() != LauncherButtonFactory.getRequiredClick(e, false))) {
      return;
    }
    // The file name fills in both the subject and the body message templates.
    String name = file.getName();
    CvtDesktop.sendFileEmail(file, false,
            ResLauncher.msgFormat("TITLE_MAIL_MF", name),
            ResLauncher.msgFormat("BODY_MAIL_MF", name));
  }

}

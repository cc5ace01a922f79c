/*
 * Fills the open-project card with a subtitle, the inherited buttons panel and a bottom filler.
 * When the package changes, the panel is refilled with recently opened files, and clicking one
 * runs the inherited open-file action.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.Swing.GBC;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panneau droit pour l'ouverture d'un projet, panneau affiché lorsque le bouton "Ouvrir" du
 * panneau de gauche est appuyé.
 *
 */
public class LauncherOpenPanel extends LauncherRightPanel {

  @Override
  protected void addCenterPanelElem(JPanel centerPanel) {
    // ajout de l'option d'ouverture de projet
    JLabel openLbl = new JLabel(ResLauncher.getString("OPENPROJECTS"));
    openLbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
    openLbl.setForeground(SUBTITLE_COLOR);
    openLbl.setBackground(centerPanel.getBackground());
    centerPanel.add(openLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 30, 2, 2), 0, 0));
    // The parent adds _buttonsPanel in row 1; updatePanel depends on it.
    super.addCenterPanelElem(centerPanel);

    JPanel panel = new JPanel();
    // This runs during the parent constructor after setBackground, so getBackground already
    // returns the same color as centerPanel.
    panel.setBackground(getBackground());
    centerPanel.add(panel, new GBC(0, 2).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.BOTH));
  }

  @Override
  protected void updatePanel(GRIFPackage selectedPackage) {
    // The numeric and boolean arguments are passed to the factory as they stand; the share card
    // passes the same numbers but false.
    LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_buttonsPanel, selectedPackage, createActionOpenFile(),
            3, 5, true);
  }
}

/*
 * Fills the new-project card: a subtitle in row 0, the inherited buttons panel in row 1, and two
 * empty fillers that take the leftover space. When the package changes, LauncherButtonFactory
 * refills the buttons panel with module buttons, each given the inherited open-module action.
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
 * Panneau droit pour la création d'un nouveau projet, affiché lorsque le bouton "Nouveau projet"
 * du panneau de gauche est appuyé.
 *
 */
public class LauncherNewProjectPanel extends LauncherRightPanel {

  @Override
  protected void addCenterPanelElem(JPanel centerPanel) {
    // Affichage de l'option de création d'un projet
    JLabel createNewProjLbl = new JLabel(ResLauncher.getString("NEWPROJECT"));
    createNewProjLbl.setFont(new Font("SansSerif", Font.PLAIN, 13));
    createNewProjLbl.setForeground(SUBTITLE_COLOR);
    createNewProjLbl.setBackground(centerPanel.getBackground());
    centerPanel.add(createNewProjLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 30, 2, 2), 0, 0));
    // The parent creates _buttonsPanel at (0,1). It must run here, because updatePanel fills that
    // field.
    super.addCenterPanelElem(centerPanel);

    JPanel panel = new JPanel();
    panel.setBackground(centerPanel.getBackground());
    // A filler spanning column 1, rows 0 to 2, with a width weight of 500, which pushes the
    // subtitle and buttons to the left.
    centerPanel.add(panel, new GBC(1, 0, 1, 3).setWeight(500, 100).setFill(GridBagConstraints.BOTH)
            .setAnchor(GridBagConstraints.CENTER));

    panel = new JPanel();
    panel.setBackground(centerPanel.getBackground());
    // A filler across both columns in row 2 that absorbs vertical slack, which keeps rows 0 and 1
    // at the top.
    centerPanel.add(panel, new GBC(0, 2, 2, 1).setWeight(200, 100).setFill(GridBagConstraints.BOTH)
            .setAnchor(GridBagConstraints.CENTER));
  }

  @Override
  protected void updatePanel(GRIFPackage selectedPackage) {
    LauncherButtonFactory.fillPanelWithModuleBtns(_buttonsPanel, selectedPackage, createActionOpenModule());
    // The contents may change after the card is shown, so layout and painting are redone.
    _buttonsPanel.revalidate();
    _buttonsPanel.repaint();
  }

}

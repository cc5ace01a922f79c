/*
 * Builds the launcher's main window content. A left menu panel sits in column 0, and a right
 * column holds a row of package toggle buttons, a card area and an update panel. The card area
 * stacks four right panels under the keys HOME, NEWPROJ, OPEN and SHARE, and the public
 * updateDisplayedPanel switches between them; the left panel is handed this instance. Clicking a
 * package button maps it to a GRIFPackage and passes it to every card's updatePanel, so hidden
 * cards are refreshed as well as the visible one.
 */
package QuabeVan.Ihm;

import Cvt.Plugin.Res.ResIconPlugin;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.IconUtils;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Panneau principal contenant le launcher de GRIF.
 *
 */
public class LauncherMainPanel extends JPanel {

  /**
   * Kept so the package buttons' listener can look up the application later; it is also passed to
   * the left panel and the update panel.
   */
  private final QuabeVanAppl _appl;
  /**
   * Filled only in createRightPanel and read by every package button listener; a HashSet gives no
   * fixed order in which the cards are updated.
   */
  private Set<LauncherRightPanel> _setPanels;

  /**
   * The four button fields are compared by identity in the listener to find the chosen package, so
   * each must be assigned before any click can arrive.
   */
  private AbstractButton _booleanBtn;
  private AbstractButton _simulBtn;
  private AbstractButton _markovBtn;
  private AbstractButton _allModulesBtn;

  /**
   * Card names must match those used in createRightPanel; CardLayout.show does nothing for a name
   * it does not know.
   */
  public static final String HOME = "HOME";
  public static final String NEWPROJ = "NEWPROJ";
  public static final String OPEN = "OPEN";
  public static final String SHARE = "SHARE";

  private JPanel _cardPanel;

  /**
   * Constructeur du panel principal.
   * <p>
   * @param appl Application GRIF
   */
  public LauncherMainPanel(QuabeVanAppl appl) {
    // Two columns: the left menu gets no horizontal weight and the right side gets weight 100, so
    // extra width goes to the right.
    super(new GridBagLayout());
    _appl = appl;

    doCreate();
  }

  private void doCreate() {
    JPanel leftPanel = new LauncherLeftPanel(_appl, this);

    // The card panel must exist before updateDisplayedPanel, which reads its layout, or that call
    // fails on a null field.
    _cardPanel = createRightPanel();
    updateDisplayedPanel(HOME);

    // Panneau de gauche (affichage : barre avec les boutons du menu principal)
    add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 0, 100, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel rightPanel = new JPanel(new BorderLayout());

    // Panneau de droite (affichage : les boutons des différents modules ou projets)
    rightPanel.add(createPackageButtonsSelectionPanel(), BorderLayout.NORTH);

    // Panneau qui peut changer en fonction du bouton appuyé dans le menu de gauche
    rightPanel.add(_cardPanel, BorderLayout.CENTER);

    LauncherLastUpdatePanel lastUpdatePanel = new LauncherLastUpdatePanel(_appl);
    rightPanel.add(lastUpdatePanel, BorderLayout.SOUTH);

    add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 100, 100, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // setSelected only marks the button; it fires no action event, so updatePanel is not called
    // here. The cards already start on BOOLEAN because each one calls updatePanel(BOOLEAN) while
    // it is being built.
    _booleanBtn.setSelected(true);
  }

  /**
   * Creation du panneau de droite, celui qui change en fonction du bouton appuye dans le panneau
   * de gauche.
   * <p>
   * @return le panneau cree
   */
  private JPanel createRightPanel() {
    // Rebuilds the panel set each time, so only the four cards created here receive package
    // updates.
    JPanel panel = new JPanel(new CardLayout());
    _setPanels = new HashSet<>();

    LauncherHomePanel homePanel = new LauncherHomePanel();
    _setPanels.add(homePanel);
    panel.add(homePanel, HOME);

    LauncherNewProjectPanel newProjectPanel = new LauncherNewProjectPanel();
    _setPanels.add(newProjectPanel);
    panel.add(newProjectPanel, NEWPROJ);

    LauncherOpenPanel openPanel = new LauncherOpenPanel();
    _setPanels.add(openPanel);
    panel.add(openPanel, OPEN);

    LauncherSharePanel sharePanel = new LauncherSharePanel();
    _setPanels.add(sharePanel);
    panel.add(sharePanel, SHARE);

    return panel;
  }

  /**
   * Mise à jour du panneau affiché dans la partie centrale de la fenêtre en fonction du bouton
   * appuyé dans le panneau de gauche.
   * <p>
   * @param idLayout identifiant du panneau à afficher
   */
  public void updateDisplayedPanel(String idLayout) {
    CardLayout layout = (CardLayout) _cardPanel.getLayout();
    layout.show(_cardPanel, idLayout);
  }

  /**
   * Creation du panneau de selection d'un package de modules.
   * <p>
   */
  protected JPanel createPackageButtonsSelectionPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(Color.WHITE);
    // Height is fixed at 180 and width is left at 0, so the layout decides the width.
    panel.setMinimumSize(new Dimension(0, 180));
    panel.setPreferredSize(new Dimension(0, 180));

    // Each button takes the next grid column, 0 to 3, so the filler after the loop lands in column
    // 4.
    int x = 0;
    ButtonGroup grp = new ButtonGroup();
    ResIconPlugin res = ResIconLauncher.getInstance();

    _booleanBtn = createPackageButton(panel, x++, res.getURLIcon(GRIFPackage.BOOLEAN.getRessImg()),
            ResLauncher.getString("BOOLEAN"));
    // All four buttons share one ButtonGroup, so selecting one deselects the others.
    grp.add(_booleanBtn);

    _simulBtn = createPackageButton(panel, x++,
            res.getURLIcon(GRIFPackage.SIMULATION.getRessImg()), ResLauncher.getString("SIMULATION"));
    grp.add(_simulBtn);

    _markovBtn = createPackageButton(panel, x++, res.getURLIcon(GRIFPackage.MARKOV.getRessImg()),
            ResLauncher.getString("MARKOVIAN"));
    grp.add(_markovBtn);

    // This button gets a 130x100 icon instead of the default 100x100.
    _allModulesBtn = createPackageButton(panel, x++, res.getURLIcon(GRIFPackage.ALL.getRessImg()),
            ResLauncher.getString("RECENTPROJECT"), 130, 100);
    grp.add(_allModulesBtn);

    JPanel emptyPanel = new JPanel();
    // With weight 100 against the buttons' weight 1, the filler takes almost all spare width,
    // which keeps the buttons packed to the left.
    panel.add(emptyPanel, new GBC(x, 0).setWeight(100, 100).setFill(GridBagConstraints.HORIZONTAL));
    emptyPanel.setBackground(panel.getBackground());

    return panel;
  }

  private final AbstractButton createPackageButton(JPanel parent, int x, URL img, String ressource) {
    return createPackageButton(parent, x, img, ressource, 100, 100);
  }

  private final AbstractButton createPackageButton(JPanel parent, int x, URL img, String ressource,
          int width, int height) {
    ImageIcon icon = new ImageIcon(IconUtils.getImageRes(img, width, height));
    JToggleButton btn = new JToggleButton(ressource, icon);
    btn.setFocusPainted(false);
    btn.setHorizontalTextPosition(SwingConstants.CENTER);
    btn.setVerticalTextPosition(SwingConstants.BOTTOM);
    btn.setHorizontalAlignment(SwingConstants.CENTER);
    btn.setBorder(null);
    btn.setFont(new Font("SansSerif", Font.PLAIN, 16));
    btn.setBackground(parent.getBackground());
    btn.setForeground(new Color(2, 40, 69));

    // The first column gets a 35-pixel left inset and the others 2, which indents only the
    // leftmost button.
    parent.add(btn, new GridBagConstraints(x, 0, 1, 1, 1, 100, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(20, x == 0 ? 35 : 2, 2, 8), 0, 0));

    btn.addActionListener((ActionEvent e) -> {
      AbstractButton selectedBtn = (AbstractButton) e.getSource();
      GRIFPackage pck;

      // A button that is none of the four fields ends in an error instead of a package.
      if (selectedBtn == _allModulesBtn) {
        pck = GRIFPackage.ALL;
      } else if (selectedBtn == _booleanBtn) {
        pck = GRIFPackage.BOOLEAN;
      } else if (selectedBtn == _simulBtn) {
        pck = GRIFPackage.SIMULATION;
      } else if (selectedBtn == _markovBtn) {
        pck = GRIFPackage.MARKOV;
      } else {
        throw new IllegalAccessError("Unknown button :" + selectedBtn.getText());
      }

      // Every card rebuilds its contents for the new package.
      for (LauncherRightPanel rightPanel : _setPanels) {
        rightPanel.updatePanel(pck);
      }
    });

    return btn;
  }
}

package QuabeVan.Ihm;

import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.LockUtility;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.Appl.Application;
import Util.Logging.Loggeur;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panneau avec les projets récents ou le module sélectionné.
 *
 * Contient le panneau droit des principaux panneaux de la fenêtre. Les panneaux concrets
 * correspondants sont définis dans {@link LauncherHomePanel}, {@link LauncherNewProjectPanel},
 * {@link LauncherOpenPanel} et {@link LauncherSharePanel}.
 *
 */
public abstract class LauncherRightPanel extends JPanel {

  public static final Color SUBTITLE_COLOR = new Color(127, 127, 127);
  protected static final Color COLOR_TITLE = Color.BLACK;
  protected static final Font FONT_TITLE = new Font("SansSerif", Font.PLAIN, 20);
  public static final Color CENTER_RIGHT_PANEL_BG_COLOR = new Color(243, 243, 243);

  protected JPanel _buttonsPanel;

  /**
   * updatePanel is called from this constructor, before subclass constructors run, so subclass
   * overrides must not depend on subclass fields.
   */
  protected LauncherRightPanel() {
    super(new GridBagLayout());
    setBackground(CENTER_RIGHT_PANEL_BG_COLOR);
    doCreate();
  }

  /**
   * Création de l'interface.
   * <p>
   */
  private void doCreate() {
    setLayout(new GridBagLayout());

    // panneau pour afficher la barre de boutons en haut et les différentes icônes
    JPanel centerPanel = new JPanel(new GridBagLayout());
    centerPanel.setBackground(CENTER_RIGHT_PANEL_BG_COLOR);
    // Subclasses add their own rows here and must call the super method, which creates
    // _buttonsPanel; updatePanel then relies on it.
    addCenterPanelElem(centerPanel);
    add(centerPanel, new GBC(0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER)
            .setFill(GridBagConstraints.BOTH));

    // Each panel starts with the Boolean package, which matches the button selected in
    // LauncherMainPanel.
    updatePanel(GRIFPackage.BOOLEAN);
  }

  /**
   * Ajout des différents panels pour le centerPanel.
   * <p>
   * @param centerPanel panel auquel sont rajoutes les panels suivants
   */
  protected void addCenterPanelElem(JPanel centerPanel) {
    _buttonsPanel = new JPanel(new GridBagLayout());
    _buttonsPanel.setBackground(centerPanel.getBackground());
    // The buttons panel always goes at row 1 of centerPanel, so subclasses use row 0 and row 2.
    centerPanel
            .add(_buttonsPanel, new GBC(0, 1).setWeight(100, 0).setFill(GridBagConstraints.BOTH)
                    .setAnchor(GridBagConstraints.NORTHWEST).setInsets(10, 30, 2, 2));
  }

  /**
   * Mise à jour des panneaux.
   * <p>
   * @param selectedPackage package actuellement sélectionné
   */
  protected abstract void updatePanel(GRIFPackage selectedPackage);

  /**
   * A new listener is made for each file, so each one captures the file it opens.
   */
  protected Function<File, EventListener> createActionOpenFile() {
    return (final File file) -> new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        doActionOpenFile(e, file);
      }
    };
  }

  /**
   * Ouverture d'un fichier.
   * <p>
   * @param e    évènement de type MouseEvent
   * @param file Fichier à charger
   */
  protected void doActionOpenFile(MouseEvent e, File file) {
    // Only a left click with the click count that LauncherButtonFactory requires opens the file;
    // all other clicks are ignored.
    if (!SwingUtilities.isLeftMouseButton(e)
            || (e.getClickCount() != LauncherButtonFactory.getRequiredClick(e, false))) {
      return;
    }
    try {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      QuabeVanAppl appl = (QuabeVanAppl) Application.getApplication();
      // The launched program gets the working directory and the current language as "-lang"
      // arguments.
      QuabeVan_2.openFile(file, new File("."), "-lang",
              String.valueOf(appl.getLanguage()));
      // The one second pause keeps the wait cursor on the screen while the program starts. It runs
      // on the calling thread.
      TimeUnit.SECONDS.sleep(1);
    } catch (IOException ex) {
      Loggeur.log(Level.SEVERE, ex.getMessage());
    } catch (InterruptedException ex) {
      // The interrupt flag is set again so code higher up can still see the interruption.
      Thread.currentThread().interrupt();
      Loggeur.log(Level.SEVERE, ex.getMessage());
    }
    // The cursor is reset after both success and the caught exceptions.
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * This listens for mousePressed, unlike the file listeners, which listen for mouseClicked.
   */
  protected Function<GRIFModule, MouseAdapter> createActionOpenModule() {
    return (final GRIFModule module) -> new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent evt) {
        doActionOpenModule(evt, module);
      }
    };
  }

  /**
   * Action appelée en cliquant sur le bouton d'un des modules. On lance l'application
   * GRIF avec le module sélectionné.
   * <p>
   * @param e      Evènement associé au clic de la souris
   * @param module module GRIF
   */
  protected void doActionOpenModule(MouseEvent e, GRIFModule module) {

    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }

    String moduleStr = module.getTag();
    // Any lock file left after refreshing means the module is already running, so it is not
    // launched a second time.
    List<File> remainingLockfiles = LockUtility.refreshLock(moduleStr);
    // verifier si le module n'est pas deja ouvert
    if (!remainingLockfiles.isEmpty()) {
      JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
              ResLauncher.msgFormat("MODULE_ALREADY_OPEN_MF", moduleStr));
      return;
    }
    // verifier le nombre de clics requis
    if (e.getClickCount() != LauncherButtonFactory.getRequiredClick(e, false)) {
      return;
    }
    try {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      QuabeVanAppl appl = (QuabeVanAppl) Application.getApplication();
      QuabeVan_2.launchModule(module.getTag(), new File("."),
              new String[]{"-lang", String.valueOf(appl.getLanguage())}, false);
      TimeUnit.SECONDS.sleep(1);
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
      Loggeur.log(Level.SEVERE, ex.getMessage());
    } catch (IOException ex) {
      Loggeur.log(Level.SEVERE, ex.getMessage());
    }
    setCursor(Cursor.getDefaultCursor());
  }

}

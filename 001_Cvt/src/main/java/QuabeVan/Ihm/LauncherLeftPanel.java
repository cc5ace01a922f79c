/*
 * Builds the launcher's fixed-width left column, stacking rows counted by a local y: a logo, four
 * navigation buttons, a filler, then support, documentation and website buttons and a second logo
 * at the bottom. The four navigation buttons share one ButtonGroup and one listener, which checks
 * which of them is selected and asks LauncherMainPanel to show the view for that key. The other
 * buttons are created without a group and each runs its own action: starting a support email,
 * choosing a module and opening its local HTML documentation in the current language, or opening
 * the website in the desktop browser.
 */
package QuabeVan.Ihm;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Help.CvtHelp;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LauncherModuleSelectionPanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Appl.ApplWithDocHelp;
import Util.Appl.Application;
import Util.CvtDesktop;
import Util.IconUtils;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The left side panel of the launcher.
 *
 */
public class LauncherLeftPanel extends JPanel {

    /** Background color for the panel. */
    private static final Color GRIF_LEFT_PANEL = Color.WHITE;

    /**
     * Read for the current language when the documentation locale is chosen.
     */
    private final QuabeVanAppl _appl;

    /**
     * Receives the view key selected through the navigation buttons.
     */
    private final LauncherMainPanel _mainPanel;

    //Buttons to display corresponding panel.
    private AbstractButton _btnHome;
    /**
     * These four buttons are read only for their selected state, in updateDisplayedPanel.
     */
    private AbstractButton _btnNewProject;
    private AbstractButton _btnOpen;
    private AbstractButton _btnShare;


    public LauncherLeftPanel(QuabeVanAppl appl, LauncherMainPanel mainPanel) {
        super(new GridBagLayout());

        _appl = appl;
        _mainPanel = mainPanel;

        // Minimum and preferred size are both 265 by 650, which keeps the column from narrowing.
        setMinimumSize(new Dimension(265, 650));
        setPreferredSize(new Dimension(265, 650));

        doCreate();
    }


    private void doCreate() {
        int y = 0;

        /* GRIF Logo. */
        URL imgURL = ResIconLauncher.getInstance().getURLIcon("GRIF");
        JLabel lblImg = new JLabel(new ImageIcon(IconUtils.getImageRes(imgURL, 180, 60)));
        // The image is scaled to 180 by 60, but the label reserves 200 by 163, leaving blank space
        // around the logo.
        lblImg.setMinimumSize(new Dimension(200, 163));
        lblImg.setPreferredSize(new Dimension(200, 163));
        add(lblImg, new GridBagConstraints(0, y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        setBackground(GRIF_LEFT_PANEL);

        //Buttons
        ActionListener act = e -> updateDisplayedPanel();

        // grp goes to each of the four navigation buttons; the buttons created later get null
        // instead and stay outside the group.
        ButtonGroup grp = new ButtonGroup();
        //Home button
        _btnHome = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("HOME"), grp, y++, act, true);
        //Create new project button.
        _btnNewProject = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("NEWPROJ"), grp, y++, act, true);
        _btnOpen = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("OPEN"), grp, y++, act, true);
        _btnShare = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("SHARE"), grp, y++, act, true);

        // Home is the initially selected entry of the group.
        _btnHome.setSelected(true);

        //Add a panel filling empty space.
        JPanel tmpPanel = new JPanel();
        tmpPanel.setBackground(GRIF_LEFT_PANEL);
        // Of the weights set in this method, this filler gets vertical weight 30 and the bottom
        // logo gets 100, so spare height splits 30 to 100 between them.
        add(tmpPanel, new GridBagConstraints(0, y++, 1, 1, 100, 30, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        // SUPPORT BUTTON
        LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("SUPPORT"), null, y++, e -> sendSupportEmail(), false);

        // Documentation button.
        LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("DOCUMENTATION"), null, y++, e -> openDocumentation(), false);

        // Website link button
        AbstractButton workshopBtn = LauncherButtonFactory.createMenuButton(this, "<html><u>launcher-site.example</u></html>", null, y++, e -> {
            try {
                // An IOException or URISyntaxException is only logged at SEVERE, and the launcher
                // keeps running.
                Desktop.getDesktop().browse(new URI("http://launcher-site.example/"));
            } catch (IOException | URISyntaxException error) {
                Loggeur.log(Level.SEVERE, error.getMessage());
            }
        }, false);
        // Blue text on the underlined HTML label makes this button look like a hyperlink.
        workshopBtn.setForeground(Color.BLUE);

        /* Company logo. */
        URL totalLogoUrl = ResIconLauncher.getInstance().getURLIcon("TOTALENERGIESLOGO");
        JLabel totalLogoImg = new JLabel(new ImageIcon(IconUtils.getImageRes(totalLogoUrl, 100, 73)));
        // Weight 100 in both directions with BOTH fill gives this last row the largest share of
        // spare space.
        add(totalLogoImg, new GridBagConstraints(0, y++, 1, 1, 100, 100,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }


    /**
     * Open the Grif module documentation.
     */
    private void openDocumentation() {
        //A dialog so the user can choose the target grif module.
        LauncherModuleSelectionPanel panel = new LauncherModuleSelectionPanel();
        // The anonymous subclass changes only which buttons the dialog offers, through
        // addButtons(true, true, false).
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(this), panel) {
            @Override
            protected void addButtons() {
                addButtons(true, true, false);
            }
        };

        // When DoModal returns false, nothing is opened.
        if (!box.DoModal()) {
            return;
        }

        // Read only after the modal dialog has closed with a true result.
        QuabeVanUtils.GRIFModule selectedModule = panel.getSelectedModule();

        // At this point the user has selected a grif module documentation
        Locale locale = _appl.getLanguage() == QuabeVanAppl.FRENCH_LANGUAGE ? Locale.FRENCH : Locale.ENGLISH;
        // The French language selects the French HTML file; every other language uses the English
        // one.
        File htmlFile = GrifDirectories.getModuleDocHTMLFile(selectedModule.getTag(), locale);

        // A missing file is reported with its absolute path instead of opening the help viewer.
        if (!htmlFile.exists()) {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), ResLauncher.msgFormat("NO_DOC_FOUND_MF", htmlFile.getAbsolutePath()));
        } else {
            // Display the html documentation.
            CvtHelp.displayHelp(this, htmlFile, "UserManual");
        }
    }


    private void updateDisplayedPanel() {
        // Buttons are checked in the order Home, new project, open, share, and the first selected
        // one wins; if none is selected, no view change is requested.
        if (_btnHome.isSelected()) {
            _mainPanel.updateDisplayedPanel("HOME");
        } else if (_btnNewProject.isSelected()) {
            _mainPanel.updateDisplayedPanel("NEWPROJ");
        } else if (_btnOpen.isSelected()) {
            _mainPanel.updateDisplayedPanel("OPEN");
        } else if (_btnShare.isSelected()) {
            _mainPanel.updateDisplayedPanel("SHARE");
        }
    }


    private void sendSupportEmail() {
        // The cast requires the running application to be an ApplWithDocHelp; otherwise a
        // ClassCastException is thrown before any email is started.
        String adress = ((ApplWithDocHelp) Application.getApplication()).getSupportEmail();
        // On lance la création d'un nouvel email.
        CvtDesktop.sendFileEmail(null, false, "", "", adress);
    }

}

/*
 * Builds the home view on the launcher's right side: a row with a column of module buttons, a
 * vertical separator line and a column of recent files, which is refilled whenever a package is
 * chosen. updatePanel clears and rebuilds the module buttons and the recent-file entries for the
 * package, and hides the module column and separator when GRIFPackage.ALL is selected.
 * doActionOpenModule lets a module button either open the module or narrow the recent-file list to
 * that module. updatePanel and doActionOpenModule reuse the panels that addCenterPanelElem stores
 * in the fields, so addCenterPanelElem must run first or they dereference null.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.QuabeVanUtils.GRIFPackage;

import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel displaying GRIF software list and
 * recentlty opened files.
 *
 */
public class LauncherHomePanel extends LauncherRightPanel {

    /**
     * Outer module column, including its title; updatePanel changes its visibility but never
     * replaces it.
     */
    JPanel _modulesPanel; //Left panel containing modules buttons
    /**
     * Separator between the two columns, shown and hidden together with _modulesPanel.
     */
    JPanel _linePanelModules;
    /**
     * Inner panel that holds only the recent-file entries below the title; it is emptied and
     * refilled on each update while its titled wrapper stays in place.
     */
    JPanel _recentlyOpensPanel;


    public LauncherHomePanel() {
    }


    @Override
    protected void addCenterPanelElem(JPanel centerPanel) {
        //Modules panel
        _modulesPanel = createModulesPanel();
        _modulesPanel.setBackground(getBackground());
        // Columns 0 and 2 both get horizontal weight 100 and column 1 gets 0, so extra width is
        // split evenly between modules and recent files while the separator keeps its own width;
        // GridBagLayout skips hidden components, so once the module column is hidden the
        // recent-files column takes the row.
        centerPanel.add(_modulesPanel, new GridBagConstraints(0, 0, 1, 1, 100, 100,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        //Line
        _linePanelModules = new LinePanel(Color.LIGHT_GRAY, getBackground(), false);
        centerPanel.add(_linePanelModules, new GridBagConstraints(1, 0, 1, 1, 0, 100,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));

        //Recently opened panel
        JPanel opensPanel = createRecentlyOpenPanel();
        opensPanel.setBackground(getBackground());
        centerPanel.add(opensPanel, new GridBagConstraints(2, 0, 1, 1, 100, 100,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }


    private JPanel createModulesPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Minimum and preferred size are both 250 by 380, so the layout does not squeeze the
        // module column below that size.
        panel.setMinimumSize(new Dimension(250, 380));
        panel.setPreferredSize(new Dimension(250, 380));

        //Panel title
        JLabel label = new JLabel(ResLauncher.getString("MODULES"));
        label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        label.setForeground(SUBTITLE_COLOR);
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 30, 2, 2), 0, 0));

        //Panel with buttons of modules
        _buttonsPanel = new JPanel(new GridBagLayout());
        _buttonsPanel.setBackground(getBackground());
        panel.add(_buttonsPanel, new GridBagConstraints(0, 1, 1, 1, 100, 100,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 30, 2, 2), 0, 0));

        return panel;
    }


    private JPanel createRecentlyOpenPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        //Panel title
        JLabel titleLbl = new JLabel(ResLauncher.getString("RECENTLYOPENPROJECT"));
        titleLbl.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        titleLbl.setForeground(SUBTITLE_COLOR);
        panel.add(titleLbl, new GridBagConstraints(0, 0, 1, 1,
                0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 30, 2, 2), 0, 0));

        //Panel with recent files
        _recentlyOpensPanel = new JPanel(new GridBagLayout());
        _recentlyOpensPanel.setBackground(getBackground());
        // Width is held at 400 for both minimum and preferred size; the zero height leaves the
        // vertical size to the BOTH fill of its cell.
        _recentlyOpensPanel.setPreferredSize(new Dimension(400, 0));
        _recentlyOpensPanel.setMinimumSize(new Dimension(400, 0));
        panel.add(_recentlyOpensPanel, new GridBagConstraints(0, 1, 1, 1, 100, 100,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 30, 2, 2), 0, 0));

        return panel;
    }


    @Override
    protected void updatePanel(GRIFPackage selectedPackage) {
        _buttonsPanel.removeAll();

        //If ALL : no left panel
        _linePanelModules.setVisible(GRIFPackage.ALL != selectedPackage);
        _modulesPanel.setVisible(GRIFPackage.ALL != selectedPackage);

        // Both panels are emptied before refilling, so entries from the previously selected
        // package do not accumulate.
        _recentlyOpensPanel.removeAll();
        if (selectedPackage != GRIFPackage.ALL) {
            // Module buttons are built only for a specific package; for ALL the column stays empty
            // and hidden. The recent-file call below passes 3 and 5 for ALL and 2 and 5 otherwise.
            LauncherButtonFactory.fillPanelWithModuleBtns(_buttonsPanel, selectedPackage, createActionOpenModule());
        }

        //Add recetly open files
        LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, selectedPackage,
                createActionOpenFile(), (selectedPackage == GRIFPackage.ALL) ? 3 : 2, 5, false);

        // Empty filler in row 4, spanning two columns with weight 100 in both directions, absorbs
        // the spare space and keeps the module buttons packed toward the top; it is added even
        // when ALL is selected.
        JPanel panel = new JPanel();
        panel.setBackground(_buttonsPanel.getBackground());
        _buttonsPanel.add(panel, new GBC(0, 4, 2, 1).setWeight(100, 100).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER));

        // After removeAll and add, Swing needs revalidate to lay the children out again and
        // repaint to redraw them.
        _buttonsPanel.revalidate();
        _buttonsPanel.repaint();
        _recentlyOpensPanel.revalidate();
        _recentlyOpensPanel.repaint();
    }


    @Override
    protected void doActionOpenModule(MouseEvent e, GRIFModule module) {
        // Only left-button clicks act; clicks with any other button are ignored.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        // When the click count equals the count the factory requires, the module opens through the
        // parent class; any other left click shows only that module's recent files instead. For
        // example, if getRequiredClick returned 2, a single click would preview the module's files
        // and a double click would open it.
        if (e.getClickCount() == LauncherButtonFactory.getRequiredClick(e, true)) {
            super.doActionOpenModule(e, module);
        } else {
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, module,
                    createActionOpenFile(), 2, 5, false);
        }
    }

}

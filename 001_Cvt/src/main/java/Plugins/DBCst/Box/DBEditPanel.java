/*
 * Shows a connector type combo above one connection sub-panel per type, CSV, XLS and OTHER, with
 * only the panel of the selected type visible. copyToCtrl gives the panel matching the type read
 * from the url a copy of this panel's properties and every other panel default options, then loads
 * each of them. copyFromCtrl validates through the selected panel only and adopts that panel's
 * properties object. properties must be set before copyToCtrl.
 */
package Plugins.DBCst.Box;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Fenetre de saisie des paramètres de connexion à une base de données
 *
 */
public class DBEditPanel extends BoxDialogEXPanel{
    // ------------------------------------------------- VARIABLES ----------------------------------------------------- //
    public ApplProperties properties;
    private BDDRecordVerifier _recordVerifier;
    private boolean _createMode;
    private JComboBoxForEnum _typeCtrl;
    /**
     * Filled in doCreate with a CSV, an XLS and an OTHER panel; the listener and copyFromCtrl look
     * panels up by the selected type.
     */
    private Map<Database.ConnectorType, ConnDBPanelAbstract> _dbPanels = new HashMap<>();

    // ------------------------------------------------- ATTRIBUTS ----------------------------------------------------- //
    /**
     * Construction d'un panneau recensant le choix de base de données et les panels associés pour saisir les paramètres de connection.
     * @param recordVerifier Classe qui implémente une méthode "verify" qui permet de valider les saisies.
     * @param createMode Assistant de création de base de données = true et modification de base de données = false.
     */
    public DBEditPanel(BDDRecordVerifier recordVerifier, boolean createMode)
    {
        super();
        this._recordVerifier = recordVerifier;
        this._createMode = createMode;
    }

    // ------------------------------------------------- CONTROLEURS --------------------------------------------------- //
    @Override
    public void doCreate()
    {
        _typeCtrl = new JComboBoxForEnum(Database.ConnectorType.values());
        _typeCtrl.addUserActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Database.ConnectorType type = (Database.ConnectorType)_typeCtrl.getSelectedItem();
                ConnDBPanelAbstract panel = _dbPanels.get(type);
                // Switching hides every panel, shows the chosen one, then revalidates and packs
                // the parent box so the dialog resizes to the new panel; selecting the visible
                // type again does nothing.
                if (!panel.isVisible())
                {
                    for (ConnDBPanelAbstract p : _dbPanels.values())
                    {
                        p.setVisible(false);
                    }
                    panel.setVisible(true);
                    revalidate();
                    packParentBox();
                }
            }
        });

        // Every sub-panel gets the same verifier and creation mode.
        _dbPanels.put(Database.ConnectorType.CSV, new ConnCSVPanel(_recordVerifier, _createMode));
        _dbPanels.put(Database.ConnectorType.XLS, new ConnXLSPanel(_recordVerifier, _createMode));
        _dbPanels.put(Database.ConnectorType.OTHER, new ConnOtherPanel(_recordVerifier, _createMode));

        for (ConnDBPanelAbstract p : _dbPanels.values())
        {
            // Sub-panels are created before being added, since their controls must exist for
            // copyToCtrl.
            p.doCreate();
        }

        add(new JLabel(ResDBPlugin.getString("DB_EDIT_TYPE")), new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        add(_typeCtrl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
        for (ConnDBPanelAbstract p : _dbPanels.values())
        {
            // All sub-panels share the grid cell at row 1 spanning both columns; they overlap and
            // only the visible one shows.
            add(p, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
            p.setVisible(false);
        }
    }


    @Override
    public void copyToCtrl()
    {
        String url = properties.getProperty("url");
        Database.ConnectorType type = Database.getConnectorType(url);

        for (Map.Entry<Database.ConnectorType, ConnDBPanelAbstract> entry : _dbPanels.entrySet())
        {
            ConnDBPanelAbstract p = entry.getValue();
            if (type == entry.getKey())
            {
                // The matching panel works on a copy, so its edits do not touch this.properties
                // until copyFromCtrl adopts them.
                p.properties = new ApplProperties();
                p.properties.putAll(this.properties);
            }
            else
            {
                // Non-matching panels start from default options, so switching type shows default
                // values instead of the current source's settings.
                p.properties = DBPluginOptionsCreator.createDefaultOptions();
            }
            p.copyToCtrl();
        }

        // The combo is set last, after every sub-panel has been loaded.
        _typeCtrl.setSelectedItem(type);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        Database.ConnectorType type = (Database.ConnectorType)_typeCtrl.getSelectedItem();
        ConnDBPanelAbstract panel = _dbPanels.get(type);
        panel.copyFromCtrl();
        // After this, properties is the selected panel's own object, not a copy; the cast assumes
        // it is an ApplProperties.
        this.properties = (ApplProperties)panel.properties;
    }
}

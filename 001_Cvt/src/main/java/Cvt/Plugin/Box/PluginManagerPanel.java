/*
 * Dialog panel that lists every plugin known to PluginManager in a table. Changes are made in the
 * table model, which writes each one to PluginManager at once, so copyToCtrl and copyFromCtrl have
 * nothing to transfer.
 */
package Cvt.Plugin.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JScrollPane;

public class PluginManagerPanel extends BoxDialogEXPanel
{

    @Override
    public void doCreate()
    {
        // The plugin collection is copied into a new list, so the model works on the plugins
        // present when the dialog is built.
        final PluginsTableModel model = new PluginsTableModel(new ArrayList<GRIFPlugin>(PluginManager.getInstance().getPlugins()));
        final CvtJXTable table = new CvtJXTable(model);
        // Column widths are saved in the current document's options under this class name; the
        // supplier looks the document up only when it is needed.
        table.activateColumnWidthSaved(() -> Appl.getAppl().getDocument().getDocOptions(), getClass().getName());

        final JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

        setPreferredSize(new Dimension(800, 400));
    }

    @Override
    public void copyToCtrl()
    {}

    @Override
    public void copyFromCtrl() throws DialogException
    {}

    @Override
    public String getTitle()
    {
        return ResCvt.getString("MENU_PLUGINS_MANAGER");
    }

    @Override
    public String getJavaHelpID()
    {
        return "Plugins";
    }

}

/*
 * Dialog panel listing every module except WIND in an enum combo box under a label asking the user
 * to pick a module. doCreate must run before getSelectedModule, because the combo box is created
 * only there. The copy methods do nothing, so the choice is read directly through
 * getSelectedModule.
 */
package QuabeVan.Ihm.Utils;

import Cvt.Box.BoxDialogEXPanel;

import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Exception.DialogException;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Set;

import javax.swing.JLabel;

public class LauncherModuleSelectionPanel extends BoxDialogEXPanel
{
    /**
     * Created in doCreate and null until then.
     */
    private JComboBoxForEnum _modulesCB;

    /**
     * Constructeur
     */
    public LauncherModuleSelectionPanel()
    {
        super(new GridBagLayout());
    }

    @Override
    public void doCreate()
    {
        int y = 0;
        JLabel selectModuleLbl = new JLabel(ResLauncher.getString("SELECT_MODULE_DOC"));
        add(selectModuleLbl, new GridBagConstraints(0, y++, 1, 1, 0, 0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(10, 10, 10, 10),0,0));

        Set<QuabeVanUtils.GRIFModule> modulesWithDoc = QuabeVanUtils.GRIFPackage.ALL.getModules();
        // WIND is removed from the choices, so it can never be returned by getSelectedModule.
        modulesWithDoc.remove(QuabeVanUtils.GRIFModule.WIND);
        _modulesCB = new JComboBoxForEnum(modulesWithDoc.toArray());
        // The label sits at row 0 and the combo box below it at row 1, indented 10 pixels further
        // on the left.
        add(_modulesCB, new GridBagConstraints(0, y, 1, 1, 0, 0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10, 20, 10, 10),0,0));
    }

    @Override
    public void copyToCtrl(){}

    @Override
    public void copyFromCtrl() throws DialogException{}

    /**
     * Retourne le module sélectionné
     * @return le module
     */
    public QuabeVanUtils.GRIFModule getSelectedModule()
    {
        // Casts the selection back to the module type. The combo box holds only modules, so the
        // cast matches its contents.
        return (QuabeVanUtils.GRIFModule) _modulesCB.getSelectedItem();
    }
}

/*
 * Popup listing every kind of data item the user can create, grouped under titled sections with
 * separators between them. Each entry takes its name key and icon from the document's
 * LogTypeDefine for that data type. When chosen, an entry builds a fresh logical, adds it to the
 * document and opens its edit form, then closes the popup and asks the application to display the
 * logical. The add and the edit form are paired: cancelling the form undoes the add, while saving
 * records both as one undoable command.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdEditLogForm;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatROV;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Ui.Component.WPopupMenu;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WDataBarCreatePopupMenu extends
                                            WPopupMenu {
    private Document _doc;

    public WDataBarCreatePopupMenu(Appl appl, Document doc) {
        super(appl);
        _doc = doc;
        doCreate();
    }

    @Override
    public void doCreate() {
        JComponent menu;
        LogTypeDefine define;
        int y = 0;
        menu = createDataContainer("DATABAR_LOCATIONS", y++);
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_FARM);
        // The lambda builds a new WLogFarm only when the entry is chosen, so each pick creates a
        // separate object.
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogFarm()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_PORT);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogPort()));
        // A separator follows every section, the last one included.
        addSeparator();

        menu = createDataContainer("DATABAR_COMPONENTS", y++);
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_TURBINE_TEMPLATE);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogWTGTemplate()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_OFSS_TEMPLATE);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogOFSSTemplate()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_ONSS_TEMPLATE);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogONSSTemplate()));
        addSeparator();

        menu = createDataContainer("DATABAR_CABLES", y++);
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_CABLE_TEMPLATE_IAC);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogCableTemplateIAC()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_CABLE_TEMPLATE_EXC);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogCableTemplateEXC()));
        addSeparator();

        menu = createDataContainer("DATABAR_VEHICULES", y++);
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_BOAT_CTV_MIXED);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogBoatCTVmixed()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_BOAT_CTV_ONSHORE);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogBoatCTVonshore()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_BOAT_DC);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogBoatDC()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_BOAT_SOV);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogBoatSOV()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_BOAT_ROV);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogBoatROV()));
        addSeparator();


        menu = createDataContainer("DATABAR_RESSOURCES", y++);
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_TECHNICIAN);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogTechnician()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_VENDOR);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogVendor()));
        define = _doc.getLogicalManager().getLogTypeDefine(DataTypes.WIND_SPARE_PART);
        addSubmenu(menu, define.getTypeNameKey(), define.getIcon(), () -> create(new WLogSparePart()));
        addSeparator();
    }

    private JComponent createDataContainer(String titleKey, int y) {
        // Each section header is a panel holding the translated title label, added to the popup
        // before its entries; this panel is what addSubmenu receives for the section's entries.
        var panel = new CvtJPanel();
        panel.add(new JLabel(ResCvt.getString(titleKey)), new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        add(panel);
        return panel;
    }

    private void closeAndEditForm(Logical log) {
        // The popup is closed before the logical is displayed.
        close();
        _doc.getAppl().displayLogical(log);
    }

    private void createLog(Logical log) {
        // With no document, nothing is added and no form opens here.
        if (_doc == null)
            return;
        // firstdo runs the creation at once, before the edit form opens on the new logical.
        CmdCreateLogForm cmdAdd = new CmdCreateLogForm(_doc, log);
        cmdAdd.firstdo();

        CmdEditLogForm cmd = new CmdEditLogForm(_doc, log);
        // Cancelling the form undoes the creation, so a cancelled new item is removed again.
        cmd.setCancelAction(() -> cmdAdd.undo());
        cmd.setSaveAction(() -> {
            // On save, the creation and the edit are grouped in one CmdArray, so a single undo
            // reverts both; the creation is never pushed on its own.
            CmdArray cmds = new CmdArray(_doc);
            cmds.add(cmdAdd);
            cmds.add(cmd);
            _doc.addCommandUndo(cmds);
        });
        cmd.firstdo();
    }

    private void create(Logical log) {
        // Creation runs first; only then does the popup close and the application show the new
        // logical.
        createLog(log);
        closeAndEditForm(log);
    }
}

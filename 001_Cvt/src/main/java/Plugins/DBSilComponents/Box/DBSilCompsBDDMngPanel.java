/*
 * Lets the user keep a list of spreadsheet files (.xlsx or .xls) and mark one as the current
 * database, backed by a shared ApplProperties. setOptions must supply that properties object
 * before copyToCtrl fills the list from the DBPath.n, DBCount and DBCurrentPath entries, and
 * before copyFromCtrl writes the list back under the same keys. The add and delete buttons change
 * only the list model, so nothing reaches the properties until copyFromCtrl runs.
 */
package Plugins.DBSilComponents.Box;

import Cvt.ApplProperties;
import Cvt.Box.BoxDialogEXPanel;

import Plugins.DBSilComponents.DBSilCompsPluginOptionsCreator;
import Plugins.DBSilComponents.Res.ResDBSilCompsPlugin;
import Plugins.DBSilComponents.Res.ResDBSilCompsPluginIcon;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Panel of management DBSilComps paths.
 */
public class DBSilCompsBDDMngPanel extends BoxDialogEXPanel {

    /**
     * List of DB.
     */
    private JList<File> _list;

    /**
     * Option to manipulate.
     */
    private ApplProperties _opts;

    /**
     * Constructor
     */
    public DBSilCompsBDDMngPanel() {
    }

    @Override
    public void doCreate() {
        // The add button asks for a file through addDB, and the delete button removes the selected
        // row through delDB.
        JButton addDBbtn = new JButton(ResDBSilCompsPluginIcon.getIcon("DB_ADD"));
        addDBbtn.addActionListener((ActionEvent e) -> {
            addDB();
        });
        JButton delDBbtn = new JButton(ResDBSilCompsPluginIcon.getIcon("DB_DEL"));
        delDBbtn.addActionListener((ActionEvent e) -> {
            delDB();
        });
        add(addDBbtn, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5, 5, 2, 2).setWeight(0, 0));
        add(delDBbtn, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5, 2, 2, 2).setWeight(0, 0));

        _list = new JList<>();
        _list.setModel(new DefaultListModel<File>());
        // Single selection matches the one current path that copyFromCtrl stores.
        _list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list,
                    Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                JLabel lbl
                        = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The font is looked up on every render, so a selected row is shown in bold and
                // the other rows use the look-and-feel label font.
                Font defaultFont = UIManager.getFont("Label.font");
                if (isSelected) {
                    lbl.setFont(new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize()));
                } else {
                    lbl.setFont(defaultFont);
                }
                return lbl;
            }
        });

        JPanel panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(Color.BLACK, 1),
                ResDBSilCompsPlugin.getString("DB_SIL_CHOICE_DATABASE")));
        panel.add(new JScrollPane(_list), new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
        // The titled list panel takes all extra space, while the two buttons have zero weight and
        // keep their natural size.
        add(panel, new GBC(0, 1, 3, 1).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
    }

    @Override
    public void copyToCtrl() {
        ((DefaultListModel) _list.getModel()).clear();
        String currentPath = _opts.getProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CURRENT_PATH);
        // The paths come back in a HashSet, so list order follows hashing rather than the stored
        // index order, and equal paths are listed once. The row whose path equals the stored
        // current path is selected.
        Set<String> set = DBSilCompsPluginOptionsCreator.getDatabasePaths(_opts);
        int i = 0;
        for (String path : set) {
            ((DefaultListModel) _list.getModel()).addElement(new File(path));
            if (path != null && path.equals(currentPath)) {
                _list.setSelectedIndex(i);
            }
            i++;
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Saving without a selected row is refused with a DialogException before any property is
        // written.
        if (_list.getSelectedIndex() == -1) {
            throw new DialogException(ResDBSilCompsPlugin.getString("DB_SIL_ERROR_NO_DATABASE_SELECTED"), this);
        }
        int count = _list.getModel().getSize();
        boolean withSelection = false;
        StringBuilder sb;
        // Each row is written as DBPath.i by its list position. With two rows and the second one
        // selected, DBPath.0 and DBPath.1 are set, DBCurrentPath gets the second path, and DBCount
        // becomes 2. Older keys above the new count stay in the properties but are ignored,
        // because getDatabasePaths reads only DBCount entries.
        for (int i = 0; i < count; i++) {
            String dbPath = _list.getModel().getElementAt(i).getAbsolutePath();
            if (_list.getSelectedIndex() == i) {
                _opts.setProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CURRENT_PATH, dbPath);
                withSelection = true;
            }
            sb = new StringBuilder();
            sb.append(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_DBPATH);
            sb.append('.');
            sb.append(i);
            _opts.setProperty(sb.toString(), dbPath);
        }
        _opts.setProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_COUNT, String.valueOf(count));
        // DBConnected records whether the loop reached the selected row.
        _opts.setProperty(DBSilCompsPluginOptionsCreator.OPT_DBSILCOMPS_CONNECTED, Boolean.valueOf(withSelection).toString());
    }

    /**
     * Ask user the database to add to list.
     */
    private void addDB() {
        // The chooser is given the two spreadsheet extensions and the user home. Only a non-null
        // file that exists is added, and the same file can be added more than once.
        File f = FileChooserUtility.chooserOpenFile(this, ".xlsx;.xls", CvtDesktop.getUserHome());
        if (f != null && f.exists()) {
            ((DefaultListModel) _list.getModel()).addElement(f);
        }
    }

    /**
     * Delete the selected database from list.
     */
    private void delDB() {
        int idx = _list.getSelectedIndex();
        DefaultListModel<File> model = (DefaultListModel<File>)_list.getModel();
        // With no row selected the button does nothing.
        if (idx != -1) {
            model.remove(idx);
        }
    }

    /**
     * Must be called before copyToCtrl or copyFromCtrl, which both read _opts. It only replaces
     * the stored reference.
     */
    public void setOptions(ApplProperties opts) {
        if (_opts == null || _opts != opts) {
            _opts = opts;
        }
    }
}

/*
 * Shows a dialog that resolves name clashes when logical variables are pasted into a destination
 * document, and checks the user's choices before they are accepted. One of the init overloads
 * stores the destination and the conflict map, doCreate builds the radio buttons and the mapping
 * table, and copyToCtrl loads the table model from that map. Both init and doCreate must therefore
 * run before copyToCtrl. Each radio button switches the model's display mode through updateNames.
 * copyFromCtrl validates every row, and callers then read each row's decision through the
 * per-logical getters.
 */
package Cvt.Box;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DataMappingTable;
import Cvt.TableLog.DataMappingTableModel;
import Cvt.Util.ConflictRename;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Box de choix d'action lors d'un conflit de nom de variables lors du copier/coller.
 *
 */
public class BoxPasteConflict extends BoxDialogEX {

    /**
     * Destination document; its logical manager checks names and namespaces and builds the table
     * model.
     */
    protected Document _dstDoc;
    /**
     * Logicals in conflict, each mapped to its rename data; the two-argument init maps every
     * logical to null.
     */
    protected Map<Logical, ConflictRename> _conflicts;
    /**
     * Names other pasted variables will take, keyed by logical; copyFromCtrl treats them as
     * already reserved in their namespace.
     */
    protected Map<Logical, String> _newNames;

    private CvtJPanel _conflictPanel;
    public JRadioButton _butUseExisting;
    public JRadioButton _butDuplicateAll;
    public JRadioButton _butCustom;
    public JTable _conflictTable;

    public BoxPasteConflict(Window parent) {
        super(parent);
    }

    public void init(Document dstDoc, Map<Logical, ConflictRename> conflicts, Map<Logical, String> newNames) {
        _dstDoc = dstDoc;
        _conflicts = conflicts;
        _newNames = newNames;
    }

    /**
     * Variant for callers that only know which logicals clash: no rename data and no reserved
     * names.
     */
    public void init(Document dstDoc, Set<Logical> logs) {
        _dstDoc = dstDoc;
        _conflicts = new HashMap<>();
        for (Logical log : logs) {
            _conflicts.put(log, null);
        }

        _newNames = new HashMap<>();
    }

    @Override
    public String getJavaHelpID() {
        return "AideSaisie.CCInterDoc";
    }

    /**
     * Builds the content once; the table gets its real model later in copyToCtrl.
     */
    @Override
    protected void doCreate() {
        _conflictPanel = createNamePanel();
        setTitle(getLblTitle());
        setPreferredSize(new Dimension(650, 500));
        classicInit(_conflictPanel);
    }

    private CvtJPanel createNamePanel() {

        _butUseExisting = new JRadioButton(getLblUseExisting());
        _butUseExisting.setToolTipText(getLblUseExistingTooltip());
        // Using existing variables is the preselected choice, so the table starts disabled when
        // updateNames runs in copyToCtrl.
        _butUseExisting.setSelected(true);
        _butUseExisting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateNames();
            }
        });

        _butDuplicateAll = new JRadioButton(getLblCopy());
        _butDuplicateAll.setToolTipText(getLblCopyTooltip());
        _butDuplicateAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateNames();
            }
        });

        _butCustom = new JRadioButton(getLblManual());
        _butCustom.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateNames();
            }
        });

        // Grouping keeps exactly one of the three modes selected, which updateNames relies on when
        // picking the display mode.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_butUseExisting);
        grp.add(_butDuplicateAll);
        grp.add(_butCustom);

        JPanel panelRadio = new CvtJPanel();

        int y = 0;
        panelRadio.add(_butUseExisting, new GBC(0, y++).setAnchor(GBC.WEST).setWeight(100, 0));
        panelRadio.add(_butDuplicateAll, new GBC(0, y++).setAnchor(GBC.WEST).setWeight(100, 0));
        panelRadio.add(_butCustom, new GBC(0, y++).setAnchor(GBC.WEST).setWeight(100, 0));

        // panel de remplacement
        _conflictTable = new DataMappingTable();

        // mise en forme
        int y1 = 0;

        _conflictPanel = new CvtJPanel();
        _conflictPanel.add(new JLabel(getLblDesc()), new GBC(0, y1++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        _conflictPanel.add(panelRadio, new GBC(0, y1++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        // Only this row takes vertical weight, so extra dialog height goes to the table.
        _conflictPanel.add(DataMappingTable.createPanel(_conflictTable), new GBC(0, y1++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

        return _conflictPanel;
    }

    protected String getLblTitle() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_TITLE");
    }

    protected String getLblDesc() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_DESC");
    }

    protected String getLblUseExisting() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_CONNECTION");
    }

    /**
     * Reuses the label text as the tooltip.
     */
    protected String getLblUseExistingTooltip() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_CONNECTION");
    }

    protected String getLblCopy() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_COPY");
    }

    /**
     * Also reuses the label text as the tooltip.
     */
    protected String getLblCopyTooltip() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_COPY");
    }

    protected String getLblManual() {
        return ResCvt.getString("DLG_CLIPBORD_PASTE_CONFLICT_MANUAL");
    }

    /**
     * Builds the model over the current conflict map, so the init call must have run first.
     */
    protected DataMappingTableModel createModel() {
        return new DataMappingTableModel(this, _dstDoc.getLogicalManager(), _conflicts);
    }

    @Override
    protected void copyToCtrl() {

        // remplissage de la table
        DataMappingTableModel model = createModel();
        _conflictTable.setModel(model);
        _conflictTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // dimensionnement des colonnes de la table
        TableColumnAdjuster tca = new TableColumnAdjuster(_conflictTable);
        tca.setColumnHeaderIncluded(true);
        tca.setDynamicAdjustment(false);
        tca.adjustColumns();

        updateNames();
        validate();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {

        // Si l'on est encore en édition Validation de la cellule courante
        _conflictTable.editingStopped(null);


        // si on avait choisit connection : Verification : tous les type de connection permettent la connexion
        DataManager mng = _dstDoc.getLogicalManager();
        // Connecting is refused for the whole paste if any conflicting logical's data type cannot
        // be switched, and the message names the first such type found.
        if (useExisting()) {
            for (Logical log : _conflicts.keySet()) {
                if (!mng.isSwitchable(log.getDataType())) {
                    throw new DialogException(ResCvt.msgFormat("DLG_MSG_CLIPBORD_PASTE_CONFLICT_CONNECTION_IMPOSSIBLE", mng.getTypeName(log.getDataType())), _conflictTable);
                }
            }
        }

        //Construction des namespace deja reserve par les variables de renommage
        Map<Integer, Set<String>> futuresNamesWithoutConflict = new HashMap<>();
        DataManager dstMng = _dstDoc.getLogicalManager();
        for (Map.Entry<Logical, String> e : _newNames.entrySet()) {
            int dataType = e.getKey().getDataType();
            dataType = getNamespaceIdKey(dstMng.getDataTypesOfSameNamespace(dataType));

            Set<String> namespace = futuresNamesWithoutConflict.get(dataType);
            if (namespace == null) {
                namespace = new HashSet<>();
                futuresNamesWithoutConflict.put(dataType, namespace);
            }
            namespace.add(e.getValue());
        }


        // on verifie les autres contraintes suivantes: les noms ne peuvent pas etre les memes et doivent etre valide.
        Set<String> newNames = new HashSet<>();
        DataMappingTableModel model = (DataMappingTableModel) _conflictTable.getModel();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Logical log = (Logical) model.getValueAt(i, 1);
            boolean isToConnect = (boolean) model.getValueAt(i, 4);
            // Connecting rows only need a chosen existing variable (column 5); renaming rows go
            // through the name checks.
            if (isToConnect) {
                Logical logSelect = (Logical) model.getValueAt(i, 5);
                if (logSelect == null) {
                    throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _conflictTable);
                }
            } else {
                String newName = (String) model.getValueAt(i, 3);
                
                // Validation du nom
                GRIFMessages msgs = new GRIFMessages();
                if(!mng.verifyName(msgs, log.getDataType(), newName)) {
                    throw new DialogException(msgs, _conflictTable);
                }
                // conflict avec le document courant
                if (mng.findByNamespace(log.getDataType(), newName) != null) {
                    throw new DialogException(newName + " : " + ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _conflictTable);
                }

                // conflict interne
                if (newNames.contains(newName)) {
                    throw new DialogException(newName + " : " + ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _conflictTable);
                }
                
                // conflict avec les futurs variables
                int dataType = log.getDataType();
                dataType = getNamespaceIdKey(dstMng.getDataTypesOfSameNamespace(dataType));
                Set<String> namespace = futuresNamesWithoutConflict.get(dataType);
                if (namespace != null && namespace.contains(newName)) {
                    throw new DialogException(newName + " : " + ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _conflictTable);
                }

                // nouveaux nom
                newNames.add(newName);
            }
        }
    }
    
    /**
     * Uses the largest type id of a namespace as its key, so every member type maps to the same
     * key; for types {3, 7} the key is 7, and an empty set gives -1.
     */
    private static int getNamespaceIdKey(Set<Integer> namespaceTypes) {
        int maxTypeSpace = -1;
        for (Integer namespaceType : namespaceTypes) {
            maxTypeSpace = Math.max(maxTypeSpace, namespaceType);
        }
        return maxTypeSpace;
    }

    /**
     * Mode 1 uses existing variables, 2 duplicates all and 3 is custom; 0 is passed only if no
     * button is selected. The table can be edited only in custom mode.
     */
    private void updateNames() {
        _conflictTable.setEnabled(_butCustom.isSelected());
        DataMappingTableModel model = (DataMappingTableModel) _conflictTable.getModel();
        int mode = 0;
        if (_butUseExisting.isSelected()) {
            mode = 1;
        } else if (_butDuplicateAll.isSelected()) {
            mode = 2;
        } else if (_butCustom.isSelected()) {
            mode = 3;
        }
        model.setDisplayMode(mode);
    }

    public boolean useExisting() {
        return _butUseExisting.isSelected();
    }

    public boolean useDuplicate() {
        return _butDuplicateAll.isSelected();
    }

    /**
     * Rows are found by logical; the row check runs only when assertions are enabled.
     */
    public boolean isConnectToDest(Logical log) {
        DataMappingTableModel model = (DataMappingTableModel) _conflictTable.getModel();
        int row = model.getRowIndex(log);
        assert row != -1;
        return (Boolean) model.getValueAt(row, 4);
    }

    /**
     * Column 5 holds the destination logical chosen for connection, or null.
     */
    public Logical getExistingLog(Logical log) {
        DataMappingTableModel model = (DataMappingTableModel) _conflictTable.getModel();
        int row = model.getRowIndex(log);
        assert row != -1;
        return (Logical) model.getValueAt(row, 5);
    }

    /**
     * Column 3 holds the name the logical will take when it is not connected.
     */
    public String getNewName(Logical log) {
        DataMappingTableModel model = (DataMappingTableModel) _conflictTable.getModel();
        int row = model.getRowIndex(log);
        assert row != -1;
        return (String) model.getValueAt(row, 3);
    }

    /**
     * Returns the key view of the conflict map, not a copy.
     */
    public Set<Logical> getLogicalsWithConflicts() {
        return _conflicts.keySet();
    }
}

package Cvt.File;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.File.Utils.FileCommonActions;
import Cvt.File.Utils.FilePathCellRender;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Panel Unit des documents attaché aux logiques (fiches, relevés)
 * 
 */
public class PanelAttachedLogFile extends CvtJXTablePanel {

    /**
     * Panel listing the files attached to logicals. Additions made from the file system are
     * recorded in _cmds so that onCancel can undo them.
     */
    private Appl _appl;

    private Document _doc;

    private CmdArray _cmds;

    /**
     * Applied both to the logical chooser and to dropped File objects, so the filter must accept
     * both kinds of input.
     */
    private Predicate _filter;

    private List<String> _allowedExt;

    private int _selectionMode;

    /** Composant d'affichage général */
    private JPanel _rootPanel;
    /** Boutons d'action */
    private JPanel _buts;
    private CvtJToolBarActions _butsToolBar;
    private ModelTableAttachedLogFile _modelLog;

    /** Liste des logiques affichées */
    private List<Logical> _listLogs;

    // tableau des actions
    private static final String ACTION_OPEN_FILE = "openFile";
    private static final String ACTION_OPEN_DIR = "openDir";
    private static final String ACTION_ADD_FROM_LOGFILES = "ACTION_ADD_FROM_LOGFILES";
    private static final String ACTION_ADD_FROM_FILES = "ACTION_ADD_FROM_FILES";
    private static final String ACTION_REMOVE = "ACTION_REMOVE";

    /**
     * Constructor
     * 
     * @param appl
     *            l'application
     */
    public PanelAttachedLogFile(Appl appl) {
        super();
        // Defaults to multi-row selection. A call to setSelectionMode must come before doCreate,
        // which applies the mode to the table.
        this._selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        this._appl = appl;
    }

    /**
     * intilialisation à partir d'une logiques
     * 
     * @param log
     *            logique parente
     * @param cmds
     *            cmd array qui reçoit les modification
     */
    public void init(Logical log, CmdArray cmds) {
        init(log.getDoc(), cmds);
    }

    /**
     * initialisation à partir du document
     * 
     * @param doc
     *            document qui est parent
     * @param cmds
     *            cmd array qui reçoit les modification
     */
    public void init(Document doc, CmdArray cmds) {
        this._doc = doc;
        this._cmds = cmds;
    }

    /**
     * set document logical filter
     * 
     * @param filter filter
     */
    public void setFilter(Predicate filter) {
        this._filter = filter;
    }

    /**
     * set extensions filter for logfile
     * 
     * @param ext
     *            allowed extensions
     */
    public void setAllowedExtensions(List<String> ext) {
        this._allowedExt = ext;
    }

    /**
     * Set selection mode(
     * {@link javax.swing.ListSelectionModel#SINGLE_INTERVAL_SELECTION}...)
     * 
     * @param selectionMode
     *            selectionMode
     */
    public void setSelectionMode(int selectionMode) {
        this._selectionMode = selectionMode;
    }

    /**
     * Get array commands
     * @return array
     */
    public CmdArray getCmds() {
        return this._cmds;
    }

    /**
     * @return list of logicals
     */
    public List<Logical> getLogicals() {
        return this._listLogs;
    }

    /**
     * set selected logicals from logfiles.
     * @param logs list of logicals
     */
    public void setLogicals(List<Logical> logs) {
        this._listLogs = logs;
    }

    /**
     * Specific set-up
     */
    @Override
    public void doCreate() {
        // This order matters: the table and its listeners must exist before createLayout wraps the
        // table in a scroll pane. The root panel must exist before the drop handler is attached to
        // it.
        setWithInfoBottom(false); // par défaut : pas d'infos en bas

        // ajoute la table
        createTable();

        // gestion de la sélection
        getTable().getSelectionModel().setSelectionMode(_selectionMode);
        setTableListener();

        // arrangement des couches actions (boutons) et table
        createLayout();

        // parent's construction
        super.doCreate();

        // DnD
        MyFileDropHandler dropHandler = new MyFileDropHandler();
        _rootPanel.setTransferHandler(dropHandler);
        getTable().setTransferHandler(dropHandler);

        updateActions();

        // à faire forcément
        refreshUI();

    }

    /** Pour transfert donnée/ctrl */
    @Override
    public void copyToCtrl() {
        // Clears the model, then reloads it from the list given to setLogicals.
        getTableModel().clear();
        getTableModel().setLogicals(_listLogs);
        getTableModel().fireTableDataChanged();
    }

    /** Pour transfert donnée/ctrl */
    @Override
    public void copyFromCtrl() throws DialogException {
        // Returns the model's list, which includes additions and removals made in the dialog.
        _listLogs = getTableModel().getLogicals();
    }

    @Override
    public String getJavaHelpID() {
        return "Aide.AttachFile";
    }

    @Override
    public void onClosing() {
        // rien a faire

    }

    /**
     * Rolls back any logfiles created while the dialog was open. A null _cmds, when init was never
     * called, makes this throw.
     */
    @Override
    public void onCancel() {
        // restaure les commandes opérées
        _cmds.undo();
    }

    /** créé la table */
    private void createTable() {
        // crée
        _modelLog = new ModelTableAttachedLogFile();
        CvtJXTable tableLog = new CvtJXTable(_modelLog) {
            @Override
            public TableCellRenderer getColumnCellRenderer(final int column) {
                if (column == 0) {
                    return new FilePathCellRender();
                }
                return super.getColumnCellRenderer(column);
            }
        };

        setTable(tableLog);

        // The option is read as a Long. A missing option leaves the table's default resize mode.
        Long mode = (Long) _appl.getApplOptions().getProperty("Options", "Columns.Resize");
        if (mode != null) {
            tableLog.setAutoResizeMode(mode.intValue());
        }

        tableLog.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // on ne démarre pas l'edition automatiquement
        tableLog.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

    }

    /**
     * créé layout général
     */
    private void createLayout() {
        _rootPanel = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(getTable());
        _rootPanel.add(scroll, BorderLayout.CENTER);
        createButtonsPanel();
        _rootPanel.add(_buts, BorderLayout.NORTH);

        // le rootPanel devient le layout standard
        add(_rootPanel, new GBC(0, _y++).setFill(1).setWeight(100, 100).setAnchor(18));

    }

    /**
     * Buttons panel
     * 
     * @return conteneur of buttons !
     */
    private final Container createButtonsPanel() {

        _buts = new JPanel(new GridBagLayout());
        _buts.setBorder(BorderFactory.createEmptyBorder());

        // initialise
        _butsToolBar = new CvtJToolBarActions();

        declareActions();
        addActions();

        _buts.add(_butsToolBar, new GBC(0, 0).setFill(1).setInsets(2, 0, 0, 0).setWeight(100.0, 100.0)
                .setAnchor(18));
        return _buts;

    }

    private ModelTableAttachedLogFile getTableModel() {
        return this._modelLog;

    }

    private void declareActions() {

        // declare actions
        FileCommonActions actions = new FileCommonActions(_rootPanel, () -> _appl.getDocument(), getTable());

        // open file
        _butsToolBar.declareAction(ACTION_OPEN_FILE, actions.createActionOpenFile());

        // open directory
        _butsToolBar.declareAction(ACTION_OPEN_DIR, actions.createActionOpenDir());

        // add from the document's logfiles
        _butsToolBar.declareAction(ACTION_ADD_FROM_LOGFILES, createAddActionFromDoc());

        // add from repertory
        _butsToolBar.declareAction(ACTION_ADD_FROM_FILES, createAddActionFromRepertory());

        // remove fils
        _butsToolBar.declareAction(ACTION_REMOVE, createDelAction());

    }

    // create menu, etc..
    private void addActions() {

        // build them
        List<Object> objs = new ArrayList<Object>();

        objs.add("CvtJToolBar_Glue");
        objs.add(ACTION_OPEN_FILE);
        objs.add(ACTION_OPEN_DIR);

        objs.add(Box.createGlue());
        objs.add(ACTION_ADD_FROM_LOGFILES);
        objs.add(ACTION_ADD_FROM_FILES);
        objs.add(ACTION_REMOVE);
        _butsToolBar.buildFromObjs(objs.toArray());

    }

    private GrifAbstractAction createAddActionFromDoc() {
        // Replaces the table contents with the chooser's selection and does not add a command,
        // since no logical is created.
        return new GrifAbstractAction("DLG_FILE_ADD_FROM_DOC", ResIcon.getIcon("FILES_16")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                final PanelSelectLogicals panel = new PanelSelectLogicals();

                panel.init(_doc.getGraphicManager(), _doc.getLogicalManager());

                // restrict the selectable data type
                panel.setInTablesDataTypes(_doc.getLogicalManager(), DataTypes.FILES);
                panel.setAllowedFilter(_filter);
                panel.setSelectedItems(_modelLog.getLogicals());

                DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel);
                if (!box.DoModal()) {
                    return;
                }
                
                List<Logical> logs = panel.getSelectedItems();
                getTableModel().clear();
                getTableModel().addLogicals(logs);
                getTableModel().fireTableDataChanged();

            }

        };
    }

    private GrifAbstractAction createAddActionFromRepertory() {
        return new GrifAbstractAction("DLG_FILE_ADD_FROM_REP", ResIcon.getIcon("NEW_FILES_16")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Lets the user pick files on disk and creates the logfiles. Nothing is recorded
                // or shown when _cmds is null or the command had no effect.
                CmdCreateLogFile cmd = new CmdCreateLogFile(_doc);
                cmd.setExtensionsAllowed(_allowedExt);

                cmd.firstdo();
                // add command to array
                if (_cmds != null && !cmd.noEffect()) {
                    _cmds.add(cmd);
                    getTableModel().addLogicals(cmd.getLogicals());
                    getTableModel().fireTableDataChanged();
                }
            }

        };
    }

    /**
     * Removes rows from the table only; the logicals stay in the document.
     */
    private GrifAbstractAction createDelAction() {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {

                Document doc = _appl.getDocument();
                if (doc == null) {
                    return;
                }

                List<Logical> tableFiles = new ArrayList<Logical>(getTableModel().getLogicals());

                // Each view index is converted to a model index because the table may be sorted,
                // then the model indices are sorted and removed from the highest down so that
                // earlier indices stay valid.
                if (!tableFiles.isEmpty() && getTable().getSelectedRows().length != 0) {
                    int selectedRows[] = getTable().getSelectedRows();
                    for (int i = 0; i < selectedRows.length; i++) {
                        selectedRows[i] = getTable().convertRowIndexToModel(selectedRows[i]);
                    }
                    Arrays.sort(selectedRows);
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        int rowToDelete = selectedRows[i];
                        // The int overload of remove is used here, so this removes by position.
                        tableFiles.remove(rowToDelete);
                    }
                }

                getTableModel().setLogicals(tableFiles);
                getTableModel().fireTableDataChanged();

            }
        };
    }

    // gere DnD into table
    private class MyFileDropHandler extends FileDropHandler {

        /**
         * Handles files dropped onto the panel or the table. It keeps only files that exist, are
         * readable and pass _filter, and returns false when nothing is left.
         */
        protected boolean doCommands(List<File> files) {

            if (files == null) {
                return false;
            }

            // keep only existing, readable and accepted files
            List<File> l = new ArrayList<File>();
            for (File f : files) {
                if (!f.exists() || !f.canRead() || (_filter != null && !_filter.test(f))) {
                    continue;
                }
                else {
                    l.add(f);
                }
            }

            if (l.size() != files.size()) {
                CvtOptionPane.showMessageDialog(getParentWindow(), ResCvt.getString("DLG_FILE_INFO_BAD_FILE"),
                        ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.INFORMATION_MESSAGE);
                // After this removeAll, files holds only the rejected entries, so the caller's
                // list is modified. The final setLength drops the trailing ", ", and at least one
                // entry is always rejected at this point.
                files.removeAll(l);
                StringBuilder sb = new StringBuilder().append("Files that can't be read/don't exist : ");
                for (File file : files) {
                    sb.append(file.getName()).append(", ");
                }
                sb.setLength(sb.length() - 2);
                Loggeur.log(Level.SEVERE, sb.toString());
            }

            if (l.isEmpty()) {
                return false;
            }


            CmdCreateLogFile cmd = new CmdCreateLogFile(_appl.getDocument(),
                    l.stream().toArray(File[]::new));

            cmd.firstdo();

            // Unlike the add-from-disk action, there is no null check on _cmds here.
            _cmds.add(cmd);

            // Both added and updated logicals are shown, so a dropped file that already had a
            // logfile still appears in the table.
            getTableModel().addLogicals(cmd.getAddedAndUpdatedLogicals());
            getTableModel().fireTableDataChanged();

            return true;

        }

    }

    // trappe certaines entrées spécifics (les touches notament)
    @Override
    protected void setTableListener() {

        // Active le "paste"
        getTable().activateClipboardPaste();
        // ajoute un Listener qui va intercepter les touches

        // gest. suppression
        getTable().addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                // nothing
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // nothing
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    // The Delete key runs the same removal as the toolbar button, using a fresh
                    // action instance.
                    createDelAction().actionPerformed(
                            new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "DELETE"));
                    // got it
                    e.consume();
                }
            }
        });

        // action sur la table
        getTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                CvtJXTable table = (CvtJXTable) e.getSource();
                table.repaint();
            }
        });

        // met à jour les boutons, on intercepte l'évênement de selection
        JComponent c = (JComponent) SwingUtilities.getAncestorOfClass(JComponent.class, getTable());
        if (c != null) {
            c.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    updateActions();
                }
            });
        }

        // ajoute également un ecouteur sur la table, qui sélectionne la cellule cliquée
        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                Point pt = new Point(e.getX(), e.getY());
                int row = getTable().rowAtPoint(pt);
                int col = getTable().columnAtPoint(pt);

                // on ne fait rien en dehors des lignes
                if (row < 0 || col < 0) {
                    return;
                }

                // The clicked row and column are checked against the model's size before they are
                // used to select the cell.
                if (row < getModel().getRowCount() && col < getModel().getColumnCount()) {
                    if (!getTable().isCellSelected(row, col)) {
                        // gere la selection
                        getTable().setRowSelectionInterval(row, row);
                        getTable().setColumnSelectionInterval(col, col);

                    }

                    // mise à jour des actions
                    updateActions();
                }

            }

            @Override
            public void mouseReleased(MouseEvent e) {
                updateActions();
            }

        });

        super.setTableListener();

    }

    // met à jour les boutons
    public void updateActions() {
        // Open file and open directory act on exactly one row, so they are disabled for zero or
        // several selected rows.
        int nbOfRow = getTable().getSelectedRows().length;
        // apply sur une seule ligne
        _butsToolBar.getAction(ACTION_OPEN_FILE).setEnabled((nbOfRow == 1));
        _butsToolBar.getAction(ACTION_OPEN_DIR).setEnabled((nbOfRow == 1));

    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        // set text for buttons
        for (Map.Entry<String, GrifAbstractAction> entry : _butsToolBar.getActionsMap().entrySet()) {
            GrifAbstractAction action = entry.getValue();
            if (null != action) {

                action.refreshUI();
                // gere le texte dans le bouton
                action.deleteTextButtons();

            }
        }

    }

}

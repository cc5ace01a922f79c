/*
 * Edits a statistics block through a dialog. The block has a period, a table of one to four events
 * (name, minimum delay, maximum delay, quantity), the components it affects (either all of them or
 * a chosen set) and its start conditions. The public fields carry data between the caller and the
 * dialog: copyToCtrl loads them, together with the edited block `log`, into the controls built by
 * createPanel, and copyFromCtrl validates the controls and writes the results back. The commands
 * given to setOtherCommands are passed to the start-condition panel and to the constant checks, so
 * they should be set before copyToCtrl runs; otherwise null is passed on.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Boîte de dialogue de sélection/édition d'une fonction statistique.
 */
public class OBoxEditBlocStat extends BoxEditLogNameIDDesc {

    /**
     * Lances la création d'une boite de dialogue selon le contexte : frame ou jdialog.
     *
     * @param win le composant parent de la boîte de dialogue
     * @return boîte de dialogue de sélection/édition d'une fonction statistique.
     */
    static public OBoxEditBlocStat create(Window win) {
        // The constructor is chosen from the parent's runtime type. Any other window, or null,
        // falls back to the application's main frame, so a dialog is always returned.
        OBoxEditBlocStat dlg = null;
        if (win instanceof JFrame) {
            dlg = new OBoxEditBlocStat((JFrame) win);
        } else if (win instanceof JDialog) {
            dlg = new OBoxEditBlocStat((JDialog) win);
        } else {
            dlg = new OBoxEditBlocStat(Appl.getAppl().getFrame());
        }
        return dlg;
    }
    
    /**
     * Commands set through setOtherCommands. copyToCtrl hands them to the start-condition panel,
     * and copyFromCtrl uses them in every ComponentCheck.checkConstant call.
     */
    protected CmdArray _otherCmds;

    // Donnée
    /** Période de la fonction statistiques */
    public String _periodFqc;
    /** Controle de saisie de la période */
    protected CvtJTextField _periodFqcCtrl;
    /** Évènements de la fonction statistique */
    public List<OStatEvent> _statEvents;
    /** Controle du nombre d'évènements */
    protected JComboBox     _nbEventsCtrl;
    /** Modèle de table des évènements */
    protected CvtDefaultTableModel _statEventsModel;
    /** Table permettant la saisie des évènements */
    protected CvtJXTable    _statEventsCtrl;

    /** Indique si tous les composants sont impactés */
    public boolean          _allComponents;
    /** Controle indiquant si tous les composants sont impactés */
    protected JCheckBox     _allCompsCtrl;
    /** Liste des élements concernés par la fonction statistique */
    public List<Logical>    _logicals;
    /** Controle d'édition de la liste des éléments concernés */
    protected PanelEditLogSet _panelLogSet;
    /** Conditions sur le start */
    public OConditionSet _condToStart;
    /** Controle d'édition de la liste des conditions */
    protected OPanelEditConditions _condToStartPanel;
    
    /**
     * Constructeur.
     *
     * @param jdialog boîte de dialogue parent.
     */
    public OBoxEditBlocStat(JDialog jdialog) {
        super(jdialog);
    }

    /**
     * Constructeur.
     */
    protected OBoxEditBlocStat(JFrame jframe) {
        super(jframe);
    }

    /**
     * Retourne la clé associée au manuel d'aide.
     *
     * @return la clef Javahelp
     */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Ressources.Stat";
    }

    /**
     * Construit le panneau principal de la boîte de dialogue.
     *
     * @return le panneau construit
     * @see JComponent
     */
    @Override
    protected JComponent createPanel() {
        // The header comes from the base class and the description panel from the inherited
        // createDescPanel. Both are then stacked with the info label and the tabs in one GridBag
        // column.
        JComponent headerPanel = super.createPanel();
        JPanel panelDesc = createDescPanel();

        JPanel panelEvents = createStatEventsPanel();
        
        _allCompsCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_STAT_ALL_ELEMENTS"));
        // When the box is checked, every component is affected, so the explicit element-set panel
        // is disabled. Unchecking it enables the panel again.
        _allCompsCtrl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _panelLogSet.setEnabled(!_allCompsCtrl.isSelected());
            }
        });

        // The panel is created after the listener above is registered, but the listener only reads
        // _panelLogSet when it fires. doCreate builds the panel's content before it is added to
        // the layout.
        _panelLogSet = new PanelEditLogSet();
        _panelLogSet.doCreate();
        
        JPanel impactedComponents = new CvtJPanel();
        impactedComponents.add(_allCompsCtrl, 
                new GBC(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 5, 0, 0)
                .setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0.0));
        impactedComponents.add(_panelLogSet, 
                new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

        // The panel is created empty here and is only filled by init in copyToCtrl.
        _condToStartPanel = new OPanelEditConditions();
                
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(ResPetro.getString("DLG_BLOC_STAT_CONF"), panelEvents);
        tabbedPane.add(ResPetro.getString("DLG_BLOC_STAT_ELEMENTS"), impactedComponents);
        tabbedPane.add(ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART"), _condToStartPanel);
        
        JPanel panelInfo = new CvtJPanel();
        panelInfo.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_BLOC_STAT_DESC_TITLE")));
        JLabel descLbl = new JLabel(ResPetro.getString("DLG_BLOC_STAT_DESC"));
        Font font = new Font("Dialog", Font.PLAIN, 11);
        descLbl.setFont(font);
        panelInfo.add(descLbl, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));
        
        JPanel pane = new CvtJPanel();
        // This size applies only to the inner pane; the dialog itself reports 450x550 through
        // getPreferredSize.
        pane.setPreferredSize(new Dimension(350, 400));

        // Rows are header at 0, description at 1, info at 2 and tabs at 3. Only the description
        // (weight 80) and the tabs (weight 100) grow vertically, so extra height is split between
        // them in an 80:100 ratio.
        int grdy = 0;
        pane.add(headerPanel,
                new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0.0));
        pane.add(panelDesc,
                new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 80.0));
        pane.add(panelInfo,
                new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0.0));
        pane.add(tabbedPane,
                new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 100.0));

        return pane;
    }
    
    /**
     * Instancie le panneau de saisie des évènements statistiques.
     *
     */
    private JPanel createStatEventsPanel() {
        CvtJPanel statEventsPanel = new CvtJPanel();


        // Création du modèle de table
        _statEventsModel = new CvtDefaultTableModel() {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Declaring column 3 as Double lets the table use its numeric renderer and editor
                // for the quantity. setValueAt relies on this when it casts the edited value to
                // Double.
                switch (columnIndex) {
                    case 0 :
                        return String.class;
                    case 1 :
                        return String.class;
                    case 2 :
                        return String.class;
                    case 3 :
                        return Double.class;
                    default :
                        return null;
                }
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // Delays are shown as their formatted text and the quantity as returned by
                // getQuantity. Any column past 3 falls through to the base model.
                OStatEvent log = (OStatEvent) getRowValue(rowIndex);
                
                switch (columnIndex) {
                    case 0 :
                        return log.getName();
                    case 1:
                        return log.getDelayMin().getFormatedText();
                    case 2 :
                        return log.getDelayMax().getFormatedText();
                    case 3 :
                        return log.getQuantity();
                }
                return super.getValueAt(rowIndex, columnIndex);
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Edited values are turned into event properties: the name is stored as text, each
                // delay is parsed into a FormatLogicals from its string form, and the quantity is
                // wrapped in a CvtFloat.
                OStatEvent log = (OStatEvent) getRowValue(row);
                switch (column) {
                    case 0 :
                        log.setProperty("name", String.valueOf(aValue));
                        break;
                    case 1 :
                        log.setProperty("delaymin", new FormatLogicals(String.valueOf(aValue)));
                        break;
                    case 2 :
                        log.setProperty("delaymax", new FormatLogicals(String.valueOf(aValue)));
                        break;
                    case 3 :
                        log.setProperty("quantity", new CvtFloat(((Double)aValue).doubleValue()));
                        break;
                }
                // The updated event, not the raw edited value, is handed to the base model, so the
                // row keeps referring to the OStatEvent.
                super.setValueAt(log, row, column);
            }
        };
        // The four columns match indices 0 to 3 in the switch statements above. Adding or
        // reordering a column means updating getColumnClass, getValueAt and setValueAt together.
        _statEventsModel.addColumn(ResPetro.getString("DLG_BLOC_STAT_EVENTS_NAME"), null);
        _statEventsModel.addColumn(ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MIN"), null);
        _statEventsModel.addColumn(ResPetro.getString("DLG_BLOC_STAT_EVENTS_DELAY_MAX"), null);
        _statEventsModel.addColumn(ResPetro.getString("DLG_BLOC_STAT_EVENTS_QUANTITY"), null);

        // Création et paramétrage de la table
        _statEventsCtrl = new CvtJXTable(_statEventsModel) {
            // Complétion proposée uniquement pour les colonnes des délais
            @Override
            protected Collection getAutoCompletionList(int col) { 
                // Completion is offered only in the two delay columns (1 and 2), and only when a
                // manager is available to supply the list.
                if (mng == null || (col != 1 && col != 2))
                    return null;
                return mng.getCompletionList();
            }
        };
        // Column widths are saved in the document options under this class name. The supplier is
        // read lazily, so `log` may still be null when the table is built.
        _statEventsCtrl.activateColumnWidthSaved(() -> log != null ? log.getDoc().getDocOptions() : null, getClass().getName());
        _statEventsCtrl.activateClipboardPaste();
        _statEventsCtrl.setAllowCompletion(true);
        JScrollPane scrolPane = new JScrollPane(_statEventsCtrl);
        _statEventsCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));

        // Création du sélecteur du nombre d'évènements
        JLabel nbPCLbl = new JLabel(ResPetro.getString("DLG_BLOC_STAT_NB_EVENTS"));
        // This default range of 1 to 4 is replaced in copyToCtrl whenever the block's maximum
        // number of events is not 4.
        _nbEventsCtrl = new JComboBox(new Integer[]{1, 2, 3, 4});
        _nbEventsCtrl.setPreferredSize(new Dimension(40, 20));
        _nbEventsCtrl.setMinimumSize(new Dimension(40, 20));
        _nbEventsCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ajuste le nombre de lignes de la table au nombre sélectionné
                int itemCount   = (Integer) _nbEventsCtrl.getSelectedItem();
                int modelCount  = _statEventsModel.getRowCount();
                int diff        = itemCount - modelCount;
                if (diff > 0) {
                    for (int i = 0; i < diff; i++)
                        _statEventsModel.addRow(CvtDefaultTableModel.makeNewRow(
                                new OStatEvent(), _statEventsModel.getColumnCount()));
                } else if (diff < 0) {
                    // Rows are removed from the last one down, so the indices still to be removed
                    // stay valid.
                    for (int i = modelCount - 1; i >= itemCount; i--)
                        _statEventsModel.removeRow(i);
                }
            }
        });

        // Création de l'éditeur de période
        JLabel periodFqcLbl = new JLabel(ResPetro.getString("DLG_BLOC_STAT_PERIOD_FQC"));
        // The field is bound to the manager by CvtTextComponentFactory.init in copyToCtrl before
        // its text is set.
        _periodFqcCtrl = new CvtJTextField();
        _periodFqcCtrl.setPreferredSize(new Dimension(200, 20));
        _periodFqcCtrl.setMinimumSize(new Dimension(200, 20));

        // Ajout des éléments au panneau d'édition des évènements
        int y = 0;
        statEventsPanel.add(periodFqcLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        statEventsPanel.add(_periodFqcCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 5, 5, 5));
        statEventsPanel.add(nbPCLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        statEventsPanel.add(_nbEventsCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 10, 10, 0));
        // The table spans both grid columns and takes all of the panel's extra space.
        statEventsPanel.add(scrolPane, new GBC(0, y++, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100.0).setAnchor(GridBagConstraints.NORTHWEST));

        return statEventsPanel;
    }
    
    /**
     * Initialisation du dialog avec les conditions sur le start d'un BLOCSTAT.
     *
     * @param otherCmds liste des commandes concernant notamment les éléments de l'onglet conditions sur le start
     */
    public void setOtherCommands(CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    /**
     * Copie les propriétés dans les contrôles d'édition.
     */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();


        // Initialisation du contrôle de saisie de la période
        CvtTextComponentFactory.init(_periodFqcCtrl, mng);
        _periodFqcCtrl.setText(_periodFqc);

        // Initialisation de la table d'édition des évènements
        _statEventsCtrl.fireEditingCanceled();
        // Rows are rebuilt from the very event objects in _statEvents, so edits made in the table
        // change those objects directly.
        _statEventsModel.clearRows();
        for (OStatEvent of : _statEvents) {
            List<Object> row = CvtDefaultTableModel.makeNewRow(of, _statEventsModel.getColumnCount());
            _statEventsModel.addRow(row);
        }
        
        // Initialisation du contrôle définissant le nombre d'évènements
        OLogBlocStat stat = (OLogBlocStat) log;
        // A block whose maximum differs from 4 gets a new item list from 1 to that maximum; for
        // example, a maximum of 2 gives {1, 2}. A maximum of 4 keeps the initial model.
        if (stat.getNumberMaxEvents() != 4) {
            int maxPc = stat.getNumberMaxEvents();
            Integer[] items = new Integer[maxPc];
            for (int i = 0; i < maxPc; i++)
                items[i] = i + 1;
            _nbEventsCtrl.setModel(new DefaultComboBoxModel(items));
        }
        // The table already holds _statEvents.size() rows at this point, so the row-adjusting
        // listener finds nothing to add or remove.
        _nbEventsCtrl.setSelectedItem(_statEvents.size());
        
        // initialisation des éléments impactés par la fonction statistique
        PetroManager mng = (PetroManager) this.mng;
        // The element set starts from the block's "Logicals" property, is offered the manager's
        // component types, and is restricted by OLogBlocStat.ALLOWED_FILTER.
        _panelLogSet.init(mng, log.getFLProperty("Logicals"), mng.getComponentTypes());
        _panelLogSet.setAllowedFilter(OLogBlocStat.ALLOWED_FILTER);

        // Initialisation des conditions sur le start
        _condToStartPanel.init(mng, stat, _condToStart, _otherCmds, true);

        // The box is first set to the opposite of _allComponents so that doClick toggles it back
        // and fires the listener, which syncs the element panel. For example, when _allComponents
        // is true, the box is set to false, the click turns it true, and the panel is disabled.
        _allCompsCtrl.setSelected(!_allComponents);
        _allCompsCtrl.doClick(0);
    }

    /**
     * Copie les informations éditées dans les propertys.
     *
     * @throws DialogException levée si la saisie est invalide
     */
    @Override
    protected void copyFromCtrl() throws DialogException {
        // Base fields are handled first; a DialogException from any step stops the copy at that
        // step.
        super.copyFromCtrl();
        
        // Copie les informations du panneau des propriétés
        ComponentCheck.checkConstant(mng, _otherCmds, _periodFqcCtrl);
        _periodFqc = _periodFqcCtrl.getText();

        // Copie les évènements saisis
        _statEventsCtrl.fireEditingStopped();
        // The same list instance given by the caller is refilled here, in table order.
        _statEvents.clear();

        int size = _statEventsModel.getRowCount();
        for (int i = 0; i < size; i++) {
            OStatEvent of = (OStatEvent) _statEventsModel.getRowValue(i);
            // Only the two delay columns (1 and 2) go through the constant check; the name and
            // quantity do not.
            ComponentCheck.checkConstant(mng, _otherCmds, _statEventsCtrl, i, 1);
            ComponentCheck.checkConstant(mng, _otherCmds, _statEventsCtrl, i, 2);
                
                
            try {
                // Both delays are resolved to numbers from their displayed text, and the minimum
                // must be strictly below the maximum: min 5 with max 5 is rejected. A
                // GrifException raised while resolving is rethrown as a DialogException that
                // points at the table.
                double min = ComponentCheck.getCstValue(mng, _statEventsCtrl.getValueAt(i, 1).toString());
                double max = ComponentCheck.getCstValue(mng, _statEventsCtrl.getValueAt(i, 2).toString());
                if (min >= max)
                    throw new DialogException(ResCvt.msgFormat("DLG_MSG_BLOC_STAT_EVENTS_DELAY_MIN_MAX", min, max), _statEventsCtrl);
            } catch (GrifException e) {
                throw new DialogException(e.getMessage(), _statEventsCtrl);
            }
            // The event object itself is added, as already updated by the table's setValueAt.
            _statEvents.add(of);
        }
        
        _condToStart = _condToStartPanel.getOConditionSet();
        
        // The element set is read even when all components are selected; callers use
        // _allComponents to decide whether _logicals applies.
        _allComponents = _allCompsCtrl.isSelected();
        _logicals = _panelLogSet.getLogicals();
    }
    
    /**
     * Taille préférentielle.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(450, 550);
    }
}

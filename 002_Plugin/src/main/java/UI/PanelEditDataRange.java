package UI;

import Cvt.ApplFrame;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Model.DataRange;
import Model.DataRecurrence;
import Model.DataSet;

import Res.ResXls;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.CvtComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;

//=== Panel configuration d'un dataRange
/**
 * Panel configuration d'un dataRange
 */
public class PanelEditDataRange extends BoxDialogEXPanel implements XlsSelectionListener {
    
    /** dataSet associé */
    public DataSet dataSet;

    /** DataRange à afficher */
    public DataRange dataRange;

    /** viewer de gestion des zones sélectionnées */
    public XlsViewer viewer;

    /** mode edition */
    private JPanel editModePanel;

    /** Bouton edit */
    private JButton _editBtn;

    /** Bouton save en mode edition */
    private JButton _saveBtn;

    /** Bouton cancel en mode edition */
    private JButton _cancelBtn;

    /** Composants du rootPanel */
    private JComponent _rootPane;

    /** Controle de saisie du field */
    private JTextField _fieldCtrl;

    /** Controle de saisie du type */
    private JTextArea _typeCtrl;

    /** Controle de saisie du isOptionnal */
    private JCheckBox _isOptionnalCtrl;

    /** Controle de saisie du tab */
    private CvtComboBox<String> _tabCtrl;

    /** Controle de saisie du rangeSelection */
    private JRadioButton _rangeSelectionCtrl;

    /** Controle de saisie du range */
    private JTextField _rangeCtrl;

    /** Controle de saisie du rangeColumnCtrl */
    private JRadioButton _rangeColumnCtrl;

    /** Controle de saisie du columnName */
    private JTextField _colNameCtrl;

    /** icon de la couleur sélectionée */
    private RectangleIcon _coloredIcon;

    /** Controle de sélection du color  */
    private JButton _colorCtrl;

    /** Panel associé à l'infos sur la récurrence */
    private JPanel _recPanel;

    /** Controle de saisie du isRecurrent */
    private JCheckBox _isRecurrentCtrl;

    /** Panel associé aux infos sur la récurrence */
    private JPanel _recPanelInnerPanel;

    /** Controle de saisie du byLineCtrl */
    private JRadioButton _byLineCtrl;

    /** Controle de saisie du byColCtrl */
    private JRadioButton _byColCtrl;

    /** Controle de saisie du count */
    private JTextField _countCtrl;

    /** Controle de saisie du by */
    private JTextField _byCtrl;

    /** Panel spécificque */
    private JPanel _dataRangeExPanel;

    /**
     * Donne le panel spécifique
     * @return Le panel spécifique à l'objet
     */
    protected JPanel createDataRangeExPanel() {
        return null;
    }

    /**
     * initialise le panel, crée les controles etc ..
     */
    public void doCreate() {
        JPanel     idtPanel;
        JPanel     defPanel;

        idtPanel = createIdentificationPanel();
        defPanel = createDefinitionPanel();
        _dataRangeExPanel  = createDataRangeExPanel();

        // bouton d'edition
        _editBtn = new JButton(ResCvt.getString("GLOBAL_EDIT"));
        // The controls are refreshed from the object first, so editing always starts from the
        // stored values.
        _editBtn.addActionListener((e) -> {
            copyToCtrl();
            updateEditMode(true);
        });

        _saveBtn = new JButton(ResCvt.getString("GLOBAL_SAVE"));
        // When copyFromCtrl fails, the panel stays in edit mode and no saveAction event is fired.
        // The control named in the exception gets the focus before the message is shown.
        _saveBtn.addActionListener((e) -> {
            try {
                copyFromCtrl();
            } catch (DialogException exc) {
                if (exc.getSrc() != null) exc.getSrc().requestFocus();
                CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);

                // on reste en mode edition
                return;

            }
            updateEditMode(false);
            // Listeners are notified only after a successful copy and after leaving edit mode.
            this.firePropertyChange("saveAction", null, "Ok");
        });

        _cancelBtn = new JButton(ResCvt.getString("GLOBAL_CANCEL"));
        // Cancel reloads the controls from the unchanged object before leaving edit mode, which
        // discards anything typed.
        _cancelBtn.addActionListener((e) -> {
            // on recopie l'objet de base
            copyToCtrl();
            updateEditMode(false);
        });

        editModePanel = new CvtJPanel();
        editModePanel.add(_saveBtn, new GBC(0,0).setFill(GBC.NONE).setWeight(100, 0).setInsets(2));
        editModePanel.add(_cancelBtn, new GBC(1,0).setFill(GBC.NONE).setWeight(100, 0).setInsets(2));

        // panel de button
        JPanel buttonPanel = new CvtJPanel();
        buttonPanel.add(_editBtn, new GBC(0,0).setFill(GBC.NONE).setWeight(100, 0));
        // The edit button and the edit-mode panel share cell (0,0). Only one of them is visible at
        // a time, as updateEditMode toggles them.
        buttonPanel.add(editModePanel, new GBC(0,0).setFill(GBC.NONE).setWeight(100, 0));
        editModePanel.setVisible(false);

        // panel complet 
        CvtJPanel fiedsPanel = new CvtJPanel();
        int y = 0;
        fiedsPanel.add(idtPanel, new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        fiedsPanel.add(defPanel, new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        // The specific panel is optional, and a null one is skipped. The empty filler in the last
        // row takes all the extra vertical space.
        if (_dataRangeExPanel!=null) fiedsPanel.add(_dataRangeExPanel, new GBC(0,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        fiedsPanel.add(new CvtJPanel(), new GBC(0,y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));

        _rootPane = fiedsPanel;
        setLayout(new GridBagLayout());
        add(_rootPane, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(0));
        add(buttonPanel, new GBC(0,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0));    
    }

    /**
     * Passage en/out du mode édition
     * @param mode true si on est en mode édition
     */
    private void updateEditMode(boolean mode) {
        // The viewer forwards selections only while editing.
        editModePanel.setVisible(mode);
        _editBtn.setVisible(!mode);
        viewer.setActiveSelectionListener(mode);

        _rootPane.setEnabled(mode);
        // The field and requirement controls stay disabled in every mode. The recurrence details
        // are enabled only in edit mode with recurrence checked.
        _fieldCtrl.setEnabled(false);
        _isOptionnalCtrl.setEnabled(false);
        _isRecurrentCtrl.setEnabled(mode);
        _recPanelInnerPanel.setEnabled(false);
        if(mode) {
            updateRangeSelection();
            _recPanelInnerPanel.setEnabled(_isRecurrentCtrl.isSelected());
        }
    }

    /**
     * Donne la hauteur du panel
     * @return La hauteur du panel
     */
    private int computeHeight() {
        int base = 220;
        return base;
    }    

    /**
     * Création du panel d'identification
     * @return Un JPanel complet
     */
    private JPanel createIdentificationPanel() {
        JLabel       nameLbl;
        JLabel       typeLbl;
        CvtJPanel    panel;
        int          y;

        nameLbl = new JLabel(ResXls.getString("IDT_LABEL"));

        // champ 
        _fieldCtrl = new CvtJTextField();
        _fieldCtrl.setEditable(false);

        typeLbl = new JLabel(ResXls.getString("IDT_TYPE"));
        typeLbl.setToolTipText(ResXls.getString("IDT_TYPE_TIP"));

        _typeCtrl = new CvtJTextArea();
        _typeCtrl.setEditable(false);
        _typeCtrl.setLineWrap(true);
        _typeCtrl.setWrapStyleWord(true);

        _isOptionnalCtrl = new JCheckBox(ResXls.getString("IDT_REQUIREMENT"));
        _isOptionnalCtrl.setToolTipText(ResXls.getString("IDT_REQUIREMENT_TIP"));
        _isOptionnalCtrl.setEnabled(false);
        _isOptionnalCtrl.setForeground(Color.BLACK);
        
        panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResXls.getString("IDENTIFICATION")));

        y = 0;
        panel.add(nameLbl, new GBC(0,0).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
        panel.add(_fieldCtrl, new GBC(1,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));

        panel.add(typeLbl, new GBC(0,y++).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
        panel.add(new JScrollPane(_typeCtrl), new GBC(0,y++,2,1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2).setAnchor(GBC.WEST));

        panel.add(_isOptionnalCtrl, new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
        
        return panel;
    }

    /**
     * Création du panel de définition
     * @return Un JPanel complet
     */
    private JPanel createDefinitionPanel() {
        JLabel    sheetLbl;
        JLabel    rangeLbl;
        CvtJPanel panel;
        int       y;

        sheetLbl = new JLabel(ResXls.getString("DEF_SHEET"));

        // les tabs fixés
        _tabCtrl = new CvtComboBox<String>();
        _tabCtrl.addUserActionListener(e -> updateTabSelection());

        rangeLbl = new JLabel(ResXls.getString("DEF_RANGE"));

        // zone libre
        _rangeSelectionCtrl = new JRadioButton(ResXls.getString("DEF_SELECTION"));
        _rangeSelectionCtrl.addActionListener(e -> updateRangeSelection());

        _rangeCtrl = new CvtJTextField();

        _rangeColumnCtrl = new JRadioButton(ResXls.getString("DEF_NAMED_COL"));
        _rangeColumnCtrl.addActionListener(e -> updateRangeSelection());

        _colNameCtrl = new CvtJTextField();

        ButtonGroup grp = new ButtonGroup();
        grp.add(_rangeSelectionCtrl);
        grp.add(_rangeColumnCtrl);
        _rangeSelectionCtrl.setSelected(true);

        new JLabel(ResXls.getString("DEF_COLOR"));
        JColorChooser _colorChooser = new JColorChooser();
        JDialog _dialog = CvtColorChooser.createDialog(this, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true, _colorChooser, e -> ((RectangleIcon) _colorCtrl.getIcon()).setColor(_colorChooser.getColor()), null);

        _coloredIcon = new RectangleIcon(20, 20, Color.BLACK);
        _colorCtrl = new JButton(_coloredIcon);
        _colorCtrl.setActionCommand("editColor");
        
        _colorCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the icon changes here, on OK; the object receives the colour on save.
                if ("editColor".equals(e.getActionCommand())) {
                    RectangleIcon icon = (RectangleIcon) _colorCtrl.getIcon();
                    _colorChooser.setColor(icon.getColor());
                    CvtDesktop.setLocationRelativeTo(_dialog, _colorCtrl);
                    _dialog.setVisible(true);
                } 
            }
        });

        _colorCtrl.setBorderPainted(false);
        _colorCtrl.setPreferredSize(new Dimension(30, 20));
        _colorCtrl.setDisabledIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), Color.LIGHT_GRAY));
 
        // panel 
        panel = new CvtJPanel();
        y = 0;
        panel.add(sheetLbl,       new GBC(0,y). setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
        panel.add(_tabCtrl,       new GBC(1,y++).setFill(GBC.NONE).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
        panel.add(rangeLbl,       new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.NORTHWEST));
        panel.add(_rangeSelectionCtrl, new GBC(0,y).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 10, 2, 2).setAnchor(GBC.NORTHWEST));
        panel.add(_rangeCtrl,          new GBC(1,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.NORTHWEST));
        panel.add(_rangeColumnCtrl,    new GBC(0,y).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 10, 2, 2).setAnchor(GBC.NORTHWEST));
        panel.add(_colNameCtrl,        new GBC(1,y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.NORTHWEST));

        // le rec panel
        _recPanel = createRecurrencePanel();
        panel.add(_recPanel,           new GBC(0,y++,2,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.NORTHWEST));
        
        return panel;
    }

    /**
     * Crée le panel associé à la récurrence
     * @return Le panel associé aux infos sur la récurrence
     */
    private JPanel createRecurrencePanel() {
        JLabel  modeLbl;
        JLabel  countLbl;
        JLabel  byLbl;
        int       y;

        _isRecurrentCtrl = new JCheckBox(ResXls.getString("RECURRENCE"));
        _isRecurrentCtrl.setToolTipText(ResXls.getString("RECURRENCE_TIP"));

        modeLbl = new JLabel(ResXls.getString("REC_MODE"));
        _byColCtrl = new JRadioButton(ResXls.getString("REC_BY_COL"));
        _byLineCtrl = new JRadioButton(ResXls.getString("REC_BY_LINE"));

        countLbl = new JLabel(ResXls.getString("REC_COUNT"));
        countLbl.setToolTipText(ResXls.getString("REC_COUNT_TIP"));
        _countCtrl  = new CvtJTextField(5);

        byLbl = new JLabel(ResXls.getString("REC_BY"));
        byLbl.setToolTipText(ResXls.getString("REC_BY_TIP"));
        _byCtrl = new CvtJTextField(5);

        ButtonGroup grp = new ButtonGroup();
        grp.add(_byColCtrl);
        grp.add(_byLineCtrl);
        _byColCtrl.setSelected(true);

        // panel du haut
        _recPanelInnerPanel = new CvtJPanel();
        y=0;
        _recPanelInnerPanel.add(modeLbl,        new GBC(0,y).setFill(GBC.NONE).setWeight(50, 0).setInsets(2).setAnchor(GBC.NORTHWEST));
        _recPanelInnerPanel.add(_byColCtrl,     new GBC(1,y).setFill(GBC.NONE).setWeight(50, 0).setInsets(2, 10, 2, 2).setAnchor(GBC.NORTHWEST));
        _recPanelInnerPanel.add(_byLineCtrl,    new GBC(2,y++).setFill(GBC.NONE).setWeight(50, 0).setInsets(2).setAnchor(GBC.NORTHWEST));

        _recPanelInnerPanel.add(countLbl,  new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
        _recPanelInnerPanel.add(_countCtrl,new GBC(1,y++,2,1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
        _recPanelInnerPanel.add(byLbl,     new GBC(0,y).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
        _recPanelInnerPanel.add(_byCtrl,   new GBC(1,y++,2,1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));

        // le panel en toggle
        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        _recPanel = new CvtJPanel(toggleBL);
        ToggleBorderLayout.configureEX(_recPanel, _isRecurrentCtrl, _recPanelInnerPanel, 0, true);

        return _recPanel;
    }

    /**
     * listener de changement de tab
     */
    private void updateTabSelection() {
        // The viewer follows the new tab using whichever definition is active. Errors are ignored
        // here, because copyFromCtrl reports them.
        if (_rangeSelectionCtrl.isSelected()) {
            try {
                viewer.select(_tabCtrl.getSelectedIndex(), _rangeCtrl.getText(), false);
            } catch(RuntimeException e) {
                // on n'y fait rien, l'exception devra être prise en compte sur le copyFromCtrl()
            }
        } else {
            try {
                viewer.selectColName(_tabCtrl.getSelectedIndex(), _colNameCtrl.getText(), false);
            } catch(RuntimeException e) {
                // on n'y fait rien, l'exception devra être prise en compte sur le copyFromCtrl()
            }
        }
    }

    /**
     * listener de changement des zones de sélection
     */
    private void updateRangeSelection() {
        _rangeCtrl.setEnabled(_rangeSelectionCtrl.isSelected());
        _colNameCtrl.setEnabled(!_rangeSelectionCtrl.isSelected());
    }

    //=== Méthodes publiques
    /**
     * copy de l'objet vers les contrôles de saisie
     */
    public void copyToCtrl() {
        DataRecurrence recurrence;

        // The panel registers itself with the viewer on every copy. Whether a repeated
        // registration is harmless depends on the viewer.
        viewer.addSelectionListener(this);

        _fieldCtrl.setText(dataRange.getUserDisplayName());
        _typeCtrl.setText(dataRange.getUserDisplayType());
        // The checkbox shows the inverse of isOptional, so checked means the range is required.
        _isOptionnalCtrl.setSelected(!dataRange.isOptional());

        _tabCtrl.setModel(new DefaultComboBoxModel<String>(viewer.getSheets()));
        if (_tabCtrl.getItemCount() > 0) {
            // tabIdx est prioritaire sur tabName
            if (dataRange.getTabIdx()>=0) {
                _tabCtrl.setSelectedIndexCvt(dataRange.getTabIdx());
            } else if (dataRange.getTabName()!=null && !dataRange.getTabName().isBlank()) {
                _tabCtrl.setSelectedItemCvt(dataRange.getTabName());
            } else {
                _tabCtrl.setSelectedIndexCvt(viewer.getSelectedTabIdx());
            }
        }

        _rangeCtrl.setText(dataRange.getRange());
        _colNameCtrl.setText(dataRange.getColumnName());
        // Selecting a button through doClick fires its action listener, which runs
        // updateRangeSelection and enables the matching text field. setSelected(false) alone
        // cannot clear a grouped radio button, so the click does the real switch.
        if (dataRange.isUseRangeDefinition()) {
            // ca swap
            _rangeSelectionCtrl.setSelected(false);
            _rangeSelectionCtrl.doClick(0);
        } else {
            // ca swap aussi...
            _rangeColumnCtrl.setSelected(false);
            _rangeColumnCtrl.doClick(0);
        }

        _coloredIcon.setColor(dataRange.getColor());
        _colorCtrl.repaint();
        
        recurrence = dataRange.getRecurrence();
        // With no recurrence stored, the controls default to by-column, a count of 0 and a by of
        // 0.
        _byColCtrl.setSelected(recurrence==null?true:recurrence.getType()==DataRecurrence.RecurrenceType.BY_COL);
        _byLineCtrl.setSelected(recurrence==null?false:recurrence.getType()==DataRecurrence.RecurrenceType.BY_LINE);
        _countCtrl.setText(recurrence==null?"0":String.valueOf(recurrence.getCount()));
        _byCtrl.setText(recurrence==null?"0":String.valueOf(recurrence.getBy()));
        _isRecurrentCtrl.setSelected(dataRange.isRecurrent());

        // on affiche le tout
        try {
            viewer.select(dataRange, false);
        } catch(RuntimeException e) {
            // on n'y fait rien, l'exception devra être prise en compte sur le copyFromCtrl()
        }

        // The current mode is re-applied so the enabled state matches the freshly loaded values.
        // The edit button is hidden exactly when editing.
        updateEditMode(!_editBtn.isVisible());
    }
    
    /**
     * Copy des contrôles de saisie vers l'objet
     * @exception DialogException Si une incohérence est détectée
     */
    public void copyFromCtrl() throws DialogException {
        int count = 0;
        int by    = 0;
        DataRecurrence recurrence;

        // The field that is written back mirrors the one already set on the object. A range that
        // has a non-blank tab name keeps storing the name, and the others store the index. This is
        // not the same priority that copyToCtrl uses to read.
        if (dataRange.getTabName()!=null && !dataRange.getTabName().isBlank()) {
            dataRange.setTabName((String)_tabCtrl.getSelectedItem());
        } else {
            dataRange.setTabIdx(_tabCtrl.getSelectedIndex());
        }
        // Each branch validates through the viewer before storing. The first failure throws
        // DialogException, carrying the control that gets focus, and the later setters are
        // skipped, so the object can be partly updated, for example with the tab already changed.
        if (_rangeSelectionCtrl.isSelected()) {
            String range = _rangeCtrl.getText();
            try {
                // on valide le range
                viewer.select(_tabCtrl.getSelectedIndex(), range, false);
            } catch(RuntimeException e) {
                throw new DialogException(e.getMessage(), _rangeCtrl);
            }
            dataRange.setRange(range);
        } else {
            String colName = _colNameCtrl.getText();
            try {
                // on valide le nom de colonne nommé
                viewer.selectColName(_tabCtrl.getSelectedIndex(), colName, false);
            } catch(RuntimeException e) {
                throw new DialogException(e.getMessage(), _colNameCtrl);
            }
            dataRange.setColumnName(_colNameCtrl.getText());
        }
        // Only the active definition is overwritten. The other one, range or column name, keeps
        // its previous value on the object.
        dataRange.setUseRangeDefinition(_rangeSelectionCtrl.isSelected());

        dataRange.setColor(_coloredIcon.getColor());
        dataRange.setRecurrent(_isRecurrentCtrl.isSelected());

        // When recurrence is unchecked, any stored recurrence object is left untouched, and only
        // the recurrent flag is cleared.
        if (_isRecurrentCtrl.isSelected()) {
            // on ne remonte l'info que si la récurrence est demandée
            recurrence = dataRange.getRecurrence();
            if (recurrence==null) recurrence = new DataRecurrence();

            recurrence.setType(_byColCtrl.isSelected()?DataRecurrence.RecurrenceType.BY_COL:DataRecurrence.RecurrenceType.BY_LINE);
            try {
                // The count and by fields must be whole decimal integers. Empty text or a value
                // outside the int range throws NumberFormatException, which is reported on that
                // field.
                count = Integer.parseInt(_countCtrl.getText());
            } catch (NumberFormatException e) {
                throw new DialogException(e.getMessage(), _countCtrl);
            }
            try {
                by = Integer.parseInt(_byCtrl.getText());
            } catch (NumberFormatException e) {
               throw new DialogException(e.getMessage(), _byCtrl);
            }

            // The values are stored on the recurrence before the full check. A check that fails
            // still leaves them on the object.
            recurrence.setCount(count);
            recurrence.setBy(by);
            dataRange.setRecurrence(recurrence);

            // on vérifie le tout
            try {
                viewer.select(dataRange, false);
            } catch(RuntimeException e) {
                throw new DialogException(e.getMessage(), _countCtrl);
            }
        }
    }

    //=== Implémentations XlsSelectionListener
    
    /**
     * Action sur changement de l'onglet visible
     * @param tabIdx l'index de l'onglet sélectionné
     * @param sheet le sheet sélectionné
     */
    public void tabChanged(int tabIdx, Sheet sheet) {
        // Same rule as for selections: tab switches in the viewer only follow into the combo while
        // editing.
        if (_editBtn.isVisible()) return;
        _tabCtrl.setSelectedIndexCvt(tabIdx);
    }

    /**
     * Action sur changement de la sélection
     * @param tabIdx l'index de l'onglet sélectionné
     * @param sheet le sheet sélectionné
     * @param table la table sélectionnée
     * @param rmin  min de la sélection, -1 si pas de sélection
     * @param rmax  max de la sélection, -1 si pas de sélection
     * @param cmin  min de la sélection -1 si pas de sélection
     * @param cmax  max de la sélection, -1 si pas de sélection
     */
    public void selectionChanged(int tabIdx, Sheet sheet, JTable table, int rmin, int rmax, int cmin, int cmax) {
        // Selections from the viewer are ignored while the edit button is visible, so clicks in
        // the sheet only change the controls in edit mode.
        if (_editBtn.isVisible()) return;

        _tabCtrl.setSelectedIndexCvt(tabIdx);
        // Only rows and columns from 1 upward form a range, because the column index is shifted
        // down by one before building the cell reference. Example: rmin=2, cmin=28 gives a
        // CellReference at row 2, column 27, formatted as AB3. Row 0 or column 0 is never turned
        // into a range.
        if (rmin>=1 && cmin>=1) {
            // zone de range AB2:AB3
            CellReference ref1 = new CellReference(rmin, cmin-1);
            CellReference ref2 = new CellReference(rmax, cmax-1);
            AreaReference areaReference = new AreaReference(ref1, ref2, sheet.getWorkbook().getSpreadsheetVersion());
            _rangeCtrl.setText(areaReference.formatAsString());
            _rangeCtrl.repaint();
        }

        // The column-name lookup also accepts row 0 and column 0. It reads the rendered label text
        // of column cmin from row 0 down to rmin, and keeps the first non-blank one. If every
        // label is blank, the last text read is kept, which may be blank or null.
        if (rmin>=0 && cmin>=0) {
            // premier libellé non vide de la colonne jusqu'à la ligne sélectionnée
            String colName = "";
            for(int i = 0; i<=rmin; i++) {
                // The cast assumes the table renderer for these cells returns a JLabel; any other
                // renderer component throws ClassCastException here.
                JLabel lbl = (JLabel)table.getCellRenderer(i, cmin).getTableCellRendererComponent(table, table.getValueAt(i, cmin), false, false, i, cmin);
                colName = lbl.getText();
                if (colName!=null && !colName.isBlank()) break;
            }
            _colNameCtrl.setText(colName);
            _colNameCtrl.repaint();
            // This return ends the method, so nothing may be placed after this block expecting to
            // run for a valid selection.
            return;
        }
    }

    /**
     * Edition actions
     */
    public void editAction() {
        // Entering edit mode goes through the button, so the same reload happens as for a user
        // click. Nothing happens when already editing.
        if (_editBtn.isVisible()) _editBtn.doClick(0);
    }
}

/*
 * Dialog panel that edits how a variable gets its value through four alternative tabs: a typed
 * code expression, a reference into a profile table, a condition set or a model data set. init
 * stores the document, the variable, the incoming property map and the undo commands. doCreate
 * builds the controls. copyToCtrl then loads the map into those controls and opens the tab that
 * matches the stored data. copyFromCtrl rebuilds the map from whichever tab is selected at
 * confirmation, using the keys Init, Define, profils, condition and modeldata. The same CmdArray
 * is handed to the sub-panels, so onCancel can undo through it.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QPanelEditCode;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Res.ResPetro;
import Petro.Util.OTabProfilsComboBoxModel;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class OPanelEditVarCode extends BoxDialogEXPanel {

    private JTabbedPane _tabbedPane;
    private QPanelEditCode _definePanel;
    private JPanel _profilPanel;
    private OPanelEditConditions _conditionPanel;
    private OPanelEditModelDatas _modelDataPanel;
    /**
     * _profilsCtrl lists the profile tables. _profilsFlowColsCtrl and _profilsColCtrl are
     * alternative second pickers, shown only for a flow profile and for a multi-dimension profile
     * respectively.
     */
    private CvtComboBoxStatic _profilsCtrl;
    private CvtComboBoxStatic _profilsFlowColsCtrl;
    private CvtComboBoxStatic _profilsColCtrl;

    // Le resultat retourné
    public Map<String, Object> _properties;

    // Permet les actions undo
    public CmdArray _cmds;

    // Informations passé en entrée de l'operation
    private Document _doc;
    private Logical _log;

    /**
     * Must run before copyToCtrl, which reads _doc, _log and _properties. copyFromCtrl replaces
     * _properties with a new map, so the result must be read back from _properties after
     * confirmation, not from the map passed in here.
     */
    public void init(Document doc, Logical log, Map<String, Object> value, CmdArray otherCmds) {
        _doc = doc;
        _log = log;
        _cmds = otherCmds;
        _properties = value;
    }

    @Override
    public void doCreate() {
        this.setPreferredSize(new Dimension(600, 380));

        _definePanel = (QPanelEditCode) createDefinePanel();
        _definePanel.doCreate();

        _profilPanel = createProfilsPanel();
        _conditionPanel = (OPanelEditConditions) createConditionPanel();
        _modelDataPanel = (OPanelEditModelDatas) createModelDataPanel();

        _tabbedPane = new JTabbedPane();
        _tabbedPane.add(ResPetro.getString("DLG_VARS_DEFINITION"), _definePanel);
        _definePanel.setToolTipText(ResPetro.getString("DLG_VARS_DEFINITION_TOOLTIP"));

        _tabbedPane.add(ResPetro.getString("MENU_NET_PROFILS"), _profilPanel);
        _profilPanel.setToolTipText(ResPetro.getString("DLG_VARS_PROFILS_TOOLTIP"));

        _tabbedPane.add(ResPetro.getString("DLG_VARS_CONDITION"), _conditionPanel);
        _conditionPanel.setToolTipText(ResPetro.getString("DLG_VARS_CONDITION_TOOLTIP"));

        _tabbedPane.add(ResPetro.getString("DLG_VARS_MODELDATA"), _modelDataPanel);
        _modelDataPanel.setToolTipText(ResPetro.getString("DLG_VARS_MODELDATA_TOOLTIP"));

        // label indiquant sous le panel que c'est une valeur initial externe à l'expression
        JLabel descLbl = new JLabel(ResPetro.getString("DLG_VARS_INIT_VAL_TOOLTIP"));
        Font font = new Font("Dialog", Font.PLAIN, 11);
        descLbl.setFont(font);

        // The note label sits in row 0 with no vertical weight, so the tab pane in row 1 receives
        // all extra height when the dialog is resized.
        add(descLbl, new GBC(0, 0).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        add(_tabbedPane, new GBC(0, 1).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 100.0));
    }

    private JPanel createDefinePanel() {
        return new QPanelEditCode(1);
    }

    private JPanel createProfilsPanel() {
        JLabel profLbl = new JLabel(ResPetro.getString("DLG_VARS_PROFILS"));
        profLbl.setToolTipText(ResPetro.getString("DLG_VARS_PROFILS_TOOLTIP"));

        _profilsCtrl = new CvtComboBoxStatic();
        _profilsCtrl.setPreferredSize(new Dimension(200, 20));
        _profilsCtrl.setMinimumSize(new Dimension(200, 20));
        // The listener uses _profilsFlowColsCtrl and _profilsColCtrl, which are created just
        // below; this works because it only runs on a later user action. Both pickers are hidden
        // first, so at most one is shown: the flow picker for a flow profile, or the column
        // picker, refilled with that table's column names, for a multi-dimension profile.
        _profilsCtrl.addUserActionListener(e -> {
            // Adapte le bouton selon la selection de la courbe si c'est une courbe multi
            // dimension ou un flux profil
            QLogTabProfils sel = (QLogTabProfils) _profilsCtrl.getSelectedItem();
            _profilsColCtrl.setVisible(false);
            _profilsFlowColsCtrl.setVisible(false);
            if (sel == null) {
                return;
            }
            if (sel.isFlowProfile()) {
                _profilsFlowColsCtrl.setVisible(true);
            } else if (sel.isMultipleDimension()) {
                List<String> colNames = getValuesColumnNames(sel);
                _profilsColCtrl.setModel(new DefaultComboBoxModel<>(colNames.toArray(new String[0])));
                _profilsColCtrl.setVisible(true);
            }

        });
        // Initialise le bouton des Flots si l'element selectionné est un ProfilType.FLOWS
        _profilsFlowColsCtrl = new CvtComboBoxStatic();
        _profilsFlowColsCtrl.setPreferredSize(new Dimension(200, 20));
        _profilsFlowColsCtrl.setMinimumSize(new Dimension(200, 20));

        // Initialise le bouton des colonnes si l'element selectionné est un élément à
        // plusieurs dimensions
        _profilsColCtrl = new CvtComboBoxStatic();
        _profilsColCtrl.setPreferredSize(new Dimension(200, 20));
        _profilsColCtrl.setMinimumSize(new Dimension(200, 20));

        // Cree le panel avec les composants
        _profilPanel = new CvtJPanel();

        _profilPanel.add(profLbl, new GBC(0, 0).setInsets(5, 2, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        _profilPanel.add(_profilsCtrl, new GBC(1, 0).setInsets(5, 8, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        // Both secondary pickers share grid cell (2, 0). Only one is visible at a time, so either
        // appears in the same spot to the right of the profile list.
        _profilPanel.add(_profilsFlowColsCtrl, new GBC(2, 0).setInsets(5, 8, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        _profilPanel.add(_profilsColCtrl, new GBC(2, 0).setInsets(5, 8, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));

        return _profilPanel;
    }

    private JPanel createConditionPanel() {
        return new OPanelEditConditions();
    }

    private JPanel createModelDataPanel() {
        return new OPanelEditModelDatas();
    }

    /**
     * Builds the labels for the column picker, one per value column. A loop profile excludes its
     * last column from the count, and a column with a blank name is labelled by its index.
     * Example: colcount 4 on a loop profile gives 3 entries; if column 1 has a blank name, the
     * list is name0, "1", name2. The position in this list is the index later written as [n] in
     * the profile formula.
     */
    public List<String> getValuesColumnNames(QLogTabProfils tab) {
        int colCount = tab.getLongProperty("colcount").intValue();
        colCount = colCount - (tab.isLoopProfile() ? 1 : 0);
        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < colCount; i++) {
            FormatLogicals fl = tab.getColName(i);
            String name = fl == null ? "" : fl.toString();
            columnNames.add(name.isBlank() ? String.valueOf(i) : name);
        }
        return columnNames;
    }

    @Override
    public void copyToCtrl() {
        DataManager mng = _doc.getLogicalManager();

        // recupere les formats actuel
        FormatLogicals flDefine = (FormatLogicals) _properties.get("Define");
        FormatLogicals flProfils = (FormatLogicals) _properties.get("profils");
        OConditionSet condSet = (OConditionSet) _properties.get("condition");
        OModelDataSet modelData = (OModelDataSet) _properties.get("modeldata");

        // initialise la liste des combobox
        _profilsCtrl.setModel(new OTabProfilsComboBoxModel(mng, true, ProfilsType.FLOWS, ProfilsType.FLOWS_LOOP, ProfilsType.TIME_VALUE, ProfilsType.TIME_VALUE_LOOP));
        _profilsFlowColsCtrl.setModel(new DataComboBoxModelLog(mng, 89));
        _conditionPanel.init(mng, _log, condSet, _cmds);
        _modelDataPanel.init(mng, _log, modelData, _cmds);
        // The define panel is first set up with empty code so that it is usable even when another
        // tab opens. The final else branch re-initialises it with the real code.
        _definePanel.init("", _doc, _cmds);
        _definePanel.copyToCtrl();

        // masque les valeurs modifiable
        _profilsFlowColsCtrl.setVisible(false);
        _profilsColCtrl.setVisible(false);

        // init les composants en fct des paramètres
        if (flProfils != null) {
            // Selection l'onglet
            _tabbedPane.setSelectedComponent(_profilPanel);

            // The table is taken as the first logical of the stored formula, which matches the
            // order copyFromCtrl writes it in: table first, then the flow if any.
            QLogTabProfils tab = (QLogTabProfils) flProfils.getFirstLogical();
            _profilsCtrl.setSelectedItem(tab);

            if (tab.isFlowProfile()) {
                List<Logical> logs = flProfils.getLogicals();
                OLogFlow flow = null;
                // There is no break, so if several flows appear, the last one is selected.
                for (Logical log : logs) {
                    if (log instanceof OLogFlow) {
                        flow = (OLogFlow) log;
                    }
                }
                if (flow != null) {
                    _profilsFlowColsCtrl.setSelectedItemCvt(flow);
                }
                _profilsFlowColsCtrl.setVisible(true);
            } else if (tab.isMultipleDimension()) {
                // Recupere la colonne si elle existe
                int idx = ((OLogVar) _log).getTabProfilsColumnIdx();
                if (idx > 0) {
                    _profilsColCtrl.setSelectedIndexCvt(idx);
                }
                _profilsColCtrl.setVisible(true);
            }
        } else if (condSet != null) {
            // Selection l'onglet
            _tabbedPane.setSelectedComponent(_conditionPanel);
        } else if (modelData != null) {
            // Selection l'onglet
            _tabbedPane.setSelectedComponent(_modelDataPanel);
        } else {
            // Definition
            _tabbedPane.setSelectedComponent(_definePanel);
            String code = "";

            // An existing expression takes precedence. Otherwise the initial value is shown as
            // text, which requires Init to hold a CvtNumber when Define is null.
            if (flDefine != null) {
                // Si definition existe la code
                code = flDefine.getFormatedText();
            } else {
                // Sinon la valeur initiale
                code = ((CvtNumber) _properties.get("Init")).toString();
            }
            _definePanel.init(code, _doc, _cmds);
            _definePanel.copyToCtrl();
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Only the tab visible at confirmation counts; edits made on the other tabs are not
        // carried into the result.
        Component selectedPane = _tabbedPane.getSelectedComponent();
        boolean withDefine = selectedPane == _definePanel;
        boolean withProfil = selectedPane == _profilPanel;
        boolean withCondition = selectedPane == _conditionPanel;
        boolean withModelData = selectedPane == _modelDataPanel;

        // Reinitialise les properties
        _properties = new HashMap<>();

        if (withDefine) {
            // Verifie que la zone de saisi est valide
            _definePanel.copyFromCtrl();

            // Recupere la valeur
            String code = _definePanel.getText();

            // retourne la valeur
            _properties.put("Init", null);
            _properties.put("Define", new FormatLogicals(code));
            _properties.put("profils", null);
            _properties.put("condition", null);
            _properties.put("modeldata", null);

        } else if (withProfil) {
            List<Logical> logs = new ArrayList<>();
            String flSuffix = "";

            QLogTabProfils tab = (QLogTabProfils) _profilsCtrl.getSelectedItem();
            if (tab == null) {
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _profilsCtrl);
            }

            // The table is always the first logical in the list, which copyToCtrl relies on when
            // reloading.
            logs.add(tab);

            if (tab.isFlowProfile()) {
                Logical log = (Logical) _profilsFlowColsCtrl.getSelectedItem();
                if (log == null) {
                    throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _profilsFlowColsCtrl);
                }
                logs.add(log);
            } else if (tab.isMultipleDimension()) {
                // La colonne selectionée [n]
                int colIdx = _profilsColCtrl.getSelectedIndex();
                if (colIdx < 0) {
                    throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _profilsColCtrl);
                }

                // The column is recorded only as an index suffix, with no extra logical added for
                // it. Example: selecting the third column gives [2].
                flSuffix = "[" + colIdx + "]";
            }

            // The formula text is the compiled form of the table, plus the flow if any, followed
            // by the suffix. The formula is parented to the edited variable.
            FormatLogicals fl = new FormatLogicals(FormatLogicals.getCompiledString(logs) + flSuffix, logs);
            fl.setParent(_log);

            _properties.put("Init", "0.0");
            _properties.put("Define", null);
            _properties.put("profils", fl);
            _properties.put("condition", null);
            _properties.put("modeldata", null);
        } else if (withCondition) {
            // Commit les modification
            OConditionSet _newCondition = _conditionPanel.getOConditionSet();

            _properties.put("Init", "0.0");
            _properties.put("Define", null);
            _properties.put("profils", null);
            _properties.put("condition", _newCondition);
            _properties.put("modeldata", null);
        } else if (withModelData) {
            OModelDataSet _newModelData = _modelDataPanel.getOModelDataSet();

            _properties.put("Init", "0.0");
            _properties.put("Define", null);
            _properties.put("profils", null);
            _properties.put("condition", null);
            _properties.put("modeldata", _newModelData);
        }

    }

    /**
     * Cette opération doit effectuer le undo de la commande
     */
    @Override
    public void onCancel() {
        // Reverts the commands held in the shared CmdArray, the same object handed to the
        // condition, model data and definition panels in copyToCtrl.
        _cmds.undo();
    }

    @Deprecated
    public QPanelEditCode getDefinePanel() {
        return _definePanel;
    }
}

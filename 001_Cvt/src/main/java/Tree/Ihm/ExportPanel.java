/*
 * Builds the export options panel: format, graph part, four option boxes, destination path and an
 * "open after export" box. doCreate creates every widget and must run before any other method,
 * since they all dereference those widgets. Whenever the format changes, whether through
 * copyToCtrl or the user, updateView enables, disables and forces the option boxes to suit that
 * format. copyFromCtrl copies the widget states into the public fields, which callers read once
 * the dialog is done. The destination comes from the browse button or setDestFile and stays in
 * _dest until copyFromCtrl publishes it as destFile.
 */
package Tree.Ihm;

import Bool.Computation.ComputationTarget;
import Bool.Export.CmdExportBoolFormula;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;

import Tree.Res.ResTree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Panel de l'export.
 */
public class ExportPanel extends BoxDialogEXPanel {

    /**
     * Nom du combobox des formats.
     */
    public static final String EXT_CB_NAME_TU = "EXT_CB_NAME_TU";
    /**
     * base de l'application.
     */
    private Appl _appl;
    /**
     * fichier de destination.
     */
    private File _dest;
    /**
     * Les différents formats.
     */
    private JComboBoxForEnum _formats;
    /**
     * Le combo pour choisir la sous partie du graphe à exporter.
     */
    private JComboBoxForEnum _exportParts;
    /**
     * La case pour choisir le décodage des expressions.
     */
    private JCheckBox _evaluerExpressions;
    /**
     * La case pour développer CCF Beta Total.
     */
    private JCheckBox _devCCFTotal;
    /**
     * La case pour développer les autres CCF.
     */
    private JCheckBox _devCCFOther;
    /**
     * La case pour exporter les CCF désactivées.
     */
    private JCheckBox _exporterCCF;
    /**
     * Permet d'indiquer si on doit ouvrir le fichier généré.
     */
    private JCheckBox _openFile;

    /**
     * fichier de destination.
     */
    public File destFile;
    /**
     * Le format d'export.
     */
    public CmdExportBoolFormula.ExportFormats exportFormat;
    /**
     * La partie du graphe à exporter.
     */
    public ComputationTarget exportPart;
    /**
     * Si oui ou non on décode les expressions logiques dans l'export.
     */
    public boolean evaluateExpression;
    /**
     * Si oui ou non on considère que les CCFs sont des Beta Total.
     */
    public boolean devCFFBetaTotal;
    /**
     * Si oui ou non, est ce qu'on développe les autres CCFs.
     */
    public boolean devOtherCFF;
    /**
     * Si oui ou non on exporte les CCFs désactivées.
     */
    public boolean exportEmptyCCF;
    /**
     * si oui ou non on doit ouvrir le fichier après l'export.
     */
    public boolean openFile;

    /**
     * Constructeur pour la boite de dialogue.
     * @param appl Appl : l'application
     */
    public ExportPanel(Appl appl) {
        super();
        _appl = appl;
    }
    
    /**
     * The graph parts offered in the part combo, in the order the combo lists them. TARGET_ALL
     * comes first and is also the value updateExportParts forces for whole-graph formats.
     */
    private static final ComputationTarget[] COMPUTATION_TARGETS=new ComputationTarget[]{
      
        ComputationTarget.TARGET_ALL,
        ComputationTarget.TARGET_OBSERVED,
        ComputationTarget.TARGET_SELECTED      
    };

    /**
     * Création de la boite de dialogue.
     */
    @Override
    public void doCreate() {

        final CvtJPanel mainPanel = new CvtJPanel();
        final JLabel formatLbl = new JLabel(ResTree.getString("EXPORT_FORMAT"));
        // The combo lists every ExportFormats constant. The name EXT_CB_NAME_TU is set so the
        // combo can be looked up by component name.
        _formats = new JComboBoxForEnum(CmdExportBoolFormula.ExportFormats.values());
        _formats.setName(EXT_CB_NAME_TU);
        // Changing the format re-runs updateView, so option availability always follows the format
        // shown.
        _formats.addUserActionListener(act -> {
            updateView();
        });

        final JLabel partLbl = new JLabel(ResTree.getString("EXPORT_PART"));
        _exportParts = new JComboBoxForEnum(COMPUTATION_TARGETS);

        _evaluerExpressions = new JCheckBox(ResTree.getString("EXPORT_EVALUATE_EXPRESSIONS"));
        _evaluerExpressions.setToolTipText(ResTree.getString("EXPORT_EVALUATE_EXPRESSIONS_TOOLTIP"));

        _devCCFTotal = new JCheckBox(ResTree.getString("EXPORT_DEVELOP_CCF_BETA_TOTAL"));

        _devCCFOther = new JCheckBox(ResTree.getString("EXPORT_DEVELOP_ALL_CCFS"));

        _exporterCCF = new JCheckBox(ResTree.getString("EXPORT_EMPTY_DESACTIVATED_CCF"));

        final JButton browse = new JButton("...");
        browse.setPreferredSize(new Dimension(20, 20));
        final CvtJTextField filePath = new CvtJTextField();
        // The path field is read-only. Its text changes only when browse returns a file.
        filePath.setEnabled(false);

        browse.addActionListener(act -> {
            // getExtension is called at click time, so the chooser filter matches the format
            // selected at that moment. A cancelled chooser returns null, which leaves the path
            // text as it was but sets _dest to null.
            _dest = _appl.chooserSaveAsFile(getExtension(), null, false);
            if (_dest != null) {
                filePath.setText(_dest.getAbsolutePath());
            }
        });

        _openFile = new JCheckBox(ResTree.getString("EXPORT_OPEN_FILE"));

        // Each row's last add post-increments y, which gives rows 0 format, 1 part, 2 to 5 the
        // four option boxes, 6 path and 7 open-file.
        int y = 0;
        mainPanel.add(formatLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
        mainPanel.add(_formats, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(1.0, 0.0));

        mainPanel.add(partLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
        mainPanel.add(_exportParts, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(1.0, 0.0));

        // The option boxes sit in column 1 with grid width 2, so they span the path field and
        // browse-button columns below them.
        mainPanel.add(_evaluerExpressions, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(1.0, 0.0).setGridWidth(2));
        mainPanel.add(_devCCFTotal, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(1.0, 0.0).setGridWidth(2));
        mainPanel.add(_devCCFOther, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(1.0, 0.0).setGridWidth(2));
        mainPanel.add(_exporterCCF, new GBC(1, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(1.0, 0.0).setGridWidth(2));

        mainPanel.add(new JLabel(ResTree.getString("EXPORT_PATH")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 0, 5).setWeight(0.0, 0.0));
        mainPanel.add(filePath, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(1.0, 0.0));
        // The browse button takes column 2 of the path row, next to the horizontally filling path
        // field.
        mainPanel.add(browse, new GBC(2, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(5, 5, 0, 5).setWeight(1.0, 0.0));

        mainPanel.add(_openFile, new GBC(1, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setInsets(2).setWeight(1.0, 0.0).setGridWidth(2));

        add(mainPanel, new GBC(0, 0).setInsets(10));

    }

    /**
     * Loads no values: it only brings the enabled and checked states in line with the format
     * selected when the dialog opens.
     */
    @Override
    public void copyToCtrl() {
        // Notification pour activer ou non  des composants graphiques
        updateView();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // destFile is null if the user never browsed and setDestFile was never called.
        destFile = _dest;
        exportFormat = (CmdExportBoolFormula.ExportFormats) _formats.getSelectedItem();
        exportPart = (ComputationTarget) _exportParts.getSelectedItem();
        evaluateExpression = _evaluerExpressions.isSelected();
        devCFFBetaTotal =  _devCCFTotal.isSelected();
        devOtherCFF =  _devCCFOther.isSelected();
        exportEmptyCCF =  _exporterCCF.isSelected();
        openFile =  _openFile.isSelected();
    }


    /**
     * Fait l'update graphique.
     */
    private void updateView() {
        CmdExportBoolFormula.ExportFormats selectFromat = (CmdExportBoolFormula.ExportFormats) _formats.getSelectedItem();
        updateEvaluateExpr(selectFromat);
        updateExportParts(selectFromat);
        updateDevCCFTotal(selectFromat);
        updateDevCCFOther(selectFromat);
        updateExportEmptyCCF(selectFromat);
    }

    /**
     * For DAG_ALBIZIA the box is disabled and unchecked. For any other format it is enabled and
     * keeps whatever check the user left.
     */
    private void updateExportEmptyCCF(CmdExportBoolFormula.ExportFormats selectFromat) {
        _exporterCCF.setEnabled(true);
        if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.DAG_ALBIZIA)) {
            _exporterCCF.setEnabled(false);
            _exporterCCF.setSelected(false);
        }
    }

    /**
     * DAG_ALBIZIA, FT9X, SIMTREE21 and DAG each disable and uncheck this box. Every other format
     * leaves it enabled.
     */
    private void updateDevCCFOther(CmdExportBoolFormula.ExportFormats selectFromat) {
        _devCCFOther.setEnabled(true);
        if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.DAG_ALBIZIA)
            || selectFromat.equals(CmdExportBoolFormula.ExportFormats.FT9X) 
            || selectFromat.equals(CmdExportBoolFormula.ExportFormats.SIMTREE21) ) {
            _devCCFOther.setEnabled(false);
            _devCCFOther.setSelected(false);
        } else if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.DAG)) {
            _devCCFOther.setEnabled(false);
            _devCCFOther.setSelected(false);
        }
    }

    /**
     * Every format change re-checks this box, so an earlier uncheck is lost. It stays locked
     * unless the format is OPENPSA_EXTENDED or DAG, which let the user clear it.
     */
    private void updateDevCCFTotal(CmdExportBoolFormula.ExportFormats selectFromat) {
        _devCCFTotal.setSelected(true);
        _devCCFTotal.setEnabled(false);
        if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.OPENPSA_EXTENDED) || selectFromat.equals(CmdExportBoolFormula.ExportFormats.DAG)) {
            _devCCFTotal.setEnabled(true);
        }
    }

    /**
     * For OPENPSA, FT9X and SIMTREE21 the part is forced to TARGET_ALL and locked. Moving to
     * another format unlocks the combo but keeps TARGET_ALL selected.
     */
    private void updateExportParts(CmdExportBoolFormula.ExportFormats selectFromat) {
        _exportParts.setEnabled(true);
        if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.OPENPSA)
            || selectFromat.equals(CmdExportBoolFormula.ExportFormats.FT9X) 
            || selectFromat.equals(CmdExportBoolFormula.ExportFormats.SIMTREE21)) {
            // Ces formats exportent toujours le graphe entier
            _exportParts.setSelectedItemCvt(ComputationTarget.TARGET_ALL);
            _exportParts.setEnabled(false);
        }
    }

    /**
     * Only FT9X disables and clears expression evaluation.
     */
    private void updateEvaluateExpr(CmdExportBoolFormula.ExportFormats selectFromat) {
        _evaluerExpressions.setEnabled(true);
        if (selectFromat.equals(CmdExportBoolFormula.ExportFormats.FT9X)) {
            _evaluerExpressions.setEnabled(false);
            _evaluerExpressions.setSelected(false);
        }
    }

    /**
     * Retourne l'extension pour le filtre.
     *
     * @return String
     */
    public String getExtension() {
        // DAG, DAG_ALBIZIA and SIMTREE21 share the "dag" extension. Any format not listed here
        // falls through to the "xml" return below.
        switch ((CmdExportBoolFormula.ExportFormats) _formats.getSelectedItem()) {
        case DAG:
            case DAG_ALBIZIA:
            case SIMTREE21:    
                return "dag";
        case OPENPSA:
            return "xml";
        case OPENPSA_EXTENDED:
            return "albizia.xml";
        case FT9X:
            return "ft9x";
        }
        return "xml";
    }

    /**
     * Positionne le fichier de destination.
     * @param destFile File : le fichier
     */
    public final void setDestFile(File destFile) {
        // Sets _dest only: the path text field is not updated. The next copyFromCtrl publishes
        // this file unless browse has replaced it in the meantime.
        _dest = destFile;
    }

}

/*
 * Abstract Swing form that edits one CalibratedRGLogModel: a hazard description, descriptions and
 * enum choices for severity, occupancy, avoidance and demand rate, and a label showing the
 * resulting Sil. doCreate builds the controls, setConfig and setWithFreqOccupation must precede
 * copyToCtrl, which fills them, and copyFromCtrl writes them back into the same model. Each combo
 * change recomputes the Sil: the four selections form a path whose row index comes from
 * CalibratedRiskGraphDraw and whose column is the frequency ordinal, the cell is read through the
 * subclass's getValueAt, and refreshPath then lets the subclass redraw.
 */
package Plugins.CalibratedRG;

import Cvt.Box.BoxDialogEXPanel;

import Plugins.CalibratedRG.Enums.CalibratedRGEnumAvoidance;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumFrequency;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumOccupancy;
import Plugins.CalibratedRG.Enums.CalibratedRGEnumSeverity;
import Plugins.CalibratedRG.Enums.Sil;
import Plugins.CalibratedRG.Graph.CalibratedRiskGraphDraw;
import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * *
 * panel de données pour données d'une configuration. donc ce qui pourra être
 * sauvegarder (sous cette forme: spatialisé, pas de notion de mat id)
 *
 */
public abstract class PanelCalibratedData extends BoxDialogEXPanel {

    /**
     * Model edited in place by copyFromCtrl; getConfig returns this same object, so callers read
     * the edited values from it.
     */
    private CalibratedRGLogModel _config; //data du panel

    //ctrls
    private boolean _withFreqOccupation;
    private CvtJTextArea _hazardDescription;
    private CvtJTextArea _severityDescription;
    private JComboBoxForEnum _severityValue;
    private CvtJPanel _occupancyPanel;
    private CvtJTextArea _occupancyDescription;
    private JComboBoxForEnum _occupancyValue;
    private CvtJTextArea _avoidanceDescription;
    private JComboBoxForEnum _avoidanceValue;
    private CvtJTextArea _frequencyDescription;
    private JComboBoxForEnum _frequencyValue;
    /**
     * Shows the Sil for the current path; it starts at "0", is set from the stored silValue by
     * copyToCtrl and is recomputed by refresh.
     */
    private JLabel _silValue;
    private CvtJPanel _silPanel;

    /**
     * Construction du panel.
     */
    @Override
    public void doCreate() {
        // Grid row counter: the Sil panel and the hazard view share row 0, then each createView
        // call takes the next row, giving rows 0 to 4.
        int y = 0;
        //description
        final int textAreaRowNumber = 3;
        //
        _silValue = new JLabel("0");
        //
        _hazardDescription = new CvtJTextArea(textAreaRowNumber, 20);
        //
        _severityDescription = new CvtJTextArea(textAreaRowNumber, 20);
        _severityValue = new JComboBoxForEnum(CalibratedRGEnumSeverity.values());
        _severityValue.setToolTipText(ResCalibratedRGPlugin.getString("CRG_CONSEQUENCE_SEVERITY_TOOLIP"));
        //
        _occupancyDescription = new CvtJTextArea(textAreaRowNumber, 20);
        _occupancyValue = new JComboBoxForEnum(CalibratedRGEnumOccupancy.values());
        _occupancyValue.setToolTipText(ResCalibratedRGPlugin.getString("CRG_OCCUPENCY_TOOLIP"));
        //
        _avoidanceDescription = new CvtJTextArea(textAreaRowNumber, 20);
        _avoidanceValue = new JComboBoxForEnum(CalibratedRGEnumAvoidance.values());
        _avoidanceValue.setToolTipText(ResCalibratedRGPlugin.getString("CRG_AVOIDANCE_POSSIBILITY_TOOLIP"));
        //
        _frequencyDescription = new CvtJTextArea(textAreaRowNumber, 20);
        _frequencyValue = new JComboBoxForEnum(CalibratedRGEnumFrequency.values());
        _frequencyValue.setToolTipText(ResCalibratedRGPlugin.getString("CRG_DEMAND_RATE_TOOLIP"));
        //
        _silPanel = new CvtJPanel();
        _silPanel.setBorder(BorderFactory.createTitledBorder(ResCalibratedRGPlugin.getString("CRG_SIL_VALUE")));
        _silPanel.add(_silValue, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        // Column 1 of row 0 is free because the hazard view is created with onlyArea set, so the
        // Sil panel sits to the right of the hazard description.
        add(_silPanel, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(20, 0).setInsets(5));
        //
        createView(ResCalibratedRGPlugin.getString("CRG_HAZARD_DESCRIPTION"), _hazardDescription, null, y++, true);
        createView(ResCalibratedRGPlugin.getString("CRG_CONSEQUENCE_SEVERITY"), _severityDescription, _severityValue, y++, false);
        // The occupancy view is kept so copyToCtrl can hide it together with its combo when the
        // matrix does not use occupancy.
        _occupancyPanel = createView(ResCalibratedRGPlugin.getString("CRG_OCCUPENCY"), _occupancyDescription, _occupancyValue, y++, false);
        createView(ResCalibratedRGPlugin.getString("CRG_AVOIDANCE_POSSIBILITY"), _avoidanceDescription, _avoidanceValue, y++, false);
        createView(ResCalibratedRGPlugin.getString("CRG_DEMAND_RATE"), _frequencyDescription, _frequencyValue, y++, false);

        //
        createListner();
    }

    /**
     * Copie les value dans les composants graphique
     */
    @Override
    public void copyToCtrl() {
        // A missing model is replaced by a default so the reads below have a source; with
        // assertions enabled the assert fails first.
        assert (_config != null);
        if (_config == null) {
            _config = new CalibratedRGLogModel();
        }
        //
        _hazardDescription.setText(_config.getProperty("hazardDescription").toString());
        _severityDescription.setText(_config.getProperty("severityDescription").toString());
        //
        _severityValue.setSelectedItemCvt(_config.getProperty("severityValue"));
        _occupancyDescription.setText(_config.getProperty("occupancyDescription").toString());
        _occupancyValue.setSelectedItemCvt(_config.getProperty("occupancyValue"));
        _avoidanceDescription.setText(_config.getProperty("avoidanceDescription").toString());
        _avoidanceValue.setSelectedItemCvt(_config.getProperty("avoidanceValue"));
        _frequencyDescription.setText(_config.getProperty("frequencyDescription").toString());
        _frequencyValue.setSelectedItemCvt(_config.getProperty("frequencyValue"));
        // The label shows the stored silValue, not a recomputed one, until a combo change calls
        // refresh.
        _silValue.setText(_config.getProperty("silValue").toString());
        //
        _occupancyPanel.setVisible(_withFreqOccupation);
        _occupancyValue.setVisible(_withFreqOccupation);

    }

    /**
     * Copie les propriétées des composants graphique vers les propriétés
     */
    @Override
    public void copyFromCtrl() throws DialogException {
        //
        _config.setProperty("hazardDescription", _hazardDescription.getText());
        //
        _config.setProperty("severityDescription", _severityDescription.getText());
        // _config is used without a null check, so setConfig or copyToCtrl must have run; the
        // selected enum objects themselves are stored, not their names.
        _config.setProperty("severityValue", _severityValue.getSelectedItem());
        //
        _config.setProperty("occupancyDescription", _occupancyDescription.getText());
        _config.setProperty("occupancyValue", _occupancyValue.getSelectedItem());
        //
        _config.setProperty("avoidanceDescription", _avoidanceDescription.getText());
        _config.setProperty("avoidanceValue", _avoidanceValue.getSelectedItem());
        //
        _config.setProperty("frequencyDescription", _frequencyDescription.getText());
        // After the frequency, silValue is stored from computeSIL, so the saved Sil is the cell
        // for the saved selections even if the label was never refreshed.
        _config.setProperty("frequencyValue", _frequencyValue.getSelectedItem());
        //
        _config.setProperty("silValue", computeSIL());
    }

    /**
     * Getter / Setter
     *
     * @param conf
     */
    public void setConfig(final CalibratedRGLogModel conf) {
        _config = conf;
    }

    public CalibratedRGLogModel getConfig() {
        return _config;
    }

    /**
     * Creation d'une zone avec un titre
     *
     * @param title
     * @param textArea
     * @param val liste de choix de la valeur, ignorée si onlyArea est vrai
     * @param y
     * @param onlyArea ne garde que la description si vrai
     */
    private CvtJPanel createView(final String title, final CvtJTextArea textArea, JComboBoxForEnum val, final int y, final boolean onlyArea) {
        //description
        textArea.setLineWrap(true);
        CvtJPanel borderPanel = new CvtJPanel();
        borderPanel.setBorder(BorderFactory.createTitledBorder(title));
        borderPanel.add(new JScrollPane(textArea), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
        add(borderPanel, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
        // When onlyArea is true val is never added, so it may be null, as for the hazard view.
        if (!onlyArea) {
            add(val, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(10, 100).setInsets(2));
        }
        // The titled panel is returned so a caller can toggle the whole view, as doCreate does for
        // occupancy.
        return borderPanel;
    }

    /**
     * Listeners are attached only after all four combos exist; each calls refresh so the label and
     * the drawn path follow the selection.
     */
    private void createListner() {
        _severityValue.addUserActionListener(l -> refresh());
        _occupancyValue.addUserActionListener(l -> refresh());
        _avoidanceValue.addUserActionListener(l -> refresh());
        _frequencyValue.addUserActionListener(l -> refresh());

    }

    private void refresh() {
        _silValue.setText(String.valueOf(computeSIL()));
        _silPanel.revalidate();
        refreshPath();
    }

    public abstract void refreshPath();

    public abstract Sil getValueAt(final int row, final int col);

    /**
     * Path order is severity, occupancy, avoidance, frequency, each the toString of the selected
     * enum; the occupancy entry is present even when its view is hidden, and getRowIdx receives
     * the flag alongside.
     */
    public String[] getPath() {
        return new String[]{_severityValue.getSelectedItem().toString(),
            _occupancyValue.getSelectedItem().toString(),
            _avoidanceValue.getSelectedItem().toString(),
            _frequencyValue.getSelectedItem().toString()
        };
    }

    /**
     * Getter / Setter
     *
     * @param with indique si la fréquence et l'occupation sont affichées
     */
    public void setWithFreqOccupation(final boolean with) {
        _withFreqOccupation = with;
    }

    private Sil computeSIL() {
        String[] path = getPath();
        // Worked case: if the third frequency constant is selected its ordinal is 2, so the Sil is
        // read from column 2 of the row getRowIdx returns; the cast holds because that combo is
        // built from CalibratedRGEnumFrequency.values().
        int row = CalibratedRiskGraphDraw.getRowIdx(path, _withFreqOccupation);
        CalibratedRGEnumFrequency w = (CalibratedRGEnumFrequency) _frequencyValue.getSelectedItem();
        int col = w.ordinal();
        return getValueAt(row, col);
    }

}

/*
 * Dialog panel that edits one CalibratedRGLogProps value holding a CalibratedRGLogModel per matrix
 * of the current document. doCreate builds one tab per matrix, pairing a PanelCalibratedData form
 * with a CalibratedRiskGraphPanel drawing that supplies its Sil cells and shows its path.
 * copyToCtrl loads each form from the value and the matrix's CrgDefine settings, and copyFromCtrl
 * writes each form's model back under its matrix, so setValue must come before both.
 */
package Plugins.CalibratedRG;

import Bool.Doc.LogMatrixModel;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.CalibratedRG.Enums.Sil;
import Plugins.CalibratedRG.Graph.CalibratedRiskGraphPanel;
import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;

import Util.Exception.DialogException;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JSplitPane;

public class PanelCalibratedPanelMain extends PluginLogCstValueEditPanel {

    private CalibratedRGLogProps _logValue;
    //map entre les matrices et les panels
    private Map<LogMatrixModel, PanelCalibratedData> dataPanels = new HashMap<>();
    /**
     * Both maps are filled together in doCreate and share keys, so copyToCtrl can fetch the
     * matching drawing for each form.
     */
    private Map<LogMatrixModel, CalibratedRiskGraphPanel> drawPanels = new HashMap<>();

    /**
     * Panel d'édition des configurations, un onglet par matrice
     */
    public PanelCalibratedPanelMain() {
        super();
        setPreferredSize(new Dimension(1200, 600));
    }

    @Override
    public void setValue(PluginLogPropsValue value) {
        _logValue = (CalibratedRGLogProps) value;
    }

    @Override
    public CalibratedRGLogProps getValue() {
        return _logValue;
    }

    @Override
    public String getLogName() {
        return "CalibratedRG";
    }

    @Override
    public String getTitle() {
        return ResCalibratedRGPlugin.getString("CALIBRATED_RISK_GRAPH_PLUGIN_NAME");
    }

    @Override
    public void doCreate() {
        CvtJTabbedPane panes = new CvtJTabbedPane();
        // Matrices come from the application's current document, not from the edited value.
        Collection<LogMatrixModel> matrices = Appl.getAppl().getDocument().getLogicalManager().logicals(DataTypes.MATRIX_MODELS);
        if (matrices != null) {
            int matrixNb = 0;//limite le nombre d'onglets de matrices
            for (LogMatrixModel m : matrices) {
                CalibratedRiskGraphPanel drawPanel = new CalibratedRiskGraphPanel(false);
                drawPanel.doCreate();
                // The anonymous form delegates to its own drawing: Sil lookups read the drawn
                // table and each path change is pushed to it.
                PanelCalibratedData dataPanel = new PanelCalibratedData() {

                    @Override
                    public void refreshPath() {
                        drawPanel.setPath(getPath());
                        drawPanel.refreshPath();
                    }

                    @Override
                    public Sil getValueAt(int r, int c) {
                        return drawPanel.getValueAt(r, c);
                    }
                };
                dataPanel.doCreate();

                dataPanels.put(m, dataPanel);
                drawPanels.put(m, drawPanel);
                CvtSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, new CvtJScrollPane(dataPanel), drawPanel);
                split.setOneTouchExpandable(true);
                split.setDividerLocation(600);
                panes.add(m.getProperty("Name").toString(), split);
                // The counter is compared before incrementing, so tabs keep being added until the
                // one seen with counter 101, giving at most 102 tabs.
                if (matrixNb++ > 100) {
                    break;
                }

            }
        }
        add(panes, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(10));

    }

    @Override
    public void copyToCtrl() {
        for (LogMatrixModel mat : dataPanels.keySet()) {
            PanelCalibratedData dataPanel = dataPanels.get(mat);
            CalibratedRiskGraphPanel drawPanel = drawPanels.get(mat);
            CalibratedRGLogModel model = _logValue.getValue(mat);
            if (model == null) {
                // A matrix without a stored model gets a default added to the value at once and
                // edited in place; an existing one is cloned, so edits reach the value only
                // through copyFromCtrl.
                model = new CalibratedRGLogModel();//config par défaut
                _logValue.addValue(mat, model);//ajout la valeur par defaut
            } else {
                model = model.clone();//clonne la config
            }
            CalibratedRGLogPropsMat matConf = (CalibratedRGLogPropsMat) mat.getProperty(CalibratedRGPlugin.getLogPropKeyPlugin(DataTypes.MATRIX_MODELS, CalibratedRGPlugin.PLUGIN_ID, "CrgDefine"));
            if (matConf == null) {
                // Fallback is the plugin's default for data type 57, which the plugin's property
                // definitions map to CrgDefine.
                matConf = (CalibratedRGLogPropsMat) CalibratedRGPlugin.getPluginLogPropsDefaultValueStatic(57, CalibratedRGPlugin.PLUGIN_ID);
            }
            dataPanel.setConfig(model);
            // The flag comes before the form's copyToCtrl, which reads it to show or hide the
            // occupancy view.
            dataPanel.setWithFreqOccupation(matConf.getBoolProperty("WithFreqOccup"));
            dataPanel.copyToCtrl();
            drawPanel.setConfig(matConf);
            // The path is read only after the form's copyToCtrl has set its combos, so it reflects
            // the stored selections.
            drawPanel.setPath(dataPanel.getPath());
            drawPanel.copyToCtrl();//attention à garder cette ordre (même si moche)

        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        for (Map.Entry<LogMatrixModel, PanelCalibratedData> entry : dataPanels.entrySet()) {
            LogMatrixModel mat = entry.getKey();
            PanelCalibratedData panel = entry.getValue();
            panel.copyFromCtrl();
            CalibratedRGLogModel model = panel.getConfig();
            // Each form's model, edited in place by its copyFromCtrl and now carrying the
            // recomputed silValue, is stored under its matrix.
            _logValue.addValue(mat, model);
        }
    }

}

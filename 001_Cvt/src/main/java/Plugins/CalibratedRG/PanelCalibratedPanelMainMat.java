/*
 * Dialog panel showing one risk-graph tab per matrix model and turning the edits into commands.
 * copyToCtrl builds the tabs from the application's current document and loads each model's stored
 * configuration, or a default, into its graph panel. copyFromCtrl reads every panel back and adds
 * one property-change command per model to the command array. init must run before copyFromCtrl,
 * which uses the document and command array stored there.
 */
package Plugins.CalibratedRG;

import Bool.Doc.LogMatrixModel;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;

import Plugins.CalibratedRG.Graph.CalibratedRiskGraphPanel;
import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;

import Util.Exception.DialogException;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")

public class PanelCalibratedPanelMainMat extends BoxDialogEXPanel {
	
	private CvtJTabbedPane _panes;
	/**
	 * Links each panel to its model for write-back; iteration follows HashMap order, not tab
	 * order.
	 */
	private Map<LogMatrixModel,CalibratedRiskGraphPanel> drawPanels = new HashMap<>();
	private Document _doc;
	private CmdArray _cmds;
		
	@Override
	public String getTitle() {
		return ResCalibratedRGPlugin.getString("CRG_ACTION_CONFIG");
	}
	
	@Override
	public void doCreate() {
		setPreferredSize(new Dimension(800, 600));		
		_panes = new CvtJTabbedPane();
		add(_panes, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
	}
	
	public void init(Document doc, CmdArray cmds) {
		_doc = doc;
		_cmds = cmds;
	}
	
	@Override
	public void copyToCtrl() {
		_panes.removeAll();
		// Reads Appl's current document, not the one passed to init; a null collection yields no
		// tabs.
		Collection<LogMatrixModel> matrices = Appl.getAppl().getDocument().getLogicalManager().logicals(DataTypes.MATRIX_MODELS);
		if (matrices!=null) { 
			for (LogMatrixModel m: matrices) {
				CalibratedRiskGraphPanel matPanel = new CalibratedRiskGraphPanel(true);
				matPanel.doCreate();
				_panes.add(m.getProperty("Name").toString(), matPanel);
				drawPanels.put(m, matPanel);
			}
		}
		for (Map.Entry<LogMatrixModel, CalibratedRiskGraphPanel> entry: drawPanels.entrySet()) {
			LogMatrixModel mat = entry.getKey();
			CalibratedRGLogPropsMat p = (CalibratedRGLogPropsMat) mat.getProperty(CalibratedRGPlugin.getLogPropKeyPlugin(DataTypes.MATRIX_MODELS, "calibrated-risk-graph", "CrgDefine" ));
			// A model with no stored configuration gets the plugin's static default; a stored one
			// goes through clone() before the panel receives it.
			if (p==null) {
				p = (CalibratedRGLogPropsMat) CalibratedRGPlugin.getPluginLogPropsDefaultValueStatic(57, "calibrated-risk-graph");
			} else {
				p = p.clone();
			}
			CalibratedRiskGraphPanel panel = entry.getValue();
			panel.setConfig(p);
			panel.copyToCtrl();
		}
	}
	
	@Override
	public void copyFromCtrl() throws DialogException {
		String propKey = CalibratedRGPlugin.getLogPropKeyPlugin(DataTypes.MATRIX_MODELS, "calibrated-risk-graph", "CrgDefine" );
		for (Map.Entry<LogMatrixModel, CalibratedRiskGraphPanel> entry: drawPanels.entrySet()) {
			LogMatrixModel mat = entry.getKey();
			CalibratedRiskGraphPanel panel = entry.getValue();
			// A DialogException here ends the loop, and commands already added for earlier entries
			// stay in _cmds.
			panel.copyFromCtrl();
			CalibratedRGLogPropsMat p = panel.getConfig();
			CmdLogChgPluginDefineProperty cmd = new CmdLogChgPluginDefineProperty( _doc, mat, propKey, p );
			_cmds.add(cmd);
		}
	}
}

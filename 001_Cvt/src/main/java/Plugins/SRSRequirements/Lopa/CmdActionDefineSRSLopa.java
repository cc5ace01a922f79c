/*
 * Sets the LOPA-based plugin property on one logical as an undoable command. Built without a
 * value, firstdo opens a dialog seeded from the logical's current property or from defaults. The
 * dialog is refused when the stored case analysis is missing or has no computed document. On
 * success the chosen result path and LOPA name are written into the value. In every successful
 * case the property write is delegated to a CmdLogChgPluginDefineProperty that is kept in _cmds,
 * and undo and redo replay only that sub-command, so firstdo must have run first.
 */
package Plugins.SRSRequirements.Lopa;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.SRSRequirements.Res.ResPluginSRS;

import Risk.Computation.CaseAnalysisRisk;

import Util.Swing.CvtOptionPane;

/** 
 * Action to define parameters of plugin action on require.
 */
public class CmdActionDefineSRSLopa extends Command
{
    /**
     * Holds the single property-change sub-command added at the end of firstdo; it stays empty
     * when the dialog is refused or cancelled, so undo and redo then have nothing to replay.
     */
    private final CmdArray _cmds;

    private Logical _log;
    private String _propKeyDefine;  // plugin defined prop key
    private SRSReqLogPropLopa _value;

    public CmdActionDefineSRSLopa(Document doc, Logical log, String definePropKey)
    {
        this(doc, log, definePropKey, null);
    }

    public CmdActionDefineSRSLopa(Document doc, Logical log, String definePropKey, Object value)
    {
        super(doc);
        // A value given here makes firstdo skip the dialog and write that value as it stands.
        assert (value == null) || (value instanceof SRSReqLogPropLopa);
        _cmds = new CmdArray(doc);
        _log = log;
        _propKeyDefine = definePropKey;

        _value = (SRSReqLogPropLopa)value;
    }

    protected String getPluginID()
    {
        return SRSReqPluginDefineLopa.PLUGIN_ID;
    }

    @Override
    public void firstdo()
    {
        // The storage key combines the logical's data type, this plugin's ID and the defining key,
        // and the same key is used both to read the old value and to write the new one.
        String pluginLogPropKey = LogicalDefinePlugin.getLogPropKeyPlugin(_log.getDataType(), getPluginID(), _propKeyDefine);

        if(_value==null)
        {
            // A clone is edited rather than the stored object, so a cancelled dialog leaves the
            // logical's current value untouched; a logical with no value yet starts from the
            // defaults, whose path is "/0".
            SRSReqLogPropLopa props = (SRSReqLogPropLopa)_log.getProperty(pluginLogPropKey);
            if (props==null)
                _value = new SRSReqLogPropLopa();
            else
                _value = props.clone();
            
            // call dialog
            String caPath = (String)_value.getProperty(SRSReqLogPropLopa.PROP_CAPATH);
            String lopaVarName = (String)_value.getProperty(SRSReqLogPropLopa.PROP_LOPA);
        
            LopaUserTargetsPanel panelLopa = new LopaUserTargetsPanel();
            panelLopa._doc = _doc;
            // The panel reads its LOPA rows from the computed document, so the dialog only opens
            // when the stored path resolves to a case analysis that has one.
            CaseAnalysis ca = _doc.getResultBank().fromXMLPath(caPath);
            if (ca==null || !ca.isWithComputedDoc())
            {
                CvtOptionPane.showErrorDialog(getView(),
                                              ResPluginSRS.getString("DLG_RISK_SRS_NO_CA_VALID"));
                withoutEffect = true;
                return;
            }
            // Only a risk case analysis is handed to the panel as the preselection.
            if (ca instanceof CaseAnalysisRisk)
                panelLopa._ca = (CaseAnalysisRisk)ca;
            panelLopa._lopaVarname = lopaVarName;
            
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panelLopa);

            // DoModal returning false is treated as a cancel: the command is marked without effect
            // and nothing is written.
            if (!box.DoModal())
            {
                withoutEffect = true;
                return;
            }
            
            // The panel may have switched to another case analysis, so its choice is turned back
            // into a result-bank path before it is stored.
            _value.setProperty(SRSReqLogPropLopa.PROP_CAPATH, _doc.getResultBank().toXMLPath(panelLopa._ca));
            _value.setProperty(SRSReqLogPropLopa.PROP_LOPA, panelLopa._lopaVarname);
        }

        CmdLogChgPluginDefineProperty cmd = new CmdLogChgPluginDefineProperty(_doc,
                                                                              _log, pluginLogPropKey, _value);
        cmd.setStopIfFailed(true);
        // The sub-command is run before it is added, so _cmds only ever holds a command that has
        // already been applied.
        cmd.firstdo();
        _cmds.add(cmd);
    }

    @Override
    public void undo()
    {
        _cmds.undo();
    }

    @Override
    public void redo()
    {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}

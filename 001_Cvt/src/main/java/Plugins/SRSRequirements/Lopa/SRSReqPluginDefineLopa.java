/*
 * Registers the LOPA-based requirement definition as a plugin for the "Bool" module, for the data
 * types listed in __propDefines. It supplies a shared default value and returns
 * CmdActionDefineSRSLopa commands for editing. It also listens to the result bank: whenever a bank
 * node changes, every SRS logical in the current document is refreshed from its plugin values, and
 * the resulting commands are run together. Bank registration happens through a document change
 * listener installed in loadConfigAndInit, so it follows whichever document is current.
 */
package Plugins.SRSRequirements.Lopa;

import Bool.SRS.LogSRS;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePluginAdapater;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResIcon;

import Plugins.SRSRequirements.Res.ResPluginSRS;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;

/**
 * Plugin to define requirements based on lopa requirements.
 */
public class SRSReqPluginDefineLopa extends LogicalDefinePluginAdapater implements BankListenner
{
    public static final String VERSION = "1.0.0.0";
    public final static String PLUGIN_ID = "srs-req-lopa";

    /**
     * Maps each managed data type to its defined property keys; types absent from the map are not
     * managed, and only one entry is filled.
     */
    private final static Map<Integer, String[][]> __propDefines = new HashMap<>();
    static
    {
        // one scheme implemented for each category (for the moment)
        __propDefines.put(55, new String[][]
                {
            {"requirementPluginValue"}
                });
    }

    /**
     * The same instance is returned for every data type by getPluginLogPropsDefaultValueStatic.
     */
    private final static SRSReqLogPropLopa DEFAULT_VALUE_REQ;
    static
    {
        DEFAULT_VALUE_REQ = new SRSReqLogPropLopa();
    }

    @Override
    public boolean isCompatible(int softYear, String moduleID)
    {
        // Only the module ID decides compatibility; softYear is not used.
        return moduleID.equals("Bool");
    }

    @Override
    public String getPluginID()
    {
        return PLUGIN_ID;
    }

    @Override
    public String getPluginVersion()
    {
        return VERSION;
    }

    @Override
    public String getPluginName()
    {
        return ResPluginSRS.getString("DLG_RISK_SRS_PLUGIN_NAME");
    }

    @Override
    public ResPlugin getResources()
    {
        return ResPluginSRS.getInstance();
    }

    @Override
    public void loadConfigAndInit() throws GrifException
    {
        super.loadConfigAndInit();

        // add a document listenner to register bank listenner
        final Appl appl = Appl.getAppl();

        // On each document change the plugin registers itself with the current document's result
        // bank; a change that leaves no document does nothing.
        Appl.getAppl().getDoc().addChangeListener((e) ->
        {
            Document doc = appl.getDocument();
            if(doc==null)
                return;
            // add as bank listenner
            doc.getResultBank().addListenner(this);
        });
    }
    
    @Override
    public Icon getIcon()
    {
        return ResIcon.getIcon("Risk.svg");
    }

    @Override
    public Command getDefineActionCmd(Logical log, String propKey)
    {
        // Without a value, the command opens the selection dialog; the overload below writes the
        // given value directly.
        return new CmdActionDefineSRSLopa(log.getDoc(), log, propKey);
    }

    @Override
    public Command getDefineActionCmd(Logical log, String propKey, Object nVal)
    {
        return new CmdActionDefineSRSLopa(log.getDoc(), log, propKey, nVal);
    }

    /**
     * Say if the plugin manage the logicals of the given type.
     *
     * @param type The type of the logical.
     * @return true if the define properties contain this type.
     */
    @Override
    public boolean manageLogical(int type)
    {
        // A type is managed exactly when it has an entry in __propDefines.
        return __propDefines.containsKey(type);
    }

    @Override
    public String[][] getLogPropDefines(int dataType)
    {
        return __propDefines.get(dataType);
    }

    @Override
    protected Map<Integer, String[][]> getLogPropDefines()
    {
        return __propDefines;
    }

    @Override
    public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType)
    {
        return DEFAULT_VALUE_REQ;
    }

    @Override
    public PluginLogPropsValueEditPanel getPanelEditLogPropsValue()
    {
        // return use cmd
        return null;
    }

    /**
     * Only node changes trigger updates; nodes that are added or removed are ignored.
     */
    @Override
    public void addBankNode(BankNode ca, BankNode newParent)
    {
        // nothing
    }

    @Override
    public void removeBankNode(BankNode ca, BankNode oldParent)
    {
        // nothing
    }

    @Override
    public void changeBankNode(BankNode ca)
    {
        Appl appl = Appl.getAppl();
        Document doc = appl.getDocument();
        if(doc==null)
            return;

        CmdArray cmds = new CmdArray(doc);
        GRIFMessages msgs = new GRIFMessages();
        // Every SRS logical is asked to rebuild its plugin-derived values, and each one
        // contributes its own command to one shared array.
        Iterator<LogSRS> iterator = (Iterator<LogSRS>)doc.getLogicalManager().iterator(DataTypes.SRS);
        while(iterator.hasNext())
        {
            LogSRS log = iterator.next();
            cmds.add(log.updateFromPlugin(msgs));
        }
        // Problems collected while updating are only written to the log at SEVERE level and do not
        // stop the update.
        if(!msgs.isEmpty())
        {
            msgs.forEach((msg)->
            {
                Loggeur.log(Level.SEVERE, msg.getMessage());
            });
        }
        // All collected update commands are run together once every SRS logical has been
        // processed.
        cmds.firstdo();
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
    {
        // nothing
    }
}

/*
 * Plugin property value stored on a logical: a result-bank path to a risk case analysis and the
 * name of one LOPA logical in its results. It writes both keys to XML after the base contents and
 * says whether the value is set and consistent. getUserDisplayInformation turns the value into a
 * one-line text. updateValues turns it into a command that copies the LOPA's "req" requirement
 * onto the logical. Both of these look the LOPA up in the computed results first. When it is not
 * found, they build the LOPA results with loadComputedDoc and search again once.
 */
package Plugins.SRSRequirements.Lopa;

import Bool.LogProp.Requirement;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResLogProp;

import Risk.Box.DBoxComputationResults;
import Risk.Cmd.DCmdLogModifierRequirement;
import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Utils.DLopaBuilder;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLUtils;

import java.io.IOException;

/**
 * SRS requirements writting lopa based requirement to logicals
 */
public class SRSReqLogPropLopa extends PluginLogPropsValue
{
    /** the caRef is result path */
    public final static String PROP_CAPATH = "lopacapath";
    
    /** the lopa name of selected lopa logical in the barrier analysis CA */
    public final static String PROP_LOPA = "lopa";

    /**
     * Fresh values carry the plugin ID and version, the path "/0" and an empty LOPA name, so
     * isUsed reports them as unset.
     */
    public SRSReqLogPropLopa()
    {
        setProperty("plugin-id", SRSReqPluginDefineLopa.PLUGIN_ID);
        setProperty("plugin-version", SRSReqPluginDefineLopa.VERSION);

        setProperty(PROP_CAPATH, "/0");
        setProperty(PROP_LOPA, "");
    }

    @Override
    public SRSReqLogPropLopa clone()
    {
        // A new default instance is created first and then filled by copy, so the clone always has
        // this class.
        SRSReqLogPropLopa clone = new SRSReqLogPropLopa();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void writeContentsXML(IndentWriter out) throws IOException
    {
        // Base contents come first, followed by the two keys, each written with an empty default.
        super.writeContentsXML(out);
        XMLUtils.writeLogPropertyXML(out, PROP_CAPATH,
                getProperty(PROP_CAPATH), "");
        XMLUtils.writeLogPropertyXML(out, PROP_LOPA,
                getProperty(PROP_LOPA), "");
    }
    
    @Override
    public boolean isUsed(Logical log, String propKeyDefined)
    {
        // A value counts as used only when both the path and the name are non-empty; the logical
        // and key arguments are not consulted.
        String v;
        v = (String)getProperty(PROP_CAPATH);
        if (v==null || v.isEmpty())
            return false;
        v = (String)getProperty(PROP_LOPA);
        if (v==null || v.isEmpty())
            return false;
        return true;
    }
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin)
    {
        String propKeyDefined = LogicalDefinePlugin.getLogPropKeyDefined(getPluginID(), propKeyPlugin);
        String propCode = ResLogProp.getLogPropCode(propKeyDefined);
        ResLogProp.getString(propCode);
        // An unset value is accepted, so only filled-in values go on to the path and name checks.
        if (!isUsed(log, propKeyDefined))
            return true;

        String v;
        String path;
        path = (String)getProperty(PROP_CAPATH);
        CaseAnalysisRisk ca = (CaseAnalysisRisk)log.getDoc().getResultBank().fromXMLPath(path);
        // A path that resolves to no case analysis adds a message naming the path and fails;
        // whether the named LOPA exists is not checked here.
        if (ca==null)
        {
            mess.addMessage(new GRIFMessageLog(log, "Invalid result path "+ path));
            return false;
        }
        
        v = (String)getProperty(PROP_LOPA);
        if (v==null || v.isEmpty())
        {
            mess.addMessage(new GRIFMessageLog(log, "Invalid variablename "+ v));
            return false;
        }
        return true;
    }
    
    @Override
    public String getUserDisplayInformation(OptionsToolsInterface options, Document doc)
    {
        String path;
        path = (String)getProperty(PROP_CAPATH);
        // An empty path gives empty text; every later problem returns an "err ..." text instead of
        // throwing, so callers always get something to display.
        if (path==null || path.isEmpty())
            return "";
        CaseAnalysisRisk ca = (CaseAnalysisRisk)doc.getResultBank().fromXMLPath(path);
        if (ca==null)
            return "err capath : "+ path;
        
        String v = (String)getProperty(PROP_LOPA);
        if (v==null || v.isEmpty())
            return "err lopa varname: "+ v;
        // An analysis without a computed document cannot hold the LOPA, so this is reported as not
        // found.
        if (!ca.isWithComputedDoc())
            return "err lopa not found: "+ v;

        // find barrier by name : the name is assumed to be unique
        Logical lopa = ca.getLogical(Integer.valueOf(307), v, true);
        // On a first miss, the LOPA results are built into the computed document and the search is
        // retried once.
        if (lopa==null)
        {
            loadComputedDoc(ca);
            lopa = ca.getLogical(Integer.valueOf(307), v, true);
        }
        
        if (lopa==null)
            return "err lopa not found: "+ v;
        Requirement req = (Requirement)lopa.getProperty("req");
        if (req==null)
            return "err requirements not found on lopa: "+ v;
        
        // Produces text such as "caName/lopaName - formatted requirement", where the requirement
        // is formatted with the formatter from options.
        StringBuilder sb = new StringBuilder();
        sb.append(ca.getDisplayedName());
        sb.append("/");
        sb.append(lopa.getUserUnderstandableName());
        sb.append(" - ");
        // options must also be a DigitsFormaterProvider, or this cast fails.
        sb.append(req.getFormatedText(((DigitsFormaterProvider)options).getFormater()));
        return sb.toString();
    }

    @Override
    public Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object...params)
    {
        // Exactly one target property name is expected, and the requirement is written to it.
        assert log != null;
        assert (properties != null) && (properties.length == 1);
        String v;

        // read the ca and load it if necessary
        Document doc = log.getDoc();
        // Every failure below returns null, meaning no command; nothing is added to msgs.
        if (doc == null)
            return null;
        String path = (String)getProperty(PROP_CAPATH);
        if (path == null)
        {
            return null;
        }
        CaseAnalysisRisk ca = (CaseAnalysisRisk)doc.getResultBank().fromXMLPath(path);
        if (ca == null)
        {
            return null;
        }
        
        // get REQ. load the doc if necessary
        v = (String)getProperty(PROP_LOPA);
        if (v==null || v.isEmpty())
            return null;
        // The search is the same as in getUserDisplayInformation: it is retried once after
        // loadComputedDoc builds the LOPA results.
        Logical lopa = ca.getLogical(Integer.valueOf(307), v, true);
        if (lopa==null)
        {
            loadComputedDoc(ca);
            // retry the search
            lopa = ca.getLogical(Integer.valueOf(307), v, true);
        }
        if (lopa==null)
            return null;
        Requirement req = (Requirement)lopa.getProperty("req");
        if (req==null)
            return null;
        
        // A clone of the requirement, not the LOPA's own object, is given to the command that
        // writes it into properties[0] of log.
        Command cmd = new DCmdLogModifierRequirement(doc, log, properties[0], req.clone());
        
        return cmd;
    }

    /**
     * Build the LOPA results of the computed document of the analysis
     * @param ca  Analysis whose computed doc is used
     */
    public void loadComputedDoc(CaseAnalysis ca)
    {
        // A null analysis, a non-risk analysis or an analysis without a computed document makes
        // this a no-op.
        if ((ca != null) && (ca instanceof CaseAnalysisRisk))
        {
            Document caDoc = ca.getComputedDoc();

            if (caDoc == null)
            {
                return;
            }

            DataManager caMng = caDoc.getLogicalManager();

            // create the barrier targets and LOPA
            DLopaBuilder.buildModelForResults(caMng);
            // A failure while reading the requirement actions is only logged, so the default
            // values below are still initialized.
            try
            {
                DRequirementsDefineUtils.readAction((CaseAnalysisRisk) ca);
            }
            catch (Exception e)
            {
                Loggeur.log(e);
            }
            DBoxComputationResults.initDefaultValues((CaseAnalysisRisk)ca);
        }
        else
        {
            return;
        }
    }
}

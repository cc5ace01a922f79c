/*
 * Document logical for a contribution to loss. It holds an output and a flow as format properties,
 * plus an associated value for each contributing component. The constructor sets every property so
 * that the casts in update, compilation and XML writing always find them. clone copies into a new
 * instance. When a component with contribution to loss changes, the contributor values are
 * refreshed instead of running the default update. Checking runs output and flow through
 * OComponentUtils.isWithoutDetach, each with its dialog label.
 */
package Petro.Doc;

import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Contribution to loss: the loss of a flow ("Flow") on an output ("Output"), and for each
 * contributing component ("Contributors") whether, or under which condition, it contributes.
 */
public class OLogContrib extends Logical
{
    public static final String PROP_OUTPUT = "Output";
    public static final String PROP_FLOW = "Flow";
    public static final String PROP_CONTRIBUTORS = "Contributors";

    public OLogContrib()
    {
        // AutoName starts true and the other three properties start empty, so a new contribution
        // has no output, no flow and no contributors.
        setProperty("AutoName", new CvtBool(true));
        setProperty(PROP_OUTPUT, new FormatLogicals(""));
        setProperty(PROP_FLOW, new FormatLogicals(""));
        setProperty(PROP_CONTRIBUTORS, new AssocValues());
    }

    public Logical clone()
    {
        OLogContrib clone = new OLogContrib();
        // copy fills a fresh OLogContrib from this one, so the clone keeps the concrete type.
        clone.copy(this);
        return clone;
    }

    /**
     * Components not listed in "Contributors" contribute.
     */
    public static CloneableLogProperty getDefaultValue()
    {
        return new CvtBool(true);
    }

    public int getDataType()
    {
        return DataTypes.PETRO_CONTRIB;
    }

    public String getBaseName()
    {
        return BASE_NAME;
    }

    public Object getKey()
    {
        // The key is the Name property, so two contributions with the same name share a key.
        return getProperty("Name");
    }

    /**
     * Units of the flow of the contribution, for example "Mm³/h"; empty without flow.
     */
    public String formatFlowUnits()
    {
        Logical flow = getFLProperty(PROP_FLOW).getFirstLogical();
        // Only the first logical of the Flow property counts. If it is missing or is not an
        // OLogFlow, the units are empty.
        return flow instanceof OLogFlow ? ((OLogFlow) flow).formatUnits() : "";
    }

    public boolean updateData(Logical logChg)
    {
        // A change to any contributing component refreshes the contributor values and returns true
        // without calling the superclass update.
        if (logChg instanceof OComponentWithContributionToLoss)
        {
            ((AssocValues) getProperty(PROP_CONTRIBUTORS)).updateData();
            return true;
        }
        return super.updateData(logChg);
    }

    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        // Output, flow and contributors are compiled after the inherited properties, in the same
        // order that writeContentXML uses.
        lfc.action(getFLProperty(PROP_OUTPUT));
        lfc.action(getFLProperty(PROP_FLOW));
        ((AssocValues) getProperty(PROP_CONTRIBUTORS)).compilFormat(lfc);
    }

    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = super.isCorrect(mess, opts);
        // The non-short-circuit &= runs both checks even when the first one fails, so messages for
        // both fields are collected.
        result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_OUTPUT), ResPetro.getString("DLG_CONTRIB_TO_LOSS_OUTPUT"));
        result &= OComponentUtils.isWithoutDetach(this, mess, opts, getFLProperty(PROP_FLOW), ResPetro.getString("DLG_CONTRIB_TO_LOSS_FLOW"));
        return result;
    }

    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.write("<");
        out.write(ID_XML);
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</");
        out.write(ID_XML);
        out.write(">");
    }

    public void writeContentXML(IndentWriter out) throws IOException
    {
        // Sets the element's content order: Output, then Flow, then the Contributors map under its
        // own key.
        writeFLRessource(out, PROP_OUTPUT);
        writeFLRessource(out, PROP_FLOW);
        ((AssocValues) getProperty(PROP_CONTRIBUTORS)).writeExternalXML(out, PROP_CONTRIBUTORS);
    }

    public static final String BASE_NAME = "contrib";
    public static final String ID_XML = BASE_NAME;
}

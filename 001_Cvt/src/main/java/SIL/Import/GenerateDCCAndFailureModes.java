package SIL.Import;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;

import SIL.Cmd.SCmdCreateCCFGenerated;
import SIL.Cmd.SCmdCreateFailureModeGenerated;
import SIL.Cmd.SCmdUpdateCCF;
import SIL.Cmd.SCmdUpdateFailureMode;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SManager;

import Util.Logging.GRIFMessages;

/**
 * Generates the CCF groups of the parts, channels and component groups, and the failure modes of
 * the components, that a document lacks (files written before they were stored, or elements made
 * without them). With update, the laws of all failure modes and the CCFs are then recomputed from
 * the parameters of the components; the modes that depend on options read those of the document,
 * which the import has already brought up to date in opts.
 */
public final class GenerateDCCAndFailureModes
{
    private GenerateDCCAndFailureModes()
    {
    }

    public static void doIt(SManager mng, OptionsTools opts, GRIFMessages msgs, boolean update)
    {
        Document doc = mng.getDoc();
        try
        {
            // CCF groups are created first and failure modes after them, both before the update
            // recomputes their laws.
            for (Object log : mng.logicals(DataTypes.SIF_PART, DataTypes.SIF_CHANEL, DataTypes.SIF_GROUP))
                new SCmdCreateCCFGenerated(doc, (SLogWithSons) log).firstdo();
            for (Object comp : mng.logicals(DataTypes.SIF_COMP))
                new SCmdCreateFailureModeGenerated(doc, (SLogComponent) comp).firstdo();
            // Without update, only missing elements are created and existing laws are kept.
            if (update)
            {
                SCmdUpdateFailureMode.updateAllFailureModes(doc).firstdo();
                SCmdUpdateCCF.updateAllCCFs(doc).firstdo();
            }
        }
        catch (RuntimeException e)
        {
            // A RuntimeException stops the remaining steps. It is reported in msgs and not thrown.
            msgs.addException(e);
        }
    }
}

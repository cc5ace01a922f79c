package SIL.Doc;

import Bool.BooleanReference;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Listener to invalidate SIFs when logicals are modified.
 */
public class SInvalidateListener implements LogListener {
    /** @serial SIL3 Document */
    private Document _doc;

    /**
     * Constructor of SInvalidateListener.
     * @param doc SIL3Document where to search components
     */
    public SInvalidateListener(Document doc)
    {
        _doc = doc;
    }

    /**
     * Returns true if the property is in the list of invalidation properties.
     *
     * @param property The property name to test.
     * @return True if the properties could invalidate sifs.
     */
    private static boolean isInvalidateProperty(String property)
    {
        if(property == null) { return false; }

        if ("isValid".equals(property)) { return false; }

        final boolean logProp = "Name".equals(property)
                || "Desc".equals(property)
                || "TypeInstru".equals(property)
                || "Manufacturer".equals(property)
                || "DataSource".equals(property);

        if (logProp) { return false; }

        // listing of report property
        for(String repProp : PropReport.getProperties()) {
            if(repProp.equals(property)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a list of SIF impacted by logical modifications.
     * @param evts LogEvent
     * @return a list of SIF
     */
    private static Set<SSIF> getImpactedSifs(LogEvent...evts)
    {
        Set<SSIF> ssifs = new LinkedHashSet<>();
        for (LogEvent evt : evts)
        {
            final Logical log = evt.getLogical();
            // The same fresh flag is shared by the whole walk for one event, so a LogVar reached
            // through several parent paths is visited once; a new flag is taken per event so marks
            // from the previous event do not stop this one.
            getImpactedSifs(ssifs, log, evt, UniqFlag.get());
        }
        return ssifs;
    }

    /**
     * Returns a list of SIF impacted by logical modifications.
     * @param ssifs list of ssif
     * @param log a logical who has been changed
     * @param evt LogEvent
     * @param flag Check
     */
    private static void getImpactedSifs(Set<SSIF> ssifs, Logical log, LogEvent evt, long flag)
    {
        // test logical types
        if (log instanceof LogSILBDDVariable) {
            getImpactedSifs(ssifs, ((LogSILBDDVariable) log), evt, flag);
        } else if(log instanceof LogVar) {
            // A LogVar already carrying this flag was visited earlier in the same walk; returning
            // here also stops cycles in the parent-user graph.
            if(log.getFlag() == flag) { return; }// may have been already flaged
            log.setFlag(flag);

            final Collection<Logical> parentUsers = log.getParentUsers();
            if(parentUsers != null) {
                for (final Logical parentUser : parentUsers) {
                    getImpactedSifs(ssifs, parentUser, evt, flag);
                }
            }
        }
    }

    /**
     * Returns a list of SIF impacted by logical modifications.
     * @param ssifs list of ssif
     * @param sbddVariable a LogSILBDDVariable
     * @param evt LogEvent
     * @param flag of change
     */
    private static void getImpactedSifs(Set<SSIF> ssifs, LogSILBDDVariable sbddVariable, LogEvent evt, long flag)
    {
        // A variable that is neither a SIF nor attached to a parent cannot lead to any SIF, so
        // nothing is collected.
        if(!(sbddVariable instanceof SSIF) && sbddVariable.getParent() == null) { return; }

        // Only property events are filtered by property name; any other event kind
        // invalidates the parent SIFs unconditionally.
        if(evt instanceof LogEventProp) {
            final String[] properties = ((LogEventProp) evt).getProperties();

            for (int i = 0; i < properties.length; i++)
            {
                final String property = properties[i];
                // One invalidating property is enough, so the loop stops after the first match.
                if(isInvalidateProperty(property)) {
                    LogSILBDDVariable.getParentSIFsRec(ssifs, sbddVariable, flag);
                    break;
                }
            }
        } else {
            // A fresh flag is used here rather than the caller's, so marks left by the LogVar walk
            // do not hide these parents.
            LogSILBDDVariable.getParentSIFsRec(ssifs, sbddVariable, UniqFlag.get());
        }

        // collect the parents with a CCF
        final List<SLogWithSons> parentsWithCCF = new ArrayList<>();
        // The direct parent and every ancestor with a common-cause factor are gathered, because a
        // CCF links all sons of that parent and a change in one son can affect SIFs reached
        // through its siblings.
        SLogWithSons parent = sbddVariable.getParent();
        if(parent != null && isCCFAble(parent)) {
            parentsWithCCF.add(parent);
        }

        // Walks up to the root; the null check keeps a parentless variable from dereferencing
        // null.
        if(parent != null) while((parent = parent.getParent()) != null) {
            if(isCCFAble(parent)) { parentsWithCCF.add(parent); }
        }

        // get sons
        final List<BooleanReference> refsUsedByParents = new ArrayList<>();

        for (SLogWithSons parentWithCCF : parentsWithCCF)
        {
            parentWithCCF.getLogWithBoolRefSons(refsUsedByParents);
        }

        for (BooleanReference booleanReference : refsUsedByParents)
        {
            if(booleanReference instanceof LogSILBDDVariable) {
                // Sibling references that are not LogSILBDDVariable cannot reach a SIF this way
                // and are skipped.
                LogSILBDDVariable.getParentSIFsRec(ssifs, ((LogSILBDDVariable)booleanReference), flag);
            }
        }
    }

    /**
     * Returns true if log is a component of type:
     * <ul>
     *     <li>SChanel with a beta factor</li>
     *     <li>SPart with a beta factor</li>
     * </ul>
     * @param log a logical
     * @return true if the logical is a component with a CCF
     */
    private static boolean isCCFAble(Logical log)
    {
        if(log instanceof SChanel) {
            final SChanel chanel = ((SChanel) log);
            // The beta values are read with the argument true and then false; either one being
            // positive makes the component CCF-able.
            double betadd = chanel.getEffectiveBeta1(true);
            // For actuator parts the second beta is added, e.g. beta1 0 and beta2 0.05 gives 0.05
            // and counts as CCF.
            if(chanel.getParent().getTrueProperty("partid") == SPart.PartID.ACTUATORS) {
                betadd += chanel.getEffectiveBeta2(true);
            }
            if(betadd > 0) { return true; }

            double beta = chanel.getEffectiveBeta1(false);
            if(chanel.getParent().getTrueProperty("partid") == SPart.PartID.ACTUATORS) {
                beta += chanel.getEffectiveBeta2(false);
            }
            if(beta > 0) { return true; }

        } else if(log instanceof SPart) {
            final SPart part = ((SPart) log);

            if(part.getEffectiveBeta(false) > 0 || part.getEffectiveBeta(true) > 0) { return true; }
        }

        return false;
    }

    /**
     * Updates the SIF invalidate property.
     * @param doc the document to modify
     * @param ssifs the list of SIFs
     * @return the list of commands
     */
    public static CmdArray setInvalidate(Document doc, Collection<SSIF> ssifs)
    {
        CmdArray cmds = new CmdArray(doc);

        for(SSIF sif : ssifs) {
            // Each SIF is set to isValid false; the command is executed at once by firstdo.
            final CmdLogChgDataProperty cmdUpdate = new CmdLogChgDataProperty(doc, sif, "isValid", new CvtBool(false));
            cmdUpdate.firstdo();
            // Commands with no effect, for SIFs already invalid, are left out so the returned
            // array holds only real changes.
            if(!cmdUpdate.noEffect()) {
                cmds.add(cmdUpdate);
            }
        }
        return cmds;
    }

    /**
     * Invalidate concerned SIFs.
     * @param evts LogEvent
     */
    private void invalidate(LogEvent...evts)
    {
        // Invalidation runs first so that the request-mode check below can set isValid again for
        // SRS changes.
        final Set<SSIF> ssifs = getImpactedSifs(evts);

        setInvalidate(_doc, ssifs);

        verifySRSProp(evts);
    }

    /**
     * Verify if the new request mode is under SRS and then validate.
     * @param evts LogEvent
     */
    private void verifySRSProp(LogEvent ... evts)
    {
        for (LogEvent evt : evts)
        {
            final Logical log = evt.getLogical();
            // Only events on a LogSRS whose referenced logical is a SIF are checked; others are
            // skipped.
            if(!(log instanceof LogSRS) || !(((LogSRS)log).getRefLogical() instanceof SSIF)) {
                continue;
            }

            final String[] props = ((LogEventProp) evt).getProperties();
            final SSIF sif = ((SSIF) ((LogSRS) log).getRefLogical());

            verifyRequestMode(props, sif);
        }
    }

    /**
     * Verify if the sif property "request" has been updated so the low demand mode is changed and then validate.
     * @param props the properties which has changed
     * @param sif the SIF to verify
     */
    private static void verifyRequestMode(String[] props, SSIF sif)
    {
        // A NaN PFD or PFH means no result can be computed for the SIF.
        final boolean isResultFoundable = !Double.isNaN(sif.getPFDorPFH());

        if(props == null || props.length == 0) return;

        for(String prop : props) {
            if("request".equals(prop)) {

                // Runs when isInvalidate and isResultFoundable are equal, so isValid is written to
                // match whether a result can be found.
                if(!(sif.isInvalidate() ^ isResultFoundable)) {
                    final CmdLogChgDataProperty cmdUpdate = new CmdLogChgDataProperty(sif.getDoc(), sif, "isValid", new CvtBool(isResultFoundable));
                    cmdUpdate.firstdo();
                }
            }
        }
    }

    @Override
    public void willBeAdded(LogEvent... evts)
    {

    }

    @Override
    public void added(LogEvent... evts)
    {

    }

    @Override
    public void willBeRemoved(LogEvent... evts)
    {

    }

    @Override
    public void removed(LogEvent... evts)
    {

    }

    @Override
    public void willBeModified(LogEvent... evts)
    {

    }

    @Override
    public void modified(LogEvent... evts)
    {
        // Only the modified notification triggers invalidation; the other callbacks leave SIFs as
        // they are.
        invalidate(evts);
    }

    @Override
    public void modified(int type)
    {
    }

    @Override
    public void structureChange(int type)
    {

    }
}

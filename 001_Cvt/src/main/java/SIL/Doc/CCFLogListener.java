/*
 * Keeps common-cause-failure data in line with model edits and option changes. modified sorts each
 * event by the kind of logical and the changed properties. Each relevant change is traced up to
 * its enclosing SLogWithSons groups through LogSILBDDVariable.getParentRec. Each group gets
 * exactly one SCmdUpdateCCF, run at once. An option change triggers a full CCF refresh, a
 * shock-model refresh, or both.
 */
package SIL.Doc;

import Bool.Doc.LogCCF;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUpdateCCF;
import SIL.Cmd.SCmdUpdateCCFShockModel;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.UniqFlag;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class CCFLogListener extends LogListenerAdapter implements OptionsToolsListener {

    private final Document _doc;

    public CCFLogListener(Document doc) {
        _doc = doc;
    }

    @Override
    public void modified(LogEvent... evts) {
        // An insertion-ordered set, so a parent hit by several events in one batch is updated only
        // once, in the order it was first found.
        Set<SLogWithSons> impactedLogs = new LinkedHashSet<>();
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();

            // Events on LogCCF objects themselves are ignored.
            if (!(log instanceof LogCCF)) {
                String[] properties;

                if (evt instanceof LogEventProp) {
                    properties = ((LogEventProp) evt).getProperties();
                } else {
                    // An event without a property list becomes one null property.
                    // isCCFImpactingLogModif counts null as impacting for SLogWithSons and
                    // SLogComponent, and not for LogVar, since null is not "Init".
                    properties = new String[] { null };
                }

                fillImpacted(log, properties, impactedLogs);
            }
        }

        for (SLogWithSons parent : impactedLogs) {
            SCmdUpdateCCF cmd = new SCmdUpdateCCF(parent.getDoc(), parent, false);
            // firstdo runs each command right away, inside the listener call.
            cmd.firstdo();
        }
    }

    /**
     * Stops at the first impacting property. A BDD variable is walked with a new flag. A LogVar
     * starts a walk from each BDD variable that uses it, all sharing one flag, so a node reached
     * through two users is visited once.
     */
    private void fillImpacted(Logical log, String[] properties, Set<SLogWithSons> impacted) {
        boolean impacting = false;
        for (String prop : properties) {
            if (isCCFImpactingLogModif(log, prop)) {
                impacting = true;
                break;
            }
        }

        if (impacting) {
            if (log instanceof LogSILBDDVariable) {
                long flag = UniqFlag.get();
                LogSILBDDVariable.getParentRec(impacted, (LogSILBDDVariable) log, flag);
            } else if (log instanceof LogVar) {
                Collection<Logical> parents = log.getParentUsers();
                long flag = UniqFlag.get();
                for (Logical parent : parents) {
                    if (parent instanceof LogSILBDDVariable) {
                        LogSILBDDVariable.getParentRec(impacted, (LogSILBDDVariable) parent, flag);
                    }
                }
            }

        }
    }

    /**
     * Sorts by kind. SLogWithSons depends on its subtype. SLogComponent counts any property except
     * three descriptive ones. LogVar counts only "Init", and any other logical never counts.
     */
    private boolean isCCFImpactingLogModif(Logical log, String property) {
        boolean impacting;

        if (log instanceof SLogWithSons) {
            impacting = isCCFImpactingSLogWithSonsModif((SLogWithSons) log, property);
        } else if (log instanceof SLogComponent) {
            impacting = isCCFImpactingSLogComponentModif((SLogComponent) log, property);
        } else if (log instanceof LogVar) {
            impacting = "Init".equals(property);
        } else {
            impacting = false;
        }

        return impacting;
    }

    private boolean isCCFImpactingSLogWithSonsModif(SLogWithSons log, String property) {
        // A null property means an unspecified change, which is always treated as impacting.
        if (property == null) {
            return true;
        }

        boolean impactingCCF;
        // Example: "beta2" counts for an SChanel but not for an SPart or an SComponentGroup. Any
        // other SLogWithSons subtype counts for every property.
        if (log instanceof SPart) {
            // Que les betas
            impactingCCF = ("beta".equals(property)
                    || "betaDD".equals(property) || "ccfactivate".equals(property));
        } else if (log instanceof SChanel) {
            impactingCCF = ("beta".equals(property) || "betaDD".equals(property)
                    || "beta2".equals(property) || "beta2DD".equals(property) || "ccfactivate".equals(property));
        } else if (log instanceof SComponentGroup) {
            impactingCCF = ("beta".equals(property) || "betaDD".equals(property) || "ccfactivate".equals(property));
        } else {
            impactingCCF = true;
        }

        return impactingCCF;
    }

    private boolean isCCFImpactingSLogComponentModif(SLogComponent log, String property) {
        // Example: "TypeInstru" gives false. Null or any other name gives true.
        return !"TypeInstru".equals(property) && !"Manufacturer".equals(property) && !"DataSource".equals(property);
    }

    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
        // Only a change of Bool/SumBetaComps rebuilds all CCFs, and a null command is skipped. A
        // change of ComputeResults/UseCCFWithShock rebuilds the shock model. Both can happen for
        // one change.
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "SumBetaComps")) {
            Command cmd = SCmdUpdateCCF.updateAllCCFs(_doc);
            if (cmd != null) {
                cmd.firstdo();
            }
        }
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "ComputeResults", "UseCCFWithShock")) {
            SCmdUpdateCCFShockModel cmd = new SCmdUpdateCCFShockModel(_doc);
            cmd.firstdo();
        }
    }

    @Override
    public void optionsChanged() {
        // A bulk option change runs both refreshes unconditionally.
        Command cmd = SCmdUpdateCCF.updateAllCCFs(_doc);
        if (cmd != null) {
            cmd.firstdo();
        }
        cmd = new SCmdUpdateCCFShockModel(_doc);
        cmd.firstdo();
    }
}

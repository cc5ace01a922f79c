package Petro.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri12.Doc.QLogTabProfils;

import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.OTabProfilsUtils;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Component whose capacity may be given relative to the profiles found upstream or downstream of
 * it ("Nk" as a percentage of that reference).
 */
public interface OComponentWithNkRel extends OComponentWithFlow {

    /** Value of a reference without any limit (no profile, or an infinite one). */
    String NO_LIMIT = "1.0E9";

    /**
     * Capacity as an export expression: "NkRel" percent of the reference capacity when "WithNkRel",
     * else the "Nk" expression.
     */
    default String getNk() throws GrifException {
        // The default assumes every implementer is also a Logical; any other class fails here with
        // a ClassCastException.
        Logical log = (Logical) this;
        PetroManager mng = (PetroManager) log.getDoc().getLogicalManager();
        if (log.getBoolProperty("WithNkRel")) {
            GRIFMessages msgs = new GRIFMessages();
            String nkRel = getNkRel(msgs, mng, this);
            // Errors gathered while finding the reference are thrown, so the capacity is never
            // exported against the NO_LIMIT fallback without notice.
            if (msgs.containsErrors()) {
                throw new GrifException(msgs);
            }
            // "NkRel" is evaluated to a number and read as a percentage of the reference
            // expression.
            return getPrctExpression(nkRel, mng.evaluate(log.getFLProperty("NkRel")));
        }
        return MocaEngineManager.parenthesisIfNeeded(log.getFLProperty("Nk").getFormatedText());
    }

    /**
     * Reference capacity of comp: the profiles of its inputs ("NkSpecDir" AMONT) or outputs
     * (AVAL), seen from the component named by "NkSpecComp" when one is given, computed the
     * "NkMode" way.
     */
    static String getNkRel(GRIFMessages msgs, PetroManager mng, OComponentWithFlow comp) {
        Logical log = (Logical) comp;
        // A missing or other-typed "NkSpecDir" means AMONT, and a missing "NkMode" means MAX.
        FlowDir dir = log.getProperty("NkSpecDir") instanceof FlowDir ? (FlowDir) log.getProperty("NkSpecDir") : FlowDir.AMONT;
        CapacityRelativeToUtils.ComputeMode mode = log.getProperty("NkMode") instanceof CapacityRelativeToUtils.ComputeMode
            ? (CapacityRelativeToUtils.ComputeMode) log.getProperty("NkMode") : CapacityRelativeToUtils.ComputeMode.MAX;
        OComponentWithFlow start = comp;
        // The named component only replaces the start when its first logical carries flows; the
        // flows used below stay those of comp.
        if (log.getProperty("NkSpecComp") instanceof FormatLogicals
            && log.getFLProperty("NkSpecComp").getFirstLogical() instanceof OComponentWithFlow) {
            start = (OComponentWithFlow) log.getFLProperty("NkSpecComp").getFirstLogical();
        }
        Collection<LogNode> nodes = dir == FlowDir.AVAL ? OComponentWithFlow.getOutputs(start) : OComponentWithFlow.getInputs(start);
        return getNkRel(msgs, mng, comp, comp.getComponentConcernedFlows(), nodes, mode);
    }

    /**
     * Reference capacity given by the profiles of nodes on the flows: their peak (MAX) or the
     * expression of their sum (DYN). Without profile, the reference has no limit.
     */
    static String getNkRel(GRIFMessages msgs, PetroManager mng, Object src, List<OLogFlow> flows,
                           Collection<LogNode> nodes, CapacityRelativeToUtils.ComputeMode mode) {
        List<OComponentWithProfile> comps = new ArrayList<OComponentWithProfile>();
        List<QLogTabProfils> tabs = new ArrayList<QLogTabProfils>();
        for (LogNode node : nodes) {
            if (node instanceof OComponentWithProfile) {
                OComponentWithProfile comp = (OComponentWithProfile) node;
                comps.add(comp);
                // an input without a profile table (infinite or variable profiles) has no peak
                QLogTabProfils tab = comp.getTabProfils().getTabProfils();
                if (tab != null) {
                    tabs.add(tab);
                }
            }
        }
        // No reference exists only when no node has a profile; nodes with a profile but no table
        // still count for DYN.
        if (comps.isEmpty()) {
            return NO_LIMIT;
        }
        // DYN builds a sum expression from all profile components, including those without a
        // table.
        if (mode == CapacityRelativeToUtils.ComputeMode.DYN) {
            return OTabProfilsUtils.getSumOfProfiles(mng, flows, comps);
        }
        try {
            double max = OTabProfilsUtils.computeMax(mng, flows, tabs);
            // An infinite peak is written as NO_LIMIT so the export always receives a finite
            // number.
            return Double.isInfinite(max) ? NO_LIMIT : String.valueOf(max);
        } catch (GrifException e) {
            // The message is prefixed with the component name when src is a Logical; the fallback
            // keeps the caller going, and getNk then throws.
            msgs.addError((src instanceof Logical ? ((Logical) src).getUserUnderstandableName() + " : " : "") + e.getMessage());
            return NO_LIMIT;
        }
    }

    /**
     * Expression of prct percent of expr: expr itself at 100%, for example "(A + B) * 0.7" at 70%.
     */
    static String getPrctExpression(String expr, double prct) {
        // Exact comparison: only exactly 100 skips the multiplication.
        if (prct == 100.0) {
            return expr;
        }
        // For example, at 25% "A + B" becomes "(A + B) * 0.25"; the parentheses keep the factor
        // from applying to the last term only.
        return MocaEngineManager.parenthesisIfNeeded(expr) + " * " + String.valueOf(prct / 100.0);
    }
}

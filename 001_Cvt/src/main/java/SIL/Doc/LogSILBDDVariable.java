/*
 * Base for SIL logicals that serve as BDD or DAG variables. They sit in an SLogWithSons parent
 * chain and may hold or be boolean references. Two upward walks climb that chain and jump from a
 * boolean reference to its users. Each walk marks visited starts with one UniqFlag value, so a
 * shared or looping reference is walked once per traversal. Also provides a deletion check, a
 * computed "@Localisation" property, and writers for assignment lines in DAG text.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.WithBooleanReference;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogComparator.LogComparatorID;
import Cvt.Logical.Logical;

import SIL.Util.SBDDVariableUtils;

import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** classe de base des variables BDD du modèle SIL */
public abstract class LogSILBDDVariable extends Logical implements WithSpuriousTrip, SBDDVariable, DagVariable {
    public abstract SSIF getSif();

    public abstract void setParent(SLogWithSons parent, boolean updateName);

    public abstract SLogWithSons getParent();

    public abstract Object getTrueProperty(String key);

    /**
     * Only a BooleanReference is checked. When verifyRemoveReference refuses, its reason text goes
     * into msgs as an error and false is returned. Any other variable returns true.
     */
    public boolean canBeDeleted(Collection<? extends LogSILBDDVariable> toDelete, GRIFMessages msgs) {

        if (this instanceof BooleanReference) {
            StringBuffer sb = new StringBuffer();
            if (!BooleanReferenceUtils.verifyRemoveReference(toDelete, (BooleanReference) this, sb)) {
                msgs.addError(sb.toString());
                return false;
            }
        }
        return true;
    }

    public Object getProperty(String key) {
        // "@Localisation" gives the full name of the page holding the SIF's graph. With no graph
        // it falls through to the base lookup.
        if (key.equals("@Localisation")) {
            SSIF sif = SBDDVariableUtils.getSif(this);
            ToolGraph grph = getDoc().getMediator().getGraph(sif);
            if (grph != null)
                return grph.getParentPage().getFullName();
        }
        return super.getProperty(key);
    }

    public Set<SSIF> getParentSIFs() {
        // Ordered by ID, so SIFs with equal IDs count as one.
        Set<SSIF> ssifs = new TreeSet<>(new LogComparatorID());
        // A new flag per call keeps marks left by earlier walks from cutting this one short.
        long flag = UniqFlag.get();
        getParentSIFsRec(ssifs, this, flag);
        return ssifs;
    }

    /**
     * Returns at once on a start already marked with uf. Only the start variable is marked. The
     * list runs root ancestor first and then the variable itself. SSIFs are collected, and each
     * BooleanReference leads to a recursive walk from its users. Example: C under H under SIF S
     * gives [S, H, C], so S is added.
     */
    public static void getParentSIFsRec(Set<SSIF> s, LogSILBDDVariable ssif, long uf) {
        if (ssif.getFlag() == uf)
            return;
        ssif.setFlag(uf);
        List<SLogWithSons> parents = getParentsDirect(ssif);
        List<LogSILBDDVariable> hierarchyDirect = new ArrayList<>(parents);
        hierarchyDirect.add(ssif);
        for (LogSILBDDVariable e : hierarchyDirect) {
            if (e instanceof SSIF) {
                s.add((SSIF) e);
            } else if (e instanceof BooleanReference) {
                Collection<WithBooleanReference> withRefs = BooleanReferenceUtils.getUsers((BooleanReference) e);
                for (WithBooleanReference withRef : withRefs) {
                    if (withRef instanceof LogSILBDDVariable)
                        getParentSIFsRec(s, (LogSILBDDVariable) withRef, uf);
                }
            }
        }
    }

    /**
     * Climbs getParent to the top, inserting at index 0. Example: C under H under S gives [S, H];
     * the start itself is excluded. Every parent must also be a LogSILBDDVariable for the cast.
     */
    public static List<SLogWithSons> getParentsDirect(LogSILBDDVariable ssif) {
        List<SLogWithSons> parents = new ArrayList<>();
        while (ssif.getParent() != null) {
            parents.add(0, ssif.getParent());
            ssif = (LogSILBDDVariable) ssif.getParent();
        }
        return parents;
    }

    /**
     * Same walk and marking as getParentSIFsRec, but collects every SLogWithSons in the chain,
     * including the start when it is one. CCFLogListener uses it to find the groups whose CCFs
     * need updating.
     */
    public static void getParentRec(Set<SLogWithSons> s, LogSILBDDVariable ssif, long uf) {
        if (ssif.getFlag() == uf)
            return;
        ssif.setFlag(uf);
        List<SLogWithSons> parents = getParentsDirect(ssif);
        List<LogSILBDDVariable> hierarchyDirect = new ArrayList<>(parents);
        hierarchyDirect.add(ssif);
        for (LogSILBDDVariable e : hierarchyDirect) {
            if (e instanceof SLogWithSons) {
                s.add((SLogWithSons) e);
            } else if (e instanceof BooleanReference) {
                Collection<WithBooleanReference> withRefs = BooleanReferenceUtils.getUsers((BooleanReference) e);
                for (WithBooleanReference withRef : withRefs) {
                    if (withRef instanceof LogSILBDDVariable)
                        getParentRec(s, (LogSILBDDVariable) withRef, uf);
                }
            }
        }
    }

    /**
     * Writes "name := referenceName;". getReference must be non-null and a DagVariable.
     */
    protected final void printRefDelegationDAG(Appendable wrForm) throws IOException {
        wrForm.append(this.getVariableName());
        wrForm.append(" := ").append(((DagVariable) this.getReference()).getVariableName()).append(";\n");
    }

    public BooleanReference getReference() {
        // Null for variables that are not WithBooleanReference.
        if (this instanceof WithBooleanReference) {
            return ((WithBooleanReference) this).getBooleanReference();
        }
        return null;
    }

    protected final void printSpuriousRefDAG(Appendable wrForm) throws IOException {
        // Writes "spuriousName := spuriousValue;" as one DAG line.
        wrForm.append(this.getSpuriousVarName()).append(" := ").append(this.getSpuriousValue()).append(";\n");
    }
}

/*
 * Static helpers for the "Boolref" link through which a WithBooleanReference element points to a
 * BooleanReference. They read the link from the element's Logical property and find the elements
 * pointing at a given reference through getParentUsers. Links are checked for a data type clash, a
 * reference loop between DAG variables and other conflicts, and problems are reported to a message
 * list or buffer. Most helpers cast their arguments to Logical or DagVariable, so objects passed
 * in must implement those types as well.
 */
package Bool;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * BooleanReferenceUtils
 * Classe static contenant diverses fonctions liees au referencement booleen
**/
public abstract class BooleanReferenceUtils {
        /**
     * retourne la reference booleenne utilisee par withRef
     * @param withRef l'element portant la reference (qui peut etre null)
     * @return la reference, ou null si withRef est null
     */
    public static BooleanReference getBooleanReference(WithBooleanReference withRef){
        if (withRef == null){
            return null;
        }
        // The reference is the logical used under "Boolref", cast to BooleanReference; withRef
        // itself must be a Logical.
        return (BooleanReference) ((Logical)withRef).getLogicalUsed("Boolref");
    }
    

    
    
    /** yield true if log has a reference */
    public static boolean hasRef(Logical log){
        FormatLogicals fl = log.getFLProperty("Boolref");
        // A missing property, a null list and an empty list all count as no reference.
        return (fl!=null) && (fl.getLogicals() != null) && !(fl.getLogicals().isEmpty());
    }
      
     
    /**
     * Runs the checks in order and stops at the first failure. A missing "Boolref" property counts
     * as valid, meaning no reference; every failure except the CCF case adds an error for log to
     * mess.
     */
    public static boolean isCorrectReference(WithBooleanReference withRef, GRIFMessages mess){
        Logical log = ((Logical)withRef);
        FormatLogicals fl = log.getFLProperty("Boolref");
        if ((fl == null)){
            return true;
        }
        // When fl.withDetach() is true, the link is reported as a reference error.
        if  (fl.withDetach()) {
            GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
            return false;
        }
        List<Logical> logs = fl.getLogicals();
        if ((logs == null) || (logs.size()==0)) {
            GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
            return false;
        }
        StringBuffer msgRefAllowed = new StringBuffer();
        // The element may refuse a reference for its own reason, which it writes into
        // msgRefAllowed and which is appended to the error.
        if (!withRef.isReferenceAllowed(msgRefAllowed)) {
           GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR")+" - "+msgRefAllowed);
           return false;
        }
        // This failure adds no message here, since hasCCF is given no message list.
        if (BoolCCFUtils.hasCCF((Logical)withRef,null)){
            return false;
        }
        // verification du type de la reference
        BooleanReference ref = (BooleanReference) logs.get(0);
        if (!ref.canBeRef(withRef)) {
            GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
            return false;
        }
        
        // verification d'une boucle de reference
        List<Object> chain = new ArrayList<>();
        // isBooleanSonOfRef fills chain with the path it finds; the chain is reversed before it is
        // added to the error text.
        if (((DagVariable)withRef).isBooleanSonOfRef((DagVariable)ref,chain)){
            Collections.reverse(chain);
            GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("DLG_MSG_BOOL_REF_LOOP_DETECTED_MF", withRef,logs.get(0))+" "+chain.toString());
            return false;
        }
        // verification qu'il n'existe pas d'autre utilisation du principal def de la reference (BoolLogSysComponent)
        if (log.hasUserOf(BoolLogSysComponent.class)) { 
            // A reference element that also has a BoolLogSysComponent user is rejected.
            GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("DLG_MSG_BOOL_REF_ERROR"));
            return false;     
        }
        
        return true;
    }
    public static Collection<WithBooleanReference> getUsers(BooleanReference ref){
           // The users are the parents linked to ref through "Boolref"; they are copied into a new
           // HashSet, so duplicates collapse and callers may change the returned set freely.
           Collection<Logical> users = ((Logical) ref).getParentUsers("Boolref");
           Collection<WithBooleanReference> ret = new HashSet<>();
           for (Logical log : users){
               // Checked only when assertions are enabled; without them a wrong type fails at the
               // cast below.
               assert(log instanceof WithBooleanReference);
               ret.add((WithBooleanReference)log);               
           }
           return ret;
    }
    public static boolean isBooleanSonOfRef(BooleanReference ref, DagVariable possibleParent, List<Object> chain){
        Collection<WithBooleanReference> users = getUsers(ref);
        for (WithBooleanReference user : users){
            // Returns true at the first user found below possibleParent, with chain holding that
            // user's path.
            if(((DagVariable)user).isBooleanSonOfRef(possibleParent,chain)) return true;
        }
        return false;
    }
    public static void flagReferenceParent(BooleanReference ref, long flag, boolean incr){
        Collection<WithBooleanReference> users = getUsers(ref);
        // Each user's DAG parents are flagged, so a flag set on a reference also reaches the
        // elements that point to it.
        for (WithBooleanReference user : users){
            ((DagVariable)user).flagDAGParent(flag,incr,false);
        }
    }
       
    /**
     * Follows links while the current reference can itself hold a reference, and returns the last
     * non-null one. For A to B, B to C, and C with no reference, the result is C; without any
     * reference it is null. The chain must be free of loops for this to end.
     */
    public static BooleanReference getTrueBooleanReference(WithBooleanReference withRef) {
        BooleanReference ref = getBooleanReference(withRef);
        BooleanReference oldRef = ref;
        while (ref!=null && ref instanceof WithBooleanReference) {
            oldRef = ref;
            ref = getBooleanReference((WithBooleanReference)ref);
        }
        return oldRef;
    }

    public static String getDescToDisplay(ToolNode node) {
            // The description comes from the logical of the node's source; without one, an empty
            // string is returned.
            Logical srcLog = node.getParentDoc().getMediator().getLogical(node.getSource());
            if (srcLog==null) {
                return "";
            } else {
                if (srcLog instanceof WithBooleanReference) { 
                    BooleanReference ref = ((WithBooleanReference)srcLog).getBooleanReference();
                    if (ref!=null) {
                        srcLog = (Logical)ref;
                    }
                }
                // The delegate is taken after the boolean reference, so a referenced element's
                // delegate supplies the description when it has one.
                if (srcLog instanceof WithLogDelegate) { 
                    Logical ref = ((WithLogDelegate)srcLog).getLogDelegate();
                    if (ref!=null) {
                        srcLog = ref;
                    }
                }
                return (String) srcLog.getProperty("Desc");
            }
    }

    /**
     * Returns true when ref has no users or every user is in toDelete. Otherwise it appends the
     * blocking names: with users {X, Y} and only X being deleted, the message lists [Y] and false
     * is returned.
     */
    public static boolean verifyRemoveReference(Collection<? extends Logical> toDelete, BooleanReference ref, StringBuffer msg) {
        Collection<WithBooleanReference> users = getUsers(ref);
        if (users==null || users.isEmpty()) return true;
        // removeAll changes only the new set built by getUsers, not ref's actual users.
        if (toDelete!=null) users.removeAll(toDelete);
        if (!users.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            Iterator<WithBooleanReference> itUsers = users.iterator();
            for (WithBooleanReference user ; itUsers.hasNext();){
                user = itUsers.next();
                sb.append( ((DagVariable)user).getVariableName());
                if (itUsers.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            msg.append(ResCvt.msgFormat("DLG_MSG_BOOL_REF_CAN_NOT_DELETE", ((DagVariable)ref).getVariableName(),sb.toString()));
            return false;
       } 
       return true;
    }




    /** check whether a WithBooleanReference can use a certain BooleanReference. 
     * Check type and boolean reference loop.
     * @param src the element holding the reference
     * @param ref the boolean ref
     * @param msg if not null, set the reasons the reference can not be used
     * @return true if can use
     */
    public static boolean canBeRef(WithBooleanReference src, BooleanReference ref, StringBuilder msg) {
        // A same-type link is refused only when src does not allow it for this ref; a link between
        // different types passes this check.
        if ((((Logical) src).getDataType() == ((Logical) ref).getDataType()) && !src.isReferenceSameTypeAllowed(ref)) {
            if (msg!=null) msg.append(ResAralia.getString("DLG_MSG_BOOL_REF_SAME_TYPE"));
            return false;
        }
        // verification d'une boucle de reference
        List<Object> chain = new ArrayList();
        // A loop is reported with the reversed chain on its own line, but only when msg is not
        // null; the result is false either way.
        if (((DagVariable)src).isBooleanSonOfRef((DagVariable)ref,chain)){
            Collections.reverse(chain);
            if (msg!=null) {
                msg.append(ResCvt.msgFormat("DLG_MSG_BOOL_REF_LOOP_DETECTED_MF", src, ref));
                msg.append("\n");
                msg.append(chain.toString());
                msg.append("\n");
            }
            return false;
        }
        return true;
    }

   
}

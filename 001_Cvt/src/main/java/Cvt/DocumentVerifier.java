/*
 * Runs consistency checks on a loaded document and its logicals, meant for tests and debugging
 * because several checks use reflection and are slow. Most checks gather the FormatLogicals of a
 * logical or of the options by passing a RecupFL visitor to compilFormat, then compare that list
 * with parent and user links. The option-owned FormatLogicals from recupOtherFls are the only
 * users allowed to have a null parent. Checks either add to a GRIFMessages, throw a GrifException
 * built from it, or return a boolean. correctionLogicalUsers, unlike the checks, changes the
 * document by detaching users whose parent is not in the logical manager.
 */
package Cvt;

import Computation.Bank.ResultBank;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Courbe.CourbeControleur;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Boite à outils (ensemble de méthodes statiques) permettant de faire des vérifications sur l'état d'un document<br>
 *  Ces méthodes reposent beaucoup sur la réflexivité et sont réservées à des tests. (durent relativement longtemps)
 */
public class DocumentVerifier {
    /**
     * Vérifie que la banque de calculs d'un document n'est pas corrompue
     * @param doc La vérification s'applique à cet objet Document
     */
    public static void verifyBank(Document doc) throws GrifException {
        // Walks every case, every computed type and every target of that type. Logical targets
        // must be connected and their logical must belong to this document; any other target must
        // not be connected.
        ResultBank bank = doc.getResultBank();
        List<CaseAnalysis> cases = bank.getAllCases();
        GRIFMessages msgs = new GRIFMessages();
        for (CaseAnalysis ca : cases) {
            Set<Integer> types = ca.getComputedTypes();
            for (Integer type : types) {
                Collection<CATarget> tgts = ca.getAllTargets(type);
                for (CATarget tgt : tgts) {
                    if (tgt instanceof CATargetLogical) {
                        // The assert fails only when assertions are enabled. The matching if on
                        // the next line records the same condition as a message, so the check
                        // still works without assertions.
                        assert tgt.isConnected();
                        if (!tgt.isConnected()) msgs.addError("CATargetNotConnected but tgt.isConnected() == true");
                        Logical log = ((CATargetLogical) tgt).getLogical();
                        assert log.getDoc() == doc;
                        if (log.getDoc() != doc) msgs.addError(tgt.getClass()+" : "+tgt.getEngineID()+" : "+tgt.getUserFriendlyExport()+" : n'est pas lié au bon document");
                    } else {
                        assert !tgt.isConnected();
                        if (tgt.isConnected()) msgs.addError("CATargetNotConnected but tgt.isConnected() == true");
                    }
                }
            }
        }
        // Errors are collected first, so one exception reports every faulty target. With no errors
        // the method returns normally.
        if (!msgs.isEmpty()) throw new GrifException(msgs);
    }    
    
    /**
     * Effectue des vérifications poussées (réflexives !) sur l'état d'un Logical et de tous ses enfants
     * @param log Logical à contrôler
     * @throws GrifException Lancée si au moins une erreur est rencontrée, avec un objet messages.
     */
    public static void verifyLog(Logical log) throws GrifException {
        GRIFMessages errors = new GRIFMessages();
        // A null option list makes verifyUserAndUsedSameDoc compute it with recupOtherFls. Because
        // log's own document is passed as the expected one, the document comparison there passes
        // whenever that document is set.
        verifyUserAndUsedSameDoc(errors, log, log.getDoc(), null);
        verifyFLs(errors, log, log.getDoc().getDocOptions());        
        
        if (!errors.isEmpty()) throw new GrifException(errors);
    }    

    /**
     * Effectue des vérifications poussées (réflexives !) sur l'état d'un Document et de tous ses enfants
     *  Cette implementation est gourmande en calculs et doit être invoquée en mode debug
     * @param errors Reçois en live les erreurs rencontrées
     * @param doc Document à vérifier
     */
    public static void verifyImplementationFLDebug(GRIFMessages errors, Document doc) {
        // Option FormatLogicals are computed once and shared by every logical in the loop, instead
        // of being rebuilt for each logical.
        List<FormatLogicals> fls = recupOtherFls(doc);
        Iterator it = doc.getLogicalManager().iterator(DataTypes.LOGICALS);
        while (it.hasNext()) {
            Logical log = (Logical) it.next();
            verifyUserAndUsedSameDoc(errors, log, doc, fls);
            verifyFLs(errors, log, doc.getDocOptions());

            // Collects the FormatLogicals that compilFormat reaches for this logical. The
            // reflective walk below reports any FormatLogicals found in fields that is missing
            // from this list.
            List<FormatLogicals> _fls = new ArrayList<FormatLogicals>();
            RecupFL visitor = new RecupFL(_fls);
            log.compilFormat(visitor);

            // chain records the LogPropParent objects already visited for this logical, so
            // reference cycles do not recurse forever.
            List<Object> chain = new ArrayList<Object>();
            try {
                // The walk starts at the logical itself, with no field name.
                getFormatLogicals(errors, log, _fls, chain, null, log);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /* Vérifie chaque field d'un objet */
    private static void getFormatLogicals(GRIFMessages errors, Logical parentLog, List<FormatLogicals> compilFormatFls, List<Object> chain, String currentLogicalField, Object obj) throws IllegalArgumentException, IllegalAccessException {
        // Null field values, collection elements and map values end here.
        if (obj == null) return;

        if (obj instanceof FormatLogicals) {
            // Values reached through a field name or map key that starts with "@" are not checked.
            if (currentLogicalField.startsWith("@")) return;
            FormatLogicals fl = (FormatLogicals)obj;
            // A FormatLogicals reached by reflection but not by compilFormat is reported under the
            // field name or map key that led to it. List.contains compares with equals.
            if (fl != null && !compilFormatFls.contains(fl)) FormatLogicals.appendError(parentLog, fl, errors, currentLogicalField, "non traité par le compilFormat");
            return;
        }

        if (obj instanceof LogPropParent) {
            // Each LogPropParent is visited at most once per logical, because chain is never
            // cleared during a walk.
            if (chain.contains(obj)) return;
            chain.add(obj);
            // getDeclaredFields excludes inherited fields, so the loop climbs every superclass up
            // to Object to cover them all.
            for (Class<?> c=obj.getClass(); c!=Object.class; c=c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (Field f : fields) {
                    getFormatLogicals(errors, parentLog, compilFormatFls, chain, obj, f);
                }
            }
            return;
        }
    }

    /* Vérifie chaque field d'un field */
    private static void getFormatLogicals(GRIFMessages errors, Logical parentLog, List<FormatLogicals> compilFormatFls, List<Object> chain, Object obj, Field f) throws IllegalArgumentException, IllegalAccessException {
        // The choice below depends on the declared type of the field, not on the runtime class of
        // its value. A field declared as Object is never followed, even if it holds a
        // FormatLogicals. setAccessible lets private fields be read.
        Class<?> cf = f.getType();
        f.setAccessible(true);
        // On a Logical, _users and _parentUsers are skipped because they lead to other logicals,
        // not to this logical's own format data.
        if (obj instanceof Logical && (f.getName().equals("_users") || f.getName().equals("_parentUsers"))) return;

        // A FormatLogicals field is checked directly, and its field name is used as the label in
        // the error message.
        if (FormatLogicals.class.isAssignableFrom(cf)) {
            FormatLogicals fl = (FormatLogicals) f.get(obj);
            if (fl != null && !compilFormatFls.contains(fl)) FormatLogicals.appendError(parentLog, fl, errors, f.getName(), "non traité par le compilFormat");
            return;
        }

        // Logical elements are skipped so the walk stays inside this logical. Other elements go to
        // the object overload with the field name as label, which ignores values that are neither
        // FormatLogicals nor LogPropParent.
        if (Collection.class.isAssignableFrom(cf)) {
            Collection col = (Collection) f.get(obj);
            if (col == null) return;
            Iterator it = col.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof Logical) continue;
                getFormatLogicals(errors, parentLog, compilFormatFls, chain, f.getName(), o);
            }
            return;
        }

        // Only map values are walked, never keys. Each key's string form becomes the label, so a
        // key starting with "@" makes a FormatLogicals value skipped.
        if (Map.class.isAssignableFrom(cf)) {
            Map map = (Map)f.get(obj);
            if (map == null) return;
            Set<Map.Entry<Object, Object>> entries = map.entrySet();
            for (Map.Entry<Object, Object> entry : entries) {
                if (entry.getValue() instanceof Logical) continue;
                getFormatLogicals(errors, parentLog, compilFormatFls, chain, String.valueOf(entry.getKey()), entry.getValue());
            }
            return;
        }

        // A single nested LogPropParent is followed unless it is itself a Logical.
        if (LogPropParent.class.isAssignableFrom(cf)) {
            Object o = f.get(obj);
            if (o == null) return;
            if (o instanceof Logical) return;
            getFormatLogicals(errors, parentLog, compilFormatFls, chain, f.getName(), o);
            return;
        }
    }
    
    /**
     * Vérifie tous les FLs d'un logical compilé par son compilFormat
     * @param errors Contenant pour les messages d'erreurs, non null
     * @param log Doit être chargé et déchiffré
     * @param opts La liste des options du documents
     */
    public static void verifyFLs(GRIFMessages errors, Logical log, OptionsToolsInterface opts) {
        // Collects the FormatLogicals that compilFormat visits for log. The checks below rely on
        // these links being set, so the logical must already be loaded.
        List<FormatLogicals> _fls = new ArrayList<FormatLogicals>();
        RecupFL visitor = new RecupFL(_fls);
        log.compilFormat(visitor);
        
        for (FormatLogicals fl : _fls) {
            List<Logical> flLogs = fl.getLogicals();
            // A FormatLogicals with a null or empty logical list is skipped, so its parent is not
            // checked.
            if (flLogs == null || flLogs.isEmpty()) continue;
            // The parent must be log itself, compared by identity. For example, a FormatLogicals
            // owned by another logical X is reported with X's export.
            if (fl.getParent() == null) FormatLogicals.appendError(log, fl, errors, "", "fl dont le parent est null");
            else if (fl.getParent() != log) FormatLogicals.appendError(log, fl, errors, "", "fl dont le parent n'est pas le bon "+fl.getParent().getExport());
            // The reverse link: every logical referenced by the FormatLogicals must list log among
            // its parent users.
            for (Logical flLog : flLogs) {
                Collection<Logical> parentUsers = flLog.getParentUsers();
                if (parentUsers == null) FormatLogicals.appendError(log, fl, errors, "", flLog.getUserUnderstandableName() + " a une liste de parentUser null");
                else if (!parentUsers.contains(log)) FormatLogicals.appendError(log, fl, errors, "", flLog.getUserUnderstandableName() + " a une liste de parentUser ne contenant pas le log parent");
            
            }
        }
        
    }
    
    /**
     * S'assure que les parents indiqués d'un logical utilisent bien ce logical
     * @param msgs Contiendra les messages
     * @param doc Document chargé
     */
    public static void verifyLogicalsParentUsers(GRIFMessages msgs, Document doc) {
        // The iterator is cast without a check; the manager is expected to return only Logical
        // objects for DataTypes.LOGICALS.
        Iterator<Logical> itLog = (Iterator<Logical>) doc.getLogicalManager().iterator(DataTypes.LOGICALS);
        while (itLog.hasNext()) {
            Logical log = itLog.next();
            Collection<Logical> parentsUsers = log.getParentUsers();
            if (parentsUsers == null) continue;
            for (Logical parent : parentsUsers) {
                // Each declared parent must list log among the logicals it uses. Otherwise the
                // link is one-sided and is reported.
                Set<Logical> parentUsed = parent.getLogicalsUsed();
                if (!parentUsed.contains(log)) GRIFMessageLog.addLogicalError(msgs, log, log.getUserUnderstandableName() + " est lié à un parent "+parent.getUserUnderstandableName()+ " qui ne le reconnait pas comme utilisateur");
            }
        }
    }
    
    
    /**
     * Récupère tous les FormatLogicals des options du document<br>
     *  ( documentOptions, ParamOptions, StyleOptions, PrintOptions )
     * @param doc Document à vérifier
     * @return Collection de tous les FLs des options
     */
    public static List<FormatLogicals> recupOtherFls(Document doc) {
        // récupérer fls options document
        List<FormatLogicals> flsDocOptions = new ArrayList<FormatLogicals>();
        // Each source gets its own visitor and list; the lists are concatenated at the end.
        RecupFL visitor = new RecupFL(flsDocOptions);
        doc.getDocOptions().compilFormat(visitor);
        
        // récupérer fls options case analyse
        List<FormatLogicals> flsCAOptions = new ArrayList<FormatLogicals>();
        // A single visitor is reused for every case, so this list accumulates the parameter
        // FormatLogicals of all cases.
        visitor = new RecupFL(flsCAOptions);
        List<CaseAnalysis> cas = doc.getResultBank().getAllCases();
        for (CaseAnalysis ca : cas) {
            ca.getParams().compilFormat(visitor);
        }
        
        // récupérer fls styleoption
        List<FormatLogicals> flsStyleOptions = new ArrayList<FormatLogicals>();
        visitor = new RecupFL(flsStyleOptions);
        // Curve style options are reached through each curve controller in the manager.
        Iterator itCourbe = doc.getLogicalManager().iterator(DataTypes.COURBES);
        while (itCourbe.hasNext()) {
            CourbeControleur courbe = (CourbeControleur) itCourbe.next();
            courbe.getStyle().getOptions().compilFormat(visitor);
        }
        
        // printoptions
        List<FormatLogicals> flsPrintOptions = new ArrayList<FormatLogicals>();
        visitor = new RecupFL(flsPrintOptions);
        doc.getPrintOptions().compilFormat(visitor);
        
        // assemblage
        List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
        fls.addAll(flsDocOptions);
        fls.addAll(flsCAOptions);
        fls.addAll(flsStyleOptions);
        fls.addAll(flsPrintOptions);
        
        return fls;
    }
    
    /**
     * Tout comme verifyLog, vérifie le status d'un logical<br>
     *  Utiliser préférentiellement verifyLog dès que possible<br>
     *  verifyUserAndUsedSameDoc pourrait être utiliser systématique à chaque modification de logical
     * @param msgs Reçois les messages d'erreurs
     * @param log Logical à vérifier
     * @param doc Le document dans lequel est censé se trouver le logical
     * @param othersFls Liste des options documents, peut être null
     */
    public static void verifyUserAndUsedSameDoc(GRIFMessages msgs, Logical log, Document doc, List<FormatLogicals> othersFls) {
        // A null or different document ends the check after one message. The user and compilFormat
        // checks below would be meaningless for a logical outside doc.
        if (log.getDoc() == null) {
            GRIFMessageLog.addLogicalError(msgs, log, " a son _doc à null !");
            return;
        } else if (log.getDoc() != doc) {
            GRIFMessageLog.addLogicalError(msgs, log, "_doc : "+ log.getDoc().getFileName()+" != "+doc.getFileName());
            return;
        }
        
        // Callers that check many logicals pass this list already computed to avoid rebuilding it
        // for each one.
        if (othersFls == null) othersFls = recupOtherFls(doc);
        
        Collection<LogUser> users = log.getUsers();
        if (users != null) {
	        for (LogUser logUser : users) {
	            Logical parent = logUser.getParent();
	            // A user without a parent logical is accepted only if it is one of the option
	            // FormatLogicals. The test uses contains, so it relies on equals.
	            if (parent == null) {
                    // cela doit être une option
                    if (!othersFls.contains(logUser)) {
    	                StringBuffer err = new StringBuffer();
    	                err.append(log.getUserUnderstandableName()); err.append(" (");err.append(log.getClass().getSimpleName()); err.append(") (dans "); err.append(doc.getFileName()); err.append(") est utilisé par un FormatLogical "); err.append(logUser.toString()); err.append(" dont le parent est null");
    	                GRIFMessageLog.addLogicalError(msgs, log, err);
                    }
                    continue;
	            } else if (parent == log) {
	                StringBuffer err = new StringBuffer();
	                err.append(log.getUserUnderstandableName()); err.append(" (");err.append(log.getClass().getSimpleName()); err.append(") (dans "); err.append(doc.getFileName()); err.append(") est utilisé par un FormatLogical "); err.append(logUser.toString()); err.append(" dont le parent est lui même");
	                GRIFMessageLog.addLogicalError(msgs, log, err);
	                continue;
	            } else if (parent.getDoc() != doc) {
	                StringBuffer err = new StringBuffer();
	                err.append(log.getUserUnderstandableName()); err.append(" (");err.append(log.getClass().getSimpleName()); err.append(") (dans "); err.append(doc.getFileName()); err.append(") est utilisé dans le FormatLogical "); err.append(logUser.toString()); err.append(" dont le parent est "); err.append(parent.toString()); err.append(" (dans "); err.append(parent.getDoc().getFileName()); err.append(")"); 
                    GRIFMessageLog.addLogicalError(msgs, log, err);
                }
	        }
        }
        
        // maintenant vérifier le compilFormat
        final Logical log1 = log;
        final GRIFMessages msgs1 = msgs;
        final Document doc1 = doc;
        // Each visited FormatLogicals with a non-null logical list, even an empty one, must have
        // log1 as parent. This is stricter than verifyFLs, which skips empty lists. A reported
        // FormatLogicals makes action return false; null ones and valid ones return true.
        log.compilFormat(new FormatLogsCompiler() {
            public boolean action(FormatLogicals flParent) {
                if (flParent == null) return true;
                Logical logParent = flParent.getParent();
                if (flParent.getLogicals() != null && logParent != log1) {
                    StringBuffer err = new StringBuffer();
                    err.append(log1.getUserUnderstandableName()); err.append(" (");err.append(log1.getClass().getSimpleName()); err.append(") (dans "); err.append(doc1.getFileName()); err.append(") contient un FormatLogical "); err.append(flParent.toString()); err.append(" dont le parent n'est pas "+log1.toString()); err.append(" mais "); err.append(String.valueOf(logParent)); 
                    // The other parent may be null or have no document, so the file name is added
                    // only when both exist.
                    if (logParent != null && logParent.getDoc() != null) { err.append(" (dans ");err.append(logParent.getDoc().getFileName()); err.append(")"); }
                    GRIFMessageLog.addLogicalError(msgs1, log1, err);
                    return false;
                }
                return true;
            }
        });
    }

    
    /**
     * Equivalent à verifyLog pour CmdLogModifier
     * @param cmdLogModifier Commande à vérifier
     * @return Vrai si il n'y a pas d'erreur, le message d'erreur étant envoyé dans le log
     */
    public static boolean verifyCmdLogModifier(CmdLogModifier cmdLogModifier) {
        // A command with no logical cannot be checked. A warning is logged and the command counts
        // as failed.
        Logical log = cmdLogModifier.getLogical();
        if (log == null) {
            Loggeur.log(Level.WARNING, "CmdLogModifier.getLogical methode implementation return null : "+cmdLogModifier.getClass().getName());
            return false;
        }
        Document doc = cmdLogModifier.getCommand().getDoc();
        
        // Only a logical still held by the manager under its own data type is verified. A logical
        // the manager no longer holds is accepted without checks.
        if (doc.getLogicalManager().contains(log.getDataType(), log)) {
            try {
                verifyLog(log);
            } catch (GrifException e) {
                // Verification errors are logged as severe, not thrown, and turned into a false
                // result.
                Loggeur.log(Level.SEVERE, e);
                return false;
            }
        }        
        return true;
    }

    
    /**
     * Vérifie que les parents des users des logicals sont bien des Logicals présents dans le gestionnaire du document
     * @param doc Document à vérifier
     * @param info Stockage des messages explicites
     * @return Vrai si tous les logicals sont ok
     */
    public static boolean verifyLogicalUsers(Document doc, StringBuffer info) {
        boolean result = true;
        DataManager mng = doc.getLogicalManager();
        // Set of every logical in the manager, built first so each parent lookup is a hash lookup
        // instead of a scan.
        HashSet logs = new HashSet();
        Iterator i = mng.iterator(DataTypes.LOGICALS);
        while (i.hasNext()) {
            logs.add(i.next());
        }
        // A fresh iterator starts the second pass over the same logicals.
        i = mng.iterator(DataTypes.LOGICALS);
        while (i.hasNext()) {
            Logical log = (Logical)i.next();
            Collection users = log.getUsers();
            if (users == null) continue;
            boolean error = false;
            // The message for one logical is built here but copied to info only if at least one of
            // its users has a parent missing from the set.
            StringBuffer sb = new StringBuffer(128);
            sb.append("Error users of "); sb.append(log.getExport()); sb.append(" : \n");
            Iterator iU = users.iterator();
            while (iU.hasNext()) {
                LogUser user = (LogUser)iU.next();
                Logical parent = user.getParent();
                if (parent != null) {
                    // Users with a null parent are not reported here. A parent absent from the
                    // manager is listed with its export, its @Localisation property and the user.
                    if (!logs.contains(parent)) {
                        sb.append("\tParent : "); sb.append(parent.getExport());
                        sb.append(" ["); sb.append(parent.getProperty("@Localisation")); sb.append("]"); 
                        sb.append(" -> "); sb.append(user.toString()); sb.append("\n");
                        error = true;
                    }
                }
            }
            if (error) {
                result = false;
                info.append(sb.toString());
            }
        }
        return result;
    }

    
    /**
     * Corrige les logicals parents incorrects
     * @param doc Document à "corriger"
     */
    public static void correctionLogicalUsers(Document doc) {
        DataManager mng = doc.getLogicalManager();
        // Same membership set as in verifyLogicalUsers, built before any correction.
        HashSet logs = new HashSet();
        Iterator i = mng.iterator(DataTypes.LOGICALS);
        while (i.hasNext()) {
            logs.add(i.next());
        }
        i = mng.iterator(DataTypes.LOGICALS);
        while (i.hasNext()) {
            Logical log = (Logical)i.next();
            Collection users = log.getUsers();
            if (users == null) continue;
            // delUser changes the users collection, so after each removal the inner loop stops and
            // a new iterator rescans from the start. The loop ends after a full pass removes
            // nothing.
            boolean error = true;
            while (error) {
                error = false;
                Iterator iU = users.iterator();
                while (iU.hasNext() && !error) {
                    LogUser user = (LogUser)iU.next();
                    Logical parent = user.getParent();
                    if (parent != null) {
                        if (!logs.contains(parent)) {
                            // The user is detached from log, the stale parent is updated with log,
                            // and only then is the user removed from log's user list.
                            user.detach(log);
                            parent.updateData(log);
                            log.delUser(user);
                            error = true;
                        }
                    }
                }
            }
            // Independent second check: if any parent user of log is missing from the manager,
            // correctionParentUser is called once for log.
            error = false;
            Collection parents = log.getParentUsers();
            if (parents != null) {
                Iterator iP = parents.iterator();
                while (iP.hasNext() && !error) {
                    Logical parent = (Logical)iP.next();
                    if (!logs.contains(parent)) error = true;
                }
            }
            if (error) {
                log.correctionParentUser();
            }
        }
    }       
    
}

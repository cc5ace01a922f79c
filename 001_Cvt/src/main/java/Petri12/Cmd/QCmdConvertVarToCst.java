package Petri12.Cmd;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.FormatLogsRecupAffects;
import Petri12.Macro.LogMacro;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * commande permettant de convertir en constantes les variables ayant toujours la même valeur.
 * 
 *  on ne convertit une variable en constante que si elle n'est pas affectée en combinatoire
 *  (en partie droite d'une transition ou dans le code d'une macro)
 */
public class QCmdConvertVarToCst extends Command {

   private final   QNetManager             mng;
   private final   Map<QLogVar, PLogCst>   mapVarCst           = new HashMap<>();

   private final   QLogVar                 varToConvert;
   
   protected final Map<Logical, Set<String>> affectedVarsInLogs   = new HashMap<>(); // log -> affected variables

   private  long flag;
    
   /**
    * convertit en constantes toutes les variables convertibles
    * @param doc  document contenant la matrice
    */
   public QCmdConvertVarToCst(Cvt.Document doc){
      super(doc);
      this.mng          = (QNetManager) _doc.getLogicalManager();
      this.varToConvert = null; 
   }

   @Override
   public void firstdo() {
      // A fresh flag for each run means marks left on variables by earlier runs never match, so
      // every variable is examined again.
      flag  = UniqFlag.get();
      if ( varToConvert == null ) {
         // on travaille sur toutes les variables
         List<?>  vars  = new ArrayList<Logical>(mng.collect(DataTypes.VARS));
         for (Object log : vars) {
            QLogVar  logVar  = (QLogVar)log;
            // Skips variables already handled as dependencies of an earlier variable in this loop.
            if( logVar.getFlag() == flag )
               continue;
            // A failed evaluation is logged and the loop goes on, so one bad definition does not
            // stop the other conversions.
            try {
               convertVarToCst(logVar);
            } catch (GrifException e) {
               Loggeur.log(e);
            }
         }
      }
      else {
         // on a donné une variable au constructeur
         try {
            convertVarToCst(varToConvert);
         } catch (GrifException e) {
            Loggeur.log(e);
         }
      }      
      // When no variable was converted, the command is marked without effect.
      if ( mapVarCst.isEmpty() )
         withoutEffect = true;
   }
   
   /**
    * convertit la variable {@code logVar} en constante
    * @param logVar   variable à convertir
    * @return la constante ou null en cas d'échec
    * @throws GrifException en cas d'erreur d'évaluation de la définition
    */
   public PLogCst   convertVarToCst(QLogVar logVar) throws GrifException {
      // The flag marks variables already visited in this run, so a variable reached again through
      // another definition, or a definition cycle, is skipped and yields null.
      if( logVar.getFlag() == flag )
         return null;
      logVar.setFlag(flag);
      // on ne fait que pour des variables non observées
      if( logVar.getBoolProperty("Observed") )
         return null;
      // ni pour des variables représentées graphiquement
      if( logVar.getDoc().getMediator().getGraph(logVar) != null )
         return null;
      // les variables affectées dans une transition ou une macro ne sont pas traitées
      boolean affected  = isAffectedInLog(mng, affectedVarsInLogs, logVar);
      if ( affected )
         return null;
      FormatLogicals  define  =  logVar.getFLProperty("Define");  // définition combinatoire
      CvtNumber value = null;
      if( define != null ){
         // la variable est initialisée avec une valeur combinatoire
         assert( ! define.withDetach() );
         String   msg   =  MocaEngineManager.toMocaCode(define); 
         assert( ! msg.isEmpty() );         
         // A definition calling a variable function is never folded into a constant.
         if( Moca12FuncRetriever.containsVariableFunctions(msg) ) {
            // on ne transfère pas une formule qui contient une fonction (matrice)
            return null;
         }
         // Only a definition made purely of constants is evaluated here; a definition that uses
         // variables is left to the dependency walk below.
         if ( LogCst.isCstLogicalFormats(define) ) {
            // C'est une valeur constante
            double   val   = 0;
            try {
               val = mng.evaluate(define);
            } catch (GrifException e) {
               // Rethrows with the variable's export name added to the message, so val is never
               // used after a failed evaluation.
               throwException(logVar, e);
            }
            // on construit la valeur et on laisse la conversion dans la bonne classe se faire correctement
            value = new CvtFloat(val);

         }
         if( value == null ) {
            // une formule utilisant des variables
            // on avance en arrière jusqu'aux prochaines variables et on vérifie si elles sont immuables
            List<Logical>  logs  = new ArrayList<>(define.getLogicals());
            // Only the first variable found in the definition is examined, and the method returns
            // from inside the loop. Once that variable converts, the definition is rebuilt and the
            // walk starts again from the top.
            for (Logical log : logs) {
               if ( log instanceof QLogVar ) {
                  // A variable whose definition refers to itself is never converted.
                  if( log == logVar ) {
                     // la variable dépend d'elle même, c'est le projet qui est faux --> on sort
                     return null;
                  }
                  PLogCst  cst   = convertVarToCst((QLogVar) log);
                  if( cst == null )
                     // une constituante du define n'a pas pu être convertie en constante
                     return null;
                  // ce coup ci c'est bon, on peut convertir cette variable qui ne dépend que de constantes
                  logVar.setFlag(0);
                  return convertVarToCst(logVar);
               }
            }
         }
         if( value == null )
            // malgré tout on ne peut pas convertir la valeur
            return null;
      }
      else {
         // la variable est initialisée avec une valeur constante
         value = (CvtNumber) logVar.getProperty("Init");
      }
      //
      PLogCst  cst   = null;
      // créer une constante et la mettre dans le gestionnaire de variables
      // la classe des valeurs est fixée par le type de la variable
      CvtDomain   domain   =  (CvtDomain) logVar.getProperty("Domain");
      // The constant takes the variable's domain, so a definition evaluated as a double is
      // narrowed, for example 3.0 to 3 for INT.
      switch (domain) {
         case BOOL:
            cst = new PLogCst(logVar.getProperty("Name").toString(), value.Bool());
            break;
         case INT:
            cst = new PLogCst(logVar.getProperty("Name").toString(), value.Long());
            break;
         case FLOAT:
            cst  = new PLogCst(logVar.getProperty("Name").toString(), value.Float());
            break;
         default:
            Loggeur.log(Level.SEVERE, domain + " not implemented, might generate a NPE.");
            return null;
      }
      // Converts the variable before recording it, so undo and redo only replay successful
      // conversions.
      myRedo(logVar, cst);
      mapVarCst.put(logVar, cst);
      return   cst;
   }
   
   /**
    * recherche si la variable est affectée dans une action d'une transition ou d'une macro, en partie droite combinatoire
    * @param mng                       gestionnaire des données
    * @param affectedVarsInLogCache    cache des variables affectées par objet
    * @param logVar                    variable ou tableau recherché
    * @return true si la variable est affectée
    */
   public static boolean   isAffectedInLog(QNetManager mng, Map<Logical, Set<String>> affectedVarsInLogCache,
                                                Logical logVar) {
      assert ( logVar instanceof QLogVar || logVar instanceof QLogTab );
      Collection<Logical>  parentsUser =  logVar.getParentUsers();
      // A null user collection means nothing can assign the variable.
      if ( parentsUser == null )
         // aucun utilisateur ==> pas affecté
         return   false;
      // Names in the cache come from the quoted export form, so the lookup must use the same
      // quoting.
      String   exportName  =  MocaEngineManager.quote(logVar.getProperty("Name").toString());
      Collection<LogUser>  users =  logVar.getUsers();  // utilisateurs de la variable
      for (Logical log : parentsUser) {
         // objets utilisant la variable : il faut savoir s'ils affectent la variable
         if( log instanceof QLogTrans ) {
            FormatLogicals  flAffect   = log.getFLProperty("MsgOut");         
            // The transition is only analysed when the variable appears in its output actions.
            if( users.contains(flAffect) ) {
               // la variable est utilisée dans les affectations de cette transition
               // il faut vérifier que
               // les variables affectées ne sont pas la variable analysée
               Set<String>    affectedVars  = getAffectedVarsInTrans(mng, affectedVarsInLogCache,(QLogTrans) log);
               if ( affectedVars.contains(exportName) ) {
                  return   true;
               }
            }
         }
         else if( log.getDataType() == DataTypes.MACRO ) {
            FormatLogicalsWithParameters  flCode   = (FormatLogicalsWithParameters) log.getFLProperty("code");         
            if( users.contains(flCode) ) {
               // la variable est utilisée dans le code de cette macro
               // il faut vérifier que
               // les variables affectées ne sont pas la variable analysée
               Set<String>    affectedVars  = getAffectedVarsInMacro(mng, affectedVarsInLogCache,(LogMacro) log);
               if ( affectedVars.contains(exportName) ) {
                  return   true;
               }
            }
         }
      }
      return   false;
   }
   
   /**
    * noms des variables affectées par la propriété {@code propCode} de {@code log}, mis en cache
    */
   protected static Set<String>  getAffectedVars(QNetManager mng, Map<Logical, Set<String>> affectedVarsInTransCache,
                                             Logical log, int targetCode, String propCode) {
      // Results are cached per transition or macro, so each one's code is analysed once for all
      // the variables checked during a command.
      Set<String>    result   = affectedVarsInTransCache.get(log);
      if ( result != null )
         return   result;
      // pas de cache
      FormatLogsRecupAffects  compiler  = mng.getRecupAffectHelper() ;
      FormatLogicals    flAffect    = log.getFLProperty(propCode);
      // The helper is shared by the manager, so its type and output set must be reset before each
      // action.
      compiler.setType(targetCode);
      Set<String>    affectedVars   = new HashSet<>();
      compiler.init(affectedVars);
      compiler.action(flAffect);
      // on mémorise le résultat
      affectedVarsInTransCache.put(log, affectedVars);
      return   affectedVars;
   }
   
   /**
    * variables affectées par les actions de la transition
    */
   protected static Set<String>   getAffectedVarsInTrans(QNetManager mng, Map<Logical, Set<String>> affectedVarsInTransCache,
                                                     QLogTrans log) {
      boolean seq =  log.getBoolProperty("Seq");
      int targetType;
      // Sequential and non-sequential transitions use different target codes for collecting
      // assignments.
      if ( seq ) {
         targetType = 7;
      }
      else {
         targetType = 4;
      }
      return   getAffectedVars(mng, affectedVarsInTransCache, log, targetType, "MsgOut");
   }   
   /**
    * variables affectées par le code de la macro
    */
   protected static Set<String>   getAffectedVarsInMacro(QNetManager mng,
                                                            Map<Logical, Set<String>> affectedVarsInTransCache,
                                                     LogMacro log) {
      return getAffectedVars(mng, affectedVarsInTransCache, log, 7, "code");
   }

   protected static void  throwException(Logical varName, GrifException e) throws GrifException {
      StringBuilder  msg   =  new StringBuilder();
      msg.append("Error during evaluation of ");
      msg.append(varName.getExport());
      msg.append(" :\n");
      msg.append( e.getMessage() );
      throw new GrifException( msg.toString() );
      
   }
   
   /**
    * The order matters: the constant is added, users are moved to it, and then the variable is
    * deleted. If the delete fails, both earlier steps are reversed so the variable keeps its
    * users.
    */
   private  void  myRedo( QLogVar logVar, PLogCst cst ) {
      CmdLogDataAdd addLog =  new CmdLogDataAdd(_doc, mng, cst);
      addLog.firstdo();
      assert( ! addLog.noEffect() );
      if ( addLog.noEffect() ) {
         Loggeur.log(Loggeur.SEVERE, "impossible d'ajouter la constante " + cst.getExport() );
         return;
      }
      logVar.fireUsersMove(cst);
      
      CmdLogDataDel delLog =  new CmdLogDataDel(_doc, mng, logVar);
      delLog.firstdo();
      assert( ! delLog.noEffect() );
      if ( delLog.noEffect() ) {
         Loggeur.log(Loggeur.SEVERE, "impossible de supprimer la variable " + logVar.getExport() );
         cst.fireUsersMove(logVar);
         addLog.undo();         
      }
   }

   @Override
   public void undo() {
      Set<Map.Entry<QLogVar, PLogCst>>  entries  = mapVarCst.entrySet();
      for (Map.Entry<QLogVar, PLogCst> entry : entries) {
         QLogVar  logVar   =  entry.getKey();
         PLogCst  cst      =  entry.getValue();
         // Undo runs the steps in reverse: the variable is added back, users are moved from the
         // constant to it, and then the constant is removed. Entries whose variable cannot be
         // added back are skipped.
         CmdLogDataAdd addLog =  new CmdLogDataAdd(_doc, mng, logVar);
         addLog.firstdo();
         if ( addLog.noEffect() )
            continue;
         cst.fireUsersMove(logVar);
         CmdLogDataDel delLog =  new CmdLogDataDel(_doc, mng, cst);
         delLog.firstdo();
         // If the constant cannot be removed, the users go back to it and the variable is removed
         // again.
         if ( delLog.noEffect() ) {
            logVar.fireUsersMove(cst);
            addLog.undo();
         }
         else {
            Loggeur.log(Loggeur.FINER, "constante " + cst.getExport() + " changée en variable" );
         }
      }
   }

   @Override
   public void redo() {

      Set<Map.Entry<QLogVar, PLogCst>>  entries  = mapVarCst.entrySet();
      for (Map.Entry<QLogVar, PLogCst> entry : entries) {
         QLogVar  logVar   =  entry.getKey();
         PLogCst  cst      =  entry.getValue();
         myRedo(logVar, cst);
      }
   }

   @Override
   public boolean isUndoable() {
      return true;
   }

}

package Petro.Util;

import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.Failure;

import java.util.ArrayList;
import java.util.List;

public class FailureUtils {

  /**
   * Fournit la liste de l'ensemble des failures pour un type donn&eacute; (FTS, degrad&eacute;e, etc.).
   * @param log le bloc de production d&eacute;crivant les failures.
   * @param type le type de failure souhait&eacute;e (si null, tous les types).
   * @return la liste de l'ensemble des Failures support&eacute;es par le
   * bloc de production donn&eacute; pour le type recherch&eacute;.
   */
  public static List<FailureStatCode> getFailures(OLogRotatingMachine log, FailureStatCode.FailureType type){
    List<FailureStatCode> failures = new ArrayList<>();

    // A null type means every type, so each following block also accepts null and the result is
    // the union of all enabled kinds.
    if( (type == FailureStatCode.FailureType.FTS) || (type == null)){ //Ajout de la FailureStatCode classique (FTS)
      failures.add(FailureStatCode.__FTS);
    }

    // Each optional kind is added only when its document property is set; with type D and
    // WithDegradedFailure unset the list comes back empty.
    if( (type == FailureStatCode.FailureType.D || type == null) && log.getBoolProperty("WithDegradedFailure")){
      // L'option degrade failure est activee : ajout de la FailureStatCode d'mode degrade.
      failures.add(FailureStatCode.__Degraded);
    }

    if( (type == FailureStatCode.FailureType.CCF || type == null) && log.getBoolProperty("WithCCF")){
      //Si l'utilisateur a demande a avoir des causes communes
      failures.add(FailureStatCode.__CCF);
    }

    if( (type == FailureStatCode.FailureType.PM || type == null) && log.getBoolProperty("withPM")){
      failures.add(FailureStatCode.__Maintenance);
    }

    // The property name is spelled "WithHidenFailure" and must match the stored key exactly, as
    // must the lower-case "withPM" and "withAdditionalFailures".
    if( (type == FailureStatCode.FailureType.H || type == null) && log.getBoolProperty("WithHidenFailure")){
      failures.add(FailureStatCode.__Hidden);
    }

    if( (type == FailureStatCode.FailureType.C || type == null) && log.getBoolProperty("WithCF")){
      List<CriticalFailure> cfs = log.getCriticalFailures();
      for(int i=0; i<cfs.size(); i++){
          CriticalFailure cf = cfs.get(i);
          // Codes are numbered by list position, so the third critical failure gets "C_2"; the
          // name goes into the description, which is what the resource lookup matches on later.
          failures.add(new FailureStatCode(FailureStatCode.FailureType.C, FailureStatCode.FailureType.C.name()+"_"+String.valueOf(i), null, cf.getName()));
      }
    }

    if( (type == FailureStatCode.FailureType.A || type == null) && log.getBoolProperty("withAdditionalFailures")){
      List<AdditionalFailure> afs = log.getAdditionalFailures();
      for(int i=0; i<afs.size(); i++){
        AdditionalFailure af = afs.get(i);
        // Additional failures take their name from the "name" property rather than getName(); the
        // lookup in getRessources compares against getName(), so both must stay equal for the
        // match to work.
        failures.add(new FailureStatCode(FailureStatCode.FailureType.A, FailureStatCode.FailureType.A.name()+"_"+String.valueOf(i), null, af.getProperty("name").toString()));
      }
    }
    return failures;
  }


  /**
   * R&eacute;cup&egrave;re les ressources (team et spare) associ&eacute;es &agrave; un code de failure pour composant donn&eacute;
   * @param component le composant concern&eacute;.
   * @param failureCode le code de failure.
   * @return un tableau de deux &eacute;l&eacute;ments : la team puis le spare (null si absents).
   */
  public static Logical[] getRessources(Logical component, FailureStatCode failureCode){
    // Anything that is not an OLogRotatingMachine falls through to an array of two nulls, never to
    // null itself.
    if(component instanceof OLogRotatingMachine){
      OLogRotatingMachine log = (OLogRotatingMachine)component;
      switch(failureCode.getType()){
          case D : {
            Logical ressources[] = new Logical[2];
            Logical ress = log.getFLProperty("TeamD").getFirstLogical();
            ressources[0]= ress;
            ress = log.getFLProperty("SpareD").getFirstLogical();
            ressources[1] = ress;
            return ressources;
          }
          case FTS :  {
            Logical ressources[] = new Logical[2];
            Logical ress = log.getFLProperty("TeamFTS").getFirstLogical();
            ressources[0] = ress;
            ress = log.getFLProperty("SpareFTS").getFirstLogical();
            ressources[1] = ress;
            return ressources;
          }
          case CCF :  {
            Logical ressources[] = new Logical[2];
            Logical ress = log.getFLProperty("TeamCCF").getFirstLogical();
            ressources[0] = ress;
            ress = log.getFLProperty("SpareCCF").getFirstLogical();
            ressources[1] = ress;
            return ressources;
          }
          case H :  {
            Logical ressources[] = new Logical[2];
            Logical ress = log.getFLProperty("TeamH").getFirstLogical();
            ressources[0] = ress;
            ress = log.getFLProperty("SpareH").getFirstLogical();
            ressources[1] = ress;
            return ressources;
          }
          // Preventive maintenance has a team but no spare, so slot 1 stays null.
          case PM : {
            Logical ressources[] = new Logical[2];
            Logical ress = log.getFLProperty("TeamPM").getFirstLogical();
            ressources[0]= ress;
            ressources[1] = null;
            return ressources;
          }
          // Critical and additional failures hold their own team and spare, so they are resolved
          // by name in the matching list.
          case C : {
            return getRessources(component, failureCode, log.getCriticalFailures());
          }
          case A : {
            return getRessources(component, failureCode, log.getAdditionalFailures());
          }
        // Unhandled types also end in the two-null array below.
        default : break;
      }
    }
    Logical ressources[] = new Logical[2];
    ressources[0]= null;
    ressources[1] = null;
    return ressources;
  }


  /**
   * R&eacute;cup&egrave;re les ressources associ&eacute;es &agrave; une failure de la liste donn&eacute;e.
   * @param component le composant concern&eacute;.
   * @param fcode le code de failure.
   * @param failures les failures parmi lesquelles chercher.
   * @return un tableau de deux &eacute;l&eacute;ments : la team puis le spare (null si absents).
   */
  private static Logical[] getRessources(Logical component, FailureStatCode fcode, List<? extends Failure> failures){
    Logical ressources[] = new Logical[2];
    // The description holds the failure name set by getFailures; the variable name is used only
    // when no description was given.
    String name = (fcode.getDesc() != null) ? fcode.getDesc() : fcode.getVarName();
    Failure failure = null;
    // The first failure with that name wins, so duplicate names always resolve to the earliest
    // entry.
    for(Failure f : failures){
      if(f.getName().equals(name)){
        failure = f;
        break;
      }
    }

    if(failure == null){ //Aucune failure ne correspond au nom recherche
      ressources[0]= null;
      ressources[1] = null;
      return ressources;
    }
    // Slot 0 is always the team and slot 1 the spare, matching the fixed layout of the other
    // branches.
    ressources[0] = failure.getTeam().getFirstLogical();
    ressources[1] = failure.getSpare().getFirstLogical();
    return ressources;
  }
}

package Computation;

import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Action.ActionStoppable;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * One engine per ID, registered in ComputeManager, which routes each CA to it through the CA's
 * engine ID.
 */
public abstract class EngineManager {
  private String _engineID;

  /**
   * The ID must be unique among registered engines, or a later registration replaces an earlier
   * one.
   */
  public EngineManager(String id) {
    _engineID = id;
  }

  public String getID() {
    return _engineID;
  }

  /**
   * Prepare la generation. En general dans les projets , il faut créer les id des instances des projets. Le helper
   * servira ensuite dans différent traitement à faire la correspondence entre id projets et Instances.
   *
   * @param helper
   * @throws GrifException
   */
  public abstract void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface options) throws GrifException;

  /**
   * Creation du model de la simulation, en fonction de l'engine utilisée.
   * @param ca
   * @param helper
   * @param messages
   */
  public abstract void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages)
      throws GrifException, IOException;

  /**
   * Intialisation de la donnée de calcul , en general création et remplissage d'un fichier de donnée ou remplissage d'une structure.
   * @param messages
   * @throws GrifException
   */
  public abstract void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages messages)
      throws GrifException;

  /** Creation de l'action de computing*/
  public abstract ActionStoppable createAction(final DataManager mng, final CaseAnalysis ca,
      EngineComputeHelper helper) throws ComputationException;

  /**
   * Parse les resultats d'un calcul
   *
   * @param ca
   *          le CA d'origine contenant les resultats
   */
  public abstract void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException;

  /**
   * Cree un CA vide du type associe au moteur
   *
   * @param name
   *          le nom du CA a creer
   * @return le CA de type associe a la methode cree et initialise
   */
  public abstract CaseAnalysis createEmptyCaseAnalysis(String name);

  /**
   * Retourne la commande a ajouter/supprimer/modifier un CA, prealablement caste avec le type associe a l'amanager
   *
   * @param doc
   *          document d'edition associe (car la commande peut utilise l'IHM pour paufiner le choix de l'utilisateur)
   * @param ca
   *          CA de reference utilise comme base initiale (boite de dialogue par defaut)
   * @return la commande a utiliser, ou null si le choix a echoue
   */
  public abstract CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca);

  /**
   * Gets the cmd calcul.
   *
   * @param doc
   *          document d'edition associe (car la commande peut utilise l'IHM pour paufiner le choix de l'utilisateur)
   * @param ca
   *          CA de reference utilise comme base initiale (boite de dialogue par defaut)
   * @return the cmd calcul
   */
  public abstract CmdCompute getCmdCompute(final Document doc, final CaseAnalysis ca);

  /** idem getCmdCompute, mais au niveau de la batterie */
  public abstract void editBatch(Document doc, ResultBankDir dir);

  /**
   * Runs the computation of a whole bank directory, the counterpart of editBatch.
   */
  public abstract void computeBatch(Document doc, ResultBankDir dir);

   /** Conversion d'un expression logique donnée par GRIF vers un format de logique engine. */
  public abstract String toEngineCode(FormatLogicals logicals);
}

/*
 * Runs a basic Moca computation through CmdComputeMoca and shows a summary for the current SIF.
 * compute first shows a parameter dialog prefilled from the document's Moca options and writes the
 * chosen duration and history count back into those options. It then runs the computation, reads
 * four statistics at the requested duration for the SIF's unavailability and unreliability
 * targets, and shows them in a result dialog. A cancelled dialog or a computation without effect
 * ends the command marked withoutEffect. The command is not undoable, and the option changes stay
 * in the document.
 */
package SIL.Cmd;

import Bool.Doc.BoolDocument;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Cmd.Command;
import Cvt.Document;

import Moca.Computation.CmdComputeMoca;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import SIL.Computation.SCATargetBDDVariableForMoca;
import SIL.Doc.SSIF;
import SIL.TBoxSynthesysLaunchMoca;
import SIL.TBoxSynthesysResultMoca;

/**
 * Commande qui regroupe les calculs de Moca (basique) en tant que val d'entree d'un CTG
 *
 */
public class SCmdMocaForCTG extends Command
{
    /**
     * Constructeur.
     * @param doc document.
     */
    public SCmdMocaForCTG(Document doc)
    {
        super(doc);
    }
    public void firstdo() {
     // When verifyDoc fails, nothing is asked or computed.
     if (! verifyDoc()) {withoutEffect=true; return;}
     compute();
    }
    
    private void compute() {
         
     // dialogue de capture des parametres
     TBoxSynthesysLaunchMoca launchBox= new TBoxSynthesysLaunchMoca(_doc.getAppl().getFrame());
     // The Moca options must hold a Double for DelayHistory and a Long for NbrHistory, or these
     // casts fail.
     launchBox.duration = ((Double)_doc.getDocOptions().getProperty("Moca", "DelayHistory")).doubleValue();
     launchBox.storyNb = ((Long)_doc.getDocOptions().getProperty("Moca", "NbrHistory")).longValue();
     // Cancelling leaves the options untouched, since they are only written after this point.
     if (!launchBox.DoModal()) {
      withoutEffect=true;
      return;
     }
     double duration = launchBox.duration;
     _doc.getDocOptions().setProperty("Moca", "DelayHistory", new Double(duration));
     // les calculs doivent se faire ici mais pour eviter le dialogue Moca
     // faut mettre a jour les params globaux
     final String computeTimes = "at "+String.valueOf(duration);
     _doc.getDocOptions().setProperty("Moca","ComputeTimes",computeTimes);
     
     // autre value gloable utile pour le calcul
     long storyNb = launchBox.storyNb;
     _doc.getDocOptions().setProperty("Moca", "NbrHistory", new Long(storyNb));
     // Ajout du calcul de MTTF 
     String computeTypes = "1, 2, 3, 5, 6"; 
     _doc.getDocOptions().setProperty("Moca", "ComputeTypes", computeTypes);
     
     final CmdComputeMoca cmdMoca = new CmdComputeMoca(_doc, _doc.getAppl().getFrame());

     cmdMoca.firstdo();
     if (cmdMoca.noEffect()) {
    	 withoutEffect = true;
    	 return;
     }

     // Results are read from the case analysis of the Moca command; _doc must be a BoolDocument
     // with a current SIF.
     MocaCaseAnalysisForVars caMoca = (MocaCaseAnalysisForVars)cmdMoca.getCADest();
     SSIF sif = ((BoolDocument)_doc).getCurrentSif();
     String targetName = sif.getVariableName();     
     
     // Both targets are named after the SIF's variable name, e.g. a variable SIF3 gives
     // UnAvail.SIF3 and UnReliab.SIF3.
     CATarget tgtUnavail = new SCATargetBDDVariableForMoca(sif,
             "UnAvail." + targetName,
             SCATargetBDDVariableForMoca.MocaVarType.UNAVAIL);
     CATarget tgtUnReliab = new SCATargetBDDVariableForMoca(sif,
             "UnReliab." + targetName,
             SCATargetBDDVariableForMoca.MocaVarType.UNRELIAB);

     // MDT
     CAResult<MocaCAPointTime> caresultForMDT;
     caresultForMDT = caMoca.getCAResult(100, MocaComputeType.STAT_TYPE1, tgtUnavail);
     // Each statistic takes the last point of its result list, which the assertion expects to lie
     // exactly at the requested duration; an empty list would give index -1 and fail.
     MocaCAPointTime ptMDT = caresultForMDT.get(caresultForMDT.size()-1); 
     assert ptMDT.getTime().Float()==duration;
     double mdt_Result = ptMDT.getValue();

     // MTTF
     CAResult<MocaCAPointTime> caresultForMTTF;
     caresultForMTTF = caMoca.getCAResult(100, MocaComputeType.STAT_TYPE6, tgtUnReliab);
     MocaCAPointTime ptMttf = caresultForMTTF.get(caresultForMTTF.size()-1); 
     assert ptMttf.getTime().Float()==duration;
     double mttf_Result = ptMttf.getValue();
     // Count of non-censored histories behind the MTTF, shown beside the history totals.
     long mttf_notCensored=ptMttf.getNbOfNotCensored();

     // UNAVAIL Mean
     CAResult<CAPointTimeValue> caresultForUnavailMean;
     caresultForUnavailMean = caMoca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtUnavail);
     CAPointTimeValue ptUnavailMean = caresultForUnavailMean.get(caresultForUnavailMean.size()-1); 
     assert ptUnavailMean.getTime().Float()==duration;
     double unAvailMean_Result = ptUnavailMean.getValue();

    // UNAVAIL End
    CAResult<CAPointTimeValue> caresultForUnavailEnd;
    caresultForUnavailEnd = caMoca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgtUnavail);
    CAPointTimeValue ptUnavailEnd = caresultForUnavailEnd.get(caresultForUnavailEnd.size()-1); 
    assert ptUnavailEnd.getTime().Float()==duration;
    double unAvailEnd_Result = ptUnavailEnd.getValue();
     
    // Number of histories actually run, read from the case analysis parameters and shown next to
    // the number asked.
    long nbHstDone = caMoca.getParams().getLongProperty("Moca", "NbHstDone");

    final TBoxSynthesysResultMoca box  = new TBoxSynthesysResultMoca(_doc.getAppl().getFrame());
    box.nbHstAsked = storyNb;
    box.nbHstDone = nbHstDone;
    box.nbHstDone4MTTF = mttf_notCensored;
    box.duration = duration;
    box.indispoEnd = unAvailEnd_Result;
    box.indispoMean = unAvailMean_Result;
    box.mdt = mdt_Result;
    box.mttf = mttf_Result;
    box.targetName=targetName;
    box.DoModal();
    }
    
    /**
     * Undo and redo do nothing, so neither the option changes nor the computed results are
     * reverted.
     */
    public boolean isUndoable() {
        return false;
    }
    public void undo()  {}

    public void redo()  {}
}

/*
 * Holds the settings and results of a Moca case analysis for the Petro document, on top of the
 * inherited QMocaCaseAnalysis. The constructor adds Petro computation, cost, result and display
 * options to _params, and editOptions lets the user change them in a modal dialog. Results are
 * kept in maps keyed by engine ID or logical element: place failures, per-state sojourn times and
 * contribution groups. createResultMeanProd adds derived results, dividing each output's time
 * series by its reference series, and then calls createHistogramMeanProd to rescale that output's
 * histograms the same way. Every result passes through addResult, which drops results on variables
 * whose Observed property is false.
 */
package Petro.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointInterval;
import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Computation.ContribGroups.OContribGroups;
import Petro.Computation.Ihm.OBoxMoca12Data;
import Petro.Computation.Ihm.Table.OCAParamsTableModel;
import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogVar;
import Petro.OApplOptionsCreator;

import Util.Collection.CvtCollections;
import Util.Math.Interval;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Definie Moca case analysis
 */
public class OMocaCaseAnalysis extends 
                               QMocaCaseAnalysis{

                
    /**
     * getFileExt compares result types against this prefix; any type starting with it is stored
     * with the ".xml" extension.
     */
    public static final String FILE_GROUPS_PREFIX ="GroupsContrib";
    
    /** Failures on places for each engineID */
    private Map<String,CATargetFailureStat> _placeFailures = new HashMap<String,CATargetFailureStat>();
    
    /** Utilisation time for state variable of each place. 
     *  Map(Place->Map(State->List of MocaCAPointSojournTime)) 
     **/
    private Map<Logical,Map<ComponentState , List<MocaCAPointSojournTime>>> _statePlaceSojourn = new HashMap<Logical,Map<ComponentState , List<MocaCAPointSojournTime>>>();

    /**
     * Contribution groups per contribution. getGroups(OLogContrib) fills this map lazily, and
     * clearResults leaves it untouched.
     */
    private Map<OLogContrib,OContribGroups> _groupsContrib = new HashMap<OLogContrib,OContribGroups>();
    
    public OMocaCaseAnalysis(){
        super();
        // Adds the shared Petro computation and cost options first; the defaults below are added
        // to the same _params.
        OMocaOptions.addComputationOptions(_params);
        OMocaOptions.addCostsOptions(_params);

        _params.defineProperty("Results", "DispoMean20815", new Boolean(false));

        _params.defineProperty("Results", "ContributionGroups.TopN", new Long(10));
        _params.defineProperty("Results", "ContributionGroups.Type", new Long(0));
       
	// The timeline mode for results starts as relative.
	_params.defineProperty("Results","Timeline.Mode",OApplOptionsCreator.TimelineVal.RELATIF);
	
       // By default all nine cost columns, 0 through 8, are shown, written as a comma-separated
       // list of indices.
       _params.defineProperty("Display", "Costs.Cols", "0,1,2,3,4,5,6,7,8");     

       _params.defineProperty("ComparedResults", "ComparedResults.DisplayDif", new Boolean(false));
    }

    @Override
    protected String   getFileExt(String type) {
       // A type such as "GroupsContrib_x" gives ".xml"; any other type uses the inherited
       // extension rule.
       if (type.startsWith(FILE_GROUPS_PREFIX)) {
          return ".xml";
       }

       return super.getFileExt(type);
    }
   

    public CaseAnalysis clone() {
        // The new instance first receives the constructor's default options, and copy then
        // overwrites them with this case's state.
        OMocaCaseAnalysis clone =  new OMocaCaseAnalysis();
        clone.copy(this);
        return clone;
    }
    
    /** @return true if success edition options */
    public boolean editOptions(Window parent,Document doc) {
                
        // Only JFrame and JDialog parents are handled; any other Window type fails the JDialog
        // cast with a ClassCastException.
        OBoxMoca12Data box=null;
        if (parent instanceof JFrame) {
            box =  new OBoxMoca12Data((JFrame)parent,doc.getAppl());
        }else {
            box=new OBoxMoca12Data((JDialog)parent,doc.getAppl());
        }
        // The dialog edits a clone of the options, so cancelling leaves this case's parameters
        // unchanged.
        box._options = getParams().cloneoption();
        box.setDoc(doc);
        
        if (box.DoModal()) {
            // Only on OK are the edited options copied back into the case's parameters.
            getParams().copy(box._options,true);
            return true;
        }else {
            return false;
        }
    }
   
    public void copy(CaseAnalysis src) {
        super.copy(src);
        // src must be an OMocaCaseAnalysis, or this cast throws. The three maps below are passed
        // to CvtCollections.shallowCopy with the source's map first; _groupsContrib is not passed.
        OMocaCaseAnalysis Src = (OMocaCaseAnalysis)src;    
        CvtCollections.shallowCopy(Src._placeFailures, _placeFailures);
        CvtCollections.shallowCopy(Src._statePlaceSojourn, _statePlaceSojourn);
        CvtCollections.shallowCopy(Src._meanProdTgts, _meanProdTgts);
    }
    
 
    /** Clear the results */
    public void clearResults(){
        // Clears the failure and sojourn maps. _meanProdTgts and _groupsContrib are not cleared
        // here.
        super.clearResults();
        _placeFailures.clear();
        _statePlaceSojourn.clear();
    }
    
    
    /** @return collection of target for place failures results */
    public Collection<CATargetFailureStat> getAllTargetsFailures(){
      // Returns the map's live values view, so it reflects later additions and clearResults.
      return _placeFailures.values();
    }
    
    /** @return target with specified engineID */
    public CATarget getTargetFailure(String engineID){
        // Returns null when no failure target was added for engineID.
        return _placeFailures.get(engineID);
    }
    
    /** Adds the specified target */
    public void addTargetFailure(String engineID,CATargetFailureStat tgt){
        _placeFailures.put(engineID, tgt);
    }
    
    /** Add value of utilisation (utilisation time of given ressource state (Up or Blocked) */
    public void addStatePlaceSojourn(Logical log,ComponentState state,CATarget plTarget,MocaCAPointSojournTime value){
        // Builds the two map levels on demand: first the place, then the state. A later call for
        // the same place and state appends to the same list.
        Map<ComponentState , List<MocaCAPointSojournTime>> tgts = _statePlaceSojourn.get(log);
        if(tgts==null){
            tgts = new HashMap<ComponentState , List<MocaCAPointSojournTime>>();
            _statePlaceSojourn.put(log,tgts);
        }
        
        List<MocaCAPointSojournTime> pts = tgts.get(state);
        if(pts==null){
            pts=new ArrayList<MocaCAPointSojournTime>();
            tgts.put(state,pts);
        }
        pts.add(value);
    }
    
    /** @return  utilisation time for specified state variable (utilisation time of given ressource state (Up or Blocked) */
    public double getSojourn(Logical log,ComponentState state){
        // Adds up the mean times of every point recorded for the place and state. For points of
        // 3.5 and 1.5 it returns 5.0, and it returns 0 if nothing is recorded.
        double value=0;
        Map<ComponentState , List<MocaCAPointSojournTime>> tgts = _statePlaceSojourn.get(log);
        if(tgts!=null){
            List<MocaCAPointSojournTime> pts = tgts.get(state);
            if(pts!=null){
                for(MocaCAPointSojournTime pt : pts){
                    value+=pt.getMeanTime();
                }
            }
        }
        return value;
    }
    
    
    
    /** @return true if has statistic on sojourn time for state places */
    public boolean hasStatePlaceSojounrn(){
        return !_statePlaceSojourn.isEmpty();
    }
    
     /** @return all states places sojourn */
     public Map<Logical,Map<ComponentState , List<MocaCAPointSojournTime>>> getAllStatesPlaceSojourn(){
        // Returns the internal map itself, so changes made by the caller change this case's
        // results.
        return _statePlaceSojourn;
     }
     
    public Map<OLogContrib,OContribGroups> getGroups() {
      return _groupsContrib;
    }

    public OContribGroups getGroups(OLogContrib contrib) {
       // A lookup that misses creates and stores an empty OContribGroups, so this getter can add
       // entries to the map.
       OContribGroups grp = _groupsContrib.get(contrib);
       if (grp == null) {
          grp = new OContribGroups();
          _groupsContrib.put(contrib, grp);
       }

       return grp;
    }

    public void setGroups(OLogContrib contrib, OContribGroups grps) {
      _groupsContrib.put(contrib, grps);
    }     
    
     
    /** Override : do not add results on hidden variables
     */
    public void addResult(CAResult caResult) {

        // Only logical targets are checked. Non-logical targets, such as the CATargetNotConnected
        // built in createResultMeanProd, always pass through.
        CATarget tgt = caResult.getTarget();
        if(tgt instanceof CATargetLogical){
            Logical log = ((CATargetLogical)tgt).getLogical();
            // A variable whose Observed property is false is treated as hidden, and its result is
            // dropped without being stored.
            if (log instanceof OLogVar && !((OLogVar)log).getBoolProperty("Observed")  ){
                return;
            }
        }
        
        super.addResult(caResult);
        
        
    }
 

    
    
    /** @return maps of time between entrance and exit of place from graphe
     *  only for place of net
     */
    public  Map<String,MocaCAPointSojournTime> getMapSojournTime(){
        // Fetches the place sojourn results with no specific target, so the loop goes over the
        // points of all places.
        CAResult<MocaCAPointSojournTime> sojournAll = getCAResult(3, 
                                                                  MocaComputeType.PLACE_SOUJOURN,
                                                                  null);
       
        // The TreeMap keeps places sorted by name, and a second point with the same name replaces
        // the first.
        Map<String,MocaCAPointSojournTime> placesTimes = new TreeMap<String,MocaCAPointSojournTime>();
        
        for(MocaCAPointSojournTime pt : sojournAll){
             CATarget tgt=pt.getTarget();
             // The assert only runs when assertions are enabled; otherwise a different target type
             // fails at the cast below.
             assert(tgt instanceof CATargetNotConnected);
             //Transition has no target but other info contains place name
             String nameInGrif = DataManager.unQuote(((CATargetNotConnected)tgt).getOtherInfo());
             placesTimes.put(nameInGrif,pt);
        }
        
        return placesTimes;
    }
    
    
    /**
     * Derived production availability targets, keyed by their "_PROD_AVAILABILITY" ID. The
     * LinkedHashMap keeps them in the order createResultMeanProd made them.
     */
    private Map<String,CATarget> _meanProdTgts = new LinkedHashMap<String,CATarget>();
    /** @return target of the mean production availability with specified engineID */
     public final CATarget getMeanProdTgt(String engineID){
        return _meanProdTgts.get(engineID);
     }
    
     
     /** Compute mean production and production instantaneous availability on all Ouputs */
     public void createResultMeanProd(EngineComputeHelper helper) throws WrongResultsComputationException{
        // liste des target
        for(CATarget tgt : getAllTargets(DataTypes.VARS)){
               // seul les targetOutput sont concernées (les objectif)
               if (tgt instanceof CATargetOutput &&
                    !(tgt instanceof CATargetOutputNominal)  &&
                    !(tgt instanceof CATargetOutputRef) &&
                    !(tgt instanceof CATargetOutputRetailPrice)){
                
                     // Nominal, reference and retail price output targets have already been
                     // excluded above, so only the plain production outputs get a derived result.
                     CATargetOutput tgtOutput = (CATargetOutput)tgt;

                     // Outputs whose logical is not an OComponentOutput are skipped.
                     if (tgtOutput.getLogical() instanceof OComponentOutput == false) {
                       continue;
                     }

                     // récupére l'engineID dans le donné nominal ou l'engineID dans la donné de reference
                     String engineID    = tgtOutput.getEngineID();
                     String engineIDRef = null ;
                     
                     // Picks the ID of the reference series. For engine ID "P1" it is "P1_N" when
                     // the logical is not an OLogBlocPiquage and WithProfilesRef is false, and
                     // "P1_Ref" otherwise.
                     if (tgtOutput.getLogical() instanceof OLogBlocPiquage==false 
                     &&  tgtOutput.getLogical().getBoolProperty("WithProfilesRef")==false                     
                     ){
                         engineIDRef = engineID + "_N" ;
                     }
                     else{
                         engineIDRef = engineID + "_Ref";
                     }

                     // on récupére la donné de ref pour la comparé à la molle prod.
                     CATarget tgtRef = getTarget( helper, 100, engineIDRef);
                     // Outputs without a reference target produce no derived result.
                     if ( tgtRef == null ) {
                       // on a pas la ref on sair.
                       continue;
                     }

                    
                     CAResult<MocaCAPointTime> rslt = getCAResult(100, MocaComputeType.STAT_TYPE5, tgtOutput);
                     CAResult<MocaCAPointTime> rsltRef = getCAResult(100, MocaComputeType.STAT_TYPE5, tgtRef);
                     
                     
                     // Skips the output if either series is missing or the two have different
                     // lengths, because the points are paired by index.
                     if((rslt!=null) && (rsltRef!=null) ){
                        // les 2 résults doivent avoir le même nombre de point.
                        if(rslt.size()==rsltRef.size()){
                            CAResult<MocaCAPointTime> newRslt = new CAResult<MocaCAPointTime>();
                            newRslt.setComputeType(MocaComputeType.STAT_TYPE5);
                            // For engine ID "P1" the new target is "P1_PROD_AVAILABILITY". It is
                            // also recorded in _meanProdTgts, where getMeanProdTgt can find it.
                            CATargetNotConnected newTgt = new CATargetNotConnected(engineID+"_PROD_AVAILABILITY");
                            newRslt.setTarget(newTgt);
                            _meanProdTgts.put(engineID+"_PROD_AVAILABILITY", newTgt);
                            // creation du "result" contenant la mold prod.availability
                            for(int i=0;i<rslt.size();i++){
                                MocaCAPointTime pt=rslt.get(i);
                                MocaCAPointTime ptNominal=rsltRef.get(i);
                                MocaCAPointTime newPt = new MocaCAPointTime();
                                newPt.setTime(pt.getTime());
                                // Divides each value by the reference value at the same index: 45
                                // over 60 gives 0.75. A reference value of 0 gives 0 instead of
                                // dividing by zero.
                                double value = (ptNominal.getValue() == 0)?0:pt.getValue()/ptNominal.getValue() ; 
                                newPt.setValue(value);
                                // Scales the deviation by the same reference value, with the same
                                // rule for 0.
                                newPt.setEcart( (ptNominal.getValue() == 0)?0:pt.getEcart()/ptNominal.getValue() );
                                newRslt.add(newPt);
                            }
                            // on ajoute le "result" contenant les molles Prod dans le document 
                            addResult(newRslt);

                            // on fait une copy des histogram instantaneous.
                            createHistogramMeanProd(tgtOutput,newTgt,rsltRef);
                            
                        }
                     } 
                }
        }
     }
     
     
     /** copy the histogramm instantaneous in %  */
     private void  createHistogramMeanProd(CATarget output,CATarget newTgt, CAResult<MocaCAPointTime> rsltNominal ) {

      // si pas option on la fait.
      if (getParams().isProperty("Moca","Hist.ProdInst")==false) {
        // Rescaled histograms are built only when the Moca "Hist.ProdInst" option is on;
        // OMocaCaseAnalysisTableModel edits that option in its histogram column.
        return ;
      }
      if (rsltNominal.isEmpty()) {
        return ;
      }
      // The last point of the reference series is used as the mean production that every histogram
      // bound is divided by.
      double prodMoyenne =  rsltNominal.get(rsltNominal.size() - 1).getValue();

      CAResult<MocaCAPointInterval> rsltHistoEqStat5 = getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE5, output);
      CAResult<MocaCAPointInterval> rsltHistoFixStat5 = getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, output);

      // on a besoin des deux histogram. la moyen.
      if ((rsltHistoEqStat5 ==null) || (rsltHistoFixStat5 == null)) {
        // Both histograms are needed; if either is missing, neither rescaled histogram is added.
        return ;
      }
      
      CAResult<MocaCAPointInterval> newRsltHistoEqStat5 =  new CAResult<MocaCAPointInterval>();
      newRsltHistoEqStat5.setComputeType(MocaComputeType.STAT_HSTEQ_TYPE5);
      newRsltHistoEqStat5.setTarget(newTgt);

      CAResult<MocaCAPointInterval> newRsltHistoFixStat5 =  new CAResult<MocaCAPointInterval>();
      newRsltHistoFixStat5.setComputeType(MocaComputeType.STAT_HSTFIX_TYPE5);
      newRsltHistoFixStat5.setTarget(newTgt);


      for (int i=0;i< rsltHistoEqStat5.size();i++) {
        MocaCAPointInterval ptEq = rsltHistoEqStat5.get(i);
        MocaCAPointInterval newPtEq = new MocaCAPointInterval();

        // Value 0 of each point is its Interval. For a mean of 200, the interval [100, 150]
        // becomes [0.5, 0.75]; a mean of 0 gives [0, 0].
        double borneInfEq = ((Interval)ptEq.getValue(0,null)).getMin();
        double borneSupEq = ((Interval)ptEq.getValue(0,null)).getMax();

        // des pourcetines, de la prod moyenne.
        newPtEq.setInterval(new Interval(  (prodMoyenne==0)?0:borneInfEq/prodMoyenne , 
                                           (prodMoyenne==0)?0:borneSupEq/prodMoyenne));
        // Value 1 is the number of stories as a Long, copied unchanged into the new point.
        newPtEq.setNbStories(((Long)ptEq.getValue(1,null)).longValue());
        newRsltHistoEqStat5.add( newPtEq);
      }

      for (int i=0;i< rsltHistoFixStat5.size();i++) {

        MocaCAPointInterval ptFix = rsltHistoFixStat5.get(i);
        MocaCAPointInterval newPtFix = new MocaCAPointInterval();

        double borneInfFix = ((Interval)ptFix.getValue(0,null)).getMin();
        double borneSupFix = ((Interval)ptFix.getValue(0,null)).getMax();

        newPtFix.setInterval(new Interval( (prodMoyenne==0)?0:borneInfFix/prodMoyenne , 
                                            (prodMoyenne==0)?0:borneSupFix/prodMoyenne));
        newPtFix.setNbStories(((Long)ptFix.getValue(1,null)).longValue());
        newRsltHistoFixStat5.add(newPtFix);
      }
      // Both rescaled histograms are stored under the new availability target, not under the
      // original output.
      addResult(newRsltHistoFixStat5);
      addResult(newRsltHistoEqStat5);
     }    
     
    /** Override : returns the Petro params table model
    */
    public CAParamsTableModel getCAParamsTableModel(){
        // Returns a new Petro parameters table model on each call.
        return new OCAParamsTableModel();
    }
}

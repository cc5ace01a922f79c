/*
 * Generates the exported flow variables of a logic block that consumes utilities. Each flow kind
 * gets one expression that combines a neighbour's flow with this block's own variable: K and P
 * move downstream, while Dr and Dp carry demand back upstream. P, Dr and Dp are gated by condition
 * strings from OExpLogBlocProcess, and when a gate is false the result is 0.0. The Duc and
 * utility-condition logicals come from OExportConditionUtility.
 */
package Petro.Export.Strategy.Utility;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportConditionUtility;
import Petro.Export.Strategy.Process.OExpLogBlocProcess;

import Util.Exception.GrifException;

public class OExpLogBlocUtility  extends OComponentBlocExportPetri12 {	
	
    /**
     * src must be an OComponentWithFlow, because of the cast. Utility flow variables are added
     * only when src also implements OComponentWithUtilities.
     */
    @Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException {
		
		createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.values());
		
		if (src instanceof OComponentWithUtilities)
		      createVar(dstMng, (OComponentWithUtilities)src, OComponentWithUtilities.UtilityFlow.values());
	}
    
    /** Charge en aval :
     * Kaval = min( Kamont, Ak ) */
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      // src must be an OLogBlocWithAttributsAndUtilities, because its Ak and Pk variable names are
      // needed.
      OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
      // The result is named after the pair (this block, aval). The input is read from the variable
      // that the upstream block named after the pair (amont, this block), which is how chained
      // blocks link up.
      createTabFlow(dstMng, src.getVarNameK(aval), min(getTabVar(amont.getVarNameK(src), 0), compSrc.getVarNameAk()));
    } 

    /** Production en aval :
     * Paval = Condition ? min( Pamont, Pk ) : 0.0 */
    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;    

      // When this condition string is false, the ite expression yields 0.0.
      String conds = OExpLogBlocProcess.getConditionsForP(compSrc);    
      
      // Example: with the upstream P at 50 and Pk at 30, the result is 30 when the conditions hold
      // and 0.0 otherwise.
      createTabFlow(dstMng, src.getVarNameP(aval), ite(conds, min(getTabVar(amont.getVarNameP(src), 0), compSrc.getVarNamePk()), "0.0"));
    } 

    /** Bloc Utilisateur n'a pas de sortie non satisfaite*/
    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      
    }
    
    /** Drk = Condition ? min( Draval, Pk ) : 0.0 */
    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
      String conds = OExpLogBlocProcess.getConditionsForDr(compSrc);
      
      // Demand runs against the flow. The value is read from aval's Dr towards this block, and it
      // is written under the name for amont so that the upstream block can read it in turn.
      createTabFlow(dstMng, src.getVarNameDr(amont),
          ite(conds, min(getTabVar(aval.getVarNameDr(src), 0), compSrc.getVarNamePk()), "0.0"));
    } 

    /**   Dpk = Condition ? min( Dpaval, Pk ) : 0.0
     */
    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
      String conds = OExpLogBlocProcess.getConditionsForDp(compSrc);
      
      // Unlike K, P and Dr, Dp reads aval's variable name directly, without getTabVar. It is built
      // as a plain FLOAT logical, so it has to be registered with addToManager explicitly.
      Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT,
          ite(conds, min(aval.getVarNameDp(src), compSrc.getVarNamePk()), "0.0"));
      addToManager(dstMng,log);
    }
    
    /**
     * These three methods pass their arguments through unchanged to OExportConditionUtility.
     */
    @Override
    public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      return OExportConditionUtility.createDuc(src, amont, aval);      
    }

    @Override
    public Logical createConditionUtilitiesK(OComponentWithUtilities src)
    {
      return OExportConditionUtility.createConditionUtilitiesK(src);
    }

    @Override
    public Logical createConditionUtilitiesP(OComponentWithUtilities src)
    {
      return OExportConditionUtility.createConditionUtilitiesP(src);
    }
    
}

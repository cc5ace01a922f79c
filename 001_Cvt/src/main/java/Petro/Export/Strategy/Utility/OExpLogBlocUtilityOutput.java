/*
 * Exports a terminal utility-output block. K and P copy the upstream value unchanged. N produces
 * nothing. Dr and Dp emit a demand of 1.0E9, or the Profiles expression when WithProfiles is set.
 * Dr is emitted only while at least one parent user's Duc variable is true; Dp is emitted
 * unconditionally.
 */
package Petro.Export.Strategy.Utility;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class OExpLogBlocUtilityOutput  extends OExpLogBlocUtility {
	
    /**
     * Only output flows are created. Unlike the parent class, no utility flow variables are
     * created.
     */
    @Override
	public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException {
		
		createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.values());
	}

    /** Sortie produit produit output utility */
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      // Naming the variable with null makes it independent of any downstream block, since this
      // block has none.
      createTabFlow(dstMng, src.getVarNameK(null), getTabVar(amont.getVarNameK(src), 0));
    }  
      
    /** Sortie produit produit output utility */
    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      createTabFlow(dstMng, src.getVarNameP(null), getTabVar(amont.getVarNameP(src), 0));
    } 

    /** Bloc Output n'a pas de sortie non satisfaite*/
    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
    {
      
    }
    
     /** 
      * DRk = ( Duc1 | ... | Duc2 ) ? 1.0E9 : 0.0
      * SI WithProfiles ==> DRk = ( Duc1 | ... | Duc2 ) ? Profile : 0.0*/
     @Override
      public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
      {
        OLogBlocUtilityOutput compSrc = (OLogBlocUtilityOutput)src;
        
        // A TreeSet drops duplicate users and orders them, so the generated expression text does
        // not depend on the order of the parent collection. Its elements must be mutually
        // comparable, or add throws ClassCastException.
        Set<OComponentWithUtilities> users = new TreeSet<OComponentWithUtilities>();
        Collection<Logical> refLogUsers = compSrc.getParentUsers();
        // A null collection of parent users is treated the same as an empty one.
        if(refLogUsers != null){
          for (Logical parentUser : refLogUsers)
          {
            // Parents that are not OComponentWithUtilities add nothing to the condition.
            if( parentUser instanceof OComponentWithUtilities )
              users.add((OComponentWithUtilities)parentUser);
          }
        }
        
        StringBuffer si = new StringBuffer();
        // Example: users with Duc variables d1 and d2 give "(d1 | d2)", with the separator placed
        // only between names. With no users the condition is "false", so Dr is always 0.0.
        if(!users.isEmpty()){
          si.append("(");
          Iterator<OComponentWithUtilities> itUsers = users.iterator();
          OComponentWithUtilities bloc;
          while(itUsers.hasNext()){
            bloc = itUsers.next();
            si.append(bloc.getVarNameDuc());
            if(itUsers.hasNext()) 
              si.append(" | ");
          }
          si.append(")");
        }else{
          si.append("false");
        }
        
        String value = "1.0E9";
        // When WithProfiles is true, the block must have a Profiles property, because its
        // formatted text replaces the 1.0E9 constant.
        if(compSrc.getBoolProperty("WithProfiles")){
          value = compSrc.getFLProperty("Profiles").getFormatedText();
        }
        // Example: with "(d1)" and no profiles the expression is ite("(d1)", "1.0E9", "0.0"), so
        // full demand is emitted only while d1 holds.
        createTabFlow(dstMng,src.getVarNameDr(amont),ite(si.toString(), value, "0.0"));
        
      }

      /** 
       * DPk = 1.0E9
       * SI WithProfiles ==> DPk = Profile*/
      @Override
      public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
      {
    	  OLogBlocUtilityOutput compSrc = (OLogBlocUtilityOutput)src;
        String value = "1.0E9";
        if(compSrc.getBoolProperty("WithProfiles")){
          value = compSrc.getFLProperty("Profiles").getFormatedText();
        }
        // Dp has no Duc test: the constant or the profile is emitted as a plain FLOAT logical and
        // registered explicitly.
        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, value);
        addToManager(dstMng,log);
      }
}

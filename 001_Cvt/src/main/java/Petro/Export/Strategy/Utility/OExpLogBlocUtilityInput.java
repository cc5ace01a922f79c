package Petro.Export.Strategy.Utility;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

/**
 * Input utility acting as a source. It offers 1.0E9 as an unbounded supply and takes no demands
 * from upstream.
 */
public class OExpLogBlocUtilityInput  extends OExpLogBlocUtility {

  public static final String INFINI_VARNAME = "_infinity_tab";
  
  @Override
  public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent src, Page pageSupervisor) throws GrifException    {
    createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.values());    
    // 105 : type des variables tabulées
    Logical log = dstMng.findByName(DataTypes.TABS, INFINI_VARNAME);
    // The shared infinity variable is created only when no earlier bloc has created it. There is
    // one per manager, however many input blocs exist.
    if(log == null)
      createTabFlow(dstMng, INFINI_VARNAME, "1.0E9");
  }

  /** Sortie produit input utility */
  @Override
  public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
  {
    OLogBlocUtilityInput compSrc = (OLogBlocUtilityInput)src;
    FormatLogicals fl = compSrc.getFLProperty("Psp");
    if(fl != null){
      // The first logical of the Psp property must be an OLogBlocProcessSource, otherwise the cast
      // fails.
      OLogBlocProcessSource procSrc = (OLogBlocProcessSource)fl.getFirstLogical();
      if(procSrc != null){
        // K switches between 1.0E9 and 0.0 following the linked source's Psp variable.
        createTabFlow(dstMng, src.getVarNameK(aval), ite(procSrc.getVarNamePsp(), "1.0E9", "0.0"));
        return;
      }
    }
    // With no Psp property, or no logical in it, the supply is always 1.0E9.
    createTabFlow(dstMng, src.getVarNameK(aval), "1.0E9");
  }  
    
  /** Sortie produit input utility */
  @Override
  public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
  {
    createTabFlow(dstMng, src.getVarNameP(aval), "1.0E9");
  } 

  /** Bloc Utilisateur n'a pas de sortie non satisfaite*/
  @Override
  public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
  {
    
  }
  
  /** Bloc Input ne se transmet pas les besoins en production ou en debit eau
   * en amont*/
  @Override
  public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
  {
  }
   
  
 
  /** Bloc Input ne se transmet pas les besoins en production ou en debit eau
   * en amont*/
  @Override
  public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval)
  {
  }
  
}

/*
 * Lists the logic-solver kinds, each holding only a resource key that getDesc resolves through
 * ResCvt. It fulfils SComponentType like SensorsType but has no category.
 */
package SIL;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Enumération de la catégorie des solvers
 */
public enum SolverType implements SComponentType
{
   S_PLC              ("DLG_SIFCOMP_SOLVER_TYPE_TYPE1")
   , CERTIFIED_SAFETY_RELAY ("DLG_SIFCOMP_SOLVER_TYPE_TYPE2")
   , SOLID_STATE     ("DLG_SIFCOMP_SOLVER_TYPE_SOLID_STATE")
   , DCS          ("DLG_SIFCOMP_SOLVER_TYPE_DCS")
   , PLC          ("DLG_SIFCOMP_SOLVER_TYPE_PLC")
   , OTHER          ("DLG_SIFCOMP_SOLVER_TYPE_TYPE3")
   ;
   
   private String _desc;

   /**************************************************/
   SolverType(String desc)
   {
      _desc = desc;
   }
      
   /**************************************************/
   public String getDesc() 
   { 
   	return ResCvt.getString(_desc);
   } 
   
   /**************************************************/
   public EnumWithDesc []getValues() 
   { 
   	return values();
   } 
   
   /**************************************************/
   public InstrumentCat getCategory() 
   { 
   	// Returns null for every solver type, so code reading categories through SComponentType gets
   	// null whenever the component is a solver.
   	return null;
   } 
}

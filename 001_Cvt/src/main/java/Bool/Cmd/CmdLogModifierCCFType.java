package Bool.Cmd;

import Bool.Doc.CCFType;
import Bool.Doc.Factor;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierLogSet;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

 /**
  * Command that switches a logical's CCF type and queues the sub-commands keeping its "Factors",
  * "Law" and "Law2" properties consistent with that type.
  */
 public class CmdLogModifierCCFType extends AbstractCmdListLogModifier
 {
  
   /**
    *  Creates an empty command. Useful for deserialization
    *  @param doc non null Document widhch owns this command
    */
   public CmdLogModifierCCFType(Document doc){ super(doc); }
  
   /**
    *  Cretaes a new CmdLogModifierCCFType command.
    *  @param doc non null Document widhch owns this command
    *  @param log the logical to whom this command will apply
    *  @param nVal the new CCF type
    */
   public CmdLogModifierCCFType(Document doc, Logical log, CCFType nVal)
    { super(doc, log, "Type", nVal); }

   // Implementation of abstract methods -------------------------------------

   /**
    *  @inheritDoc
    */
   public String getXMLID(){ return "Bool.Cmd.CmdLogModifierCCFType"; }
 
   /**
    *  @inheritDoc
    */
   public void firstdo()
    {
      // Queues the type change first, so the sub-commands run in order: type, then factors, then
      // laws.
      CCFType           type = (CCFType)_nVal;
      CmdLogChgDataProperty cmd = new CmdLogModifierLogSet(_doc, _log, "Type", type);
      _cmds.add(cmd);
      switch( type )
       {
         case BETA_TOTAL:
         case BETA_FACTOR:
         case BFR:
           // Beta-type models keep only the first existing factor; the rest of the list is
           // dropped.
           List<Factor> factors = (List<Factor>)_log.getProperty("Factors");
           assert factors.size() >= 1; // There must already be at least one factor
           List<Factor> newFactors = new ArrayList<Factor>();
           // Falls back to a single default factor when the list is empty, because the assert is
           // skipped when assertions are disabled.
           if ( factors.size() >= 1 ) newFactors.add(factors.get(0));
           else newFactors.add(new Factor(1, new FormatLogicals("0.05")));
           CmdLogModifierFactors cmdFactor = new CmdLogModifierFactors(_doc, _log, "Factors", newFactors);
           _cmds.add(cmdFactor);
           break;
       }
       // On fait les lois qu'il faut
      if ( type.hasLethalLaw() ) ensureLaw("Law");
      else removeLaw("Law");
      // "Law" follows hasLethalLaw and "Law2" follows hasNonLethalLaw; each is created or removed
      // on its own.
      if ( type.hasNonLethalLaw() ) ensureLaw("Law2");
      else removeLaw("Law2");
   
      // Runs only after every sub-command has been added to _cmds, so the parent executes the full
      // list.
      super.firstdo();
    }
 
   /**
    *  Assure que la loi spécifiée disparait.
    *  @param prop nom de la propriété de la loi
    */
   private void removeLaw(String prop)
    {
      // A command is queued only when a law exists, so removing an absent law adds nothing.
      Law nonLethal = _log.getLawProperty(prop);
      if ( nonLethal != null )
       {
         CmdLogModifierLawBoolParamCompiler cmdLaw;
         // canBeNull is true so the null law passes checkLaw instead of raising a value error.
         cmdLaw = new CmdLogModifierLawBoolParamCompiler(_doc, _log, prop, (Law)null, true);
         _cmds.add(cmdLaw);
       }
    }
 
   /**
    *  Assure que la loi spécifiée existe. Si nécessaire, la loi est créée
    *  et ajoutée au log.
    *  @param prop nom de la propriété de la loi voulue
    */
   private void ensureLaw(String prop)
    {
      // An existing law is kept unchanged; a new one is created only when the property is null.
      Law law = _log.getLawProperty(prop);
      if ( law == null )
       {
         // createLaw(-1) is used as shown; the new law is verified by the queued command.
         law = LawManager.getManager("Aralia").createLaw(-1);
         CmdLogModifierLawBoolParamCompiler cmdLaw;
         cmdLaw = new CmdLogModifierLawBoolParamCompiler(_doc, _log, prop, law);
         _cmds.add(cmdLaw);
       }
    }
  
   /**
    *  @inheritDoc
    */
   public CmdLogModifierCCFType clone()
    { return new CmdLogModifierCCFType(_doc, _log, (CCFType)_nVal); }
 }

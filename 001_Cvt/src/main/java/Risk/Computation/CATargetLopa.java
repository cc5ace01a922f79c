package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Risk.Doc.ILopa;

/**
 * Target on one of the variables of a LOPA (its scenario, its barriers...). A LOPA has several
 * variables, named prefix + export + suffix, so the targets of one LOPA differ by their engine ID.
 */
public class CATargetLopa extends CATargetLogical
{
   private final String _prefix;
   private final String _suffix;

   public CATargetLopa(Logical log, String engineID)
   {
      super(log, engineID);
      // The variable name is prefix + export + suffix, possibly followed by " (By ...)" for old
      // documents.
      String varName = AlbiziaEngineManager.unQuote(engineID);
      String export = ((ILopa) log).getExport();
      // Example: export "L1" and unquoted ID "PFD_L1_scen (By x)" give prefix "PFD_" and suffix
      // "_scen".
      int idx = varName.indexOf(export);
      if (idx < 0)
      {
         // When the export is not found in the ID, both parts stay empty.
         _prefix = "";
         _suffix = "";
      }
      else
      {
         _prefix = varName.substring(0, idx);
         String rest = varName.substring(idx + export.length());
         int info = rest.indexOf(" (By ");
         _suffix = info < 0 ? rest : rest.substring(0, info);
      }
   }

   @Override
   public String getTargetName()
   {
      return super.getTargetName() + _suffix;
   }

   @Override
   public void updateEngineID()
   {
      // Rebuilt from the kept prefix and suffix, so a renamed LOPA keeps its target on the same
      // variable.
      _engineID = DComputeHelper.getVariableName(_prefix, (ILopa) _logical, _suffix);
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;
      if (obj == this)
         return true;
      // Same class: compared by logical identity and name parts, not by engine ID. Any other
      // object is cast to CATarget and compared by engine ID.
      if (getClass().equals(obj.getClass()))
      {
         CATargetLopa tgt = (CATargetLopa) obj;
         return tgt._logical == _logical && tgt._prefix.equals(_prefix) && tgt._suffix.equals(_suffix);
      }
      return ((CATarget) obj).getEngineID().equals(getEngineID());
   }

   @Override
   public CATarget clone()
   {
      // The clone re-parses the current engine ID into prefix and suffix.
      return new CATargetLopa(_logical, _engineID);
   }
}

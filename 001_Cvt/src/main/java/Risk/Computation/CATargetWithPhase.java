/*
 * Computation target for a consequence that also carries a SIL phase, either assignment (1) or
 * achievement (2). The phase is fixed at construction from the engine id: an id ending in "_P1"
 * after unquoting means assignment, and any other id means achievement. updateEngineID rebuilds
 * the id from the export name, adding "_P1" only for assignment. The multi-phase flag affects only
 * display names, which the static getPhaseDisplayName turns into a short suffix or a bracketed
 * label.
 */
package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import java.util.Collection;

public class CATargetWithPhase extends BDDNodeWithDescTarget
{

   /**
    * Set once in the constructor; a later updateEngineID does not change it.
    */
   private final int _phase;
   /**
    * When false, display names get no phase suffix, and the full label is the generic risk text.
    */
   private final boolean _computeMultiPhase;

   public static final int PHASE_SIL_ASSIGNEMENT = 1;
   public static final int PHASE_SIL_ACHIEVEMENT = 2;

   public CATargetWithPhase(Logical log, String engineID, boolean computeMultiPhase)
   {
      super(log, engineID);
      _computeMultiPhase = computeMultiPhase;
      // The id is unquoted first, so a quoted id whose inner text ends in "_P1" is still read as
      // phase 1.
      if (AlbiziaEngineManager.unQuote(engineID).endsWith("_P1"))
         _phase = PHASE_SIL_ASSIGNEMENT;
      else
         _phase = PHASE_SIL_ACHIEVEMENT;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;

      if (obj == this)
         return true;

      // Two targets of exactly this class are equal when they share the same logical object by
      // identity, the same no-CCF flag and the same phase; their engine ids are not compared.
      if (getClass().equals(obj.getClass()))
      {
         CATargetWithPhase tgt = (CATargetWithPhase) obj;
         return tgt._logical == this._logical && tgt._noCCFPart == this._noCCFPart && tgt._phase == this._phase;
      }
      else
         return ((CATarget) obj).getEngineID().equals(getEngineID());
   }

   @Override
   public CATarget clone()
   {
      // The copy derives its phase again from the current engine id and keeps the multi-phase
      // flag.
      return new CATargetWithPhase(_logical, _engineID, _computeMultiPhase);
   }

   @Override
   public void updateEngineID()
   {
      // Phase 1 targets get "_P1" in the engine id and the others get nothing; the no-CCF suffix
      // is then applied on top of that id.
      if (_phase == PHASE_SIL_ASSIGNEMENT)
         _engineID = DComputeHelper.getVariableName("_P1", _logical.getExport());
      else
         _engineID = DComputeHelper.getVariableName("", _logical.getExport());
      _engineID = updateEngineIDNoCFFSuffix(_engineID);

   }

   @Override
   protected String getUserName(String prefix)
   {
      // For a connected consequence whose only parent user through "Consequence" is a state, the
      // state's name replaces the given prefix.
      if (isConnected() && _logical.getDataType() == DataTypes.CONSEQUENCES)
      {
         final Collection<Logical> parents = _logical.getParentUsers("Consequence");
         if (parents != null && parents.size() == 1)
         {
            Logical parent = parents.iterator().next();
            if (parent instanceof DLogState)
               prefix = parent.getProperty("Name").toString();
         }
      }
      // Appends the short phase suffix: "_rev" for achievement in multi-phase mode, and nothing in
      // every other case.
      return super.getUserName(prefix) + getPhaseDisplayName(false);
   }

   public int getPhase()
   {
      return _phase;
   }

   public String getPhaseDisplayName(boolean fullText)
   {
      return getPhaseDisplayName(_computeMultiPhase, _phase, fullText);
   }

   public static final String getPhaseDisplayName(boolean multiPhase, int phase, boolean fulltext)
   {
      // Single-phase: the full text is the generic risk label in brackets, and the short form is
      // empty.
      if (!multiPhase)
         return fulltext ? "[" + ResRisk.getString("DLG_RESULT_RISK") + "]" : "";
      switch (phase)
      {
         case PHASE_SIL_ASSIGNEMENT:
            // In multi-phase mode, assignment has an empty short suffix, so only revised names are
            // marked.
            return fulltext ? "[" + ResRisk.getString("DLG_RESULT_CURRENT_RISK") + "]" : "";
         case PHASE_SIL_ACHIEVEMENT:
            return fulltext ? "[" + ResRisk.getString("DLG_RESULT_REVISED_RISK") + "]" : "_rev";
      }
      // Any phase other than 1 or 2 falls through to a plain label, e.g. phase 3 gives "Phase 3"
      // in both forms.
      return "Phase " + phase;
   }

   public static final int getPhase(String phase)
   {
      // Same suffix rule as the constructor, but without unquoting.
      if (phase.endsWith("_P1"))
         return PHASE_SIL_ASSIGNEMENT;
      else
         return PHASE_SIL_ACHIEVEMENT;
   }

}

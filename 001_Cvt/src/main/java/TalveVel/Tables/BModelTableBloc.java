/*
 * Table model for the block list in a Boolean document. It takes the failure-mode columns from its
 * parent and adds a negation flag, a compute-behaviour choice and an observed-cuts flag. It also
 * replaces the parent's basic column group with one that shows only the page.
 */
package TalveVel.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

/**
 * Modèle des blocs dans le cas Boolean
 */
public class BModelTableBloc extends ModelTableForFailureMode {
  /**
   * Construit un nouveau modèle de table avec les colonnes par défaut.
   *
   * @param appl   Application
   */
  public BModelTableBloc(Appl appl) {
    // Passes 20 to the parent, where the connectors model passes 21.
    super(appl, 20);
  }

  //***************************************************************************
  // Table Control Management
  //***************************************************************************

  @Override
  protected void addDelegates() {
    // The parent's columns are registered first, so the columns below come after them.
    super.addDelegates();
    addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_NEGATE", "Neg").setBatchable(true));
    // Enum column over every ComputeBehavior value, labelled by the DLG_BEHAVIOR key. It is
    // batchable like the Neg column.
    ModelTableLogPropEnum behavior = new ModelTableLogPropEnum<ComputeBehavior>(this, 
            "DLG_BEHAVIOR",
            "Behavior",
            ComputeBehavior.class);
    behavior.setDefault(false);
    behavior.setBatchable(true);
    addDelegate(behavior);
  }
  
  @Override
  protected ModelTableLogDelegate createModelTableLogBasic() {
    // The basic log columns are limited to the page column.
    return new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.PAGE_ONLY);
  }
  
  @Override
  protected void addObservableDelegates() {
    // Keeps the parent's observable columns and adds an ObservedCuts flag after them, off by
    // default.
    super.addObservableDelegates();
    addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EDIT_OBSERVED_CUTS_COLUMN_TITLE", "ObservedCuts").setDefault(false).setBatchable(true));
  }
}

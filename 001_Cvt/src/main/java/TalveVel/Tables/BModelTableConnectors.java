/*
 * Table model for connectors. It lists each connector's id, name, auto-name, gate type, k-out-of-n
 * value, observed flag and script result. Edits to the k value go through a check before any
 * change command is built.
 */
package TalveVel.Tables;

import TalveVel.Cmd.CmdLogModifierConnectorKoon;

import Bool.Tables.Delegates.ModelTableScriptDelegate;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Tree.Tables.ModelTableKoonDelegate;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/**
 * Modèle de la table des connecteurs.
 * <P>
 * Ajoute les contrôles dans la vue de l'application de type
 * TalveVel
 */
public class BModelTableConnectors extends ModelTableLogWithDelegates
        implements ModelTableWithScriptItemResultProvider {
  /**
   * Construit un nouveau modèle de table avec les colonnes par défaut.
   *
   * @param appl   Application
   */
  public BModelTableConnectors(Appl appl) {
    // Passes 21 to the parent, where the block model passes 20.
    super(appl, 21);
  }

  //***************************************************************************
  // Table Control Management
  //***************************************************************************

  @Override
  protected void addDelegates() {
    // No super.addDelegates call is made, so the columns are exactly those added here, in this
    // order.
    addDelegate(new ModelTableLogPropID(this));
    addDelegate(new ModelTableLogPropName(this));
    addDelegate(new ModelTableLogPropAutoName(this));

    // Ajout de la colonne Type
    addDelegate(new ModelTableConnectorTypeDelegate(this));

    // Anonymous k-out-of-n column. The entered value is converted with CvtLong and must be at
    // least 1. For example, 0 or -3 raises a GrifException with VERIFY_GLOBAL_VALUE_ERROR, while 2
    // produces a CmdLogModifierConnectorKoon for the row.
    addDelegate(new ModelTableKoonDelegate(this) {
      @Override
      public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        CvtLong k = new CvtLong(item);
        if (k.Int() <= 0) {
          throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
        // The row's logical is cast to LogConnect, so this column only works on connector rows.
        return new CmdLogModifierConnectorKoon(getDoc(), (LogConnect) log, item);
      }
    });

    addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed").setDefault(false).setBatchable(true));
    // Only this delegate is registered under a name, "ScriptTableModel".
    addDelegate("ScriptTableModel", new ModelTableScriptDelegate(this));
  }
}

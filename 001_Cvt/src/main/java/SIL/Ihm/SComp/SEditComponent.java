package SIL.Ihm.SComp;

import SIL.Ihm.UI.WithUpdateLog;

/**
 * Base abstraite des composantes d'édition, mises à jour via WithUpdateLog.
 */
public abstract class SEditComponent implements WithUpdateLog {

}

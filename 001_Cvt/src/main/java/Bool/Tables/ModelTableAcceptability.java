/*
 * Table model for acceptability items, made of basic columns without a page column, a colour
 * column bound to "Color" and a boolean column bound to "Objectif".
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtColor;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Modèle de table contenant les acceptabilités
 */
public class ModelTableAcceptability extends ModelTableLogWithDelegates
{
    /**
     * Constructeur
     * 
     * @param appl
     *          l'application
     */
    public ModelTableAcceptability(Appl appl)
    {
        super(appl, 58);
    }

    @Override
    protected void addDelegates()
    {
        // Unlike BoolModelTableCst, this method does not call super.addDelegates, so only the
        // three delegates registered here define the columns.
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
        // Ajout colonne Color
        addDelegate(new ModelTableLogPropCvtColor(this, "GLOBAL_COLOR",
                "Color"));
        // colonne d'objectif
        addDelegate(new ModelTableLogPropCvtBool(this, 
                "DLG_ACCEPTABILITY_OBJECTIF", 
                "Objectif"));
    }
}

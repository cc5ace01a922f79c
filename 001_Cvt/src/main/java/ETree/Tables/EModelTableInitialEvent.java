package ETree.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.ModelTableForFailureMode;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

import ETree.Tables.Delegates.EModelTableLogWithDelegates;

/**
 * Modèle de table d'un évènement initiateur
 */
public class EModelTableInitialEvent extends ModelTableForFailureMode implements EModelTableLogWithDelegates {
    /**
     * Constructeur
     * @param appl l'application en cours
     */
    public EModelTableInitialEvent(Appl appl) { super(appl,40); }

    /**
     * Ajout des différents délégués
     */
    @Override
    protected void addDelegates() {
        // The parent columns come first, and the behavior column is appended after them.
        super.addDelegates();
        // The behavior column is not a default column and is marked batchable.
        ModelTableLogPropEnum behaviourCol = new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class);
        behaviourCol.setDefault(false);
        behaviourCol.setBatchable(true);
        addDelegate(behaviourCol);
    }

    /**
     * Génération du délégué de base
     * @return delegate
     */
    @Override
    protected ModelTableLogDelegate createModelTableLogBasic(){

        // The basic delegate here omits the page column.
        return new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE);
    }

    /**
     * Modification de la valeur d'une cellule
     * @param rowIndex indice de la ligne
     * @param columnIndex indice de la colonne
     * @param aValue valeur à ajouter à la cellule
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        super.setValueAt(aValue, rowIndex, columnIndex);
        // The event-tree view is refreshed for the edited row and property after the parent has
        // stored the value.
        updateETreeView(getDoc(), getLogical(rowIndex), getProperty(columnIndex));
    }
}

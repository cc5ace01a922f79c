package ETree.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Law.ParameterMathTypeArl;
import Bool.Tables.Delegates.ModelTableBoolLawParamDelegate;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Graphic.Page;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrier;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.EToolBarrier;
import ETree.Tables.Delegates.EModelTableLogWithDelegates;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Modèle de la table des lois de barrière.
 */
public class EModelTableBarrierLaw extends ModelTableLogWithDelegates implements EModelTableLogWithDelegates {
    public EModelTableBarrierLaw(Appl appl) {
        super(appl,48);
    }

    @Override
    protected void addDelegates() {
        // colonne avec les informations de base
        addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));

        // colonne loi
        addDelegate(new ModelTableLogLawDelegate(this,true));

        // colonne paramètres
        addDelegate(new ModelTableBoolLawParamDelegate(this,"Law",ParameterMathTypeArl.LAMBDA,ParameterMathTypeArl.PERIOD));

        // colonne attributs personalisés
        addDelegate(new ModelTableAttValuesDelegate(this));

        // colonne de behavior
        ModelTableLogPropEnum behaviourCol = new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class);
        // The behavior, observed and time-spent columns are not default columns and are marked
        // batchable.
        behaviourCol.setDefault(false);
        behaviourCol.setBatchable(true);
        addDelegate(behaviourCol);

        ModelTableLogPropCvtBool observedColumn = new ModelTableLogPropCvtBool(this, "GLOBAL_OBSERVED", "Observed");
        observedColumn.setDefault(false);
        observedColumn.setBatchable(true);
        addDelegate(observedColumn);

        // colonne d'observation du temps passé
        ModelTableLogPropCvtBool validatedColumn = new ModelTableLogPropCvtBool(this, "DLG_EDIT_TIME_SPENT_COLUMN_TITLE", "ObservedTimeSpent");
        validatedColumn.setDefault(false);
        validatedColumn.setBatchable(true);
        addDelegate(validatedColumn);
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
        // appliquer sur la vue les modifications apportées dans la table
        if(getDoc()==null)
            return;

        // Rows that are not a barrier law change nothing in the view.
        Logical log = getLogical(rowIndex);
        if(log instanceof ELogBarrierLaw) {
            ELogBarrierLaw law = (ELogBarrierLaw) log;

            // Only barriers whose delegate is this exact law are refreshed.
            Collection<ELogBarrier> barriers = law.getUsers(ELogBarrier.class, logNode -> logNode.getLogDelegate() == law);
            Set<Page> organizedPage = new HashSet<>();
            for (ELogBarrier barrier : barriers) {
                // Barriers without an EToolBarrier graphic in the mediator are skipped.
                EToolBarrier toolBar = (EToolBarrier) getDoc().getMediator().getGraph(barrier);
                if (toolBar == null)
                    continue;
                // One refresh per page is enough. Later barriers on a page that was already
                // refreshed are skipped.
                if (organizedPage.add(toolBar.getParentPage())) {
                    updateETreeView(getDoc(),barrier, getProperty(columnIndex));
                }
            }
        }
    }
}

package ETree.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Tables.Delegates.EModelTableLogWithDelegates;

/**
 * Modèle de table d'une barrière
 */
public class EModelTableBarrier extends ModelTableLogWithDelegates implements EModelTableLogWithDelegates {
    /**
     * Constructeur 
     * @param appl l'application en cours
     */
    public EModelTableBarrier(Appl appl) { super(appl, 45); }
    
    /**
     * Ajout des différents délégués 
     */
    @Override
	protected void addDelegates() { 
   		// Only the basic columns are added, without the page column.
   		addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE)); 
	}
    
    /**
     * Modification de la valeur d'une cellule
     * @param rowIndex indice de la ligne
     * @param columnIndex indice de la colonne
     * @param aValue valeur à ajouter à la cellule
     */
    @Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	// The view is refreshed after the parent has stored the value, so it shows the new value.
    	super.setValueAt(aValue, rowIndex, columnIndex);
    	updateETreeView(getDoc(), getLogical(rowIndex), getProperty(columnIndex));
    }
}

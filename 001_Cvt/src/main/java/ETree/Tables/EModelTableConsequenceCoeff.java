package ETree.Tables;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Tables.Delegates.EModelTableConsequenceMatCoeff;

import Risk.Doc.DLogState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Modèle de table des coefficients de conséquence.
  * <br>
  * <b>Exemple:</b>
  * Le code suivant crée une table affichant les coefficients de la matrice du modèle de matrice d'index 0 :
  * <pre>
  * EModelTableConsequenceCoeff model=new EModelTableConsequenceCoeff(appl,0);
  * </pre>
*/
public class EModelTableConsequenceCoeff extends ModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol {
    /**
     * Index of the matrix model to show. A negative value shows every loaded matrix model.
     */
    private int _idxMatrixModel;

    public EModelTableConsequenceCoeff(Appl appl,int idxMatrixModel) {
    	this(appl,DataTypes.CONSEQUENCES,idxMatrixModel);
    }
    
    protected EModelTableConsequenceCoeff(Appl appl,int dataType,int idxMatrixModel) {
        super(appl,dataType);
        _idxMatrixModel=idxMatrixModel;
    }
    
    @Override
    protected void addDelegates() {
    	// Built from the current data manager. changeDoc rebuilds it for a new document.
    	buildModel(_dataManager,_idxMatrixModel);
	}
    
    private void buildModel(DataManager mng,int idxMatrixModel) {
        // ajouter la colonne d'export des logiques (nom,id,...)
        addDelegate(new ModelTableLogBasic(this,ModelTableLogBasic.PageColCfg.NO_PAGE){
        	@Override
			public int[] getDefaultCols() {
				// Only the first two basic columns are shown by default.
				return new int[] { 0, 1 };
			}
			
			@Override
			public Logical getLogical(int row) {
				// A row shows the parent DLogState when the consequence has exactly one
				// "Consequence" parent user and that user is a DLogState. Otherwise it shows the
				// consequence itself.
				LogConsequence log=(LogConsequence)super.getLogical(row);
				Collection<Logical> logs=log.getParentUsers("Consequence");
				if (logs!=null && logs.size()==1) {
					Logical logParent=logs.iterator().next();
					if (logParent instanceof DLogState) 
						return logParent;
				}
				return log;
			}
        });
        
        // With no document, only the basic column is kept.
        if (mng==null) {
        	reconstructDeleguateTable();
            return;
        }

        // ajouter les colonnes des modèles de matrice
        if (idxMatrixModel>=0) {
	        // ajouter une colonne du modèle de matrice d'index donné
	        if (mng.size(DataTypes.MATRIX_MODELS)>idxMatrixModel) {
	        	// An index beyond the number of loaded models adds no coefficient column.
	        	LogMatrixModel model=(LogMatrixModel)mng.get(DataTypes.MATRIX_MODELS,idxMatrixModel);
	        	addDelegate(createDelegate(model));
	        }
        }
        else {
	        // ajouter une ou plusieurs colonne de modèle de matrice selon le nombre de modèles de matrice chargés
	       	Iterator<? extends Logical> it=mng.iterator(DataTypes.MATRIX_MODELS);
	       	while (it.hasNext()) {
	       		LogMatrixModel model=(LogMatrixModel)it.next();
	       		// Each model's column is keyed by its export name.
	       		addDelegate(model.getExport(),createDelegate(model));
	       	}
        }
        
        // Runs after every set of additions so the column table reflects the delegates.
        reconstructDeleguateTable();
    }
    
    /** Création du délégué permettant d'afficher les coefficients d'un modèle de matrice.
      * <br>Ce délégué peut être redéfini pour créer des délégués personnalisés.
      * @param eLogMatrix modèle de matrice
      * @return le délégué créé
      */
    protected EModelTableConsequenceMatCoeff createDelegate(LogMatrixModel eLogMatrix) {
   		return new EModelTableConsequenceMatCoeff(this,eLogMatrix);
    }


    @Override
	public void changeDoc(Document doc) {
    	// Delegates are cleared before rebuilding, so columns from the previous document do not
    	// remain. The parent is told about the document last.
    	clearDelegates();
    	buildModel((doc==null) ? null : doc.getLogicalManager(),_idxMatrixModel);
    	super.changeDoc(doc);
    }


	@Override
	public Map<String, List<String>> getGroups() {
	    // Each coefficient column forms its own group, keyed by its delegate key. With a single
	    // model index, no groups exist.
	    Map<String, List<String>> groups = new HashMap<>();
        // grouper quand tous les modèles de matrice sont affichés
	    if(_idxMatrixModel < 0){
	        List<ModelTableLogDelegateInterface> delegates = getDelegates();
	        for (ModelTableLogDelegateInterface del : delegates) {
	           if(del instanceof EModelTableConsequenceMatCoeff){
                   String grpKey = getDelegateKey(del);
                   List<String> groupKeys = new ArrayList<>();
                   groupKeys.add(grpKey);
                   groups.put(grpKey, groupKeys);
               }
            }
        }
		return groups;
	}

	@Override
	public boolean isGrouped(int col) {
        ModelTableLogDelegateInterface deleg = getDelegate(col);
		// Must agree with getGroups: grouping applies only when all models are shown.
		return _idxMatrixModel < 0 && (deleg instanceof EModelTableConsequenceMatCoeff);
	}

	@Override
	public String getGroupKey(int col) {
        ModelTableLogDelegateInterface deleg = getDelegate(col);
        return getDelegateKey(deleg);

	}

	@Override
	public String getGroupName(String groupKey) {
		return groupKey;
	}

}

package Cvt.TableLog.Multi;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;

import java.util.ArrayList;

/**
 * Table model showing a single logical, built over the shared log model that also backs the other
 * multi-logical tables.
 */
public class ModelTableOneLog extends CvtJXTableModelMulti {
	
	protected Logical _logical = null;
	
	/**
	 * Constructeur initialisant le model
	 * @param model le modèle de base des logs créé par ailleurs
	 */
	public ModelTableOneLog(ModelTableLogDocListener model) {
		super(model);
	}
	
	public void setLogical(Logical log) {
		_logical = log;
		// The reference row is the logical's position in the base model; it becomes the only
		// selected row, so edits here apply to this logical alone.
		_modelRowReference = ((ModelTableLogDocListener)_model).indexOf(_logical);
		_selectedRowModelIdx = new ArrayList<Integer>();
		_selectedRowModelIdx.add(_modelRowReference);
		// init() must run after the reference row and the selection are set, since it computes the
		// first-layer fields from them.
		init(); // Calcule les champs de la couche 1.
		this.fireTableDataChanged(); //Le modèle de la Jtable a changé donc force la table à redessiner tout.
	}
	
	public Logical getLogical() {
		return _logical;
	}
	
	public void refreshDoc(Document document) {
		((ModelTableLogDocListener)_model).refreshDoc(document);
	}

	
	/**
	 * Un logical est une cellule editable si par rapport au modele de base du JTable ainsi que chacun des autres modele la cellule est editable
	 * Cela permet d'avoir un comportement coherent entre la modificatio de la cellule de ce tableau et la meme cellule d'un autre tableaux des multi logical
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The first column holds labels and is never editable.
		if(columnIndex == 0 ){//premiere Colonne
			return false;
		}else{//autres colonnes
			//TODO optimisation a voir pour la version par defaut
			for(Integer selectedRowIdx : _selectedRowModelIdx) {
				// The base model is indexed by logical row, then by this table's row, so each
				// selected logical must allow the edit; an empty selection makes every other
				// column editable.
				if(!_model.isCellEditable(selectedRowIdx, rowIndex)) {
					return false;
				}
			}
			return true;
		}
	}
	
	

}

package Tree.Tables;

import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Modèle de table des noeuds de l'arbre. 
 * Génère les colones, et les données pour les noeuds de type basique d'un arbre (Arbre, Architecture, ..).
 * 
 * Spécialisations possibles :
 *  <ul>
 *      <li> Noeud de l'arbre</li>
 *      <li> Etc.</li>
 *  </ul>
 * @see ModelTableLogAbstract
 * @see ModelTableLogBasic
 * @see LogNode
 */
public class TModelTableBasic extends ModelTableLogBasic {

	/**
	 * @param baseTableModel Le delegate race ou le model table des root logical.
	 */
	public TModelTableBasic(ModelTableLogAbstract baseTableModel) {
		// PageColCfg.PAGE_ONLY is passed to the basic logical model; indices 0 to 4 come from the
		// parent.
		super(baseTableModel, PageColCfg.PAGE_ONLY);
	}
	
	  /** Index de la colonne pour la tableTree des shortcuts. */
        private static final int IDX_SHORTCUTS = 5;
        
        @Override
        public int getColumnCount() {
                return 6;
        }

        @Override
        public int[] getDefaultCols() {
                // Column 2 is left out of the default view; the shortcut column 5 is shown.
                return new int[]{0, 1, 3, 4, 5};
        }
        @Override
        public String getColumnName(int column) {
                switch (column) {
                        case IDX_SHORTCUTS:
                                return ResCvt.getString("GLOBAL_NODE_SHORCUTS");
                        default:
                                return super.getColumnName(column);
                }
        }

        @Override
        public Class getColumnClass(int column) {
                switch (column) { 
                        case IDX_SHORTCUTS:
                                return String.class;
                        default:
                                return super.getColumnClass(column);
                }
        }
    	@Override
    	public int getColPreferedSize(int column) {
    		switch (column) {
    			case IDX_SHORTCUTS:
    				return 70;
    			default:
    				return super.getColPreferedSize(column);
    		}
    	}

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
                Logical log = getLogical(rowIndex);

                switch (columnIndex) {
                        case IDX_SHORTCUTS:
                                // Assumes the graphic of every logical is a ToolNode; the cell
                                // shows its observers as text.
                                return ((ToolNode) _dataManager.getMediator().getGraph(log)).getObserversString();
                        default:
                                return super.getValueAt(rowIndex, columnIndex);
                }
        }

        @Override
        public boolean isCellEditable(int r, int c) {
                // Only column 4 is read-only; every other column, including shortcuts, reports as
                // editable.
                return (c != 4);
        }
}

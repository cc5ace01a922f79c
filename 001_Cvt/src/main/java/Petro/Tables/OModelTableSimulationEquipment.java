/*
 * Table model that shows equipment during a simulation. Its columns are identifier, name and
 * description, all read-only, followed by status, capacity and usage-condition fields taken from
 * the simulation. Rows are logicals of the model's own type plus every bloc type the PetroManager
 * reports. The whole table is refreshed whenever the simulation of the application behind the
 * current data manager signals a change. setDataManager moves that listener from the old
 * simulation to the new one, so the subscription follows the current data manager.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Petri.ApplSimul;

import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.PetroManager;
import Petro.Tables.Delegates.OModelTableDelegateLogFieldSimu;
import Petro.Util.OSimulField;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

/**
 * Modèle des équipements en simulation.
 */
public class OModelTableSimulationEquipment extends ModelTableLogWithDelegates {

    public OModelTableSimulationEquipment(final Appl appl) {
        super(appl, 20);
    }

    /**
     * A single listener instance is kept so the same object can be removed later; any change event
     * refreshes all rows.
     */
    private final ChangeListener listener = e -> fireTableDataChanged();

    @Override
    public void setDataManager(final DataManager mng) {
        // Unregisters from the old manager's simulation before switching. The application behind
        // each data manager is cast to ApplSimul.
        if (_dataManager != null){
            ((ApplSimul)_dataManager.getDoc().getAppl()).getSimul().removeChangeListener(listener);
        }
        super.setDataManager(mng);
        // Registers on the new simulation only after the superclass has stored the manager; a null
        // manager leaves the table unsubscribed.
        if (_dataManager != null){
            ((ApplSimul)_dataManager.getDoc().getAppl()).getSimul().addChangeListener(listener);
        }
    }

    @Override
    protected void addDelegates() {
        // wrappers de specialisation
        addDelegate(new ModelTableLogPropID(this) {
            // The identifier, name and description delegates are made read-only and rendered with
            // black text.
            @Override
            public boolean isCellEditable(final int r, final int c) {
                return false;
            }

            @Override
            public TableCellRenderer getColumnCellRenderer(final int column) {
                return new RendererDisableInBlack(OModelTableSimulationEquipment.this);
            }
        });
        addDelegate(new ModelTableLogPropName(this){
            @Override
            public boolean isCellEditable(final int r, final int c) {
                return false;
            }

            @Override
            public TableCellRenderer getColumnCellRenderer(final int column) {
                return new RendererDisableInBlack(OModelTableSimulationEquipment.this);
            }
        });
        addDelegate(new ModelTableLogPropDesc(this){
            @Override
            public boolean isCellEditable(final int r, final int c) {
                return false;
            }

            @Override
            public TableCellRenderer getColumnCellRenderer(final int column) {
                return new RendererDisableInBlack(OModelTableSimulationEquipment.this);
            }
        });

        // delegués

        // - de status
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.STATE).setToDisplay(true));
        // The capacity fields follow the state field, and each delegate is flagged for display.
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.CURRENT_CAPACITY).setToDisplay(true));
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.POTENTIAL_CAPACITY).setToDisplay(true));
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.NOMINAL_CAPACITY).setToDisplay(true));

        // - de conditions d'utilisation
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.COND_TO_START).setToDisplay(true));
        // The utilities condition applies only to OComponentWithUtilities rows. Any other row
        // shows "-" instead of the simulation field's value.
        addDelegate(new OModelTableDelegateLogFieldSimu(this, OSimulField.SimulField.COND_UTILITIES_K){
            @Override
            public Object getValueAt(final int rowIndex, final int columnIndex) {
                final Logical log = getLogical(rowIndex);
                if (!(log instanceof OComponentWithUtilities)){
                    return "-";
                }
                return super.getValueAt(rowIndex, columnIndex);
            }
        }.setToDisplay(true));
    }


    // retourne la liste des types de logicals gerés par le modele
    private int[] getSpecTypes() {
        // Without a data manager an empty array is returned, so isTypeForMe then matches only the
        // model's own type.
        if (getDataManager() == null) {
            return new int[]{}; // evite test null partout
        }
        return ((PetroManager) getDataManager()).getBlocTypes();
    }

    /**
     * Precise si un type doit etre géré ou non par le modele (type du modele + types spécialisés).
     *
     * @param type type d'objet à gérer (logical)
     * @return true si le type est géré par le modele, false sinon
     */
    @Override
    public boolean isTypeForMe(final int type) {
        // A type is accepted if it equals the model type or matches one of the bloc types, checked
        // one at a time.
        if (type == _type) {
            return true;
        }
        // si le type n'est pas directement dans le modele, regarde les types spécialisés
        for (int specType : getSpecTypes()) {
            if (specType == type) {
                return true;
            }
        }
        return false;
    }
}

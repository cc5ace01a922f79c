/*
 * Panel listing simulated equipment through OModelTableSimulationEquipment. It restricts the rows
 * to components with attributes and turns off the delete action.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLog;

import Petro.Doc.OComponentWithAttributs;

import javax.swing.RowFilter;

/**
 * Panneau d'edition des équipements simulés.
 */
public class OPanelSimulationField extends PanelEditLog {

    public OPanelSimulationField(Appl appl) {
        super(appl, true, true, false);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableSimulationEquipment(m_appl);
    }

    @Override
    protected void createCtrlLog() {
        // The parent builds the controls first, so getTable returns the table the filter is
        // installed on.
        super.createCtrlLog();
        /*
         * On restreint l'affichage aux composants avec attributs
         */
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {
                // Each model row is mapped back to its logical by its identifier; rows whose
                // logical is not an OComponentWithAttributs, null included, are hidden.
                Logical log = entry.getModel().getLogical(entry.getIdentifier());
                return log instanceof OComponentWithAttributs;
            }
        });
    }

    @Override
    protected boolean withDelAction() {
        // Simulated equipment cannot be deleted from this panel.
        return false;
    }
}

/*
 * Lists solver components in a database panel. A table model subclass fixes preferred widths for
 * columns 0, 4 and 6. includeX admits only solvers for which SManager finds no boolean reference.
 * Model columns 7 and 6 are reported as the manufacturer and type columns.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SManager;
import SIL.SComponentType;
import SIL.SolverType;
import SIL.Tables.SModelTableSolverWithDelegate;

/**
 * Panel used to display Solvers
 */
public class SPanelBDDSolver extends SPanelBDD {


    public SPanelBDDSolver(Appl appl, String idMngBDD) {
        super(appl, idMngBDD);
    }


    @Override
    protected void createModelLog() {
        m_modelLog = new SModelTableSolverWithDelegate(m_appl) {
            @Override
            public int getColPreferedSize(int col) {
                // Unlisted columns keep the inherited width: col 0 gets 10, col 5 falls through to
                // super.
                switch (col) {
                    case 0:
                        return 10;
                    case 4:
                        return 500;
                    case 6:
                        return 100;
                }
                return super.getColPreferedSize(col);
            }
        };
    }

    @Override
    protected boolean includeX(SLogComponent log) {
        BooleanReference ref = SManager.getBooleanReferenceIncludeParents(log);
        // A solver with a non-null reference lookup is excluded.
        return ref==null && (log instanceof SLogComponentSolver);
    }

    @Override
    protected int getModelColumnIndexManufacturer() {
        return 7;
    }

    @Override
    protected int getModelColumnIndexType() {
        return 6;
    }

    @Override
    protected Class<? extends SComponentType> getComponentType() {
        return SolverType.class;
    }

}

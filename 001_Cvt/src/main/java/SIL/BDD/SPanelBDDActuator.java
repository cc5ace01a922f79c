/*
 * Lists actuator components in a database panel. A table model subclass fixes preferred widths for
 * three columns. includeX admits primary and secondary actuators for which SManager finds no
 * boolean reference. Model columns 7 and 6 are reported as the manufacturer and type columns.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.ActuatorsType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SManager;
import SIL.SComponentType;
import SIL.Tables.SModelTableActuatorWithDelegate;

/**
 * Panel used to display Actuators
 *
 */
public class SPanelBDDActuator extends SPanelBDD {

    public SPanelBDDActuator(Appl appl, String idMngBDD) {
        super(appl, idMngBDD);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new SModelTableActuatorWithDelegate(m_appl) {
            @Override
            public int getColPreferedSize(int col) {
                // Only columns 0, 4 and 6 get fixed widths: for example, col 4 gets 500, while col
                // 2 falls through to the inherited width.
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
        // Both conditions must hold, so an actuator whose reference lookup is non-null is left
        // out.
        return ref==null && (log instanceof SLogComponentPrimActuator || log instanceof SLogComponentSecActuator);
    }

    @Override
    protected Class<? extends SComponentType> getComponentType() {
        return ActuatorsType.class;
    }

    @Override
    protected int getModelColumnIndexManufacturer() {
        return 7;
    }

    @Override
    protected int getModelColumnIndexType() {
        return 6;
    }

}

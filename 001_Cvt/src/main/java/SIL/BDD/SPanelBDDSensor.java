/*
 * Lists sensor components in a database panel. A table model subclass fixes preferred widths for
 * columns 0, 4 and 6. includeX admits only sensors for which SManager finds no boolean reference.
 * Model columns 7 and 6 are reported as the manufacturer and type columns.
 */
package SIL.BDD;

import Bool.BooleanReference;

import Cvt.Appl;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SManager;
import SIL.SComponentType;
import SIL.SensorsType;
import SIL.Tables.SModelTableSensorWithDelegate;

/**
 * Panel used to display Sensors
 */
public class SPanelBDDSensor extends SPanelBDD {


    public SPanelBDDSensor(Appl appl, String idMngBDD) {
        super(appl, idMngBDD);
    }


    @Override
    protected void createModelLog() {
        m_modelLog = new SModelTableSensorWithDelegate(m_appl) {
            @Override
            public int getColPreferedSize(int col) {
                // Unlisted columns keep the inherited width: col 6 gets 100, col 3 falls through
                // to super.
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
        // A sensor with a non-null reference lookup is excluded.
        return ref==null && (log instanceof SLogComponentSensor);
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
        return SensorsType.class;
    }
}

/*
 * Defines the place-editing panel, which keeps the inherited panel behaviour but uses
 * QModelTablePlace as its table model.
 */
package Petri12.Tables;

import Cvt.Appl;

import Petri.Tables.PPanelEditPlace;

public class QPanelEditPlace extends PPanelEditPlace {
    //----------------------------------------------------------------------
    public QPanelEditPlace(Appl appl) {
        super(appl);
    }
    //--------------------------------------------------------------------------
    @Override
    protected void createModelLog() {
        m_modelLog = new QModelTablePlace(m_appl);
    }


}

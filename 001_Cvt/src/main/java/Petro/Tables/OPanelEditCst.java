/*
 * Temperature and pressure constants editor that reuses QPanelEditCst unchanged, only passing the
 * application through.
 */
package Petro.Tables;

import Cvt.Appl;

import Petri12.Tables.QPanelEditCst;

/* 
 * Constantes temperature et pression
 * 
 */

public class OPanelEditCst extends QPanelEditCst {

    public OPanelEditCst(Appl appl) {
        super(appl);
    }
}

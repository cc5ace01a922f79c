package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer of the simulation schedule table.
 * <p>
 * This renderer sets the foreground color of the cells according to the
 * state of the transition of the row.
 */
public class TableRendererSchdlString extends CvtTableCellRenderer
{
    //--------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------
    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, 
                                            Object value, boolean isSelected,
                                            boolean hasFocus, int tableRow, int tableColumn) {
    	
        // initialisation generale
        super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
        // Stochastic color is the default. It is kept when the row has no transition or when none
        // of the rules below applies.
        Color fg = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
        // gestion des couleurs en fonctions des transitions
        PLogTrans trans = (PLogTrans)table.getValueAt(tableRow, -1);
        
        // Column -1 is read as the row's transition. A null result leaves the default color.
        if (trans != null) {
        	// The deterministic color is refined next. Equiprobable overrides it, and then lock
        	// overrides both, so a later match wins.
        	if (((CvtBool)trans.getProperty("Moca@Determinist")).Bool()) {
                // gestion des couleurs
        		fg = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
                // Any non-empty "Equi" text makes the transition equiprobable. An empty string
                // keeps the deterministic color.
                if (trans.getProperty("Equi").toString().length() > 0)
                    fg = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;			
                // couleur transition deterministe non premiere
                if ((Boolean)trans.getDoc().getDocOptions().getProperty("Simul", "Determinist") &&
                    (((CvtBool)trans.getProperty("Moca@FirstDeterminist")).Bool() == false))
                fg = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
            }
            // couleur transition dont le temps de tir est infini
            if ((((CvtFloat)trans.getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY) &&
                (Boolean)trans.getDoc().getDocOptions().getProperty("Simul", "Determinist")) {
            // An infinite firing time in deterministic simulation gets the lock color, even for a
            // stochastic transition.
            fg = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
            }            	
        }
        // on applique la couleur de text
        setForeground(fg);
    }
}

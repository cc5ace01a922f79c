/*
 * Lays out two stacked sections: a parameter panel in row 0 that stretches only horizontally, and
 * a display panel in row 1 that takes all extra space. The parameter panel is given the display so
 * it can drive it.
 */
package Moca.Computation.Seed.SeedToolBox;

import Moca.Res.ResMoca;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.BorderFactory;

public class RandomNumberGeneratorPanel extends CvtJPanel {
    
    /**
     * Static, so all instances share one reference, and each constructor call replaces it with its
     * own display.
     */
    static PlotSliderPanelRefresh _panelDisplay;
    
    public RandomNumberGeneratorPanel() {
        
        _panelDisplay = new PlotSliderPanelRefresh();
        _panelDisplay.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_DISPERSION_TAB_TITLE")));
        add(_panelDisplay, new GBC(0,1).setGridHeight(1).setGridWidth(1).setWeight(1.0, 1.0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(5));

        GeneratorPanelWithButton panelParams = new GeneratorPanelWithButton(_panelDisplay);
        panelParams.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_NUMBER_GENERATOR_TAB_TITLE")));
        add(panelParams, new GBC(0,0).setGridHeight(1).setGridHeight(1).setWeight(1.0, 0.0).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setInsets(5));
        
    }
    
}

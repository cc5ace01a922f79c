/*
 * Adds a maintenance-specific section to the planning options panel. doCreate first builds the
 * inherited layout, then adds a row with a caption and a preview label whose icon draws a diagonal
 * line in the configured border colour. getOptions returns one rectangle-paint option item per
 * maintenance type. Each item is made from the same fixed keys plus that type's tip and option
 * keys, and each has its panel built before it is returned.
 */
package Petro.Planning.Impl.PM.Box;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemRectPaintCfg;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintPreviewIcon;

import Petro.Planning.Box.CvtPanelEditPlanningOptions;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Options associées aux planifications des maintenances
 */
public class OPanelEditOptionsPM extends CvtPanelEditPlanningOptions {


    @Override
    public void doCreate() {
        // Runs first so the inherited components exist before the extra row is placed in grid row
        // 1.
        super.doCreate();
        
        /*Optimisation times*/
        CvtJPanel optTimes = new CvtJPanel();
        JLabel lbd = new JLabel(ResPetro.getString("DLG_PLANNING_LEGEND_OPTIME"));
        optTimes.add(lbd, new GBC(0, 0).setWeight(0.0, 0.0).setInsets(0, 0, 0, 5));
        
        // Aperçu : trait diagonal dans la couleur de bordure
        ShapePaintPreviewIcon preview = new ShapePaintPreviewIcon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y){
                super.paintIcon(c, g, x, y);
                Rectangle bounds = c.getBounds();
                // The line runs from (margin, margin) to (width - 2*margin, height - 2*margin) of
                // the component's bounds, not the icon size, and x and y are ignored. For example,
                // a 75x25 label with margin 1 gives a line from (1,1) to (73,23).
                Line2D l = new Line2D.Double(_margin, _margin, 
                                             bounds.getWidth() - 2*_margin, 
                                             bounds.getHeight() - 2*_margin);
                Graphics2D g2d = (Graphics2D)g;
                Color borderColor = _configuration.getBorderColor();
                // No line is drawn when the configuration has no border colour.
                if(borderColor != null){
                    g2d.setColor(_configuration.getBorderColor());
                    g2d.draw(l);
                }
            }
        };
        preview.setMargin(1);
        preview.setIconWidth(31);
        preview.setIconHeight(21);
        // With a black configuration, the preview diagonal is drawn in black.
        preview.setConfig(new ShapePaintConfiguration(Color.BLACK, 0, 1, false));
        CvtJLabel previewLbl = new CvtJLabel(preview);
        previewLbl.setPreferredSize(new Dimension(75, 25));
        // Weight 100 gives this column the spare width, and the east anchor with a 60-pixel left
        // inset keeps the preview away from the caption.
        optTimes.add(previewLbl, new GBC(1, 0).setFill(GridBagConstraints.VERTICAL).setWeight(100, 0).setAnchor(GridBagConstraints.EAST).setInsets(0, 60, 0, 5));
        
        // This row takes the remaining space, weight 100 both ways, and stays anchored top-left.
        add(optTimes, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 7, 0, 7));
    }

	@Override
	protected List<OptionItemRectPaintCfg> getOptions() {
		List<OptionItemRectPaintCfg> opts = new ArrayList<OptionItemRectPaintCfg>();
		
		// Items follow the enum's declaration order, so adding a type adds an option
		// automatically.
		for(OPeriodMaintenance.MaintenanceType t : OPeriodMaintenance.MaintenanceType.values()){
			OptionItemRectPaintCfg optItem = new OptionItemRectPaintCfg("OPTION_TAB_010_GRAPH", OptionItem.DOCOPTION,
					t.getTipKey(), "Display", t.getOptionKey());
			optItem.setDocDescription(t.getTipKey());
			optItem.setCanUseRoundRect(true);
			optItem.setVisible(true);
			// Each item's panel is created only after its description, round-rect flag, visibility
			// and provider are set.
			optItem.setOptionProvider(this);
			
			optItem.createPanel();
			opts.add(optItem);
		}		
		
		return opts;
	}
}

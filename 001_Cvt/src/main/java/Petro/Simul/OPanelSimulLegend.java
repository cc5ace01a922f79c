/*
 * Read-only legend panel for the simulation view. doCreate builds a scrollable column of three
 * sections: the transition legend, a flow section that starts empty, and a state section. The
 * state section shows a colour icon for each component state, plus two fixed rows for a false user
 * condition and a false utility condition. copyToCtrl fills the flow section from the current
 * document's flows, so doCreate must have run first. Nothing is read back on OK or Cancel.
 */
package Petro.Simul;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.PlugIcon;
import Cvt.Res.Icon.ToolIcon;

import Petri12.Box.QPanelLegendTrans;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogFlow;
import Petro.Res.Blocs.Misc.Generic;
import Petro.Res.Blocs.Misc.ResourceTeam;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OPanelSimulLegend extends BoxDialogEXPanel {

	/**
	 * Kept as a field, unlike the other sections, because doCreate creates it and copyToCtrl
	 * refills it.
	 */
	private CvtJPanel _panelFlow;

	
	public OPanelSimulLegend() {}


	@Override
	public void doCreate() {
		JPanel panelLegendTr = new QPanelLegendTrans();
    	_panelFlow = new CvtJPanel();		
    	JPanel panelState = new CvtJPanel();
    	OComponentWithAttributs.ComponentState[] values = OComponentWithAttributs.ComponentState.values();
    	// The height allows 26 pixels per state plus 50, so 5 states give 5*26+50 = 180. It counts
    	// every state, including those skipped below, but not the two extra rows added after the
    	// loop.
    	panelState.setPreferredSize(new Dimension(300, values.length * (20+6) + 50 )); 
    	panelState.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_SIMUL_LEGEND_STATE")));
    	// Grid row counter. It advances only when a row is added, so skipped states leave no gap
    	// in the grid.
    	int i = 0;
    	for (OComponentWithAttributs.ComponentState state : values) { 
    		Color col = state.getColor();
    		// States without a colour get no legend row.
    		if (col!=null) {
    			Icon icon = null;
    			// The Reperation state shows a red ResourceTeam icon instead of a colour swatch.
    			if (state == OComponentWithAttributs.ComponentState.Reperation) {
    				icon = new ResourceTeam(20.0, 10.0, Color.RED); 
    			} else {
    				icon = new RectangleIcon(20, 10, col); 
    			}
    			// Column 0 holds the icon with zero weight, and column 1 holds the text with
    			// weight 100 so that it takes any extra width.
    			panelState.add(new JLabel(icon), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(0.0, 0.0));
    			panelState.add(new JLabel(state.getDesc()), new GBC(1, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0));
    			i++;
    		}
        }
    	// Icone condition troncon fausse
    	panelState.add(new JLabel(new BlocConditionFalseIcon(20, 20)), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(0.0, 0.0));
    	panelState.add(new JLabel(ResPetro.getString("DLG_SIMUL_USER_COND_FALSE")), new GBC(1, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0));
    	i++;
    	// Icone utility
    	panelState.add(new JLabel(new BlocNoUtilityIcon(20, 20)), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(0.0, 0.0));
    	panelState.add(new JLabel(ResPetro.getString("DLG_SIMUL_UTILITY_COND_FALSE")), new GBC(1, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0));
    	i++;
    	// The three sections are stacked in rows 0 to 2 of one panel, which is wrapped in a scroll
    	// pane that fills this dialog panel.
    	CvtJPanel panel = new CvtJPanel();
    	panel.add(panelLegendTr,new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100));
    	panel.add(_panelFlow, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setInsets(5));
    	panel.add(panelState, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 100).setInsets(5));
    	add(new JScrollPane(panel), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER));		
	}
	
	
	/**
	 * The size is fixed at 350 by 500 no matter how many flows or states are listed, and the
	 * scroll pane absorbs any overflow.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(350, 500);
	}
	
	
	/**
	 * Icon for a block whose utility condition is false: the generic tree-node block with a red
	 * plug symbol over its right edge.
	 */
	class BlocNoUtilityIcon extends CvtIcon {
	 private Generic base = new Generic();
		
		public BlocNoUtilityIcon(int w, int h) {
			super(w, h);     
			base.configure(ToolIcon.IconConfiguration.TREENODE);
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {	    		    
		    Rectangle rect = new Rectangle(x,y, getIconWidth(),getIconHeight());		    
			base.paintIcon(c, g, x, y);
			// The symbol box is 10 wide and 14 high and starts 12 pixels left of the right edge.
			// For x = 0 and width 20 it spans x 8 to 18.
			PlugIcon.drawSymbol((Graphics2D) g, new Rectangle2D.Double(rect.getMaxX() - 12, y, 10, 14), Color.RED, Color.BLACK);
		}
	}
	
	
	/**
	 * Icon for a block whose user condition is false: the generic tree-node block with a small
	 * orange dot in its top-right corner.
	 */
	class BlocConditionFalseIcon extends CvtIcon {
		private Generic base = new Generic();
			
			public BlocConditionFalseIcon(int w, int h) {
				super(w, h);     
				base.configure(ToolIcon.IconConfiguration.TREENODE);
			}
			
			public void paintIcon(Component c, Graphics g, int x, int y) {	    		    
				Graphics2D g2d = (Graphics2D) g;
				Rectangle rect = new Rectangle(x,y, getIconWidth(),getIconHeight());
				base.paintIcon(c, g, x, y);
				// A 7 by 7 circle flush with the right edge. For x = 0 and width 20 it covers x 13
				// to 20. The orange fill is painted after the black outline, on top of it.
				Ellipse2D circle   = new Ellipse2D.Double(rect.getMaxX() - 7,y,7,7);
				g2d.setColor(Color.BLACK);
				g2d.draw(circle);
				g2d.setColor(Color.ORANGE);
				g2d.fill(circle);
					
			}
	}	
	

	@Override
	public void copyToCtrl() {
		 // Clearing first lets the flow rows be rebuilt on each call without duplicates.
		 _panelFlow.removeAll();
	    _panelFlow.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_SIMUL_LEGEND_FLOW")));
	    Document doc = Appl.getAppl().getDocument();
	    DataManager mng = doc.getLogicalManager();
	    // Each flow of the application's current document gets a 20 by 4 swatch in its "Color"
	    // property and its "Name" text. The name is read with toString, so a flow with no name
	    // fails here.
	    Iterator it = mng.iterator(DataTypes.PETRO_FLOW);
	    int i = 0;
	    while (it.hasNext()) {
	        OLogFlow flow = (OLogFlow) it.next();
	        _panelFlow.add(new JLabel(new RectangleIcon(20, 4, (Color) flow.getProperty("Color"))),
	                new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(0.0, 0.0));
	        _panelFlow.add(new JLabel(flow.getProperty("Name").toString()),
	                new GBC(1, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 5, 5).setWeight(100.0, 0.0));
	        i++;
	    }
	    // revalidate lays out the new rows, and packParentBox then resizes the enclosing dialog to
	    // fit them.
	    _panelFlow.revalidate();
	    packParentBox();	
	}


	/**
	 * The legend has no editable fields, so there is nothing to copy back.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		// rien
	}


	@Override
	public void onCancel() {
		// rien
	}

}

/*
 * Builds a fixed legend panel for a simulation dialog. It has five rows, each pairing a transition
 * icon with its localized caption, inside a titled border. All layout is done once in the
 * constructor through create(), using GridBagLayout. Each row puts the icon in column 0 with no
 * stretch and the text in column 1, which takes the spare width.
 */
package Petri12.Box;

import Petri.Res.TransIcon;

import Petri12.Res.ResPetri12;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

//------------------------------------------------------------------------------
public class QPanelLegendTrans extends CvtJPanel {
	//--------------------------------------------------------------------------
	public QPanelLegendTrans() {
		super(new GridBagLayout());
		create();
	}

	//--------------------------------------------------------------------------
	private void create() {
		// Base spacing between cells; the first row doubles its top inset to 10.
		final int inset = 5;
		// Row counter; it is only incremented when the text label is added, so each icon and its
		// caption share a row.
		int i=0;
		
		CvtJPanel colors = new CvtJPanel(new GridBagLayout());
		colors.setBorder(BorderFactory.createTitledBorder(ResPetri12.getString("SIMUL_DLG_LEGEND_TITLEBORDER")));
		// The larger top inset keeps the first row clear of the titled border's caption.
		colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_STANDARD")), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset*2, inset, inset, inset).setWeight(0, 0));
		colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_NOSIMUL_TRANS")), new GBC(1, i++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(100, 0));
		colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_SIMUL")), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(0, 0));
		colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_NOTVALID")), new GBC(1, i++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(100, 0));
		colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_DETERMINIST")), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(0, 0));
		colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_DETER")), new GBC(1, i++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(100, 0));
		colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_EQUIPROBABILITY")), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(0, 0));
		colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_EQUIPROBA")), new GBC(1, i++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(100, 0));
		colors.add(new JLabel(TransIcon.getIcon("TRANS_ICON_VALID")), new GBC(0, i).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(0, 0));
		colors.add(new JLabel(ResPetri12.getString("SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_STO")), new GBC(1, i++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(inset).setWeight(100, 0));

		// The titled sub-panel fills the whole legend panel, with extra space above it from the
		// 10-pixel top inset.
		this.add(colors, new GBC(0, 0).setInsets(10, 5, 5, 5).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		
	}
}

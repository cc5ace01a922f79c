/*
 * Renders an acceptability cell with that level's "Color" property as the background, after the
 * base renderer has set up the component.
 */
package ETree.Tables;

import Bool.Doc.LogAcceptability;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class AcceptabilityRenderer extends CvtTableCellRenderer implements GroupedRowTableCellRenderer.ComponentRendererModifier {

	@Override
	protected void setPersonalisedComponent(JTable table, Component comp,
			Object value,
			boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
		// The parent runs first so that the colour set below wins.
		super.setPersonalisedComponent( table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
		// A non-null value of any other type throws on this cast. A null value keeps the base
		// background.
		LogAcceptability acc=(LogAcceptability)value;
		if (acc!=null) {
			comp.setBackground((Color) acc.getProperty("Color"));
		}
	}

}

/*
 * Table cell renderer for CATarget cells. Connected targets draw in the table's normal colour with
 * a plain font, while null or disconnected ones draw in bold red. The tooltip is the value's own
 * tooltip when it has one, and otherwise the target's engine ID.
 */
package Computation.Ihm;

import Computation.Case.CATarget;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.WithToolTip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

public class CATargetRenderer extends CvtTableCellRenderer{


	@Override
	protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.setPersonalisedComponent( table, comp, value, isSelected, hasFocus, row, column) ;
		// Any non-null value must be a CATarget, or the cast fails.
		CATarget tgt = (CATarget)value;

		if(tgt != null && tgt.isConnected()){
			Font font = comp.getFont();
			comp.setForeground(table.getForeground());
			comp.setFont( new Font( font.getName(), Font.PLAIN, font.getSize()));
		}
		else{
			Font font = comp.getFont();
			comp.setForeground(Color.RED);
			comp.setFont( new Font( font.getName(), Font.BOLD, font.getSize()));
		}
	}	
	
	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if(value == null){
			return null;
		}

		// WithToolTip is checked before the cast, so such values need not be targets.
		if(value instanceof WithToolTip){
			return ((WithToolTip)value).getToolTip();
		}

		CATarget tgt = (CATarget)value;

		return tgt.getEngineID(); 
	}

}

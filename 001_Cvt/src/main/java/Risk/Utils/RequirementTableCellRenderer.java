/*
 * Renders Requirement values as text formatted by the supplied digits formatter provider. getText
 * gives the label's text. setPersonalisedComponent then adjusts that same label: when the renderer
 * is editable and the model is grouped, the first row of each group gets an edit icon, a margin
 * and right alignment.
 */
package Risk.Utils;

import Bool.LogProp.Requirement;

import Cvt.Res.ResIcon;

import Util.DigitsFormaterProvider;
import Util.Swing.Table.GroupedModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

public class RequirementTableCellRenderer extends CvtTableCellRenderer implements GroupedRowTableCellRenderer.ComponentRendererModifier {

	private static final Icon __ico = ResIcon.getIcon("Global.Edit");

	private DigitsFormaterProvider _dfProvider;
	private boolean _isEditable;

	public RequirementTableCellRenderer(DigitsFormaterProvider dfProvider, boolean isEditable) {
		_dfProvider = dfProvider;
		_isEditable = isEditable;
	}

	@Override
	public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null cell shows as empty text instead of a formatted requirement.
		if (value == null) return "";

		Requirement fl = (Requirement) value;
		return fl.getFormatedText(_dfProvider.getFormater());
	}

	/**
	 * Gestion du rendu personnalisé
	 */
	@Override
	protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected,
			boolean hasFocus, int tableRow, int tableColumn) {
		TableModel model = table.getModel();
		// Converts the view row to a model row, because group membership is checked on the model
		// while the table view may be sorted.
		int modelRow = table.convertRowIndexToModel(tableRow);
		JLabel lbl = (JLabel) comp;
		if (model instanceof GroupedModel
				&& GroupedRowTableCellRenderer.isFirstRowInGroup(table, (GroupedModel) model, modelRow) && _isEditable) {
			// premiere ligne de groupe : ajout icone et marge

			lbl.setIcon(__ico);
			lbl.setIconTextGap(10);
			Border border = lbl.getBorder();

			// Ajout de marge
			Border margin = new EmptyBorder(0, 0, 0, 5);

			// The label's current border stays on the outside, and the 5-pixel right margin sits
			// inside it.
			lbl.setBorder(new CompoundBorder(border, margin));
			lbl.setHorizontalTextPosition(JLabel.LEFT);
			lbl.setHorizontalAlignment(JLabel.RIGHT); // alignement a droite

		} else {
			// Clears the icon on every other row so an icon set for a group's first row does not
			// carry over if the label is reused.
			lbl.setIcon(null);
		}
	}
}

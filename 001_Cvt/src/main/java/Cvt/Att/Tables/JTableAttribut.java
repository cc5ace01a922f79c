/*
 * Two-column table whose rows pair an Attribut in column 0 with its value in column 1, choosing
 * editors and renderers per row from the attribute's Domain property. Both lookups map view
 * indexes to model indexes, then fetch the row's attribute from the model's first column. Value
 * cells get their editor from AttValuesTableUtils. Their renderer depends on the domain: boolean,
 * a collection renderer for logicals, or else a text renderer that shows the default value when
 * the cell is empty and uses enumeration descriptions as tooltips. Name cells show a bold label
 * whose tooltip joins the description and the constraint.
 */
package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * JTable dont le TableModel est un TableModelWithDataManager et dont les colonnes
 * sont : 
 *  - 0: Attribut
 *  - 1: Attribut_Value
 *
 */
public class JTableAttribut extends CvtJXTable
{
	/**
	 * Model column indexes; getCellEditor and getCellRenderer compare them with converted view
	 * indexes, so reordered columns still resolve correctly.
	 */
	public static final int ATT_COL_IDX = 0;
	public static final int ATTVALUE_COL_IDX = 1;
		
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		final int realCol = convertColumnIndexToModel(column);
		
		//pour la colonne des valeurs attributs
		if(realCol == ATTVALUE_COL_IDX)
		{
			final TableModelWithDataManager model = (TableModelWithDataManager)getModel();
			//récupération de l'attribut dans la première colonne de la ligne
			final Attribut att = (Attribut)model.getValueAt(convertRowIndexToModel(row), ATT_COL_IDX);
			
			// true lets enumeration combos offer an empty entry; a null attribute, as on a freshly
			// created row, yields a plain string editor.
			return AttValuesTableUtils.getDelegateEditor(model, att, column, true);
		}
		else
			return super.getCellEditor(row, column);
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col)
	{
		final TableModelWithDataManager model = (TableModelWithDataManager) getModel();
		final int realRow = convertRowIndexToModel(row);
		final int realCol = convertColumnIndexToModel(col);
	
		//si 1ere colonne, renderer des noms attributs
		if(realCol == ATT_COL_IDX)
			return new AttNameRenderer();
		
		//récupération de l'attribut dans la première colonne de la ligne
		final Attribut attr = ((Attribut)model.getValueAt(realRow, ATT_COL_IDX));
		//récupération du domaine de l'attribut
		final AttDomain domain = attr == null ? null : (AttDomain) attr.getProperty("Domain");

		//si le domaine est boolean
		if(domain == AttDomain.BOOL) return AttValuesTableUtils.getBooleanRenderer();
		//si type Logical
		if(domain == AttDomain.LOGICAL) return new CollectionTableCellRenderer("");

		//simple text si default
		return new AttValRenderer();
	}
	
	
	/**
	 * renderer for attribute value
	 */
	private static class AttValRenderer extends CvtTableCellRenderer
	{
		/**
		 * A new renderer, and with it this font, is created on every getCellRenderer call.
		 */
		private final Font ATT_VALUE_FONT = new Font("Dialog", Font.PLAIN, 12);
		
		@Override
		protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
			final Attribut att = (Attribut) table.getModel().getValueAt(table.convertRowIndexToModel(tableRow),ATT_COL_IDX);
			if(att == null)
				return "";
			
			final AttConstraint constraint = (AttConstraint) att.getProperty("Constraint");
			//si contrainte d'énumeration
			if(value != null && constraint instanceof AttConstraintEnumerate)
			{
				// For an enumeration constraint the tooltip is the matching value's description,
				// which may be null; values with no match fall through to their own text.
				final AttConstraintEnumValue enumValue = ((AttConstraintEnumerate)constraint).getEnumValueOf(value);
				if(enumValue != null)
					return enumValue.getProperty("desc") == null ? null : enumValue.getProperty("desc").toString();
			}
			
			//sinon infobulle default
			return value != null ? value.toString() : null;
		}
		
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
			// An empty cell shows the attribute's DefValue formatted text, followed by the
			// resource string GLOBAL_VALUE_DEFAULT in parentheses; a row without an attribute
			// shows nothing.
			if(value == null)
			{
				//la colonne de l'attribut dans le tableModel
				final int attColIdxInModel = ATT_COL_IDX;
				//la ligne de l'attribut dans le tableModel
				final int attRowIdxInModel = table.convertRowIndexToModel(tableRow);
				//récupération de la valeur par défaut
				final Attribut att = (Attribut)table.getModel().getValueAt(attRowIdxInModel,attColIdxInModel);
				if(att == null)
					return "";
				final FormatLogicals defaultValue = (FormatLogicals)att.getProperty("DefValue");
				return defaultValue.getFormatedText() + " (" + ResCvt.getString("GLOBAL_VALUE_DEFAULT") + ")";
			}

			return value.toString();
		}
		
		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
			
			final JLabel label = (JLabel)comp;
			label.setFont(ATT_VALUE_FONT);
			// Keeps the border set by the superclass and adds 3 pixels of left padding inside it.
			final Border outsideBorder = label.getBorder();
			final Border insideBorder = BorderFactory.createEmptyBorder(0,3,0,0);
			label.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
		}
	}

	/**
	 * renderer for attribute name
	 */
	private class AttNameRenderer extends CvtTableCellRenderer
	{
		/**
		 * Bold counterpart of the value font, so names stand apart from values.
		 */
		private final Font ATT_NAME_FONT = new Font("Dialog", Font.BOLD, 12);
		
		@Override
		protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
			final Attribut att = (Attribut) table.getModel().getValueAt(table.convertRowIndexToModel(tableRow), ATT_COL_IDX);
			if(att == null)
				return "";
			
			//si la description existe, on la met en premier
			final StringBuilder sb = new StringBuilder();
			final Object desc = att.getProperty("Desc");
			// A blank description is skipped, leaving only the constraint text; when both are
			// present, the description comes first on its own line.
			if(desc != null && !desc.toString().isBlank())//si pas vide
			{
				sb.append(desc);
				sb.append("\n");
			}
			final AttConstraint constraint = ((AttConstraint)att.getProperty("Constraint"));
			// The constraint contributes its toString, for example bracket notation such as "[min,
			// max[" for an interval constraint.
			if(constraint != null)
				sb.append(constraint);
			return sb.toString();
		}
		
		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
			
			final JLabel label = (JLabel)comp;
			label.setFont(ATT_NAME_FONT);
			final Border outsideBorder = label.getBorder();
			final Border insideBorder = BorderFactory.createEmptyBorder(0,3,0,0);
			label.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
		}
	}
	
}

package Cvt.Att.Tables;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.LogicalSelectEditor;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithCompletion;

import Util.Bean.CvtLong;
import Util.Swing.Table.Editor.BooleanButtonEditor;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class AttValuesTableUtils
{

	/**
	 * Retourne l'éditeur associé à la cellule
	 * @param model
	 * @param att, {@code null} si ligne nouvellement créée
	 * @param col
	 * @param enableDefaultValueSelection
	 */
	public static TableCellEditor getDelegateEditor(TableModelWithDataManager model, Attribut att, int col, boolean enableDefaultValueSelection)
	{
		//si nouvelle ligne crée, retourne string
		if(att == null) return getStringEditor(model);

		final AttDomain domain = (AttDomain) att.getProperty("Domain");
		//si type BOOL
		if(domain == AttDomain.BOOL) return new BooleanButtonEditor();
		//si type Logical
		if(domain == AttDomain.LOGICAL)
		{
			// The selection dialog excludes the edited logical itself from the choices.
			final LogicalSelectEditor editor = new LogicalSelectEditor(model, false, true, null) {
				@Override
				protected void initialiseDialogBox(Object value, Logical logical)
				{
					//cannot select "logical" itself
					_allowedFilter = obj -> obj != logical;
					super.initialiseDialogBox(value, logical);
				}
			};
			final AttConstraint contraint = (AttConstraint) att.getProperty("Constraint");
			// Without a data type constraint, no editor is returned (null).
			if(!(contraint instanceof AttConstraintDataType)) return null;

			final CvtLong cvtLong = (CvtLong) contraint.getProperty("dataType");
			// Restricts both the tree and the tables to the constraint's single data type.
			editor.setTypesInTree(new int[]{cvtLong.Int()});
			editor.setTypesInTables(new int[]{cvtLong.Int()});
			return editor;
		}

		//si contrainte d'énumeration
		final AttConstraint constraint = (AttConstraint) att.getProperty("Constraint");
		if(constraint instanceof AttConstraintEnumerate)
		{
			//construction des valeurs de la combobox
			final AttConstraintEnumerate constraintEnum = (AttConstraintEnumerate) constraint;
			final List<AttConstraintEnumValue> enumValues = constraintEnum.getLstProperty("values", AttConstraintEnumValue.class);

			//pour savoir si on ajoute une ligne vide au début
			boolean addDefValue = true;
			// A leading empty entry is added only when default selection is enabled and no enum
			// value is null or blank.
			if(enableDefaultValueSelection)
				for(AttConstraintEnumValue enumValue : enumValues)
				{
					Object object = enumValue.getProperty("val");
					if(object != null && !object.toString().isBlank())
						continue;
					//une valeur vide existe déjà
					addDefValue = false;
					break;
				}
			else addDefValue = false;

			// tips is indexed like values, so the optional null entry gets a null tip at index 0.
			final Object[] values = new Object[enumValues.size() + (addDefValue ? 1 : 0)];
			final String[] tips = new String[values.length];
			int k = 0;
			if(addDefValue)
			{
				values[k++] = null; 
				tips[k-1] = null;
			}
			for(AttConstraintEnumValue enumValue : enumValues)
			{
				values[k++] = enumValue.getProperty("val");
				tips[k-1] = enumValue.getProperty("desc") == null ? null : enumValue.getProperty("desc").toString();
			}
			final ComboBoxCellEditor editor = new ComboBoxCellEditor(new CvtComboBox(values, tips, false));
			// Not editable: only the listed values can be chosen.
			editor.setEditable(false);
			return editor;
		}

		//si domaine string avec description sur plusieurs lignes
		if(domain == AttDomain.STRING && att.getBoolProperty("MultiplesLines"))
			return ModelTableLogUtils.getDescCellEditor(model, col);

		//sinon, string simple
		return getStringEditor(model);
	}

	/**
	 * Retourne un éditeur de texte pour la cellule
	 * @param model
	 */
	private static TableCellEditor getStringEditor(TableModel model)
	{
		//le TableCellEditor avec les completions des logicals du datamanager
		return new CvtStringCellEditorWithCompletion() {
			@Override
			public Collection<Object> getCompletionList()
			{
				//si possible, évaluation sur les logicals
				if(model instanceof TableModelWithDataManager)
				{
					final DataManager mng = ((TableModelWithDataManager) model).getDataManager();
					// No completion without a data manager.
					if(mng == null) return null;
					return mng.logicals(DataTypes.CSTS);
				}
				return null;
			}
		};
	}

	/**
	 * Retourne le renderer des valeurs booléennes
	 */
	public static TableCellRenderer getBooleanRenderer()
	{
		return new BooleanRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// Null shows as unchecked, and other values go through Boolean.valueOf on their
				// text, so only "true" ignoring case is checked.
				final Boolean boolVal = value == null ? false : Boolean.valueOf(value.toString());
				return super.getTableCellRendererComponent(table, boolVal, isSelected, hasFocus, row, column);
			}
		};
	}
}

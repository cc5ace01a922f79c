/*
 * Table column model for a macro's parameter list property. Cells are edited through
 * MacroParamEditor, and changes are applied with a CmdLogModifierVirtualCollections. Each cell
 * renders as a compact list of parameter names, with a tooltip listing their type codes one per
 * line.
 */
package Petri12.Macro.UI;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropListHTMLExportable;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri12.Macro.MacroParam;
import Petri12.Macro.ParamType;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropListParams extends ModelTableLogPropListHTMLExportable {

    public ModelTableLogPropListParams(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
	    super(baseTableModel, columnKeyName, logPropKey, MacroParam.class);
    }

    /**
     * A new editor is returned on every request, and the column index is not used.
     */
    public TableCellEditor getColumnCellEditor(int column) {
		return new MacroParamEditor(this);
    }

	@Override
	protected CmdLogModifierVirtualCollections getCmdLogModifierVirtualCollections(Document doc, Logical log, String key, @SuppressWarnings("rawtypes") List lst) {
		return new CmdLogModifierVirtualCollections(doc, log, key, lst);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new CvtTableCellRenderer() {

			@Override
			protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
				// For params a (dimension 0), b (dimension 1) and c (dimension 2) the text is "a,
				// b[], c[,]"; any other dimension adds no suffix.
				if (value instanceof List) {
					StringBuilder text = new StringBuilder();
					@SuppressWarnings("rawtypes")
					List list = (List)value;
					for(Object obj: list) {
						MacroParam param = (MacroParam)obj;
						text.append(param.getName());
						ParamType type = param.getDomain();
						if (type.getDimension() == 1)
							text.append("[]");
						else if (type.getDimension() == 2)
							text.append("[,]");
						text.append(", ");
					}
					// Drops the trailing ", " left by the last param; an empty list gives an empty
					// string.
					if (text.length() > 0)
						text.setLength(text.length()-2);
					return text.toString();
				} else
					return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
			}

			@Override
			protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
				if (value instanceof List) {
					StringBuilder tooltip = new StringBuilder();
					@SuppressWarnings("rawtypes")
					List list = (List)value;
					for(Object obj: list) {
						MacroParam param = (MacroParam)obj;
						tooltip.append(param.getTypeCode());
						tooltip.append("\n");
					}
					// Cuts the final newline, so two params with type codes t1 and t2 give
					// "t1\nt2".
					if (tooltip.length() > 0)
						tooltip.setLength(tooltip.length()-1);
					return tooltip.toString();
				} else
					return super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
			}

		};
	}

}

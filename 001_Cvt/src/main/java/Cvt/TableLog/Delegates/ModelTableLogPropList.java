package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base class for columns whose value is a List; editors and commands come from subclasses.
 */
public abstract class ModelTableLogPropList extends ModelTableLogProp {

	/**
	 * Constructor.
	 * 
	 * @param mng {@link ModelTableLogAbstract} The parent.
	 * @param columnKeyName {@link String} The key of the column name.
	 * @param logPropKey {@link String} The key of the logical property.
	 */
	public ModelTableLogPropList(ModelTableLogAbstract mng, String columnKeyName, String logPropKey) {
		super(mng, columnKeyName, logPropKey);
		// Hidden when disabled rather than shown greyed out.
		setHideIfDesable(true);
	}

	@Override
	public Class getColumnClass(int column) {
		return List.class;
	}

	@Override
	public abstract CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException;

	@Override
	public abstract TableCellEditor getColumnCellEditor(int i);

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		// Renders the collection's entries in one cell.
		return new CollectionTableCellRenderer();
	}
	
}

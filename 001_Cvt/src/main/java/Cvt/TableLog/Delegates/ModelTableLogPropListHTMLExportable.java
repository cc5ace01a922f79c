/*
 * Abstract list column whose items are HTMLExportable objects. Subclasses supply the
 * virtual-collections command. An edit hands that command the edited list together with any
 * commands that the shared TableCellEditorHelper holds for the value. Text conversion in both
 * directions goes through HTMLExportableUtils, with the element class fixed at construction.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;
import Util.Xml.HTMLExportable;
import Util.Xml.HTMLExportableUtils;

import java.util.List;

import javax.swing.table.TableCellRenderer;

public abstract class ModelTableLogPropListHTMLExportable extends ModelTableLogPropList {

	/**
	 * Element class used when parsing text back into a list; convertStringToModelObject uses it in
	 * place of the class its caller passes.
	 */
	private final Class<? extends HTMLExportable> _expectedClass;
	
	public ModelTableLogPropListHTMLExportable(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey, Class<? extends HTMLExportable> expectedClass) {
		super(baseTableModel, columnKeyName, logPropKey);
		_expectedClass = expectedClass;
		setHideIfDesable(true);
	}
	
	protected abstract CmdLogModifierVirtualCollections getCmdLogModifierVirtualCollections(Document doc, Logical log, String logPropKey, List failures);

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int c) throws GrifException, GrifRuntimeException {
		// The helper's commands for this value are fetched first and then attached to the
		// subclass's command, so both are carried by one modification.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(value);

		// The edited value is expected to be a List; it goes to the subclass unchanged as
		// failures.
		List failures = (List) value;

		CmdLogModifierVirtualCollections cmd = getCmdLogModifierVirtualCollections(getDoc(), log, _logPropKey, failures);
		cmd.setExternalCommands(cmds);

		return cmd;
	}
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CollectionTableCellRenderer() {
			@Override
			protected boolean isCollectionExportable() {
				return true;
			}
		};
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		return HTMLExportableUtils.convertStringToList(value, _expectedClass);
	}

	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		// Reverse of convertStringToModelObject, so copied text can be parsed back with
		// _expectedClass.
		return HTMLExportableUtils.convertListToString((List) value);
	}
}

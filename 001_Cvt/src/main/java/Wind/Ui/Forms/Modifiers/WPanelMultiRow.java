package Wind.Ui.Forms.Modifiers;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComponent;

/**
 * Base panel for a list-valued property, shown as one row panel per list element with add and
 * delete buttons. doCreate has WLogModifierFactory build the row controls from the subclass's
 * label key and row-panel creator. copyToCtrl adds one row per existing element before the
 * delegates load values. The creator and deletor lambdas rewrite the whole list through a command
 * registered for undo under the property name.
 */
public abstract class WPanelMultiRow<T> extends PanelLogModifierWithDelegates implements ILogModifierBox {
	protected final LogTypeDefine _logTypeDefine;
	protected final String _property;
	protected final Class<T> _entityClass;
	/**
	 * Created in doCreate; copyToCtrl relies on it, so doCreate must run first.
	 */
	protected WLogModifierFactory _factory;

	public WPanelMultiRow(LogTypeDefine logTypeDefine, String property, Class<T> entityClass) {
		_logTypeDefine = logTypeDefine;
		_property = property;
		_entityClass = entityClass;

	}

	@Override
	public void doCreate() {
		_factory = new WLogModifierFactory(_logTypeDefine, this);

		// Add buttons to manage rows
		_factory.addPanelRows(
				getBtnAddDescKey(),
				getRowPanelCreator(),
				getLogRowCreator(),
				getLogRowDeletor());

		doCreateModifiers();
	}

	@Override
	public void copyToCtrl() {
		List<T> lst = _log.getLstProperty(_property, _entityClass);
		// Add rows depending on the current content of the table
		for (T r : lst) {
			// The element values are not read here; only one row per element is added.
			_factory.addRow(getRowPanelCreator(), getLogRowDeletor());
		}
		super.copyToCtrl();
	}

	protected abstract String getBtnAddDescKey();

	protected abstract Function<Integer, JComponent> getRowPanelCreator();

	protected abstract T createEntity();

	protected Consumer<Integer> getLogRowCreator() {
		return (idx) -> {
			List<T> lst = _log.getLstProperty(_property, _entityClass);
			// A copy is edited, so the logical's list changes only through the registered command.
			List<T> nlst = new ArrayList<>(lst);
			// The entity from the subclass's createEntity is inserted at the index of the row
			// being added.
			CvtProperties.addExt(nlst, idx, createEntity());
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, _property, nlst);
			cmd.firstdo();
			_cmdRegister.addCommandUndo(_doc, cmd, _property);
		};
	}

	protected Consumer<Integer> getLogRowDeletor() {
		return (idx) -> {
			List<T> lst = _log.getLstProperty(_property, _entityClass);
			List<T> nlst = new ArrayList<>(lst);
			// An index at or beyond the size, such as 2 on a two-element list, deletes nothing,
			// yet the command still runs.
			if (nlst.size() > idx) {
				nlst.remove(idx.intValue());
			}
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, _property, nlst);
			cmd.firstdo();
			_cmdRegister.addCommandUndo(_doc, cmd, _property);
		};
	}
}

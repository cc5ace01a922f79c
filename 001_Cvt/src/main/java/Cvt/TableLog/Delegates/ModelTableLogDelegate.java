/*
 * Wraps a base table model: rows, row lookup and the data manager all come from it, while
 * subclasses define their own columns. Change events are fired on both this model and the base
 * model, so listeners of either one see them.
 */
package Cvt.TableLog.Delegates;

import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import javax.swing.event.TableModelEvent;

/**
 * Model de base pour tous les models
 */
public abstract class ModelTableLogDelegate extends ModelTableLogAbstract implements ModelTableLogDelegateInterface {

	private ModelTableLogAbstract _baseTableModel;

	public ModelTableLogDelegate(final ModelTableLogAbstract baseTableModel) {
		// The application and data manager are copied from the base model at construction, so the
		// base model must be non-null and already set up.
		super(baseTableModel.getAppl());
		_baseTableModel = baseTableModel;
		setDataManager(_baseTableModel.getDataManager());
	}

	@Override
	public Logical getLogical(final int row) {
		return _baseTableModel.getLogical(row);
	}

	@Override
	public int indexOf(final Logical log) {
		return _baseTableModel.indexOf(log);
	}

	@Override
	public int getRowCount() {
		return _baseTableModel.getRowCount();
	}

	/**
	 * Donne le modéle de base
	 * 
	 * @return le modéle de base
	 */
	protected ModelTableLogAbstract getBaseModel() {
		return _baseTableModel;
	}

	@Override
	public void fireTableChanged(final TableModelEvent e) {
		super.fireTableChanged(e);
		// The event is re-fired on the base model after this model's own listeners have been
		// notified.
		_baseTableModel.fireTableChanged(e);
	}
}

package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import java.util.ArrayList;

/**
 * The logicals tables model
 * <p>
 * Use the "type" value as view id.
 */
public abstract class ModelTableLog extends ModelTableLogDocListener {

	/** General field for indicating the table data type */
	protected final int _type;

	public ModelTableLog(Appl appl, int type) {
		super(appl);
		_type = type;
	}

	public final int getType() {
		return _type;
	}

	@Override
	protected final ArrayList<Logical> getAllLogicals() {
		// The list is copied, so changes to it leave the data manager untouched.
		return new ArrayList<>(_dataManager.collect(_type));
	}

	@Override
	public final int getRowCount() {
		// The table has no rows until a data manager is attached.
		if (_dataManager == null)
			return 0;
		else if (_blockModel != null)
			return _blockModel.size();
		else
			return _dataManager.size(_type);
	}

	@Override
	public final Logical getLogical(int idx) {
		assert (_dataManager != null);
		// A non-null _blockModel takes the place of the data manager's list for lookup, size and
		// contains.
		if (_blockModel != null)
			return _blockModel.get(idx);
		else
			return _dataManager.get(_type, idx);
	}

	@Override
	public final int indexOf(Logical log) {
		assert (_dataManager != null);
		if (_blockModel != null)
			return _blockModel.indexOf(log);
		else
			return _dataManager.indice(_type, log);
	}

	@Override
	public final boolean contains(Logical log) {
		assert (_dataManager != null);
		if (_blockModel != null)
			return _blockModel.contains(log);
		else
			return _dataManager.contains(_type, log);
	}

	/**
	 * Logical is a kind of variable that interest this model ?
	 */
	@Override
	protected boolean isDataForMe(Logical log) {
		return (log instanceof LogVar);
	}

	/**
	 * DataManager data type is managed by this model ?
	 */
	@Override
	public boolean isTypeForMe(int dataType) {
		return dataType == _type;
	}

	@Override
	public String getFullSavingProperty() {
		// The type is used as the view id for saved properties.
		return String.valueOf(_type);
	}

}

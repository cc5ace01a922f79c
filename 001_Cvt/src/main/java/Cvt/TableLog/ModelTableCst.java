/*
 * Table model for constants (DataTypes.CSTS) built on the variable table model. Its value column
 * is editable only on rows whose constant is not locked by the "Init" plugin.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;

public abstract class ModelTableCst extends ModelTableVar {

	public ModelTableCst(Appl appl) {
		super(appl, DataTypes.CSTS);
	}

	@Override
	protected ModelTableLogPropValue getTableModelLogValue() {
		return new ModelTableLogPropValue(this) {
			@Override
			public boolean isCellEditable(int r, int c) {
				return ModelTableCst.this.isValueCanBeEditable(r);
			}
		};
	}

	/**
	 * The cast to LogCst requires every row of this model to hold a constant.
	 */
	protected boolean isValueCanBeEditable(int r) {
		LogCst log = ((LogCst) getLogical(r));
		return (!log.isLockedByPlugin("Init"));
	}

}

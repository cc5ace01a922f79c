package Cvt.File;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table model of the files attached to the document (data type 109).
 */
public class ModelTableLogFile extends ModelTableLogWithDelegates {

	public ModelTableLogFile(Appl appl) {
		super(appl, DataTypes.FILES);
	}

	@Override
	protected void addDelegates() {
		// ModelTableLogBasic is added before the file delegate, with PageColCfg.NO_PAGE.
		addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
		addDelegate(new ModelTableLogFileDelegate(this));
	}
}

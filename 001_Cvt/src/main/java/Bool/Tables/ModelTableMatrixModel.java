/*
 * Delegate-based table with only the basic columns. The public constructor fixes data type 57, and
 * subclasses pass their own type.
 */
package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;

public class ModelTableMatrixModel extends ModelTableLogWithDelegates {

    public ModelTableMatrixModel(Appl appl) {
        super(appl, 57);
    }
    
    protected ModelTableMatrixModel(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    protected void addDelegates() {
        addDelegate("BasicTableModel", new ModelTableLogBasic(this));
    }

}

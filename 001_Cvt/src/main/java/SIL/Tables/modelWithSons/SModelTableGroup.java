/*
 * Builds the group table for type 504. The columns are the SIF name, the part two levels up, the
 * parent channel, the group name, the configuration and the sons list.
 */
package SIL.Tables.modelWithSons;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import SIL.Doc.SChanel;
import SIL.Doc.SLogWithSons;

public class SModelTableGroup extends SModelTableLogWithSons {

    public SModelTableGroup(Appl appl) {
        super(appl, 504);
    }

    @Override
    protected void addDelegates() {
        super.addDelegates();
        // This column reaches one level higher than a plain parent lookup: the group's parent is
        // cast to SChanel, and that channel's own parent supplies the part name.
        addDelegate(new ModelTableLogParentName(this, "GLOBAL_PART") {
            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                SLogWithSons log = (SLogWithSons)getLogical(rowIndex);
                SChanel channel = (SChanel)log.getParent();
                return channel.getParent().getProperty("Name");
            }
        });
        addDelegate(new ModelTableLogParentName(this, "GLOBAL_CHANNEL"));
        addDelegate(new ModelTableLogPropName(this));
        addDelegate(new ModelTableLogConfiguration(this));
        addDelegate(new ModelTableLogPropFL(this, "GLOBAL_COMPONENTS", "sons"));
    }

}

/*
 * Builds the channel table for type 503. After the inherited SIF-name column, it adds the parent
 * part's name, the channel name, a configuration column and the sons list, in that order.
 */
package SIL.Tables.modelWithSons;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import SIL.Doc.SChanel;

public class SModelTableChanel extends SModelTableLogWithSons {

    public SModelTableChanel(Appl appl) {
        super(appl, 503);
    }

    @Override
    protected void addDelegates() {
        super.addDelegates();
        addDelegate(new ModelTableLogParentName(this, "GLOBAL_PART"));
        addDelegate(new ModelTableLogPropName(this));
        addDelegate(new ModelTableLogConfiguration(this) {

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // The channel's displayable "sord" type is appended to the inherited configuration
                // text, which is an empty string when the channel has no counted sons.
                String conf = (String)super.getValueAt(rowIndex, columnIndex);
                SChanel channel = (SChanel)getLogical(rowIndex);
                String sam = SChanel.getDisplayableConfigType((String)channel.getProperty("sord"));
                return conf + sam;
            }

        });
        addDelegate(new ModelTableLogPropFL(this, "GLOBAL_COMPONENTS", "sons"));
    }

}

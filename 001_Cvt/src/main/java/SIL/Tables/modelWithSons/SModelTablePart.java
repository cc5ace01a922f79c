/*
 * Builds the part table for type 502. The columns are the SIF name, the part type shown as an
 * SPart.PartID enum taken from the "partid" property, the part name, the configuration and the
 * sons list.
 */
package SIL.Tables.modelWithSons;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

import SIL.Doc.SPart;

public class SModelTablePart extends SModelTableLogWithSons {

    public SModelTablePart(Appl appl) {
        super(appl, 502);
    }

    @Override
    protected void addDelegates() {
        super.addDelegates();
        addDelegate(new ModelTableLogPropEnum(this, "DLG_EXPORT_FULL_PART_TYPE", "partid", SPart.PartID.class));
        addDelegate(new ModelTableLogPropName(this));
        addDelegate(new ModelTableLogConfiguration(this));        
        addDelegate(new ModelTableLogPropFL(this, "GLOBAL_COMPONENTS", "sons"));        
    }

}

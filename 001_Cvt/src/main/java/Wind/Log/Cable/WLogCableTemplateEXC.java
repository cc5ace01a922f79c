/*
 * Cable template built on the WIND_CABLE_TEMPLATE_EXC define, holding its cables as a set. clone()
 * passes "$Create" and "Logicals" (the PROP_CABLES key) to copy along with the source. The
 * mobilisation start date is that of the first WLogical child, or 0 when the set is empty.
 */
package Wind.Log.Cable;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;

public class WLogCableTemplateEXC extends LogDataWithDefine implements WLogical, WLogCableTemplate {

    public static final String ID_XML = "cable_template_exc";

    public WLogCableTemplateEXC() {
        super(DataTypes.WIND_CABLE_TEMPLATE_EXC, DataManagerTypes.WIND);
    }

    @Override
    public WLogCableTemplateEXC clone() {
        WLogCableTemplateEXC clone = new WLogCableTemplateEXC();
        clone.copy(this, "$Create", "Logicals");
        return clone;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        WLogCableTemplate.compilFormat(this, lfc);
    }

    @Override
    public long getMobilisationStartDate() {
        if (isEmpty()) {
            return 0L;
        }
        return getLogChildren(WLogical.class).get(0).getMobilisationStartDate();
    }
}

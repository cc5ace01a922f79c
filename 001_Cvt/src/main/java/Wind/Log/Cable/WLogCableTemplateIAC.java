/*
 * Cable template built on the WIND_CABLE_TEMPLATE_IAC define, holding its cables as a set. clone()
 * hands copy the source together with the "$Create" and "Logicals" keys, the latter being
 * PROP_CABLES. The start date comes from the first WLogical child, and an empty set gives 0.
 */
package Wind.Log.Cable;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;

public class WLogCableTemplateIAC extends LogDataWithDefine implements WLogical, WLogCableTemplate {

    public static final String ID_XML = "cable_template_iac";

    public WLogCableTemplateIAC() {
        super(DataTypes.WIND_CABLE_TEMPLATE_IAC, DataManagerTypes.WIND);
    }

    @Override
    public WLogCableTemplateIAC clone() {
        WLogCableTemplateIAC clone = new WLogCableTemplateIAC();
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

/*
 * Ties the cable template form to the EXC cable kind, which reaches its cable table and XLS
 * import, and to the EXC menu title.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Log.Cable.WLogCableTemplate;

public class WFormCableTemplateEXC extends WFormCableTemplate{

    public WFormCableTemplateEXC(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    protected WLogCableTemplate.Type getCableType() {
        return WLogCableTemplate.Type.EXC;
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_CABLE_TEMPLATE_EXC";
    }
}

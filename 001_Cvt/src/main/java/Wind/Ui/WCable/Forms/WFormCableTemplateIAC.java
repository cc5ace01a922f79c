/*
 * Ties the cable template form to the IAC cable kind, which reaches its cable table and XLS
 * import, and to the IAC menu title.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Log.Cable.WLogCableTemplate;

public class WFormCableTemplateIAC extends WFormCableTemplate{

    public WFormCableTemplateIAC(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    protected WLogCableTemplate.Type getCableType() {
        return WLogCableTemplate.Type.IAC;
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_CABLE_TEMPLATE_IAC";
    }
}

/*
 * Builds the technician-type form with a single "Name" string field and a filler, added through a
 * WLogModifierFactory bound to the stored type definition, then calls doCreateModifiers.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

public class WFormTechnicianType extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;

    public WFormTechnicianType(LogTypeDefine typeDef) {
        this._logTypeDefine = typeDef;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory fact = new WLogModifierFactory(_logTypeDefine, this);
        fact.addWithLbl(new JTFLogModifierString("Name"));
        fact.addFiller();

        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_TECHNICIAN_TYPE";
    }
}

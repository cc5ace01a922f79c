/*
 * Lays out three labeled checkboxes in one grid row, bound to neededVesselSOV, neededVesselCTVO
 * and neededVesselROV, then registers them with doCreateModifiers; WResourcesNeeded embeds it as
 * its vessels group.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

public class WVesselsNeeded extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;

    public WVesselsNeeded(LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("neededVesselSOV");
        int x = 0 ;
        int y = 0 ;
        // x is incremented before each following checkbox, placing the three at columns 0, 1 and 2
        // of row 0.
        factory.addWithLbl(modifier, x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselCTVO"), ++x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselROV"), ++x, y);
        doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "Vessels_needed";
    }
}

/*
 * Builds the edit form shared by both cable template kinds, placing modifiers on a two-column grid
 * through a WLogModifierFactory. Each value field sits in column 0, and its unit combo shares the
 * row in column 1. Subclasses supply the cable kind, which is passed on to the template's cable
 * group, and the title key. doCreate adds every modifier before calling doCreateModifiers.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;

import Wind.Log.Cable.WLogCableTemplate;
import Wind.Math.PowerUnit;
import Wind.Math.RangeUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WCable.Forms.Modifiers.WCableTemplateLogSetModifier;

public abstract class WFormCableTemplate extends WFormPanel {

    
    /**
     * Type definition given to the factory; its data type also decides whether the Name field
     * appears.
     */
    private final LogTypeDefine _logTypeDefine;

    public WFormCableTemplate(LogTypeDefine typeDef) {
        super();
        _logTypeDefine = typeDef;
    }

    @Override
    public void doCreate() {

        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        // y is the grid row, and each ++y opens a new row; the first ++y gives row 1 whether or
        // not a Name field took row 0.
        int y = 0;
        // IAC cable template
        if (_logTypeDefine.getDataType()==DataTypes.WIND_CABLE_TEMPLATE_IAC) {
            // The Name field appears only for the IAC and EXC template data types; for any other
            // type, row 0 stays empty.
            factory.addWithLbl(new JTFLogModifierString("Name"), 0, y, 2, 1);
        }
        // EXC cable template
        if (_logTypeDefine.getDataType()==DataTypes.WIND_CABLE_TEMPLATE_EXC) {
            factory.addWithLbl(new JTFLogModifierString("Name"), 0, y, 2, 1);
        }

        // Diameter and nominal capacity are both limited by Interval.POSITIV_OR_NULL_INTERVAL, and
        // each keeps its unit in a separate property.
        factory.addWithLbl(new JTFLogModifierFL("diameter",Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y, 1, 1);
        factory.addWithBorder(new JComboEnumLogModifier("diameter_unit",RangeUnit.getSmallUnits()), 1, y, 1, 1);
        factory.addWithLbl(new JTFLogModifierFL("nominal_capacity",Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y, 1, 1);
        factory.addWithBorder(new JComboEnumLogModifier("nominal_capacity_unit",PowerUnit.getUnits()), 1, y, 1, 1);
        factory.addWithLbl(new JComboLogModifierColor("Color"), 0, ++y, 2, 1);
        // The cable group passes true as the last argument, while the failure-mode and maintenance
        // groups pass false.
        factory.addWithGroup(new WCableTemplateLogSetModifier(getCableType()), true, 0, ++y, 2, 1,true);
        factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, 0, ++y, 2, 1,false);
        factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, 0, ++y, 2, 1,false);
        factory.addFiller(0,++y,2,1);

        // Called last, once every modifier has been added to the factory.
        doCreateModifiers();
    }
    
    protected abstract WLogCableTemplate.Type getCableType();

}

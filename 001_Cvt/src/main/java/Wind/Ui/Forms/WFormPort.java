/*
 * Builds the port form: a name field and a linked pair of GPS latitude and longitude fields, each
 * checked by its own validator.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Location.WithGPSPos;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

public class WFormPort extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;

    public WFormPort(LogTypeDefine typeDef) {
        _logTypeDefine = typeDef;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        // y steps through the rows: name on row 0 across two columns, latitude on row 1, longitude
        // on row 2 across two columns, filler on row 3.
        int y = 0;
        factory.addWithLbl(new JTFLogModifierString("Name"), 0, y++, 2, 1);

        latitudeModifier = new WJTFLogModifierGPS("lat", WithGPSPos.latitudeChecker);
        longitudeModifier = new WJTFLogModifierGPS("long", WithGPSPos.longitudeChecker);
        latitudeModifier.setLongModifier(longitudeModifier, true);

        factory.addWithLbl(latitudeModifier, 0, y, 1, 1);
        factory.addWithLbl(longitudeModifier, 0, ++y, 2, 1);
        y++;

        factory.addFiller(0, y, 2, 1);

        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_PORT";
    }

    /**
     * Set only in doCreate, so both are null until the form is built.
     */
    private WJTFLogModifierGPS longitudeModifier;
    private WJTFLogModifierGPS latitudeModifier;
}

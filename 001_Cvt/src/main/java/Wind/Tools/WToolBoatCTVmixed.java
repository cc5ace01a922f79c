package Wind.Tools;

import Cvt.Logical.DataTypes;

/**
 * Tool of data type 610; clone builds a new instance and copies this one into it.
 */
public class WToolBoatCTVmixed extends WTool {

    /**
     * Initialisation de l'outil et définition du type associé.
     */

    public WToolBoatCTVmixed() {super(DataTypes.WIND_BOAT_CTV_MIXED);}

    /**
     * @return paramètres de l'outil CTV cloné.
     */

    @Override
    public Object clone() {
        // A new instance keeps the type 610 fixed, then copy takes the state.
        WToolBoatCTVmixed clone = new WToolBoatCTVmixed();
        clone.copy(this);
        return clone;
    }
}

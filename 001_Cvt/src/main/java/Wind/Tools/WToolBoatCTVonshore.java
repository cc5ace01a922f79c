package Wind.Tools;

import Cvt.Logical.DataTypes;

/**
 * Tool of data type 611; clone builds a new instance and copies this one into it.
 */
public class WToolBoatCTVonshore extends WTool {

    /**
     * Initialisation de l'outil et définition du type associé.
     */

    public WToolBoatCTVonshore() {super(DataTypes.WIND_BOAT_CTV_ONSHORE);}

    /**
     * @return paramètres de l'outil CTV cloné.
     */

    @Override
    public Object clone() {
        // A new instance keeps the type 611 fixed, then copy takes the state.
        WToolBoatCTVonshore clone = new WToolBoatCTVonshore();
        clone.copy(this);
        return clone;
    }
}

package Wind.Tools;

import Cvt.Logical.DataTypes;

/**
 * Tool of data type 612; clone builds a new instance and copies this one into it.
 */
public class WToolBoatDC extends WTool {

    /**
     * Initialisation de l'outil et définition du type associé.
     */

    public WToolBoatDC() {super(DataTypes.WIND_BOAT_DC);}

    /**
     * @return paramètres de l'outil cloné.
     */

    @Override
    public Object clone(){
        // A new instance keeps the type 612, then copy takes the state.
        WToolBoatDC clone = new WToolBoatDC();
        clone.copy(this);
        return clone;
    }
}

package Wind.Tools;

import Cvt.Logical.DataTypes;

/**
 * Tool of data type 613; clone builds a new instance and copies into it.
 */
public class WToolBoatSOV extends WTool{

    /**
     * Initialisation de l'outil et définition du type associé.
     */

    public WToolBoatSOV() {super(DataTypes.WIND_BOAT_SOV);}

    /**
     * @return paramètres de l'outil cloné.
     */

    public Object clone(){
        // A new instance keeps the type 613, then copy takes the state.
        WToolBoatSOV clone = new WToolBoatSOV();
        clone.copy(this);
        return clone;
    }
}

package Wind.Tools;

import Cvt.Logical.DataTypes;

/**
 * Tool of data type 623; clone builds a new instance and copies into it.
 */
public class WToolBoatROV extends WTool{

    /**
     * Initialisation de l'outil et définition du type associé.
     */

    public WToolBoatROV() {super(DataTypes.WIND_BOAT_ROV);}

    /**
     * @return paramètres de l'outil cloné.
     */

    public Object clone(){
        // A new instance keeps the type 623, then copy takes the state.
        WToolBoatROV clone = new WToolBoatROV();
        clone.copy(this);
        return clone;
    }
}

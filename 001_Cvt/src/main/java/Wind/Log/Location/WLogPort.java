/*
 * A port node on the WIND_PORT define. It belongs to no farm and always reports a start date of 0,
 * so a cable whose upstream node is a port gets no farm and a start date of 0.
 */
package Wind.Log.Location;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;

import Wind.Log.WLogNode;

public class WLogPort extends WLogNode {

    public static final String ID_XML = "port";

    public WLogPort() {
        super(DataTypes.WIND_PORT, DataManagerTypes.WIND);
    }

    @Override
    public WLogPort clone() {
        WLogPort clone = new WLogPort();
        clone.copy(this);
        return clone;
    }

    @Override
    public WLogFarm getFarm() {
        return null;
    }

    @Override
    public long getMobilisationStartDate() {
        return 0L;
    }
}

/*
 * Template for OFSS nodes that is tied to a farm and holds its instances as children. Its
 * mobilisation date is read from the first WLogical child, or is 0 when the set is empty.
 */
package Wind.Log;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.LogSet;

import Wind.Log.Location.WithFarm;

public class WLogOFSSTemplate extends LogDataWithDefine implements WLogical, LogSet, WithFailure, WithFarm, WithIconCustom.Log {
	public static final String ID_XML = "station_offshore_template";
	public static String PROP_INSTANCES = "Logicals";


	public WLogOFSSTemplate(){
		super(DataTypes.WIND_OFSS_TEMPLATE, DataManagerTypes.WIND);
	}

	@Override
	public WLogOFSSTemplate clone() {
		WLogOFSSTemplate clone = new WLogOFSSTemplate();
		clone.copy(this, "$Create", PROP_INSTANCES);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		if(isEmpty()) return 0l;
		// Only the first child counts, and the dates of later children are ignored.
		return getLogChildren(WLogical.class).get(0).getMobilisationStartDate();
	}
}

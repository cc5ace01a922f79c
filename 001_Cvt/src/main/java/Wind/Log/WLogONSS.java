/*
 * Node whose farm and mobilisation date both come from its WLogONSSTemplate. compilFormat adds the
 * template's formats after the node's own.
 */
package Wind.Log;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Wind.Log.Cable.WithCable;
import Wind.Log.Location.WLogFarm;

public class WLogONSS extends WLogNode implements WithCable, WithTemplate{
	public static final String ID_XML = "onss";

	public WLogONSS(){
		super(DataTypes.WIND_ONSS, DataManagerTypes.WIND);
	}

	@Override
	public WLogONSS clone() {
		WLogONSS clone = new WLogONSS();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithTemplate.compilFormat(this, lfc);
	}

	@Override
	public WLogFarm getFarm() {
		// The cast throws ClassCastException for any other template type, and with no template
		// there is no farm.
		WLogONSSTemplate tem = (WLogONSSTemplate) getTemplate();
		if(tem == null) return null;
		return tem.getFarm();
	}

	@Override
	public long getMobilisationStartDate() {
		WLogFarm farm = getFarm();
		// Without a farm the date is 0.
		if(farm!=null) return farm.getMobilisationStartDate();
		return 0l;
	}
}

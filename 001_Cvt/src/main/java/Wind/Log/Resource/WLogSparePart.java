package Wind.Log.Resource;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;

/**
 * Spare part stock: type, stock levels, cost, supply mode and campaign.
 */
public class WLogSparePart extends LogDataWithDefine implements WLogical, WithCampaign {

	/**
	 * Name of the XML element for this logical.
	 */
	public static final String ID_XML = "part";

	public WLogSparePart() {
		super(DataTypes.WIND_SPARE_PART, DataManagerTypes.WIND);
	}

	@Override
	public WLogSparePart clone() {
		WLogSparePart clone = new WLogSparePart();
		clone.copy(this);
		return clone;
	}

	/**
	 * A spare part has no start date of its own.
	 */
	@Override
	public long getMobilisationStartDate() {
		// 0 stands for "no start date".
		return 0L;
	}
}

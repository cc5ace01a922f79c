package Wind.Log.Resource;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;

import Wind.Export.Proto.ResProtoIcon;
import Wind.Log.WLogical;

/**
 * Technician type, referenced by technicians and by the technician rows of the needed resources.
 * The icon is the one its technicians get in the exported model.
 */
public class WLogTechnicianType extends LogDataWithDefine implements WLogical {

	public static final String ID_XML = "tech_type";

	/**
	 * Final and not a property, so clone passes it to the constructor.
	 */
	public final ResProtoIcon ico;

	public WLogTechnicianType() {
		// Without an icon, a type gets the technician icon.
		this(ResProtoIcon.ICO_TECH);
	}

	public WLogTechnicianType(ResProtoIcon ico) {
		super(DataTypes.WIND_TECHNICIAN_TYPE, DataManagerTypes.WIND);
		this.ico = ico;
	}

	@Override
	public WLogTechnicianType clone() {
		WLogTechnicianType clone = new WLogTechnicianType(ico);
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// A type has no start date; 0 stands for none.
		return 0L;
	}
}

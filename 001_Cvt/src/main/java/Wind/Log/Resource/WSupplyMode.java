package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import Wind.Export.Proto.WithProtoValue;

/**
 * How a spare part stock is refilled: on demand when it falls to its minimal stock, or
 * periodically.
 */
public enum WSupplyMode implements EnumWithDesc, WithToolTip, WithProtoValue {
	/**
	 * The export values are 1 and 2, separate from the ordinals.
	 */
	ONDEMAND("SPARE_SUPPLY_MODE_ONDEMAND", 1),
	PERIODIC("SPARE_SUPPLY_MODE_PERIODIC", 2);

	private final String desc;
	private final int exportValue;

	private WSupplyMode(String desc, int exportValue) {
		this.desc = desc;
		this.exportValue = exportValue;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(desc);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String getToolTip() {
		// The tooltip key is the description key plus "_TIP", for example
		// SPARE_SUPPLY_MODE_ONDEMAND_TIP.
		return ResCvt.getString(desc + "_TIP");
	}

	@Override
	public int getExportValue() {
		return exportValue;
	}
}

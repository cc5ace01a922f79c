package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import Wind.Export.Proto.WithProtoValue;

/**
 * Spare part categories. The export value is the index used in the exported keys, from 1 to 5.
 */
public enum WSpareType implements EnumWithDesc, WithProtoValue {
	/**
	 * The export values run from 1 to 5 and are separate from the ordinals (0 to 4), so reordering
	 * the constants does not change the exported keys.
	 */
	TYPE_1("SPARE_TYPE_1", 1),
	TYPE_2("SPARE_TYPE_2", 2),
	TYPE_3("SPARE_TYPE_3", 3),
	TYPE_4("SPARE_TYPE_4", 4),
	TYPE_5("SPARE_TYPE_5", 5);

	private final String desc;
	private final int exportValue;

	private WSpareType(String desc, int exportValue) {
		this.desc = desc;
		this.exportValue = exportValue;
	}

	@Override
	public String getDesc() {
		// desc is a resource key, and the text shown comes from the resources.
		return ResCvt.getString(desc);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public int getExportValue() {
		return exportValue;
	}
}

/*
 * Icon identifiers as ResProto constants; each is known by its name(), so renaming a constant
 * changes its key.
 */
package Wind.Export.Proto;

public enum ResProtoIcon implements ResProto {
	ICO_CONNECTOR_CONV, ICO_CONNECTOR_DIV, ICO_CTV, ICO_DC, ICO_ELEC, ICO_IND_HS, ICO_IAC, ICO_LINK_POINT, ICO_OFFSS, ICO_ONSS, ICO_PORT_NO_BOAT, ICO_IND_POWER, ICO_SOV, ICO_SUPERVISOR, ICO_TECH, ICO_VENDOR, ICO_WHAREHOUSE, ICO_IND_WIND_SPEED, ICO_WTG, ICO_SUBSTRUCT_FIXED, ICO_SUBSTRUCT_FLOAT; 
}

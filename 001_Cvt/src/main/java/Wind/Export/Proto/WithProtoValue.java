package Wind.Export.Proto;

/**
 * Implemented by enums whose constants have a numeric code in the exported model, such as spare
 * types and supply modes.
 */
public interface WithProtoValue {

	/**
	 * Returns the export value for PROTO
	 */
	public int getExportValue();
}

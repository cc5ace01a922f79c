package Bool.SRS;

/**
 * An object that provides a {@link LogSRS}.
 *
 */

public interface WithSRS {

	/**
	 * Returns the {@link LogSRS} of this object.
	 * @return LogSRS
	 */
	LogSRS getSRS();

}

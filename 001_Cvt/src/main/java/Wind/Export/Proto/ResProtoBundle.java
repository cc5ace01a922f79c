/*
 * Lazily loads the "Wind.Export.Flex.ProtoResources" bundle once and caches it in a static field
 * for later lookups.
 */
package Wind.Export.Proto;

import java.util.ResourceBundle;

public abstract class ResProtoBundle {
	private static ResourceBundle bundleProto = null;

	public static ResourceBundle getBundle() {
		if (bundleProto == null) {
			bundleProto = ResourceBundle.getBundle("Wind.Export.Flex.ProtoResources");
		}
		return bundleProto;
	}
}

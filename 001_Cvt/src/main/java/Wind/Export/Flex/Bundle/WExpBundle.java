/*
 * Abstract export bundle tied to a flex export document; subclasses implement create and
 * configure, and clear does nothing.
 */
package Wind.Export.Flex.Bundle;

import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;

public abstract class WExpBundle extends WExpEntityFlex {

	public WExpBundle(WExportDocFlex wExportFlex) {
		super(wExportFlex);
	}

	public abstract void create();

	public abstract void configure();

	@Override
	public void clear() {
	}

}

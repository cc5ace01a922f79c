/*
 * Contract that builds an export entity for a target export document and a logical.
 */
package Wind.Export;

import Cvt.Logical.Logical;

public interface WExpEntityFactory {
	public WExpEntity create(WExportDoc dstDoc, Logical log);
}

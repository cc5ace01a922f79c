package Flex.Export;

import Petro.Export.Connector.OExpLogConnectIdt;

/**
 * Export of the identity connector of Flex: each quantity passed through cell by cell.
 */
public class UExpLogConnectId extends OExpLogConnectIdt {
}

/*
 * Adds no members to ModelTableInterface; it only names that contract.
 */
package Cvt.Util.Swing.table;

import Util.Swing.Table.ModelTableInterface;

public interface ModelTableDelegateInterface extends ModelTableInterface {//NOSONAR : ref col

}

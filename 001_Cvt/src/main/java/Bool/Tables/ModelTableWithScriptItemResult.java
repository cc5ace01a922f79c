/*
 * Marker type joining bank listening and script result use, adding no methods.
 */
package Bool.Tables;

import Computation.Bank.BankListenner;

import Cvt.Script.ScriptItemResultUser;

public interface ModelTableWithScriptItemResult extends BankListenner, ScriptItemResultUser {

}

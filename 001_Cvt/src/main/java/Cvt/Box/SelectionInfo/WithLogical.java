/*
 * Takes the logical object to show; implementations here clear themselves on null.
 */
package Cvt.Box.SelectionInfo;

import Cvt.Logical.Logical;

public interface WithLogical {

	public void setLogical(Logical log);

}

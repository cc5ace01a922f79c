/*
 * State node used as the root; adds nothing to LopaState3.
 */
package Risk.Computation.Struct3;

import Risk.Doc.DLogState;

public class LopaRoot3 extends LopaState3 {

	public LopaRoot3(DLogState state) {
		super(state);
	}
}

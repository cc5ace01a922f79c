/*
 * Abstract base for barrier-side nodes; narrows clone to return this type.
 */
package Risk.Computation.Struct3;

import Risk.Doc.IBarrier;

abstract public class LopaNodeBarrier3 extends LopaNode3 implements IBarrier {

	@Override
	 abstract public LopaNodeBarrier3 clone();

}

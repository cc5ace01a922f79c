/*
 * A result that also records the component target it belongs to, which is appended to the
 * inherited string form.
 */
package Bool.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

public class BDDCAResultImportanceFactor<E> extends CAResult<E> 
{
	private CATarget _component;

	public CATarget getComponent()
	{
		return _component;
	}
	
	public void setComponent(CATarget tgt)
	{
		_component = tgt;
	}
	
	@Override
	public String toString()
	{
		return super.toString() + _component;
	}
}

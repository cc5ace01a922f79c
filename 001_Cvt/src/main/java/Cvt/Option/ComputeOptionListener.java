/*
 * Event listener whose implementers receive changeComputeOptionAll calls.
 */
package Cvt.Option;

import java.util.EventListener;

public interface ComputeOptionListener extends EventListener
{
	public void changeComputeOptionAll();
}

/*
 * Runs ComputeDriver by hand: it queues one hundred actions that each sleep two seconds in a pool
 * limited to four CPUs and prints every status change.
 */
package Computation;

import Util.Action.Action;
import Util.Action.ActionAdapter;

public class ComputeDriverTest
{
	public static void main(String[] args)
	{
		ComputeDriver driver = new ComputeDriver(4);
		driver.addComputeDriverListener(new ComputeDriverListener() {
			
			@Override
			public void statusChanged(Action action, ComputeDriver.ActionInfo infos)
			{
				// infos is never null here, because fireStatusChanged returns before notifying
				// when the action has no ActionInfo.
				System.out.println("action " + action.toString() + "\t" + infos.status.name());
			}
			@Override
			public void computesFrozen()
			{
			}
			
			@Override
			public void computesUnFrozen()
			{
			}

			@Override
			public void actionProgress(Action action, ComputeDriver.ActionInfo infos)
			{
			}
		});
		// Running the driver only starts its launcher thread, which then takes actions from the
		// waiting list as they are added.
		new Thread(driver, "Driver").start();
		for(int i = 0; i < 100; i++) {
			// The null document is only stored in ActionInfo.
			driver.addAction(null, new ActionAdapter("Action " + i)
			{
				@Override
				protected boolean doAction()
				{
					super.doAction();
					try
					{
						Thread.sleep(2000);
					} catch (InterruptedException e) {}
					return true;
				}
				
				@Override
				public String toString()
				{
					return this.getActionName();
				}
			});
		}
	}
}

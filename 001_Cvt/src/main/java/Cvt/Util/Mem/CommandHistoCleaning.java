/*
 * Frees heap when free memory drops under 5% of the maximum heap. A garbage collection is tried
 * first. Only if memory is still short is reduceHisto(2) called on each open document, followed by
 * another collection. Free memory is logged before and after in megabytes, computed as bytes
 * divided by 1,000,000.
 */
package Cvt.Util.Mem;

import Cvt.Appl;
import Cvt.CurrentDocs;
import Cvt.Document;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

public abstract class CommandHistoCleaning
{
	public static final void cleanMemory(Appl appl)
	{
		if(needCleaning())
		{
			System.gc();// on verifie si ca suffit

			if(needCleaning())
			{
				// Any Throwable, including an OutOfMemoryError, is caught and logged rather than
				// passed to the caller.
				try
				{
					Loggeur.log(Loggeur.INFO,"Only "+CvtDesktop.getAvailableMemory()/1000000l+" Mo Free --> Command history cleanning ...");
					CurrentDocs docs=appl.getCurrentDocs();
					for (int i=0; i<docs.getSize(); i++)
					{
						Document doc=docs.get(i);
						if (doc!=null) doc.reduceHisto(2);
					}
					System.gc();
					Loggeur.log(Loggeur.INFO,"Now "+CvtDesktop.getAvailableMemory()/1000000l+" Mo are Free.");
				}
				catch(Throwable e){Loggeur.log(e);}
			}// fin need cleaning (2)
		}// fin  need cleaning (1)
	}

	public static boolean needCleaning()
	{
		long maxMem=Runtime.getRuntime().maxMemory();
		long availableMem=CvtDesktop.getAvailableMemory();

		// Example: with a 2,000,000,000-byte max heap the threshold is 100,000,000 bytes.
		return (availableMem<(maxMem/20));// <5% du max
	}

	public static void main(String[] argc)
	{
		// Prints the max and free heap after a collection.
		Runtime rt=Runtime.getRuntime();
		rt.gc();
		long maxMem=rt.maxMemory();
		long freeMem=rt.freeMemory();
		System.out.println("max="+maxMem);
		System.out.println("free="+freeMem);
	}
}

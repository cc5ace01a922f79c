/*
 * Static list helpers: clone builds a new ArrayList holding a CvtProperties.copyProperty copy of
 * each element, in order, and compilFormat passes each FormatLogicals element to the compiler's
 * action and lets each CompilFormater element compile itself.
 */
package Util.Bean;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import java.util.ArrayList;
import java.util.List;

//******************************************************************************
///
// The type Cvt list.
//
public abstract class CvtList<T>
	{
	/***************************************************************************
	* Clones each element
	*
	* @param args
	***/
	public static <T> List<T> clone(List<T> args)
		{
		// The result is a new list, so adding or removing items does not touch the argument list.
		List<T> copy=new ArrayList<T>();
		for (T obj : args)
			copy.add(CvtProperties.copyProperty(obj));

		return copy;
		}					//EndMethod clone

	/***************************************************************************
	* compilFormat the list
	*
	***/
	public static <T> void compilFormat(List<T> args,FormatLogsCompiler lfc)
		{
		// A null list is a no-op; elements of neither type are skipped, and one that is both goes
		// only to lfc.action.
		if (args==null)
			return;
		//-----
		for (T obj : args)
			{if (obj instanceof FormatLogicals)
				lfc.action((FormatLogicals)obj);
			else if (obj instanceof CompilFormater)
				((CompilFormater)obj).compilFormat(lfc);
			}
		}	        //EndMethod compilFormat
	} //endClass

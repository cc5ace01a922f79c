/*
 * Gives list options a getList accessor and a bracketed text form of the list.
 */
package Cvt.Option;

import java.util.List;

public interface ListOption<T>
{

	/**
	 * @return the list
	 */
	public List<T> getList();

	default public String getUserUnderstandableLst()
	{
		StringBuilder sb = new StringBuilder();
		List<T> lst = getList();
		// A list of 1 and 2 yields "[1, 2]", since the last ", " is cut off, and an empty list
		// yields "[]".
		sb.append( '[' );
		for (T t : lst)
		{
			sb.append( t );
			sb.append( ", " );
		}
		if (!lst.isEmpty())
		{
			sb.setLength( sb.length() - 2 );
		}
		sb.append( ']' );
		return sb.toString();
	}

}

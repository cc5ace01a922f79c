/*
 * Holds a list of numbers and converts it to and from a text form in which each number is followed
 * by "x"; HTML export uses the same text. Parsed values become Integer when possible and Double
 * otherwise, and equality, hashing and toString all go through the list.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Bean.CvtCloneable;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Xml.HTMLExportable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NumberListOption<T extends Number> implements CvtCloneable, HTMLExportable, ListOption<T>
{
	public static final String INI_LIST_SEPARATOR = "x";
	List<T> _list;

	public NumberListOption()
	{
		_list = new ArrayList<>();
	}

	public NumberListOption(List<T> list)
	{
		this._list = list;
	}

	/**
	 * @return the list
	 */
	@Override
	public List<T> getList()
	{
		return _list;
	}

	public boolean isEmpty()
	{
		return _list == null || _list.isEmpty();
	}

	public int size()
	{
		if (_list == null)
			return 0;
		return _list.size();
	}

	@Override
	public boolean equals( Object obj )
	{
		if (!(obj instanceof NumberListOption< ? >))
			return false;
		if (obj == this)
			return true;

		return Objects.equals( this._list, ((NumberListOption< ? >) obj).getList() );
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode( _list );
	}

	@Override
	public Object clone()
	{
		// The copy gets its own ArrayList, while the number objects in it are shared.
		return new NumberListOption<>( new ArrayList( _list ) );
	}

	public void readFromXML(String txt)
	{
		// The previous list is replaced even for null or empty text, which leaves an empty list.
		_list = new ArrayList<>();
		if (txt == null || txt.isEmpty())
			return;

		// "1x2.5x" splits into "1" and "2.5" because split drops trailing empty strings; empty
		// pieces from doubled separators are skipped below.
		String props[] = txt.split( INI_LIST_SEPARATOR );
		for (int i = 0; i < props.length; i++)
		{
			String string = props[i];
			if( string == null || string.length() <= 0)
				continue;
			_list.add( parseNumber( string ) );
		}

	}

	private T parseNumber( String s )
	{
		Number value = null;

		try
		{
			// Integer is tried first, so "3" becomes an Integer while "3.0" stays a Double; text
			// that neither parser accepts throws NumberFormatException.
			value = Integer.parseInt( s );
			return (T) value;
		}
		catch( NumberFormatException e )
		{}

		try
		{
			value = Double.parseDouble( s );
			return (T) value;
		}
		catch( NumberFormatException e )
		{
			assert false;
		}

		throw new NumberFormatException( s );
	}

	public String writeToXML()
	{
		StringBuilder sb = new StringBuilder();

		for( T item : _list )
		{
			// Each number is written followed by the separator, so 1 and 2.5 become "1x2.5x",
			// which readFromXML reads back.
			sb.append( item );
			sb.append( INI_LIST_SEPARATOR );
		}
		return sb.toString();
	}

	@Override
	public String toHTML()
	{
		return writeToXML();
	}

	@Override
	public HTMLExportable fromHTML(String s) throws GrifException
	{
		try
		{
			// A parse failure is logged and rethrown as GrifException, and entries parsed before
			// the bad one stay in the list.
			readFromXML( s );
			return this;
		}
		catch( Exception e )
		{
			Loggeur.log( e );
			throw new GrifException( ResCvt.getString( "VERIFY_GLOBAL_VALUE_ERROR" ) );
		}
	}

	
	@Override
	public String toString()
	{
		return getUserUnderstandableLst();
	}
}

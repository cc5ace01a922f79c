// Stand-in for the licence key library's exception: raised for every key operation, since no key is ever found.
package Sentinel;

public class HaspException extends Exception
{
	public HaspException(String message)
	{
		super(message);
	}
}

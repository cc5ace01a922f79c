package Util;

import java.io.IOException;
import java.io.Writer;

/**
 * Base64 encoding of binary data held in XML documents and text files.
 */
public class Base64
{
	/** @return the bytes of the Base64 text; line breaks and spaces in it are ignored */
	public static byte[] decode(CharSequence data)
	{
		// The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
		// text is accepted.
		return java.util.Base64.getMimeDecoder().decode(data.toString());
	}

	public static String encode(byte[] data)
	{
		// No line breaks are written. Example: bytes 1, 2, 3 give "AQID".
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Writes the Base64 text of len bytes of data from off to out. */
	public static void encode(byte[] data, int off, int len, Writer out) throws IOException
	{
		// An off or len outside data makes System.arraycopy throw IndexOutOfBoundsException.
		byte[] part = new byte[len];
		System.arraycopy(data, off, part, 0, len);
		out.write(encode(part));
	}
}

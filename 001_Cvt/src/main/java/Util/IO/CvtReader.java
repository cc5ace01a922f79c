package Util.IO;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Helpers on readers.
 */
public class CvtReader
{
	/** Copies all that reader holds to writer; neither is closed. */
	public static void transferTo(Reader reader, Writer writer) throws IOException
	{
		// Blocks until reader reaches its end.
		reader.transferTo(writer);
	}
}

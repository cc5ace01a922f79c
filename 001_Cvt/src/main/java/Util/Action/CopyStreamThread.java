/*
 * Thread that copies one byte stream to another byte by byte until end of stream, optionally
 * echoing each byte to System.out. waitProcess starts a command, drains its standard output and
 * error into the same stream on two such threads, and returns the exit code.
 */
package Util.Action;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyStreamThread extends Thread
{
	InputStream		_in;
	OutputStream	_out;

	public CopyStreamThread(InputStream in, OutputStream out)
	{
		_in = in;
		_out = out;
	}

	@Override
	public void run()
	{
		try
		{
			int carRead;

			while ((carRead = _in.read()) != -1)
			{
				if (_out != null)
				{
					// Locked on _out because the two threads in waitProcess share it; each byte
					// write is exclusive, but bytes of the two streams can still interleave.
					synchronized (_out)
					{
						_out.write(carRead);
					}
				}
				append((char) carRead);
			}
			_in.close();
		}
		catch (IOException e)
		{
			System.err.println("IOException in CopyStreamThread:Run : \n");
			System.err.println(e.getMessage());
		}
	}

	protected void append(char c)
	{
		// Ligne de commande pour diriger les traces vers System.out
		if (Boolean.getBoolean("Process.TraceStream"))
			System.out.print(c);
	}

	public static int waitProcess(String[] cmd, OutputStream outStream) throws IOException,
		InterruptedException
	{
		int result = -1;
		try
		{
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process process = pb.start();

			// gestion entree/sortie
			CopyStreamThread thrd = new CopyStreamThread(process.getInputStream(), outStream);
			thrd.start();
			thrd = new CopyStreamThread(process.getErrorStream(), outStream);
			thrd.start();

			// Returns as soon as the process exits; the copy threads are not joined and may still
			// be writing.
			result = process.waitFor();
			return result;
		}
		catch (IOException ioe)
		{
			try
			{
				outStream.close();
			}
			catch (IOException ioei)
			{
			}
			throw ioe;
		}
		catch (InterruptedException ie)
		{
			try
			{
				outStream.close();
			}
			catch (IOException ioe)
			{
			}
			throw ie;
		}
	}
}

/*
 * Line-based copy thread: reads lines from a stream or reader, prints each to an auto-flushing
 * writer on the output stream, optionally echoes it to System.out, and marks itself finished when
 * it stops. The static runProcess family starts a command with optional extra environment and
 * stderr merged into stdout, feeds an optional reader into the process input on one such thread
 * and copies its output on others. With wait it blocks for the exit code and for the stdout copy
 * to end; otherwise it returns -1 at once. runProcessBatch writes the command into a temporary
 * script and launches it at low priority through a second script.
 */
package Util.Action;

import Util.CvtDesktop;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;

public class CopyTxtStreamThread extends Thread
{
	InputStream		_in;
	OutputStream	_out;
	BufferedReader	_inTxt;
	PrintWriter		_outTxt;
	/**
	 * When true, end of input closes the reader and ends the thread; when false, the thread polls
	 * every 100 ms for more lines and stops only on an error or interrupt.
	 */
	boolean			autoCloseInWhenEmpty	= true;

	public CopyTxtStreamThread(InputStream in, OutputStream out)
	{
		this(in, out, "CopyTxtStreamThread");
	}

	public CopyTxtStreamThread(InputStream in, OutputStream out, String name)
	{
		super(name);
		assert (in != null);
		init(in, out);
	}

	public CopyTxtStreamThread(BufferedReader in, OutputStream out)
	{
		this(in, out, "CopyTxtStreamThread");
	}

	public CopyTxtStreamThread(BufferedReader in, OutputStream out, String name)
	{
		super(name);
		assert (in != null);
		// init with a null stream leaves _inTxt null, so the given reader is assigned after it;
		// _in stays null.
		init(null, out);
		_inTxt = in;
	}

	public void setAutoCloseInWhenEmpty(boolean autoCloseIn)
	{
		autoCloseInWhenEmpty = autoCloseIn;
	}

	private void init(InputStream in, OutputStream out)
	{
		_in = in;
		_out = out;
		_inTxt = _in != null ? new BufferedReader(new InputStreamReader(in)) : null;
		// Auto-flush is on, so each println reaches the underlying stream at once.
		_outTxt = _out != null ? new PrintWriter(new OutputStreamWriter(out), true) : null;
	}

	/**
	 * Set in the finally block, so it turns true on any exit, including errors; runProcess polls
	 * it.
	 */
	protected boolean _finished = false;

	public boolean isFinished()
	{
		return _finished;
	}

	@Override
	public void run()
	{
		try
		{
			String line;

			while (true)
			{
				line = _inTxt.readLine();

				if (line != null)
				{
					if (_out != null)
					{
						// Locked on _out because the output and error threads of runProcess write
						// to the same stream.
						synchronized (_out)
						{
							printLineToOutTxt(line);
						}
					}
					appendLine(line);
				}
				else
				{
					if (autoCloseInWhenEmpty)
					{
						_inTxt.close();
						break;
					}
					Thread.sleep(100);
				}
			}
		}
		catch (IOException e)
		{
			Loggeur.log(Loggeur.SEVERE, "IOException in CopyTxtStreamThread:Run : \n");
			Loggeur.log(Loggeur.SEVERE, e);
		}
		catch (InterruptedException e)
		{
			Loggeur.log(Loggeur.SEVERE, e);
		}
		finally
		{
			_finished = true;
		}
	}

	protected void appendLine(String line)
	{
		// Ligne de commande pour diriger les traces vers System.out
		if (Boolean.getBoolean("Process.TraceStream"))
		{
			System.out.println(line);
		}
	}

	protected void printLineToOutTxt(String line)
	{
		_outTxt.println(line);
	}

	public static int launchProcess(String[] cmd, OutputStream outStream) throws IOException, InterruptedException
	{
		return runProcess(cmd, outStream, null, false);
	}

	public static int launchProcess(String[] cmd, OutputStream outStream, BufferedReader in) throws IOException, InterruptedException
	{
		return runProcess(cmd, outStream, in, false);
	}

	public static int waitProcess(String[] cmd, OutputStream outStream) throws IOException, InterruptedException
	{
		return runProcess(cmd, outStream, null, true);
	}

	public static int waitProcess(String[] cmd, OutputStream outStream, BufferedReader in) throws IOException, InterruptedException
	{
		return runProcess(cmd, outStream, in, true);
	}

	public static int runProcess(String[] cmd, OutputStream outStream, BufferedReader in, boolean wait) throws IOException, InterruptedException
	{
		return runProcess(cmd, outStream, in, wait, null);
	}

	public static int runProcess(String[] cmd, OutputStream outStream, BufferedReader in, boolean wait, Map<String, String> env) throws IOException, InterruptedException
	{
		Loggeur.log(Level.FINEST, Arrays.toString(cmd));

		int result = -1;
		try
		{
			ProcessBuilder builder = new ProcessBuilder(Arrays.asList(cmd));
			if (env != null)
			{
				builder.environment().putAll(env);
			}

			if (CvtDesktop.isTUMode())
			{
				builder.environment().put("TU", "true");
			}

			// With the error stream merged into standard output, the error stream of the process
			// is empty, so errThread ends at once and all text arrives through outThread.
			Process process = builder.redirectErrorStream(true).start();

			if (in != null)
			{
				// This subclass closes the process input after copying, so the process sees end of
				// input once the reader is exhausted.
				CopyTxtStreamThread inThread = new CopyTxtStreamThread(in, process.getOutputStream())
				{
					@Override
					public void run()
					{
						super.run();
						try
						{
							_out.close();
						}
						catch (IOException e)
						{
							Loggeur.log(Loggeur.SEVERE, e);
						}
					}
				};
				inThread.start();
			}

			// gestion entree/sortie
			CopyTxtStreamThread outThread = new CopyTxtStreamThread(process.getInputStream(), outStream);
			outThread.start();
			CopyTxtStreamThread errThread = new CopyTxtStreamThread(process.getErrorStream(), outStream);
			errThread.start();

			// Without wait the method returns -1 while the copy threads keep running.
			if (wait)
			{
				result = process.waitFor();
				// Only the output thread is awaited, and only when an output stream was given; a
				// null outStream means no wait for the copy.
				if (outStream != null)
				{
					outStream.flush();

					while (!outThread.isFinished())
					{
						Thread.sleep(100);
					}
				}
			}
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

	public static int runProcessBatch(String[] cmd) throws IOException
	{
		return runProcessBatch(cmd, null, null);
	}

	public static int runProcessBatch(String[] cmd, File in, File out) throws IOException
	{
		// The first script holds the quoted absolute executable path, the remaining arguments
		// unquoted and space-separated, then optional quoted < and > redirections;
		// {"bin/tool","-a","x"} with out r.txt gives "\"/abs/bin/tool\" -a x > \"/abs/r.txt\" ".
		File batForMoca = TemporaryFileCreator.createTempFile("grif", ".bat");
		batForMoca.deleteOnExit();

		StringBuffer batCmd = new StringBuffer();
		batCmd.append("\"");
		batCmd.append(new File(cmd[0]).getAbsolutePath());
		batCmd.append("\" ");

		for (int i = 1; i < cmd.length; i++)
		{
			batCmd.append(cmd[i]);
			batCmd.append(" ");
		}

		if (in != null)
		{
			batCmd.append("< ");
			batCmd.append("\"");
			batCmd.append(in.getAbsolutePath());
			batCmd.append("\" ");
		}

		if (out != null)
		{
			batCmd.append("> ");
			batCmd.append("\"");
			batCmd.append(out.getAbsolutePath());
			batCmd.append("\" ");
		}

		FileWriter fw = new FileWriter(batForMoca);
		fw.write(batCmd.toString().toCharArray());
		fw.flush();
		fw.close();

		// The second script starts the first at low priority, with start /LOW on Windows and nohup
		// nice +19 elsewhere; it is opened through FileUtility.open and the method returns 0
		// without waiting.
		File batForStartLow = TemporaryFileCreator.createTempFile("startMoca", ".bat");
		fw = new FileWriter(batForStartLow);

		if (CvtDesktop.isWindows())
		{
			fw.write("start /LOW \"" + batForMoca.getAbsolutePath() + "\"");
		}
		else
		{
			fw.write("nohup nice +19 " + "\"" + batForMoca.getAbsolutePath() + "\"");
		}

		fw.flush();
		fw.close();

		FileUtility.open(batForStartLow);

		return 0;
	}

}

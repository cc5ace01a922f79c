/*
 * Thread that runs a command line in a shared working directory, showing a wait cursor on the
 * parent window meanwhile. It drains the process output itself and the error stream on a helper
 * thread, waits for the exit code, then loads the result file, or the error file if that fails,
 * into the text area. When the process cannot be started or waited on, the exception message goes
 * to the text area instead and nothing is loaded.
 */
package Util.Action;

import Cvt.Res.ResCvt;

import java.awt.Cursor;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class CvtThread extends Thread
{
    protected final static String ERROR_TITLE = "CvtThread.Error.Title";
    
    // Répertoire de travail du moteur de calculs
    protected static File m_wrkdir;

    protected  Window    m_parent;
    protected  String    m_execCmd;
    protected  JTextArea m_textArea;
    protected  String    m_resultFileName,
                       m_errorFileName;

    protected  InputStream  m_in;
    protected  OutputStream m_out;
    protected  OutputStream m_err;

    public CvtThread(JDialog parent, String execCmd, JTextArea textArea, String resultFileName)
    {
        super("Execution du moteur de calculs.");
        m_parent = parent;
        m_textArea = textArea;
        m_resultFileName = resultFileName;
        m_execCmd = execCmd;
        // Without an error file, a failed result load only prints a message.
        m_errorFileName = null;
    }

    public CvtThread(JDialog parent, String execCmd, JTextArea textArea, String resultFileName, String errorFileName)
    {
        super("Execution du moteur de calculs.");
        m_parent = parent;
        m_textArea = textArea;
        m_resultFileName = resultFileName;
        m_execCmd = execCmd;
        m_errorFileName = errorFileName;
    }

    public static void setWrkDir(File wrkdir)
    {
        m_wrkdir = wrkdir;
    }

    @Override
    public void run()
    {
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        System.out.println(m_execCmd);

        try
        {
            Runtime runTime = Runtime.getRuntime();
            // exec with a single string splits the command on whitespace, so an argument
            // containing spaces becomes several arguments.
            Process process = runTime.exec(m_execCmd,null,m_wrkdir);
            InputStream out = process.getInputStream();
            final InputStream err = process.getErrorStream();

            // Vide la sortie d'erreur en parallèle
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Flush(err, null);
                    }
                    catch (IOException e)
                    {
                    }
                }
            }.start();

            // Standard output is read and discarded to end of stream before waitFor, so the
            // process never stalls on a full output pipe.
            while (out.read() != -1)
            {
                // Vide la sortie du processus
            }
            out.close();
            int result = process.waitFor();
            System.out.println("\tResult : " + result);
        }
        catch (Exception e)
        {
            // On failure the cursor is restored here and the method returns before any result file
            // is read.
            m_textArea.setText(e.getMessage());
            m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // Chargement du fichier résultat dans le textArea
        if (m_textArea != null && m_resultFileName != null)
        {
            m_textArea.setText("");
            try
            {
                loadFile(m_resultFileName);
            }
            catch (Exception e1)
            {
                // The error file is tried only when loading the result file throws, for instance
                // when it does not exist.
                if (m_errorFileName != null)
                {
                    try
                    {
                        loadFile(m_errorFileName);
                    }
                    catch (Exception e2)
                    {
                        System.out.println("Error File not loaded : " + m_errorFileName);
                    }
                }
                else
                {
                    System.out.println("Result File not loaded : " + m_resultFileName);
                }
            }
        }
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Appends each line plus a newline to the text area, then scrolls to the end; a missing file
     * becomes an Exception with a localized message and the file name, and any normal return is
     * true.
     */
    public boolean loadFile(String fileName) throws Exception
    {
    	FileInputStream      file   = null;
    	BufferedReader inData = null;
    	String         line;

    	try
    	{
    		file   = new FileInputStream(fileName);
    		inData = new BufferedReader(new InputStreamReader(file));
    		while ((line = inData.readLine()) != null)
    		{
    			m_textArea.append(line+"\n");
    		}
    	}
    	catch (FileNotFoundException e)
    	{
    		throw new Exception(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") + fileName);
    	}
    	finally
    	{
    		try
    		{
    			if (file != null)
    			{
    				file.close();
    			}
    			if (inData != null)
    			{
    				inData.close();
    			}
    		}
    		catch (IOException e)
    		{
    		}
    	}
    	try
    	{
    		// modelToView on the document length gives the rectangle of the last position, which
    		// brings the end of the text into view.
    		m_textArea.scrollRectToVisible(m_textArea.modelToView( m_textArea.getDocument().getLength()));
    	}
    	catch (BadLocationException e)
    	{
    	}
    	return true;
    }

    /**
     * Reads lines until end of stream, writing each to out when one is given, then closes in and,
     * if given, out.
     */
    protected void Flush(InputStream in, OutputStream out) throws IOException
    {
        if (in != null)
        {
            PrintWriter outWriter = null;

            if (out != null)
            {
                outWriter = new PrintWriter(new OutputStreamWriter(out), true);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null)
            {
                if (outWriter != null)
                {
                    outWriter.println(line);
                }
            }
            in.close();
        }
        if (out != null)
        {
            out.close();
        }
    }
}

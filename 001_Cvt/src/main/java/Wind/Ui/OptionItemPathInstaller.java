/*
 * Path option whose reset button becomes a download button that runs an installer into the typed
 * location. A click creates the parent folder of that path, opens a modal log dialog and starts
 * the installer through cmd.exe. The installer's console output is decoded as windows-1252 and
 * appended to the dialog's text area on the Swing event thread. installerFile must be set through
 * its setter before the button is used.
 */
package Wind.Ui;

import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Option.OptionItemPath;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.ProcessLauncher;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.IO.StringBuilderOutputStream;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.Charset;
import java.util.function.Consumer;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import lombok.Setter;

public class OptionItemPathInstaller extends OptionItemPath
{
    @Setter
    private String installerFile;

    public OptionItemPathInstaller(String ongletName, int optionType, String labelName, String key, String id)
    {
        // On Windows the file chooser shows only .exe files; elsewhere no filter is given.
        super(ongletName, optionType, labelName, key, id, CvtDesktop.isWindows() ? new FileNameExtensionFilter("Executable", "exe") : null);
    }

    @Override
    public void initPanel()
    {
        super.initPanel();
        _resetToDefault.setIcon(ResIcon.getIcon("DOWNLOAD"));
        _resetToDefault.setToolTipText(ResCvt.getString("OPTION_PATH_PYTHON_INSTALLER"));
    }

    @Override
    protected void setListenerOnResetButton()
    {
        _resetToDefault.addActionListener(e -> {
            String installDirTxt = ((JTextField) _optionComponent).getText();
            File pythonExeFile = new File(installDirTxt);
            
            // Only the parent folder is created, and only when the target does not exist yet; for
            // example C:\tools\py\python.exe makes C:\tools\py.
            if (!pythonExeFile.exists())
            {
                File parentDir = pythonExeFile.getParentFile();
                if (parentDir != null)
                    parentDir.mkdirs();
            }

            DefaultBoxDialogEXPanel panel = new DefaultBoxDialogEXPanel();
            JTextArea area = new JTextArea();
            panel.add(new CvtJScrollPane(area), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));

            DefaultBoxDialogEx box = new DefaultBoxDialogEx(_optionComponent, panel) {
                @Override
                protected void startThread()
                {
                    try
                    {
                        // Output chunks may arrive off the event thread, so each append is posted
                        // with invokeLater rather than touching the text area directly.
                        OptionItemPathInstaller.installer(s ->
                        {
                            EventQueue.invokeLater(() ->
                            {
                                area.append(s);
                                area.repaint();
                            });
                        }, "cmd.exe", "/C", new File(OptionItemPathInstaller.this.installerFile).getAbsolutePath(), pythonExeFile.getAbsolutePath());
                    }
                    catch (GrifException ex)
                    {
                        // A failure to launch is written into the log area as the exception
                        // message.
                        area.append(ex.getMessage());
                    }
                }
            };
            box.setPreferredSize(new Dimension(400, 300));
            box.setTitle("Logs");
            box.DoModal();
        });
    }

    public static void installer(Consumer<String> outputConsumer, String... params) throws GrifException
    {
        StringBuilderOutputStream stdOut = new StringBuilderOutputStream(Charset.forName("windows-1252")) {
            @Override
            protected void consume(String s)
            {
                outputConsumer.accept(s);
            }
        };
        
        try
        {
            ProcessLauncher installThread = new ProcessLauncher(params, stdOut, null, "installer");
            if(CvtDesktop.isWindows())
            {
                //On ajoute les chemins vers System32 et powershell
                installThread.addEnv("PATH", System.getenv("PATH") + ";C:\\Windows\\System32;C:\\Windows\\System32\\WindowsPowerShell\\v1.0");
            }
            installThread.start();
        }
        catch (Exception e)
        {
            // Any exception while building or starting the process reaches the caller wrapped in
            // GrifException.
            throw new GrifException(e);
        }
    }
}

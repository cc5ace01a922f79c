package Util.Action;

import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * Cette classe s'occupe de d√©marrer un process externe quelconque.</br>
 * Tout est g√©r√© par un thread qui d√©marre r√©ellement l'application demand√©e. Ce genre de
 * d√©marrage d'une application externe est n√©cessaire parce qu'il est 'difficile' de g√©rer certains
 * process complexes o√π il y a beaucoup d'IO entr√©es sorties. Creation of this special process is
 * worthfull for non trivial IOSTream use.</br>
 * 'cmd.exe' par Exemple n'est pas facile √† ex√©cuter avec un syntax standard de lancement d'un
 * process √† causse du line buffering et des entr√©es sortie attendues. Donc il faut g√©rer
 * soigneusement toutes les entr√©es sortie pour pouvoir lancer un cmd.exe qui fasse ce que l'on
 * attend.</br>
 * Le thread est donc specialis√© dans le lancement du process, par contre duplicate et pompe toutes
 * les entr√©es sortie. Cette classe est con√ßue pour √™tre utilis√©e facillement au travers d'une fenetre
 * swing qui lance des t√¢ches de fond tout en continuant √† reagir. Il y a extensisvement
 * utilisation du thread pour pouvoir interrompre
 * 
 */
public class ThreadProcess extends Thread implements ActionStoppable {

    /**
     * Same sentinels as ProcessLauncher: NORESULT means no exit code has been read yet, and ERROR
     * covers failure, stop or a non-zero exit.
     */
    public final static int NORESULT = Integer.MIN_VALUE;
    public final static int ERROR = Integer.MAX_VALUE;

    /**
     * Contient la ligne de commande pour lancer le process. Le premier bloc est le nom du process √†
     * lancer, les suivants sont les param√®tres.
     */
    protected String[] _cmd;

    /**
     * Entr√©e principalement utilis√©e_in dans pour fournir un process lanc√© en batch.
     */
    private BufferedReader _in;

    /**
     * Sortie principale du process.
     */
    private OutputStream _outStream;

    /**
     * si l'on veux tout mettre dans la sortie standard on peut metre ici _err = _out.
     */
    protected OutputStream _separateErrStream;

    private String _out;

    /**
     * R√©sultat du process lanc√© en parall√®le.
     */
    protected int _result;
    
    /**
     * The raw exit code of the process, kept apart from _result, which only reports 0, ERROR or
     * NORESULT.
     */
    protected int _processResult;
    /**
     * Interrompu
     */
    private boolean _requestStop;
    /**
     * Indique si le process est termin√©.
     */
    protected boolean _finished;

    protected Map<String, String> _specificEnv;

    private Process _process;

    long _start; // starting time

    /**
     * Constructeur prenant C=un fichier de sortie, Il revient √† cr√©er un OutputStream sur un ficher.
     * Les autres fonctionnent de la m√™me fa√ßon.
     */
    public ThreadProcess(String[] cmd, String out, BufferedReader in, String name) {
        super(name);
        // Runs at minimum priority so a background process does not slow down the interface
        // thread.
        setPriority(Thread.MIN_PRIORITY);
        _cmd = cmd;
        _out = out;

        try {
            if (_out != null) {
                // With a file name, output goes to that file and getOutput() can read it back;
                // otherwise a temporary file is used and its path is stored in _out.
                _outStream = new FileOutputStream(out);
            } else {
                File tmp = TemporaryFileCreator.createTempFile(this.getName() + "OutputStream",
                        ".txt");
                tmp.deleteOnExit();
                _out = tmp.getAbsolutePath();
                _outStream = new FileOutputStream(tmp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        _in = in;
        _finished = false;
        _result = NORESULT;
        _processResult = NORESULT;
    }

    /**
     * Cr√©e un ThreadProcess √† partir duque d'un out Stream et d'un in Stream.
     * 
     * @param cmd ligne de commande du process
     * @param out out stream
     * @param in in stream
     * @param name nom du thread
     */
    public ThreadProcess(String[] cmd, OutputStream out, BufferedReader in, String name) {
        super(name);
        setPriority(Thread.MIN_PRIORITY);
        _cmd = cmd;
        _outStream = out;
        _in = in;
        _finished = false;
        _result = NORESULT;
        _processResult = NORESULT;
    }

    public void setEnv(Map<String, String> env) {
        _specificEnv = env;
    }

    public ThreadProcess() {
        _finished = false;
        _result = NORESULT;
        _processResult = NORESULT;
    }

    @Override
    public String getActionName() {
        return getName();
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    protected void setSeparateErrStream(OutputStream separateErrStream) {
        _separateErrStream = separateErrStream;
    }

    
    /**
     * Returns null until run() has started the process; writing to it feeds the child's stdin
     * directly.
     */
    public OutputStream getProcessInput() {
        if (_process==null)
            return null;
        return _process.getOutputStream();
    }
    
    /**
     * Lance tous les stream de communication et lance le process.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // si le stream de sortie est null, alors cette classe n'a aucune utilit√©.
        if (_outStream == null) {
            _result = ERROR;
            _processResult = NORESULT;
            _finished = true;
            return;
        }
        
        try {
            _requestStop=false;
            _result = NORESULT;
            _processResult = NORESULT;
            _finished = false;
            // Resets all state so the flags from an earlier run do not leak into this one.
            ProcessBuilder builder = new ProcessBuilder(Arrays.asList(_cmd));
            if (_specificEnv != null) {
                builder.environment().putAll(_specificEnv);
            }
            
            if (_separateErrStream != null) {
                _process = builder.redirectErrorStream(false).start();
            } else {
                _process = builder.redirectErrorStream(true).start();
            }
            
            CopyTxtStreamThread inThread = null;
            if (_in != null) {
            	inThread = createInCopyTxtStreamThread(_in, _process.getOutputStream());
            	inThread.start();
            }

            CopyTxtStreamThread errThread=null, outThread = createOutCopyTxtStreamThread(_process.getInputStream(),_outStream);            
            outThread.start();
            if (_separateErrStream != null) {
                errThread = createErrCopyTxtStreamThread(_process.getErrorStream(),_separateErrStream);
                errThread.start();                
            } 

            _start = System.currentTimeMillis();
            // exitValue() lève IllegalThreadStateException tant que le process tourne
            for (;;) {
                try {
                    sleep(500);
                    if (_requestStop) {
                        _process.destroy();
                        _result = ERROR;
                        break;
                    }
                    // An exit code equal to NORESULT (Integer.MIN_VALUE) is treated as not yet
                    // available and polling goes on.
                    _processResult=_process.exitValue();
                    if (_processResult == NORESULT)
                        continue;
                    if (_processResult != 0) {
                        Loggeur.log(Loggeur.WARNING, Arrays.asList(_cmd) + " : =>" + _processResult);
                        if (_separateErrStream!=null) {
                        	// The return code is appended to whichever stream carries the error
                        	// output, so it appears next to the process messages.
                        	errThread.printLineToOutTxt("\nReturn : "+_processResult);
                        } else {
                        	outThread.printLineToOutTxt("\nReturn : "+_processResult);                    	
                        }
                        _result = ERROR;
                        break;
                    }
                    _result = 0;
                } catch (IllegalStateException e) {
                    System.out.println("IllegalStateException");
                    continue;
                } catch (IllegalThreadStateException e) {
                    // Reaching this point means the process is still running, so the loop keeps
                    // polling.
                    continue;
                } catch (InterruptedException e) {
                    _result = ERROR;
                }
                // Every path that does not continue reaches this point, so an exit of 0, an
                // interrupt or an error all leave the loop after a single pass.
                break;
            }

            // arriv√© ici le process est termin√©, on laisse le temps au thread
            // de pomper tout le contenu du stream de sortie et ensuite on lib√®re les ressources
            if (outThread != null) {
                // Copiers always close their input once empty, even on success, so that waiting
                // for them cannot hang.
                outThread.setAutoCloseInWhenEmpty(true);
                while (!outThread.isFinished())
                    Thread.sleep(100);
            }
            if (errThread != null) {
                errThread.setAutoCloseInWhenEmpty(true);
                while (!errThread.isFinished())
                    Thread.sleep(100);
            }

            // Streams are closed only after the copiers finish, so that no data is written to a
            // closed stream.
            if (_outStream!=null) {
                _outStream.flush();
                _outStream.close();
            }
            
            if (_separateErrStream!=null) {
                _separateErrStream.flush();
                _separateErrStream.close();
            }
            
        } catch (Exception ioe) {
            Loggeur.log(ioe);
            _result = ERROR;
        } finally {
            _finished = true;
        }
    }

    /**
     * Permet de fournir une instance de recopieur de stream -out-. Par d√©faut ici rien de
     * sp√©cifique : CopyTxtStreamThread se charge de recopier toutes les sorties d'un
     * process dans un outstream,
     */
    public CopyTxtStreamThread createOutCopyTxtStreamThread(InputStream in, OutputStream out) {
        return new CopyTxtStreamThread(in, out, "PROCESS STDOUT");
    }

    public CopyTxtStreamThread createErrCopyTxtStreamThread(InputStream in, OutputStream out) {
        return new CopyTxtStreamThread(in, out, "PROCESS STDERR");
    }

    public CopyTxtStreamThread createInCopyTxtStreamThread(BufferedReader in, OutputStream out) {
        return new CopyTxtStreamThread(in, out, "PROCESS STDIN");
    }

    /**
     * Demande l'arrêt : le process externe est détruit par la boucle de surveillance de run().
     */
    public void requestStop() {        
        _requestStop=true;        
    }

    public boolean isFinished() {
        return _finished;
    }

    @Override
    public boolean isStopped() {
        return _requestStop;
    }

    @Override
    public boolean isLaunched() {
       // True only while the thread is alive; before start() and after it ends it is false.
       return isAlive();
    }

    @Override
    public void launchAction() {
        start();
    }

    /**
     * Meaningful only after run() has set _start; before that it counts from the epoch.
     */
    public long getDuration() {
        return System.currentTimeMillis() - _start;
    }

    /**
     * Retourne le r√©sultat du process lanc√© en parall√®le.
     */
    public int getResult() {
        return _result;
    }

    @Override
    public boolean isResultOK() {
        if (_result == ERROR)
            Loggeur.log(Loggeur.FINE, getActionName() + "is in error state after "
                    + getDuration() + "ms");
        return _result != ERROR;
    }

    /**
     * Retourne la sortie du process.
     */
    public String getOutput() {
        // Output over 32000 bytes returns the marker "toLong" and a read failure returns "error",
        // so callers cannot tell those markers from real output.
        if (_out == null)
            return "";
        try {
            File outFile = new File(_out);
            if (outFile.length() > 32000)
                return "toLong";
            // The buffer is sized from the length in bytes; multibyte characters decode to fewer
            // chars, and the unused tail stays as '\0'.
            char[] buf = new char[(int) outFile.length()];
            FileReader fr = new FileReader(outFile);
            fr.read(buf);
            fr.close();
            return new String(buf);
        } catch (IOException e) {
            return "error";
        }
    }

}

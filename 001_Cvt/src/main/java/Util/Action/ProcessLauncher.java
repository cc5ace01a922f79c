package Util.Action;

import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cette classe s'occupe de démarrer un process externe quelconque.</br>
 * Tout est géré par un thread qui démarre réellement l'application demandée. Ce genre de
 * démarrage d'une application externe est nécessaire parce qu'il est 'difficile' de gérer certains
 * process complexes où il y a beaucoup d'IO entrées sorties. Creation of this special process is
 * worthfull for non trivial IOSTream use.</br>
 * 'cmd.exe' par Exemple n'est pas facile à exécuter avec un syntax standard de lancement d'un
 * process à causse du line buffering et des entrées sortie attendues. Donc il faut gérer
 * soigneusement toutes les entrées sortie pour pouvoir lancer un cmd.exe qui fasse ce que l'on
 * attend.</br>
 * Le thread est donc spécialisé dans le lancement du process, par contre duplicate et pompe toutes
 * les entrées sortie. Cette classe est conçue pour être utilisée facillement au travers d'une fenêtre
 * swing qui lance des tâches de fond tout en continuant à réagir. Il y a extensisvement
 * utilisation du thread pour pouvoir interrompre
 *
 */
public class ProcessLauncher extends Thread {

    /**
     * NORESULT and ERROR sit at the two ends of the int range, so neither can collide with an
     * ordinary small exit code such as 0 or 1; callers compare getResult() against them.
     */
    public final static int NORESULT = Integer.MIN_VALUE;
    public final static int ERROR = Integer.MAX_VALUE;

    /**
     * Contient la ligne de commande pour lancer le process. Le premier bloc est le nom du process à
     * lancer, les suivants sont les paramètres.
     */
    protected String[] _cmd;

    /**
     * Entrée principalement utilisée_in dans pour fournir un process lancé en batch.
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

    /**
     * Résultat du process lancé en parallèle.
     */
    protected int _result;

    /**
     * Indique si le process est terminé.
     */
    protected boolean _finished;

    protected Map<String, String> _specificEnv;

    private Process _process;
    

    /**
     * When out is null, output goes to a temporary file deleted at JVM exit; if that file cannot
     * be created the stream stays null and run() returns at once with ERROR.
     */
    public ProcessLauncher(String[] cmd, OutputStream out, BufferedReader in, String name) {
        super(name);
        setPriority(Thread.NORM_PRIORITY);
        _cmd = cmd;
        _outStream = out;

        // si le out stream est null, alors toute sortie vers ce stream termine dans un fichier
        // temporaire
        // delete on exit.
        if (_outStream == null) {
            try {
                File tmp = TemporaryFileCreator.createTempFile(this.getName() + "OutputStream",
                        ".txt");
                tmp.deleteOnExit();
                _outStream = new FileOutputStream(tmp);
            } catch (FileNotFoundException e) {
                Loggeur.log(e);
            } catch (IOException e) {
                Loggeur.log(e);
            }
        }
        _in = in;
    }

    public void setEnv(Map<String, String> env) {
        _specificEnv = env;
    }

    /**
     * This constructor leaves _cmd and _outStream null, so run() returns immediately unless a
     * subclass sets them first.
     */
    public ProcessLauncher() {
        _finished = false;
        _result = NORESULT;
    }

    public void setSeparateErrStream(OutputStream separateErrStream) {
        _separateErrStream = separateErrStream;
    }

    /**
     * Lance tous les stream de communication et lance le process.
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // si le stream de sortie est null, alors cette classe n'a aucune utilité.
        if (_outStream == null) {
            _result = ERROR;
            _finished = true;
            return;
        }

        try {
            _result = NORESULT;
            // The environment entries from setEnv or addEnv are added on top of the inherited
            // environment, replacing keys with the same name, and never remove any.
            ProcessBuilder builder = new ProcessBuilder(Arrays.asList(_cmd));            
            if (_specificEnv != null) {
                builder.environment().putAll(_specificEnv);
            }
            // Without a separate error stream, stderr is merged into stdout so that a single
            // copier drains both and the child cannot block on a full stderr pipe.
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


            // The copiers must start before waitFor(): a child that fills an undrained pipe would
            // block forever and waitFor() would never return.
            CopyTxtStreamThread errThread=null, outThread = createOutCopyTxtStreamThread(_process.getInputStream(), _outStream);            
            outThread.start();
            if (_separateErrStream != null) {
                errThread = createErrCopyTxtStreamThread(_process.getErrorStream(), _separateErrStream);
                errThread.start();
                
            } 

            
            try {
                _result = _process.waitFor();
                // A non-zero exit code is folded into ERROR, so the real code is only in the log;
                // after requestStop() the raw code from destroy() is kept instead.
                if ((_result != 0) && !_stopRequested) {
                    Loggeur.log(Loggeur.WARNING, Arrays.asList(_cmd) + " : =>" + _result);
                    _result = ERROR;
                }
            } catch (IllegalStateException e) {
                System.out.println("IllegalStateException");
                _result = ERROR;
            } catch (IllegalThreadStateException e) {
                System.out.println("IllegalThreadStateException");
                _result = ERROR;
            } catch (InterruptedException e) {
                _result = ERROR;
            }

            // arrivé ici le process est terminé, on laisse le temps au thread
            // de pomper tout le contenu du stream de sortie et ensuite on libère les ressources
            if (_outStream != null) {
                _outStream.flush();
                // On error the copier is told to close its input once it is empty, so the wait
                // loop below can end even if the pipe is never closed.
                if (_result==ERROR) {
                	outThread.setAutoCloseInWhenEmpty(true);
                }
                // Waiting here lets every remaining byte reach the output before the stream is
                // closed; closing earlier would cut off the end of the output.
                while (!outThread.isFinished())
                    Thread.sleep(100);
            }
            if (_outStream != null)
                _outStream.close();
            if (_separateErrStream != null) {
                _separateErrStream.flush();
                if (_result==ERROR) {
                	errThread.setAutoCloseInWhenEmpty(true);
                }
                while (!errThread.isFinished())
                    Thread.sleep(100);
            }
            if (_separateErrStream != null)
                _separateErrStream.close();

        } catch (IOException ioe) {
            _result = ERROR;
            try {
                if (_outStream != null)
                    _outStream.close();
                Loggeur.log(ioe);
            } catch (IOException e) {

            }
        } catch (Exception e) {
            Loggeur.log(e);
            _result = ERROR;
        } finally {
            // _finished is set on every path, including exceptions, so callers polling
            // isFinished() always stop waiting.
            _finished = true;
        }
    }

    /**
     * Permets de fournir une instance de recopieur de stream -out-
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

    public boolean isFinished() {
        return _finished;
    }

    boolean _stopRequested = false;

    /**
     * Demande l'arrêt et détruit le process externe s'il a été lancé.
     */
    public void requestStop() {
        _stopRequested = true;
        if (_process!=null) _process.destroy();
    }

    /**
     * Retourne le résultat du process lancé en parallèle.
     */
    public int getResult() {
        return _result;
    }

    /**
     * Ajoute une valeur fixe à l'environnement.
     */
    public void addEnv(String key, String value) {
        // Lazily creates the map; it shares the instance given to setEnv, so both calls write into
        // one map.
        if (_specificEnv == null) {
            _specificEnv = new HashMap<String, String>();
        }
        _specificEnv.put(key, value);
    }

}

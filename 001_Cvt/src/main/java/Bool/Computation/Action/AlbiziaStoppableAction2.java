/*
 * Runs one case analysis computation on its own thread. The constructor collects a result file and
 * an ordered list of input DAG files from the case. run() calls doAction(), which opens a writer
 * on the result file and a reader on each DAG file, then hands them to an AlbiComputeSet and calls
 * its build, BDD, verify, compute and write steps in that order. A ComputationStopException
 * invalidates the compute cache, and any other throwable is shown in a message box. The finally
 * block releases the compute set and the cache lock, closes the streams, and empties the result
 * file when the run did not finish.
 */
package Bool.Computation.Action;

import Bool.Computation.CaseAnalysisWithDags;
import Bool.Doc.ComputeCacheProvider;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputationStopException;

import Cvt.Logging.GRIFMessagesBox;

import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class AlbiziaStoppableAction2 extends StoppableThread implements ActionWithProgress, ActionWithRessource
{
    private CaseAnalysis _ca;
    private File _result;
    private List<File> _dags;
    private final ComputeCacheProvider _cacheProvider;
    private ProgressDisplayer _displayer;
    
    /**
     * The readers are created in this list order and passed to AlbiComputeSet in the same order,
     * so the five named case files keep this sequence.
     */
    public AlbiziaStoppableAction2(CaseAnalysis ca, ComputeCacheProvider cacheProvider) {
        super(ca.getDisplayedName());
        _ca = ca;
        _cacheProvider = cacheProvider;
        
        _result = _ca.getFile("Result");
        _dags = new ArrayList<File>();
        _dags.add(_ca.getFile("Data"));
        _dags.add(_ca.getFile("DagFormula"));
        _dags.add(_ca.getFile("DagLawsAndParams"));
        _dags.add(_ca.getFile("DagWithComp"));
        _dags.add(_ca.getFile("DagWithSystems"));
    }
    
    /**
     * With a null cache provider, the stop path and the finally block both skip cache invalidation
     * and unlocking.
     */
    public AlbiziaStoppableAction2(CaseAnalysis ca, File result, List<File> dags)
    {
        super(ca.getDisplayedName());
        _ca = ca;
        _cacheProvider = null;
        _result = result;
        _dags = dags;
    }
    
    public void setProgressDisplayer(ProgressDisplayer displayer)
    {
        _displayer = displayer;
    }

    public int getNbCPURequired()
    {
        return 1;
    }

    public boolean isVisible()
    {
        return true;
    }
    
    public boolean isResultOK() {
        return _resultOK;
    }
        
    /**
     * Set only once writeResults returns, so any exception or stop leaves it false and makes the
     * finally block blank the result file.
     */
    private boolean _resultOK = false;
    

    /**
     * Nothing propagates from here: a stop is logged and invalidates the cache, and any other
     * failure goes to the message box.
     */
    public void run()
    {
        try {
            doAction();
        } catch (ComputationStopException eStop) {
            Loggeur.log(Loggeur.FINE, "Albizia computation has been stopped");
            if (_cacheProvider != null) {
                _cacheProvider.invalidateCache();
            }
        } catch (Throwable e) {
            GRIFMessagesBox.showMessages(null, e);
        }
    }

    public void doAction() throws IOException, ComputationException {
        // FileWriter without append truncates the result file before any computation starts.
        BufferedWriter resultWriter = new BufferedWriter(new FileWriter(_result));
        List<Reader> dagReaders = new ArrayList<Reader>();
        for (File dag : _dags) {
            dagReaders.add(new BufferedReader(new FileReader(dag)));
        }
        
        AlbiComputeSet computeSet = new AlbiComputeSet((CaseAnalysisWithDags)_ca, _cacheProvider, resultWriter, dagReaders);
        // _displayer is still null here if setProgressDisplayer was never called before the thread
        // ran.
        computeSet.setController(new AlbiControlComputeProgressDisplayer(this, _ca.getChrono(), _displayer));
        try {
            // The five steps run strictly in this order, and the first exception skips the
            // remaining ones.
            computeSet.build();
            computeSet.computeBDD();
            computeSet.verify();
            computeSet.compute();
            computeSet.writeResults();
            _resultOK = true;
        } finally {
            // Runs on success, stop and failure alike, so the compute set is cleaned and the cache
            // unlocked every time doAction returns or throws.
            computeSet.clean();
            if (_cacheProvider != null) {
                _cacheProvider.unlockCache();
            }
            // Close failures are swallowed so the rest of the cleanup still runs; a failing close
            // skips the readers after it.
            try {
                resultWriter.close();
                for (Reader reader : dagReaders) {
                    if (reader != null) {
                        reader.close();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            // Reopening the result file without append truncates it to zero length, so an
            // unfinished run leaves an empty file instead of partial output.
            if (!_resultOK) {
                try (FileWriter fr = new FileWriter(_result)) {
                    fr.write("");
                    fr.flush();
                    fr.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            System.gc();
        }
    }


}

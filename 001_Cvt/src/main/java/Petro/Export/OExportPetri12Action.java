/*
 * Runs one Petri12 export of a PetroDoc as a stoppable background action. The constructors store
 * the document, the export flags and a duration counter. The optional setters supply compute
 * options, a progress displayer, a ready-made exporter and the start condition, and they must be
 * called before run() to take effect. run() obtains an exporter, drives it with the progress
 * displayer, and records the produced QDoc and a success flag. Callers read getQDoc() and
 * isResultOK() once the thread has finished.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.OAppl;

import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.util.logging.Level;

import lombok.Setter;

public class OExportPetri12Action extends StoppableThread
        implements ActionWithProgress, ActionWithRessource, ActionWithConditionToStart {
    
    /** Document de travail d'origine */
    private PetroDoc _petroDoc;
    /** Document contenant le modèle en RDP */
    private QDoc     _qDoc;

    /** Export vers un fichier Petri */
    private boolean _toPetriFile;
    /** Export avec ou sans les modes de simulations */
    private boolean _simulMode;
    
    /**
     * Measures the export duration; it is never null after construction, and run() stops it in its
     * finally block whatever the outcome.
     */
    private DurationCounter _chrono;
    /**
     * Null unless the five-argument constructor was used; it is handed unchanged to the exporter.
     */
    private Logical         _selectedLogical;
    
    private OptionsToolsInterface _computeOpts;
    private ProgressDisplayer     _progressDisplayer;
    /**
     * When set, run() uses this exporter as is, so the document, compute options and flags are
     * then not used to build one.
     */
    @Setter
    private OExportPetri12        exporter;
    
    /**
     * True by default, so the action may start unless a caller clears it.
     */
    private boolean _condToStart = true;
    
    /**
     * Written only by run(); it stays false until an export completes without any exception.
     */
    private boolean _resultOK = false;
    
    
    public OExportPetri12Action(PetroDoc doc, boolean toPetriFile, boolean simulMode, DurationCounter chrono) {
        super("Export petri12");
        _petroDoc = doc;
        _qDoc     = null;
        _toPetriFile = toPetriFile;
        _simulMode = simulMode;
        // A null counter is replaced so that the finally block in run() can always call stop().
        _chrono = chrono==null ? new DurationCounter() : chrono;
    }
    public OExportPetri12Action(PetroDoc doc, boolean toPetriFile, boolean simulMode, DurationCounter chrono, Logical selected) {
        this(doc,toPetriFile,simulMode, chrono);
        _selectedLogical = selected;
    }
    public void setComputeOptions(OptionsToolsInterface opts) {
        this._computeOpts = opts;
    }
    @Override
    public boolean isVisible() {
        return true;
    }
    @Override
    public int getNbCPURequired() {
        return 1;
    }

    /**
     * Null before run() and after any failed run, because it is assigned only after the exporter
     * returns normally.
     */
    public QDoc getQDoc() {
        return _qDoc;
    }

    @Override
    public void setProgressDisplayer(ProgressDisplayer displayer) {
        _progressDisplayer = displayer;
    }
    @Override
    public void setCondToStart(boolean start) {
        _condToStart = start;
    }
    @Override
    public final synchronized boolean conditionToStart() {
        return _condToStart;
    }
  
	@Override
    public void run() {
        // Without a preset exporter, the document's application must be an OAppl for this cast to
        // succeed.
        OExportPetri12 exp = exporter != null
                ? exporter
                : ((OAppl) _petroDoc.getAppl()).createPetri12Exporter(_petroDoc, _computeOpts, _toPetriFile, _simulMode, false);
        exp.setDurationCounter(_chrono);
        exp.setSelectedLogical(_selectedLogical);
        try {
            exp.run(_progressDisplayer);
            _qDoc = exp.getQDoc();
            _resultOK = true;
        }
        catch (GrifException de) {
            // Export errors are logged and also shown to the user in a message box on the
            // application frame.
            Loggeur.log(de);
            GRIFMessages msgs = new GRIFMessages();
            msgs.addException(de);
            GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs, (String) null, null);
            _resultOK = false;
        }
        catch (InterruptedException ie) {
            Loggeur.log(ie);
            // Restores the interrupt status so the code that owns the thread can still see the
            // stop request.
            Thread.currentThread().interrupt();
            _resultOK = false;
        }
        catch (Exception | Error error) {
            // Any other exception or Error is logged at SEVERE and swallowed; only the result flag
            // reports it.
            Loggeur.log(Level.SEVERE, error.getMessage());
            Loggeur.log(error);
            _resultOK = false;
        }
        finally {
            _chrono.stop();
        }
    }
    @Override
    public boolean isResultOK() {
        return _resultOK;
    }
    
}

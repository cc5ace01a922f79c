/*
 * Runs one export of a WDoc as a stoppable background action whose concrete exporter comes from
 * createExporter. run configures that exporter with the options, duration counter, progress
 * displayer and export mode held here, then calls its init and run. Any throwable is logged and
 * added to the exporter's messages; either way the exporter is cleared and the chrono stopped. The
 * result counts as OK only when a destination doc was produced, no errors were recorded and the
 * message box returns OK.
 */
package Wind.Export;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;

import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithProgress;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayer;
import Util.Action.StoppableThread;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import Wind.Doc.WDoc;

import java.util.logging.Level;

import javax.swing.JOptionPane;

import lombok.Getter;
import lombok.Setter;

public abstract class WExportAction extends StoppableThread implements ActionWithProgress, ActionWithRessource, ActionWithConditionToStart {

    private final WDoc srcDoc;
    private final Logical wLog;
    @Getter
    private Document dstDoc;

    @Setter
    private DurationCounter chrono = new DurationCounter();

    @Setter
    private OptionsToolsInterface options;

    @Setter
    private ExportMode exportMode = ExportMode.COMPUTE;

    private ProgressDisplayer _progressDisplayer;
    private boolean _condToStart = true;
    /**
     * Stays false until run finishes and its checks pass, so isResultOK reports failure if read
     * before or during the run.
     */
    private boolean _resultOK = false;


    public WExportAction(String actionName, WDoc doc, Logical wLog) {
        super(actionName);
        this.srcDoc = doc;
        this.wLog = wLog;
    }


    public WExportAction(String actionName, WDoc doc) {
        this(actionName, doc, null);
    }


    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getNbCPURequired() {
        return 1;
    }

    //----------------------------------------------------------------------------------------------------
    // ActionWithProgress
    //----------------------------------------------------------------------------------------------------
    @Override
    public void setProgressDisplayer(ProgressDisplayer displayer) {
        this._progressDisplayer = displayer;
    }

    //----------------------------------------------------------------------------------------------------
    // ActionWithConditionToStart
    //----------------------------------------------------------------------------------------------------
    @Override
    public void setCondToStart(boolean start) {
        this._condToStart = start;
    }

    @Override
    public final synchronized boolean conditionToStart() {
        return this._condToStart;
    }


    //----------------------------------------------------------------------------------------------------
    // Run
    //----------------------------------------------------------------------------------------------------
    @Override
    public void run() {
        WExportDoc exp = createExporter(srcDoc, wLog);
        // When no options were set, the source document's own options are used.
        exp.setOptions(options == null ? srcDoc.getDocOptions() : options);
        exp.setDurationCounter(this.chrono);
        exp.setProgressDisplayer(this._progressDisplayer);
        exp.setExportMode(this.exportMode);

        try {
            exp.init();
            exp.run();

            // Captured before the finally block, because the exporter's clear sets its own dstDoc
            // to null; on any throwable this field keeps its earlier value.
            this.dstDoc = exp.getDstDoc();
        } catch (Throwable error) {
            Loggeur.log(Level.SEVERE, error.getMessage());
            Loggeur.log(error);
            // The exporter's message list survives clear, so the error is still shown in the box
            // below.
            exp.getErrorMessages().addException(error);
        } finally {
            //  - clear data
            exp.clear();
            chrono.stop();
        }

        // Success needs both a produced destination doc and no error entries among the collected
        // messages.
        _resultOK = ((this.dstDoc != null) && (!exp.getErrorMessages().containsErrors()));
        int ret = GRIFMessagesBox.showMessages(null, exp.getErrorMessages());
        // Any answer other than OK, such as cancel or closing the box, turns a successful export
        // into a failed result.
        if (ret != JOptionPane.OK_OPTION) {
            _resultOK = false;
        }
    }


    @Override
    public boolean isResultOK() {
        return _resultOK;
    }

    /**
     * Create the exporter to use
     *
     * @param srcDoc the source document
     * @param wLog   the wLog to export or null if none
     * @return the new exporter
     */
    protected abstract WExportDoc createExporter(WDoc srcDoc, Logical wLog);

}

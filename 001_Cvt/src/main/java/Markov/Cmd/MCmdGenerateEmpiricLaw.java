/*
 * Runs a Markov computation on the current document and writes the results to an XML file: the
 * period phase discontinuities, then one point per time with unavailability and lambda values. A
 * fresh case analysis is built from the document options with the LbdEq and UnAvail results
 * enabled. The model is verified, the computation is launched and polled until it finishes, and
 * the results are parsed. Every exit path goes through finalizeXML, which closes the root element
 * and reports collected messages. The command is not undoable.
 */
package Markov.Cmd;

import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.File.GrifDirectories;

import Markov.Computation.MCaseAnalysis;
import Markov.Computation.MComputeTypes;
import Markov.Doc.MPeriod;

import Util.Action.ActionStoppable;
import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Xml.XMLEscape;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;

public class MCmdGenerateEmpiricLaw extends Command {
    /**
     * Output file; if it is still null when firstdo runs, the user is asked for one.
     */
    private File _xmlFile;
    /**
     * True shows collected messages in a dialog; false only logs them, as the command-line path
     * sets.
     */
    private boolean _showError = true;
    
    public MCmdGenerateEmpiricLaw(Document doc) {
        super(doc);
    }
    
    public void setShowErrors(boolean showError) {
        this._showError = showError;
    }
    
    public void setXMLFile(File xmlFile) {
        _xmlFile = xmlFile;
    }

    @Override
    public void firstdo() {
        // Cancelling the save dialog marks the command without effect before any computation
        // starts.
        if (_xmlFile == null) {
            _xmlFile = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "xml",
                    GrifDirectories.getGrifHomeForUser().getAbsolutePath());
            if (_xmlFile == null) {
                withoutEffect = true;
                return;
            }
        }
        EngineManager engine = ComputeManager.getEngine("albiziaMarkov");
        MCaseAnalysis _newCA = (MCaseAnalysis) engine.createEmptyCaseAnalysis("default");

        CAParams caOptions = _newCA.getParams();
        caOptions.copy(_doc.getDocOptions(), true);
        // Both result types are switched on because the points section reads the UNAVAIL and LBDEQ
        // results of case 0.
        caOptions.setProperty("Mark", "LbdEq", true);
        caOptions.setProperty("Mark", "UnAvail", true);

        Writer xmlWriter = null;
        GRIFMessages verifMsgs = new GRIFMessages();
        try {
            //Verification prealable du modele
            if (!_doc.getLogicalManager().getComputeHelper().verifyModel(_newCA, verifMsgs)) {
                if (verifMsgs.containsErrors()) {
                     finalizeXML(xmlWriter, verifMsgs);
                     return;
                }
                verifMsgs.log();
            }
            
            xmlWriter = new BufferedWriter( new FileWriter(_xmlFile) );
            xmlWriter.append("<").append("grif-empiric-results").append(">\n");
            // Discontinuities of the period phases
            xmlWriter.append("  <").append("discontinuities").append(">");
            MPeriod period = (MPeriod)caOptions.getProperty("Mark", "Period");
            String times = (String)caOptions.getProperty("Mark", "Times");
            // The latest requested time, in hours with 0 as default, bounds the phase points. Two
            // phase points 8.0 and 16.0 are written as "8.0,16.0".
            double last = TimeUnit.getMaximumTimeInHour(times, TimeUnit.HOUR, 0.);
            List<Double> discontinuities = period.getPhasePoints(last, 0.);
            for (int i = 0; i < discontinuities.size(); i++) {
                Double val = discontinuities.get(i);
                if (i > 0)
                    xmlWriter.append(",");
                xmlWriter.append(val.toString());
            }
            xmlWriter.append("</").append("discontinuities").append(">\n");
            
            //Effectue le calcul des données empiriques
            ActionStoppable computeAction = _doc.getAppl().getComputeManager().createAction(_doc.getLogicalManager(), _newCA, _doc.getLogicalManager().getComputeHelper());
            computeAction.launchAction();
            
            //Attend la fin du calcul
            while(!computeAction.isFinished()) {
                Thread.sleep(200);
            }
            if (!computeAction.isResultOK()) {
                verifMsgs.addError("Markov computation failed");
                finalizeXML(xmlWriter, verifMsgs);
                return;
            }
            // Results are parsed into the document's result bank before the CAResults are read
            // below.
            _doc.getAppl().getComputeManager().parseResult(_newCA, _doc.getLogicalManager().getComputeHelper(), _doc.getResultBank());
            _newCA.setLastComputingDate(System.currentTimeMillis());

            StringBuffer errorsSB = new StringBuffer();
            // Any text in the engine's StdErr file counts as an error and stops before the points
            // section.
            FileCopyUtility.read(_newCA.getFile("StdErr"), errorsSB);
            if (errorsSB.length() > 0) {
                verifMsgs.addError(errorsSB.toString());
                finalizeXML(xmlWriter, verifMsgs);
                return;
            }
            
            Loggeur.log(Loggeur.FINE, "Writing Empiric File " + _xmlFile.getAbsolutePath());
            //Recupere les resultats
            xmlWriter.append("  <").append("points").append(">\n");
            CAResult unavail = _newCA.getCAResult(0, MComputeTypes.UNAVAIL);
            CAResult lambda = _newCA.getCAResult(0, MComputeTypes.LBDEQ);
            // The loop pairs both results by index and takes each time from the unavailability
            // result.
            assert(unavail.size() == lambda.size());
            for (int i = 0; i < unavail.size(); i++) {
                CAPointTimeValue ptUnavail = (CAPointTimeValue) unavail.get(i);
                CAPointTimeValue ptLambda = (CAPointTimeValue) lambda.get(i);
                
                // Each point is written as a line such as <point t='1.0' q='0.01' lbd='0.002'/>.
                xmlWriter.append("    <").append("point").append(" ").append("t").append("='").append(String.valueOf(ptUnavail.getTimeInDouble())).append("' ")
                        .append("q").append("='").append(String.valueOf(ptUnavail.getValue())).append("' ")
                        .append("lbd").append("='").append(String.valueOf(ptLambda.getValue())).append("'/>\n");
            }
            xmlWriter.append("  </").append("points").append(">\n");
            finalizeXML(xmlWriter, verifMsgs);
        } catch (Exception ex) {
            verifMsgs.addException(ex);
            finalizeXML(xmlWriter, verifMsgs);
        }
    }
    
    /**
     * Closes the root element only if the writer was opened, and inserts an errors element only
     * when the messages contain errors. Failures while appending or closing are ignored. Non-empty
     * messages are shown or logged according to _showError.
     */
    private void finalizeXML(Writer xmlWriter, GRIFMessages msgs) {
        if (xmlWriter != null) {
            try {
                if (!msgs.isEmpty() && msgs.containsErrors())
                    xmlWriter.append("<").append("errors").append(">").append(XMLEscape.toXML(msgs.toString())).append("</").append("errors").append(">");
                xmlWriter.append("</").append("grif-empiric-results").append(">\n");
            } catch (Exception ex) {}
            
            if (xmlWriter != null) {
                try {
                    xmlWriter.close();
                } catch (Exception ex) {}
            }
        }
        if (!msgs.isEmpty()) {
            if (_showError)
                GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs);
            else
                msgs.log();
        }
    }

    public void undo() {
    }

    public void redo() {
    }

    public boolean isUndoable() {
        return false;
    }
}

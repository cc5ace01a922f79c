/*
 * Connects the wind data manager to the engine compute interface. It registers the model's
 * variables as case connections, turns engine IDs into targets, and checks the model and the
 * compute options. For the "moca" engine, it exports the wind document to a flow document and
 * turns that into a Petri net document. The net is kept in the wind document's compute cache, and
 * the net's own compute helper writes the engine data. The only state is the data manager given to
 * the constructor, and getDoc reads the document through it.
 */
package Wind.Computation;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Export.UExportPetri12;

import Petri12.Doc.QNetComputeHelper;
import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import Wind.Doc.WDataManager;
import Wind.Doc.WDoc;
import Wind.Export.Flex.WExportActionFlex;

import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;

public class WindComputeHelper implements EngineComputeHelper {
    private WDataManager _mng;

    public WindComputeHelper(WDataManager mng) {
        _mng = mng;
    }

    public Document getDoc() {
        return _mng.getDoc();
    }

    @Override
    public void createConnectionMap(CaseAnalysis ca) {
        // Only VARS logicals are registered, each under its data type and export name, so targets
        // can later find them by name.
        Iterator<? extends Logical> it = _mng.iterator(DataTypes.VARS);
        while (it.hasNext()) {
            Logical logical = it.next();
            ca.addConnection(logical.getDataType(), logical.getExport(), logical);
        }
    }

    @Override
    public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
        // For VARS the engine ID goes through DataManager.unQuote before the lookup, but the
        // target keeps the raw engine ID.
        if (dataType == DataTypes.VARS) {
            String nameInGRIF = DataManager.unQuote(engineID);
            Logical existingLog = ca.getLogical(dataType, nameInGRIF, onComputedDoc);
            if(existingLog != null) {
                return new CATargetLogical(existingLog, engineID);
            }
        } else {
            Logical existingLog = ca.getLogical(dataType, engineID, onComputedDoc);
            if (existingLog != null) {
                assert false;
                return new CATargetLogical(existingLog, engineID);
            }

        }
        // When no logical matches, the target keeps only the engine ID and is not connected to the
        // model.
        return new CATargetNotConnected(engineID);
    }

    @Override
    public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
        CAParams opts = ca.getParams();
        boolean isCorrect = _mng.isCorrect(sb, opts);
        // The option check sits left of && so it always runs, even after the manager check failed,
        // and both checks add their messages to sb.
        isCorrect = QNetComputeHelper.verifyComputeOptions(opts, sb, _mng) && isCorrect;
        return isCorrect;
    }

    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
        // Any engine other than "moca" gets no data written.
        if (!ca.getEngineID().equals("moca")) {
            return;
        }

        WDoc wDoc = (WDoc) getDoc();
        // Without an application the wait boxes have no parent window.
        Window parent = wDoc.getAppl() == null ? null : wDoc.getAppl().getCurrentModal();
        WExportActionFlex actionWtoO = new WExportActionFlex(wDoc, null);
        EngineBoxWaiting boxWtoO = new EngineBoxWaitingWithNotes(parent, true);
        boxWtoO.setDefaultTitle(ResCvt.getString("MENU_EXPORT_FLEX"));
        boxWtoO.setAction(actionWtoO);
        boxWtoO.DoModal();
        boxWtoO.dispose();
        // A failed export leaves doc null, and the method then throws GrifException "Export KO".
        Document doc = actionWtoO.isResultOK() ? (actionWtoO.getDstDoc()) : null;
        if (doc != null) {
            // Test si DFlow doit etre créé une nouvelle fois
            WComputeCache cache = wDoc.getCacheCompute();
            assert cache != null;
            QDoc qDoc = cache.getCache();
            // A null cache means the net must be generated and verified here; otherwise the cached
            // net is reused and only the option transfer and writing run.
            if (qDoc == null) {
                DurationCounter exportChrono = new DurationCounter(ResPetro.getString("MENU_EXPORT_PETRI12"));
                ca.getChrono().addSubCounter(exportChrono);
                doc.getDocOptions().defineProperty("Moca", "StatsEnable", false); //On désactive les statisques avant de lancer l'action de génération du Petri

                OExportPetri12Action action = new OExportPetri12Action((PetroDoc) doc, false, false, exportChrono);
                action.setExporter(new UExportPetri12((PetroDoc) doc, ca.getParams(), false, false, false));
                if (!ca.getCAType().equals("batch") && !CvtDesktop.isConsoleMode()) { // mode interactif si mode console pas activé
                    EngineBoxWaiting box = new EngineBoxWaitingWithNotes(parent, true);
                    box.setDefaultTitle(ResPetro.getString("MENU_EXPORT_PETRI12"));
                    box.setAction(action);
                    // A false return from DoModal is taken as the user stopping the export.
                    if (!box.DoModal()) {
                        throw new UserInterruptException(null, null);
                    }
                    box.dispose();

                } else
                    ComputeManager.launchActionAndWait(doc, action);

                qDoc = action.getQDoc();
                // Returning here writes no engine data and leaves the cache empty, so the next
                // call tries the generation again.
                if (qDoc == null) {
                    Loggeur.log(Level.SEVERE,"Empty generated QDoc, not loaded on Petro cache.");
                    return;
                }
                exportChrono.startStep(ResPetro.getString("VERIFY_GENERATED_DOC"));
                try {
                    GRIFMessages mess = new GRIFMessages();
                    // Tree rank access is off only during verification, and the inner finally
                    // turns it back on even if verifyModel throws.
                    qDoc.getLogicalManager().setTreeRankAccessible(false);
                    boolean result = false;
                    try {
                        result = qDoc.getLogicalManager().getComputeHelper().verifyModel(ca, mess);
                    } finally {
                        qDoc.getLogicalManager().setTreeRankAccessible(true);
                    }

                    // The net is rejected only when the check fails and errors were recorded; a
                    // failed check with only warnings still caches the net.
                    if(!result && mess.containsErrors()) {
                        //Convertir les GRIFMessages en GrifException
                        throw new IOException(new GrifException(mess));
                    } else {
                        cache.setCache(qDoc);
                    }
                } finally {
                    // The export timer stops whether verification passed, failed or threw.
                    exportChrono.stop();
                }
            }
            // Transfert des parametres acceptes par le Petro
            OptionsToolsInterface optionsCA = ca.getParams();
            OptionsToolsInterface optionsQDoc = qDoc.getDocOptions();
            // Six options are copied from the net document into the case parameters, so the write
            // below uses the net document's values for them.
            optionsCA.setProperty("Digits", "Format", optionsQDoc.getProperty("Digits", "Format"));
            optionsCA.setProperty("Moca", "LoopDetect", optionsQDoc.getProperty("Moca", "LoopDetect"));
            optionsCA.setProperty("Var", "Verify", optionsQDoc.getProperty("Var", "Verify"));
            optionsCA.setProperty("Trans", "Verify", optionsQDoc.getProperty("Trans", "Verify"));
            optionsCA.setProperty("Moca", "DisablePlTrStat", optionsQDoc.getProperty("Moca", "DisablePlTrStat"));
            optionsCA.setProperty("Moca", "DisplayAttributs", optionsQDoc.getProperty("Moca", "DisplayAttributs"));
            // The net's helper writes the engine data using the updated case parameters.
            qDoc.getLogicalManager().getComputeHelper().writeDataEngine(ca, wr);
        } else throw new GrifException("Export KO");
    }
}

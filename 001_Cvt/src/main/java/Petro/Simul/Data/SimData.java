package Petro.Simul.Data;

import Cvt.Appl;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Petri12ExportableDoc;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Simul.OSimulator;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/** Données Petri de simulation d'un composant */
public abstract class SimData {
    /** Src des données */
    protected Logical _log;
    /** Graphique associé au composant */
    protected ToolGraph _tg;
    /** QDoc du prototype */
    protected QDoc _prototypeQDoc;

    /** Constructeur */
    public SimData(Logical log) {
	// The graph is looked up once here, so a component with no graphic keeps _tg null and
	// modified() then repaints nothing.
	_log = log;
	_tg = log.getDoc().getMediator().getGraph(log);
    }


    /** Rend toutes les données Valeur QPetri */
    public abstract List<Logical> getQLogs();


    /** Rend le composant Petro associé */
    public Logical getPetroLog()		{ return _log; }


    /**
     * Retrouve la QDoc prototype
     * @return la proto ou null
     */
    public final QDoc getProto() {
	if ((_log == null) || !(_log instanceof OComponentWithRdp))
	    return null;
	// The prototype is loaded once and cached; a failed lookup leaves it null, so the load is
	// retried on the next call.
	if (_prototypeQDoc == null) {
		PetroDoc pDoc = (PetroDoc) _log.getDoc();
	    String jppProtoFile = null;
	    // A GrifException from the path lookup is treated like a missing path: no prototype, null
	    // returned.
	    try { jppProtoFile = ((OComponentWithRdp)_log).getPetriFilePath(); }
	    catch (GrifException g) {}
	    if (jppProtoFile == null)
		return null;
		try { _prototypeQDoc = pDoc.getExportData().getModel(jppProtoFile); }
		catch (GrifException g) { return null; }
	}
	return _prototypeQDoc;
    }


    /** Méthode de callback : La donnée a été modifiée au cycle courant. */
    public void modified(OSimulator sim, LogEvent evt) {
	// Only the component's own bounds are added to the repaint area, not the whole view.
	if (_tg != null)
	    Appl.getAppl().getView().addClipArea(_tg.getBounds(true));
    }


    /* == Récup de DATA == */
    
    /** Cherche une place logique dans qMng. */
    protected static final QLogPlace getLogPlace(QNetManager qMng, String plName) {
	// The first argument of findByName selects the kind of data searched; places use 3 here.
	return (QLogPlace) qMng.findByName(DataTypes.PLACES, plName);
    }
    /** Cherche une data double logique dans qMng. Rend une LogVar ou LogArg. */
    protected static final LogVar getLogVar(QNetManager qMng, String varName) {
	LogVar qLog = (LogVar) qMng.findByName(DataTypes.VARS, varName);
	// A name not found among kind 100 is retried among kind 101, so either kind of LogVar can be
	// returned.
	if (qLog == null)
	    qLog = (LogVar) qMng.findByName(DataTypes.CSTS, varName);
	return qLog;
    }
    /**
     * Cherche un flot de Tab logique dans qMng.
     * La donnée peut être de type QLogTab ou LogVar[].
     */
    protected static final Object getLogTab(
	    QNetManager qMng, String varName, int flowSize) {
	// The document option decides the shape of the result: one QLogTab, or one LogVar per flow
	// index.
	if (isTabsFlow()) {
	    QLogTab tab = (QLogTab)qMng.findByName(DataTypes.TABS, varName);
	    return tab;
	} else {
	    LogVar tabVar[] = new LogVar[flowSize];
	    boolean notNull = false;
	    for (int i = 0; i < flowSize; i++) {
		// Elements are named with a 1-based index between underscores; for varName "Q" and
		// flowSize 2 the names are "Q_1_" and "Q_2_".
		tabVar[i] = getLogVar(qMng, varName+"_"+ String.valueOf(i + 1)+"_");
		if (tabVar[i] != null)
		    notNull = true;
	    }
	    // The array may hold null slots; it is dropped as a whole only when every slot is null.
	    return (notNull ? tabVar : null);
	}
    }

    /** Ajoute qLog (de type QLogTab ou LogVar[]) aux données */
    protected static void addQLogs(List<Logical> datas, Object qLog) {
	if (qLog != null) {
	    // A QLogTab is added as a single Logical; any other Logical is handled the same way.
	    if (qLog instanceof Logical)	// QLogTab
		datas.add((Logical)qLog);
	    else if (qLog instanceof LogVar[]) {	// Tab de QLogVar
		LogVar tab[] = (LogVar[])qLog;
		// Null slots of a LogVar array are skipped, so the list can be shorter than the flow size.
		for (int i = 0; i < tab.length; i++)
		    if (tab[i] != null)
			datas.add(tab[i]);
	    }
	}
    }


    /** Rend la valeur associée à qLog */
    protected static double getValue(Object qLog) {
	if (qLog == null)
	    return Double.NaN;
	// Only a QLogVar yields a number; null or any other type gives NaN, which callers must test
	// with Double.isNaN.
	if (qLog instanceof QLogVar)
	    return ((QLogVar)qLog).getValue();
	return Double.NaN;
    }

    /** Rend toutes les valeurs associées à qLog */
    protected static List<CvtNumber> getValues(Object qLog) {
	if (qLog == null)
	    return new ArrayList<>();
	// A QLogTab returns its own simulation list, not a copy built here.
	if (qLog instanceof QLogTab)
	    return ((QLogTab)qLog).getArgsSimul();
	assert !(qLog instanceof QLogTabProfils);
	List<CvtNumber> values = new ArrayList<>();
	// Anything that is neither null nor a QLogTab must be a LogVar array, else this cast throws
	// ClassCastException.
	LogVar tab[] = (LogVar[])qLog;
	// Null slots read as 0.0, so the list keeps one entry per flow index and positions stay
	// aligned.
	for (int i = 0; i < tab.length; i++)
	    if (tab[i] != null)
		values.add(new CvtFloat(tab[i].getValue()));
	    else
		values.add(new CvtFloat(0.0));
	return values;
    }


    /* == Methode de traitement == */

    /** Rend true si l'option <id> de <key> est activée */
    protected boolean isOption(String key, String id) {
	return _log.getDoc().getDocOptions().isProperty(key, id);
    }
    /** Rend true si les flux sont exportés sous forme de tabs */
    protected static boolean isTabsFlow() {
	// This assumes the application's current document implements Petri12ExportableDoc; otherwise
	// the cast throws.
	return ((Petri12ExportableDoc) Appl.getAppl().getDocument()).isTabsFlow();
    }
    /** Donne le mode d'export de l'opCmp */
    protected static OComponentExportPetri12.ExportMode getExportMode(OComponent comp) {
	return OExportPetri12.getExportMode(comp);
    }
}
// end of class SimData

package Computation.Case;

import Bool.Computation.AlbiziaEngineManager;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAParamsTableModel;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.IO.DocumentWriter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.DigitsFormater;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Time.DurationCounter;
import Util.Xml.XMLEscape;
import Util.Xml.XMLUtils;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

/**
 * default implementation of CaseAnalysis
 *
 */
public abstract class DefaultCaseAnalysis implements CaseAnalysis
{

    /**
     * create a new CaseAnalysis.
     */
    public DefaultCaseAnalysis()
    {
        // The provider helper is created first because later setup, such as setStatus, delegates
        // to it.
        _providerHelper = new CaseAnalysisProviderHelper(this);
        _caseID = getNextId();
        _chrono = new DurationCounter();
        _params = new CAParams();
        createDefaultOptionsComputation(_params);
    }


    //---------------------------------------------------------
    // Generation d'identifiant unique.
    // Utile pour savoir quels cas (exclusifs) ont ete charges ou non
    // dans un case list selector selectionne.
    // NOTE : l'id est charge depuis le bank quand on importe un CaseAnalysic xml
    //---------------------------------------------------------
    private static long __idCounter = 0;
    protected synchronized long getNextId()
    {
        // Ids come from one counter shared by all instances. Ids read from XML push this counter
        // forward.
        return __idCounter ++;
    }

    /*
     * @see Computation.Case.CaseAnalysis#equalsComputationOptions(Computation.Case.CaseAnalysis)
     */

    @Override
    public boolean equalsComputationOptions(CaseAnalysis ca)
    {
        return getParams().equalsOptions(ca.getParams());
    }

    private StringBuffer _warnings = new StringBuffer();

    /* (non-Javadoc)
     * @see Computation.Case.CaseAnalysis#addWarning(java.lang.String)
     */
    @Override
    public void addWarning(String warning)
    {
        _warnings.append(warning);
    }

    /* (non-Javadoc)
     * @see Computation.Case.CaseAnalysis#getWarnings()
     */
    @Override
    public String getWarnings()
    {
        return _warnings.toString();
    }

    private String _name = "";
    
    /* (non-Javadoc)
     * @see Computation.Case.CaseAnalysis#setName(java.lang.String)
     */
    @Override
    public final void setName(String name)
    {
        assert(name != null);
        _name = name;
    }

    @Override
    public final String getName()
    {
        return _name;
    }

    @Override
    public abstract CaseAnalysis clone();

    @Override
    public void copy(CaseAnalysis src)
    {

        DefaultCaseAnalysis Src = (DefaultCaseAnalysis)src;

        _name = Src._name;

        _caseType = Src._caseType;
        _engineID = Src._engineID;
        _lastComputing = Src._lastComputing;

        // The params are cloned so that later option edits on the copy leave the source case
        // untouched.
        _params = Src._params.clone();

        _chrono.copy(Src._chrono);

        // Only the map entries are copied, so the Logical, CATarget and info objects are shared
        // with the source case.
        CvtCollections.shallowCopy(Src._infos, _infos);
        CvtCollections.shallowCopy(Src._parameters,_parameters);
        CvtCollections.shallowCopy(Src._engineToDocMap, _engineToDocMap);
        CvtCollections.shallowCopy(Src._logsToEngine, _logsToEngine);
        CvtCollections.shallowCopy(Src._caTargets, _caTargets);

        // The computed-document caches are not copied. They are rebuilt on demand for this case's
        // own computed document.
        _engineToDocMapComputedDoc.clear();
        _caTargetsComputedDoc.clear();

        _withComputedDoc = Src._withComputedDoc;

        _providerHelper.copy(Src._providerHelper);

        _warnings = new StringBuffer(Src._warnings);

        // copies les fichiers de calculs (insensible de l'existance du fichier source)
        try
        {

            // Each destination file comes from this.getFile(key), which creates a temporary file
            // for this case when it has none. Source entries whose file is missing on disk are
            // skipped. The first IOException stops the copy of the remaining files.
            Set<Map.Entry<String,File>> entries = Src._files.entrySet();
            for (Map.Entry<String, File> entry: entries)
            {
                String key = entry.getKey();
                File srcFile = Src.getFile(key);
                if (srcFile!=null
                        && srcFile.exists())
                {
                    File fileForThisCase = this.getFile(key);
                    FileUtility.copyFile(srcFile, fileForThisCase);
                }
            }
        }
        catch (IOException e)
        {
            Loggeur.log(e);
        }

    }

    protected final DurationCounter _chrono;
    /**
     * @see Computation.Case.CaseAnalysis#getChrono()
     */
    @Override
    public DurationCounter getChrono()
    {
        return _chrono;
    }

    @Deprecated
    private Date _lastComputing = null;
    @Deprecated
    public void setLastComputingDate(Long time)
    {
        if (time == null)
            _lastComputing = null;
        else
            _lastComputing = new Date(time);
    }

    @Override
    public final Date getStartComputing()
    {
        Long infoDate = (Long)getInfo("Info-Start-Date");
        if (infoDate != null) {
            return new Date(infoDate);
        }
        return null;
    }
    
    @Override
    public final Date getLastComputing()
    {
        Long endDate = (Long)getInfo("Info-End-Date");
        if (endDate != null) {
            return new Date(endDate);
        }
        else {
            return _lastComputing;
        }
    }

    @Override
    public String getEngineVersion()
    {
        return (String)getInfo("Info-Engine-Version");
    }

    @Override
    public String getApplVersion()
    {
        return (String)getInfo("Info-Appl-Version");
    }

    protected String _engineID;
    protected String _caseType;
    protected Long _caseID;


    private Map<String, Object> _infos = new HashMap<>();
    protected CAParams _params;

    public void addInfo(String key, Object val)
    {
        _infos.put(key, val);
    }

    @Override
    public Object getInfo(String key)
    {
        return _infos.get(key);
    }

    /**
     * @see Computation.Case.CaseAnalysis#getParams()
     */
    @Override
    public CAParams getParams()
    {
        return _params;
    }

    private final CaseAnalysisProviderHelper _providerHelper;
    protected CaseAnalysisProviderHelper getProviderHelper()
    {
        return _providerHelper;
    }

    /**
     * add a CAResult to this CaseAnalysis.
     *
     * @param p
     */
    @Override
    public abstract void addResult(CAResult p);

    /**
     * find a specific result in this record
     * @see Computation.Case.CaseAnalysis#getCAResult(java.lang.Object[])
     */
    @Override
    public abstract CAResult getCAResult(Object... p);
    @Override
    public abstract String toXMLResultPath(Object... p);

    /**
     * dataName contain the path specification like :
     *  name:/ComponentName/Flange   Pm
     * @param dataName like "name:":/ComponentName/Flange Pm"
     * @param helper helper to specify object represented by the path specification
     */
    @Override
    public abstract Object[] fromXMLResultPath(String dataName,EngineComputeHelper helper);

    /*
     * @see Computation.Case.CaseAnalysis#getEngineID()
     */

    @Override
    public String getEngineID()
    {
        return _engineID;
    }

    /*
     * @see Computation.Case.CaseAnalysis#setEngineID(java.lang.String)
     */

    @Override
    public void setEngineID(String engineID)
    {
        _engineID = engineID;
    }

    /**
     * get the type of this case record (WKSD_RIKY_X, CHARGEMENT,...)
     * with respect to the convention used in the engine
     */
    @Override
    public String getCAType()
    {
        return _caseType;
    }

    /**
     * set the type of the case
     */
    @Override
    public void setCAType(String catype)
    {
        _caseType = catype;
    }

    /**
     * get the identifier of this record.
     */
    @Override
    public final Long getCAID()
    {
        return _caseID;
    }

    
    /**
     * set the id to a new id (for rename for example)
     */
    @Override
    public final void resetID()
    {
        _caseID = getNextId();
    }

    public static final String FILE_RESULT = "Result";
    public static final String FILE_BIN = "Bin";
    public static final String FILE_STDOUT = "StdOut";
    public static final String FILE_STDERR = "StdErr";
    public static final String FILE_DATA = "Data";
    public static final String FILE_INI = "Ini";
    public static final String FILE_DOC = "Doc";
    public static final String FILE_CONNEXIONS = "Connexions";
    @Deprecated
    public static final String FILE_PARAMS = "Params";
    public static final String FILE_XLS_SELECTION = "xls-selection";

    /**
     * retrieve the peristant file used for file
     * @param fileType one of the constants FILE_XXX defined in this class
     */
    protected final Map<String, File> _files = new HashMap<>();
    @Override
    public final File getFile(String fileType)
    {
        File file = _files.get(fileType);
        if (file == null)
        {
            try
            {
                // A missing file type is created lazily as a temporary file deleted at JVM exit.
                // On failure the method returns null and does not register the type, so callers
                // must handle null.
                file = TemporaryFileCreator.createTempFile(this.getClass().getSimpleName() + fileType, getFileExt(fileType));
            }
            catch (IOException e)
            {
                Loggeur.log(e);
                return null;
            }
            file.deleteOnExit();
            _files.put(fileType, file);
        }
        else
            // on doit s'assurer que le CDO est charge si c'est du CDO que je veux
        if (FILE_DOC.equals(fileType)
                || FILE_CONNEXIONS.equals(fileType))
            getProviderHelper().waitDocThread();
        return file;
    }

    protected String getFileExt(String fileType)
    {
        if (FILE_BIN.equals(fileType))
            return ".bin";
        return ".txt";
    }

    /**
     * return true if internal file mapped to fileType exists.
     * @param fileType one of the constants FILE_XXX defined in this class
     */
    @Override
    public boolean existFile(String fileType)
    {
        // This only checks that the type is registered; the file may be missing on disk or be
        // empty.
        return (_files.get(fileType)!=null);
    }

    /**
     * return allfiles mapped to CaseAnalysis. the caller should not remove items from this set
     * @return
     */
    @Override
    public Set<String> getFileTypes()
    {
        return _files.keySet();
    }

    /**
     * clear content of all registered files (truncate the file to length == 0).
     */
    @Override
    public void clearFiles()
    {
        // Each file is deleted and recreated empty, which keeps the registration and path but
        // drops the contents. The timing and the deprecated date are reset as well, and the
        // computed-document flag is cleared.
        _chrono.reset();
        _lastComputing = null;

        Collection<File> files = _files.values();
        for(File file : files)
        {
            file.delete();
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                Loggeur.log(e);
            }
        }
        _withComputedDoc = false;
    }

    /**
     * Remove the temporary file associate with the fileType doc.
     * @param fileType
     */
    @Override
    public void removeFile(String fileType)
    {
        File file = _files.get(fileType);
        if (file != null)
        {
            file.delete();
        }
        _files.remove(fileType);
    }

    /**
     * return true if computation has generate messages that means
     * probably some failure in the computation
     */
    @Override
    public boolean withError()
    {
        // The existFile guard comes first so that getFile does not create an empty stderr file
        // just to test it.
        return
            existFile(FILE_STDERR)
            && FileUtility.existAndNotEmpty(getFile(FILE_STDERR));
    }


    /**
     * write this record inside an xml file.
     */
    @Override
    public final void writeExternalXML(IndentWriter out, boolean writeDefaultValue) throws IOException
    {
    	if (out instanceof DocumentWriter)
        {
            DocumentWriter writer = (DocumentWriter)out;
            if (writer.getExportWithoutResults())
                return;
            // With "only new results", a case is skipped when it was never computed, or when the
            // document file was modified after the last computation. For example, a file modified
            // at 2000 ms and a computation ending at 1500 ms skip the case.
            if (writer.getExportOnlyNewResults()
                    && (getLastComputing() == null
                            || writer.getDoc().getFile().lastModified() > getLastComputing().getTime()))
                return;
        }

        out.write("<ca");

        out.write(" engineid=\"");
        // The engine id and case type are written unescaped, unlike the name.
        out.write(_engineID);
        out.write("\"");
        out.write(" caid=\"");
        out.write(String.valueOf(_caseID));
        out.write("\"");
        out.write(" name=\"");
        out.write(XMLEscape.toXML(_name));
        out.write("\"");
        out.write(" catype=\"");
        out.write(_caseType);
        out.write("\"");

        // The docembedded flag is written only when the case has a computed document and a
        // registered document file. readExternalXML reads it back with false as the default.
        if (_withComputedDoc && existFile(FILE_DOC))
        	out.write(" docembedded=\"true\"");

        if (_lastComputing != null)
        {
            out.write(" date=\"");
            out.write(String.valueOf(_lastComputing.getTime()));
            out.write("\"");
        }

        out.write(">\n");
        out.addIndent(1);

        // Children are written in this order: provider map, chrono, params, then external files.
        getProviderHelper().writeMap(out);
        out.write("\n");

        if(_chrono != null)
        {
            _chrono.writeXML(out);
            out.write("\n");
        }

        _params.writeExternalXML(out, writeDefaultValue);
        out.write("\n");

        getProviderHelper().writeExternalFiles(out);

        out.addIndent(-1);
        out.write("</ca>");
    }

    /**
     * read the content of this case record from an xml file.
     * @param attribMap : attributes read from xml document
     */
    @Override
    public final void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
    {
        // The name attribute is read only from base DTD version 6 onward; older files keep the
        // current name.
        if (helper.getBaseDtdVersion() >= 6)
            _name = helper.getAttribut(attribMap, "name");
        _engineID = helper.getAttribut(attribMap, "engineid");
        _caseType = helper.getAttribut(attribMap, "catype");
        _caseID = helper.getLongAttribut(attribMap, "caid");
        _withComputedDoc = XMLUtils.readBoolPropertyXML(attribMap, helper, "docembedded", false);
        
        // Moves the shared id counter past every id read from XML, so later calls to getNextId
        // never reuse an imported id. With caid 41 and the counter at 10, the counter becomes 42.
        // The write is not synchronized, unlike getNextId.
        __idCounter = Math.max(__idCounter, _caseID) + 1;
        Object date = attribMap.get("date");

        if (date != null)
        {
            _lastComputing = new Date(Long.parseLong(date.toString()));
        }

        // A freshly read case is marked as not loaded, so its content is loaded later through the
        // provider helper.
        setStatus(DocumentProvider.LoadStatus.NOT);
    }

    //------------------------------------------------------------------
    //---Creation des targets ! (pour le calcul)
    // lors du calcul, il peut etre besoin d'avoir un target pour
    // Creation des targets (TUYAU ou CALANDRE)
    // qui peut etre differents selon les updates
    //------------------------------------------------------------------


    private final Map<Integer, Map<String, CATarget>> _caTargets = new HashMap<>();
    private final Map<Integer, Map<String, CATarget>> _caTargetsComputedDoc = new HashMap<>();

    /**
     * retourne tous les CATarget sur la data type. (pas forcement utilisee dans la calc.be !)
     */
    @Override
    public final Collection<CATarget> getAllTargets(int dataType)
    {
        final Map<String, CATarget> targets = _caTargets.get(dataType);
        if (targets == null)
            return new ArrayList<>();
        return new ArrayList<>(targets.values());
    }

    /**
     * get engine target mapped with a data type
     */
    @Override
    public final CATarget getTarget(EngineComputeHelper helper, int dataTypeInEngine, String engineIDorName)
    throws WrongResultsComputationException
    {
        // Subclasses may map a logical name to an engine id through getEngineIdFromName; by
        // default the value is returned unchanged.
        String engineID = getEngineIdFromName(engineIDorName);
        Map<Integer, Map<String, CATarget>> cache = _caTargets;
        // on etant de verifier que la CDO est bien dans le helper (cas d'un calcul du CDO...)
        if (isWithComputedDoc() && isComputedDocLoaded())
        {
            Document computedDoc = getComputedDoc();
            // The computed-document cache is used only when the caller's helper is the very helper
            // of the loaded computed document. Any other helper, or a document that is not loaded,
            // falls back to the normal target cache.
            if (computedDoc.getLogicalManager().getComputeHelper() == helper)
                cache = _caTargetsComputedDoc;
        }

        Map<String,CATarget> targets = cache.get(dataTypeInEngine);
        if (targets == null)
        {
            // A TreeMap keeps each type's targets ordered by engine id.
            targets = new TreeMap<>();
            cache.put(dataTypeInEngine, targets);
        }

        CATarget existing = targets.get(engineID);
        if (existing != null)
            return existing;

        // A cached target is returned even when helper is null; only a target missing from the
        // cache needs a helper to be created.
        if (helper == null)
        {
            throw new WrongResultsComputationException(this,
                    "unknown " + engineID);
        }
        CATarget newTgt = helper.createTarget(this,  dataTypeInEngine, engineID, cache == _caTargetsComputedDoc);
        targets.put(engineID, newTgt);

        // permet de garder vivant que les targets utilises dans les connectionsMap
        _targetUsed.add(newTgt);

        return newTgt;
    }

    /**
     * Support no-particular to map engine ID to target used to create connexion map
     * @param engineIDorName Engine ID or Name given by Logical
     * @return the matching engine ID
     */
    public String getEngineIdFromName(String engineIDorName)
    {
        return engineIDorName;
    }

    @Override
    public final CATarget getTarget(EngineComputeHelper helper, String engineID)
    throws WrongResultsComputationException
    {
        int dataType = getDefaultDataType();

        // A default data type of -1 means no target at all, so null is returned without consulting
        // the cache.
        if (dataType == -1)
            return null;

        return getTarget(helper, dataType, engineID);
    }

    /**
     * specialisation possible pour retourner le type de donnee par defaut a utiliser.
     * la valeur -1 signifie qu'il n'y a pas de dataType a utiliser (et donc target = null).
     */
    protected int getDefaultDataType()
    {
        // 100 is the default data type used when the caller gives none.
        return 100;
    }

    /**
     * libere de la memoire la plus grosse partie des informations lies au calculs
     */
    public void unload()
    {
    	clearResults();
        setStatus(DocumentProvider.LoadStatus.IMPORT_FINISH);
        System.gc();
    }
    
    @Override
    public void clearResults() {
    	
        // clean the information
        _warnings = new StringBuffer();
        
        // The connection maps, the parameter map's owner and the computed-document flag are not
        // reset here; only the per-computation data is cleared.
        _parameters.clear();

        _caTargets.clear();
        _caTargetsComputedDoc.clear();
        _targetUsed.clear();
        _infos.clear();
        // NOTE  : ne pas remettre CDO a null !


        CAParams params = getParams();
        if (params != null)
        {
            // The format logicals are collected from the params and then detached, so that they
            // release their links to this case's results.
            List<FormatLogicals> flsCAOptions = new ArrayList<>();
            params.compilFormat(new RecupFL(flsCAOptions));
            for (FormatLogicals fl : flsCAOptions)
                fl.detachs();
        }

        _providerHelper.clear();
    }
    
    /**
     * remove attached CATarget used in a computation.
     * @param dataType identifier used for this data box
     * @param target target
     */
    public void removeTarget(int dataType, CATarget target)
    {
        Map<String,CATarget> targets = _caTargets.get(dataType);
        if (targets != null)
            targets.remove(target.getEngineID());
    }

    //------------------------------------------------------------------
    //---Gestion de la connection mapping des engineID And Document
    //------------------------------------------------------------------

    /*
     * @see Computation.Case.CaseAnalysis#getComputedTypes()
     */

    @Override
    public final Set<Integer> getComputedTypes()
    {
        return _engineToDocMap.keySet();
    }

    /**
     * get the <engine,document> mapping
     * @param type type of data to consider (usually a DataTypeVar.XXX)
     * @return the engine ids mapped for this type (a new empty set if none)
     */
    @Override
    public final Set<String> getEngineIds(Integer type)
    {
        Map<String, Logical> map = _engineToDocMap.get(type);
        if(map == null)
        {
            return new HashSet<>();
        }
        // This is the live key set of the map, not a copy. A new empty set is returned only when
        // the type is unknown.
        return map.keySet();
    }

    @Override
    public final List<String> getEngineIds(Logical log)
    {
    	// Returns null, not an empty list, for a logical with no connection.
    	return _logsToEngine.get(log);
    }

    /**
     * get engine ID mapped with a logical value.
     * @param type type of data
     * @param log logical value
     */
    @Override
    public final String getEngineId(Integer type, Logical log)
    {
        Map<String, Logical> map = _engineToDocMap.get(type);
        if (map == null)
        {
            return null;
        }
        String found = null;
        // The logical is matched by identity, and the first matching engine id wins when several
        // ids map to it.
        for (Map.Entry<String, Logical> entry : map.entrySet())
        {
            if (entry.getValue() == log)
            {
                found = entry.getKey();
                break;
            }
        }
        return found;
    }

    // l'engine ID est bien trouve si c'est le standard OU le chemin
    protected final Map<Integer, Map<String, Logical>> _engineToDocMap = new HashMap<>();
    protected final Map<Integer, Map<String, Logical>> _engineToDocMapComputedDoc = new HashMap<>();
    
    protected final Map<Logical, List<String>> _logsToEngine = new HashMap<>();

    @Override
    public final void addConnection(Integer type, String engineID, Logical log)
    {
        if (log == null)
        {
            Loggeur.log(Loggeur.SEVERE, "addConnection with null log");
            return;
        }

        // Null logicals and blank engine ids are logged and ignored, so they never reach either
        // map.
        if (engineID == null || engineID.isBlank())
        {
            Loggeur.log(Loggeur.SEVERE, "null engineID for " + log.getUserUnderstandableName());
            return;
        }

        Map<String, Logical> map = _engineToDocMap.computeIfAbsent(type, k -> new HashMap<>());
        // A second logical for the same engine id replaces the first in the forward map. The old
        // logical's reverse list still keeps the id.
        Logical old = map.put(engineID, log);
        if (old != null && old != log)
        {
            Loggeur.log(Loggeur.FINEST, engineID + " twice in connectionMap");
        }

        List<String> strings = _logsToEngine.computeIfAbsent(log, k -> new ArrayList<>());
        if(!strings.contains(engineID))
        {
            strings.add(engineID);
        }
        else
        {
            Loggeur.log(Loggeur.FINEST, engineID + "twice in connectionMap");
        }
    }

    /**
     * get engine object mapped with associated logical value.
     * @param type
     * @param engineID
     */
    @Override
    public final Logical getLogical(Integer type, String engineID)
    {
        return getLogical(type, engineID, false);
    }

    /**
     * get engine object mapped with associated logical value.
     *
     * @param type
     * @param engineID
     * @param computedDoc invoque le getLogical dans le cache CDO !
     */
    @Override
    public final Logical getLogical(Integer type, String engineID, boolean computedDoc)
    {
        Map<Integer, Map<String, Logical>> map =
            computedDoc ? _engineToDocMapComputedDoc : _engineToDocMap;

            Map<String, Logical> logs = map.get(type);
            if (logs == null)  {
            	if ( computedDoc == true)
            	{
            		// With no computed-document cache for this type, the lookup falls back to a
            		// search by name, after unquoting, in the computed document. This needs that
            		// document to be available.
            		return getComputedDoc().getLogicalManager().findByName(type, AlbiziaEngineManager.unQuote(engineID));
            	}
                return null;
            }
            // Only this path applies getEngineIdFromName; the computed-document fallback above
            // uses the raw id.
            return logs.get(getEngineIdFromName(engineID));
    }

    @Override
    public final void clearConnectionMap()
    {
        _engineToDocMap.clear();
        _logsToEngine.clear();
        _engineToDocMapComputedDoc.clear();
    }

    @Override
    public final void createConnectionsMap(EngineComputeHelper helper)
    {
        helper.createConnectionMap(this);
    }
    
    // reconstruit les relations entre engineID et logicals (document) !
    public final void addConnectionWithComputedDoc(Integer type, String engineID, Logical log)
    {
        Map<String,Logical> map = _engineToDocMapComputedDoc.get(type);
        if (map == null)
        {
            map = new HashMap<>();
            _engineToDocMapComputedDoc.put(type, map);
        }

        Logical old = map.put(engineID, log);
        // Re-adding the same pair is allowed; a different logical for one id is checked only when
        // assertions are on.
        assert(old==null || old==log);
    }

    /**
     * A TreeSet needs CATarget to be comparable; targets that compare equal are kept once.
     */
    private final Set<CATarget> _targetUsed = new TreeSet<>();

    /**
     * met a jour la liste de target et la map <engineID,Document>
     */
    @Override
    public void retainAllTargetsUsedInConnexionMap()
    {
        // retiens que les targets toujours utilises
        Set<String> eids = new HashSet<>();
        for (CATarget tgt : _targetUsed)
            eids.add(tgt.getEngineID()); // c est bien la key sous-jacente


        for(Map.Entry<Integer, Map<String, Logical>> entry : _engineToDocMap.entrySet())
        {
            Map<String, Logical> m = entry.getValue();
            // il faut bien supprimer les targets inutiles sinon les download 
            // peuvent remonter des resultats et les connections doivent etre complete

            m.keySet().retainAll(eids);

        }

        // reconstruit la map logical -> engineIDs
        _logsToEngine.clear();
        for(Map.Entry<Integer, Map<String, Logical>> entry : _engineToDocMap.entrySet())
        {
            for(Map.Entry<String, Logical> e2 : entry.getValue().entrySet())
            {
                Logical log = e2.getValue();
                List<String> logEids = _logsToEngine.get(log);
                if(logEids == null)
                {
                    logEids = new ArrayList<>();
                    _logsToEngine.put(log, logEids);
                }
                logEids.add(e2.getKey());
            }
        }
    }

    /*
     * @see Computation.Case.CaseAnalysis#getParent()
     */

    @Override
    public BankNode getParent()
    {
        return _parent;
    }

    /*
     * @see Computation.Case.CaseAnalysis#setParent(Computation.Bank.BankNode)
     */

    @Override
    public void setParent(BankNode parent)
    {
        _parent = parent;
    }


    private BankNode _parent;
    public static final String PATH_SEPARATOR = "\\";
    /**
     * @return the ResultBank containing this case analysis.
     */
    public ResultBank getResultBank()
    {
        BankNode parent = getParent();
        while (parent != null)
        {
            if (parent instanceof ResultBank)
                return (ResultBank) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * get the relative path (in the bank structure)
     * for this case analysis.
     * It returns something like:
     *  Group1\Group11\Group111\CASE111
     *  Group1\CASE11
     *  CASE1
     * @return the path to this CA.
     */
    @Override
    public final String getPath()
    {
        String me = getName();

        if (getParent() != null)
        {
            String parentPath = getParent().getPath();
            if (parentPath != null)
                return parentPath + PATH_SEPARATOR + me;
        }

        return me;
    }

    // rien ne pourra ajouter un enfant ou un group d'index donne
    @Override
    public boolean isLeaf()
    {
        return true;
    }

    // implementation mandatoire de TreeNoder liee a BankNode
    @Override
    public void addChild(BankNode son, int idx){}

    @Override
    public void removeChild(int idx){}

    @Override
    public Enumeration children() {
        return null;
    }

    @Override
    public boolean getAllowsChildren(){
        return false;
    }

    @Override
    public BankNode getChildAt(int childIndex) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public Icon getDisplayedIcon()
    {
        return null;
    }

    @Override
    public String getDisplayedName()
    {
        if (_name == null
                || _name.trim().length() == 0)
        {
            if (_parent == null)
                return "<error>";
            // An unnamed case shows the default label only as the first child of a parent with
            // object type 4. In all other cases it shows the "no name" label, or "<error>" when
            // there is no parent.
            if (_parent.getObjectType() == TYPE_DIR_BANK_ROOT
                    && _parent.getChildAt(0) == this)
                return ResCvt.getString("DLG_CASEANALYSIS_DEFAULT_CA");
            return ResCvt.getString("DLG_CASEANALYSIS_NO_NAME");
        }
        return getName();
    }


    @Override
    public int getIndex(TreeNode node)
    {
        return -1;
    }

    @Override
    public int getObjectType()
    {
        return TYPE_CASE_ANALYSIS;
    }


    @Override
    public String getToolTip(MouseEvent e)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getDisplayedName());
        Date lastComputeDate = getLastComputing();
        if (lastComputeDate != null) {
            sb.append("\n");
            sb.append(new SimpleDateFormat("EEEEE d MMMMM yyyy", Appl.getAppl().getLocale())
                          .format(lastComputeDate));
            sb.append("\n");
            sb.append(new SimpleDateFormat( "HH:mm:ss z", Appl.getAppl().getLocale())
                          .format(lastComputeDate));
        }
        long size = getMemorySize();
        if (size > 0) {
            sb.append("\n");
            sb.append(FileUtility.formatMemory(size));
        }
        return sb.toString();
    }


    @Override
    public void fillAllCA_Rec(Collection<CaseAnalysis> cases)
    {
        cases.add(this);
    }

    @Override
    public String toString()
    {
        return getDisplayedName();
    }

    @Override
    public CaseAnalysis getLastComputingCaseAnalysis()
    {
        return this;
    }

    private long _memorySize = 0;
    private long _lastDateOfMemorySize = 0;
    @Override
    public long getMemorySize()
    {
        // File sizes are summed again only when the case is loaded and was computed after the last
        // estimate. A case with no computation date resets the cached size to zero. Otherwise the
        // previous value is returned.
        if (isLoaded()
                && getLastComputing() != null
                && (_lastDateOfMemorySize == 0
                    || _lastDateOfMemorySize < getLastComputing().getTime()))
        {
            // Des fois la memoire est libere par le garbage estimator
            // parce que ce dernier n a plus besoin d interroge un
            // HoverMonitor (par exemple); plutot qu a chaque timer faire
            // une estimation de la memoire (ce qui serait couteux)
            // on le fait seulement si la derniere estimation est plus veille
            // que la derniere date de calcul...
            long mem = 0;
            for(File f : _files.values())
                mem += f.length();
            _memorySize = mem;
            _lastDateOfMemorySize = System.currentTimeMillis();
        }
        else if (_lastDateOfMemorySize != 0
                 && getLastComputing() == null)
        {
            _memorySize = 0;
            _lastDateOfMemorySize = 0;
        }

        return _memorySize;
    }

    @Override
    public Double getParameterValue(String name)
    {
        if (name == null)
            return null;
        // A name with no recorded parameter returns null.
        return _parameters.get(name);
    }
    
    @Override
    public void addParameter(String name, double value)
    {
        _parameters.put(name, value);
    }
    
    protected final Map<String,Double> _parameters = new TreeMap<>();

    @Override
    public Set<String> getParameters()
    {
        return _parameters.keySet();
    }

    @Override
    public boolean isLazy(DocumentProvider docProvider)
    {
        return getProviderHelper().isLazy(docProvider);
    }

    @Override
    public boolean isLazyLoad(DocumentProvider docProvider)
    {
        return getProviderHelper().isLazyLoad(docProvider);
    }

    @Override
    public void loadEntity(XMLHelperReader helper, Document doc, GRIFMessages msgs)
    {
        getProviderHelper().loadEntity(helper, doc, msgs);
    }

    @Override
    public void setStatus(DocumentProvider.LoadStatus status)
    {
        getProviderHelper().setStatus(status);
    }

    @Override
    public DocumentProvider.LoadStatus getStatus()
    {
        return getProviderHelper().getStatus();
    }

    private boolean _withComputedDoc = false;

    /**
     * returns true if associated engine has associated a Document
     * @return
     */
    @Override
    public boolean isWithComputedDoc()
    {
        return _withComputedDoc;
    }

    @Override
    public void setWithComputedDoc(boolean withcomputedDoc)
    {
        _withComputedDoc = withcomputedDoc;
    }

    /**
     * returns an opened document for reading only.
     * @return
     */
    @Override
    public Document getComputedDoc()
    {
        return getProviderHelper().getComputedDoc();
    }

    /**
     * return true if underlying doc is loaded.
     * @return
     */
    @Override
    public boolean isComputedDocLoaded() {
        return getProviderHelper().isComputedDocLoaded();
    }

    // Ecrit un nouveau CDO sur disk
    public void writeDocFiles(Document doc)
    {
        getProviderHelper().writeDocFile(doc);
    }

	public static void createDefaultOptionsComputation(OptionsToolsInterface opts)
    {
        // These are the default computation options every new CAParams starts with, defined right
        // in the constructor.
        opts.defineProperty("Digits", "Format", new DigitsFormater());
        opts.defineProperty("db-cst", "identifier", "");
		opts.defineProperty("Appl", "LightBatch", false);
        opts.defineProperty("Display", "PreferredUnitRate", RateUnit.HOUR_1.name());
        opts.defineProperty("Display", "PreferredUnitTime", TimeUnit.HOUR.name());
    }

    public CAParamsTableModel getCAParamsTableModel()
    {
        return new CAParamsTableModel();
    }
}

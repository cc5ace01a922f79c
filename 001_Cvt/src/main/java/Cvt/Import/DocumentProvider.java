package Cvt.Import;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.zip.ZipInputStream;

/**
 * Base class of the readers of GRIF document files. The concrete instances (DocumentProviderXML or DocumentProviderZip)
 * are given by createDocumentProvider according to the file format.
 * Data of a document can be read lazily through entities (see LazyDocumentEntity). Each entity goes through an import
 * operation (done by the DataImporter) and a loading operation into the Document. The entities and their data are
 * registered in the DataProvider.
 */
public abstract class DocumentProvider {
    /**
     * Set by subclasses; getDocument asserts it was set first.
     */
    private Document _doc;

    protected void setDocument(Document doc) {
        _doc = doc;
    }

    public Document getDocument() {
        assert _doc != null;
        return _doc;
    }

    public abstract File getFile();

    public abstract String getDocumentName();

    /**
     * Lazy loading is on by default; readDoc overrides it with its argument.
     */
    private boolean _lazyLoad = true;
    private CaseAnalysis _ca;

    protected String _baseVersion;
    protected String _version;
    protected String _applVersion;

    /**
     * Indicate if the loading will be a lazy loading.
     *
     * @param lazyLoad true, it's lazy loading, false otherwise
     */
    public void setLazyLoad(boolean lazyLoad) {
        _lazyLoad = lazyLoad;
    }

    /**
     * Give the lazy loading mode. If true, it's a lazy loading of the data inside the document. If false, all the data inside the document will be loaded at
     * the opening.
     *
     * @return true, it's a lazy loading mode. Otherwise, false.
     */
    public boolean isLazyLoad() {
        return _lazyLoad;
    }

    /**
     * Give the case analysis if the document is a GRIF computed document.
     *
     * @return the case analysis object.
     */
    public CaseAnalysis getCaseAnalysis() {
        // Only valid for computed documents; with assertions off, the value may simply be null.
        assert _doc.isComputedDocument();
        return _ca;
    }

    /**
     * Define the case analysis object if the document is a GRIF computed document.
     */
    public void setCaseAnalysis(CaseAnalysis ca) {
        assert _doc.isComputedDocument();
        _ca = ca;
    }

    public String getBaseVersion() {
        return _baseVersion;
    }

    public String getVersion() {
        return _version;
    }

    public String getApplVersion() {
        return _applVersion;
    }

    /**
     * Give the concrete instance of DocumentProvider to read the specified file. This method is similar to a factory design.
     *
     * @param openFile
     * @param msgs
     * @return the instance of DocumentProvider, null if not compatible with one of DocumentProvider subclass.
     */
    public static synchronized DocumentProvider createDocumentProvider(File openFile,
            GRIFMessages msgs) {
        // XML is tested before ZIP, so a file starting with the XML declaration is never treated
        // as an archive.
        if (isFileXML(openFile, msgs)) {
            return new DocumentProviderXML(openFile);
        }
        if (isFileZIP(openFile, msgs)) {
            return new DocumentProviderZip(openFile);
        }
        // Both probes may have added I/O exceptions to msgs before null is returned.
        return null;
    }

    private DataReader _dataReader;

    /**
     * Definir le DataReader utiliser
     * @param dataReader 
     */
    protected void setDataReader(DataReader dataReader) {
        this._dataReader = dataReader;
    }

    /**
     * Give the DataReader linked to this DocumentProvider.
     * @return da DataReader object linked to this DocumentProvider object, null if its no defined.
     */
    public DataReader getDataReader() {
        return _dataReader;
    }
    
    /**
     * May be null; DocumentEntityImporter then does nothing.
     */
    private DataImporter _dataImporter;

    /**
     * Set the data loader.
     * @param dataImporter 
     */
    protected void setDataImporter(DataImporter dataImporter) {
        this._dataImporter = dataImporter;
    }

    public DataImporter getDataImporter() {
        return _dataImporter;
    }

    /**
     * This class is an object to read the data of the entities. See {@link LazyDocumentEntity}.
     */
    public interface DataReader {
        
        /**
         * Notify the DataReader that we enter in a new Entity.
         * @param entity 
         */
        void startEntity(LazyDocumentEntity entity);
        
        /**
         * Notify the DataReader that we enter in a new Data.
         * This method can be called more than 1 time with the same LazyDocumentEntity object.
         * 
         * @param data
         * @throws Exception 
         */
        void readData(LazyDocumentData data) throws Exception;
        
        /**
         * Notify the DataReader that it wont be requested for the Entity object anymore.
         * @param entity 
         */
        void endEntity(LazyDocumentEntity entity);
    }
    
    private DataProvider _dataProvider;

    /**
     * Define the DataProvider to use with this class. Only 1 DataProvider is allowed.
     * @param dataProvider Map of entities with their data (entity -> datas)
     */
    protected void setDataProvider(DataProvider dataProvider) {
        this._dataProvider = dataProvider;
    }

    public DataProvider getDataProvider() {
        return _dataProvider;
    }

    /**
     * This class is an object to import the entities. See {@link LazyDocumentEntity}.
     */
    public interface DataImporter {
        
        /**
         * Called by the DocumentEntityImporter before importing the entities.
         * @throws java.io.IOException 
         */
        void init() throws IOException;
        
        /**
         * Prepare the Entity data.
         * @param entity
         * @param msgs 
         */
        void importEntity(LazyDocumentEntity entity, GRIFMessages msgs);
        
        /**
         * Called by the DocumentEntityImporter when the import is over.
         */
        void close();
        
        /**
         * Check if the importer is already in use.
         * @return true if it is running otherwise false
         */
        boolean isRunning();
    }

    /**
     * This enum defines for all possible faze of the loading of the data inside the documents.
     * - The NOT value means that data are not in document neither in a file. But the infotmation of the exitsence of data exist in the DataProvider.
     * - The IMPORT_STARTED value means that an object is importing the data.
     * - The IMPORT_FINISH value means that data are prepared and are ready to be loaded into Grif document.
     * - The LOAD_STARTED value means that an object is loading the data from the prepared data.
     * - The LOAD_FINISH value means that the data are loaded into Grif document and can be used.
     */
    public enum LoadStatus {NOT, IMPORT_STARTED, IMPORT_FINISH, LOAD_STARTED, LOAD_FINISH}

    /**
     * This class defines all information about a data of an entity. URI describe where the data is located.
     * It holds the distant data and the local data of the entity.
     *
     * @see DataReader
     * @see DataImporter
     */
    public static class LazyDocumentData {
        /**
         * The parent entity must be registered with addEntity before this data is added to the
         * DataProvider.
         */
        private LazyDocumentEntity _parentEntity;
        private String _uri;
        private Object _distData;
        private Object _localData;

        public LazyDocumentData(LazyDocumentEntity parentEntity, String URI, Object distData, Object localData) {
            _parentEntity = parentEntity;
            _uri = URI;
            _distData = distData;
            _localData = localData;
        }

        public LazyDocumentEntity getParentEntity() {
            return _parentEntity;
        }

        public Object getLocalData() {
            return _localData;
        }

        public Object getDistData() {
            return _distData;
        }

        public String getURI() {
            return _uri;
        }
    }

    /**
     * This interface defines an entity of the document whose data can be imported and then loaded into the document.
     */
    public interface LazyDocumentEntity {
        
        /**
         * Indicate if this entity type can be load lazialy.
         * @param docProvider The provider of this entity
         * @return true if the entity is lazy loaded, otherwise false
         */
        boolean isLazy(DocumentProvider docProvider);
        
        /**
         * Always true unless an implementation overrides it; isLazy is a separate method.
         */
        default boolean isLazyLoad(DocumentProvider docProvider) {
            return true;
        }
        
        /**
         * Load the entity represented by this object.
         * @param reader
         * @param msgs 
         */
        void loadEntity(XMLHelperReader reader, Document doc, GRIFMessages msgs);
        
        /**
         * Set the load status of this loadable entity.
         * @param status 
         */
        void setStatus(LoadStatus status);
        
        LoadStatus getStatus();
        
        default boolean isImported() {
            // True for IMPORT_FINISH and every later phase, including LOAD_STARTED.
            return getStatus().ordinal() >= LoadStatus.IMPORT_FINISH.ordinal();
        }
        default boolean isLoaded() {
            return getStatus().ordinal() >= LoadStatus.LOAD_FINISH.ordinal();
        }
    }

    /**
     * Carry the identification of the data for the lazy data loading mechanism.
     */
    public static class DataProvider {
        /** Place where are stored all Entities with their loadable data.*/
        private Map<LazyDocumentEntity, List<LazyDocumentData>> _lazyDatas;

        public DataProvider() {
            _lazyDatas = new HashMap<>();
        }

        /**
         * Registering an entity again replaces its list and drops data already added.
         */
        protected void addEntity(LazyDocumentEntity entity) {
            List<LazyDocumentData> datas = new ArrayList<>();
            _lazyDatas.put(entity, datas);
        }
        protected void addLazyDocumentData(LazyDocumentData data) {
            // Fails with an assertion, or a NullPointerException with assertions off, if the
            // parent entity was never added.
            List<LazyDocumentData> datas = _lazyDatas.get(data.getParentEntity());
            assert datas != null;
            datas.add(data);
        }
        /**
         * Returns null for an unknown entity.
         */
        public List<LazyDocumentData> getDatas(LazyDocumentEntity entity) {
            return _lazyDatas.get(entity);
        }
        public List<LazyDocumentEntity> getEntities() {
            // A copy of the keys, so callers can iterate while entities are added; order follows
            // the HashMap and is not stable.
            return new ArrayList<>(_lazyDatas.keySet());
        }
        
        public void clear(List<LazyDocumentData> datas) {
            for (LazyDocumentData data : datas) {
                // Keys are entities, so each data is removed through its parent entity.
                _lazyDatas.remove(data.getParentEntity());
            }
        }
    }

    /**
     * Read the specified file. The part of document read is defined in the flag parameter. The
     * document is not directly modified but it is fill by the information inside the document.
     *
     * @param doc
     * @param fileTypeFlag it define which part of document to keep.
     * @param msgs
     * @return true, no error happens. Otherwise, false.
     */
    public abstract boolean readPart(Document doc, int fileTypeFlag, int part, GRIFMessages msgs);

    /**
     * Default value of fileTypeFlag.
     */
    public static int DEFAULT_IMPORT_FLAG = 0;

    /**
     * Read all the document from the specified file. The document is not directly modified but it is fill by the information inside the document.
     *
     * @param file
     * @param fileTypeFlag
     * @param msgs
     * @param lazyLoad
     * @param documentSupplier
     * @return
     */
    public static synchronized Document readDoc(File file, int fileTypeFlag, GRIFMessages msgs,
            boolean lazyLoad, Supplier<Document> documentSupplier) {
        // All static readers synchronize on the class, so only one file is probed or read at a
        // time.
        DocumentProvider provider = createDocumentProvider(file, msgs);
        if (provider == null) {
            // A generic error is added only when the probes reported nothing, to avoid hiding
            // their exception.
            if (msgs.isEmpty()) {
                msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            }
            return null;
        }
        provider.setLazyLoad(lazyLoad);
        // The supplier creates a fresh document each call; it gets the file and provider before
        // reading so readPart can use them.
        Document doc = documentSupplier.get();
        doc.setFile(file);
        doc.setDocumentProvider(provider);
        // Part 0 is used for full reads here, while readModel asks for part 3.
        boolean ok = provider.readPart(doc, fileTypeFlag, 0, msgs);
        if (!ok) {
            try {
                // A failed read trashes the half-filled document; errors while trashing are logged
                // so null is still returned.
                doc.trash();
            } catch (Exception e) {
                Loggeur.log(e);
            }
            doc = null;
            System.gc();
            return null;
        }
        // Marked as saved because its content equals the file just read.
        doc.setFileAlreadySaved(true);
        return doc;
    }

    public static synchronized void appendDoc(Document doc, File file, int fileTypeFlag,
            GRIFMessages msgs) {
        DocumentProvider provider = createDocumentProvider(file, msgs);
        if (provider == null) {
            // Unlike readDoc, this always adds the generic error even if a probe already reported
            // an exception.
            msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            return;
        }
        // The result of readPart is ignored; failures show up only in msgs.
        provider.readPart(doc, fileTypeFlag, 0, msgs);
    }

    public static synchronized Set<Logical> readModel(Document tmpDoc, File file, int... dataTypes) {
        return readModel(tmpDoc, DEFAULT_IMPORT_FLAG, file, dataTypes);
    }
    
    /**
     * Read the specified file into the specified Document object with the matching DocumentProvider.
     * The flag parameter indicates what to import from the specified file. The logicals of the specified dataTypes
     * found in the document are returned.
     *
     * @param tmpDoc the temporary document where to store the definition of the file.
     * @param file the file
     * @param dataTypes list of type of logicals to be collected.
     * @return
     */
    public static synchronized Set<Logical> readModel(Document tmpDoc, int fileTypeFlag, File file, int... dataTypes) {
        // Every failure returns an empty set, never null, so callers cannot tell failure from a
        // model without matching logicals.
        Set<Logical> set = new HashSet<>();
        GRIFMessages msgs = new GRIFMessages();
        DocumentProvider provider = createDocumentProvider(file, msgs);
        if (provider == null) {
            return set;
        }
        boolean ok = provider.readPart(tmpDoc, fileTypeFlag, 3, msgs);
        if (ok && !msgs.containsErrors()) {
            DataManager mng = tmpDoc.getLogicalManager(); 
            // A single 0 type means all types present in the temporary document, the same
            // convention as the node import.
            if (dataTypes.length == 1 && dataTypes[0] == 0) {
                dataTypes = mng.getTypesLogical();
            }
            for (int dataType : dataTypes) {
                assert dataType != 0;
                set.addAll(mng.collect(dataType));
            }
            return set;
        } else if (msgs.containsErrors()) {
            // Errors are shown to the user here because msgs is local and not returned.
            GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentWindowFocusOwner(), msgs);
        }
        return set;
    }

    /**
     * Determine if the file is a XML file. To do this, it verifies that the file starts with a beginning of XML informal format.
     * @param openFile
     * @param msgs
     * @return true, if yes. Otherwise, false.
     */
    public static synchronized boolean isFileXML(File openFile, GRIFMessages msgs) {
        String line = null;
        InputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(openFile);
            // Decoded with the application encoding; only the first line is read, so a declaration
            // after a blank line or a byte-order mark is missed.
            isr = new InputStreamReader(fis, Appl.getFileEncoding());
            br = new BufferedReader(isr);
            line = br.readLine();
            // test if the file is a XML
            if (line == null) {
                return false;
            }
            return line.startsWith("<?xml");
        } catch (IOException e) { 
            msgs.addException(e);
            return false;
        } finally {
            // Readers are closed outer to inner; close errors are ignored because the result is
            // already known.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                // ignore it here
            }
        }
    }

    /**
     * Determine if the file is a ZIP file. To do this, it tries to open a zip file with the java api for ZIP.
     * @param openFile
     * @param msgs
     * @return
     */
    public static synchronized boolean isFileZIP(File openFile, GRIFMessages msgs) {
        FileInputStream stream = null;
        ZipInputStream zis = null;
        try {
            stream = new FileInputStream(openFile);
            zis = new ZipInputStream(stream);
            // An empty or non-zip stream yields no first entry and returns false, usually without
            // an exception.
            return zis.getNextEntry() != null;
        } catch (IOException e) { 
            msgs.addException(e);
            return false;
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                // ignore it here
            }
        }
    }
}

/*
 * Base for exporters that build a destination Document from a WDoc and an optional Logical. The
 * caller sets options, counter, displayer and export mode, then calls init (fresh message list and
 * new destination doc), the subclass run, and clear. Log files and images taken from ResProto keys
 * are created once per key inside the destination doc and cached. Proto models are loaded by
 * loadProto, in their own threads when the export mode is multi-threaded, and read through
 * getProtoContent, which joins the loader first. Configurator threads are joined by
 * waitConfigurators, and terminators are kept in list slots indexed by their RunOrder.
 */
package Wind.Export;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImage;
import Cvt.Logical.Logical;
import Cvt.Res.ResFile;

import Moca.MocaOptions;

import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Util.OGenericContentHelper;

import Plugins.DBCst.BDDRecord;

import Util.Action.ProgressDisplayer;
import Util.Action.WithProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Time.DateUtility;
import Util.Time.DurationCounter;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProto;
import Wind.Export.Proto.ResProtoBundle;
import Wind.Export.Proto.ResProtoModel;
import Wind.WAppl;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

public abstract class WExportDoc implements WithProgressDisplayer {

    @Getter
    @Setter
    private ProgressDisplayer progressDisplayer;

    @Getter
    @Setter
    private DurationCounter durationCounter;

    @Getter
    protected final WDoc srcDoc;
    @Getter
    protected final Logical wLog;
    @Getter
    @Setter
    protected OptionsToolsInterface options;
    @Getter
    @Setter
    private ExportMode exportMode = ExportMode.COMPUTE;

    @Getter
    protected Document dstDoc;
    protected GRIFMessages errorMessages;

    protected LocalDateTime _modelStartDate;
    protected LocalDateTime _computeStartDate;
    protected LocalDateTime _computeEndDate;

    /**
     * One WExpEntity per Logical, made lazily by getLogExporter through the subclass factory and
     * cleared by clear.
     */
    private final Map<Logical, WExpEntity> _exporters = new HashMap<>();
    @Getter
    protected String bddParamsName;
    @Getter
    protected Map<String, BDDRecord> paramsBddRecords = Collections.synchronizedMap(new HashMap<>()); //store bdd records
    @Getter
    protected List<Command> CmdsLinkBddDoc = Collections.synchronizedList(new ArrayList<>());

    //used models
    private final Map<ResProtoModel, Thread> protoLoader = new EnumMap<>(ResProtoModel.class);
    /**
     * protoLoader holds a loader thread only in multi-threaded mode; protoContent receives the
     * built helper when that loader finishes.
     */
    private final Map<ResProtoModel, OGenericContentHelper> protoContent = new EnumMap<>(ResProtoModel.class);

    private final Map<ResProto, LogFile> ressourcesLogFiles = new HashMap<>();
    private final Map<ResProto, DocImage> ressourcesDocImage = new HashMap<>();

    private final List<Thread> configurators = new ArrayList<>();
    /**
     * Indexed by RunOrder ordinal; slots that were never given a job hold null.
     */
    protected final List<Runnable> terminators = new ArrayList<>();


    public WExportDoc(WDoc doc, Logical wLog) {

        this.srcDoc = doc;
        this.wLog = wLog;
    }

    public WExportDoc(WDoc doc) {
        this(doc, null);
    }


    public synchronized LocalDateTime getComputeStartDate() {
        return _computeStartDate;
    }

    public synchronized LocalDateTime getModelStartDate() {
        return _modelStartDate;
    }

    public synchronized LocalDateTime getComputeEndDate() {
        return _computeEndDate;
    }


    public synchronized GRIFMessages getErrorMessages() {
        return errorMessages;
    }

    public synchronized WExpEntity getLogExporter(Logical log) {
        // computeIfAbsent under the method lock gives each Logical exactly one exporter until
        // clear.
        return _exporters.computeIfAbsent(log, k -> getWLogExporterFactory().create(this, log));
    }

    /**
     * Return the exporter factory to use
     *
     * @return the factory
     */
    protected abstract WExpEntityFactory getWLogExporterFactory();

    /**
     * Return the extension of the destination file name
     *
     * @return the extension of the destination file name
     */
    protected abstract String getDestDocExtensionFileName();


    /**
     * Create the destination doc
     *
     * @param filename the provided filename or null if none
     * @return the new doc
     */
    protected abstract Document createDstDoc(String filename);

    /**
     * Create the destination doc
     *
     * @return the new doc
     */
    protected Document createDstDoc() {

        String name = srcDoc.getFileName();
        // Only the part after the last dot is replaced: "site.wnd" becomes "site" plus the
        // subclass extension; a name with no dot is passed on unchanged and a null name stays
        // null.
        int idx = name == null ? -1 : name.lastIndexOf(".");
        if (idx >= 0) {
            name = name.substring(0, idx);
            name += getDestDocExtensionFileName();
        }
        return createDstDoc(name);
    }

    /**
     * With modelStartDate false, the start date from the options wins; a null date or a
     * GrifException falls back to the source doc's model start at midnight, or null when it has
     * none.
     */
    protected LocalDateTime computeStartDate(boolean modelStartDate) {
        if (!modelStartDate) {
            try {
                Date date = MocaOptions.getStartDate(getOptions());
                if (date != null) {
                    return DateUtility.toLocalDateTime(date, ZoneId.systemDefault());
                }
            } catch (GrifException e1) {
                // nop
            }
        }
        // the earliest start date of the wtgs that have one
        LocalDate modelStart = srcDoc.getModelStartDate();
        return modelStart == null ? null : modelStart.atStartOfDay();
    }

    /**
     * Null when the option has no end date or reading it fails.
     */
    protected LocalDateTime computeEndDate() {
        try {
            Date date =  MocaOptions.getEndDate(getOptions());
            if (date == null) {
                return null;
            }
            return DateUtility.toLocalDateTime(date, ZoneId.systemDefault());
        } catch (GrifException e) {
            return null;
        }
    }

    /**
     * Init the exporter
     */
    public void init() {

        // A new list on each init, so getErrorMessages returns null before init has been called.
        errorMessages = new GRIFMessages();
        initDisplayer(1);

        // create dest doc
        this.dstDoc = createDstDoc();
    }

    /**
     * Run the export operation
     */
    public abstract void run();


    /**
     * protoLoader and protoContent are both cleared, so a later loadProto loads the proto again
     * for the new destination doc.
     */
    public void clear() {
        // Each entity is cleared before the map is emptied so none keeps data from this export.
        _exporters.forEach((k, v) -> v.clear());
        _exporters.clear();
        dstDoc = null;
        ressourcesLogFiles.clear();
        ressourcesDocImage.clear();
        protoLoader.clear();
        protoContent.clear();
        configurators.clear();
    }


    /**
     * @param protoKey the proto to load
     */
    public synchronized void loadProto(ResProtoModel protoKey) {

        // A running loader or stored content means the proto is already requested, so each proto
        // is loaded at most once until clear.
        if (protoLoader.containsKey(protoKey)) {
            return;
        }
        if (protoContent.containsKey(protoKey)) {
            return;
        }

        Runnable loader = new Runnable() {
            @Override
            public void run() {
                // create uDoc
                LogFile logFile = getLogFile(protoKey);
                String filePath = logFile.getFile().getAbsolutePath();
                System.out.println("Loading proto : " + protoKey + " : " + filePath);
                Function<GRIFMessages, QDoc> qDocSupplier = msgs -> {
                    try {
                        // The model is read from the destination doc's export data; a
                        // GrifException is added to the helper's messages and yields null.
                        PetroDoc uDoc = (PetroDoc) WExportDoc.this.getDstDoc();
                        return uDoc.getExportData().getModel(filePath);
                    } catch (GrifException e) {
                        msgs.addException(e);
                        return null;
                    }
                };

                OGenericContentHelper genericContent = new OGenericContentHelper(qDocSupplier);
                try {
                    genericContent.build(false, false);
                } catch (Exception e) {
                    getErrorMessages().addException(e);
                }
                protoContent.put(protoKey, genericContent);
            }
        };


        if (getExportMode().isMultiThread()) {
            Thread t = new Thread(loader);
            // The thread is recorded before it starts so getProtoContent and waitConfigurators can
            // join it.
            protoLoader.put(protoKey, t);
            t.start();
        } else {
            loader.run();
        }
    }

    // wait finishing operations prior to retrieve model content
    public OGenericContentHelper getProtoContent(ResProtoModel protoKey) {

        // In multi-threaded mode loadProto must have been called for this key first, otherwise
        // this throws; joining makes sure the content is stored. In single-threaded mode the map
        // is read directly and gives null for a proto never loaded.
        if (getExportMode().isMultiThread()) {
            Thread t = protoLoader.get(protoKey);
            if (t == null) {
                throw new GrifRuntimeException("Invalid thread proto loader");
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                getErrorMessages().addException(e);
            }
        }

        return protoContent.get(protoKey);
    }

    public synchronized LogFile getLogFile(ResProto ressourceKey) {
        // Model keys read the "Path" option under their own key with a default; a path that does
        // not start with the default prefix must exist or a wrapped FileNotFoundException is
        // thrown. Otherwise, including for keys that are not models, the bundle entry named after
        // the key is looked up as a resource of WAppl.
        return ressourcesLogFiles.computeIfAbsent(ressourceKey, k -> {
            File f = null;
            String resPath = "null";
            String name = "";

            if (k instanceof ResProtoModel) {
                String defaultPath = ((ResProtoModel) k).getDefaultOptionValue();
                resPath = getOptions().getOrDefault("Path", ((ResProtoModel) k).getOptionKey(), defaultPath);
                resPath = FileUtility.normalizedPath(resPath);

                if (resPath != null && !resPath.startsWith(ResProtoModel.DEFAULT_OPTION_PATH_PREFIXE)) {
                    if (!FileUtility.exist(resPath)) // depend on options path
                    {
                        throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
                    }
                    f = new File(resPath);
                    // Keeps the text after the last slash, e.g. "/data/models/proto.xml" gives
                    // "proto.xml"; with no slash the index is -1 and the whole path is kept.
                    name = resPath.substring(resPath.lastIndexOf("/") + 1);
                }
            }
            if (f == null) {
                resPath = ResProtoBundle.getBundle().getString(k.name());
                f = ResFile.getResource(WAppl.class, resPath, true);
                name = resPath.substring(resPath.lastIndexOf('/') + 1);
            }

            if (f == null) {
                throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
            }

            // The file is added to the destination doc through a command, so init must have
            // created that doc first.
            CmdCreateLogFile cmdAddSvg = new CmdCreateLogFile(getDstDoc(), f);
            cmdAddSvg.firstdo();
            LogFile lf = cmdAddSvg.getLogical();
            // Stores the short name and the resolved source path on the new log file.
            lf.setProperty("Name", name);
            lf.setProperty("SrcPath", resPath);

            return lf;
        });
    }


    public synchronized DocImage getDocImage(ResProto ressourceKey) {
        // Same path resolution as getLogFile, but the file becomes a DocImage added to the
        // destination doc's image list.
        return ressourcesDocImage.computeIfAbsent(ressourceKey, k -> {
            File f = null;
            String resPath = "null";

            if (k instanceof ResProtoModel) {
                String defaultPath = ((ResProtoModel) k).getDefaultOptionValue();
                resPath = getOptions().getOrDefault("Path", ((ResProtoModel) k).getOptionKey(), defaultPath);
                resPath = FileUtility.normalizedPath(resPath);

                if (resPath != null && !resPath.startsWith(ResProtoModel.DEFAULT_OPTION_PATH_PREFIXE)) {
                    if (!FileUtility.exist(resPath)) // depend on options path
                    {
                        throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
                    }
                    f = new File(resPath);
                }
            }
            if (f == null) {
                resPath = ResProtoBundle.getBundle().getString(k.name());
                f = ResFile.getResource(WAppl.class, resPath, true);
            }

            if (f == null) {
                throw new GrifRuntimeException(new FileNotFoundException(k + "->" + resPath));
            }

            DocImage docImage = new DocImage();
            docImage.initializeFromFile(f);
            CmdImagesListChangeNoGUI cmdAddDocImage = new CmdImagesListChangeNoGUI(getDstDoc(), docImage);
            cmdAddDocImage.firstdo();

            return docImage;
        });
    }


    /**
     * Run a configuration job, in its own thread if multi-threaded.
     *
     * @param r the configuration job
     */
    public final void loadConfigurator(Runnable r) {
        if (getExportMode().isMultiThread()) {
            Thread thread = new Thread(r);
            // Kept so waitConfigurators can join it later.
            configurators.add(thread);
            thread.start();
        } else {
            r.run();
        }
    }

    /**
     * Wait end of configurator and protos loaders
     */
    protected final void waitConfigurators() {
        //wait protos end
        protoLoader.values().forEach(t -> {
            // An interruption is recorded and waiting moves on to the next thread; proto loaders
            // are joined before configurators.
            try {
                t.join();
            } catch (InterruptedException e) {
                getErrorMessages().addException(e);
            }
        });
        // wait end of initializations threads
        configurators.forEach(t -> {
            try {
                t.join();
            } catch (InterruptedException e) {
                getErrorMessages().addException(e);
            }
        });
    }

    /**
     * Lets any type with an ordinal, such as an enum, give a terminator's position.
     */
    public interface RunOrder {

        public int ordinal();
    }

    /**
     * Add an export termination operation.
     * <p>
     * These operations ends in a specific order regardless the time of job completion
     *
     * @param runOrder order of execution
     * @param r        the job to perform
     */
    public final synchronized void addTerminator(RunOrder runOrder, Runnable r) {
        // Pads with nulls up to the needed index: ordinal 3 on an empty list adds four nulls, then
        // slot 3 is set; reusing an ordinal replaces the earlier job.
        while (terminators.size() <= runOrder.ordinal()) {
            terminators.add(null);
        }
        terminators.set(runOrder.ordinal(), r);

    }
}

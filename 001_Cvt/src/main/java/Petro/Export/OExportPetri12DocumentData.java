/*
 * Holds the state shared while one PetroDoc is converted to Petri12: a private clipboard, the
 * tool, page, simple-tool and profile exporters, a per-class cache of component exporters, a
 * compile helper, an export cache and a cache of prototype models. getModel resolves a model
 * reference to a file, loads it through openDoc, checks where its Petri net elements sit, and
 * caches it keyed by file name together with the file's modification time. clear() resets the
 * component exporters, the factories and the export cache, but leaves the profile exporter, the
 * compile helper and the prototype model cache untouched. The static helpers getFile and
 * getPathRelative resolve and relativize paths against the document directory, the user module
 * home and the execution path.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.DocumentProvider;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.OComponent;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.CompileDatasHelper;

import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class OExportPetri12DocumentData {

    /** Document d'origine */
    private PetroDoc _doc;
    /** Flag pour l'export pour le mode simulation */
    private boolean  _simulMode = false;

    /** Maps pour le l'export de protos. */
    private final Map<String, QDoc> _mapProtoModels = new HashMap<>();
    /**
     * Same keys as _mapProtoModels, holding each file's lastModified value when its model was
     * cached; both maps are written together.
     */
    private final Map<String, Long> _mapProtoModelsLastModifiedTimes = new HashMap<>();

    /**
     * Each instance gets its own clipboard, named with a number taken from the static counter.
     */
    private final Clipboard                    _clipboard;
    private final Petri12ToolFactory           _toolFactory        = new Petri12ToolFactory();
    private final OPagesAndGroupsExport        _pageFactory        = new OPagesAndGroupsExport();
    private final OToolsExport                 _toolsExporter      = new OToolsExport();
    private final OProfilesExport              _profileExporter    = new OProfilesExport();
    /**
     * Keyed by concrete component class, so every component of one class shares the exporter
     * obtained from the first one seen.
     */
    private final Map<Class<? extends OComponent>, OComponentExportPetri12> _exporters = new HashMap<>();
    private final CompileDatasHelper           _compilHelper       = new CompileDatasHelper();
    
    /**
     * Static, so it is shared by all instances; because it is incremented before it is read, the
     * first clipboard is named ClipExport2.
     */
    private static long __clipboardUID = 1L;

    private synchronized Clipboard createNewClipboard() {
        return new Clipboard("ClipExport" + String.valueOf(__clipboardUID += 1L));
    }

    private final OExportCache _exportCache = new OExportCache();
   
    public OExportPetri12DocumentData(final PetroDoc doc) {
        this._doc = doc;
        _clipboard = createNewClipboard();
    }

    /**
     * Called between exports so that exporters and cached results from a previous run are not
     * reused.
     */
    public void clear() {
        _exporters.clear();
        _toolFactory.clear();
        _pageFactory.clear();
        _toolsExporter.clear();
        _exportCache.clear();
    }
    
    /**
     * The flag is forwarded only to the tool and page factories.
     */
    public void setExportToPetriFile(boolean exportToPetriFile) {
        _toolFactory.setExportToPetriFile(exportToPetriFile);
        _pageFactory.setExportToPetriFile(exportToPetriFile);
    }
    
    

    public Clipboard getClipboard() {
        return _clipboard;
    }

    public Petri12ToolFactory getToolFactory() {
        return _toolFactory;
    }

    public OPagesAndGroupsExport getPageFactory() {
        return _pageFactory;
    }

    public OToolsExport getSimpleToolFactory() {
        return _toolsExporter;
    }

    public OProfilesExport getProfilesFactory() {
        return _profileExporter;
    }

    public CompileDatasHelper getCompileDatasHelper() {
        return _compilHelper;
    }

    public OExportCache getExportCache() {
        return _exportCache;
    }

    /**
     * comp.getPetri12Exporter() runs once per class; a null result is also stored, because
     * containsKey then returns true.
     */
    public OComponentExportPetri12 getPetri12Exporter(OComponent comp) {
        if (_exporters.containsKey(comp.getClass())) {
            return _exporters.get(comp.getClass());
        }
        OComponentExportPetri12 exporter = comp.getPetri12Exporter();
        _exporters.put(comp.getClass(), exporter);
        return exporter;
    }
    
    /**
     * A document file URI is looked up by name among the document's FILES logicals. Any other
     * reference is reduced to its file name and searched for first in the user module directory,
     * then through getFile. A GrifException is thrown when no file is found.
     */
    public QDoc getModel(final String modelFileName) throws GrifException {
        if (LogFile.isDocumentFileURI(modelFileName)) {
            String fileName = LogFile.getFilename(modelFileName);
            LogFile file = (LogFile) _doc.getLogicalManager().findByName(DataTypes.FILES, fileName);
            if (file == null) {
                throw new GrifException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF",modelFileName));
            }
            // The cache key is the file name taken from the URI, not the whole URI.
            return getModel(fileName,file.getFile());
        }
        else {
            // A plain path is relative: the user module directory is searched before the other
            // locations.
            String fileName = FileUtility.getFileName(modelFileName);
            // Recherche dans le rep utilisateur
            File blocFile = new File(
                    GrifDirectories.getModuleHomeForUser(_doc.getApplID()).getAbsolutePath() +
                    File.separator+fileName );
            // Recherche ailleurs
            if (!blocFile.exists() || !blocFile.isFile()) {
                // getFile searches the document directory, the user module home again, the
                // execution path and finally the name as given.
                blocFile = getFile(_doc, fileName);
                // Pas trouvé ! ca existe pas.
                if ((blocFile == null) || (!blocFile.exists() || !blocFile.isFile())) {
                    throw new GrifException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF",fileName));
                }
            }
            return getModel(fileName,blocFile);

        }
    }


    /**
     * Returns the cached model only when the file's current modification time equals the stored
     * one. Otherwise the file is reloaded, checked, and replaces the cache entry.
     */
    private QDoc getModel(final String fileName,File file) throws GrifException {
        // Cache les modèles exportés en fonction des noms de fichiers et des dates de modifications de ceux-ci
        QDoc qDocModel = _mapProtoModels.get(fileName);
        if (qDocModel != null) {
            Long lastModified = _mapProtoModelsLastModifiedTimes.get(fileName);
            if (file.lastModified() == lastModified) {
                return qDocModel;
            }
        }
        // Ouverture du fichier contentant le proto et conversion en qDoc;
        Loggeur.log(Level.FINEST, "Opening " + fileName);
        qDocModel = openDoc(file);
        List<Page> protoPgs = qDocModel.getGraphicManager().getPages();
        // Le prototype doit etre contenu dans la page 1.
        boolean notCompliant = false;
        // The rules are as follows. No pages at all is an error. With several pages, any place or
        // transition on page two or later (nested groups included) is an error, and page one is
        // not inspected. With a single page, a place or transition inside a group on that page is
        // an error, while one placed directly on the page is accepted.
        if (!protoPgs.isEmpty()) {
            if (protoPgs.size() > 1) {
                // Test dans les autres pages...
                for (int i=1 ; i < protoPgs.size(); i++) {
                    if (containsPetriNet(protoPgs.get(i))) {
                        notCompliant = true;
                        break;
                    }
                }
            }
            else {
                List<ToolGraph> groups = protoPgs.get(0).stream().filter(ToolGroup.class::isInstance).collect(Collectors.toList());
                for (ToolGraph tg : groups) {
                    if (containsPetriNet(((ToolGroup)tg).getGroup())) {
                        notCompliant = true;
                        break;
                    }
                }
            }
        }
        else {
            notCompliant = true;
        }
        if (notCompliant) {
            throw new GrifException(
                    new DefaultGRIFMessage(Level.SEVERE,ResCvt.getString("MENU_FILE_IMPORT"),fileName,
                            ResPetro.getString("VERIFY_PROTO_RDP_ON_FIRST_PAGE_ONLY")));
        }

        Loggeur.log(Level.FINEST,fileName+" imported");
        // Caching happens only after the check passes, so a non-compliant file is never stored.
        _mapProtoModels.put(fileName, qDocModel);
        _mapProtoModelsLastModifiedTimes.put(fileName, file.lastModified());
        return qDocModel;
    }

    /**
     * Searches recursively through nested groups; a null collection counts as containing no Petri
     * net.
     */
    private static boolean containsPetriNet(Collection<ToolGraph> pg) {
        if (pg==null)
            return false;
        boolean containsPN = pg.stream().anyMatch(tg->tg instanceof QToolTrans || tg instanceof QToolPlace);
        if (!containsPN) {
            List<ToolGraph> groups = pg.stream().filter(ToolGroup.class::isInstance).collect(Collectors.toList());
            containsPN =
                    groups.stream()
                          .anyMatch(tgGroup -> containsPetriNet(((ToolGroup)tgGroup).getGroup()));
        }
        return containsPN;
    }
    
    /**
     * Builds a fresh QDoc bound to the application and loads the file into it. If loading reports
     * errors, the document is trashed and the exception carries the file URI and the messages.
     */
    public static QDoc openDoc(File blocFile) throws GrifException {
        QDoc qDocModel  = new QDoc();
        qDocModel.setFlag(2);
        qDocModel.setAppl(Appl.getAppl());
        qDocModel.setFile(blocFile);
        qDocModel.initDoc();
        qDocModel.initWithQApplOption();
        GRIFMessages msgs = new GRIFMessages();
        DocumentProvider.appendDoc(qDocModel, blocFile, 30, msgs);
        if (msgs.containsErrors()) {
            qDocModel.trash();
            throw new GrifException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR")+" : "+blocFile.toURI().toASCIIString()+"\n"+msgs.getMessages());
        }
        return qDocModel;
    }

    
    public void setSimulMode(boolean simulMode) {
        _simulMode = simulMode;
    }
    public boolean isSimulMode() {
        return _simulMode;
    }

    /**
     * Fonction centrale pour la recherche d'un fichier. la recherche
     * se fait dans l'ordre: <ol>
     * <li> fichier du document courant (seulement si le chemin est une URI de fichier du document)
     * <li> répertoire du document
     * <li> répertoire utilisateur du module
     * <li> répertoire de lancement de l'application
     * <li> chemin entier
     * </ol>
     */
    public static File getFile(Document doc, String path) {
        // A null path yields null instead of an exception.
        if (path==null) {
            return null;
        }
        if (LogFile.isDocumentFileURI(path)) {
            String fileName = LogFile.getFilename(path);
            LogFile file = (LogFile) doc.getLogicalManager().findByName(DataTypes.FILES, fileName);
            if (file == null) {
                return null;
            }
            return file.getFile();
        }
        else {
            // The document directory is tried only when the document has a file. Every candidate
            // must exist, be a regular file and be readable.
            if (doc.getFile()!=null) {
                File file = new File(doc.getFile().getParent()+File.separator+path);
                if (file.exists() && file.isFile() && file.canRead()) {
                    return file;
                }
            }
            File file = new File(GrifDirectories.getModuleHomeForUser(doc.getApplID()).getAbsolutePath()+File.separator+path);
            if (file.exists() && file.isFile() && file.canRead()) {
                return file;
            }
            file = new File(GrifDirectories.getModuleExecutionPath()+File.separator+path);
            if (file.exists() && file.isFile() && file.canRead()) {
                return file;
            }
            file = new File(path);
            if (file.exists() && file.isFile() && file.canRead()) {
                return file;
            }
            // Null when none of the locations holds a readable regular file.
            return null;
        }
    }
    
    /**
     * Retourne le chemin relatif du fichier par rapport au document,
     * au home-user ou au repertoire de lancement de l'application.
     */
    public static String getPathRelative(Document doc, File file) {
        // A null, missing or unreadable file yields an empty string.
        if ((file!=null) && (file.exists() && file.isFile() && file.canRead())) {
            File fileBase;
            if (doc.getFile()!=null) {
                fileBase = new File(doc.getFile().getParent());
                try {
                    // Path.relativize produces ".." segments for files outside the base. For
                    // example, a document in /a/b and a file /a/c/x give "../c/x", so this branch
                    // usually returns whenever the document has a file.
                    Path relative = fileBase.toPath().relativize(file.toPath());
                    return relative.toString();
                }
                catch (IllegalArgumentException e) {
                }
            }
            fileBase = new File(GrifDirectories.getModuleHomeForUser(doc.getApplID()).getAbsolutePath());
            try {
                Path relative = fileBase.toPath().relativize(file.toPath());
                return relative.toString();
            }
            catch (IllegalArgumentException e) {
                // The execution path is tried only when relativizing against the user module home
                // throws.
                fileBase = new File(GrifDirectories.getModuleExecutionPath());
                try {
                    Path relative = fileBase.toPath().relativize(file.toPath());
                    return relative.toString();
                }
                catch (IllegalArgumentException e1) {
                }
            }
            // The absolute path is the fallback when no base could be relativized.
            return file.getAbsolutePath();
        }
        return "";
    }

}

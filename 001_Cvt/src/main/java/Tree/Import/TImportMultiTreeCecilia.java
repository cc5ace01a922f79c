/*
 * Imports a Cecilia XML export as tree documents, one saved file per tree version, laid out under
 * a chosen destination folder as project/system/tree/version. firstdo drives the flow: it reads
 * the destination and source file from a cached modal dialog and stops when a saved open document
 * sits in a folder whose path contains the destination. It then loads the stream into Albizia
 * stores keyed by path, renames those paths, and imports each store through TImportStoreInDoc into
 * a temporary document that is saved and closed. Renaming runs in two passes over per-level maps
 * (project, system, tree) of old path to new path: addDefaultValue first reserves every path whose
 * names are all valid, then ConflictResolution strips forbidden characters from the other paths
 * and appends a number when the result collides. TreeIdentifier turns each final path into a file
 * location, and addInfo fills the document's general info and comment from Cecilia attributes read
 * through getAttribute.
 */
package Tree.Import;

import Bool.Computation.AlbiziaMessages;
import Bool.Doc.BoolDocument;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.CurrentDocs;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;

import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Import the Cecilia trees after being converted by the Albizia library.
 */
public class TImportMultiTreeCecilia
{
    private final Appl _appl;
    /**
     * Placeholder segment for a missing project or system level, so that paths of one, two or
     * three segments all become three-segment keys in the level maps; '<' and '>' are forbidden
     * characters, so no sanitized name can equal it.
     */
    private static final String NULL_FOLDER = "<null>";
    /**
     * Pattern used by addInfo to parse the tree's ModifyDate attribute, read with the default
     * locale.
     */
    private static final String CECILIA_DATE_FORMAT = "dd-MMM-yyyy hh:mm:ss";
    /**
     * Level indexes into the per-level rename maps and the id argument of processID; they also
     * decide which prefix getPreviousPath builds.
     */
    private static final int ID_PROJECT = 0;
    private static final int ID_SYSTEM = 1;
    private static final int ID_TREE = 2;

    /**
     * SIZE_PROJECT is the segment count of a full project/system/tree path, the length
     * getPathWithNulls pads up to.
     */
    private static final int SIZE_PROJECT = ID_PROJECT + 3;
    private static final int SIZE_SYSTEM = ID_SYSTEM + 1;
    private static final int SIZE_TREE = 1;
    /**
     * Whether an existing target file still triggers the overwrite question; after the first
     * accepted answer it becomes false and nothing in this class sets it back, so later trees, and
     * later imports by this same instance, overwrite without asking.
     */
    private boolean _wantsToOverride = true;

    /**
     * Dialog shared by all instances, rebuilt by getBox whenever the application reports through
     * needRefresh that the cached one is out of date for the code kept in __codeRefresh.
     */
    private static DefaultBoxDialogEx __box;
    private static int __codeRefresh;

    private static final DefaultBoxDialogEx getBox()
    {
        final Appl appl = Appl.getAppl();

        if (appl.needRefresh(__box , __codeRefresh))
        {
            __box = new DefaultBoxDialogEx(appl.getCurrentModal() , //
                    new TCmdImportMultiArbreCeciliaPanel(appl));

            // Stored together with the new dialog and passed back to needRefresh on the next call.
            __codeRefresh = appl.getCodeRefresh();
        }
        return __box;
    }

    public TImportMultiTreeCecilia(Appl appl)
    {
        _appl = appl;
    }

    /**
     * Runs the whole import; any early return (dialog cancelled, open document in the destination,
     * load errors, overwrite refused, failed store import) stops it, and trees saved before a
     * return inside the loop stay on disk.
     */
    public void firstdo()
    {
        // Displaying box for parameters entered by the user
        final DefaultBoxDialogEx box = getBox();
        if (!box.DoModal())
        {
            return;
        }

        GRIFMessages msgs = new GRIFMessages();
        // Get data from box
        final TCmdImportMultiArbreCeciliaPanel panel = (TCmdImportMultiArbreCeciliaPanel) box
                .getPanel();
        final String pathRepertoryDest = panel.getDirectoryDest();
        final String pathFileToImport = panel.getFileToImport();

        // Check that no opened tree is currently saved in the destination
        // directory
        final CurrentDocs docs = _appl.getCurrentDocs();

        for (int i = 0; i < docs.getSize(); i++)
        {
            final Document doc = docs.get(i);
            final String completePath = doc.getFile().getAbsolutePath();
            // Keeps the folder part including its trailing separator, e.g. C:\out\P\T.ext gives
            // C:\out\P\; the contains test then matches any folder whose path holds the
            // destination text, subfolders included.
            final String absolutePathRepertory = completePath
                    .substring(0 , completePath.lastIndexOf(File.separator) + 1);
            // Only documents already saved to disk are checked; each match adds one error, and all
            // of them are shown together before returning.
            if (doc.isFileAlreadySaved()
                    && absolutePathRepertory.contains(pathRepertoryDest))
            {
                msgs.addError(ResCvt.msgFormat(
                        "DLG_IMPORT_MULTI_ARBRES_ERR_OPEN_TREE" , //
                        doc.getFile().getAbsolutePath()));
            }
        }

        if (msgs.containsErrors())
        {
            GRIFMessagesBox.showMessages(_appl.getFrame() , msgs);
            return;
        }
        // Conversion
        final AlbiErrorHandler errorHandler = new AlbiErrorHandler();
        final AlbiStoreFactory factory = AlbiStoreFactory.getInstance();
        Map<String , AlbiStore> stores = null;
        // try-with-resources closes the stream whether loading returns or throws; an IOException
        // is kept as a message so it is shown with the library's own messages.
        try (final InputStream is = new FileInputStream(pathFileToImport))
        {
            stores = factory.loadStream(AlbiStore.Format.CECILIA_XML , is , "" ,
                    errorHandler);
        }
        catch (final IOException err)
        {
            msgs.addException(err);
        }

        // Problems the library reported through errorHandler are merged here, after loading, with
        // any IOException.
        msgs.addMessages(new AlbiziaMessages(errorHandler));

        // Messages are shown before the error test, so loading warnings are displayed too and the
        // import still goes on when no error is present.
        GRIFMessagesBox.showMessages(_appl.getFrame() , msgs);

        if (msgs.containsErrors())
        {
            return;
        }

        if (stores == null)
        {
            // Nothing to do
            return;
        }

        // From here on only the renamed, sanitized paths are used to build folders and files.
        final Map<TreeIdentifier , AlbiStore> pathToStores = createAuthorizedPaths(
                stores);
        // Fresh message set for the per-tree phase, since the loading messages were already
        // displayed.
        msgs = new GRIFMessages();
        for (final Map.Entry<TreeIdentifier , AlbiStore> entry : pathToStores
                .entrySet())
        {
            final TreeIdentifier treeIdentifier = entry.getKey();
            final AlbiStore store = entry.getValue();
            // Now we have a unique tree path (under Cecilia criteria)
            // and the corresponding Albizia store.
            // We create a new cvt file per tree
            final GRIFMessages msgsTmp = new GRIFMessages();
            // The parent of the tree file is its version folder, e.g. root\P\S\T\2; mkdirs creates
            // every missing folder on that chain.
            final File newRepositery = new File(
                    treeIdentifier.getTreeFilePath(pathRepertoryDest)).getParentFile();
            if (!newRepositery.exists())
            {
                newRepositery.mkdirs();
            }
            // The temporary document must be a BoolDocument or the cast throws; addInfo fills its
            // general info before the store content is imported.
            final BoolDocument doc = (BoolDocument) //
            _appl.createDocumentTmp();
            addInfo(doc , store , msgsTmp);

            // Target is the path from getTreeFilePath plus '.' and the document's own extension.
            final File newJTRFile = new File(
                    treeIdentifier.getTreeFilePath(pathRepertoryDest) + '.'
                            + doc.getExtNameDoc());
            // Asked only for the first existing file met; any answer other than the three refusals
            // below clears _wantsToOverride.
            if (newJTRFile.exists() && _wantsToOverride)
            {
                final int choiceUser = CvtOptionPane.showConfirmDialog(_appl.getFrame() ,
                        ResTree.getString("DLG_IMPORT_MULTI_ARBRES_ERROR_TREES_ALREADY_EXIST"));
                // Cancel, No or closing the dialog ends the whole import here, not just this tree.
                if (choiceUser == JOptionPane.CANCEL_OPTION
                        || choiceUser == JOptionPane.NO_OPTION
                        || choiceUser == JOptionPane.CLOSED_OPTION)
                {
                    return;
                }

                _wantsToOverride = false;

            }

            final TImportStoreInDoc importStore = new TImportStoreInDoc(doc ,
                    AlbiStore.Format.CECILIA_XML , store , msgsTmp);

            importStore.firstdo();
            if (msgsTmp.containsErrors())
            {
                msgs.addMessages(msgsTmp);
            }
            else
            {
                // A false result without error messages counts as failure of the whole import: an
                // error dialog is shown and the remaining trees are skipped.
                if (!importStore.getResult())
                {
                    CvtOptionPane.showErrorDialog(_appl.getFrame() , ResTree
                            .getString("DLG_IMPORT_MULTI_ARBRES_ERROR_OCCURED_IMPORT"));
                    return;
                }
                // Saving happens only after a successful import into the document, and
                // selectedClose is then called on the document's application.
                doc.save(newJTRFile , true);

                doc.getAppl().selectedClose();

            }
        }
        // If any tree failed, its messages are shown instead of the success dialog; trees without
        // errors were still saved.
        if (msgs.containsErrors())
        {
            GRIFMessagesBox.showMessages(_appl.getFrame() , msgs);
        }
        else

        {
            CvtOptionPane.showMessageDialog(_appl.getFrame() ,
                    ResTree.getString("DLG_IMPORT_MULTI_ARBRES_SUCCESSFULL_IMPORT"));

        }

    }

    /**
     * Every read goes through getAttribute, so a missing attribute becomes an empty string rather
     * than null.
     */
    private final void addInfo(Document doc , AlbiStore store , GRIFMessages msgs)
    {
        final GeneralInfo genInfos = new GeneralInfo();
        genInfos.setDate(getAttribute(store , "'Cecilia.Tree." , "CreateDate"));
        genInfos.setVersion(getAttribute(store , "'Cecilia.Version." , "Name"));
        genInfos.setAuthor(getAttribute(store , "'Cecilia.Tree." , "Owner"));
        genInfos.setComment(createCommentaire(store));
        genInfos.setName(getAttribute(store , "'Cecilia.Tree." , "Name"));
        // Add modification
        final ModificationMadeByUser modif = new ModificationMadeByUser();
        // ModifyDate is optional: when empty or unparsable the modification keeps no date, and a
        // parse failure adds only a warning.
        final String dateModify = getAttribute(store , "'Cecilia.Tree." , "ModifyDate");
        if (dateModify != null && !dateModify.isEmpty())
        {
            // Compute modif date
            final SimpleDateFormat f = new SimpleDateFormat(CECILIA_DATE_FORMAT);
            // -1 marks no date; it stays so when parsing fails, and setDate is then skipped.
            long modifyTime = -1;
            try
            {
                final Date d = f.parse(dateModify);
                modifyTime = d.getTime();

            }
            catch (final ParseException err)
            {
                msgs.addWarning(ResCvt.msgFormat(
                        "DLG_IMPORT_MULTI_ARBRES_ERROR_FORMAT_DATE" , dateModify));
            }
            if (modifyTime != -1)
            {
                modif.setDate(modifyTime);
            }

        }
        modif.setDesc(getAttribute(store , "'Cecilia.Version." , "Comment"));
        // Exactly one modification entry is stored, carrying the version comment as description
        // even when no date was parsed.
        genInfos.setModifications(Arrays.asList(new ModificationMadeByUser[] { modif }));

        doc.setGenInfo(genInfos);
    }

    /**
     * Builds a multi-line comment: for each header (project, then system) its label line followed
     * by one tab-indented label and value line per non-empty global attribute, then a tree label
     * line and the non-empty tree attributes. Header lines are always written even when none of
     * their attributes has a value, whereas the tree label appears only before the first non-empty
     * tree attribute; order follows the maps' insertion order.
     */
    private final String createCommentaire(AlbiStore store)
    {
        final StringBuilder sb = new StringBuilder();
        // Global infos
        for (final Map.Entry<String , String> header : ALBI_HEADERS.entrySet())
        {
            final String attrHeader = header.getKey();
            final String descrHeader = header.getValue();
            sb.append(descrHeader);
            sb.append('\n');
            for (final Map.Entry<String , String> albiAttr : ALBI_ATTRIBUTE_GLOBAL
                    .entrySet())
            {
                final String idAttr = albiAttr.getKey();
                final String attr = albiAttr.getValue();
                // The header is the attribute prefix, so 'Cecilia.Project. with Owner reads
                // 'Cecilia.Project.Owner@Albizia'.
                final String valueAttr = getAttribute(store , attrHeader , idAttr);
                if (valueAttr != null && !valueAttr.isEmpty())
                {
                    addNewField(sb , attr , valueAttr);
                }
            }
        }
        // Tree infos
        boolean atLeastOneElem = false;
        for (final Map.Entry<String , String> treeAttr : ALBI_ATTRIBUTE_TREE.entrySet())
        {
            final String attr = treeAttr.getKey();
            final String descrAttr = treeAttr.getValue();
            final String attrValue = getAttribute(store , "'Cecilia.Tree." , attr);
            if (attrValue != null && !attrValue.isEmpty())
            {
                if (!atLeastOneElem)
                {
                    atLeastOneElem = true;

                    sb.append(
                            ResTree.getString("DLG_IMPORT_MULTI_ARBRES_TREE") + " : ");
                    sb.append('\n');
                }
                addNewField(sb , descrAttr , attrValue);
            }

        }
        return sb.toString();
    }

    /**
     * Labels already end with " : ", so each field is written as tab, label, value, newline.
     */
    private final void addNewField(StringBuilder sb , String key , String attrVal)
    {
        sb.append('\t');
        sb.append(key);
        sb.append(attrVal);
        sb.append('\n');
    }

    private final String getAttribute(AlbiStore store , String header , String attribute)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(header);
        sb.append(attribute);
        sb.append("@Albizia'");
        final String ceciliaAttribut = store.getAttribute(sb.toString());
        return ceciliaAttribut != null ? ceciliaAttribut : "";
    }

    /**
     * Create a valid identifier for each tree
     */
    public Map<TreeIdentifier , AlbiStore> createAuthorizedPaths(
            Map<String , AlbiStore> map)
    {
        // The three levels (project, system, tree) are stored so as to change
        // their path name if their parents changed
        final Map<Integer , Map<String , String>> mapIDToMap = new LinkedHashMap<>();
        // One map per level (0 project, 1 system, 2 tree) from old path to new path, keys and
        // values both holding the full prefix, e.g. "P/S" to "P/S2".
        for (int i = 0; i < 3; i++)
        {
            mapIDToMap.put(i , new LinkedHashMap<String , String>());
        }
        // TreeIdentifier does not override equals or hashCode, so each put adds a new entry and
        // the result keeps the input order of map.
        final Map<TreeIdentifier , AlbiStore> mapResult = new LinkedHashMap<>();
        final GRIFMessages msgs = new GRIFMessages();
        // Valid paths are reserved before any renaming, so a sanitized name cannot take a name
        // that a valid path later in the map uses.
        addDefaultValue(map.keySet() , mapIDToMap);

        for (final Map.Entry<String , AlbiStore> entry : map.entrySet())
        {
            // The last segment of each key must contain a space, since the version is split off at
            // the last space; without one substring throws.
            String value = entry.getKey();
            final AlbiStore store = entry.getValue();
            // Remove vers name for level 3
            final String path = value.substring(0 , value.lastIndexOf(' '));
            // Check which parent changed name (if parent changed name,
            // tree name won't be the same)
            final String pathWithNulls = getPathWithNulls(path);
            // path drops the version, e.g. key "P/S/T (2)" gives "P/S/T", and is padded to the
            // three-segment form addDefaultValue used. A hit means every name on it was valid and
            // reserved, so the key is kept; otherwise ConflictResolution renames it, and other
            // versions of the same tree reuse the stored rename.
            if (!mapIDToMap.get(ID_TREE).containsKey(pathWithNulls))
            {
                // A new resolver per key, but all share mapIDToMap and msgs, so renames and
                // warnings accumulate across trees.
                final ConflictResolution conflicting = //
                        new ConflictResolution(msgs , mapIDToMap , value);
                // Solve conflicting path (because of unallowed characters) using
                // a map conflictingPath -> newPath
                value = conflicting.processPath();

            }

            mapResult.put(new TreeIdentifier(value) , store);
        }

        // Rename warnings are shown once, for all trees, before any file is written.
        if (!msgs.isEmpty())
        {
            GRIFMessagesBox.showMessages(_appl.getFrame() , msgs);
        }
        return mapResult;
    }

    /**
     * Registers each fully valid path as mapping to itself at every level it has: "P/S/T (1)" puts
     * "P", "P/S" and "P/S/T"; "T (1)" puts only "<null>/<null>/T". Paths with more than three
     * segments register nothing.
     */
    public final void addDefaultValue(Set<String> paths ,
            Map<Integer , Map<String , String>> mapIDToMap)
    {
        for (final String path : paths)
        {
            final String[] identifiers = path.split("/");
            final int length = identifiers.length;
            // default values
            String treeID;
            String projectPath = null;
            String systemPath = null;
            final String treePath = identifiers[length - 1];
            // The tree name is the last segment up to its last space; versions are not part of the
            // map keys.
            treeID = treePath.substring(0 , treePath.lastIndexOf(' '));
            // continue, also inside the switch below, skips to the next path, so a path with any
            // forbidden character registers nothing at any level.
            if (!treeID.equals(checkUnallowChars(treeID)))
            {
                continue;
            }
            final StringBuilder sb = new StringBuilder();
            // Add default values for this level, they will be suppressed after
            // because of conflict
            switch (length)
            {
                case 1 :
                    projectPath = NULL_FOLDER;
                    systemPath = NULL_FOLDER;
                    sb.append(projectPath);
                    sb.append('/');
                    sb.append(systemPath);
                    sb.append('/');
                    sb.append(treeID);
                    mapIDToMap.get(ID_TREE).put(sb.toString() , sb.toString());
                    break;
                // A two-segment path is system/tree, so the project level is the placeholder and
                // nothing goes into the project map.
                case 2:
                    projectPath = NULL_FOLDER;
                    systemPath = identifiers[0];
                    if (!systemPath.equals(checkUnallowChars(systemPath)))
                    {
                        continue;
                    }
                    sb.append(projectPath);
                    sb.append('/');
                    sb.append(systemPath);
                    mapIDToMap.get(ID_SYSTEM).put(sb.toString() , sb.toString());
                    sb.append('/');
                    sb.append(treeID);
                    mapIDToMap.get(ID_TREE).put(sb.toString() , sb.toString());
                    break;
                case 3:
                    projectPath = identifiers[0];
                    if (!projectPath.equals(checkUnallowChars(projectPath)))
                    {
                        continue;
                    }
                    systemPath = identifiers[1];
                    if (!systemPath.equals(checkUnallowChars(systemPath)))
                    {
                        continue;
                    }
                    sb.append(projectPath);
                    mapIDToMap.get(ID_PROJECT).put(sb.toString() , sb.toString());
                    sb.append('/');
                    sb.append(systemPath);
                    mapIDToMap.get(ID_SYSTEM).put(sb.toString() , sb.toString());
                    sb.append('/');
                    sb.append(treeID);
                    mapIDToMap.get(ID_TREE).put(sb.toString() , sb.toString());
                    break;
                default:
            }
        }
    }

    /**
     * Splits a final path into the folder names used on disk; project and system stay null when
     * the path is shorter, and paths longer than three segments keep only their last segment.
     */
    private static class TreeIdentifier
    {
        private String _projectFldIdentifier;
        private String _systemFldIdentifier;
        private final String _treeFldIdentifier;
        private final String _treeFileIdentifier;

        public TreeIdentifier(String albiziaTreePath)
        {
            final String[] pathArray = albiziaTreePath.split("/");
            final int lengthPath = pathArray.length;
            final String treeVers = pathArray[lengthPath - 1];
            // The tree folder is the last segment without its version, while the full last
            // segment, version included, becomes the file name.
            final String treeFolder = treeVers.substring(0 , treeVers.lastIndexOf(' '));
            switch (lengthPath)
            {

                case 3:
                    _projectFldIdentifier = pathArray[0];
                    _systemFldIdentifier = pathArray[1];
                    break;
                case 2:
                    _systemFldIdentifier = pathArray[0];
                    break;
                default:
                    break;
            }
            assert treeFolder != null && treeVers != null;
            _treeFldIdentifier = treeFolder;
            _treeFileIdentifier = treeVers;
        }

        /**
         * Create the tree path
         */
        public final String getTreeFilePath(String rootPath)
        {
            // Lays out root/[project/][system/]tree/version/treeFile, e.g. root D:\out and "P/S/T1
            // (2)" give D:\out\P\S\T1\2\T1 (2) on Windows. The version folder is the text between
            // the last '(' and last ')', so the last segment must contain both in that order; tree
            // names cannot supply them because parentheses are forbidden characters.
            final StringBuilder sb = new StringBuilder();
            sb.append(rootPath);
            if (_projectFldIdentifier != null)
            {

                sb.append(File.separator);
                sb.append(_projectFldIdentifier);
            }
            if (_systemFldIdentifier != null)
            {

                sb.append(File.separator);
                sb.append(_systemFldIdentifier);
            }
            sb.append(File.separator);
            sb.append(_treeFldIdentifier);
            sb.append(File.separator);
            sb.append(_treeFileIdentifier.substring(
                    _treeFileIdentifier.lastIndexOf('(') + 1 ,
                    _treeFileIdentifier.lastIndexOf(')')));
            sb.append(File.separator);
            sb.append(_treeFileIdentifier);
            return sb.toString();
        }

        /**
         * The file path (without cvt extention but with version) including his
         * parents
         */
        @Override
        public String toString()
        {
            // With an empty root the result starts with a separator, e.g. \P\S\T1\2\T1 (2).
            return getTreeFilePath("");
        }
    }

    /**
     * Build a unique tree path with the conflicting use of unauthortized
     * characters.
     */

    public static class ConflictResolution
    {
        /**
         * Shared with the caller: warnings go into _msgs and renames into _map, the per-level maps
         * built in createAuthorizedPaths.
         */
        private final GRIFMessages _msgs;
        private final Map<Integer , Map<String , String>> _map;
        // The path provided by Albizia
        private final String _oldPath;
        // The old path will be constructed progressively with this string
        // variables
        private String _projectValue;
        /**
         * New names chosen so far for the upper levels; getPreviousPath reads them, so they must
         * be set before a deeper level is processed.
         */
        private String _systemValue;

        public ConflictResolution(GRIFMessages msgs , Map<Integer , Map<String , String>> mapValues ,
                String oldPath)
        {
            _msgs = msgs;
            _map = mapValues;
            _oldPath = oldPath;
        }

        /**
         * Process a Albizia's path (of form "project/system/tree vers") where
         * one ancestor name implies a conflict. Choice solution moves the
         * conflict case to the nearest tree ancestor.
         */
        public String processPath()
        {
            final String[] pathArray = _oldPath.split("/");
            final int length = pathArray.length;
            final String treePath = pathArray[length - 1];
            final String treeID = treePath.substring(0 , treePath.lastIndexOf(' '));
            // treeVers keeps its leading space, e.g. "T? (1)" splits into "T?" and " (1)", so the
            // rebuilt last segment keeps that space.
            final String treeVers = treePath.substring(treePath.lastIndexOf(' ') ,
                    treePath.length());
            // Order matters: project, then system, then tree, as each processID builds its key
            // from the names already chosen above it. Missing levels use NULL_FOLDER so keys match
            // the padded ones from addDefaultValue, e.g. "<null>/S".
            switch (length)
            {
                case 1:
                    _projectValue = NULL_FOLDER;
                    _systemValue = NULL_FOLDER;
                    break;
                case 2:
                    _projectValue = NULL_FOLDER;
                    _systemValue = processID(ID_SYSTEM , pathArray[0]);
                    break;

                case 3:
                    _projectValue = processID(ID_PROJECT , pathArray[0]);
                    _systemValue = processID(ID_SYSTEM , pathArray[1]);
                    break;
                default:
                    _projectValue = NULL_FOLDER;
                    _systemValue = NULL_FOLDER;
                    break;
            }
            // Worked case: with "P/S/T (1)" reserved, "P/S/T? (1)" keeps P and S from the reserved
            // entries, sanitizes T? to T, finds "P/S/T" taken, picks T1 and returns "P/S/T1 (1)".
            final String treeValue = processID(ID_TREE , treeID) + treeVers; // Concat
            final StringBuilder sb = new StringBuilder();
            // Placeholder levels are dropped, so a one-segment path comes back with one segment.
            if (!_projectValue.equals(NULL_FOLDER))
            {
                sb.append(_projectValue);
                sb.append('/');
            }
            if (!_systemValue.equals(NULL_FOLDER))
            {
                sb.append(_systemValue);
                sb.append('/');
            }
            sb.append(treeValue);
            return sb.toString();
        }

        /**
         * Process an old ID (project , system or tree) by removing any
         * unauthorized character from the string. Make sure that string is not
         * already used (in others similar path) then return the unique string
         */
        public String processID(int id , String oldVal)
        {
            String newValue = null;
            // Must check that the new appropriate value is not already used
            // with the parent for example
            final Map<String , String> oldToNew = _map.get(id);
            // path is the already renamed prefix: "" for a project, "P/" for a system, "P/S/" for
            // a tree.
            final String path = getPreviousPath(id);
            // A stored rename is reused, so every version of a tree and every tree under one
            // renamed system gets the same name.
            if (oldToNew.get(path + oldVal) != null)
            {
                // Already in
                newValue = oldToNew.get(path + oldVal);
            }
            else
            {
                // Test other possible name
                newValue = checkUnallowChars(oldVal);
                // A candidate counts as taken if it appears as an old or a new path at this level;
                // numbers 1, 2 and up are appended until neither holds, which ends because the map
                // is finite.
                if (oldToNew.keySet().contains(path + newValue)
                        || oldToNew.values().contains(path + newValue))
                {
                    int idNewString = 1;
                    do
                    {

                        final String tmpNewVal = newValue + idNewString;
                        if (!oldToNew.keySet().contains(path + tmpNewVal)
                                && !oldToNew.values().contains(path + tmpNewVal))
                        {
                            newValue = tmpNewVal;
                            break;
                        }

                        idNewString++;

                    }
                    while (true);
                }
                // Warns only when the name really changed, naming the level from the resource
                // bundle.
                if (!newValue.equals(oldVal))
                {
                    _msgs.addWarning(ResCvt.msgFormat(
                            "DLG_IMPORT_MULTI_ARBRES_WARN_PATH_CHANGED" , path + oldVal ,
                            //
                            (id == ID_PROJECT)
                                    ? ResTree.getString(
                                            "DLG_IMPORT_MULTI_ARBRES_PROJECT")
                                    : ((id == ID_SYSTEM)
                                            ? ResTree.getString(
                                                    "DLG_IMPORT_MULTI_ARBRES_SYSTEM")
                                            : ResTree.getString(
                                                    "DLG_IMPORT_MULTI_ARBRES_TREE")) ,
                                    path + newValue));
                }
                // The full-path rename is stored so later keys under the same prefix reuse it.
                oldToNew.put(path + oldVal , path + newValue);
            }
            // Stored values are full paths such as "P/S2", so only the last segment is returned; a
            // freshly sanitized name holds no '/' since '/' is forbidden.
            if (newValue.contains("/"))
            {
                newValue = newValue.substring(newValue.lastIndexOf('/') + 1 ,
                        newValue.length());
            }
            return newValue;
        }

        /**
         * Returns the renamed prefix of a level: "" for ID_PROJECT, "project/" for ID_SYSTEM,
         * "project/system/" for ID_TREE, with placeholders where levels are missing.
         */
        public String getPreviousPath(int id)
        {
            final StringBuilder sb = new StringBuilder();
            if (id == ID_PROJECT)
            {
                return sb.toString();
            }
            sb.append(_projectValue);
            sb.append('/');
            if (id == ID_SYSTEM)
            {
                return sb.toString();
            }
            sb.append(_systemValue);
            sb.append('/');

            return sb.toString();
        }
    }

    /**
     * Characters removed from project, system and tree names; besides file-system characters the
     * list includes '/', the separator of the keys, and parentheses, which getTreeFilePath uses to
     * find the version.
     */
    private static final char[] unauthorizedCharacters = { '/' , '\\' , ':' , '*' , '?' ,
            '"' , '<' , '>' , '|' , '%' , '\t' , '\n' , '(' , ')' , '[' , ']' , ',' , '&' ,
            '#' , '@' , ';' , '`' , '\'' };

    /**
     * Some characters can see their input scrambled (like , and /). Moreover,
     * somes characters are not allowed within a file name.
     */
    public static String checkUnallowChars(String str)
    {
        // Removes every occurrence of each listed character, e.g. "A/B:C*" becomes "ABC"; a name
        // made only of such characters becomes empty. Callers compare the result with the input to
        // test whether a name is valid.
        String newString = str;
        for (final char character : unauthorizedCharacters)
        {
            final String charStr = Character.toString(character);
            if (newString.contains(charStr))
            {
                newString = newString.replace(charStr , "");
            }
            if (newString.contains(charStr))
            {
                int indexChar;
                while ((indexChar = newString.indexOf(charStr)) != -1)
                {
                    newString = newString.substring(0 , indexChar)
                            + newString.substring(indexChar + 1 , newString.length());
                }
            }
        }
        return newString;
    }

    /**
     * Left-pads a path with "<null>/" up to three segments: "T" gives "<null>/<null>/T", "S/T"
     * gives "<null>/S/T", and three or more segments stay unchanged.
     */
    private static final String getPathWithNulls(String path)
    {
        final int sizePath = path.split("/").length;
        final StringBuilder sb = new StringBuilder();
        for (int i = sizePath; i < SIZE_PROJECT; i++)
        {
            sb.append(NULL_FOLDER);

            sb.append('/');
        }
        sb.append(path);
        return sb.toString();
    }

    /**
     * Tree-level attribute suffixes mapped to their labels; insertion order is the order of lines
     * in the comment, and the labels are read once when the class loads.
     */
    private static final Map<String , String> ALBI_ATTRIBUTE_TREE = new LinkedHashMap<>();
    static
    {
        ALBI_ATTRIBUTE_TREE.put("Criticity" ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_CRITICITY") + " : ");
        ALBI_ATTRIBUTE_TREE.put("Time" ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_COMPUTATION_TIME") + " : ");

        ALBI_ATTRIBUTE_TREE.put("Comment" , ResCvt.getString("GLOBAL_COMMENT") + " : ");

    }

    /**
     * Attribute prefixes of the project and system sections, each with its section label.
     */
    private static final Map<String , String> ALBI_HEADERS = new LinkedHashMap<>();
    static
    {
        ALBI_HEADERS.put("'Cecilia.Project." ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_PROJECT") + " : ");
        ALBI_HEADERS.put("'Cecilia.System." ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_SYSTEM") + " : ");
    }

    /**
     * Attributes written under each section header, read with that header as prefix.
     */
    private static final Map<String , String> ALBI_ATTRIBUTE_GLOBAL = new LinkedHashMap<>();
    static
    {
        ALBI_ATTRIBUTE_GLOBAL.put("Name" , ResCvt.getString("GLOBAL_NAME") + " : ");
        ALBI_ATTRIBUTE_GLOBAL.put("Comment" , ResCvt.getString("GLOBAL_COMMENT") + " : ");
        ALBI_ATTRIBUTE_GLOBAL.put("Owner" ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_OWNER") + " : ");
        ALBI_ATTRIBUTE_GLOBAL.put("CreateDate" ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_CREATIONDATE") + " : ");
        ALBI_ATTRIBUTE_GLOBAL.put("ModifyDate" ,
                ResTree.getString("DLG_IMPORT_MULTI_ARBRES_MODIFYDATE") + " : ");
    }

}

/*
 * Holds the logical objects of one document model and answers every lookup, naming, validation and
 * change-notification request about them. The concrete subclass supplies the type definitions, and
 * create() builds one ordered TreeRankLog per data type from them. Objects enter and leave only
 * through addLogical/removeLogical, so registered LogListeners always get a "will be" event before
 * the collection changes and an "after" event once it has. Naming helpers build free names by
 * probing findByName in a loop. Validation runs while the collections are frozen through
 * setTreeRankAccessible. A long counter hands out the "$Create" creation indices and is saved to
 * and read back from the XML header.
 */
package Cvt.Logical;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdDeleteToolData;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Evaluator.DefaultRecursiveEvaluator;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Logical.Utils.LogicalCollection;
import Cvt.Logical.Utils.LogicalIterator;
import Cvt.Mediator;
import Cvt.Option.ComputeOptionListener;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResLogProp;
import Cvt.Script.ScriptItemList;
import Cvt.Script.ScriptItemTypeProvider;
import Cvt.Script.ScriptMode;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.UseMode.UseMode;
import Cvt.Util.Collection.TreeRankLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Collection.TreeRank;
import Util.CvtDesktop;
import Util.Exception.GrifRuntimeException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.WeakEventListenerList;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.xml.sax.SAXParseException;

public abstract class DataManager implements ScriptItemTypeProvider {
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * Both patterns describe a single character and are matched one character at a time.
     * normalizeName uses the dotted/dashed one, through getParamAutorizedChar, to decide which
     * characters of a name survive.
     */
    public static final Pattern PARAM_PATTERN_SIMPLE_AUTORIZEDCHAR = Pattern.compile("[A-Za-z0-9_]");
    public static final Pattern PARAM_PATTERN_AUTORIZEDCHAR        = Pattern.compile("[A-Za-z0-9_\\.\\-]");

    protected Document _doc;
    /**
     * One ordered collection per data type, keyed by type code, kept in the insertion order of the
     * defines so per-type loops follow declaration order. Filled only by addNewDataset and emptied
     * by trash.
     */
    protected final Map<Integer, TreeRankLog> _datas = new LinkedHashMap<>();
    /**
     * Type definitions keyed by data type, always holding the same keys as _datas. The many
     * per-type queries below read their flags from here.
     */
    protected final Map<Integer, LogTypeDefine> _defines = new LinkedHashMap<>();
    /**
     * Next "$Create" creation index to hand out. nextIdx post-increments it, it is written as
     * "next-id" in the XML header, and reaffectCreateIdx resets it.
     */
    private long _nextCreateIdx =0;
    /**
     * Single reusable probe whose "$Create" property is overwritten on each verifyCreateIdxNotUsed
     * call before asking each collection whether it contains it.
     */
    private final Logical _testLog = new LogCst();
    /**
     * Splits a name into a prefix ending in a non-digit, its leading zeros, and up to 19 trailing
     * digits. For "Var007" the groups are "Var", "00" and "7".
     */
    private static Pattern _nameAndIDSeparator = Pattern.compile("^(.*\\D)(0*)(\\d{1,19})$");
    private static final String UNDERSCORE_SUFFY = "_";
    /**
     * Table model per data type used to resolve property display names. A null model is cached
     * too, so a type without a model is not looked up again.
     */
    private Map<Integer, ModelTableLogDocListener> _cachePropertyNames = new HashMap<>();
    /**
     * Weak listener lists, so registering here does not by itself keep a listener alive.
     */
    private final WeakEventListenerList<LogListener> _logListenerList = new WeakEventListenerList<>();
    /**
     * While true, every fire/notify method returns at once. Clearing it through
     * setBlockLogicalListener sends one catch-up refresh per type.
     */
    private boolean _blockLogicalListener = false;
    private final WeakEventListenerList<ComputeOptionListener> _computeListenerList = new WeakEventListenerList<>();
    /**
     * Nesting depth of setTreeRankAccessible(false) calls. Collections are re-enabled only when it
     * returns to 0.
     */
    private int _treeRankAccessibleLevel = 0;
    /**
     * Lazily built cache of forbidden words, filled by getMapUnallowedKeys on first use and never
     * rebuilt.
     */
    private Map<Integer, Map<String, List<String>>> __unallowedKeys;

    protected DataManager(Document doc) {
        this._doc = doc;
    }

    /**
     * Creates one empty dataset for each define the factory returns. Calling it twice fails,
     * because addNewDataset rejects a data type that already exists.
     */
    protected void create() {
        LogTypeDefineFactory factory = getFactory();
        Collection<LogTypeDefine> defines = factory.getDefines();
        for (LogTypeDefine define : defines) {
            addNewDataset(define);
        }
    }

    public void init() {
    }
 
    @Deprecated
    public LogTypeDefineFactory getFactory(){
        return LogTypeDefineFactory.getDefineFactory(getType());
    }

    /**
     * Registers a data type by creating its collection with the define's ordering, name-uniqueness
     * and ID flags. A duplicate type throws AssertionError. That error comes after the old
     * collection has already been replaced, so each type must be registered exactly once.
     */
    protected final void addNewDataset(LogTypeDefine define) {
        TreeRankLog old = _datas.put(define.getDataType(), new TreeRankLog(define.getTreeRankComparator(), define.isPropNameUnique(), define.isPropIdDefined()));
        if (old != null) {
            throw new AssertionError();
        }
        LogTypeDefine oldDef = _defines.put(define.getDataType(), define);
        if (oldDef != null) {
            throw new AssertionError();
        }
    }
    
    public final Collection<LogTypeDefine> getLogTypeDefines() {
        return _defines.values();
    }

    public final LogTypeDefine getLogTypeDefine(final int dataType) {
        return _defines.get(dataType);
    }

    public final Mediator getMediator() {
        return _doc.getMediator();
    }

    public final Document getDoc() {
        return _doc;
    }
    
    public abstract int getType();

    public abstract String getModelName();

    /**
     * null marks a single manager; isMultiManager relies on that. In this class getManager and
     * getSubManager simply return this manager.
     */
    public List<DataManager> getSubManagers()  {
        return null;
    }

    public DataManager getManager(int dataType) {
        return this;
    }

    public DataManager getSubManager(int mngType) {
        return this;
    }

    public final boolean isMultiManager() {
        return getSubManagers() != null;
    }

    /**
     * Also true when no document is attached, for instance after trash. The event methods assert
     * this so that only the document's own manager notifies listeners.
     */
    public final boolean isManagerOfTheDoc() {
        return getDoc() == null || getDoc().getLogicalManager() == this;
    }
    
    public abstract boolean isLink(int dataType);

    public abstract int getLinkDataType(int dataType);
                    
    /**
     * Detaches the document first, then trashes every logical, then clears every per-type
     * collection. After this call the manager holds no data and has no document.
     */
    public void trash() {
        _doc = null;

        Iterator<Logical> logIt = new LogicalIterator(this);
        while (logIt.hasNext()) {
            Logical log = logIt.next();
            log.trash();
        }

        int[] types = getTypesLogical();
        for (int type: types) {
            TreeRank tr = collect(type);
            if (tr != null) {
                tr.clear();
            }
        }
    }

    /**
     * Opens the <logicals-manager> element carrying the current creation counter and indents its
     * children one level. writeFooterXML undoes that indent, so the two calls must be paired.
     */
    public void writeHeaderXML(IndentWriter out) throws IOException {
        out.write("<logicals-manager next-id=\"");
        out.write(Long.toString(getNextIdx()));
        out.write("\">\n");
        out.addIndent(1);
    }

    public void writeFooterXML(IndentWriter out) throws IOException {
        out.addIndent(-1);
        out.write("</logicals-manager>");
    }

    /**
     * Type 0 selects all types, so this writes every logical between the header and the footer.
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        writeExternalXML(out, 0);
    }
    
    public void writeExternalXML(IndentWriter out, int type) throws IOException {
        writeHeaderXML(out);
        Iterator<? extends Logical> i = iterator(type);
        while (i.hasNext()) {
            Logical log = i.next();
            log.writeExternalXML(out);
            out.write("\n");
        }
        writeFooterXML(out);
    }

    public void exportData(IndentWriter out, int type) throws IOException {
        writeExternalXML(out, type);
    }


    /**
     * Restores the creation counter from the "next-id" attribute.
     */
    public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        Object value = attribMap.get("next-id");
        if (value != null) {
            // When the read appends into an existing document, the current counter is kept, so
            // indices already used in the document are not handed out again. A non-numeric value
            // becomes a SAXParseException at the reader's location.
            if (!helper.appendDoc()) {
                try {
                    _nextCreateIdx = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    throw new SAXParseException("Bad next-id", helper.getLocator());
                }
            }
        }
    }

    public long getNextIdx() {
        return  _nextCreateIdx;
    }

    /**
     * Returns the current counter and then increments it. Once the counter passes this threshold,
     * every "$Create" is first renumbered compactly so the increments that follow stay within the
     * long range.
     */
    public long nextIdx() {
        if (_nextCreateIdx > 0x7FFFFFFFFFFFFFF5L) {
            reaffectCreateIdx();
        }
        return  _nextCreateIdx++;
    }

    public void setNextCreateIdx(long createIdx) {
        _nextCreateIdx = createIdx;
    }

    /**
     * Renumbers the "$Create" index of every logical to consecutive values while keeping their
     * relative order, and discards the document's history first. For example, creates 5, 900 and
     * 42 become 0, 2 and 1, and the counter becomes 3. The start value is read from the
     * "reaffectStart" system property and defaults to 0.
     */
    public void reaffectCreateIdx() {
        _doc.trashHisto();
        // Orders by "$Create" and breaks ties by hashCode, so two distinct logicals sharing an
        // index are both kept in the TreeSet rather than one being dropped as a duplicate.
        // Long.compare only returns -1, 0 or 1, so the int cast is lossless.
        Set<Logical> set = new TreeSet<>((first, second) -> {
            if (first == second) {
                return 0;
            }
            CvtLong aL = (CvtLong) first.getProperty("$Create");
            CvtLong bL = (CvtLong) second.getProperty("$Create");
            long result = Long.compare(aL.Long(), bL.Long());
            if (result != 0) {
                return (int) result;
            }
            result = Integer.compare(first.hashCode(), second.hashCode());
            assert result != 0;
            return (int) result;
        });
        Iterator<Logical> i = (Iterator<Logical>)iterator(DataTypes.LOGICALS);
        while (i.hasNext()) {
            Logical log = i.next();
            assert log.getProperty("$Create") != null;
            set.add(log);
        }
        i = set.iterator();
        // The counter advances even for a logical without "$Create", so the next index is always
        // start plus the number of logicals visited.
        long startRenumCreate = Long.getLong("reaffectStart", 0);
        long cpt = startRenumCreate;
        while (i.hasNext()) {
            Logical log = i.next();
            CvtLong cur = (CvtLong) log.getProperty("$Create");
            if (cur != null) {
                cur.setValue(cpt);
            }
            cpt++;
        }
        _nextCreateIdx = startRenumCreate + set.size();
    }

    /**
     * Sets the probe's "$Create" to the candidate and asks each type's collection whether it
     * contains the probe. The first hit is logged as SEVERE and returns false; true means no
     * collection reported it.
     */
    public boolean verifyCreateIdxNotUsed(CvtLong createIdx) {
        int[] types = getTypesLogical();
        _testLog.setProperty("$Create", createIdx);
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            TreeRank tr = collect(type);
            if (tr.contains(_testLog)) {
                Loggeur.log(Loggeur.SEVERE, "CreateIdx already in datamanager :" + createIdx);
                return false;
            }
        }
        return true;
    }





    /**
     * Notifies willBeAdded before the collection lookup. If the type has no collection, the method
     * returns false and no added event follows. Otherwise the event gets the position the object
     * took in the ordered collection, the addLogicalExt hook runs, and added is fired.
     */
    public final boolean addLogical(Logical log) {
        boolean ret = false;
        LogEvent event = new LogEvent(log, false);
        // Listeners see the object before it is in the collection, so they cannot yet find it by
        // index.
        willBeAdded(event);
        TreeRank set = collect(log.getDataType());
        if (set == null) {
            return false;
        }
        ret = set.add(log);
        event.setIndex(set.indice(log));
        addLogicalExt(log);
        added(event);
        return ret;
    }

    /**
     * Batch form: one willBeAdded for all events, then each insertion, then one added. The return
     * value reflects only the last object whose type has a collection.
     */
    @Deprecated
    public final boolean addLogical(Logical... logs) {
        boolean ret = false;
        LogEvent[] events = new LogEvent[logs.length];
        for (int i = 0; i < logs.length; i++) {
            Logical data = logs[i];
            events[i] = new LogEvent(data, false);
        }
        willBeAdded(events);
        for (int i = 0; i < logs.length; i++) {
            Logical data = logs[i];
            TreeRank set = collect(data.getDataType());
            if (set != null) {
                ret = set.add(data);
                events[i].setIndex(set.indice(data));
                addLogicalExt(data);
            }
        }
        added(events);
        return ret;
    }

    public void addLogicalExt(Logical log) {
    }

    /**
     * The event captures the index before removal, with -1 for a type without a collection, so
     * listeners get the position the object had. The removeLogicalExt hook runs while the object
     * is still in the collection.
     */
    public final boolean removeLogical(Logical log) {
        boolean ret = false;
        TreeRank set = collect(log.getDataType());
        LogEvent event = null;
        if (set == null) {
            event = new LogEvent(log, -1);
        } else {
            event = new LogEvent(log, set.indice(log));
        }
        willBeRemoved(event);
        removeLogicalExt(log);
        if (set != null) {
            ret = set.remove(log);
        }
        removed(event);
        return ret;
    }

    /**
     * Batch form with the same ordering: all indices are captured first, then one willBeRemoved,
     * then each removal, then one removed. The return value is that of the last removal attempted.
     */
    @Deprecated
    public final boolean removeLogical(Logical... logs) {
        boolean ret = false;
        List<LogEvent> eventsList = new ArrayList<>();
        for (int i = 0; i < logs.length; i++) {
            Logical data = logs[i];
            TreeRank set = collect(data.getDataType());
            if (set == null) {
                eventsList.add(new LogEvent(data, -1));
            } else {
                eventsList.add(new LogEvent(data, set.indice(data)));
            }
        }
        LogEvent[] events = eventsList.toArray(new LogEvent[0]);
        willBeRemoved(events);
        for (int i = 0; i < events.length; i++) {
            Logical data = events[i].getLogical();
            removeLogicalExt(data);
            TreeRank set = collect(data.getDataType());
            if (set != null) {
                ret = set.remove(data);
            }
        }
        removed(events);
        return ret;
    }

    public void removeLogicalExt(Logical log) {
    }

    /**
     * Overwrites data with the content of src, keeping data's own creation index. The change is
     * wrapped in willBeModified/modified events, and nothing is done when the type has no
     * collection.
     */
    public void copyData(int type, Logical data, Logical src) {
        TreeRank set = collect(type);
        if (set != null) {
            LogEvent evt = new LogEvent(data, set.indice(data));
            willBeModified(evt);
            data.copyKeepingCreate(src);
            modified(evt);
        }
    }

    /**
     * null gives false. A logical whose type has no collection is reported as contained.
     */
    public boolean containsData(Logical data) {
        if (data == null) {
            return false;
        }
        TreeRank set = collect(data.getDataType());
        if (set != null) {
            return set.contains(data);
        }
        return true;
    }

    /**
     * Moves every user of src over to dst and then removes src and fires its detach notifications.
     * Passing the same object twice does nothing.
     */
    public void switchLogs(Logical src, Logical dst, boolean attach, boolean updateParentData) {
        if (src == dst) {
            return;
        }
        // The loop runs over a copy rather than the live user collection, so it is unaffected if
        // move changes src's users.
        Collection<LogUser> users = new ArrayList<>();
        if (src.getUsers() != null) {
            users.addAll(src.getUsers());
        }
        Iterator itUser = users.iterator();
        while (itUser.hasNext()) {
            LogUser user = (LogUser)itUser.next();
            user.move(src, dst, attach, updateParentData);
        }
        removeLogical(src);
        src.fireUsedDetach();
        src.fireUsersDetach();
    }


    public final Iterator<? extends Logical> iterator() {
        return new LogicalIterator(this);
    }

    /**
     * Type 0 iterates all types. A type without a collection yields an empty iterator that throws
     * NoSuchElementException on next and refuses remove.
     */
    public final Iterator<? extends Logical> iterator(int type) {
        if (type == 0) {
            return new LogicalIterator(this);
        }
        TreeRank tr = collect(type);
        if (tr == null) {
            return new Iterator<Logical>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public Logical next() {
                    throw new NoSuchElementException();
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
        return tr.iterator();
    }

    public final Iterator<? extends Logical> iterator(int... types) {
        return new LogicalIterator(this, types);
    }

    public final Iterator<? extends Logical> iterator(Set<Integer> types) {
        int[] typesInt = new int[types.size()];
        int i=0;
        for (Integer type: types) {
                typesInt[i++] = type;
        }
        return new LogicalIterator(this, typesInt);
    }

    /**
     * Returns a read-only view of the live collection, not a copy, so it reflects later additions.
     * Type 0 is rejected here; use iterator(0) for all types.
     */
    public final Collection logicals(int type) {
        if (type == 0) {
            throw new IllegalArgumentException();
        }
        TreeRank collection = collect(type);
        if (collection == null) {
            return List.of();
        }
        return Collections.unmodifiableCollection(collection);
    }                                

    /**
     * A single type falls back to logicals(int). Several types are combined into a read-only
     * LogicalCollection. A null array or a leading 0 is rejected.
     */
    public final Collection logicals(int... types) {
        if (types == null || types[0] == 0) {
            throw new IllegalArgumentException();
        }
        if (types.length == 1) {
            return logicals(types[0]);
        }
        return Collections.unmodifiableCollection(new LogicalCollection(this, types));
    }

    /**
     * Type 0 sums the sizes of every defined type. An undefined type counts as 0.
     */
    public final int size(int type) {
        if (type == 0) {
            int count = 0;
            int[] types = getTypesLogical();
            for (int i = 0; i < types.length; i++) {
                count += size(types[i]);
            }
            return count;
        }
        TreeRank set = collect(type);
        if (set != null) {
            return set.size();
        }
        return 0;
    }

    /**
     * Returns an immutable snapshot of the collection, so later changes to the manager do not
     * affect it. The Class argument only fixes the element type and is not checked.
     */
    @SuppressWarnings("unchecked")
    public final <T> List<T> list(Class<T> cl, int type) {
        TreeRank set =  collect(type);
        if (set != null) {
            return List.copyOf(set);
        }
        return List.of();
    }

    @SuppressWarnings("unchecked")
    public final <T> Stream<T> stream(Class<T> cl, int... types){
        return Arrays.stream(types).mapToObj(dataType -> Optional.ofNullable(list(cl, dataType)))
                                            .flatMap(optionalList -> optionalList.stream()
                                                                         .flatMap(Collection::stream));
    }

    public final boolean isEmpty(int type) {
        if (type == 0) {
            int[] types = getTypesLogical();
            for (int i = 0; i < types.length; i++) {
                TreeRank set = collect(types[i]);
                if (set != null && !set.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        TreeRank set = collect(type);
        return set == null || set.isEmpty();
    }

    /**
     * Returns null when the type has no collection or the collection yields nothing at that
     * position.
     */
    public final Logical get(int type, int idx) {
        TreeRank set = collect(type);
        if (set != null) {
            Object result = set.get(idx);
            if (result != null) {
                return (Logical) result;
            }
        }
        return null;
    }

    public final int indice(int type, Logical src) {
        TreeRank set = collect(type);
        if (set != null) {
            return set.indice(src);
        }
        return -1;
    }

    public final boolean contains(int type, Logical src) {
        TreeRank set = collect(type);
        if (set != null) {
            return set.contains(src);
        }
        return false;
    }

    /**
     * Searches every type sharing the name namespace and returns the first match. By default the
     * namespace holds only the type itself; subclasses widen it by overriding
     * getDataTypesOfSameNamespace.
     */
    public final Logical findByNamespace(int type, String name) {
        Set<Integer> namespace = getDataTypesOfSameNamespace(type);
        Logical ret = null;
        for (Integer dataType : namespace) {
            ret = findByName(dataType, name);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }


    /**
     * Same search as findByNamespace, but by ID over getDataTypesOfSameIdspace.
     */
    public final Logical findByIdspace(int type, CvtLong id) {
        Set<Integer> idspace = getDataTypesOfSameIdspace(type);
        Logical ret = null;
        for (Integer dataType : idspace) {
            ret = findById(dataType, id);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
        Set<Integer> set = new HashSet<Integer>();
        set.add(dataType);
        return set;
    }

    public Set<Integer> getDataTypesOfSameIdspace(int dataType) {
        Set<Integer> set = new HashSet<Integer>();
        set.add(dataType);
        return set;
    }


    /**
     * Linear scan comparing export names without regard to case, returning the first match in
     * iteration order.
     */
    public final Logical findByExport(int type, String name) {
        Iterator it = iterator(type);
        while (it.hasNext()) {
            Logical log = (Logical) it.next();
            if (log.getExport().equalsIgnoreCase(name)) {
                return log;
            }
        }
        return null;
    }

    /**
     * Type 0 tries each defined type in order and returns the first hit. Otherwise the type's
     * TreeRankLog does the lookup.
     */
    public final Logical findByName(int type, String name) {
        if (type == 0) {
            Logical log = null;
            int[] types = getTypesLogical();
            for (int dataType: types) {
                log = findByName(dataType, name);
                if (log != null) {
                    return log;
                }
            }
            return null;
        }
        TreeRankLog tr = collect(type);
        if (tr == null) {
            return null;
        }
        return tr.findByName(name);
    }

    public final Logical findByName(String name, int... types) {
        for (int dataType: types) {
            Logical log = findByName(dataType, name);
            if (log != null) {
                return log;
            }
        }
        return null;
    }

    /**
     * Type 0 searches every type in order. Otherwise the lookup is delegated to the type's
     * TreeRankLog, which gives null when nothing matches.
     */
    public final Logical findById(int type, CvtLong id) {
        if (type == 0) {
            Logical log = null;
            int[] types = getTypesLogical();
            for (int dataType: types) {
                log = findById(dataType, id);
                if (log != null) {
                    return log;
                }
            }
            return null;
        }
        TreeRankLog tr = collect(type);
        if (tr == null) {
            return null;
        }
        return tr.findById(id);
    }

    public final Logical findById(int type, long id) {
        if (type == 0) {
            Logical log = null;
            int[] types = getTypesLogical();
            for (int dataType: types) {
                log = findById(dataType, id);
                if (log != null) {
                    return log;
                }
            }
            return null;
        }
        TreeRankLog tr = collect(type);
        if (tr == null) {
            return null;
        }
        return tr.findById(id);
    }

    /**
     * Linear scan for an exact "$Create" match. Every visited logical must have that property.
     */
    public final Logical findByCreate(int type, long create) {
        Iterator it = iterator(type);
        while (it.hasNext()) {
            Logical log = (Logical) it.next();
            if (log.getLongProperty("$Create").longValue() == create) {
                return log;
            }
        }
        return null;
    }
    
    public final String findAvailableName(String baseName, int dataType, long startIdx) {
        return findAvailableName(baseName, dataType, startIdx, null);
    }

    /**
     * Builds baseName followed by a number, counting up from startIdx until the name is unused in
     * the type and not in forbidenNames. Before the number gains a digit, one trailing "0" is
     * dropped from baseName so the width stays the same. For example, base "Cst0" from 9 with
     * "Cst09" taken: the base becomes "Cst" and "Cst10" is tried next.
     */
    public String findAvailableName(String baseName, int dataType, long startIdx, Collection<String> forbidenNames) {
        String newName = baseName + startIdx;
        long num = startIdx;
        while (findByName(dataType, newName) != null || ((forbidenNames != null) && forbidenNames.contains(newName))) {
            StringBuffer sb = new StringBuffer();
            sb.append(baseName);
            sb.append(String.valueOf(num));
            newName = sb.toString();
            if (String.valueOf(num).length() < String.valueOf(num + 1).length() && baseName.endsWith("0")) {
                baseName = baseName.substring(0, baseName.length() - 1);
            }
            num++;
        }
        return newName;
    }

    /**
     * Same counting as findAvailableName but checked against the whole namespace, and without the
     * trailing-zero adjustment.
     */
    public String findAvailableNamespace(String baseName, int dataType, long startIdx, Collection<String> forbidenNames) {
        String newName = baseName + startIdx;
        long num = startIdx;
        while (findByNamespace(dataType, newName) != null || ((forbidenNames != null) && forbidenNames.contains(newName))) {
            StringBuffer sb = new StringBuffer();
            sb.append(baseName);
            sb.append(String.valueOf(num));
            newName = sb.toString();
            num++;
        }
        return newName;
    }

    public String getNewName(String actualName, int dataType) {
        return getNewName(actualName, dataType, null, _nameAndIDSeparator);
    }

    public String getNewName(String actualName, int dataType, Collection<String> forbiddenNames) {
        return getNewName(actualName, dataType, forbiddenNames, _nameAndIDSeparator);
    }

    /**
     * Keeps the name if it is free. Otherwise it derives the next free one from its trailing
     * number, or appends the type's separator and counts from 2 when the name does not end in
     * digits after a non-digit; with the default separator "Speed" becomes "Speed_2".
     */
    private String getNewName(String actualName, int dataType, Collection<String> forbiddenNames, Pattern specPattern) {
        if ((findByName(dataType, actualName) != null) || ((forbiddenNames != null) && forbiddenNames.contains(actualName))) {
            Matcher matcher = specPattern.matcher(actualName);
            if (!matcher.matches()) {
                return findAvailableName(actualName + getAllowedSeperatorForDataType(dataType), dataType, 2, forbiddenNames);
            }
            assert matcher.groupCount() == 3;
            String prefix = matcher.group(1);
            String zeros = matcher.group(2);
            String num = matcher.group(3);
            long currentNum = Long.parseLong(num);
            // Drops one leading zero when the increment adds a digit. For "Var09" the zeros "0"
            // go, so the search starts at "Var10". For "Var007" nothing changes and the search
            // starts at "Var008".
            if(!zeros.isEmpty() && String.valueOf(currentNum).length() < String.valueOf(currentNum + 1).length()){
                zeros=zeros.substring(1);
            }
            return findAvailableName(prefix + zeros, dataType, currentNum + 1, forbiddenNames);
        }
        return actualName;
    }

    public String getAllowedSeperatorForDataType(int dataType) {
        return UNDERSCORE_SUFFY;
    }

    /**
     * Turns an arbitrary name into one the type accepts. null gives the text "null", and a quoted
     * name is unquoted first. A name already matching the type's pattern is returned unchanged.
     */
    public String normalizeName(int dataType, String name) {
        if (name == null) {
            return "null";
        }
        if (name.isEmpty()) {
            return "";
        }
        String normalizedName = unQuote(name);
        if (normalizedName.isEmpty()) {
            return "";
        }

        Pattern pattern = getPattern(dataType);
        if (pattern.matcher(normalizedName).matches()) {
            return normalizedName;
        }

        final String replacement = getAllowedSeperatorForDataType(dataType);
        // Only constants, attributes and actions can be repaired; any other type with an invalid
        // name throws IllegalArgumentException.
        if (dataType == DataTypes.CSTS || dataType == DataTypes.ATTRIBUTS || dataType == DataTypes.ACTIONS) {
            StringBuilder newName = new StringBuilder();
            // If the first character alone does not match the type's name pattern, "Cst" plus the
            // separator is prefixed, so the result starts with a valid character.
            if (!pattern.matcher(normalizedName.substring(0, 1)).matches()) {
                newName.append("Cst");
                newName.append(replacement);
            }

            for (int i = 0; i < normalizedName.length(); i++) {
                String charact = normalizedName.substring(i, i + 1);
                // Every character outside letters, digits, '_', '.' and '-' becomes the separator.
                // With the default one, "max speed" becomes "max_speed".
                if (!getParamAutorizedChar().matcher(charact).matches()) {
                    newName.append(replacement);
                } else {
                    newName.append(charact);
                }
            }
            return newName.toString();
        }
        throw new IllegalArgumentException(normalizedName + "n'est pas un nom correct pour le type " + dataType + "et rien n'est implémenté pour normaliserLeNom");
    }

    protected Pattern getParamAutorizedChar() {
        return PARAM_PATTERN_AUTORIZEDCHAR;
    }

    /**
     * Strips the first and last character when the name starts with a single quote or backtick;
     * the last character is not checked. "'abc'" gives "abc", a lone quote gives "", and any other
     * name is returned unchanged.
     */
    public static String unQuote(String name) {
        if (name.isEmpty()) {
            return name;
        }
        if (name.charAt(0) != '\'' && name.charAt(0) != '`') {
            return name;
        }
        int lenght = name.length();
        if (lenght < 2) {
            return "";
        }
        return name.substring(1, name.length() - 1);
    }

    public static boolean verifyExport(SortedSet set, GRIFMessages mess, String defMess) {
        return verifyExport(set.iterator(), mess, defMess);
    }

    /**
     * Reports every pair of logicals sharing an export name, logging an error on both, and returns
     * false if any were found. An object met twice is additionally logged as SEVERE, because it
     * means the same object appears twice in the source.
     */
    public static boolean verifyExport(Iterator<Logical> i, GRIFMessages mess, String defMess) {
        boolean result = true;
        HashMap<String, Logical> map = new HashMap();
        while (i.hasNext()) {
            Logical cur = i.next();
            String exportName = cur.getExport();
            Logical existingWithSameExport = map.put(exportName, cur);
            if (existingWithSameExport != null) {
                result = false;
                GRIFMessageLog.addLogicalError(mess, existingWithSameExport, defMess + " : " + exportName);
                GRIFMessageLog.addLogicalError(mess, cur, defMess + " : " + exportName);

                if (existingWithSameExport == cur) {
                    Loggeur.log(Loggeur.SEVERE, "Logical with export " + exportName + " is twice in manager");
                }
            }
        }
        return result;
    }
    
    public Collection<Object> getCompletionList() {
        return getCstCompletionList();
    }

    public final Collection<Object> getCstCompletionList() {
        return logicals(DataTypes.CSTS);
    }

    /**
     * These type-list queries all filter the defines by one flag and keep the defines' declaration
     * order.
     */
    public final int[] getRenumberableLogTypes() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isRenumberable)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    public final int[] getRenamableLogTypes() {
        return _defines.values().stream()
                .filter(LogTypeDefine::isRenamable)
                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    /**
     * Every registered data type, in registration order. Many "type 0 = all" branches in this
     * class iterate this list.
     */
    public int[] getTypesLogical() {
        return _defines.keySet().stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Union of all collections in type order. The LinkedHashSet keeps only the first occurrence of
     * an object.
     */
    public final Collection<Logical> collectAll() {
        Collection<Logical> collec = new LinkedHashSet<>();
        for (int dataType: getTypesLogical()) {
            collec.addAll(collect(dataType));
        }
        return collec;
    }

    /**
     * Type 0 is rejected, so callers wanting every type must loop over getTypesLogical. An unknown
     * type gives null.
     */
    public TreeRankLog collect(int type) {
        if (type == 0) {
            throw new IllegalArgumentException();
        }
        return _datas.get(type);
    }

    public Collection<TreeRankLog> getTreeRankLogs() {
        return _datas.values();
    }

    public final DataManager getDataManager() {
        return this;
    }
    
    /**
     * An undefined type gets an empty pattern, which only the empty string matches, so every
     * non-empty name fails verifyNameCharacters.
     */
    public final Pattern getPattern(int type) {
        LogTypeDefine def = _defines.get(type);
        return def == null ? Pattern.compile("") : def.getNamePattern();
    }

    public final String getPatternUserFriendly(int type) {
        LogTypeDefine def = _defines.get(type);
        return def == null ? "" : def.getNamePatternDescKey();
    }

    /**
     * Leading or trailing spaces are rejected before the pattern is applied. An empty string goes
     * straight to the pattern.
     */
    public boolean verifyNameCharacters(int type, String sval) {
        if (!sval.isEmpty()) {
            if (sval.charAt(0) == ' ') {
                return false;
            }
            if (sval.charAt(sval.length() - 1) == ' ') {
                return false;
            }
        }
        return getPattern(type).matcher(sval).matches();
    }

    /**
     * Returns an error message when the name is forbidden, checking the type's own rules first and
     * then the global rules stored under type 0; null means the name is allowed. Type 0 is called
     * "AllData" in the message.
     */
    public String isKeyWord(int dataType, String name) {
        IntFunction<String> func = type -> {
            Map<String, List<String>> map = getMapUnallowedKeys().get(type);
            if (map == null) return null;
            String dataName = dataType == 0 ? "AllData" : getTypeName(dataType);
            return verifyWithUnallowedKey(map, name, dataName);
        };
        String unallowedKey = func.apply(dataType);
        if (unallowedKey == null) {
            unallowedKey = func.apply(0);
        }
        return unallowedKey;
    }

    /**
     * Turns a name that breaks a forbidden-word rule into an allowed one. A "Start_With" hit gives
     * "new_" + name + i with the smallest i ≥ 1 that passes verifyName and is unused. "Whole_Word"
     * and "Ends_With" hits are both treated as suffix matches and get "_" appended, so with the
     * defaults "isTrue" becomes "isTrue_". Any other rule kind throws.
     */
    public String getCompliantName(int dataType, String name) {
        Map<String, List<String>> map = initializeMap(dataType);
        String nameLowerCase = name.toLowerCase();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<String> unallowedKeys = entry.getValue();
            for (String unallowedKey : unallowedKeys) {
                switch (key) {
                    case "Start_With":
                        if (nameLowerCase.startsWith(unallowedKey.toLowerCase())) {
                            String newName = "new_" + name;
                            int i;
                            for (i = 1;
                                 !this.verifyName(dataType, newName + i) || this.findByName(dataType, newName + i) != null;
                                 ++i) {
                            }
                            return newName + i;
                        }
                        break;
                    case "Whole_Word":
                    case "Ends_With":
                        if (nameLowerCase.endsWith(unallowedKey.toLowerCase())) {
                            return name + "_";
                        }
                        break;
                    default:
                        throw new IllegalAccessError("Not implemented Key.");
                }
            }
        }
        return name;
    }

    /**
     * Merges the type's rules with the global rules under type 0. It requires an entry for type 0,
     * which the default getUnallowedKeys provides.
     */
    private Map<String, List<String>> initializeMap(int dataType) {
        Map<String, List<String>> map = new HashMap<>();
        if (getMapUnallowedKeys().get(dataType) != null) {
            map.putAll(getMapUnallowedKeys().get(dataType));
        }
        for (Map.Entry<String, List<String>> unallowedKeysAll : getMapUnallowedKeys().get(0).entrySet()) {
            String key = unallowedKeysAll.getKey();
            List<String> unallowedWord = unallowedKeysAll.getValue();
            map.computeIfAbsent(key, k -> new ArrayList<>());
            map.get(key).addAll(unallowedWord);
        }
        return map;
    }

    /**
     * Case-insensitive check of the name against each rule. The first violation returns the
     * matching formatted message, and an unknown rule kind throws.
     */
    private String verifyWithUnallowedKey(Map<String, List<String>> map, String name, String dataName)  {
        if (map == null || name == null) return null;
        String nameLowerCase = name.toLowerCase();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<String> unallowedKeys = entry.getValue();
            for (String unallowedKey : unallowedKeys) {
                unallowedKey = unallowedKey.toLowerCase();
                switch (key) {
                    case "Start_With":
                        if (nameLowerCase.startsWith(unallowedKey)) {
                            return ResCvt.msgFormat("VERIFY_NAME_STARTS_WITH_KEYWORD_MF", name, dataName, unallowedKey);
                        }
                        break;
                    case "Whole_Word":
                        if (nameLowerCase.equals(unallowedKey)) {
                            return ResCvt.msgFormat("VERIFY_NAME_EQUALS_TO_KEYWORD_MF", name, dataName);
                        }
                        break;
                    case "Ends_With":
                        if (nameLowerCase.endsWith(unallowedKey)) {
                            return ResCvt.msgFormat("VERIFY_NAME_ENDS_WITH_KEYWORD_MF", name, dataName, unallowedKey);
                        }
                        break;
                    default:
                        throw new IllegalAccessError("Not implemented Key.");
                }
            }
        }
        return null;
    }

    public final boolean verifyName(int type, String sval) {
        return verifyName(sval, type, error -> Loggeur.log(Level.WARNING, error));
    }

    public final boolean verifyName(GRIFMessages mess, int dataType, String name) {
        return verifyName(name, dataType, mess::addError);
    }

    public final boolean verifyName(GRIFMessages mess, Logical log, String name) {
        return verifyName(name, log.getDataType(), error -> GRIFMessageLog.addLogicalError(mess, log, error));
    }

    /**
     * Checks in a fixed order: blank, surrounding spaces, allowed characters, forbidden words.
     * Only the first failure is reported through addError, and false is returned. The public
     * overloads differ only in where that message goes: the logger, a message list, or an error
     * attached to the logical.
     */
    private boolean verifyName(String name, int type, Consumer<String> addError) {
        if (name == null || name.isBlank()) {
            addError.accept(ResCvt.getString("VERIFY_NAME_NULL_OR_EMPTY"));
            return false;
        }
        if (name.startsWith(" ") || name.endsWith(" ")) {
            addError.accept(ResCvt.msgFormat("VERIFY_NAME_STARTS_OR_END_WITH_SPACES_MF", name));
            return false;
        }
        // A type without a user-friendly pattern description gets a generic message naming the
        // rejected name.
        if (!verifyNameCharacters(type, name)) {
            String descKey = getPatternUserFriendly(type);
            String desc = descKey == null ? ResCvt.msgFormat("VERIFY_GLOBAL_NAME_ERROR_MF", name)
                                       : ResCvt.getString(descKey);
            addError.accept(desc);
            return false;
        }
        String error = isKeyWord(type, name);
        if (error != null) {
            addError.accept(error);
            return false;
        }
        return true;
    }

    /**
     * Among the given logicals of dataType, reports the first one whose "ID" repeats an earlier
     * one and returns false; later duplicates are not reported.
     */
    public final boolean verifyIDConflict(Collection<Logical> logs, GRIFMessages mess, int dataType) {
        Collection<Logical> concernedLogs = getConcernedLogicals(logs, dataType);
        Set<CvtLong> uniqIDs = new LinkedHashSet<>(concernedLogs.size());
        for (Logical log : concernedLogs) {
            CvtLong cvtLong = (CvtLong) log.getProperty("ID");
            boolean added = uniqIDs.add(cvtLong);
            if (!added) {
                GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_ID_CONFLICT_AUTO_RENUM_MF", cvtLong, getTypeName(dataType)));
                return false;
            }
        }
        return true;
    }

    /**
     * verifyLogicals rejects the model with a message when this returns true.
     */
    public abstract boolean isEmptyManager();

    public final boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        return verifyLogicals(collectAll(), mess, opts);
    }

    /**
     * Runs the mode checks, each logical's own isCorrect, and the define-level checkers. The
     * checkers report only through messages, so the result is false whenever mess holds any
     * message, including ones present before the call. It exits early when computation is
     * forbidden or the model is empty.
     */
    public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
        assert isManagerOfTheDoc();

        if (_doc.isComputationForbiden(mess)) {
            return false;
        }

        if (isEmptyManager()) {
            mess.addError(ResCvt.getString("VERIFY_EMPTY_MODEL"));
            return false;
        }

        boolean result = true;
        // The collections are frozen for the whole verification, and the finally block guarantees
        // the matching re-enable, keeping the nesting counter balanced even when a check throws.
        setTreeRankAccessible(false);
        try {
            result &= UseMode.getMode(_doc).verifyLogicalsMode(_doc, logs, mess, opts);
            result &= isCorrectLogicals(logs, mess, opts);
            validateCheckers(logs, mess);
        } finally {
            setTreeRankAccessible(true);
        }
        if (!mess.isEmpty()) {
            result = false;
        }
        return result;
    }

    /**
     * Every logical is checked, not just those up to the first failure, so all errors end up in
     * mess.
     */
    private boolean isCorrectLogicals(final Collection<Logical> logs, final GRIFMessages mess, final OptionsToolsInterface opts) {
        boolean result = true;
        Iterator<Logical> iterator = logs.iterator();
        while (iterator.hasNext()) {
            Logical log = iterator.next();
            result &= log.isCorrect(mess, opts);
        }
        return result;
    }

    /**
     * For each logical, runs the type's checkers that accept it, then the value checkers of each
     * property definition.
     */
    private void validateCheckers(Collection<Logical> logs, GRIFMessages msgs) {
        for (Logical log : logs) {
            _defines.get(log.getDataType()).getCheckers().forEach(checker -> {
                if (checker.canCheck(log)) {
                    checker.check(log, msgs);
                }
            });
            _defines.get(log.getDataType()).getProperties().forEach(propDefine -> {
                propDefine.getValueCheckers().forEach(checker -> {
                    Object propVal = log.getProperty(propDefine.getKey());
                    // Properties without a value skip their value checkers.
                    if (propVal == null) {
                        return;
                    }
                    String desc = ResCvt.getString(propDefine.getDescKey());
                    checker.check(log.getDoc().getLogicalManager().getEvaluateHelper(), propVal, log, msgs, desc);
                });
            });
        }
    }



    public final boolean isData(Logical log) {
        return isData(log.getDataType());
    }

    /**
     * Throws for an undefined type. The other flag queries below expect a defined type.
     */
    public final boolean isData(int dataType) {
        if (!isTypeDefined(dataType)) {
            throw new IllegalArgumentException("undefined type " + dataType);
        }
        return _defines.get(dataType).isData();
    }

    public final boolean isTypeDefined(int dataType) {
        return _defines.get(dataType) != null;
    }

    public final Class getClassLog(int dataType) {
        return _defines.get(dataType).getLogClass();
    }

    public final boolean isDataRenamer(int dataType) {
        return _defines.get(dataType).isWithDataRenamer();
    }

    public final boolean isSwitchable(int dataType) {
        return _defines.get(dataType).isSwitchable();
    }

    public final boolean isAutonameAllowed(Logical log) {
        return isAutonameAllowed(log.getDataType());
    }

    public final boolean isAutonameAllowed(int dataType) {
        return _defines.get(dataType).isAutonameAllowed();
    }


    /**
     * Returns -1 when the type has no collection. Otherwise the TreeRankLog's last ID is used, and
     * the scan below takes the largest "ID" for any other collection.
     */
    public final long getLastID(int type) {
        TreeRank tr = collect(type);
        if (tr == null) {
            return -1;
        }
        if (tr instanceof TreeRankLog) {
            return((TreeRankLog)tr).getLastId();
        }
        long maxId = 0;
        Iterator it = iterator(type);
        while (it.hasNext()) {
            Logical log = (Logical) it.next();
            maxId = Math.max(maxId, ((CvtLong) log.getProperty("ID")).Long());
        }
        return maxId;
    }

    /**
     * Largest last ID over the type's ID space. It starts from 0, so a -1 from an undefined type
     * never wins.
     */
    public final long getLastIDSpace(int type) {
        long lastID = 0;
        for (int dataType : getDataTypesOfSameIdspace(type)) {
            lastID = Math.max(lastID, getLastID(dataType));
        }
        return lastID;
    }

    public final int[] getCleanableType() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isCleanable)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    /**
     * Builds, but does not run, the deletion commands. A logical shown by a ToolData graphic is
     * deleted through that graphic; any other logical is deleted as plain data.
     */
    public CmdArray createCleaningCmds(Collection<Logical> logsToDelete) {
        CmdArray cmds = new CmdArray(_doc);
        for (Logical log : logsToDelete) {
            ToolGraph tg = getMediator().getGraph(log);
            if (tg instanceof ToolData) {
                CmdDeleteToolData delGrf = new CmdDeleteToolData(_doc, (ToolData) tg);
                cmds.add(delGrf);
            } else {
                CmdLogDataDel del = new CmdLogDataDel(_doc, this, log);
                cmds.add(del);
            }
        }
        return cmds;
    }

    public final String getTypeName(int type) {
        LogTypeDefine def = _defines.get(type);
        String resKey = def == null ? null : def.getTypeNameKey();
        return resKey == null ? "" : ResCvt.getString(resKey);
    }

    @Override
    public final String getTypeShortName(int type) {
        LogTypeDefine def = _defines.get(type);
        String res = def == null ? null : def.getShortName();
        return res == null ? "" : res;
    }

    public final boolean isScriptDisplayable(int type) {
        LogTypeDefine def = _defines.get(type);
        return (def != null) && def.isScriptDisplayable();
    }

    /**
     * The argument is lowercased but each define's short name is compared as stored, so only short
     * names kept in lower case can match. -1 means no match.
     */
    @Override
    public final int getShortNametype(String shortName) {
        final String lowerCaseShortname = shortName.toLowerCase();
        for (LogTypeDefine logTypeDefine : _defines.values()) {
            if(lowerCaseShortname.equals(logTypeDefine.getShortName())){
                return logTypeDefine.getDataType();
            }
        }
        return -1;
    }

    public final int[] getTypesForStat() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isWithStatistics)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    public final int[] getTypesForBatchModifier() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isWithBatchModifier)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    public final int[] getTypesForAttributs() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isWithAttribut)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    public final int[] getTypesForNotPrint() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isNotPDFPrintableAsData)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    /**
     * Logical types minus the non-comparable ones, in their original order. For types [1, 2, 3]
     * with 2 non-comparable the result is [1, 3].
     */
    public final int[] getTypesComparable() {
        int[] typesLogicals = getTypesLogical();
        int[] typesNonComparable = getTypesNonComparable();
        if(typesNonComparable == null || typesNonComparable.length ==0){
            return typesLogicals;
        }
        // The size assumes every non-comparable type is also a registered logical type, which
        // holds because both lists are taken from the same defines.
        int[] typesComparable = new int[typesLogicals.length - typesNonComparable.length];
        int k=0;
        for(int i=0 ; i<typesLogicals.length ; i++){
            boolean comparable = true;
            for(int j=0 ; j<typesNonComparable.length ; j++){
                if(typesNonComparable[j] == typesLogicals[i]){
                    comparable = false;
                }
            }
            if(comparable){
                typesComparable[k++] = typesLogicals[i];
            }
        }
        return typesComparable;
    }

    public final int[] getTypesNonComparable() {
        return _defines.values().stream()
                                .filter(LogTypeDefine::isNotComparable)
                                .mapToInt(LogTypeDefine::getDataType).toArray();
    }

    public final boolean withTableModel(int dataType) {
        return _defines.get(dataType).getTableModel() != null;
    }

    /**
     * Instantiates the define's table model class by trying constructors in turn: (Appl), then
     * (Appl, dataType), then (Appl, manager type, dataType). Only when all three fail are the
     * three exceptions logged and a GrifRuntimeException thrown. null means the type has no model.
     */
    public final ModelTableLogDocListener createTableModel(int dataType) {
        Class<? extends ModelTableLog> clModel = _defines.get(dataType).getTableModel();
        if (clModel == null) {
            return null;
        }
        try {
            return (ModelTableLogDocListener) clModel.getDeclaredConstructor(Appl.class).newInstance(getDoc() == null ? null : getDoc().getAppl());
        } catch (Exception e) {
            try {
                return (ModelTableLogDocListener) clModel.getDeclaredConstructor(Appl.class, int.class).newInstance(getDoc() == null ? null : getDoc().getAppl(), dataType);
            } catch (Exception e1) {
                try {
                    return (ModelTableLogDocListener) clModel.getDeclaredConstructor(Appl.class, int.class, int.class).newInstance(getDoc() == null ? null : getDoc().getAppl(), getType(), dataType);
                } catch (Exception e2) {
                    Loggeur.log(e);
                    Loggeur.log(e1);
                    Loggeur.log(e2);
                    throw new GrifRuntimeException("Création impossible de l'instance de TableModel : " + clModel.getSimpleName());
                }
            }
        }
    }

    /**
     * Resolves a display name for a property. The define's description key wins; otherwise the
     * column title of the type's table model is used, taken from an open edit panel or a newly
     * created model and cached. The final fallback is the generic property resource.
     */
    public String getPropertyName(int dataType, String propKey) {
        if (propKey == null) {
            return null;
        }
        LogPropDefine propDefine = getLogTypeDefine(dataType).getProperty(propKey);
        if (propDefine != null) {
            return ResCvt.getString(propDefine.getDescKey());
        }

        ModelTableLogDocListener model = null;
        if (_cachePropertyNames.containsKey(dataType)) {
            model = _cachePropertyNames.get(dataType);
        } else {
            PanelEditLog panel = _doc.getAppl().getTabbedPanelEdit(dataType);
            if (panel != null) {
                model = panel.getModel();
            } else {
                model = createTableModel(dataType);
            }
            _cachePropertyNames.put(dataType, model);
        }
        
        int idx = model == null ? -1 : model.getColumnIdxForProp(propKey);
        if (idx < 0) {
            return ResLogProp.getString(ResLogProp.getLogPropCode(propKey));
        }
        return model.getColumnName(idx);
    }

    /**
     * Only float constants are supported; any other combination throws IllegalArgumentException.
     */
    public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
        if (cst && domain == CvtDomain.FLOAT) { 
            return new LogCst(name, value.doubleValue(), dim);
        }
        throw new IllegalArgumentException();
    }




    public final void addLogicalListener(LogListener l) {
        _logListenerList.addListener(l);
    }

    public final void removeLogicalListener(LogListener l) {
        _logListenerList.removeListener(l);
    }

    /**
     * Blocking suppresses all listener notifications. Unblocking sends a type-level modified for
     * every type so listeners catch up on anything missed. That refresh runs on the Swing event
     * thread via invokeAndWait unless already there or in console mode; an interruption is
     * rethrown, other failures are logged.
     */
    public final void setBlockLogicalListener(boolean blockLogicalListener) throws InterruptedException {
        _blockLogicalListener = blockLogicalListener;
        if (!blockLogicalListener) {
            if (CvtDesktop.isConsoleMode() || EventQueue.isDispatchThread()) {
                for (int dataType : getTypesLogical()) {
                    fireLogicalModified(dataType);
                }
            } else {
                try {
                    EventQueue.invokeAndWait(() -> {
                        for (int dataType : getTypesLogical()) {
                            fireLogicalModified(dataType);
                        }
                    });
                } catch (InterruptedException e) {
                    throw e;
                } catch (Exception e) {
                    Loggeur.log(e);
                }
            }
        }
    }

    public final Collection<LogListener> getLogListeners() {
        return _logListenerList.getListeners();
    }

    /**
     * Fallback used when a listener throws on a detailed event: it sends that listener one coarse
     * type-level modified per distinct type in the events, so it can resynchronise.
     */
    private void fireRefresh(LogListener listener, LogEvent... evts)
    {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        Set<Integer> types = new HashSet<>();
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log != null) {
                types.add(log.getDataType());
            }
        }
        for (int type : types) {
            try {
                listener.modified(type);
            } catch (Exception e) {
                logListenerError(e);
            }
        }
    }

    /**
     * The notification methods below share a pattern: they return at once while blocked, catch
     * each listener's exception so the others still run, and follow a failure with the coarse
     * fireRefresh for that listener.
     */
    public final void willBeAdded(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.willBeAdded(evts);
            } catch (Exception e) {
                logListenerError(e);
                fireRefresh(listener, evts);
            }
                               });
    }

    public void added(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.added(evts);
            } catch (Exception e) {
                logListenerError(e);
                fireRefresh(listener, evts);
            }
                               });
    }

    public final void willBeRemoved(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.willBeRemoved(evts);
            } catch (Exception e) {
                logListenerError(e);
                fireRefresh(listener, evts);
            }
                               });
    }

    public void removed(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.removed(evts);
            } catch (Exception e) {
                logListenerError(e);
                fireRefresh(listener, evts);
            }
                               });
    }

    public final void willBeModified(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.willBeModified(evts);
            } catch (Exception e) {
                logListenerError(e);
                fireRefresh(listener, evts);
            }
                               });
    }

    /**
     * Before listeners are told, logicals whose event requests it notify their users of the
     * change; a failure there is logged and does not stop the loop.
     */
    public final void modified(LogEvent... evts) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        for(int i=0 ; i<evts.length ; i++){
            if(evts[i].getNeedRefreshParentUsers()){
                try {
                    evts[i].getLogical().fireUsersChange();
                } catch (Exception e) {
                    logListenerError(e);
                }
            }
        }
        _logListenerList.fireEvent((LogListener listener) -> {
                                       try {
                                           listener.modified(evts);
                                       } catch (Exception e) {
                                           logListenerError(e);
                                           fireRefresh(listener, evts);
                                       }
                                   });
    }

    /**
     * Coarse notification: the listener learns only that something of this type changed.
     */
    public final void fireLogicalModified(final int type) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent(listener -> {
            try {
                listener.modified(type);
            } catch (Exception e) {
                logListenerError(e);
            }
                               });
    }

    /**
     * Picks the event form from props: null means the whole logical changed, one key gives a
     * single-property event, and several keys give a multi-property event. It then goes through
     * modified, so the users-refresh step applies as well.
     */
    public final void fireLogicalModified(Logical log, String... props) {
        if (_blockLogicalListener) {
            return;
        }
        LogEvent evt;
        if (props == null) {
            evt = new LogEvent(log, true);
        } else if (props.length == 1) {
            evt = new LogEventOneProp(log, props[0]);
        } else {
            evt = new LogEventMultiProp(log, props);
        }
        DataManager.this.modified(evt);
    }

    public final void fireLogicalStructureChange(final int type) {
        assert isManagerOfTheDoc();
        if (_blockLogicalListener) {
            return;
        }
        _logListenerList.fireEvent((LogListener listener) -> {
            try {
                listener.structureChange(type);
            } catch (Exception e) {
                logListenerError(e);
            }
                               });
    }

    /**
     * With assertions enabled, the AssertionError raised here leaves the listener loop before
     * fireRefresh runs; without them the error is only logged.
     */
    protected final void logListenerError(Exception e) {
        Loggeur.log(e);
        assert false;
    }

    public void addComputeOptionListener(ComputeOptionListener l) {
        _computeListenerList.addListener(l);
    }

    public void removeComputeOptionListener(ComputeOptionListener l) {
        _computeListenerList.removeListener(l);
    }

    /**
     * Tells every compute-option listener that all options changed.
     */
    public void fireComputeOptionChangeAll() {
        _computeListenerList.fireEvent(ComputeOptionListener::changeComputeOptionAll);
    }

    /**
     * Writes the manager's class and hash followed by a dump of every logical of every type.
     */
    public void dump(IndentWriter wr) throws IOException {
        wr.write(getClass().getSimpleName());
        wr.write(":");
        wr.write(String.valueOf(hashCode()));
        wr.write("\n");


        Iterator<? extends Logical> it = this.iterator(0);
        while (it.hasNext()) {
            Logical logical = it.next();
            if (logical != null) {
                logical.dump(wr);
            }
            wr.write("\n");
        }
    }

    /**
     * Replaces identifying content type by type. Data logicals get IDs renumbered from 1 and their
     * export ID as name; named non-data logicals get the export ID as name and, where allowed,
     * automatic naming. Descriptions are cleared, type-specific text and code fields are emptied,
     * and one type-level modified is fired per type.
     */
    public final void anonymise() {
        int[] types = getTypesLogical();
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            // The loop runs over a copy, because file logicals are removed from the live
            // collection during it.
            Iterator<Logical> it = new LinkedList<Logical>(logicals(type)).iterator();
            int dataIdx = 1;
            while (it.hasNext()) {
                Logical log = it.next();
                // File logicals are removed but still go through the renaming and clearing below.
                if (type == DataTypes.FILES) {
                    removeLogical(log);
                }
                if (isData(log)) {
                    ((CvtLong) log.getProperty("ID")).setValue(dataIdx++);
                    log.setProperty("Name", log.getExportID());
                } else {
                    if (!((String) log.getProperty("Name")).isBlank()) {
                        log.setProperty("Name", log.getExportID());
                        if (isAutonameAllowed(log)) {
                            log.setProperty("AutoName", new CvtBool(true));
                        }
                    }
                }
                log.setProperty("Desc", "");
                if (type == DataTypes.COMMENTS) {
                    log.setProperty("Desc", log.getExportID());
                }
                if (type == DataTypes.DYNAFIELDS) {
                    log.setProperty("FLCode", new FormatLogicals(""));
                    log.setProperty("ScriptCode", "");
                }
                if (type == DataTypes.COURBES) {
                    ((CourbeControleur) log).anonymise();
                }
                if (type == DataTypes.ASSUMPTIONS) {
                    log.setProperty("Info", "");
                }
                // Clears the plugin-specific property named by the current plugin choice before
                // clearing the choice itself, since the choice value is needed to build that
                // property's key.
                if (type == DataTypes.CSTS) {
                    String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");
                    String pluginID = (String) log.getProperty(propKeyPluginChoice);
                    if ((pluginID != null) && !pluginID.isEmpty() && (propKeyPluginChoice != null)) {
                        String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, propKeyPluginChoice);
                        log.setProperty(propKeyPlugin, null);
                    }
                    log.setProperty(propKeyPluginChoice, "");
                }
                if (type == 300) {
                    log.setProperty("datasource", "");
                    log.setProperty("remark", "");
                }
                if (type == 48) {
                    log.setProperty("datasource", "");
                    log.setProperty("remark", "");
                }
            }
            fireLogicalModified(type);
        }
    }

    public void setFlagLogicals(long flag) {
        setFlagLogicals(flag, 0);
    }

    /**
     * Sets the flag on every logical of the given types.
     */
    public final void setFlagLogicals(long flag, int... dataTypes) {
        Iterator<? extends Logical> it = iterator(dataTypes);
        while (it.hasNext()) {
            Logical log = it.next();
            log.setFlag(flag);
        }
    }

    public final void resetFlagBinLogicals(long flag, int... dataTypes) {
        Iterator<? extends Logical> it = iterator(dataTypes);
        while (it.hasNext()) {
            Logical log = it.next();
            log.resetFlagBin(flag);
        }
    }

    /**
     * Logs, at FINER level, each logical's readable name, "$Create" and flag value under the given
     * title.
     */
    public final void printFlags(String title) {
        StringBuilder sb = new StringBuilder();
        sb.append("<--");
        sb.append(title);
        sb.append("-->\n");

        Iterator<? extends Logical> it = iterator(getTypesLogical());
        while (it.hasNext()) {
            Logical log = it.next();
            sb.append(log.getUserUnderstandableName());
            sb.append("-");
            sb.append(log.getProperty("$Create"));
            sb.append("=");
            sb.append(log.getFlag());
            sb.append("\n");
        }

        Loggeur.log(Loggeur.FINER, sb.toString());
    }

    /**
     * Each call builds a new evaluator over this manager's evaluate helper.
     */
    public RecursiveEvaluator getRecursiveEvaluator() {
        return new DefaultRecursiveEvaluator(getEvaluateHelper(), this);
    }
    
    /**
     * Also used by validateCheckers, through the document's manager, to evaluate property values.
     */
    public abstract EvaluateHelper getEvaluateHelper();

    public abstract FormatLogsVerifyHelper getSyntaxVerifyHelper();

    public abstract FormatLogsCompileHelper getCompileHelper();

    public abstract EngineComputeHelper getComputeHelper();

    /**
     * Reference-counted freeze of all per-type collections. Only the outermost disable initialises
     * and disables them, and only the enable that brings the level back to 0 re-enables them.
     * Disable, disable, enable leaves them disabled; one more enable re-enables them. Extra
     * enables never push the level below 0.
     */
    public final void setTreeRankAccessible(boolean enable) {
        final int[] dataTypes = getTypesLogical();
        ArrayList<TreeRankLog> treeRanks = new ArrayList<TreeRankLog>();
        for (int dataType : dataTypes) {
            TreeRankLog treeRank = collect(dataType);
            if (treeRank != null) {
                treeRanks.add(treeRank);
            }
        }
        if (!enable) {
            if (_treeRankAccessibleLevel == 0) {
                for (TreeRankLog tr : treeRanks) {
                    tr.initWithTreeRank();
                    tr.setTreeRankAccessible(false);
                }
            }
            _treeRankAccessibleLevel++;

        } else {
            if (_treeRankAccessibleLevel > 0) {
                _treeRankAccessibleLevel--;
            }
            if (_treeRankAccessibleLevel == 0) {
                for (TreeRankLog tr : treeRanks) {
                    tr.setTreeRankAccessible(true);
                }
            }
        }
    }

    /**
     * A leading 0 returns the whole attribute collection itself, not a copy. Otherwise it returns
     * the attributes linked to at least one given type, each once, in collection order. An empty
     * or null array throws.
     */
    public Collection<Attribut> collectAttributs(int... dataTypes) {
        if (dataTypes == null || dataTypes.length == 0) {
            throw new IllegalArgumentException();
        }

        if (dataTypes[0] == 0) {
            return collect(DataTypes.ATTRIBUTS);
        }

        Set<Attribut> collect = new LinkedHashSet<>();
        Iterator<Logical> it = (Iterator<Logical>) iterator(DataTypes.ATTRIBUTS);
        while (it.hasNext()) {
            Attribut att = (Attribut) it.next();
            List<Integer> types = att.getLinkedDataTypes();
            for (int dataType : dataTypes) {
                if (types.contains(dataType)) {
                    collect.add(att);
                    break;
                }
            }
        }
        return collect;
    }

    /**
     * Keeps only the given logicals that belong to one of the types, in the manager's order rather
     * than the order of logs.
     */
    public final Collection<Logical> getConcernedLogicals(Collection<Logical> logs, int... types) {
        Collection<Logical> allLogs = new LinkedHashSet<>();
        for (int i : types) {
            Collection<Logical> collect = collect(i);
            if (collect != null) {
                allLogs.addAll(collect);
            }
        }
        allLogs.retainAll(logs);
        return allLogs;
    }

    public List<String> getDescriptionFields() {
        return List.of("Desc");
    }

    public Set<ScriptMode> getScriptModes(int dataType) {
        Set<ScriptMode> modes = new LinkedHashSet<>();
        modes.add(ScriptItemList.MODE_DEFAULT);
        return modes;
    }

    /**
     * Built on first call and cached for the manager's lifetime, so overrides of getUnallowedKeys
     * take effect only if they are ready before the first name check.
     */
    public final Map<Integer, Map<String, List<String>>> getMapUnallowedKeys() {
        return __unallowedKeys == null ? (__unallowedKeys = initializeUnallowedKeys()) : __unallowedKeys;
    }

    /**
     * Groups the rules as data type, then rule kind, then words. A rule listing several types is
     * stored under each of them. The defaults give {0: {"Whole_Word": ["true", "false"]}}.
     */
    public final Map<Integer, Map<String, List<String>>> initializeUnallowedKeys() {
        Map<Integer, Map<String, List<String>>> map = new LinkedHashMap<>();
        UnallowedKeys unallowedKeys = getUnallowedKeys();
        Iterator<UnallowedKeys.UnallowedKey> iterator = unallowedKeys.iterator();
        while (iterator.hasNext()) {
            UnallowedKeys.UnallowedKey key = iterator.next();
            int[] dataTypes = key.getDataType();
            String pos = key.getKeyWordPos();
            String unallowedKey = key.getUnallowedKey();
            for (int datatype: dataTypes) {
                Map<String, List<String>> map1 = map.computeIfAbsent(datatype, k -> new HashMap<>());
                List<String> list = map1.computeIfAbsent(pos, k -> new ArrayList<>());
                list.add(unallowedKey);
            }
        }
        return map;
    }

    /**
     * Default rules forbid the words "true" and "false" as whole names for every type, through
     * type 0. initializeMap relies on that type-0 entry.
     */
    public UnallowedKeys getUnallowedKeys() {
        UnallowedKeys keys = new UnallowedKeys();
        keys.add("Whole_Word", TRUE, 0);
        keys.add("Whole_Word", FALSE, 0);
        return keys;
    }

    public Class<? extends CmdEditBasicProp> getCmdEditLog(Class<? extends Logical> logClass) {
        return null;
    }

    private static void warnTrashListener(LogListener logListener) {
        Loggeur.log(Loggeur.WARNING, "trash with listener : " + logListener.getClass().getSimpleName());
    }

}

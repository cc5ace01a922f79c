/*
 * Converts a parsed AlbiStore into the logicals and graphics of a BoolDocument, as one command.
 * firstdo first turns the store parameters into constants. It then walks each root node depth
 * first through processLogicalNode, which builds events, gates, shortcut reports and links, and
 * after that it builds CCFs and runs format-dependent passes on pages, names, laws and attributes.
 * _nodeToLogMap and _paramToLogMap tie store objects to the logicals built for them and are read
 * by the later passes, while node flags track the walk. Created objects are recorded in creation
 * order, together with option snapshots taken before and after, so that undo and redo can remove
 * and re-add them.
 */
package Tree.Import;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BoolDocument;
import Bool.Doc.BoolLogCst;
import Bool.Doc.CCFType;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.GateType;
import Bool.Doc.LogCCF;
import Bool.Export.CmdCreateAlbiStore;
import Bool.Law.ArlLawManager;
import Bool.Law.LawConverter;
import Bool.Parsing.ParamCompiler;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.GeneralInfo;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;

import Tree.Cmd.TCmdDevelopShortCut;
import Tree.Cmd.TCmdGroupDoc;
import Tree.Cmd.TCmdGroupSubSytem;
import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogLink;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;
import Tree.Doc.ToolTLink;
import Tree.Export.FT9OptionsConverter;
import Tree.Res.ResTree;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Collection.CvtCollections;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiAttribute;
import com.total.albizia.api.AlbiCCF;
import com.total.albizia.api.AlbiData;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.expression.Expression;
import com.total.albizia.expression.ExpressionConstant;
import com.total.albizia.expression.ExpressionRandomDeviate;
import com.total.albizia.store.Node;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transcription d'une {@link AlbiStore} dans un document GRIF
 *
 */
public class TImportStoreInDoc extends Command {

    /**
     * Attribute key read on leaf nodes in processLogicalNode; when present, its value goes through
     * ComputeBehavior.fromString and becomes the event's Behavior property.
     */
    public static final String BEHAVIOR_ALBI_ATTRIBUT = "GRIF.Behavior";

    /**
     * Passed to every AlbiziaGraphics.construct call made by addGate and addEvent, so all graphics
     * built in one import share the same map instance.
     */
    private final HashMap<String, Page> _pages;
    private final DataManager _mng;
    private final AlbiStore.Format _albiFormat;
    /**
     * Assigned once in the constructor; firstdo, setAttributs, createCCF and the name helpers all
     * read the same store.
     */
    private AlbiStore _store;
    private final ArlLawManager _lawMng;
    /**
     * Filled with each new gate or event by addGate and addEvent, paired with its source node.
     */
    private final Map<Logical, AlbiData> _logToNodeMap;
    /**
     * The key is a store variable, parameter or CCF. processLogicalNode takes the last logical of
     * the father's list as the link target and the first logical of an already processed node as
     * the shortcut source. createCCF and setAttributs also use the first entries. Filter nodes and
     * nodes whose operator is rejected never get an entry.
     */
    private final Map<AlbiData, List<Logical>> _nodeToLogMap;
    /**
     * Reverse of _paramToLogMap, filled only when new constants are created, that is when not
     * cloning.
     */
    private final Map<LogCst, AlbiParameter> _logToParamMap;
    /**
     * Filled with new constants, or when cloning with the constants found by name. The law pass in
     * firstdo reads it to swap parameter names for constant names.
     */
    private final Map<AlbiParameter, LogCst> _paramToLogMap;
    private final Mediator _med;
    private final GRIFMessages _msgs;
    /**
     * Collects the AlbiziaGraphics built for each gate and event; firstdo calls relocalize on it
     * only for formats that store pages.
     */
    private AlbiGraphicsPositioner _positionner;
    /**
     * When true, firstdo reuses existing constants and attributes instead of creating them, skips
     * CCFs, page splitting, grouping and layout, and getLogical also retries unquoted names.
     * isUndoable returns this value.
     */
    private boolean _isCloning;

    /**
     * Starts on the document's current page (_page), which receives graphics that have no father
     * page. The law manager is looked up by name and cast to ArlLawManager. The store check is
     * only an assert, so it takes effect only when assertions are enabled.
     */
    public TImportStoreInDoc(final BoolDocument doc, final AlbiStore.Format format, AlbiStore store, final GRIFMessages msgs) {
        super(doc);
        _page = doc.getCurrentPage();
        _pages = new HashMap<>();
        _med = _doc.getMediator();
        _mng = _doc.getLogicalManager();
        _albiFormat = format;
        _lawMng = (ArlLawManager) LawManager.getManager("Aralia");
        _logToNodeMap = new HashMap<>();
        _nodeToLogMap = new HashMap<>();
        _paramToLogMap = new HashMap<>();
        _logToParamMap = new HashMap<>();
        _msgs = msgs;
        _positionner = new AlbiGraphicsPositioner(format);
        _store = store;
        assert _store != null;
    }

    /**
     * When set, store leaves and house events are flagged as processed before the walk.
     * processLogicalNode then links to events found by name in the document through shortcut
     * reports instead of creating new events.
     */
    private boolean _sameEvents = false;

    /**
     * Taken by firstdo: the old snapshot before any option change and the new snapshot after the
     * import options are set. undo restores the old one and redo the new one. Both stay null if
     * firstdo stops because the store has no root.
     */
    private OptionsTools _oldOptions;
    private OptionsTools _newOptions;

    /**
     * Same as the four-argument constructor, then records the cloning mode that many firstdo
     * branches test.
     */
    public TImportStoreInDoc(final BoolDocument doc, final AlbiStore.Format format, AlbiStore store, final GRIFMessages msgs, boolean isCloning) {
        this(doc, format, store, msgs);
        _isCloning = isCloning;
    }


    /**
     * The lists and the map below record what firstdo creates, and undo and redo replay them. Keys
     * of _mapIdxToToolGraph are always the current map size at insertion, so they run 0, 1, 2 and
     * so on without gaps, which restoreToolgraphs depends on.
     */
    private List<LogCst> _listCreatedParams = new ArrayList<>();
    private List<Logical> _listLogNodesCreated = new ArrayList<>();
    private Map<Integer, ToolGraph> _mapIdxToToolGraph = new LinkedHashMap<>();
    private List<Logical> _listCCFCreated = new ArrayList<>();
    private List<Logical> _listAttributes = new ArrayList<>();

    /**
     * Set to true only as the very last step of firstdo; an early return or a caught exception
     * leaves it false.
     */
    private boolean _result = false;
    public final boolean getResult(){
        return _result;
    }

    /**
     * Must be called before firstdo, because the flag is read only at the start of the node walk.
     */
    public final void setSameEvents(final boolean sameEvents) {
        _sameEvents = sameEvents;
    }

    @Override
    public void firstdo() {
        // Roots are store variables whose isRoot is true. With none, an error is reported and
        // nothing is changed, not even the option snapshots.
        final Collection<AlbiNode> roots = getRoots(_store.getVariables().values());
        if ((roots == null) || roots.isEmpty()) {
            _msgs.addError(ResTree.getString("DLG_MSG_IMPORT_NO_ROOTS"));
            return;
        }

        // The clone is taken before any format-specific option change so that undo can put every
        // option back.
        _oldOptions = getDoc().getDocOptions().clone();
        if(_albiFormat==AlbiStore.Format.FT9 || _albiFormat==AlbiStore.Format.OPENPSA_AW){
            FT9OptionsConverter.prepareOptionsForFT9AWImport(_doc);
        }

        // Formats that know positions may carry a document-level graphic options attribute; when
        // present, it is converted into document options.
        if(isPositionAwareFormat()){
            String docGraphicsOptions = _store.getAttribute("'GraphicOptions@Albizia'");
            if (docGraphicsOptions != null){
                FT9OptionsConverter.toGrifOptions(docGraphicsOptions, _doc);
            }
        }

        // The event law list option is reset to an empty list before the new snapshot is taken, so
        // that redo applies the reset again.
        getDoc().getDocOptions().setProperty("Event", "Law.List", new StringListOption());
        _newOptions = getDoc().getDocOptions().clone();

        try {
            final Map<String, ? extends AlbiParameter> params = _store.getParameters();
            if(!_isCloning){
                // Each parameter becomes a BoolLogCst that keeps its name and current value; its
                // expression decides the uncertainty settings.
                for (final AlbiParameter param : params.values()) {
                    LogCst cst = new BoolLogCst(param.getName(), param.getValue());

                    final AlbiExpression paramExpr = param.getExpression();
                    // A random deviate is rewritten as its type's export name followed by its
                    // arguments, comma-separated, in parentheses. For export name N and arguments
                    // a and b the text is N(a,b). That text becomes the constant's Uncert formula,
                    // and UncertActivate is switched on.
                    if (paramExpr instanceof ExpressionRandomDeviate deviateExpr) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(deviateExpr.getType().getExportName());
                        sb.append("(");
                        List<Expression> args = deviateExpr.getArgs();
                        boolean first = true;
                        for (Expression arg : args) {
                            if (first) {
                                first = false;
                            } else {
                                sb.append(",");
                            }
                            sb.append(arg.toString());
                        }
                        sb.append(")");
                        FormatLogicals flUnCert = new FormatLogicals(sb.toString());
                        cst.setProperty("Uncert", flUnCert);
                        cst.setProperty("UncertActivate", new CvtBool(true));
                    } else if (! (param.getExpression() instanceof ExpressionConstant)) {
                        GRIFMessageLog.addLogicalWarning(_msgs, cst, ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_PARAM_DEF_MF", paramExpr.toString(), param.getName(), param.getValue()));
                    }

                    // The type attribute picks the Dimension; values outside the six handled ones
                    // leave Dimension unset. The macro flag is read only when a type attribute
                    // exists, and it counts only if it parses as true.
                    final String paramType = param.getAttribute("'Type@Albizia'");
                    if (paramType != null) {
                        if ("other".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.OTHER);
                        } else if ("probability".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.PROBABILITY);
                        } else if ("rate".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.RATE);
                        } else if ("duration".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.TIME);
                        } else if ("factor".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.FACTOR);
                        } else if ("boolean".equals(paramType)) {
                            cst.setProperty("Dimension", CvtDimension.BOOLEAN);
                        }

                        final String macro = param.getAttribute("'Macro@Albizia'");
                        if (macro != null && Boolean.parseBoolean(macro)) {
                            cst.setProperty("MacroParam", new CvtBool(true));
                        }
                    }

                    // Registering the constant in _nodeToLogMap as well lets setAttributs attach
                    // parameter attributes to it like any other node.
                    cst.setDoc(_doc);

                    _paramToLogMap.put(param, cst);
                    _logToParamMap.put(cst, param);
                    _nodeToLogMap.put(param, List.of(cst));

                    // Added to the manager at once and recorded so that undo and redo can remove
                    // and re-add it.
                    _mng.addLogical(cst);
                    _listCreatedParams.add(cst);

                }
            }else{
                // When cloning, each parameter is matched to the document constant of the same
                // name rather than creating a new one.
                for (final AlbiParameter param : params.values()) {
                    _paramToLogMap.put(param, (LogCst)_mng.findByName(DataTypes.CSTS, param.getName()));
                }

            }

            if (_sameEvents) {
                // Pre-flagging these nodes as processed sends them down the shortcut branch of
                // processLogicalNode, which looks the events up in the document by name.
                for (final AlbiNode node : _store.getVariables().values()) {
                    if (node.isLeaf() || node.isHouseEvent()) {
                        node.setFlag(FLAG_PROCESSED);
                    }
                }
            }

            // Roots get a null asker, so they get no father link.
            for (final AlbiNode root : roots) {
                processLogicalNode(null, root);
            }

            // CCFs come after the node walk because createCCF reads _nodeToLogMap for each CCF
            // member.
            if(!_isCloning){
                // partie CCF
                createCCF();
            }
        } catch(Exception e){
            // An exception in any of the steps above is logged and reported, and firstdo ends with
            // _result still false; option changes made so far are not undone here.
            Loggeur.log(e);
            _msgs.addException(e);
            return;
        }

        // traitement des IF THEN ELSE

        Collection<? extends AlbiNode> nodes = _store.getVariables().values();
        // If-then-else pass: for each variable whose first child is an ITE node, the gate named
        // after the variable gets its three branches as son formulas.
        for (AlbiNode albiNode : nodes) {
            final String gateName = albiNode.getName();
            if (albiNode.getChildrenNumber() != 0) {
                albiNode = albiNode.getChildren().get(0);
                if (albiNode.getType() == AlbiNode.Type.ITE) {
                    LogGate gate = (LogGate)_mng.findByName(DataTypes.GATES, gateName);
                    List<? extends AlbiNode> children = albiNode.getChildren();
                    // An ITE with any child count other than three reports an error and returns
                    // from firstdo, so none of the later passes run and _result stays false.
                    if(children.size() != 3) {
                        GRIFMessageLog.addLogicalError(_msgs, gate, AlbiNode.Type.ITE + "->" +ResCvt.getString("GLOBAL_ERROR"));
                        return;
                    }

                    FormatLogicals fl = null;



                    AlbiNode ifNode = children.get(0);
                    // Each branch is looked up by name among type codes 10 and then 11. A found
                    // logical is wrapped in an unattached formula owned by the gate, attached, and
                    // stored as that branch's property. A missing branch only gives a warning.
                    Logical ifLog = getLogical(ifNode.getName(), 10, 11);
                    if (ifLog != null) {
                        fl = FormatLogicals.createUnAttachedFormatLogicals(ifLog, gate);
                        fl.attachs();
                        gate.setProperty("SonIf", fl);
                    }else{
                        GRIFMessageLog.addLogicalWarning(_msgs, gate, "if ->" + ResCvt.getString("GLOBAL_ERROR"));
                    }

                    AlbiNode thenNode = children.get(1);
                    Logical thenLog = getLogical(thenNode.getName(), 10, 11);
                    if (thenLog != null) {
                        fl = FormatLogicals.createUnAttachedFormatLogicals(thenLog, gate);
                        fl.attachs();
                        gate.setProperty("SonThen", fl);
                    }else{
                        GRIFMessageLog.addLogicalWarning(_msgs, gate, "then ->" +ResCvt.getString("GLOBAL_ERROR"));
                    }

                    AlbiNode elseNode = children.get(2);
                    Logical elseLog = getLogical(elseNode.getName(), 10, 11);
                    if (elseLog != null) {
                        fl = FormatLogicals.createUnAttachedFormatLogicals(elseLog, gate);
                        fl.attachs();
                        gate.setProperty("SonElse", fl);
                    }else{
                        GRIFMessageLog.addLogicalWarning(_msgs, gate, "if ->" +ResCvt.getString("GLOBAL_ERROR"));
                    }
                }
            }
        }


        // notify sur la creation des logicals
        _mng.fireLogicalModified(DataTypes.GATES);
        // Listeners are notified once per data type after all logicals exist, rather than once per
        // creation.
        _mng.fireLogicalModified(DataTypes.EVENTS);
        _mng.fireLogicalModified(DataTypes.CSTS);
        _mng.fireLogicalModified(DataTypes.CCF);

        // Resources of every graphic are refreshed so that sizes are current before pages are laid
        // out or split.
        Iterator graphs = _doc.getGraphicManager().graphicIterator();
        while(graphs.hasNext()){
            ToolGraph grf = (ToolGraph)graphs.next();
            grf.updateRessources(null);
        }

        // Formats that store pages keep their layout. Three of them also get the fixed export page
        // size as default page width and height, and the positioner then places the collected
        // graphics.
        if (isPageAwareFormat()) {
            if (_albiFormat == AlbiStore.Format.SIMTREE21 || _albiFormat == AlbiStore.Format.OPENPSA_AW || _albiFormat == AlbiStore.Format.FT9) {
                _doc.getDocOptions().setProperty("Display", "DefaultPgW", CmdCreateAlbiStore.FT9_PAGE_SIZE.width);
                _doc.getDocOptions().setProperty("Display", "DefaultPgH", CmdCreateAlbiStore.FT9_PAGE_SIZE.height);
            }
            _positionner.relocalize(_doc.getGraphicManager());


        } else if(!_isCloning) {  // the format did not store pages. -> Put pages in graph if necessary
            // Formats without pages get one page per root. With the Autocut application option,
            // subtrees are cut into groups at the configured depth, without automatic layout.
            TCmdSplitRootsToNewPg cmdSplit = new TCmdSplitRootsToNewPg(_doc);
            cmdSplit.firstdo();
            if (_doc.getAppl().getApplOptions().isProperty("Import", "Autocut")) {
                TCmdGroupDoc cmdGroup = new TCmdGroupDoc(_doc, _doc.getAppl().getApplOptions().getLongProperty("Import", "Cutdeapth"));
                cmdGroup.setAutoLayout(false);
                cmdGroup.firstdo();
            }
        }


        // deplacing the first level of groups to their own pages in case that all pages are groups
        if( _doc.getGraphicManager().getNbrPage() == 1 && !_isCloning){
            // If the import ended with one page called Page 1 that holds only groups, each group
            // is turned into its own root page and that first page is then dropped from the page
            // list.
            Page firstPg = _doc.getGraphicManager().pageAt(0);
            if(firstPg.getName().equals("Page 1")){
                // let's find if the page contains only groups
                boolean containsOnlyGRoups = true;
                for (ToolGraph toolGraph : firstPg) {
                    if(!(toolGraph instanceof ToolGroup)){
                        containsOnlyGRoups = false;
                        break;
                    }
                }

                if(containsOnlyGRoups){
                    // The page contents are copied first because each conversion command changes
                    // the page being looped over.
                    List<ToolGraph> tmpList = new ArrayList<>(firstPg);
                    for (ToolGraph toolGraph : tmpList) {
                        CmdConvertGrpToRootPage liftGroups = new CmdConvertGrpToRootPage(_doc, (ToolGroup)toolGraph);
                        liftGroups.firstdo();
                    }

                    // The new page list is the current list minus the first page;
                    // CmdPageAdministrator applies it as a whole.
                    ArrayList<Page> newPages = new ArrayList<>(_doc.getPages());
                    newPages.remove(firstPg);
                    CmdPageAdministrator cmd = new CmdPageAdministrator(_doc);
                    cmd.forceNewPagesList(newPages);
                    cmd.firstdo();
                }
            }
        }

        if(_albiFormat == AlbiStore.Format.SIMTREE21){
            // For SIMTREE21, pages named Main that have a parent page are group pages. Their
            // content is moved up into the parent and the group is deleted. The pages are
            // collected before any change so that the page iterator is not disturbed.
            List<Page> mainPages = new ArrayList<>();
            Iterator pgs = _doc.getGraphicManager().pageIterator();
            while(pgs.hasNext()){
                Page pg = (Page) pgs.next();
                if(pg.getName().equals("Main") && pg.getParentPage()!=null){
                    mainPages.add(pg);
                }
            }
            for (Page pg : mainPages) {
                removeUselessGroup(((Group)pg).getToolGroup(), false);
            }

        }

        if(_albiFormat == AlbiStore.Format.CECILIA_XML){
            // The first pattern matches names with a space at the start or end. The second matches
            // names quoted with single quotes that have spaces just inside a quote. For example '
            // A' loses its quotes to become a space followed by A, which the first pattern then
            // trims to A.
            final String PATTERN_SPACES_BEFORE_OR_AFTER = "(.* $|^ .*)";
            final String PATTERN_QUOTES_WITH_SPACES = "(' +.*'$|'.* +'$)";

            Iterator<? extends Logical> logsEvntGts = _mng.iterator(DataTypes.EVENTS, DataTypes.GATES);

            Pattern p1 = Pattern.compile(PATTERN_SPACES_BEFORE_OR_AFTER);
            Pattern p2 = Pattern.compile(PATTERN_QUOTES_WITH_SPACES);
            while (logsEvntGts.hasNext()) {
                Logical logNode = logsEvntGts.next();
                String logName = (String) logNode.getProperty("Name");
                // Double quotes are removed from the working name with a warning.
                if(logName.contains("\"")) {
                    String newLogName = logName.replaceAll("\"", "");
                    _msgs.addWarning(ResCvt.msgFormat("DLG_MSG_SUPPRESS_DOUBLE_QUOTES", logName));
                    logName = newLogName;
                }

                if(p2.matcher(logName).matches())
                    logName = logName.substring(1, logName.length() - 1);

                // The working name is written back only inside this branch, after trimming. If the
                // trimmed name already belongs to an event or gate, an error is reported and
                // firstdo returns with _result false.
                if(p1.matcher(logName).matches()){
                    logName =logName.trim();
                    Logical eventlog = _mng.findByName(DataTypes.EVENTS, logName);
                    Logical gatelog = _mng.findByName(DataTypes.GATES, logName);
                    if(eventlog != null || gatelog != null){
                        _msgs.addError(ResCvt.msgFormat("DLG_MSG_CONFLICT_AFTER_SUPRESS_SPACES_EVENT", logName, (eventlog != null) ? eventlog : gatelog));
                        return;
                    }
                    else{
                        eventlog = _mng.findByName(DataTypes.EVENTS, logName);
                        gatelog = _mng.findByName(DataTypes.GATES, logName);
                        if(eventlog != null || gatelog != null){
                            _msgs.addError(ResCvt.msgFormat("DLG_MSG_CONFLICT_AFTER_SUPRESS_SPACES_EVENT", logName));
                            return;
                        }
                        _msgs.addWarning(ResCvt.msgFormat("DLG_MSG_SUPRESS_SPACES_EVENT", logName));
                        logNode.setProperty("Name", logName);
                    }
                }
            }
        }

        // specific case for ItemeToolkit
        // permute user defined reports into short cut
        if (_albiFormat == AlbiStore.Format.ITK) {
            // For ITK, each gate with a report but no outgoing link on a page has its first report
            // on that same page turned into a developed shortcut. Reports are gathered per page
            // first, because the command changes the page.
            for (final Page page : _doc.getGraphicManager().getPages()) {
                final List<TReportGate> reportsToPermute = new ArrayList<>();
                for (ToolGraph grf : page) {
                    if ((grf instanceof ToolGate) && ((ToolGate) grf).withReport()) {
                        final ToolGate gate = (ToolGate) grf;
                        if (!gate.getOutGoingLinks().isEmpty()) {
                            continue;
                        }
                        for (NodeObserver obs : gate.getObservers()) {
                            if (obs instanceof TReportGate) {
                                if (((TReportGate) obs).getParentPage() == page) {
                                    reportsToPermute.add((TReportGate) obs);
                                    break;
                                }
                            }
                        }
                    }
                }
                for (TReportGate report : reportsToPermute) {
                    final TCmdDevelopShortCut cmd = new TCmdDevelopShortCut(_doc, report);
                    cmd.firstdo();
                }
            }


            // A non-blank Analyst store attribute becomes the document author.
            final String creator = _store.getAttribute("Analyst");
            if (creator != null) {
                if (!creator.isBlank()) {
                    GeneralInfo info = getDoc().getGenInfo();
                    info.setAuthor(creator);
                }
            }

            treatmentGates();
        }

        // rename the logicals whose name is not valid
        List<Logical> toBeRename = new LinkedList<>();
        Iterator<? extends Logical> logs = _mng.iterator(DataTypes.EVENTS, DataTypes.GATES, DataTypes.CSTS, DataTypes.CCF);
        while(logs.hasNext()){
            Logical logNode = logs.next();
            if(!_mng.verifyName(logNode.getDataType(), (String)logNode.getProperty("Name"))){
                toBeRename.add(logNode);
            }
        }

        for (Logical logical : toBeRename) {
            logical.setProperty("Name", getDoc().getLogicalManager().normalizeName(logical.getDataType(), (String)logical.getProperty("Name")));
        }

        // fix formulas to replace parameter names by the names of their GRIF constants
        Collection<Logical> evts = _mng.logicals(DataTypes.EVENTS);
        for (Logical evt : evts) {
            final Law law = (Law) evt.getProperty("Law");

            law.compilFormat(new FormatLogsCompiler() {
                @Override
                public boolean  action(final FormatLogicals lf) {
                    // Law slots without a formula are skipped, and returning true lets the compile
                    // pass go on.
                    if (lf == null) {
                            return true;
                    }
                    for (final AlbiParameter param : _store.getParameters().values()) {
                        String albiParamName = param.getName();
                        LogCst grifCst = _paramToLogMap.get(param);

                        lf.replaceAllText(Pattern.quote(albiParamName), (String) grifCst.getProperty("Name"));
                    }
                    return true;
                }
            });

            final ParamCompiler compiler = getLawParamCompiler(evt, law.isExpressionList());
            law.compilFormat(compiler);

            law.compilFormat(new FormatLogsCompiler() {
                @Override
                public boolean  action(final FormatLogicals lf) {
                    if(lf!=null){
                        lf.attachs();
                    }
                    return true;
                }
            });

            // show factor if a factor modifier is set
            if(law.getFactorModifier()!=null){
                getDoc().getDocOptions().setProperty("Laws", "ShowFactor", Boolean.TRUE);
            }
        }


        // corrige autoname
        logs = _mng.iterator(DataTypes.EVENTS, DataTypes.GATES, DataTypes.CCF);
        while(logs.hasNext()){
            Logical logNode = logs.next();
            logNode.updateAutoname();
        }

        if((!isPositionAwareFormat()) && (!_isCloning)){
            // organize but keep the groups
            TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(_doc);
            cmdOrganise.setOrganiseGroups(true);
            Iterator pages = _doc.getGraphicManager().pageIterator();
            while(pages.hasNext()){
                Page page = (Page)pages.next();
                cmdOrganise.setCurrentPage(page);
                cmdOrganise.firstdo();
            }
        }

        // Attributes are built after the node walk and CCF creation, since they are attached
        // through _nodeToLogMap.
        setAttributs();

        if(!_isCloning) {
            // order of logical in groups
            CmdOrganizeGroups reorgGrp = new CmdOrganizeGroups(_doc);
            reorgGrp.firstdo();
        }

        // on verifie l'unicite des noms
        CmdUniqNameAndID cmdUniqName = new CmdUniqNameAndID(_doc, false, true);
        cmdUniqName.firstdo();
        assert cmdUniqName.getNameUpdatedLogs().isEmpty();

        checkForCCFReservedName();

        // Document name and comment come from the store's name and label only when the document
        // has none yet.
        GeneralInfo info = getDoc().getGenInfo();
        if (info.getName() == null || info.getName().isEmpty()) {
            info.setName(_store.getName());
        }
        if (info.getComment() == null || info.getComment().isEmpty()) {
            info.setComment(_store.getLabel());
        }

        _result = true;
    }

    /**
     * Gates carrying the transfer attribute, and whose graphic has following graphics, are grouped
     * into a sub-system when the value is exactly true. Before the command runs, the gate page is
     * deselected and only the gate is selected. The new sub-system takes the variable's name, with
     * auto naming on.
     */
    private void treatmentGates(){
        for (Map.Entry<String, ? extends AlbiNode> entryNode : _store.getVariables().entrySet()) {
            String name = entryNode.getKey();
            Node node = (Node)entryNode.getValue();
            if(node != null && node.isGate()) {
                String attr = node.getAttribute("ItemToolKit@TransferGates@Albizia'");
                if(attr == null){
                    continue;
                }
                DataManager mng = _doc.getLogicalManager();
                LogGate logGate = (LogGate)mng.findByName(DataTypes.GATES, name);
                Mediator med = _doc.getMediator();
                ToolGate toolGate = (ToolGate) med.getGraph(logGate);

                if(logGate!=null && toolGate !=null && toolGate.getNexts() != null && !toolGate.getNexts().isEmpty()) {

                    attr = node.getAttribute("ItemToolKit@TransferGates@Albizia'");
                    if(attr != null && attr.equals("true")) {
                        // group this gate into a sub system
                        Page page = toolGate.getParentPage();
                        GraphManager grfMng = _doc.getGraphicManager();
                        grfMng.setSelected(page, false);
                        grfMng.setSelected(toolGate, true);
                        TCmdGroupSubSytem cmdGroup = new TCmdGroupSubSytem(_doc, toolGate);
                        cmdGroup.setCurrentPage(page);
                        cmdGroup.setNewName(name);
                        cmdGroup.setAutoName(true);
                        cmdGroup.firstdo();
                    }

                }

            }
        }
    }

    @Override
    public boolean isUndoable() {
        // Undo is offered only for cloning imports.
        return _isCloning;
    }

    /**
     * Maps each shortcut report made for an already processed node to the graphic it observes.
     * restoreToolgraphs uses it to clear the observed link on undo and restore it on redo.
     */
    Map<NodeReport, NodeObservable> _mapReportToSrc = new LinkedHashMap<>();

    /**
     * Base name, normalized by the manager, of the attribute created by createLawChangedAttr.
     */
    static final String WARNING             = "Warning";

    /**
     * Values stored in a store node's flag. PROCESSING is set while a node's subtree is walked, so
     * that meeting it again reports a loop. PROCESSED marks a finished node, or one pre-flagged by
     * _sameEvents, and leads to a shortcut report.
     */
    public static final int FLAG_PROCESSING = 1234;
    public static final int FLAG_PROCESSED  = 4321;

    @Override
    public void redo() {
        // Redo re-adds in creation order: options, constants, nodes and links, graphics, CCFs,
        // then attributes, and fires the same four notifications as undo.
        restoreOptions(_newOptions);
        restoreParams(_listCreatedParams, false);
        restoreLogicals(_listLogNodesCreated, false);
        restoreToolgraphs(_mapIdxToToolGraph, false);
        restoreLogicals(_listCCFCreated, false);
        restoreLogicals(_listAttributes, false);
        _mng.fireLogicalModified(DataTypes.ATTRIBUTS);
        _mng.fireLogicalModified(DataTypes.EVENTS);
        _mng.fireLogicalModified(DataTypes.GATES);
        _mng.fireLogicalModified(DataTypes.CCF);
        refresh(false);
    }

    @Override
    public void undo() {
        // Undo removes in the reverse of redo's order and then restores the options saved before
        // the import.
        restoreLogicals(_listAttributes, true);
        restoreLogicals(_listCCFCreated, true);
        restoreToolgraphs(_mapIdxToToolGraph, true);
        restoreLogicals(_listLogNodesCreated, true);
        restoreParams(_listCreatedParams, true);
        restoreOptions(_oldOptions);

        _mng.fireLogicalModified(DataTypes.ATTRIBUTS);
        _mng.fireLogicalModified(DataTypes.EVENTS);
        _mng.fireLogicalModified(DataTypes.GATES);
        _mng.fireLogicalModified(DataTypes.CCF);
        refresh(false);
    }

    /**
     * Graphics are added or removed in creation order, by index from 0.
     */
    private void restoreToolgraphs(Map<Integer, ToolGraph> graphs, boolean isUndo) {

        for (int i = 0; i < graphs.size(); i++) {
            ToolGraph graph = graphs.get(i);
            if (graph instanceof NodeReport && _mapReportToSrc.containsKey((NodeReport) graph))   {
                NodeReport report = (NodeReport) graph;
                report.setObserved(isUndo ? null : _mapReportToSrc.get(report));
            }
            Page graphPage = graph.getParentPage();
            if (isUndo) {
                graphPage.remove(graph);
            } else {
                graphPage.add(graph);
            }
        }

    }

    private void restoreLogicals(List<Logical> logs, boolean isUndo) {
        for (Logical node : logs) {
            // Null entries are skipped, so the lists may hold them without harm.
            if(node == null)
                continue;
            if (isUndo) {
                _mng.removeLogical(node);
            } else {
                _mng.addLogical(node);
            }
        }
    }

    private void restoreOptions(OptionsTools tools) {
        // Option keys have the form section$name and are split on the dollar sign, escaped because
        // split takes a regular expression. For example Display$DefaultPgW sets option DefaultPgW
        // of section Display from the snapshot.
        for (String key : tools.getKeys()) {
            String[] keySplited = key.split("\\$");
            getDoc().getDocOptions().setProperty(keySplited[0],keySplited[1], tools.getProperty(keySplited[0], keySplited[1]));
        }
    }

    private void restoreParams(List<LogCst> listCreatedParams, boolean isUndo) {
        Iterator<LogCst> iterator = listCreatedParams.iterator();
        while(iterator.hasNext()){
            LogCst log = iterator.next();
            if(isUndo){
                _mng.removeLogical(log);
            } else {
                _mng.addLogical(log);
            }
        }
    }


    private void setAttributs() {

        // RAMCO imports get one string attribute for memos, linked to data types 10 and 11, with
        // the next free attribute ID. Every node with a non-empty memo gets that value on each of
        // its logicals.
        if(_albiFormat == AlbiStore.Format.RAMCO) {
                DataManager mng = _doc.getLogicalManager();
                final Attribut attMemo = new Attribut();
                attMemo.setProperty("Name", "Memo");
                attMemo.setProperty("Desc", "Memo from Ram Commander");
                attMemo.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.ATTRIBUTS) + 1));
                attMemo.setProperty("Domain", AttDomain.STRING);
                attMemo.setProperty("DefValue", new FormatLogicals(""));
                attMemo.getLinkedDataTypes().add(10);
                attMemo.getLinkedDataTypes().add(11);
                attMemo.setDoc(getDoc());

                _mng.addLogical(attMemo);
                _listAttributes.add(attMemo);

                final Collection<? extends AlbiNode> allVars = _store.getVariables().values();
                for (final AlbiNode albiNode : allVars) {

                    final String memo = albiNode.getAttribute("'Memo@Albizia'");
                    if (memo != null && !memo.isEmpty()) {
                        List<Logical> logs = _nodeToLogMap.get(albiNode);
                        if (logs == null) {
                            continue;
                        }
                        for (Logical log : logs) {
                            createAttributeValue(log, attMemo, new FormatLogicals(memo));
                        }
                    }
                }
            }

            // The variables and parameters are gathered into one set, so a node that appears in
            // both collections is handled once in the passes below.
            Collection<AlbiData> allVariables = new HashSet<>();
            allVariables.addAll(_store.getVariables().values());
            allVariables.addAll(_store.getParameters().values());

            Map<String, List<String>> resultOfAttribut = new LinkedHashMap<>();
            Map<String, Attribut> attrAlbiToAttrGRIF = new LinkedHashMap<>();
            final String WARN_NOTIMPORTEDLAW = "[NotImportedLaw]";

            if (isCeciliaFormat()) {
                // In Cecilia formats the warning attribute is created only when the first node
                // carrying one is met. A warning that contains the marker also replaces the node's
                // law with an undefined law before the text is stored as the attribute value.
                Attribut attrLawChanged = null;
                for (AlbiData node : allVariables) {
                    final Map<String, String> mapAttr = node.getAttributes();
                    if(mapAttr == null)
                        continue;
                    for (String attribut : mapAttr.keySet()) {
                        if(!"'Warning@Albizia'".equals(attribut)){
                            continue;
                        }
                        if(attrLawChanged == null){
                            attrLawChanged = createLawChangedAttr();
                        }
                        List<Logical> logs = _nodeToLogMap.get(node);
                        // A node without logicals in _nodeToLogMap is skipped.
                        if (logs == null) {
                            continue;
                        }
                        for (Logical log : logs) {
                            String attrValue = mapAttr.get(attribut);
                            if(attrValue.contains(WARN_NOTIMPORTEDLAW)){
                                log.setProperty("Law", _lawMng.createLaw(ArlLawManager.IDLAW_UNDEFINED));
                            }
                            createAttributeValue(log, attrLawChanged, new FormatLogicals(attrValue));
                        }
                    }
                }

                // The fixed Cecilia attributes are created next, and their values are attached to
                // each mapped node.
                attrAlbiToAttrGRIF = attributeCeciliaInitialization();
                for (AlbiData node : allVariables) {
                    final Map<String, String> mapAttr = node.getAttributes();
                    if(mapAttr == null)
                        continue;
                    for (String attribut : mapAttr.keySet()) {
                        if(AlbiAttribute.ATTR_CECILIA_LIST.contains(attribut)){
                            Attribut attr = attrAlbiToAttrGRIF.get(attribut);
                            List<Logical> logs = _nodeToLogMap.get(node);
                            if (logs == null) {
                                continue;
                            }
                            for (Logical log : logs) {
                                String value = mapAttr.get(attribut);
                                createAttributeValue(log, attr, new FormatLogicals(value));
                            }
                        }
                    }
                }
            }

            // on verifie la presence des attributs et la coherence des types des params
            for (AlbiData node : allVariables) {
                // Gathers every remaining attribute value by attribute name, in first-seen order,
                // one entry per node including repeats. Names ending in _GRIF are skipped, as are
                // names containing the store suffix and, in Cecilia formats, the fixed Cecilia
                // names.
                Map<String, String> mapAttr = node.getAttributes();
                if(mapAttr == null)
                    continue;
                for (String attribut : mapAttr.keySet()) {
                    // if attribut ends with "_GRIF" then ignore it
                    if(attribut.endsWith("_GRIF") || (isCeciliaFormat() &&
                            AlbiAttribute.ATTR_CECILIA_LIST.contains(attribut)) || (attribut.contains("@Albizia'")))
                        continue;

                    if (!resultOfAttribut.containsKey(attribut)){
                        List l = new ArrayList();
                        resultOfAttribut.put(attribut, l);
                    }

                    resultOfAttribut.get(attribut).add(mapAttr.get(attribut));
                }
            }

            for (String attribut : resultOfAttribut.keySet()) {
                // The domain is FLOAT only if every value matches the number pattern. Once a value
                // fails, any later value with a newline makes the attribute multi-line. For values
                // 1.5 and then a\nb, the first keeps initial true, and the second sets initial
                // false and multiLines true, giving a multi-line STRING attribute.
                final Pattern p = CvtFloat.NUMBER_PATTERN;
                boolean initial = true;
                boolean multiLines = false;
                for (String result : resultOfAttribut.get(attribut)) {
                    final Matcher m = p.matcher(result);
                    initial = m.matches() && initial;
                    multiLines |= (!initial && result.contains("\n"));
                }
                Attribut attGRIF = null;
                // Outside cloning a new attribute is made with a normalized name and the next free
                // ID, linked to every data type the manager allows attributes on. When cloning,
                // the existing attribute with the raw name is used.
                if(! _isCloning) {
                    final DataManager dataMng = _doc.getLogicalManager();
                    attGRIF = new Attribut();
                    attGRIF.setProperty("Name", getDoc().getLogicalManager().normalizeName(DataTypes.ATTRIBUTS, attribut));
                    attGRIF.setProperty("ID", new CvtLong(dataMng.getLastID(DataTypes.ATTRIBUTS) + 1));

                    if(initial) {
                        attGRIF.setProperty("Domain", AttDomain.FLOAT);
                    }else{
                        attGRIF.setProperty("Domain", AttDomain.STRING);
                    }

                    attGRIF.setProperty("DefValue", new FormatLogicals(""));
                    attGRIF.getLinkedDataTypes().addAll(CvtCollections.toIntergerList(_mng.getTypesForAttributs()));
                    attGRIF.setProperty("MultiplesLines", new CvtBool(multiLines));

                    attGRIF.setDoc(getDoc());

                    _mng.addLogical(attGRIF);
                    _listAttributes.add(attGRIF);
                }else{
                    attGRIF = (Attribut) _mng.findByName(DataTypes.ATTRIBUTS, attribut);
                }

                attrAlbiToAttrGRIF.put(attribut, attGRIF);
            }

            for (String s : resultOfAttribut.keySet()) {
                // bascule en bool les attributs 0 1
                boolean onlyZeroOrOne = List.of("0.0", "1.0").containsAll(new HashSet<>(resultOfAttribut.get(s)));
                if(onlyZeroOrOne){
                    attrAlbiToAttrGRIF.get(s).setProperty("Domain", AttDomain.BOOL);
                }
            }

            for (AlbiData node : allVariables) {
                Map<String, String> mapAttr = node.getAttributes();
                if(mapAttr == null)
                    continue;
                for (String attribut : mapAttr.keySet()) {
                    // Values are attached only for attributes known in the map, leaving out the
                    // Cecilia list and the four GRIF-specific names. Nodes without logicals are
                    // skipped.
                    if (attrAlbiToAttrGRIF.containsKey(attribut) &&
                            (!AlbiAttribute.ATTR_CECILIA_LIST.contains(attribut)) &&
                            (!isGRIFSpecificAtt(attribut))){
                        List<Logical> logs = _nodeToLogMap.get(node);
                        if(logs == null)
                            continue;
                        for (Logical log : logs) {
                            String value = mapAttr.get(attribut);
                            // For BOOL attributes, 0.0 becomes false, 1.0 becomes true, and any
                            // other text falls back to false.
                            if(attrAlbiToAttrGRIF.get(attribut).getProperty("Domain") == AttDomain.BOOL){
                                if(value.equals("0.0")) {
                                    value = "false";
                                }else if(value.equals("1.0")) {
                                    value = "true";
                                }else{
                                    value = "false";
                                }
                            }

                            createAttributeValue(log, attrAlbiToAttrGRIF.get(attribut), new FormatLogicals(value));
                        }

                    }
                }
            }

            // regarde le FailureTypeName dans le CCF et store les detail dans la description de l'evenement
            if (_albiFormat == AlbiStore.Format.ITK) {
                for(Map.Entry<AlbiData, List<Logical>> entry : _nodeToLogMap.entrySet()){
                    AlbiData data = entry.getKey();
                    List<Logical> list = entry.getValue();
                    if(data instanceof AlbiCCF && !list.isEmpty()){
                        AlbiCCF albiCCF = (AlbiCCF)data;
                        Map<String,String> ccfAtts = albiCCF.getAttributes();
                        String fmName = ccfAtts.get("Failure model ITK Name");
                        String fmDetails = ccfAtts.get("Failure model ITK Details");
                        for (Logical log : list) {
                            StringBuilder sb = new StringBuilder();
                            String desc = (String)log.getProperty("Desc");
                            if(desc!=null) {
                                sb.append(desc).append('\n');
                            }
                            sb.append("Failure Model ItemToolKit").append('\n');
                            sb.append("Name: ").append(fmName).append('\n');
                            sb.append(fmDetails);
                            log.setProperty("Desc", sb.toString());
                        }

                    }
                }
            }

    }

    /**
     * Builds one attribute value and adds it to the logical's Atts collection. Non-STRING values
     * are compiled as expressions with the manager's shared helper set up for that logical. A
     * GrifException from constraint evaluation is ignored. The sub-formulas collected by RecupFL
     * are registered as users only after the value has been added.
     */
    private void createAttributeValue(Logical event, Attribut attrLawChanged, FormatLogicals value) {
        AssocValue assocValue = new AssocValue();
        FormatLogicals flAtt = FormatLogicals.createUnAttachedFormatLogicals(attrLawChanged, event);
        assocValue.setProperty("attribut", flAtt);
        AttDomain domain = (AttDomain)attrLawChanged.getProperty("Domain");
        if(domain != AttDomain.STRING) {
            FormatLogsCompileHelper compiler = _mng.getCompileHelper();
            compiler.init(_mng, event);
            compiler.setTarget(compiler.getExpressionTarget());
            compiler.action(value);
        }
        value.setParent(event);
        AttConstraint constraint = (AttConstraint)attrLawChanged.getProperty("Constraint");
        if(constraint!=null) {
            try {
                attrLawChanged.getEvaluateValue(flAtt);
            } catch (GrifException ex) {
            }
        }
        ArrayList<FormatLogicals> newFLs = new ArrayList<>();
        assocValue.setProperty("value", value);
        RecupFL recupNew = new RecupFL(newFLs);
        assocValue.compilFormat(recupNew);
        AssocValues values = (AssocValues) event.getProperty("Atts");
        values.add(assocValue);
        FormatLogicals.addUsers(newFLs);
    }


    /**
     * Creates one STRING attribute per Cecilia attribute key, linked to data type 10, added
     * through CmdLogDataAdd. The name is the text between the first dot and the first at sign, so
     * X.Field@Y gives Field; with no dot the cut starts at index 0.
     */
    private Map<String,Attribut> attributeCeciliaInitialization() {
        Map<String,Attribut> map = new LinkedHashMap<>();
        for (String attribut : AlbiAttribute.ATTR_CECILIA_LIST) {
            String attributName = attribut.substring(attribut.indexOf('.')+1, attribut.indexOf('@'));
            final DataManager dataMng = _doc.getLogicalManager();
            Attribut attGRIF = new Attribut();
            attGRIF.setProperty("Desc", attributName + " field from CECILIA");
            attGRIF.setProperty("Name", getDoc().getLogicalManager().normalizeName(DataTypes.ATTRIBUTS, attributName));
            attGRIF.setProperty("ID", new CvtLong(dataMng.getLastID(DataTypes.ATTRIBUTS) + 1));
            attGRIF.setProperty("Domain", AttDomain.STRING);
            attGRIF.setProperty("DefValue", new FormatLogicals(""));
            attGRIF.getLinkedDataTypes().add(10);

            CmdLogDataAdd addNewAtt = new CmdLogDataAdd(_doc, dataMng, attGRIF);
            addNewAtt.firstdo();

            map.put(attribut, attGRIF);
        }
        return map;
    }

    /**
     * Creates the warning attribute, linked to data type 10, with the next free ID and a
     * normalized name, added through CmdLogDataAdd; no Domain is set here.
     */
    private Attribut createLawChangedAttr() {
        final DataManager dataMng = _doc.getLogicalManager();
        Attribut attGRIF = new Attribut();
        attGRIF.setProperty("Name", getDoc().getLogicalManager().normalizeName(DataTypes.ATTRIBUTS, WARNING));
        attGRIF.setProperty("ID", new CvtLong(dataMng.getLastID(DataTypes.ATTRIBUTS) + 1));
        attGRIF.setProperty("DefValue", new FormatLogicals(""));
        attGRIF.getLinkedDataTypes().add(10);

        CmdLogDataAdd addNewAtt = new CmdLogDataAdd(_doc, dataMng, attGRIF);
        addNewAtt.firstdo();

        return attGRIF;
    }

    /**
     * True for the three Cecilia formats, which drive the warning and fixed-list attribute
     * handling in setAttributs.
     */
    private boolean isCeciliaFormat() {
        return _albiFormat == AlbiStore.Format.CECILIA_ARB || _albiFormat == AlbiStore.Format.CECILIA_DEF || _albiFormat == AlbiStore.Format.CECILIA_XML;
    }

    /**
     * Recognizes exactly four attribute names, which setAttributs never turns into attribute
     * values.
     */
    private boolean isGRIFSpecificAtt(String attName){
        if("Observed_GRIF".equals(attName))
            return true;
        if("isroot2_GRIF".equals(attName))
            return true;
        if("isroot_GRIF".equals(attName))
            return true;
        if("Selected_GRIF".equals(attName))
            return true;
        return false;
    }

    /**
     * Moves every graphic of a group's page up into the parent page without switching the current
     * page, then deletes the now empty group graphic from the parent. A group with no parent page
     * is taken as already removed and is left alone. With changeParentName, the parent page first
     * takes the group's name.
     */
    private void removeUselessGroup(ToolGroup tgrp, boolean changeParentName) {
        Group grp = tgrp.getGroup();
        final Page parentPg = grp.getParentPage();
        if(parentPg == null){ // the group is already removed
            return;
        }

        if(changeParentName) {
            String nameOfGrp = grp.getName();
            parentPg.setName(nameOfGrp);
        }
        CmdPageChange moveToFirstPage = new CmdPageChange(_doc);
        moveToFirstPage.setChPageAfterMove(false);                 // do not change page after the move

        moveToFirstPage.setCurrentPage(grp);
        moveToFirstPage.setDestinationPage(parentPg);

        _doc.getGraphicManager().setSelectAllGraph(grp, true);
        moveToFirstPage.firstdo();
        CmdClipboardDelete delEmptyGrp = new CmdClipboardDeleteTools(_doc, tgrp);
        delEmptyGrp.setCurrentPage(parentPg);
        delEmptyGrp.firstdo();
    }

    /**
     * Recursive walk of one node reached from asker. A node already flagged PROCESSING means a
     * loop: an error is reported and the node gets no link. A node flagged PROCESSED gets a
     * shortcut report on the father's page. Otherwise the node becomes an event or a gate, and its
     * children are walked with this node as asker.
     */
    private void processLogicalNode(final AlbiNode asker, final AlbiNode node) {
        if (node.getFlag() == FLAG_PROCESSING) {
            // Detection d'une boucle
            _msgs.addError(ResCvt.getString("VERIFY_LOOP") + " -> " + node.toString());
            return;
        }
        LogNode logFather = null;
        LogNode logSon = null;

        ToolNode grfFather = null;
        ToolNode grfSon = null;

        if (asker != null) {
            // An operator whose only parent is a variable shares that variable's gate. For
            // variable V with child AND over A and B, processing AND from V creates no gate; when
            // A is reached with asker AND, the father becomes V, whose last logical is V's gate.
            AlbiNode father = asker;
            if(asker.getType()!=AlbiNode.Type.VAR && asker.getParentsNumber() == 1 && asker.getParents().get(0).getType()==AlbiNode.Type.VAR){
                father = asker.getParents().get(0);
            }

            List<Logical> fatherLogs = _nodeToLogMap.get(father);
            logFather = (LogNode)fatherLogs.get(fatherLogs.size()-1);
            grfFather = (ToolNode) _med.getGraph(logFather);
        }

        // Shortcut branch: the existing logical comes from the map, or by name with type code 10
        // when _sameEvents is on. A gate logical gets a gate report and anything else an event
        // report, placed on the father's page and recorded with its observed graphic for undo and
        // redo.
        if (node.getFlag() == FLAG_PROCESSED) {
            // deja traite
            List<Logical> logs = _nodeToLogMap.get(node);
            if(logs == null){
                if(_sameEvents){
                    logSon = (LogNode) getLogical(node.getName(), 10);
                    if(logSon == null) {
                        Loggeur.log(Level.SEVERE, "Impossible to find "+node.toString()+" in the current Doc.");
                    }
                } else if (!isFilterNode(node)) {
                    Loggeur.log(Level.SEVERE, "Processed node without Logicals : " + node.toString());
                }

            }else {
                logSon = (LogNode) logs.get(0);
            }

            if (logSon != null) {
                ToolNode graph = (ToolNode) _med.getGraph(logSon);
                if(logSon instanceof LogGate){
                    grfSon = new TReportGate();
                }else{
                    grfSon = new TReportEvent();
                }
                grfSon.setParentDoc(_doc);
                grfSon.setParentPage(grfFather.getParentPage());
                ((ToolReport) grfSon).setObserved(graph);
                grfFather.getParentPage().add(grfSon);
                _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), grfSon);

                _mapReportToSrc.put((NodeReport)grfSon, graph);
            }
        } else {
            // Flagged PROCESSING before the children are walked, so that a cycle back to this node
            // is detected.
            node.setFlag(FLAG_PROCESSING);

            if(!isFilterNode(node)) {
                // A house event is an event whose Behavior follows its first child, TRUE or
                // anything else as FALSE, with a constant law of 0.0 and type HOME. Exceptions
                // from law creation are swallowed.
                if (node.isHouseEvent()) {
                    // cas des evenements dont la probabilite est 0 ou 1
                    logSon = new LogEvt();
                    logSon.setDoc(_doc);
                    logSon.setProperty("AutoName", null);
                    logSon.setProperty("Name", node.getName());
                    final String desc = node.getLabel();
                    if (desc != null && desc.length() > 0) {
                        logSon.setProperty("Desc", node.getLabel());
                    }
                    logSon.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.EVENTS) + 1));
                    AlbiNode def = node.getChildren().get(0);
                    if(def.getType() == AlbiNode.Type.TRUE){
                        logSon.setProperty("Behavior", ComputeBehavior.TRUE);
                    }else{
                        logSon.setProperty("Behavior", ComputeBehavior.FALSE);
                    }

                    grfSon = addEvent(node, (LogEvt) logSon, grfFather);
                    try {
                        logSon.setProperty("Law", _lawMng.createCstLaw(0.0));
                        logSon.setProperty("Type", EventType.HOME);
                    } catch (Exception e) {
                    }
                    _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), grfSon);

                } else if (node.isLeaf()) { // on ajoute un evenement
                    if (node.getName() != null) {
                        logSon = new LogEvt();
                        logSon.setDoc(_doc);
                        logSon.setProperty("AutoName", null);
                        logSon.setProperty("Name", node.getName());
                        final String desc = node.getLabel();
                        if (desc != null && desc.length() > 0) {
                            logSon.setProperty("Desc", desc);
                        }
                        logSon.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.EVENTS) + 1));

                        // A leaf's law comes from its distribution. If none can be built, the law
                        // created with code -1 is used instead. The store type attribute picks the
                        // event type, and an absent or unknown value leaves Type unset.
                        Law law = LawConverter.getLaw(node, node.getDistribution(), _lawMng, _msgs, logSon);
                        if (law == null) {
                            law = _lawMng.createLaw(-1);
                        }
                        logSon.setProperty("Law", law);

                        final String attribut = node.getAttribute("'Type@Albizia'");
                        if ("basic".equals(attribut)) {
                            logSon.setProperty("Type", EventType.BASE);
                        } else if ("default".equals(attribut)) {
                            logSon.setProperty("Type", EventType.ELEM);
                        } else if ("expand".equals(attribut)) {
                            logSon.setProperty("Type", EventType.DVPT);
                        }

                        String behaviorAtt = node.getAttribute(BEHAVIOR_ALBI_ATTRIBUT);
                        if(behaviorAtt!=null)
                        {
                            logSon.setProperty("Behavior", ComputeBehavior.fromString(behaviorAtt));
                        }


                        grfSon = addEvent(node, (LogEvt) logSon, grfFather);
                        _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), grfSon);

                    } else {
                        /*
                        *  On peut avoir en etant le type true ou false ie TRUE FALSE dans le arb
                        * */
                        logSon = new LogEvt();
                        logSon.setDoc(_doc);
                        logSon.setProperty("AutoName", null);
                        logSon.setProperty("Name", node.getType().toString());
                        logSon.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.EVENTS) + 1));
                        if(node.getType() == AlbiNode.Type.TRUE){
                            logSon.setProperty("Behavior", ComputeBehavior.TRUE);
                            logSon.setProperty("Law", _lawMng.createCstLaw(1.0));
                        } else if(node.getType() == AlbiNode.Type.FALSE){
                            logSon.setProperty("Behavior", ComputeBehavior.FALSE);
                            logSon.setProperty("Law", _lawMng.createCstLaw(0.0));
                        }
                        grfSon = addEvent(node, (LogEvt) logSon, grfFather);
                        _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), grfSon);
                    }
                } else {
                    boolean bProcessChildren = true;
                    // A gate is built for a variable, or for an operator nested under another
                    // operator. An operator directly under a variable builds none, since it
                    // belongs to the variable's gate. If the operator is rejected, the node's
                    // children are not walked.
                    if ((node.getType() == AlbiNode.Type.VAR) || ((asker != null) && (asker.getType() != AlbiNode.Type.VAR))) {
                        grfSon = createGates(node);
                        // Nothing is put in the map when the operator is not supported.
                        if (grfSon != null) {
                            _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), grfSon);
                            logSon = (LogNode)_med.getLogical(grfSon);
                        }else{
                            bProcessChildren = false;
                        }
                    }

                    if(bProcessChildren){
                        List<? extends AlbiNode> children = node.getChildren();
                        for (AlbiNode child : children) {
                            processLogicalNode(node, child);
                        }
                    }
                }
            }
            node.setFlag(FLAG_PROCESSED);
        }

        // Each logical is recorded once. Logicals reached through event shortcuts are not
        // recorded, so undo never removes them.
        if(logSon!=null && !_listLogNodesCreated.contains(logSon) && !(grfSon instanceof TReportEvent )){
            _listLogNodesCreated.add(logSon);
        }

        // A link from the son to the father is made only when both sides have a logical and a
        // graphic; folded operators and loop nodes therefore get none.
        if (logSon != null && logFather != null && grfSon != null && grfFather != null) {
            createFullLink(grfSon, grfFather, logSon, logFather);
        }
    }

    /**
     * A leaf with this exact name creates no logical and no graphic, and the walk does not log it
     * as a processed node without logicals.
     */
    protected boolean isFilterNode(final AlbiNode node) {
        if(node.isLeaf() && "'Null@Albizia'".equals(node.getName())){
            return true;
        }
        return false;
    }


    /**
     * Places the group under the shortcut, centered on it and one shortcut height lower. For
     * bounds x 100 to 140 and y 50 to 70 and a group 60 wide, the group goes to (90, 90). The two
     * are then glued together on the shortcut's page.
     */
    private ToolGlueSubTree createGlueSubTree(ToolGroup toolGroup, ToolReport shortcut) {
        shortcut.updateRessources(null);
        toolGroup.updateRessources(null);
        Rectangle2D rect = shortcut.getAlignBounds();
        toolGroup.setCoord(rect.getCenterX()-toolGroup.getWidth()/2.0, rect.getMaxY() + rect.getHeight());
        ToolGlueSubTree glue = new ToolGlueSubTree();
        glue.setParentDoc(_doc);
        glue.setParentPage(shortcut.getParentPage());
        List<ToolGraph> inGlue = new ArrayList<>();
        inGlue.add(shortcut);
        inGlue.add(toolGroup);
        glue.setGluedList(inGlue, true);
        shortcut.getParentPage().add(glue);
        glue.attachGraphs();
        return glue;
    }


    /**
     * Builds the gate for a node; for a variable, the operator is read from its first child.
     * Supported operators set the gate type and go through addGate. IMPLY and IFF become AND with
     * a warning. Every other case reports an error and returns null, and the gate built here is
     * then never registered.
     */
    private ToolNode createGates(final AlbiNode node) {
        final LogGate mainGate = new LogGate();
        mainGate.setDoc(_doc);
        mainGate.setProperty("Name", getGateName(node));
        mainGate.setProperty("ID", new CvtLong(_mng.getLastID(DataTypes.GATES) + 1));

        final String desc = node.getLabel();
        if (desc != null && desc.length() > 0) {
            mainGate.setProperty("Desc", desc);
        }

        AlbiNode nodeContainingType = null;
        if(node.getType() == AlbiNode.Type.VAR){
            nodeContainingType = node.getChildren().get(0);
        }else{
            nodeContainingType = node;
        }


        switch (nodeContainingType.getType()) {
            case VAR -> {
                mainGate.setProperty("Typ", GateType.RMK);
                return addGate(node, mainGate);
            }
            case AND -> {
                mainGate.setProperty("Typ", GateType.AND);
                return addGate(node, mainGate);
            }
            case OR -> {
                mainGate.setProperty("Typ", GateType.OR);
                return addGate(node, mainGate);
            }
            case XOR -> {
                mainGate.setProperty("Typ", GateType.XOR);
                return addGate(node, mainGate);
            }
            case ITE -> {
                mainGate.setProperty("Typ", GateType.ITE);
                return addGate(node, mainGate);
            }
            case ATLEAST -> {
                mainGate.setProperty("Typ", GateType.KOFN);
                // K-of-N reads its threshold from the node's at-least attribute; cardinality also
                // reads an upper bound.
                CvtLong kooN = new CvtLong(nodeContainingType.getAttribute("'AtLeast@Albizia'"));
                mainGate.setProperty("KofN", new CvtLong(kooN));
                return addGate(node, mainGate);
            }
            case CARDINALITY -> {
                mainGate.setProperty("Typ", GateType.CARD);
                CvtLong kooN = new CvtLong(nodeContainingType.getAttribute("'AtLeast@Albizia'"));
                mainGate.setProperty("KofN", kooN);
                CvtLong atMost = new CvtLong(nodeContainingType.getAttribute("'AtMost@Albizia'"));
                mainGate.setProperty("AtMost", atMost);
                return addGate(node, mainGate);
            }
            case IMPLY -> {
                StringBuffer msg = new StringBuffer();
                msg.append(ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml()));
                msg.append("\n");
                msg.append(ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_REPLACEMENT_MF", AlbiNode.Type.AND.ToStringXml()));
                GRIFMessageLog.addLogicalWarning(_msgs, mainGate, msg);
                mainGate.setProperty("Typ", GateType.AND);
                return addGate(node, mainGate);
            }
            case IFF -> {
                StringBuffer msg = new StringBuffer();
                msg.append(ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml()));
                msg.append("\n");
                msg.append(ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_REPLACEMENT_MF", AlbiNode.Type.AND.ToStringXml()));
                GRIFMessageLog.addLogicalWarning(_msgs, mainGate, msg);
                mainGate.setProperty("Typ", GateType.AND);
                return addGate(node, mainGate);
            }
            case FORALL -> {
                String msg = ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml());
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
            case EXISTS -> {
                String msg = ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml());
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
            case COFACTOR -> {
                String msg = ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml());
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
            case NAND -> {
                mainGate.setProperty("Typ", GateType.NAND);
                return addGate(node, mainGate);
            }
            case NOR -> {
                mainGate.setProperty("Typ", GateType.NOR);
                return addGate(node, mainGate);
            }
            case NOT -> {
                mainGate.setProperty("Typ", GateType.NEG);
                return addGate(node, mainGate);
            }
            case TRUE -> {
                String msg = ResTree.getString("DLG_MSG_IMPORT_INCOMPTIBLE_TRUE_FALSE");
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
            case FALSE -> {
                String msg = ResTree.getString("DLG_MSG_IMPORT_INCOMPTIBLE_TRUE_FALSE");
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
            default -> {
                String msg = ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_OPERATOR_MF", nodeContainingType.toString(), nodeContainingType.getType().ToStringXml());
                GRIFMessageLog.addLogicalError(_msgs, mainGate, msg);
                return null;
            }
        }
    }

    /**
     * A named variable keeps its name and an unnamed one gets a free G name. An operator with one
     * named child, whatever its type, is named Not_ plus the child's name, so a child called Pump
     * gives Not_Pump when that is free and Not_Pump1 otherwise. Any other case gets a free G name.
     */
    private String getGateName(final AlbiNode node) {
        assert !node.isLeaf() && !node.isHouseEvent();
        final AlbiNode.Type type = node.getType();
        if (type == AlbiNode.Type.VAR) {
            final String name = node.getName();
            if (name != null && name.length() > 0) {
                return name;
            }
            return findAvailableName("G", false);
        }

        final int children = node.getChildrenNumber();
        if (children == 1) {
            final AlbiNode child = node.getChildren().get(0);
            final String childName = child.getName();
            if (childName != null && childName.length() > 0) {
                return findAvailableName("Not_" + childName, true);
            }
        }

        return findAvailableName("G", false);
    }


    /**
     * With tryBaseName, the bare name is returned when no document gate and no store variable uses
     * it. Otherwise numbers from 1 are appended until a free name appears. With G1 and G2 taken,
     * the result is G3. Only gates and store variables are checked.
     */
    public String findAvailableName(final String baseName, final boolean tryBaseName) {
        if (tryBaseName && (_doc.getLogicalManager().findByName(DataTypes.GATES, baseName) == null) && (_store.getVariables().get(baseName) == null)) {
            return baseName;
        }

        int startIdx = 1;
        String newName;
        do {
            newName = baseName + startIdx;
            startIdx++;
        } while ((_doc.getLogicalManager().findByName(DataTypes.GATES, newName) != null) || (_store.getVariables().get(newName) != null));
        return newName;
    }

    /**
     * Registers the gate in both node maps with a new one-element list. AlbiziaGraphics decides
     * the page from the node, and the gate graphic is then linked to its logical through the
     * mediator and added to that page.
     */
    private ToolNode addGate(final AlbiNode node, final LogGate log) {
        ArrayList<Logical> logs = new ArrayList<>();
        logs.add(log);
        _nodeToLogMap.put(node, logs);
        _logToNodeMap.put(log, node);
        final ToolNode graph = new ToolGate();
        graph.setParentDoc(_doc);

        final AlbiziaGraphics graphics = new AlbiziaGraphics(graph);
        graphics.construct(node, _pages, _page, _page, _doc);
        _positionner.addGraphics(graphics);

        final Page page = graphics.getReferencePage();

        graph.setParentPage(page);
        _med.addLogical(graph, log);
        page.add(graph);
        return graph;
    }

    /**
     * The event goes on its father's page, or on the starting page for a root. When the format
     * gave no positions and the import is not a clone, the event takes the first free place found
     * on that page.
     */
    private ToolNode addEvent(final AlbiNode node, final LogEvt log, ToolNode grfFather) {
        ArrayList<Logical> logs = new ArrayList<>();
        logs.add(log);
        _nodeToLogMap.put(node, logs);
        _logToNodeMap.put(log, node);
        final ToolEvent graph = new ToolEvent();
        graph.setParentDoc(_doc);

        final AlbiziaGraphics graphics = new AlbiziaGraphics(graph);
        final Page grphDestPage = (grfFather!=null)?grfFather.getParentPage():_page;
        graphics.construct(node, _pages, grphDestPage, _page, _doc);
        _positionner.addGraphics(graphics);

        graph.setParentPage(grphDestPage);
        _med.addLogical(graph, log);
        if ((!isPositionAwareFormat())&&!_isCloning) {
            graph.setCoord(grphDestPage.findAvailablePlace(60, 1, false, true));
        }
        grphDestPage.add(graph);
        return graph;
    }

    /**
     * Links son (src) to father (dest). When they are on different pages, a report of the son is
     * put on the father's page and the link starts from it. If the son has no outgoing link yet
     * and the father's page shows the group whose page holds the son, the report and that group
     * are glued together.
     */
    private void createFullLink(ToolNode srcGrph, ToolNode destGrph, LogNode srcNode, LogNode destNode) {
        if(srcGrph.getParentPage() != destGrph.getParentPage()){
            ToolReport report = null;
            if(srcGrph instanceof ToolGate){
                report = new TReportGate();
            }else{
                report = new TReportEvent();
            }
            report.setParentDoc(_doc);
            report.setParentPage(destGrph.getParentPage());
            report.setObserved(srcGrph);
            destGrph.getParentPage().add(report);
            boolean createGlueSubTree = false;

            ToolGroup toolGroup = null;
            if(srcGrph.getOutGoingLinks().size() == 0){
                Page srcPage = srcGrph.getParentPage();
                for (ToolGraph tg : destGrph.getParentPage()) {
                    if(tg instanceof ToolGroup) {
                        if(((ToolGroup)tg).getGroup() == srcPage) {
                            toolGroup = (ToolGroup)tg;
                            createGlueSubTree = true;
                            break;
                        }
                    }
                }
            }
            if(createGlueSubTree){
                createGlueSubTree(toolGroup, report);
            }
            srcGrph = report;
        }

        final ToolTLink graphLink = new ToolTLink();
        graphLink.setParentDoc(_doc);
        graphLink.setParentPage(srcGrph.getParentPage());
        graphLink.setConnectAndAttach(srcGrph, destGrph, false);
        LogLink logLink = new TLogLink();
        logLink.setConnect(srcNode, destNode);
        logLink.attach();
        logLink.setDoc(_doc);
        _med.addLogical(graphLink, logLink);
        srcGrph.getParentPage().add(graphLink);
        _listLogNodesCreated.add(logLink);
        _mapIdxToToolGraph.put(_mapIdxToToolGraph.size(), graphLink);
    }

    /**
     * Builds one CCF per store CCF, with IDs counted from 1 within this import. Each factor
     * level's expression text is compiled against the parameters and attached. Members are the
     * first logical mapped to each member node. An unknown model gives a warning and keeps
     * BETA_TOTAL.
     */
    private void createCCF() throws IOException {
        final Map<String, ? extends AlbiCCF> ccfMap =  _store.getCCFs();
        final Collection<? extends AlbiCCF> ccfs = ccfMap.values();
        long ccfID = 1;
        for (final AlbiCCF albiCCF : ccfs) {
            final LogCCF newCCF = new LogCCF();
            newCCF.setDoc(_doc);
            newCCF.setProperty("Name", albiCCF.getName());
            newCCF.setProperty("ID", new CvtLong(ccfID++));
            newCCF.setProperty("Desc", albiCCF.getLabel());
            String desable =albiCCF.getAttribute("Desable");
            if(desable!=null && Boolean.parseBoolean(desable)){
                newCCF.setProperty("Desable", new CvtBool(true));
            }

            final Map<Integer, ? extends AlbiExpression> factors = albiCCF.getModelFactors();
            final Set factorEntries = factors.entrySet();
            for (Object factorEntry : factorEntries) {
                final Map.Entry entry = (Map.Entry) factorEntry;
                final Integer level = (Integer) entry.getKey();
                final AlbiExpression factorExpression = (AlbiExpression) entry.getValue();
                final String dagExpr = getDagExpression(factorExpression);
                final FormatLogicals factorFL = new FormatLogicals(dagExpr);
                factorFL.setParent(newCCF);
                final ParamCompiler compiler = getLawParamCompiler(newCCF, false);
                compiler.action(factorFL);
                factorFL.attachs();
                newCCF.addFactor(level, factorFL);
            }

            final Collection<AlbiNode> albiMembers = albiCCF.getMembers();
            final List<Logical> impactedLogs = new ArrayList<>();
            for (final AlbiNode albiNode : albiMembers) {
                List<Logical> logs = _nodeToLogMap.get(albiNode);
                // normaly only one logicals is linked to a given node
                Logical impactedLog = logs.get(0);
                impactedLogs.add(impactedLog);
            }

            final FormatLogicals impactedFL = new FormatLogicals(FormatLogsCollectionCompiler.generateTxt(impactedLogs), impactedLogs);
            impactedFL.setParent(newCCF);
            newCCF.setProperty("Logicals", impactedFL);
            impactedFL.attachs();

            final AlbiCCF.Type albiCCFModel = albiCCF.getModel();
            CCFType grifCCFType = CCFType.BETA_TOTAL;
            switch (albiCCFModel) {
            case ALPHA:
                grifCCFType = CCFType.ALPHA_FACTOR;
                break;
            case BETA:
                grifCCFType = CCFType.BETA_FACTOR;
                break;
            case MGL:
                grifCCFType = CCFType.MGL;
                break;
            case BETAMod:
                grifCCFType = CCFType.BETA_TOTAL;
                break;
            case PHI:
                grifCCFType = CCFType.PHI_FACTOR;
                break;
            case BFR:
                grifCCFType = CCFType.BFR;
                break;
            case SHOCKMODEL:
                grifCCFType = CCFType.SHOCK_MODEL;
                break;
            default:
                GRIFMessageLog.addLogicalWarning(_msgs, newCCF, ResCvt.msgFormat("DLG_MSG_IMPORT_INCOMPTIBLE_CCF_MF", newCCF.getUserUnderstandableName(), albiCCFModel));
                break;
            }
            newCCF.setProperty("Type", grifCCFType);

            // BFR takes a lethal and a non-lethal law. BETA_TOTAL, which also covers BETAMod and
            // unknown models, and SHOCK_MODEL get no law. Every other model gets the default
            // distribution's law.
            if (grifCCFType == CCFType.BFR) {
                final Law lawLethal = LawConverter.getLaw(albiCCF, albiCCF.getDistribution(AlbiCCF.TypeOfDistribution.LETHAL), _lawMng, _msgs, newCCF);
                newCCF.setProperty("Law", lawLethal);
                final Law lawNonLethal = LawConverter.getLaw(albiCCF, albiCCF.getDistribution(AlbiCCF.TypeOfDistribution.NONLETHAL), _lawMng, _msgs, newCCF);
                newCCF.setProperty("Law2", lawNonLethal);
            } else if (!((grifCCFType == CCFType.BETA_TOTAL) || (grifCCFType == CCFType.SHOCK_MODEL))) {
                final Law law = LawConverter.getLaw(albiCCF, albiCCF.getDistribution(AlbiCCF.TypeOfDistribution.DEFAULT), _lawMng, _msgs, newCCF);
                newCCF.setProperty("Law", law);
            }
            // Registered in _nodeToLogMap so that setAttributs can attach the CCF's store
            // attributes to it.
            _nodeToLogMap.put(albiCCF, List.of(newCCF));
            _mng.addLogical(newCCF);
            _listCCFCreated.add(newCCF);
        }
    }

    /**
     * Prints an Expression as DAG text. A parameter is replaced by its own expression,
     * recursively, and anything else gives an empty string.
     */
    private String getDagExpression(final AlbiExpression expr) throws IOException {
        final StringWriter factorTxt = new StringWriter();
        if (expr instanceof Expression ) {
            ((Expression ) expr).printDAG(factorTxt, true);
            return factorTxt.toString();
        } else if (expr instanceof AlbiParameter) {
            return getDagExpression(((AlbiParameter) expr).getExpression());
        }
        return "";
    }

    /**
     * Static, so every instance shares one compiler, created on first use.
     */
    private static ParamCompiler _dataLaw = null;

    /**
     * Re-initializes the shared compiler for the given logical on each call, so a returned
     * compiler holds only until the next call. The target is code 348 for expression-list laws and
     * 347 otherwise.
     */
    protected ParamCompiler getLawParamCompiler(final Logical log, final boolean exprList) {
        if (_dataLaw == null) {
            _dataLaw = new ParamCompiler();
        }
        _dataLaw.init(_doc.getLogicalManager(), log);
        if (exprList) {
            _dataLaw.setTarget(348);
        } else {
            _dataLaw.setTarget(347);
        }
        return _dataLaw;
    }

    /**
     * Keeps the nodes whose isRoot is true, in source order; the result is never null, only empty.
     */
    public Collection<AlbiNode> getRoots(final Collection<AlbiNode> src) {
        final List<AlbiNode> result = new ArrayList<>();
        for (final AlbiNode node : src) {
            if (node.isRoot()) {
                result.add(node);
            }
        }
        return result;
    }

    private boolean isPageAwareFormat() {
        return _albiFormat.knowPlan();
    }

    private boolean isPositionAwareFormat(){
        return _albiFormat.knowPosition();
    }

    /**
     * Events whose name ends in _NO_CCF can be renamed after a yes/no dialog. Only a 0 answer
     * renames. The last _NO_CCF is replaced by _INTRINSIC, so PumpA_NO_CCF becomes
     * PumpA_INTRINSIC. If that name is taken, the manager supplies a free variant.
     */
    private void checkForCCFReservedName() {
        if (_isCloning) {
            return;
        }
        DataManager logManager = getDoc().getLogicalManager();
        Set<LogEvt> setEvts = new LinkedHashSet<>();
        for (Object log : logManager.collect(DataTypes.EVENTS)) {
            LogEvt event = (LogEvt) log;
            String name = event.getUserUnderstandableName();
            if (name.endsWith("_NO_CCF")) {
                setEvts.add(event);
            }
        }

        if (setEvts.isEmpty()) {
            return;
        }

        // yes/no question dialog
        int askChangeName = CvtOptionPane.showConfirmDialog(getView(), ResTree.getString("DLG_MSG_IMPORT_RENAME_EVENT_CCF"),
                ResTree.getString("DLG_MSG_IMPORT_RENAME_EVENT_CCF_TITLE"), 0, 3);
        if (askChangeName != 0) {
            return;
        }

        for (LogEvt event : setEvts) {
            String eventName = event.getUserUnderstandableName();
            int lastIndexOf = eventName.lastIndexOf("_NO_CCF");
            String newName = eventName.substring(0,lastIndexOf) + "_INTRINSIC";
            if(logManager.findByName(DataTypes.EVENTS, newName) != null) {
                newName = logManager.findAvailableName(newName, DataTypes.EVENTS, 0);
            }
            event.setProperty("Name", newName);
        }


    }


    /**
     * Tries each type code in the given order with the exact name. When cloning it also tries the
     * unquoted name, and it returns the first match found, or null.
     */
    private Logical getLogical(String nameAlbizia,  int...types) {
        Logical log = null;
        for (int type : types) {
            log = _mng.findByName(type, nameAlbizia);
            if (log == null && _isCloning) {
                log = _mng.findByName(type, AlbiziaEngineManager.unQuote(nameAlbizia));
            }
            if (log != null) {
                return log;
            }
        }
        return null;
    }
}

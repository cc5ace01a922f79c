/*
 * Entry point and configuration of the fault-tree application: it registers its string, icon and
 * docbook bundles and supplies its view, document class, options, creation tools, actions and edit
 * panels. The static defineTool, fillModes, fillActions and createTApplSpecifPanelInfo hold the
 * tree-specific parts, so other applications can reuse them. The overrides here call them for this
 * application alone.
 */
package Tree;

import Bool.ApplAralia;
import Bool.Doc.GateType;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Tree.Doc.EventType;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;
import Tree.Res.ReportEventIcon;
import Tree.Res.ReportGateIcon;
import Tree.Res.ToolEventIcon22;
import Tree.Res.ToolGateIcon22;
import Tree.Tables.TPanelEditEvent;
import Tree.Tables.TPanelEditGate;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The fault tree application: its tools (gates, events, shortcuts, links), actions, panels,
 * options and resources, plugged into the ApplAralia framework.
 */
public class TAppl extends ApplAralia
{
    /**
     * createTApplSpecifPanelInfo recognises exactly these two keys, and getSpecificKeysPanel
     * returns both.
     */
    public static final String PanelInfoEvents = "DLG_EDIT_EVT";
    public static final String PanelInfoGates = "DLG_EDIT_GATES";

    public static final String[] TREE_SPECIFIC_PANEL_KEYS = { PanelInfoEvents, PanelInfoGates };

    /** Tool keys: a gate or event tool key is followed by the name of its type. */
    public static final String TOOL_ID_GATE = "Gate.";
    public static final String TOOL_ID_EVENT = "Event.";
    public static final String TOOL_ID_REPORT_GATE = "ReportGate";
    public static final String TOOL_ID_REPORT_EVENT = "ReportEvent";
    /**
     * The shortcut and link keys are fixed and compared with equals in defineTool.
     */
    public static final String TOOL_ID_LINK = "OneLink";

    /**
     * Appl.run starts the application with this instance and the command-line arguments.
     */
    public static void main(String[] args) { Appl.run(new TAppl(), args); }

    @Override
    protected void defineRessources()
    {
        // The tree bundles are added to the lists before the parent's defineRessources runs.
        _resBundlesStringPaths.add("Tree.TreeStringResources");
        _resBundlesIconsPaths.add("Tree.TreeIconResources");
        _resDocBookPaths.add("Tree.TreeDocbookResources");

        super.defineRessources();
    }

    @Override
    protected View createApplView() { return new TView(this); }

    @Override
    public String getID() { return "Tree"; }

    @Override
    public int getModuleHaspID() { return 20; }

    @Override
    public String getApplIconKey() { return "Tree.svg"; }

    @Override
    protected String defineDocClassName() { return "Tree.Doc.TDoc"; }

    @Override
    public String getOpenSuffix() { return "*.jtr"; }

    @Override
    protected void createOptionsTools()
    {
        super.createOptionsTools();
        // Parent options are created first, then the tree options are added to the same manager
        // and tool options.
        TApplOptionsCreator.createApplOptions(_optionManager, _optTools);
    }

    /** Maps a tool key to a new tool; other keys go to Appl.defineTool. */
    public static ToolGraph defineTool(String key)
    {
        // The suffix must be an exact constant name: "Gate.AND" gives an AND gate, while
        // "Gate.and" makes valueOf throw IllegalArgumentException; event keys follow the same
        // rule.
        if (key.startsWith(TOOL_ID_GATE)) return new ToolGate(GateType.valueOf(key.substring(TOOL_ID_GATE.length())));
        if (key.startsWith(TOOL_ID_EVENT)) return new ToolEvent(EventType.valueOf(key.substring(TOOL_ID_EVENT.length())));
        if (key.equals(TOOL_ID_REPORT_GATE)) return new TReportGate();
        if (key.equals(TOOL_ID_REPORT_EVENT)) return new TReportEvent();
        if (key.equals(TOOL_ID_LINK)) return new ToolTLink();
        // Keys that match none of the tree tools, such as "Group", fall through to the generic
        // tools.
        return Appl.defineTool(key);
    }

    public static void fillModes(ToolsMode create)
    {
        // The group tool comes from defineTool, which passes "Group" on to Appl.defineTool.
        DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));
        // Square size shared by the shortcut and link tool icons.
        int size = ApplFrame.getToolModeSize();

        // One tool per gate type, keyed "Gate." plus the constant name; then, after a separator,
        // one per event type.
        for (GateType type : GateType.values())
            create.addTool(TOOL_ID_GATE + type.name(), defineTool(TOOL_ID_GATE + type.name()), type.getDesc(),
                           THelpID.SAISIE_PORTE, null, new ToolGateIcon22(type));
        create.addSeparator();
        for (EventType type : EventType.values())
            create.addTool(TOOL_ID_EVENT + type.name(), defineTool(TOOL_ID_EVENT + type.name()), type.getDesc(),
                           THelpID.SAISIE_EVT, null, new ToolEventIcon22(type));
        create.addSeparator();
        create.addTool(TOOL_ID_REPORT_GATE, defineTool(TOOL_ID_REPORT_GATE), "MENU_NET_REPORT_GATE",
                       THelpID.SAISIE_RENVOIS_PORTES, null, new ReportGateIcon(size, size));
        create.addTool(TOOL_ID_REPORT_EVENT, defineTool(TOOL_ID_REPORT_EVENT), "MENU_NET_REPORT_EVENT",
                       THelpID.SAISIE_RENVOIS_EVTS, null, new ReportEventIcon(size, size));
        create.addTool(TOOL_ID_LINK, defineTool(TOOL_ID_LINK), "MENU_NET_LINK", THelpID.SAISIE_LIENS, null, new ToolLinkIcon(size, size));

        // User tools are listed by key, so each key must match a tool registered above or by the
        // default tools.
        create.addUserTool("Select");
        create.addUserTool("Group");
        create.addUserTool((String) null);
        create.addUserTool(TOOL_ID_GATE + GateType.OR.name());
        create.addUserTool(TOOL_ID_GATE + GateType.AND.name());
        create.addUserTool(TOOL_ID_GATE + GateType.KOFN.name());
        create.addUserTool(TOOL_ID_EVENT + EventType.ELEM.name());
        create.addUserTool(TOOL_ID_LINK);
        create.addUserTool((String) null);
        create.addUserTool(TOOL_ID_REPORT_GATE);
        create.addUserTool(TOOL_ID_REPORT_EVENT);
        create.addUserTool((String) null);
        create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        create.addUserTool(DefaultToolCreator.getDrawingToolsID());
        create.addUserTool("Courbe");
    }

    @Override
    protected void createModes()
    {
        CentralizedMode modes = getModes();
        // A single "create" mode holds all tree tools.
        ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        modes.addMode(create);
        fillModes(create);
    }

    @Override
    protected ContextualActionsManager createContextualActionManager()
    {
        return new TContextualActionsManager(this);
    }

    /** The fault tree actions shared with the applications holding several modules. */
    public static void fillActions(Appl appl, GrifActionMap actionMap)
    {
        // Only the common actions are added here; createActions also adds the actions that belong
        // to this application alone.
        TApplActionsCreator creator = new TApplActionsCreator(appl, actionMap);
        creator.createApplCommonsActions();
    }

    @Override
    protected void createActions()
    {
        super.createActions();
        // Parent actions exist first, then the common tree actions, then the application-only
        // ones.
        TApplActionsCreator creator = new TApplActionsCreator(this, _actionMap);
        creator.createApplCommonsActions();
        creator.createTApplActions();
    }

    @Override
    protected JComponent createPanelInfo(String type)
    {
        JPanel panel = createTApplSpecifPanelInfo(type, this);
        // Keys other than the two tree panels go to the parent.
        return panel != null ? panel : super.createPanelInfo(type);
    }

    /** The fault tree panels, or null for a key that is not one of them. */
    public static JPanel createTApplSpecifPanelInfo(String type, Appl appl)
    {
        PanelEditLog res;
        if (type.equals(PanelInfoEvents)) res = new TPanelEditEvent(appl);
        else if (type.equals(PanelInfoGates)) res = new TPanelEditGate(appl);
        else return null;
        // init runs before the default size of 550 x 300 is stored as the client property
        // "Cvt.Frame.defSize".
        res.init();
        res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
        return res;
    }

    @Override
    protected String[] getSpecificKeysPanel(boolean tabbedPanel)
    {
        // The tabbedPanel flag is not used: both layouts get the two tree keys.
        return TREE_SPECIFIC_PANEL_KEYS;
    }
}

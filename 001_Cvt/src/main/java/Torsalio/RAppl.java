/*
 * Configures a diagram editor on top of the ApplAralia framework and starts it from main through
 * Appl.run. The base class calls the overridden hooks, which add Torsalio's resource bundles,
 * view, modes, actions, options and panels. The static helpers defineTool, fillModes, fillActions
 * and createRApplSpecifPanelInfo take the Appl or map they work on as a parameter, so they can
 * fill another application the same way. The tool ID constants tie them together: fillModes
 * registers each ID with the tool that defineTool builds for that same ID. The panel keys are both
 * what the rnodes and rlinks actions display and what createRApplSpecifPanelInfo builds.
 */
package Torsalio;

import Bool.ApplAralia;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdLogChgNodePropertyContextualCommand;
import Cvt.Cmd.CmdRemoveBoolProperty;
import Cvt.Cmd.Command;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.NodeAndRepeatedNodeIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.Icon.ToolNodeIcon;
import Cvt.Res.Icon.ToolNodeSrcIcon;
import Cvt.Res.Icon.ToolNodeTgtIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Torsalio.Cmd.RCmdEditNode;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;
import Torsalio.Doc.RToolReport;
import Torsalio.Doc.RToolTargetSource;
import Torsalio.Tables.RPanelEditLinks;
import Torsalio.Tables.RPanelEditNodes;

import Util.Bean.CvtBool;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Torsalio application entry. Plugs its own tools, actions, panels, options and resources into the
 * ApplAralia framework through the protected create and define hooks.
 */
public class RAppl extends ApplAralia
{
    /**
     * Frame keys for the node and link tables. The rnodes and rlinks actions pass them to
     * displayFrame, and createRApplSpecifPanelInfo builds the matching panel for each.
     */
    public static final String PanelInfoNodes = "GLOBAL_NODES";
    public static final String PanelInfoLinks ="GLOBAL_LINKS";

    /**
     * Returned by getSpecificKeysPanel for both tabbed and external panels.
     */
    public static final String[] TORSALIO_SPECIFIC_PANEL_KEYS = { PanelInfoNodes, PanelInfoLinks };


    /**
     * Tool IDs understood by defineTool and registered in fillModes. The unidirectional link has
     * no constant and is matched as the literal "Link".
     */
    public static final String TOOL_ID_NODE = "Node";    
    public static final String TOOL_ID_BLINK = "BLink";
    public static final String TOOL_ID_REPORT = "Report";
    public static final String TOOL_ID_SOURCE = "Source";
    public static final String TOOL_ID_TARGET = "Target";


    public static void main(String[] args) { Appl.run(new RAppl(), args); }


    @Override
    protected void defineRessources() 
    {
        // The Torsalio bundles are added before super runs, presumably so that the base class sees
        // them in the lists it fills in and loads.
        _resBundlesStringPaths.add("Torsalio.TorsalioStringResources");
        _resBundlesIconsPaths.add("Torsalio.TorsalioIconResources");
        _resBundlesLogPropsPaths.add("Torsalio.TorsalioLogPropResources");
        _resDocBookPaths.add("Torsalio.TorsalioDocbookResources");

        super.defineRessources();
    }

    @Override
    protected View createApplView() { return new RView(this); }

    @Override
    protected void initApplFrame(ApplFrame frame) 
    {
        super.initApplFrame(frame);
        addArboTemplate();

    }

    @Override
    public String getID() { return "Torsalio"; }

    @Override
    public int getModuleHaspID() { return 24; }

    @Override
    public String getApplIconKey() { return "Torsalio.svg"; }

    @Override
    protected String defineDocClassName() { return "Torsalio.Doc.RDoc"; }

    @Override
    public String getOpenSuffix() { return "*.jra"; }

    @Override
    protected void createOptionsTools()
    {
        super.createOptionsTools();
        RApplOptionsCreator.createApplOptions(_optionManager, _optTools);
    }

    /**
     * Builds a new tool for each call by comparing key with equals, so key must not be null.
     * "BLink" gives RToolLink(true) and "Link" gives RToolLink(false). Source and Target both give
     * RToolTargetSource, tagged "Src" or "Tgt", the same property names the removeSources and
     * removeTargets actions clear. Any other key goes to Appl.defineTool without the appl
     * argument.
     */
    public static ToolGraph defineTool(Appl appl,String key)
    {
        if (key.equals(TOOL_ID_NODE)) return new RToolNode();
        else if (key.equals(TOOL_ID_BLINK)) return new RToolLink(true);
        else if (key.equals("Link")) return new RToolLink(false);
        else if (key.equals(TOOL_ID_REPORT)) return new RToolReport();
        else if (key.equals(TOOL_ID_SOURCE)) return new RToolTargetSource(appl,"Src");
        else if (key.equals(TOOL_ID_TARGET)) return new RToolTargetSource(appl,"Tgt");
        else return Appl.defineTool(key);
    }

    public static void fillModes(Appl appl,ToolsMode create)
    {
        // The one-argument call resolves to the inherited Appl.defineTool, because this class's
        // version takes two arguments; the result is cast to ToolGroup.
        DefaultToolCreator.addDefaultToolsToMode(create,(ToolGroup)defineTool("Group"));

        // Each addTool call takes the ID, the tool built for that ID, a menu key, a help key,
        // null, and an icon sized to the tool-mode size.
        create.addTool(TOOL_ID_NODE, defineTool(appl,TOOL_ID_NODE), "MENU_NET_NODE", "Torsalio.Diagramme.Saisie.Node", null, 
                new ToolNodeIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(),RToolNode.RNODE_BACKGROUND_COLOR));

        create.addSeparator();
        // The first ToolLinkIcon flag follows the tool's direction: true here for BLink, false for
        // Link below.
        create.addTool(TOOL_ID_BLINK, defineTool(appl,TOOL_ID_BLINK), "MENU_NET_LINK_BIDIR", "Torsalio.Diagramme.Saisie.Link.Bidir", null, 
                new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(),true,true));

        create.addTool("Link", defineTool(appl,"Link"), "MENU_NET_LINK_UNIDIR", "Torsalio.Diagramme.Saisie.Link.Uni", null, 
                new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(),false,true));


        create.addSeparator();    
        create.addTool(TOOL_ID_REPORT, defineTool(appl,TOOL_ID_REPORT), "MENU_NET_REPEAT", " Torsalio.Diagramme.Renvoi.Noeud", null, 
                new NodeAndRepeatedNodeIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));

        create.addSeparator();    
        create.addTool(TOOL_ID_SOURCE, defineTool(appl,TOOL_ID_SOURCE), "MENU_NET_SOURCE", "Torsalio.Diagramme.Saisie.Source", null, 
                new ToolNodeSrcIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));

        create.addTool(TOOL_ID_TARGET, defineTool(appl,TOOL_ID_TARGET), "MENU_NET_TARGET", "Torsalio.Diagramme.Saisie.Source", null, 
                new ToolNodeTgtIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));

        create.addSeparator();    
        // User-tool order follows the addTool order above, with null entries placed where the
        // separators are. "Select", "Group", "Courbe" and the drawing IDs come from the base
        // tools.
        create.addUserTool("Select");
        create.addUserTool("Group"); 
        create.addUserTool((String)null);
        create.addUserTool(TOOL_ID_NODE); 
        create.addUserTool(TOOL_ID_BLINK);
        create.addUserTool("Link");
        create.addUserTool((String)null);
        create.addUserTool(TOOL_ID_REPORT);
        create.addUserTool((String)null);
        create.addUserTool(TOOL_ID_SOURCE); 
        create.addUserTool(TOOL_ID_TARGET);
        create.addUserTool((String)null);
        create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        create.addUserTool(DefaultToolCreator.getDrawingToolsID());
        create.addUserTool("Courbe");
    }


    @Override
    protected void createModes()
    {
        // Only one mode, "create", is defined, and it holds every Torsalio drawing tool.
        CentralizedMode modes = getModes();
        ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        modes.addMode(create);
        fillModes(this, create);
    }

    @Override
    protected ContextualActionsManager createContextualActionManager()
    {
        return new RContextualActionsManager(this);
    }


    /**
     * Registers Torsalio actions on the map. It is static so that another map can be filled the same
     * way. Each document-changing action runs firstdo before adding the command to undo, so the
     * undo stack only holds commands that were applied.
     */
    public static void fillActions(GrifActionMap actionMap)
    {

        // Sets the "bidirect" property to true on the graphs selected at the moment of the click.
        // setSelected must come before firstdo so the command knows its targets.
        actionMap.addAction(RContextualActionsManager.ACTION_LINK_BIDIR, new DocGrifAbstractAction("MENU_TOOLS_LINK_BIDIR", null,null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                CmdLogChgNodePropertyContextualCommand cmd=new CmdLogChgNodePropertyContextualCommand(doc,"bidirect", new CvtBool(true));
                cmd.setSelected(doc.getGraphicManager().getSelectedGraphs());
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });


        // Same as the bidirectional action, but stores false.
        actionMap.addAction(RContextualActionsManager.ACTION_LINK_UNIDIR, new DocGrifAbstractAction("MENU_TOOLS_LINK_UNIDIR", null,null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                CmdLogChgNodePropertyContextualCommand cmd=new CmdLogChgNodePropertyContextualCommand(doc,"bidirect", new CvtBool(false));
                cmd.setSelected(doc.getGraphicManager().getSelectedGraphs());
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        // Clears the "Tgt" flag that Target tools set. removeSources below does the same for "Src"
        // with the same second argument.
        actionMap.addAction("removeTargets", new DocGrifAbstractAction("MENU_EDIT_REMOVE_TARGET", null,null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                Command cmd=new CmdRemoveBoolProperty(doc,"Tgt",30);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        actionMap.addAction("removeSources", new DocGrifAbstractAction("MENU_EDIT_REMOVE_SOURCE", null,null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                Command cmd=new CmdRemoveBoolProperty(doc,"Src",30);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });


        // Opens the node table frame; createPanelInfo resolves the key through
        // createRApplSpecifPanelInfo.
        actionMap.addAction("rnodes", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_NODES",
                new ToolNodeIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(),RToolNode.RNODE_BACKGROUND_COLOR),null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                Appl.getAppl().displayFrame(RAppl.PanelInfoNodes);
            }
        });

        actionMap.addAction("rlinks", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_LINKS",
                new ToolLinkIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize()),null)
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                Appl.getAppl().displayFrame(RAppl.PanelInfoLinks);
            }
        });


        // The base "property" action is removed first so that this Alt+Enter version replaces it
        // under the same key. The popup menus in RContextualActionsManager reference that key.
        actionMap.removeAction("property");
        actionMap.addAction("property", new DocGrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"),KeyStroke.getKeyStroke("alt ENTER"))
        {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae)
            {
                ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
                // Does nothing when no single graph is selected, when the graph does not allow
                // editing, or when the document is read-only.
                if (grf==null) return;
                if(grf.isPropertiesModificable() && ! doc.isReadOnly())
                {
                    // Only nodes are edited through an undoable RCmdEditNode; any other graph
                    // edits itself through setProperties, and no command is added to undo.
                    if (grf instanceof RToolNode)
                    {
                        RCmdEditNode cmd=new RCmdEditNode(doc,grf);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                    else
                    {
                        grf.setProperties();
                    }
                }
            }
        });
        
    }

    @Override
    protected void createActions()
    {
        super.createActions();
        // Runs after super, so the removeAction and addAction pair in fillActions acts on what the
        // base class registered.
        fillActions(_actionMap);
    }

    @Override
    protected JComponent createPanelInfo(String type)
    {
        // Torsalio panels are checked first, then the two law panels, and only then the base class.
        // A key handled earlier hides the same key further down.
        JPanel panel = createRApplSpecifPanelInfo(type, this);

        if (panel != null) return panel;
        
        if (type.equals("DLG_EDIT_LAWS"))
        {
            // The panel is initialised before being returned. Its suggested frame size goes under
            // the Cvt.Frame.defSize client property: 800 by 400 here and 550 by 300 for degraded
            // operation.
            PanelEditLog res = new PanelEditLaw(this,30,31);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(800,400));
            return res;
        }
        else if (type.equals("MENU_NET_DEGRADED_OPERATION"))
        {
            PanelEditLog res = new PanelEditDegradedOperation(this,30,31);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(550,300));
            
            return res;
        }
        else return super.createPanelInfo(type);
    }

    /**
     * Returns null for any key other than the two Torsalio panel keys, which tells createPanelInfo
     * to try its other cases. type must not be null. Both panels get init and a 300 by 300 size.
     */
    public static JPanel createRApplSpecifPanelInfo(String type, Appl appl)
    {
        if (type.equals(PanelInfoNodes))
        {
            PanelEditLog res = new RPanelEditNodes(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
            return res;
        }

        else if (type.equals(PanelInfoLinks))
        {
            PanelEditLog res = new RPanelEditLinks(appl);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize",new Dimension(300,300));
            return res;
        }
        else return null;
    }


    @Override
    public String[] getKeysExternalPanel()
    {
            // The base keys are copied into an ArrayList because the list from Arrays.asList has a
            // fixed size and cannot remove. remove drops only the first match and leaves the list
            // unchanged if the key is absent.
            List<String> keys = new ArrayList<String>();
            keys.addAll(Arrays.asList(super.getKeysExternalPanel()));
            keys.remove("MENU_NET_SYS_COMPS"); // à désactiver ...
            return keys.toArray(new String[0]);
    }

    @Override
    protected String[] getKeysTabbedPanel()
    {
            // Same filtering as getKeysExternalPanel, applied to the tabbed keys.
            List<String> keys = new ArrayList<String>();
            keys.addAll(Arrays.asList(super.getKeysTabbedPanel()));
            keys.remove("MENU_NET_SYS_COMPS"); // à désactiver ...
            return keys.toArray(new String[0]);
    }

    @Override
    protected String[] getSpecificKeysPanel(boolean tabbedPanel)
    {
            // The tabbedPanel flag is ignored, so both layouts get the same two Torsalio keys.
            return TORSALIO_SPECIFIC_PANEL_KEYS;
    }

}

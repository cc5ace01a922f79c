/*
 * Configures the TalveVel bloc-diagram application on top of ApplAralia: it registers resources,
 * options, drawing tools, the single editing mode, menu actions and module info panels, and
 * supplies the view and contextual action manager. Tool creation flows from createModes through
 * fillModes, which asks defineTool for one tool per TOOL_ID_* key and then lays out the toolbar.
 * Actions are added after the base set, and createPanelInfo tries the module panels first, then
 * the law and degraded-operation panels, and finally the base class. The static helpers take the
 * application, option manager or action map as arguments and read no instance state.
 */
package TalveVel;

import TalveVel.Bloc.DividerLinkIcon;
import TalveVel.Bloc.DuplicateBlocIcon;
import TalveVel.Bloc.KooNLinkIcon;
import TalveVel.Bloc.NegConnectorIcon;
import TalveVel.Cmd.BContextualActionsManager;
import TalveVel.Doc.BToolBloc;
import TalveVel.Doc.BToolBlocId;
import TalveVel.Doc.BToolConnect;
import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;
import TalveVel.Doc.BToolTargetSource;
import TalveVel.Tables.BPanelEditBlocs;
import TalveVel.Tables.BPanelEditConnectors;

import Bool.ApplAralia;
import Bool.Doc.GateType;
import Bool.Options.BoolOptionsCreator;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.ApplOptionsCreator;
import Cvt.Bloc.BlocApplOptionsCreator;
import Cvt.Bloc.BlocToolGroup;
import Cvt.Bloc.CmdBLinkAuto;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ConnectorInOutPairIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Bloc.ToolBLink;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRemoveBoolProperty;
import Cvt.Cmd.Command;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionManager;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Moca.Moca12ComputeUtility;

import Util.Appl.Option.OptionsToolsInterface;

import com.total.albizia.api.AlbiStore;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Extends the Aralia application and overrides its creation hooks; each override that calls super
 * does so before its own additions, except defineRessources, which adds its paths first.
 */
public class BAppl extends ApplAralia {

    /**
     * La sous-fenêtre globale pour afficher les informations bloc
     * @see #createPanelInfo
     */
    public static final String PanelInfoBlocs = "GLOBAL_BLOCS";
    /**
     * La sous-fenêtre globale pour afficher les informations connectors
     * @see #createPanelInfo
     */
    public static final String PanelInfoConnects = "GLOBAL_CONNECTS";
    /**
     * The bloc module specific panel divider keys
     */
    public static final String [] TALVEVEL_SPECIFIC_PANEL_KEYS = {
            PanelInfoBlocs, PanelInfoConnects
    };

    /**
     * The option to write law in Blocid
     */
    public static final String TALVEVEL_OPT_WRITE_LAW = "WriteLaw";

    /**
     * Input tool - Draw CtrlOut bloc
     */
    public final static String TOOL_ID_BLOC = "Bloc";
    /**
     * Input tool - Draw "normal" connector
     */
    public final static String TOOL_ID_CONNECTOR = "Connector";
    /**
     * Input tool - Draw "negation" connector
     */
    public final static String TOOL_ID_NEG_CONNECTOR = "NegConnector";

    /**
     * Input tool - Draw CtrlOut bloc label
     */
    public final static String TOOL_ID_TAGOUTPUT = "TagOutput";

    /**
     * Input tool - Draw "serial" link
     */
    public final static String TOOL_ID_SERIALLINK = "SerialLink";
    /**
     * Input tool - Draw "left divider" link
     */
    public final static String TOOL_ID_LEFTLINK = "LeftLink";
    /**
     * Input tool - Draw "right KooN" link
     */
    public final static String TOOL_ID_RIGHTLINK = "RightLink";

    /**
     * Input tool - Draw CtrlOut bloc reference
     */
    public final static String TOOL_ID_BLOCID = "BlocId";

    /**
     * Input tool - Draws CtrlIn bloc reference
     */
    public final static String TOOL_ID_TAGINPUT = "TagInput";

    /**
     * Input tool - Draws source
     */
    public final static String TOOL_ID_SOURCE = "Source";

    /**
     * Input tool - Draws target
     */
    public final static String TOOL_ID_TARGET = "Target";

    /**
     * La fonction main usuelle
     *
     * @param args Les arguments
     */
    public static void main(String [] args) {
        // Hands a fresh instance and the command-line arguments to the inherited run method, which
        // drives the rest of startup.
        run(new BAppl(), args);
    }

    /**
     * Verifie que les moteurs sont disponibles
     */
    protected void verifyEngines() {
        super.verifyEngines();
        // The base checks run first; the Moca12 utility then checks its own engines against this
        // application.
        Moca12ComputeUtility.verifyEngines(this);
    }

    /**
     * Cree la vue de l'appl, @see #_view
     *
     * @return La vue de l'appl
     */
    @Override
    protected View createApplView() {
        // BView fixes a white background and a dark contour color for every view of this
        // application.
        return new BView(this);
    }

    /**
     * Initialisation d'ApplFrame, rajoute une niveau d'arborisation
     * @param applFrame La trame de l'appl
     */
    @Override
    protected void initApplFrame(ApplFrame applFrame) {
        super.initApplFrame(applFrame);
        // The base frame must be set up before addArboTemplate adds an extra tree level to it.
        addArboTemplate();
    }

    /**
     * Ressources de l'appl
     */
    @Override
    protected void defineRessources() {
        // The module bundles are appended before the base call, so they are already in the lists
        // when super.defineRessources runs.
        _resBundlesStringPaths.add("TalveVel.TalveVelStringResources");
        _resBundlesIconsPaths.add("TalveVel.BlocIconResources");
        _resBundlesLogPropsPaths.add("TalveVel.TalveVelLogPropResources");
        _resDocBookPaths.add("TalveVel.TalveVelDocbookResources");
        super.defineRessources();
    }

    @Override
    protected ContextualActionsManager createContextualActionManager() {
        return new BContextualActionsManager(this);
    }

    /**
     * Identification de l'appl
     */
    public String getID() {
        return "TalveVel";
    }

    /**
     * The module id used for HasPs
     */
    public int getModuleHaspID() {
        return 21;
    }

    /**
     * Retourne l'icone de l'appl
     */
    public String getApplIconKey() {
        return "TalveVel.svg";
    }

    /**
     * @return Le nom de classe du Doc
     */
    @Override
    protected String defineDocClassName() {
        // The document class is named as a string, so renaming or moving that class is not caught
        // by the compiler and must be mirrored here.
        return "TalveVel.Doc.BDoc";
    }

    public String getOpenSuffix() {
        // File chooser filter: only files with the .jbd extension are offered for opening.
        return "*.jbd";
    }

    
    @Override
    protected void createOptionsTools() {
        super.createOptionsTools();
        // Sets the Albizia index heuristic default in the "Aralia" category, stored as the enum
        // constant's name rather than the enum value.
        _optTools.defineProperty("Aralia",
                                 "AlbiziaIndexHeuristic",
                                 AlbiStore.Indexing.ATTRIBUTE_INDEXING.name());

        // on cree les options de l'appl bloc
        BlocApplOptionsCreator.createApplOptions(_optionManager);
        
        // The shared bloc options are then added to the same manager that BlocApplOptionsCreator
        // has just filled.
        createOptionsTools(_optionManager, _optTools);
    }
    
    /**
     * Fills the option manager with the bloc tab (failure modes, attributes, the write-law
     * checkbox, bloc scripts), the connector script tab and the bloc-target tab with its icon and
     * default scripts.
     */
    public static void createOptionsTools(final OptionManager optionManager, final OptionsToolsInterface docDefaultOptions) {

        BoolOptionsCreator.createWithFailureModeOptions(optionManager, "Bloc",
                                            "OPTION_TAB_020_BLOC", "Desc", null);
        // on cree les attributs du bloc sur l'option tab bloc
        ApplOptionsCreator.createAttributesOptions(optionManager,
                                                   "Bloc",
                                                   "OPTION_TAB_020_BLOC", null);
        
        // Creation de l'option d'ecriture de la loi et
        // ajout de celle ci à l'OptionTab Bloc. 
        OptionItem optWriteLaw = new OptionItemCheckBool("OPTION_TAB_020_BLOC", OptionItem.DOCOPTION, "OPTION_BLOCID_WRITELAW", "Bloc", TALVEVEL_OPT_WRITE_LAW);
        optWriteLaw.setDocDescription("OPTION_BLOCID_WRITELAW");
        // The write-law option is registered as a document option that starts unchecked, under the
        // key TALVEVEL_OPT_WRITE_LAW.
        optionManager.addOption(optWriteLaw, Boolean.FALSE, true);
        
        // Bloc and connector script items start with an empty default script.
        BoolOptionsCreator.createScriptItemOptions(optionManager, "Bloc", "OPTION_TAB_020_BLOC", "", null);

        BoolOptionsCreator.createScriptItemOptions(optionManager, "Connector",
                                            "OPTION_TAB_025_CONN", "", null);

        // The bloc-target tab gets its description and icon here, before its script items are
        // created below.
        optionManager.setTabDescription("OPTION_TAB_022_BLOCTARGET",
                                        "OPTION_DESC_BLOCTARGET");
        optionManager.setTabIcon("OPTION_TAB_022_BLOCTARGET",
                                 new OutputIcon(ApplFrame.getIconSize(),
                                                ApplFrame.getIconSize(),
                                                ""));

        // The default target script holds two result expressions, the last value and the average,
        // joined by a tab character into one string.
        BoolOptionsCreator.createScriptItemOptions(optionManager, "BlocTarget", 
                "OPTION_TAB_022_BLOCTARGET", 
                "$result.bank(/default).target(/nodes/PR/default).value.last"
                + '\t'
                + "$result.bank(/default).target(/nodes/PR/default).value.avg", 
                null);

    }

    /**
     * Cree l'outil correspondant a la clef (constantes TOOL_ID_*)
     * @param appl l'appli
     * @param id la clef de l'outil
     * @return L'instance de l'outil pour la clef
     * @see BAppl#TOOL_ID_BLOC
     */
    protected static ToolGraph defineTool(Appl appl, String id) {
        // Compares the key against each known id in turn; a null id throws NullPointerException on
        // the first equals, and "Group" is matched as a literal, not a TOOL_ID constant.
        if(id.equals("Group")) {
            return new BlocToolGroup();
        }
        else if(id.equals(TOOL_ID_BLOC)) {
            return new BToolBloc();
        }
        else if(id.equals(TOOL_ID_BLOCID)) {
            return new BToolBlocId();
        }
        else if(id.equals(TOOL_ID_CONNECTOR)) {
            return new BToolConnect();
        }
        else if(id.equals(TOOL_ID_NEG_CONNECTOR)) {
            // Same connector tool as the normal one, but built with the NEG gate type so the
            // connectors it draws are negations.
            return new BToolConnect(GateType.NEG);
        }
        else if(id.equals(TOOL_ID_LEFTLINK) || id.equals(TOOL_ID_RIGHTLINK) ||
                id.equals(TOOL_ID_SERIALLINK)) {
            // Serial, left-divider and right-KooN links all share one ToolBLink class; only the
            // registered id and icon tell them apart.
            return new ToolBLink();
        }
        else if(id.equals(TOOL_ID_TAGOUTPUT)) {
            return new BToolTagOutput();
        }
        else if(id.equals(TOOL_ID_TAGINPUT)) {
            return new BToolTagInput();
        }
        else if(id.equals(TOOL_ID_SOURCE)) {
            // Sources and targets share one tool class, told apart by the property name "Src" or
            // "Tgt", the same names that the removeSources and removeTargets actions delete.
            return new BToolTargetSource(appl, "Src");
        }
        else if(id.equals(TOOL_ID_TARGET)) {
            return new BToolTargetSource(appl, "Tgt");
        }
    	// Any other key falls back to the inherited one-argument defineTool, which must be static
    	// since it is called from this static method.
    	return defineTool(id);
    }

    /**
     * Configuration du mode editer
     * @param appl
     * @param create
     */
    public static void fillModes(Appl appl, ToolsMode create) {

        // The cast only succeeds because the "Group" key yields a BlocToolGroup; changing that
        // branch to return a non-ToolGroup would throw ClassCastException here.
        DefaultToolCreator.addDefaultToolsToMode
                (create, (ToolGroup) BAppl.defineTool(appl, "Group"));

        
        // Each registration pairs a key with its tool instance, menu label key, help id and icon;
        // "TalveVel.Diagramme.Saisie.Bloc" is the same value as BHelpID.RESEAU_SAISIE_BLOCS but
        // written as a literal.
        create.addTool(TOOL_ID_BLOC, 
                       BAppl.defineTool(appl, TOOL_ID_BLOC),
                       "MENU_NET_BLOC", "TalveVel.Diagramme.Saisie.Bloc", null, 
                       new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));

        create.addTool(TOOL_ID_CONNECTOR,
                       BAppl.defineTool(appl, TOOL_ID_CONNECTOR),
                       "MENU_NET_CONNECTOR", 
                       "Diagramme.Saisie.Conn", null, new ConnectorIcon(
                               ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TOOLMODE));
                       
        // A fresh tool instance is built for each key, so the normal and negation connectors do
        // not share state.
        create.addTool(TOOL_ID_NEG_CONNECTOR, 
                       BAppl.defineTool(appl, TOOL_ID_NEG_CONNECTOR),
                       "MENU_NET_CONNECTOR_NEG", "Diagramme.Saisie.Conn", null, 
                       new NegConnectorIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
        
        create.addTool(TOOL_ID_TAGOUTPUT, 
                       BAppl.defineTool(appl, TOOL_ID_TAGOUTPUT),
                       "MENU_NET_TAG_OUPUT", "Diagramme.Renvoi.Connecteurs", null, 
                       new ConnectorIcon(
                               ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW).configure(ToolIcon.IconConfiguration.TOOLMODE));

        // Serial, left and right link tools each get a different icon but share the connector help
        // id.
        create.addTool(TOOL_ID_SERIALLINK, 
                       BAppl.defineTool(appl, TOOL_ID_SERIALLINK),
                       "MENU_NET_LINK_SERIAL", "Diagramme.Saisie.Conn", null,
                       new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, false));
        
        create.addTool(TOOL_ID_LEFTLINK, 
                       BAppl.defineTool(appl, TOOL_ID_LEFTLINK),
                       "MENU_NET_LINK_LEFT", "Diagramme.Saisie.Conn", null,
                       new DividerLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));

        create.addTool(TOOL_ID_RIGHTLINK, 
                       BAppl.defineTool(appl, TOOL_ID_RIGHTLINK),
                       "MENU_NET_LINK_RIGHT", "Diagramme.Saisie.Conn", null,
                       new KooNLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));

        create.addTool(TOOL_ID_BLOCID, 
                       BAppl.defineTool(appl, TOOL_ID_BLOCID),
                       "MENU_NET_BLOC_ID", "Diagramme.Renvoi.Blocs", null,
                       new DuplicateBlocIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize())); 

        create.addTool(TOOL_ID_TAGINPUT, 
                       BAppl.defineTool(appl, TOOL_ID_TAGINPUT),
                       "MENU_NET_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null,
                       new ConnectorInOutPairIcon(ApplFrame.getToolModeSize()));
        
        // Separates the source and target tools from the drawing tools in the registered list.
        create.addSeparator();

        create.addTool(TOOL_ID_SOURCE, 
                       BAppl.defineTool(appl, TOOL_ID_SOURCE),
                       "MENU_NET_SOURCE", "TalveVel.Diagramme.Saisie.Source", null, 
                       new InputIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), ""));
                
        create.addTool(TOOL_ID_TARGET, 
                       BAppl.defineTool(appl, TOOL_ID_TARGET),
                       "MENU_NET_TARGET", "TalveVel.Diagramme.Saisie.Source", null, 
                       new OutputIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), ""));

        // The addUserTool calls below define the user toolbar order; the null entries sit between
        // groups of related tools.
        create.addUserTool("Select");
        create.addUserTool("Group");

        // The cast is needed because a bare null would match both addUserTool(String) and
        // addUserTool(String[]), which does not compile.
        create.addUserTool((String) null);

        create.addUserTool(TOOL_ID_BLOC);
        // The normal and negation connectors are passed together as one array entry rather than as
        // two separate entries.
        create.addUserTool(new String[]{ TOOL_ID_CONNECTOR, TOOL_ID_NEG_CONNECTOR });
        create.addUserTool(TOOL_ID_TAGOUTPUT);

        create.addUserTool((String) null);

        create.addUserTool(TOOL_ID_SERIALLINK);
        create.addUserTool(TOOL_ID_LEFTLINK);
        create.addUserTool(TOOL_ID_RIGHTLINK);

        create.addUserTool((String) null);

        create.addUserTool(TOOL_ID_BLOCID);
        create.addUserTool(TOOL_ID_TAGINPUT);

        create.addUserTool((String) null);

        create.addUserTool(TOOL_ID_SOURCE);
        create.addUserTool(TOOL_ID_TARGET);


        create.addUserTool((String) null);

        // The drawing comments and drawing tools ids come from DefaultToolCreator, while "Courbe"
        // is named directly.
        create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
        create.addUserTool(DefaultToolCreator.getDrawingToolsID());
        create.addUserTool("Courbe");

    }

    @Override
    public void createModes() {
        // Only one mode, "create", is built; it is added to the centralized modes before fillModes
        // fills it with tools.
        CentralizedMode modes = getModes();
        // le mode d'edition
        ToolsMode create = new ToolsMode("create",
                                         "MENU_MODE_EDIT",
                                         modes);
        modes.addMode(create);

        fillModes(this, create);
    }

    /**
     * the actions for the talvevel
     */
    protected void createActions() {

        // Base actions first, then the module actions shared through fillActions; the three
        // auto-layout actions below are added only for this application instance.
        super.createActions();
        BAppl.fillActions(_actionMap);

       // auto-layout avec prise en compte de la selection
        // au lieu de toute la page
        _actionMap.addAction("autoLayoutSel",
                             new DocGrifAbstractAction
                ("MENU_EDIT_AUTO_LAYOUT_SELECTION", null,
                 KeyStroke.getKeyStroke("shift F7")) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The true flag limits the layout to the selection; the command runs once through
                // firstdo and is then pushed on the undo stack so the user can revert it.
                CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc, true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // auto-layout avec prise en compte toute la page
        _actionMap.addAction("autoLayout",
                             new DocGrifAbstractAction
                ("MENU_EDIT_AUTO_LAYOUT_PAGE", null,
                 KeyStroke.getKeyStroke("F7")) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Without the flag the layout covers the whole current page.
                CmdOrganiseBlocPage cmd = new CmdOrganiseBlocPage(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });

        // auto-layout pour toutes les pages
        _actionMap.addAction("autoLayoutAll",
                             new DocGrifAbstractAction
                ("MENU_EDIT_AUTO_LAYOUT_ALL", null,
                 KeyStroke.getKeyStroke("ctrl F7")) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // All per-page layouts are gathered in one CmdArray so a single undo reverts every
                // page; a document with no pages still records an empty array.
                CmdArray cmds = new CmdArray(doc);
                for(Page pg : doc.getGraphicManager().getPages()) {
                    CmdOrganiseBlocPage cmdOrganise = new CmdOrganiseBlocPage(doc);
                    // The page must be set before firstdo, otherwise each command would lay out
                    // the current page instead of its own.
                    cmdOrganise.setCurrentPage(pg);
                    cmdOrganise.firstdo();
                    cmds.add(cmdOrganise);
                }
                // The array is recorded only after every page has been laid out, as one undo
                // entry.
                doc.addCommandUndo(cmds);
            }
        });

    }

    /**
     * Ajout les actions de TalveVel
     * @param actionMap
      */
    public static void fillActions( GrifActionMap actionMap) {
        // les action data panel
        ApplActionsCreator.createActionsDataPanel(actionMap, "blocks", PanelInfoBlocs,
                "MENU_DATA_AND_COMPUTE_BLOCKS",
                new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.BUTTON));
        // The action keys reuse PanelInfoBlocs and PanelInfoConnects, the same keys
        // createBApplSpecifPanelInfo matches to build the blocks and connectors panels.
        ApplActionsCreator.createActionsDataPanel(actionMap, "connectors", PanelInfoConnects,
                "MENU_DATA_AND_COMPUTE_CONNECTORS",
                new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE)
                .configure(ToolIcon.IconConfiguration.BUTTON));

        // la suppression des targets et des sources
        actionMap.addAction("removeTargets",
                             new DocGrifAbstractAction
                ("MENU_EDIT_REMOVE_TARGET", null,
                 null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Removes the "Tgt" property that target tools set, through an undoable command
                // that runs first and is then recorded.
                Command cmd = new CmdRemoveBoolProperty(doc,
                                                        "Tgt",
                                                        20);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        actionMap.addAction("removeSources",
                             new DocGrifAbstractAction
                ("MENU_EDIT_REMOVE_SOURCE", null,
                 null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Same as for targets, but removes the "Src" property that source tools set.
                Command cmd = new CmdRemoveBoolProperty(doc,
                		"Src",
                                                        20);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        
        // Le groupe, avec une aide qui pointe sur la rubrique
        // pour gerer les pages-groupes
        actionMap.addAction("groupingEX",
                new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null) {
            public void actionPerformed(Document doc, ActionEvent ae) {
                // BCmdCreateGroupEx builds the group page with the TalveVel tag and link tools
                // instead of the base ones.
                Command cmd = new BCmdCreateGroupEx(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
            public String getHelpId() {
            	// Overrides the help topic so help for this action opens the group pages section.
            	return "Reseau.PagesGroupes";
            }
        });

        // The bloc-module link actions are appended last and are also available on their own
        // through fillActionsForBlocModule.
        fillActionsForBlocModule(actionMap);
    }

    /**
     * Ajout les actions accessibles pour le module bloc
     */
    public static void fillActionsForBlocModule(GrifActionMap actionMap) {
        // The automatic and manual link actions use the same command class and icon type; only the
        // final boolean of each differs.
        actionMap.addAction("blinkAuto", 
                            new DocGrifAbstractAction("MENU_TOOLS_BLINK_AUTO",
                                            new ToolLinkIcon(
                                                    ApplFrame.getIconSize(), ApplFrame
                                                            .getIconSize(),
                                                    false, false, false), null) {
            public void actionPerformed(Document doc,
                    ActionEvent ae) {
                // true selects automatic linking; the manual action below passes false.
                Command cmd = new CmdBLinkAuto(doc, true);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
        actionMap.addAction("blinkManual",
                            new DocGrifAbstractAction("MENU_TOOLS_BLINK_MANUAL",
                                            new ToolLinkIcon(
                                                    ApplFrame.getIconSize(), ApplFrame
                                                            .getIconSize(),
                                                    false, false, true), null) {
            public void actionPerformed(Document doc,
                    ActionEvent ae) {
                Command cmd = new CmdBLinkAuto(doc, false);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        });
    }
    
    /**
     * @param panelType the panel type to create
     * @return le panel cree pour le type passe en parametre
     * @see BAppl#PanelInfoBlocs
     * @see BAppl#PanelInfoConnects
     */
    protected JComponent createPanelInfo(String panelType) {
        // les panels specifiques a TalveVel
        JPanel jp = createBApplSpecifPanelInfo(panelType,this);
        // A non-null result means the key is a module panel and ends the search; null lets the
        // other keys be tried.
        if(jp != null) {
            return jp;
        }
        else if(panelType.equals("DLG_EDIT_LAWS")) {
            // Each panel is initialised before use and given its default frame size through the
            // "Cvt.Frame.defSize" client property, here 800 by 400.
            PanelEditLog res = new PanelEditLaw(this, 20);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
            return res;
        }
        else if(panelType.equals("MENU_NET_DEGRADED_OPERATION")) {
            // The degraded-operation panel follows the same steps with a smaller 550 by 300
            // default size.
            PanelEditLog res = new PanelEditDegradedOperation(this, 20);
            res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
            return res;
        }
        // Any key not handled here goes to the base application.
        return super.createPanelInfo(panelType);
    }

    /**
     * Retourne les instances de PanelLogEdit concernant TalveVel
     * @param panelType doit etre une des valeurs @see BAppl#TALVEVEL_SPECIFIC_PANEL_KEYS
     * @param appl l'appli
     * @return l'instance du panel si la clef correspond à une sous fenêtre
     * d'infos bloc/conn, null sinon
     */
    public static JPanel createBApplSpecifPanelInfo(String panelType, Appl appl) {
        // A null panelType throws NullPointerException here, as equals is called on it.
        if(panelType.equals(PanelInfoBlocs)) {
            PanelEditLog res = new BPanelEditBlocs(appl);
            res.init();
            // Both module panels open at a default 300 by 300 size.
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
            return res;
        }
        else if(panelType.equals(PanelInfoConnects)) {
            PanelEditLog res = new BPanelEditConnectors(appl);
           res.init();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
            return res;
        }
        // null tells createPanelInfo that the key is not one of the two TalveVel info panels.
        return null;
    }

    /**
     * @param tabbedPanel boolean true for tabbed panels, false otherwise
     * @return the panel keys for this module
    */
    @Override
    protected String [] getSpecificKeysPanel(boolean tabbedPanel) {
        // The same two keys are returned whether tabbed panels are asked for or not.
        return TALVEVEL_SPECIFIC_PANEL_KEYS;
    }
      
 }

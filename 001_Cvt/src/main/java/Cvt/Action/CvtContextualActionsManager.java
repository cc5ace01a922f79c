/*
 * Builds and caches the right-click menus for a graphic selection and keeps the actions in them in
 * step with that selection. getPopupMenu sorts the selected graphs into one SELECT_ context id
 * with getContextMenuID. It builds the popup for that id once, through createPopup plus plugin
 * items, and stores it. On every call, updateAction then pushes the selection and click point into
 * the cached contextual actions and sets their enabled state. Actions are looked up by string key
 * through getAction, which caches what createAction returns: keys handled here become actions that
 * run a command on the selection and record it for undo, and any other key is taken from the
 * application. refreshUI drops the cached popups and refreshes the cached actions.
 */
package Cvt.Action;

import Cvt.Action.Contextual.ActionCopyDisplaySize;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Att.Cmd.CmdLogEditAttValues;
import Cvt.Cmd.CmdActionEnable;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgImage;
import Cvt.Cmd.CmdCommentChangeImage;
import Cvt.Cmd.CmdCourbesRefresh;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdEditGraphDimension;
import Cvt.Cmd.CmdEditToolPageDimensionAuto;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Cmd.CmdGlueDestroy;
import Cvt.Cmd.CmdGraphCopyFont;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditLine;
import Cvt.Cmd.CmdGraphEditShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Cmd.CmdGraphResetFontOutline;
import Cvt.Cmd.CmdGraphicsAnchor;
import Cvt.Cmd.CmdGraphicsUnAnchor;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdMultiEditFromSelection;
import Cvt.Cmd.CmdNewGraphWindow;
import Cvt.Cmd.Command;
import Cvt.Cmd.Footer.CmdApplyFooterOnAll;
import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolShape;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPage;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Templates.CmdCreateTemplateFromSelection;

import Plugins.TE.TECartouche;

import Tree.Res.ResTree;

import Util.Bean.CvtBool;
import Util.Swing.CvtJPopupMenu;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Gère les action contextuelle sur un sélection.
 *
 * Les actions correspondantes aux sélections sont créés au demande.
 * Les menus sont gérées par des id, cf SELECT_.
 *
 * Le clic droit appelle les getPopupMenu().
 */
public class CvtContextualActionsManager implements ContextualActionsManager {

    // Clef de identification des différentes actions.
    public final static String ACTION_CUT = "cut";
    public final static String ACTION_COPY = "copy";
    public final static String ACTION_PASTE = "paste";
    public final static String ACTION_MULTIPLEPASTE = "multiplepaste";
    public final static String ACTION_PASTERENUM = "pasteAndRenum";
    public final static String ACTION_GROUP_NEW = "groupnew";
    public final static String ACTION_ADD_FOOTER_PAGE = "addFooter";
    public final static String ACTION_APPLY_ON_ALL_FOOTERS = "applyFooterOnAllFooters";
    public final static String ACTION_REMOVE = "remove";
    public final static String ACTION_PROPERTY = "property";
    public final static String ACTION_IMAGE_CHANGE = "commentImage";
    public final static String ACTION_IMAGE_CHANGE_GENERAL = "changeImage";
    public final static String ACTION_IMAGE_DELETE = "deleteImage";
    public final static String ACTION_COURBE_REFRESH = "courbeRefresh";
    public final static String ACTION_GROUP_QUIT = "groupEditionQuit";
    public final static String ACTION_GLUE_CREATE = "glueCreate";
    public final static String ACTION_GLUE_DELETE = "glueDelete";
    public final static String ACTION_POSITION_FRONT = "raise";
    public final static String ACTION_POSITION_BACK = "lower";
    public final static String ACTION_CHANGE_PAGE = "changePage";
    public final static String ACTION_GROUPE_RENAME = "groupChangeName";
    public final static String ACTION_GROUPE_IMAGE = "groupImage";
    public final static String ACTION_GROUPE_DISPLAYPAGE = "groupDisplayPage";
    public final static String ACTION_MULTIEDIT_ALLCOLS = "multiEditAllCols";
    public final static String ACTION_MULTIEDIT_FILTEREDCOLS = "multiEditFilteredCols";
    public final static String ACTION_EDIT_LINE = "lineEdit";
    public final static String ACTION_ANCHOR = "anchor";
    public final static String ACTION_UNANCHOR = "unanchor";
    public final static String ACTION_LINK_REVERSE = "reverseLink";
    public final static String ACTION_LINK_REDRESS = "redressLink";
    public final static String ACTION_REPORT_NAVIGATE = "reportNavigate";
    public final static String ACTION_REPORT_PERMUTE = "reportPermute";
    public final static String ACTION_ALIGN_LEFT = "align-left";
    public final static String ACTION_ALIGN_CENTER = "align-center";
    public final static String ACTION_ALIGN_RIGHT = "align-right";
    public final static String ACTION_ALIGN_TOP = "align-top";
    public final static String ACTION_ALIGN_MIDDLE = "align-middle";
    public final static String ACTION_ALIGN_BOTTOM = "align-bottom";
    public final static String ACTION_ALIGN_LEFT2 = "align-left2";
    public final static String ACTION_ALIGN_CENTER2 = "align-center2";
    public final static String ACTION_ALIGN_RIGHT2 = "align-right2";
    public final static String ACTION_ALIGN_TOP2 = "align-top2";
    public final static String ACTION_ALIGN_MIDDLE2 = "align-middle2";
    public final static String ACTION_ALIGN_BOTTOM2 = "align-bottom2";
    /**
     * Gathers the twelve alignment keys of the two align submenus, in the order createMenuItem
     * adds them: first the six MENU_ALIGN keys, then the six MENU_ALIGN2 keys.
     */
    public final static String[] ALIGN_ACTIONS = {
        ACTION_ALIGN_LEFT, ACTION_ALIGN_CENTER, ACTION_ALIGN_RIGHT,
        ACTION_ALIGN_TOP, ACTION_ALIGN_MIDDLE, ACTION_ALIGN_BOTTOM,
        ACTION_ALIGN_LEFT2, ACTION_ALIGN_CENTER2, ACTION_ALIGN_RIGHT2,
        ACTION_ALIGN_TOP2, ACTION_ALIGN_MIDDLE2, ACTION_ALIGN_BOTTOM2
    };
    public final static String ACTION_ALIGN_AUTO_LEFT_TO_RIGHT = "align-AutoLeftRight";
    public final static String ACTION_ALIGN_AUTO_RIGHT_TO_LEFT = "align-AutoRightLeft";
    public final static String ACTION_ALIGN_AUTO_TOP_TO_BOTTOM = "align-AutoTopBottom";
    public final static String ACTION_ALIGN_AUTO_BOTTOM_TO_TOP = "align-AutoBottomTop";
    /**
     * Keys named MENU_ are submenu ids for createMenuItem, not action keys, even when they sit
     * among the ACTION_ keys; passing one to getAction would fall through to the application
     * lookup.
     */
    public final static String MENU_RMK_DIMENSION = "rmkDimMenu";
    public final static String ACTION_RMK_DIMENSION_EDIT = "rmkDimEdit";
    public final static String ACTION_RMK_DIMENSION_RESET = "rmkDimReset";
    public final static String ACTION_RMK_DIMENSION_ADJUST = "rmkDimAdjust";
    public final static String ACTION_RMK_DIMENSION_ADJUST_MAX = "rmkDimAdjustMax";
    public final static String ACTION_RMK_DIMENSION_RESET_WHOLE_DOC = "rmkDimResetDoc";
    public final static String ACTION_RMK_DIMENSION_ADJUST_WHOLE_DOC = "rmkDimAdjustDoc";
    public final static String ACTION_RMK_DIMENSION_ADJUST_MAX_WHOLE_DOC = "rmkDimAdjustMaxDoc";
    public final static String MENU_RMK_DIMENSION_PAGE = "rmkDimMenuPage";
    public final static String ACTION_RMK_DIMENSION_RESET_PAGE = "rmkDimReset_PAGE";
    public final static String ACTION_RMK_DIMENSION_ADJUST_PAGE = "rmkDimAdjust_PAGE";
    /**
     * Same items as MENU_FONT, with the remark font action placed first.
     */
    public final static String MENU_FONT_TREE_NODE = "fontForTreeNode";
    public final static String ACTION_FONT_BASE = "txtpaint";
    public final static String ACTION_FONT_RESET = "paintReset";
    public final static String ACTION_FONT_COPY_FROM = "paintCopyFrom";
    public final static String ACTION_FONT_SIZE_COPY_FROM = "paintAndSizeCopyFrom";
    public final static String ACTION_RECT_PAINT_BASE = "txtpaintbase";
    public final static String ACTION_FONT_RMK = "rmkTxtPaint";
    public final static String ACTION_NEW_GRAPH_WINDOW = "new-graph-window";
    public final static String ACTION_COPY_FROM_OTHER_LOG = "copy-from-log";
    public final static String ACTION_EDIT_ATTRIBUTS = "editAttributs";
    public final static String ACTION_SAVEAS_TEMPLATE = "createTemplateFromSelection";

    // Les menus
    public final static String MENU_POSITION = "position";
    public final static String MENU_FONT = "font";
    public final static String MENU_GLUE = "glue";
    public final static String MENU_ALIGN = "align";
    public final static String MENU_ALIGN2 = "align2";
    public final static String MENU_ALIGN_AUTO_LAYOUT = "alignAutoLayout";
    public final static String MENU_MULTIEDIT = "multiEdit";

    // type of contextual menu
    public final static int SELECT_NOSELECT = 0;
    /**
     * Context ids returned by getContextMenuID; each id keys one cached popup in _popups and one
     * case of createPopup.
     */
    public final static int SELECT_DEFAULT = 1;
    public final static int SELECT_COMMENT = 2;
    public final static int SELECT_COURBE = 3;
    public final static int SELECT_GROUP = 4;
    public final static int SELECT_LINK = 5;
    public final static int SELECT_LINKS = 6;
    public final static int SELECT_LINE = 7;
    public final static int SELECT_ANCHOR = 8;
    public final static int SELECT_DEFAULT_MULTI = 9;
    public final static int SELECT_SHAPE = 10;
    public final static int SELECT_FOOTER = 11;
    /**
     * Comes after the last context id: getContextMenuID never returns it and createPopup has no
     * case for it, so a popup built for it gets no items from createPopup.
     */
    public final static int SELECT_END = 12;

    /**
     * Source of every action key not handled in createAction, and of the clipboard and current
     * document read by updateAction.
     */
    protected Appl _appl;

    /**
     * Cache of actions by key, filled lazily by getAction; updateAction walks all of its values,
     * so every action ever requested receives the current selection, not only those in the popup
     * being shown.
     */
    protected Map<String, GrifAbstractAction> _actions = new HashMap<String, GrifAbstractAction>();
    /**
     * One popup per context id, built on first use and kept until refreshUI clears the map.
     */
    protected Map<Integer, JPopupMenu> _popups = new HashMap<Integer, JPopupMenu>();

    /**
     * Create a manager with the Appl for reset list of action with cvt actions.
     *
     * @param appl application providing the non contextual actions
     */
    public CvtContextualActionsManager(Appl appl) {
        _appl = appl;
    }

    /**
     * Builds the popup for a context id on first request only; later calls with the same kind of
     * selection reuse the same menu object and only refresh its actions.
     */
    @Override
    public JPopupMenu getPopupMenu(List<ToolGraph> graphs, MouseEvent e) {
        //Le menu est créé une seule fois par type de sélection.

        Integer id = getContextMenuID(graphs);
        JPopupMenu popup = _popups.get(id);
        if (popup == null) {
            //popup absent
            popup = createPopup(id);
            // Plugins add their items once, right after the built-in items, so they also stay in
            // the cached popup.
            PluginActionUtils.createActionsContextual(popup, id);
            _popups.put(id, popup);
        }
        // Runs on every call, after any popup creation, so the actions placed in a new popup are
        // already in _actions and receive this selection and click point before the menu is shown.
        updateAction(id, graphs, e);
        return popup;
    }

    /**
     * Chooses the context id from the runtime classes of the selected graphs, testing the cases in
     * a fixed order and returning the first that matches. Examples: two ToolComment objects and
     * one ToolDynaField give 3 == 3, so SELECT_COMMENT; three links give SELECT_LINKS; one group
     * gives SELECT_GROUP; a comment plus a group match nothing and give SELECT_DEFAULT_MULTI
     * because the size is 2.
     */
    protected Integer getContextMenuID(List<ToolGraph> graphs) {
        if (graphs == null || graphs.isEmpty()) {
            return SELECT_NOSELECT;
        }
        // A lone anchored graph gets the anchor menu whatever its class.
        if (graphs.size() == 1 && graphs.get(0).isAnchor()) {
            return SELECT_ANCHOR;
        }       
        
        // These four classes start at zero because their counts are summed below without a null
        // check; the other classes get an entry only when a graph of that kind is met.
        Map<Class, Integer> counts = new HashMap<Class, Integer>();
        counts.put(ToolComment.class, 0);
        counts.put(ToolDynaField.class, 0);
        counts.put(ToolShape.class, 0);
        counts.put(ToolLine.class, 0);

        // Each graph is counted under a base class when it is a subclass of group, curve, link,
        // shape or line, tested in that order, so a graph matching several is counted under the
        // first. Any other graph is counted under its exact runtime class, so only exact
        // ToolComment, ToolDynaField or ToolPage instances reach those counts.
        for (ToolGraph toolGraph : graphs) {
            Class objClass = toolGraph.getClass();
            if (ToolGroup.class.isAssignableFrom(objClass)) {
                objClass = ToolGroup.class;
            } else if (ToolCourbe.class.isAssignableFrom(objClass)) {
                objClass = ToolCourbe.class;
            } else if (ToolLink.class.isAssignableFrom(objClass)) {
                objClass = ToolLink.class;
            } else if (ToolShape.class.isAssignableFrom(objClass)) {
                objClass = ToolShape.class;
            } else if (ToolLine.class.isAssignableFrom(objClass)) {
                objClass = ToolLine.class;
            }

            // The first graph of a class that is not pre-seeded has no entry yet, so a missing
            // count is read as zero.
            Integer actualcount = counts.get(objClass);
            if (actualcount == null) {
                actualcount = 0;
            }
            counts.put(objClass, actualcount + 1);
        }

        // All graphs are comments or dynamic fields, in any mix.
        Integer count = counts.get(ToolComment.class) + counts.get(ToolDynaField.class);
        if (count == graphs.size()) {
            return SELECT_COMMENT;
        }
        // All graphs are shapes or lines, in any mix; this is tested before the single-line case
        // further down.
        count = counts.get(ToolShape.class) + counts.get(ToolLine.class);
        if (count == graphs.size()) {
            return SELECT_SHAPE;
        }
        count = counts.get(ToolCourbe.class);
        if (count != null && count == graphs.size()) {
            return SELECT_COURBE;
        }
        count = counts.get(ToolLink.class);
        // Several links and nothing else; a lone link fails the size test here and is handled by
        // the single-link case below.
        if (count != null && count == graphs.size() && graphs.size() != 1) {
            return SELECT_LINKS;
        }
        count = counts.get(ToolGroup.class);
        // The group, link, line and footer cases each need a selection of exactly one graph of
        // that kind.
        if (count != null && count == 1 && graphs.size() == 1) {
            return SELECT_GROUP;
        }
        count = counts.get(ToolLink.class);
        if (count != null && count == 1 && graphs.size() == 1) {
            return SELECT_LINK;
        }
        count = counts.get(ToolLine.class);
        if (count != null && count == 1 && graphs.size() == 1) {
            return SELECT_LINE;
        }
        // Only a graph whose runtime class is exactly ToolPage is counted here, since ToolPage is
        // not in the base-class chain above.
        count = counts.get(ToolPage.class);
        if (count != null && count == 1 && graphs.size() == 1) {
            return SELECT_FOOTER;
        }
        if (graphs.size() == 1 && graphs.get(0).isAnchor()) {
            return SELECT_ANCHOR;
        }
        
        // Any selection not matched above: one graph gives SELECT_DEFAULT, two or more give
        // SELECT_DEFAULT_MULTI.
        return graphs.size() > 1 ? SELECT_DEFAULT_MULTI : SELECT_DEFAULT;
    }

    /**
     * Create menu item on the fly from the key...
     *
     * @param menuID id of the menu as static final String
     * @return the menu requested, null if not found
     */
    @Override
    public JMenu createMenuItem(String menuID) {
        // Builds a new JMenu on every call, but the items are the shared cached actions, so a menu
        // built here and a popup hold the same action objects and one setEnabled call shows in
        // both. menuID must not be null, since equals is called on it.
        if (menuID.equals(MENU_POSITION)) {
            JMenu positionMenu = new JMenu(ResCvt.getString("MENU_TOOLS_POSITION"));
            positionMenu.add(getAction(ACTION_POSITION_BACK));
            positionMenu.add(getAction(ACTION_POSITION_FRONT));
            return positionMenu;
        }
        if (menuID.equals(MENU_GLUE)) {
            JMenu glueMenu = new JMenu(ResCvt.getString("DLG_GLUE_MENU"));
            glueMenu.setIcon(ResIcon.getIcon("glue.gif"));
            glueMenu.add(getAction(ACTION_GLUE_CREATE));
            glueMenu.add(getAction(ACTION_GLUE_DELETE));
            return glueMenu;
        }
        if (menuID.equals(MENU_ALIGN)) {
            JMenu glueMenu = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN"));
            glueMenu.setIcon(ResIcon.getIcon("aligncenter.gif"));
            glueMenu.add(getAction(ACTION_ALIGN_LEFT));
            glueMenu.add(getAction(ACTION_ALIGN_CENTER));
            glueMenu.add(getAction(ACTION_ALIGN_RIGHT));
            glueMenu.add(getAction(ACTION_ALIGN_TOP));
            glueMenu.add(getAction(ACTION_ALIGN_MIDDLE));
            glueMenu.add(getAction(ACTION_ALIGN_BOTTOM));
            return glueMenu;
        }
        if (menuID.equals(MENU_ALIGN2)) {
            JMenu glueMenu = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN2"));
            glueMenu.setIcon(ResIcon.getIcon("aligncenter.gif"));
            glueMenu.add(getAction(ACTION_ALIGN_LEFT2));
            glueMenu.add(getAction(ACTION_ALIGN_CENTER2));
            glueMenu.add(getAction(ACTION_ALIGN_RIGHT2));
            glueMenu.add(getAction(ACTION_ALIGN_TOP2));
            glueMenu.add(getAction(ACTION_ALIGN_MIDDLE2));
            glueMenu.add(getAction(ACTION_ALIGN_BOTTOM2));
            return glueMenu;
        }

        if (menuID.equals(MENU_ALIGN_AUTO_LAYOUT)) {
            JMenu glueMenu = new JMenu(ResCvt.getString("MENU_TOOLS_ALIGN_AUTOLAYOUT"));
            glueMenu.setIcon(ResIcon.getIcon("aligncenter.gif"));
            glueMenu.add(getAction(ACTION_ALIGN_AUTO_LEFT_TO_RIGHT));
            glueMenu.add(getAction(ACTION_ALIGN_AUTO_RIGHT_TO_LEFT));
            glueMenu.add(getAction(ACTION_ALIGN_AUTO_TOP_TO_BOTTOM));
            glueMenu.add(getAction(ACTION_ALIGN_AUTO_BOTTOM_TO_TOP));
            return glueMenu;
        }

        if (menuID.equals(MENU_FONT)) {
            JMenu fontMenu = new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
            fontMenu.setIcon(new TxtIcon("Aa"));
            fontMenu.add(getAction(ACTION_FONT_BASE));
            fontMenu.add(getAction(ACTION_RECT_PAINT_BASE));
            fontMenu.add(getAction(ACTION_FONT_SIZE_COPY_FROM));
            fontMenu.add(getAction(ACTION_FONT_RESET));
            return fontMenu;
        }
        if (menuID.equals(MENU_FONT_TREE_NODE)) {
            JMenu fontMenu = new JMenu(ResCvt.getString("MENU_EDIT_FONT_MENU"));
            fontMenu.setIcon(new TxtIcon("Aa"));

            fontMenu.add(getAction(ACTION_FONT_RMK));
            fontMenu.add(getAction(ACTION_FONT_BASE));
            fontMenu.add(getAction(ACTION_RECT_PAINT_BASE));
            fontMenu.add(getAction(ACTION_FONT_SIZE_COPY_FROM));
            fontMenu.add(getAction(ACTION_FONT_RESET));

            return fontMenu;
        }
        if (menuID.equals(MENU_MULTIEDIT)) {
            JMenu menu = new JMenu(ResCvt.getString("DLG_MULTIEDIT"));
            menu.setIcon(ResIcon.getIcon("multiEdit.gif"));
            menu.add(getAction(ACTION_MULTIEDIT_ALLCOLS));
            menu.add(getAction(ACTION_MULTIEDIT_FILTEREDCOLS));
            return menu;
        }
        if (menuID.equals(MENU_RMK_DIMENSION)) {
            JMenu rmkSizeMenu = new JMenu(ResTree.getString("MENU_EDIT_RMK_DIMENSION"));
            // Icon drawn as a black rectangle sized from the frame icon size, with half that size
            // as its second dimension.
            rmkSizeMenu.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null, Color.BLACK));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_EDIT));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_RESET));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST_MAX));
            return rmkSizeMenu;
        }
        if (menuID.equals(MENU_RMK_DIMENSION_PAGE)) {
            JMenu rmkSizeMenu = new JMenu(ResTree.getString("MENU_EDIT_RMK_DIMENSION"));
            rmkSizeMenu.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null, Color.BLACK));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_RESET_PAGE));
            rmkSizeMenu.add(getAction(ACTION_RMK_DIMENSION_ADJUST_PAGE));
            return rmkSizeMenu;
        }
        // Unknown menu ids give null; createPopup passes only ids that are handled above.
        return null;
    }

    /**
     * Creation du popup vide, rempli ensuite par createPopup.
     *
     * @return JPopupMenu popup menu
     */
    protected JPopupMenu createPopupMenu() {
        // Hook for subclasses that need another popup class; createPopup fills whatever this
        // returns.
        return new CvtJPopupMenu();
    }

    /**
     * Fills a new popup with the items for one context id; it is called once per id by
     * getPopupMenu, and the result is cached there.
     */
    protected JPopupMenu createPopup(Integer id) {
        JPopupMenu menu = createPopupMenu();
        switch (id) {
            //On créé le menu correspondant au sélection
            case SELECT_NOSELECT: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();

                menu.add(getAction(ACTION_GROUP_NEW));
                // The footer item and its two separators are added only when getAction yields an
                // action for the key, and updateAction applies the same test before touching it.
                if (getAction(ACTION_ADD_FOOTER_PAGE) != null) {
                    menu.addSeparator();
                    menu.add(getAction(ACTION_ADD_FOOTER_PAGE));
                    menu.addSeparator();
                }
                menu.add(getAction(ACTION_GROUP_QUIT));
                break;
            }
            case SELECT_DEFAULT: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();

                menu.add(createMenuItem(MENU_POSITION));
                menu.add(getAction(ACTION_ANCHOR));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                menu.addSeparator();

                menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG));
                menu.add(getAction(ACTION_PROPERTY));
                break;
            }
            case SELECT_COMMENT: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_FONT));
                menu.add(getAction(ACTION_IMAGE_CHANGE));
                menu.add(getAction(ACTION_ANCHOR));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_GLUE));
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                menu.addSeparator();
                menu.add(getAction(ACTION_PROPERTY));
                break;
            }
            case SELECT_COURBE: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_GLUE));
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                menu.addSeparator();
                menu.add(getAction(ACTION_PROPERTY));
                break;
            }

            // Shorter menus without the clipboard actions are built for single lines, groups,
            // links and anchored graphs.
            case SELECT_LINE:
                menu.add(getAction(ACTION_EDIT_LINE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_POSITION));
                break;
            case SELECT_GROUP:
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(getAction(ACTION_GROUPE_RENAME));
                menu.add(getAction(ACTION_GROUPE_IMAGE));
                // The display-page toggle is a check action and is attached through its own addTo
                // method instead of menu.add.
                getAction(ACTION_GROUPE_DISPLAYPAGE).addTo(menu);
                menu.addSeparator();
                menu.add(createMenuItem(MENU_GLUE));
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                break;
            case SELECT_LINK: {
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_POSITION));
                break;
            }
            case SELECT_LINKS: {
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_POSITION));
                break;
            }
            // The same anchorable flag drives both ACTION_ANCHOR and ACTION_UNANCHOR in
            // updateAction.
            case SELECT_ANCHOR:
                menu.add(getAction(ACTION_UNANCHOR));
                menu.addSeparator();
                menu.add(getAction(ACTION_PROPERTY));
                break;
            case SELECT_DEFAULT_MULTI: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_GLUE));
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(createMenuItem(MENU_ALIGN));
                menu.add(createMenuItem(MENU_ALIGN2));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                menu.addSeparator();
                menu.add(getAction(ACTION_COPY_FROM_OTHER_LOG));
                menu.add(createMenuItem(MENU_MULTIEDIT));
                break;
            }
            case SELECT_SHAPE: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_PASTERENUM));
                menu.add(getAction(ACTION_MULTIPLEPASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_FONT));
                menu.addSeparator();
                menu.add(getAction(ACTION_ANCHOR));
                menu.add(createMenuItem(MENU_GLUE));
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(getAction(ACTION_CHANGE_PAGE));
                menu.addSeparator();
                menu.add(getAction(ACTION_PROPERTY));
                break;
            }
            // Footer menu for a single ToolPage: page-level dimension items and
            // apply-on-all-footers, but not pasteAndRenum or multiple paste.
            case SELECT_FOOTER: {
                menu.add(getAction(ACTION_COPY));
                menu.add(getAction(ACTION_CUT));
                menu.add(getAction(ACTION_PASTE));
                menu.add(getAction(ACTION_REMOVE));
                menu.addSeparator();
                menu.add(createMenuItem(MENU_POSITION));
                menu.add(createMenuItem(MENU_RMK_DIMENSION_PAGE));
                menu.add(getAction(ACTION_ANCHOR));
                menu.addSeparator();
                menu.add(getAction(ACTION_APPLY_ON_ALL_FOOTERS));
                menu.add(getAction(ACTION_PROPERTY));
                break;

            }
        }
        // Context ids without a case, such as SELECT_END, return the popup from createPopupMenu
        // with nothing added here.
        return menu;
    }

    /**
     * Retourne l'action, créée à la première demande puis mémorisée.
     *
     * @param actionID la clef de l'action
     * @return l'action demandée
     */
    @Override
    public final GrifAbstractAction getAction(String actionID) {
        // A key whose creation returned null is stored as null, which reads back as a miss, so
        // such a key is asked of createAction again on every call.
        GrifAbstractAction action = _actions.get(actionID);
        if (action == null) {
            action = createAction(actionID);
            _actions.put(actionID, action);
        }
        return action;
    }

    /**
     * Crée l'action correspondant à la clef ; les clefs inconnues sont
     * demandées à l'application.
     *
     * @param actionID la clef de l'action
     * @return l'action demandée
     */
    protected GrifAbstractAction createAction(String actionID) {
        // Keys handled here return actions that mostly follow one pattern: build a command, give
        // it the current _selection, run firstdo, then record it on the document's undo stack.
        // _selection and _originalPoint are the values set by updateAction before the popup was
        // shown.
        switch (actionID) {
            //-----------------------------------------------------
            // Internal Action
            //-----------------------------------------------------
            case ACTION_FONT_BASE:
                // The command runs first and is recorded afterwards, so the document's undo entry
                // is added only after firstdo has returned.
                return new ContextualGrifAbstractAction("MENU_EDIT_FONT", CmdGraphEditFontFull.FONT_ICON, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };

            case ACTION_RECT_PAINT_BASE:
                return new ContextualGrifAbstractAction("MENU_EDIT_RECT_PAINT",
                        ResIcon.getIcon("curve-width.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphEditShape cmd = new CmdGraphEditShapeFull(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_FONT_COPY_FROM:
                return new ContextualGrifAbstractAction("MENU_EDIT_COPY_FONT_FROM", ResIcon.getIcon("DUPLICATE_FONT"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphCopyFont cmd = new CmdGraphCopyFont(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_FONT_SIZE_COPY_FROM:
                return new ActionCopyDisplaySize();
            case ACTION_FONT_RESET:
                return new ContextualGrifAbstractAction("MENU_EDIT_RESET_PAINT", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphResetFontOutline cmd = new CmdGraphResetFontOutline(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };

            case ACTION_FONT_RMK: {
                TxtIcon fontIcon = new TxtIcon("Aa");
                fontIcon.setUnderline(true);
                fontIcon.setColor(Color.BLUE);
                return new ContextualGrifAbstractAction("MENU_EDIT_FONT_RMK", fontIcon, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
                        // Same command class as ACTION_FONT_BASE, run with configuration id 1 and
                        // a preview text.
                        cmd.setCfgID(1);
                        cmd.setSelected(_selection);
                        // The preview text defaults to a generic resource string; with exactly one
                        // selected graph it becomes the "Desc" property of that graph's logical
                        // object, when one exists.
                        String previewTxt = ResCvt.getString("GLOBAL_COMMENT");
                        if (_selection.size() == 1) {
                            Logical log = doc.getMediator().getLogical(getFirst());
                            if (log != null) {
                                previewTxt = (String) log.getProperty("Desc");
                            }
                        }
                        cmd.setPreviewTxt(previewTxt);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            }
            case ACTION_GROUP_NEW:
                return new ContextualGrifAbstractAction("MENU_GROUP_GROUP_NEW", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // The new group is placed at the click point stored by updateAction, with
                        // null as the second argument.
                        CmdCreateGroupEmpty group = new CmdCreateGroupEmpty(doc, null, _originalPoint);
                        group.firstdo();
                        doc.addCommandUndo(group);
                    }

                    @Override
                    public String getHelpId() {
                        return "Reseau.PagesGroupes";
                    }
                };
            case ACTION_ADD_FOOTER_PAGE:
                return new ContextualGrifAbstractAction("MENU_ADD_FOOTER") {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // First creates the footer block on the current page; only if that had an
                        // effect is the page's own footer editing chained onto it.
                        CmdArray cmds = TECartouche.createCartouche(doc, doc.getCurrentPage(), TECartouche.withTECartouche());
                        if (cmds != null && !cmds.noEffect()) {
                            ToolPage tp = doc.getCurrentPage().getToolPage();
                            if (tp != null) {
                                LogPage lp = (LogPage) doc.getMediator().getLogical(tp);
                                if (lp != null) {
                                    CmdModifyFooterPage cmdEdit = new CmdModifyFooterPage(doc, lp);
                                    cmdEdit.setCurrentPage(doc.getCurrentPage());
                                    cmdEdit.firstdo();
                                    // Both steps go into one CmdArray, so a single undo removes
                                    // the footer block and the edit together.
                                    if (!cmdEdit.noEffect()) {
                                        cmds.add(cmdEdit);
                                        doc.addCommandUndo(cmds);
                                    } else {
                                        // If the edit changed nothing, the footer creation is
                                        // undone and nothing is recorded, so the page is left as
                                        // it was.
                                        cmds.undo();
                                    }
                                    return;
                                }
                            }
                        }

                        // Path taken when the footer creation had no effect or no page logical
                        // object was found: run the plain footer edit and record it only if it
                        // changed something.
                        CmdModifyFooterPage cmd = new CmdModifyFooterPage(doc);
                        cmd.setCurrentPage(doc.getCurrentPage());
                        cmd.firstdo();
                        if (!cmd.noEffect()) {
                            doc.addCommandUndo(cmd);
                        }
                    }
                };
            case ACTION_APPLY_ON_ALL_FOOTERS:
                return new ContextualGrifAbstractAction("MENU_APPLY_FOOTER") {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // Works on the document's selected graph rather than _selection, and does
                        // nothing unless that graph is a ToolPage.
                        ToolGraph page = doc.getGraphicManager().getSelectedGraph();
                        if (!(page instanceof ToolPage)) {
                            return;
                        }

                        CmdApplyFooterOnAll cmd = new CmdApplyFooterOnAll(doc, (ToolPage) page);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_COURBE_REFRESH:
                return new ContextualGrifAbstractAction("MENU_DATA_AND_COMPUTE_REFRESH_CHARTS",
                        ResIcon.getIcon("REFRESH"),
                        KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK)) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // Alt+C shortcut; the command receives an iterator over the selection
                        // instead of the list.
                        CmdCourbesRefresh cmd = new CmdCourbesRefresh(doc, _selection.iterator());
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_IMAGE_CHANGE:
                return new ContextualGrifAbstractAction("MENU_GROUP_CHANGE_IMAGE", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdCommentChangeImage chImg = new CmdCommentChangeImage(doc);
                        chImg.setSelected(_selection);
                        chImg.firstdo();
                        doc.addCommandUndo(chImg);
                    }
                };
            case ACTION_IMAGE_CHANGE_GENERAL:
                return new ContextualGrifAbstractAction("MENU_EDIT_CHANGE_IMG", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdChgImage chImg = new CmdChgImage(doc);
                        chImg.setSelected(_selection);
                        chImg.firstdo();
                        doc.addCommandUndo(chImg);
                    }
                };
            case ACTION_IMAGE_DELETE:
                return new ContextualGrifAbstractAction("MENU_EDIT_DELETE_IMG", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdChgImage cmd = new CmdChgImage(doc);
                        // Deletion is the image change command with reset set and a null new
                        // image; unlike the other commands here it is not given the selection.
                        cmd.setResetImg();
                        cmd.setNewImage(null);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_GLUE_CREATE:
                return new ContextualGrifAbstractAction("DLG_GLUE_GLUE",
                        ResIcon.getIcon("glue.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGlueCreate createGlue = new CmdGlueCreate(doc);
                        createGlue.setSelected(_selection);
                        createGlue.firstdo();
                        doc.addCommandUndo(createGlue);
                    }

                    @Override
                    public String getHelpId() {
                        return "AideSaisie.Glue";
                    }
                };
            case ACTION_GLUE_DELETE:
                return new ContextualGrifAbstractAction("DLG_GLUE_UNGLUE",
                        ResIcon.getIcon("unglue.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGlueDestroy delGlue = new CmdGlueDestroy(doc);
                        delGlue.setSelected(_selection);
                        delGlue.firstdo();
                        doc.addCommandUndo(delGlue);
                    }

                    @Override
                    public String getHelpId() {
                        return "Reseau.PagesGroupes";
                    }
                };

            case ACTION_MULTIEDIT_ALLCOLS:
                return new ContextualGrifAbstractAction("DLG_MULTIEDIT", null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        // The two multi-edit actions differ only in this boolean: false for the
                        // all-columns key, true for the filtered-columns key.
                        CmdMultiEditFromSelection multi = new CmdMultiEditFromSelection(doc, false);
                        multi.setSelected(_selection);
                        multi.firstdo();
                        doc.addCommandUndo(multi);
                    }

                    @Override
                    public String getHelpId() {
                        return "Reseau.Tableaux.Multi";
                    }
                };
            case ACTION_MULTIEDIT_FILTEREDCOLS:
                return new ContextualGrifAbstractAction("DLG_MULTIEDIT_ONVISIBLECOLS", null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdMultiEditFromSelection multi = new CmdMultiEditFromSelection(doc, true);
                        multi.setSelected(_selection);
                        multi.firstdo();
                        doc.addCommandUndo(multi);
                    }

                    @Override
                    public String getHelpId() {
                        return "Reseau.Tableaux.Multi";
                    }
                };


            case ACTION_EDIT_LINE:
                return new ContextualGrifAbstractAction("MENU_EDIT_LINE", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphEditLine cmd = new CmdGraphEditLine(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };

            case ACTION_NEW_GRAPH_WINDOW:
                return new ContextualGrifAbstractAction("MENU_NEW_GRAPH_WINDOW", null, null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdNewGraphWindow cmd = new CmdNewGraphWindow(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_ANCHOR:
                return new ContextualGrifAbstractAction("MENU_TOOLS_ANCHOR",
                        ResIcon.getIcon("anchor.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphicsAnchor cmd = new CmdGraphicsAnchor(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };

            case ACTION_UNANCHOR:
                return new ContextualGrifAbstractAction("MENU_TOOLS_UNANCHOR",
                        ResIcon.getIcon("unanchor.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdGraphicsUnAnchor cmd = new CmdGraphicsUnAnchor(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_COPY_FROM_OTHER_LOG:
                return new ContextualGrifAbstractAction("MENU_TOOLS_COPY_FROM_OTHER_LOG",
                        ResIcon.getIcon("copy.gif"), null) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_EDIT_ATTRIBUTS:
                return new ContextualGrifAbstractAction("MENU_EDIT_ATTRIBUTS",
                        ResIcon.getIcon("ATTRIBUTS_16")) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdLogEditAttValues cmd = new CmdLogEditAttValues(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }
                };
            case ACTION_GROUPE_DISPLAYPAGE:
                // A check action: it overrides actionPerformed without a Document parameter and
                // fetches the document itself.
                return new GrifAbstractCheckActionContextual("MENU_GROUP_DISPLAY_PAGE") {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // An empty selection is ignored, and only the first selected graph is
                        // used; it must be a ToolGroup and a document must be open.
                        if (_selection.isEmpty()) {
                            return;
                        }
                        ToolGraph tg = _selection.get(0);
                        Document doc = Appl.getAppl().getDocument();
                        if (tg instanceof ToolGroup && doc != null) {

                            // The toggle runs through an undoable command; doOthersActions
                            // receives the new checked state on do and on undo, sets the group's
                            // display-page flag to match and repaints the view.
                            CmdActionEnable cmd = new CmdActionEnable(doc, this) {
                                @Override
                                protected void doOthersActions(boolean newSelectionMode) {
                                    ToolGroup tgroup = (ToolGroup) tg;
                                    tgroup.setDisplayPage(newSelectionMode);
                                    getDoc().getAppl().getView().repaint();
                                }
                            };
                            cmd.firstdo();
                            doc.addCommandUndo(cmd);
                        }
                    }
                };
            case ACTION_SAVEAS_TEMPLATE:
                return new ContextualGrifAbstractAction("MENU_SAVE_AS_DOC_TEMPLATE", ResIcon.getIcon("save.gif"),
                        null) {

                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdCreateTemplateFromSelection cmd = new CmdCreateTemplateFromSelection(doc);
                        cmd.setSelected(_selection);
                        cmd.firstdo();
                        doc.addCommandUndo(cmd);
                    }

                };
            case ACTION_RMK_DIMENSION_RESET_PAGE:
                TxtIcon adjustIcon = new TxtIcon("ab");
                adjustIcon.setOutline(true);
                adjustIcon.setFont("Monospaced", 10, Font.PLAIN);

                return new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_RESET", null,
                        KeyStroke.getKeyStroke("F9")) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
                        // Reset applies only when the selected graph is a footer page; the pattern
                        // variable footer holds it cast to ToolPage.
                        if (!(grf instanceof ToolPage footer)) {
                            return;
                        }
                        // The default bounds come from the footer's parent page, and their x, y,
                        // width and height are applied in one dimension command.
                        Rectangle2D defaultCoord = ToolPage.getDefaultCoord(footer.getParentPage());

                        CmdArray cmds = new CmdArray(doc);
                        Command cmd = new CmdEditGraphDimension(doc, footer,
                                defaultCoord.getX(), defaultCoord.getY(),
                                defaultCoord.getWidth(), defaultCoord.getHeight());
                        cmd.firstdo();
                        cmds.add(cmd);

                        // When the document holds at least one page logical object, the page's
                        // "IsCached" property is also set to false; both commands share one
                        // CmdArray, so one undo reverts them together.
                        if (doc.getLogicalManager().size(DataTypes.PAGES) >= 1) {
                            LogPage logPage = (LogPage) doc.getMediator().getLogical(footer);
                            cmd = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(false));
                            cmd.firstdo();
                            cmds.add(cmd);
                        }
                        doc.addCommandUndo(cmds);
                    }

                };
            case ACTION_RMK_DIMENSION_ADJUST_PAGE:
                TxtIcon adjustMaxIcon = new TxtIcon(" a ");
                adjustMaxIcon.setOutline(true);
                adjustMaxIcon.setFont("Monospaced", 10, Font.PLAIN);

                return new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST_MAX", adjustMaxIcon,
                        KeyStroke.getKeyStroke("F12")) {
                    @Override
                    public void actionPerformed(Document doc, ActionEvent ae) {
                        CmdArray cmds = new CmdArray(doc);
                        // F12 shortcut; the automatic sizing command is run without the selection.
                        Command cmd = new CmdEditToolPageDimensionAuto(doc);
                        cmd.firstdo();
                        cmds.add(cmd);
                        if (doc.getLogicalManager().size(DataTypes.PAGES) >= 1) {
                            // The selected graph is cast to ToolPage here to find the page logical
                            // object whose "IsCached" is set to false, in the same undo group as
                            // the resize.
                            ToolPage page = (ToolPage) doc.getGraphicManager().getSelectedGraph();
                            LogPage logPage = (LogPage) doc.getMediator().getLogical(page);
                            cmd = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(false));
                            cmd.firstdo();
                            cmds.add(cmd);
                        }
                        doc.addCommandUndo(cmds);
                    }
                };
            default: {
                // Any other key is the application's action, cast to GrifAbstractAction; with
                // assertions off a missing one is returned as null, which callers such as
                // createPopup and updateAction must tolerate.
                GrifAbstractAction action = (GrifAbstractAction) _appl.getAction(actionID);
                assert (action != null) : "action not found " + actionID;
                return action;

            }
        }

    }

    /**
     * gère les actions avant l'affichage du menu.
     *
     * Les actions doivent être conscientes de leur possibilités dans le
     * contexte.
     *
     * @param contextID type de menu, cf SELECT_
     * @param tgs graphiques sélectionnés
     * @param e événement souris à l'origine du menu
     */
    protected void updateAction(Integer contextID, List<ToolGraph> tgs, MouseEvent e) {
        // Called before each display of a popup; tgs and e must not be null, since their size and
        // coordinates are read directly.
        int size = tgs.size();
        //On met à jour les action suivant le contenu de la selection.
        for (GrifAbstractAction action : _actions.values()) {
            // Every cached contextual action receives the selection and a new Point built from the
            // event's x and y, including actions that are not in this popup.
            if (action instanceof GrifContextualAction) {
                ((GrifContextualAction) action).setSelection(tgs);
                ((GrifContextualAction) action).setOriginalPoint(new Point(e.getX(), e.getY()));
            }
        }

        boolean isEmpty = tgs.isEmpty();
        // Properties need exactly one graph that is not a report; size is tested first, so
        // tgs.get(0) is never reached on an empty selection.
        getAction(ACTION_PROPERTY).setEnabled(size == 1 && !(tgs.get(0) instanceof ToolReport));
        // Pasting is offered only on an empty selection and only when the clipboard holds content
        // for the current document; all three paste actions share this flag.
        boolean canPaste = isEmpty && _appl.getClipboard().getContents(_appl.getDocument()) != null;
        getAction(ACTION_PASTE).setEnabled(canPaste);
        getAction(ACTION_PASTERENUM).setEnabled(canPaste);
        getAction(ACTION_MULTIPLEPASTE).setEnabled(canPaste);
        getAction(ACTION_GROUP_NEW).setEnabled(isEmpty);
        if (getAction(ACTION_ADD_FOOTER_PAGE) != null) {
            Page page = _appl.getDocument().getCurrentPage();
            getAction(ACTION_ADD_FOOTER_PAGE).setEnabled(isEmpty && !page.containsFooter());
            // Apply-on-all is enabled for a single selected ToolPage, the same case the action
            // itself tests through the document's selected graph.
            getAction(ACTION_APPLY_ON_ALL_FOOTERS).setEnabled(size == 1 && tgs.get(0) instanceof ToolPage);
        }

        // Scans the selection once. glue stays true only if every graph is in a glue or is itself
        // a glue. topGlueCount is 1 for the first top glue found, plus one for each later graph
        // whose top glue differs from that first one: A and B in glue G1 plus C and D in G2 give 1
        // + 2 = 3.
        int topGlueCount = 0;
        boolean glue = true;
        ToolGlue topGlue = null;
        boolean anchorable = true;
        boolean withRmk = false;
        for (ToolGraph tg : tgs) {
            if (tg instanceof WithRmk) {
                withRmk = true;
            }
            // A graph marked as in a glue whose top glue is null adds nothing to the count and
            // leaves glue unchanged.
            if (tg.isInGlue()) {
                ToolGlue tglue = tg.getTopGlue();
                if (tglue != null) {
                    if (topGlue == null) {
                        topGlue = tglue;
                        topGlueCount++;
                    } else if (topGlue != tglue) {
                        // another top glue
                        topGlueCount++;
                    }
                }
            } else if (!(tg instanceof ToolGlue)) {
                // A single graph that is neither glued nor a glue makes the selection count as not
                // fully glued.
                glue = false;
            }
            // anchorable stays true for an empty selection, since no graph can clear it.
            if (!tg.isAnchorable()) {
                anchorable = false;
            }
        }
        // Gluing needs two or more graphs that are not already all under exactly one top glue. Two
        // free graphs give glue false, so create is enabled; two graphs in the same top glue give
        // count 1, so create is disabled.
        getAction(ACTION_GLUE_CREATE).setEnabled(size > 1 && (!glue || topGlueCount != 1));
        // Ungluing needs every graph glued, or a glue, under exactly one top glue; an empty
        // selection gives count 0, so it is disabled.
        getAction(ACTION_GLUE_DELETE).setEnabled(glue && topGlueCount == 1);
        getAction(ACTION_ANCHOR).setEnabled(anchorable);
        getAction(ACTION_UNANCHOR).setEnabled(anchorable);
        // The remark font action is enabled when at least one selected graph implements WithRmk.
        getAction(ACTION_FONT_RMK).setEnabled(withRmk);

        // Settings that hold only in one context: changing a comment image needs a single graph,
        // and leaving group editing needs the current page to be a Group.
        if (contextID.equals(SELECT_COMMENT)) {
            getAction(ACTION_IMAGE_CHANGE).setEnabled(size == 1);
        } else if (contextID.equals(SELECT_NOSELECT)) {
            getAction(ACTION_GROUP_QUIT).setEnabled(_appl.getDocument().getCurrentPage() instanceof Group);
        } else if (contextID.equals(SELECT_GROUP)) {
            // The cast holds because getContextMenuID returns SELECT_GROUP only for a single graph
            // counted under ToolGroup; the check mark is set from that group's display-page flag.
            ToolGroup toolGroup = (ToolGroup) tgs.get(0);
            ((GrifAbstractCheckAction) getAction(ACTION_GROUPE_DISPLAYPAGE)).refreshSelect(toolGroup.getDisplayPage());
        }
    }

    @Override
    public void refreshUI() {
        // Dropping the popups makes the next getPopupMenu rebuild each one, with current labels
        // and icons.
        _popups.clear();

        Collection<GrifAbstractAction> actions = _actions.values();
        for (GrifAbstractAction grifAbstractAction : actions) {
            // The cache can hold null values for keys whose creation returned null, so those
            // entries are skipped.
            if (grifAbstractAction != null) {
                grifAbstractAction.refreshUI();
            }
        }
    }
}

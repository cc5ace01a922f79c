/*
 * Registers a standard set of tools into a ToolsMode, each with its name, tool object, menu key,
 * help key, optional tooltip key and icon sized from ApplFrame.getToolModeSize().
 * addDefaultToolsToMode adds Select first, which also makes it the current tool, then Group, the
 * two comment tools, the curve and six shape tools. The two id getters return names that must
 * match those passed to addTool so callers can find these tools again.
 */
package Cvt;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolPaintIcon;
import Cvt.Res.Icon.ArrowIcon;
import Cvt.Res.Icon.ToolCommentIcon;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Classe utilitaire servant à créer des outils pour les modes d'outils du même
 * id
 *
 */
public abstract class DefaultToolCreator {

    /**
     * The private constructor on this abstract class blocks both instantiation and subclassing, so
     * only the static methods are usable.
     */
    private DefaultToolCreator() {
    }

    /**
     * Select must be added first, because addToolSelectToMode also calls setCurrentTool("Select")
     * and later tools would otherwise be added to a mode without a current tool.
     */
    public static void addDefaultToolsToMode(ToolsMode create, ToolGroup tgForGoup) {
        addToolSelectToMode(create);
        create.addTool("Group", tgForGoup, "MENU_NET_GROUP", "Reseau.PagesGroupes", null,
                new ToolGroupIcon(ApplFrame.getToolModeSize()));
        addToolCommentToMode(create);
        // comment dynamique
        TxtIconAutoFont dynaFieldIcon =
                new TxtIconAutoFont("a=1", ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()) {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                super.paintIcon(c, g, x, y);
                // A disabled component gets a light gray frame; c may be null, in which case the
                // icon colour is used.
                g.setColor(c != null && !c.isEnabled() ? Color.LIGHT_GRAY : _color);
                // The frame is one pixel smaller than the icon so its right and bottom edges stay
                // inside the bounds; for a 16 px icon this draws a 15x15 box with 4 px corner
                // arcs.
                g.drawRoundRect(x, y, getIconWidth() - 1, getIconHeight() - 1, getIconWidth() / 4, getIconHeight() / 4);
            }
        };
        dynaFieldIcon.setColor(Color.RED);
        dynaFieldIcon.setOutline(false);
        dynaFieldIcon.setFont("SansSerif", -1, 2);
        dynaFieldIcon.setInset(1);
        create.addTool("CommentDyn", Appl.defineTool("CommentDyn"), "MENU_NET_COMMENT_DYN", "Saisie.ChampsDynamiques",
                null, dynaFieldIcon);

        create.addTool("Courbe", Appl.defineTool("Courbe"), "MENU_NET_COURBE", "courbes.Courbes", null,
                ResIcon.getIcon("CURVE16", ApplFrame.getToolModeSize()));

        create.addTool("Line", Appl.defineTool("Line"), "MENU_NET_LINE", "AideSaisie.Line", null,
                new ToolPaintIcon(1, ApplFrame.getToolModeSize()));
        create.addTool("Rectangle", Appl.defineTool("Rectangle"), "MENU_NET_RECTANGLE", "AideSaisie.Rectangle", null,
                new ToolPaintIcon(2, ApplFrame.getToolModeSize()));
        create.addTool("Ellipse", Appl.defineTool("Ellipse"), "MENU_NET_ELLIPSE", "AideSaisie.Ellipse", null,
                new ToolPaintIcon(4, ApplFrame.getToolModeSize()));
        // Polygon is the only tool here given a tooltip key; every other call passes null.
        create.addTool("Polygon", Appl.defineTool("Polygon"), "MENU_NET_POLYGON", "AideSaisie.Polygon",
                "MENU_NET_POLYGON_TOOLTIP",
                new ToolPaintIcon(5, ApplFrame.getToolModeSize()));
        create.addTool("Circle", Appl.defineTool("Circle"), "MENU_NET_CIRCLE", "AideSaisie.Circle", null,
                new ToolPaintIcon(3, ApplFrame.getToolModeSize()));
        create.addTool("Cross", Appl.defineTool("Cross"), "MENU_NET_CROSS", "AideSaisie.Cross", null,
                new ToolPaintIcon(6, ApplFrame.getToolModeSize()));
    }

    public static void addToolCommentToMode(ToolsMode create) {
        create.addTool("Comment", Appl.defineTool("Comment"), "MENU_NET_COMMENT", "Reseau.Saisie.Commentaire", null,
                new ToolCommentIcon());
    }

    public static void addToolSelectToMode(ToolsMode create) {
        addToolSelectToMode(create, Appl.defineTool("Select"));
    }

    /**
     * Escape with no modifier selects this tool; the overload lets a caller supply its own select
     * tool instead of the one from Appl.defineTool.
     */
    public static void addToolSelectToMode(ToolsMode create, ToolGraph toolSelect) {
        create.addTool("Select", toolSelect, "MENU_NET_SELECT", "Presentation.Iconsbar", null,
                new ArrowIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        create.setCurrentTool("Select");
    }

    public static String[] getDrawingCommentsID() {
        return new String[] { "Comment", "CommentDyn" };
    }

    public static String[] getDrawingToolsID() {
        return new String[] { "Line", "Rectangle", "Polygon", "Circle", "Ellipse", "Cross" };
    }

}

package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Rectangle of a description (remark) drawn with a node (see WithRmk). Its size is the one given
 * by the user, else the one of the options optionWidthID / optionHeightID of the node.
 */
public abstract class DescRectAbstract {

    /** Le noeud de la remarque */
    protected final ToolNode _tool;
    /** Le texte affiché, tronqué à la taille du rectangle */
    protected String _truncateTxt = "";
    /** Largeur donnée par l'utilisateur, -1 si aucune */
    protected int _widthUser = -1;
    /** Hauteur donnée par l'utilisateur, -1 si aucune */
    protected int _heightUser = -1;

    public DescRectAbstract(ToolNode tool) {
        _tool = tool;
    }

    public ToolNode getTool() {
        return _tool;
    }

    /** @return le logique du noeud, null si aucun */
    public Logical getLogical() {
        return _tool.getLogical();
    }

    /**
     * _tool is not copied; only the text and the user size are.
     */
    public void copy(DescRectAbstract rmkRect) {
        _truncateTxt = rmkRect._truncateTxt;
        _widthUser = rmkRect._widthUser;
        _heightUser = rmkRect._heightUser;
    }

    /** @return le texte de la remarque */
    public abstract UtilDrawText getRmk();

    /** @return true si la remarque est affichée */
    public abstract boolean withDesc();

    /** @return l'option de la largeur par défaut */
    public abstract String optionWidthID();

    /** @return l'option de la hauteur par défaut */
    public abstract String optionHeightID();

    /** @return le préfixe des attributs XML de la remarque */
    public abstract String exportPrefix();

    public abstract void draw(Graphics2D g, boolean drawRactangle);

    public abstract void computeDrawDimension(Graphics2D g);

    public int getWidthUser() {
        return _widthUser;
    }

    public void setWidthUser(int width) {
        _widthUser = width;
    }

    public int getHeightUser() {
        return _heightUser;
    }

    public void setHeighUser(int height) {
        _heightUser = height;
    }

    private int getOptionSize(String optionID) {
        // Without a document there are no options, so the size is 0.
        if (_tool.getParentDoc() == null) {
            return 0;
        }
        Object val = _tool.getOption(_tool.getOptionKey(), optionID);
        // A missing or non-number option gives 0.
        return val instanceof Number ? ((Number) val).intValue() : 0;
    }

    public int getWidth() {
        // Only a positive user size counts: 0 or -1 fall back to the option.
        return _widthUser > 0 ? _widthUser : getOptionSize(optionWidthID());
    }

    public int getHeight() {
        return _heightUser > 0 ? _heightUser : getOptionSize(optionHeightID());
    }

    /**
     * Met à jour le texte tronqué de la remarque à partir du texte complet.
     *
     * @param configKey la configuration de police du noeud
     */
    protected void updateTxt(Graphics2D g, Rectangle2D displayRect, UtilDrawText drawTxt, String txt, int configKey) {
        // Uses the font configuration of the node for configKey.
        _truncateTxt = updateTxt(g, displayRect, drawTxt, txt, _tool.getFontCfg(configKey));
    }

    /**
     * Place le texte dans le rectangle avec la police donnée.
     *
     * @return le texte coupé (retours à la ligne, "...") pour tenir dans le rectangle
     */
    public static String updateTxt(Graphics2D g, Rectangle2D displayRect, UtilDrawText drawTxt, String txt, TextPaintConfiguration font) {
        // The graphics and the text are configured first, so the cut is measured with this font.
        font.configureGraphics(g);
        font.configureDrawText(drawTxt);
        // A null text is treated as empty.
        String truncated = drawTxt.computeTxtReturn(g, txt == null ? "" : txt, displayRect.getWidth(), displayRect.getHeight());
        drawTxt.setCoord(displayRect.getX(), displayRect.getY());
        // The text box takes the rectangle size, whatever the cut text measures.
        drawTxt.forceWidth(displayRect.getWidth());
        drawTxt.forceHeight(displayRect.getHeight());
        return truncated;
    }

    /** Lit la taille donnée par l'utilisateur */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // A missing attribute gives -1, so the option size applies.
        Long w = helper.getLongAttribut(attMap, exportPrefix() + "-width", -1L);
        Long h = helper.getLongAttribut(attMap, exportPrefix() + "-height", -1L);
        _widthUser = w.intValue();
        _heightUser = h.intValue();
    }

    /** Ecrit la taille donnée par l'utilisateur */
    public void writeAttributXML(IndentWriter out) throws IOException {
        // Only positive sizes are written; a size left unset reads back as -1.
        if (_widthUser > 0) {
            out.write(" " + exportPrefix() + "-width=\"" + _widthUser + "\"");
        }
        if (_heightUser > 0) {
            out.write(" " + exportPrefix() + "-height=\"" + _heightUser + "\"");
        }
    }
}

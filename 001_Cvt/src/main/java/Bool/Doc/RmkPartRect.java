/*
 * Lays out and draws the description block attached to a ToolNode. The block holds a remark text
 * and, in condensed display, the node's ID and a formatted probability. Each of the three texts is
 * a UtilDrawText whose content is fetched at paint time through an IRecupInfo callback.
 * computeDrawDimension measures the texts, updateRessourceRmk fits the remark into the block and
 * pins the ID and probability to its bottom corners, and draw paints them. All three check the
 * tool's Display/CondensateRmk option, so the ID and probability are handled only while it is on,
 * and the remark's visibility is saved as an rmk-show XML attribute.
 */
package Bool.Doc;

import Bool.BooleanReferenceUtils;
import Bool.Computation.BDDComputeTypes;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.WrongResultsComputationException;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Description Rectangle for Icone Boolean
 */
public class RmkPartRect extends DescRectAbstract {

    /* Geometrie */
    public static final int RMK_TXT_INTERLINE = 0;
    /**
     * Applied only to the remark text. The ID and probability texts get a zero border so they sit
     * tight against the corners computed in updateRessourceRmk.
     */
    public static final int RMK_TXT_BORDER = 2;

    /**
     * Rectangle de la description
     */
    protected UtilDrawText _rmkTxt = new UtilDrawText(new IRecupInfo() {
        @Override
        public String getInfo(Graphics2D g) {
            // Returns the inherited truncated text only when the tool's Desc option is on;
            // otherwise the remark renders as an empty string.
            if (((ViewOrToolTipOption) (getTool().getOption(getTool().getOptionKey(), "Desc"))).getValue(false)) {
                return _truncateTxt;
            }
            return "";
        }
    });

    /**
     * Display _rmkTxt?
     */
    protected boolean _showRmk = true;

    /* ID */
    /**
     * Rectangle de l'ID
     */
    protected UtilDrawText _idTxt;
    /**
     * Rectangle de la proba de condensate
     */
    protected UtilDrawText _probaTxt;


    public RmkPartRect(ToolNode tool) {
        super(tool);

        // Reads the ID property at paint time, so the label follows later changes to the logical.
        // It shows nothing when no logical is attached.
        _idTxt = new UtilDrawText(new IRecupInfo() {
            @Override
            public String getInfo(Graphics2D g) {

                Logical log = getLogical();

                if (log == null) {
                    return "";
                }

                return log.getProperty("ID").toString();
            }
        });

        // Delegates to getProbaForCondensateDisplay, so the value is recomputed from the currently
        // displayed case on every paint.
        _probaTxt = new UtilDrawText(new IRecupInfo() {
            @Override
            public String getInfo(Graphics2D g) {
                return getProbaForCondensateDisplay();
            }
        });

        _rmkTxt.setInterLine(RMK_TXT_INTERLINE);
        _rmkTxt.setBorder(RMK_TXT_BORDER);
        _idTxt.setBorder(0);
        _probaTxt.setBorder(0);

    }


    /**
     * The source must be a RmkPartRect or the cast fails. Only the visibility flag is copied here,
     * on top of what the base class copies.
     */
    @Override
    public void copy(DescRectAbstract rmkRect) {

        //copy super
        super.copy(rmkRect);

        //copy itself
        RmkPartRect cp = (RmkPartRect) rmkRect;
        _showRmk = cp._showRmk;

    }

    public final UtilDrawText getIDTxt() {
        return _idTxt;
    }

    public final UtilDrawText getProbaTxt() {
        return _probaTxt;
    }

    /**
     * Gestion de la description
     *
     * @return description visible?
     */
    @Override
    public boolean withDesc() {
        return _showRmk;
    }

    @Override
    public String optionWidthID() {
        return "RmkWidth";
    }

    @Override
    public String optionHeightID() {
        return "RmkHeight";
    }

    /**
     * Prefix for this block's XML attributes, which gives the rmk-show attribute name used by
     * readExternalXML and writeAttributXML.
     */
    @Override
    public String exportPrefix() {
        return "rmk";
    }

    /**
     * Definit si la remarque doit etre affichee
     *
     * @param display affichage?
     */


    public void setDisplayDesc(boolean display) {
        _showRmk = display;
    }

    /**
     * Acces a la remarque
     *
     * @return remarque
     */
    @Override
    final public UtilDrawText getRmk() {
        return _rmkTxt;
    }

    /**
     * Dessine la remarque
     *
     * @param g              configuration graphique
     * @param drawRactangle  dessiner le rectangle de fond?
     */
    @Override
    public void draw(Graphics2D g, boolean drawRactangle) {

        // A hidden description draws nothing at all, including the ID and probability of condensed
        // mode.
        if (withDesc()) {

            // rectangle qui contient le texte
            if (drawRactangle) {

                // Shape configuration 0 fills and outlines the block at the tool's position. It is
                // drawn before the text so the text appears on top.
                ShapePaintConfiguration rectPAintcfg = getTool().getShapePaintCfg(0);
                rectPAintcfg.drawAndFillRectangle(g, getTool().getX(), getTool().getY(), getWidth(), getHeight(), true);
            }

            // remarque
            TextPaintConfiguration rmkFont = getTool().getFontCfg(1);
            // Font configuration 1 sets the graphics state, and the remark is then drawn in the
            // resulting current color.
            rmkFont.configureGraphics(g);
            _rmkTxt.draw(g, null, g.getColor());

            //Affichage des probas
            if (getTool().isOption("Display", "CondensateRmk")) {
                TextPaintConfiguration insideFont = getTool().getInsideFont();
                insideFont.configureGraphics(g);
                _idTxt.draw(g);
                _probaTxt.draw(g);
            }
        }
    }

    /**
     * calcul les dimensions de la description.
     */
    @Override
    public void computeDrawDimension(Graphics2D g) {

        // Configuring the graphics before computeDimension makes the measurement use the same font
        // that draw applies later. The ID and probability are measured only in condensed mode.
        TextPaintConfiguration font = getTool().getFontCfg(1);
        font.configureGraphics(g);
        font.configureDrawText(_rmkTxt);
        _rmkTxt.computeDimension(g);

        if (getTool().isOption("Display", "CondensateRmk")) {

            TextPaintConfiguration insideFont = getTool().getInsideFont();
            insideFont.configureGraphics(g);

            insideFont.configureDrawText(_idTxt);
            _idTxt.computeDimension(g);

            insideFont.configureDrawText(_probaTxt);
            _probaTxt.computeDimension(g);

        }
    }

    /**
     * Calcul des zones d'affichage des differentes ressources. on trunk
     * le text par les bords.
     *
     * @param g           gestion Graphisc
     * @param displayRect Zone d'affichage
     */
    public void updateRessourceRmk(Graphics2D g, Rectangle2D displayRect) {

        if (g == null) {
            return;
        }

        // Starts from the block's own height, not the display rectangle's. In condensed mode one
        // line of the inside font is removed: a block 60 high with a 12-high line leaves 48 for
        // the remark.
        double rmkHeight = getHeight();

        /*
         * Si on affiche la proba de condensAte on doit reduire automatiquement
         * la hauteur du texte.
         */
        boolean condensateDisplay = getTool().isOption("Display", "CondensateRmk");
        if (condensateDisplay) {
            TextPaintConfiguration insideFont = getTool().getInsideFont();
            insideFont.configureGraphics(g);

            //Hauteur d'une ligne de la police interne
            FontMetrics metrics = g.getFontMetrics();
            rmkHeight -= metrics.getHeight();

        }
        Rectangle2D displayRectForRmk = new Rectangle2D.Double(displayRect.getX(), displayRect.getY(), displayRect.getWidth(), rmkHeight);

        // The text to fit comes from BooleanReferenceUtils rather than from the remark callback,
        // and updateTxt fits it into the reduced rectangle.
        String txt = BooleanReferenceUtils.getDescToDisplay(getTool());

        updateTxt(g, displayRectForRmk, getRmk(), txt, 1);

        /* affichage condense : ID et proba en bas du rectangle */
        if (condensateDisplay) {

            TextPaintConfiguration insideFont = getTool().getInsideFont();
            insideFont.configureGraphics(g);

            insideFont.configureDrawText(_idTxt);
            _idTxt.computeDimension(g);
            // Bottom-left corner with insets of 2 and 1. For x 10, maxY 100 and text height 12,
            // the ID goes to (12, 87).
            _idTxt.setCoord(displayRect.getX() + 2, displayRect.getMaxY() - _idTxt.getHeight() - 1);

            insideFont.configureDrawText(_probaTxt);
            _probaTxt.computeDimension(g);
            // Bottom-right corner with an inset of 1. For maxX 110, width 30 and height 12, the
            // probability goes to (79, 87).
            _probaTxt.setCoord(displayRect.getMaxX() - 1 - _probaTxt.getWidth(), displayRect.getMaxY() - _probaTxt.getHeight() - 1);

        }
    }

    /**
     * lecture des caracteristiques externes.
     */
    @Override
    public void readExternalXML(Map attMap,
                                XMLHelperReader helper) throws SAXParseException {

        super.readExternalXML(attMap, helper);
        // A missing or empty attribute keeps the remark visible. Any other value that is not
        // "true", ignoring case, hides it.
        String rmkShowAtt = (String) attMap.get(exportPrefix() + "-show");
        boolean showRmk;
        if (rmkShowAtt == null || rmkShowAtt.isEmpty()) {
            showRmk = true;// cas d'attribut manquant 
        } else {
            showRmk = Boolean.parseBoolean(rmkShowAtt);
        }
        setDisplayDesc(showRmk);
    }

    /**
     * Ecriture XML des caracteristiques externes
     *
     * @param out flux d'ecriture avec decalage gere
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {

        super.writeAttributXML(out);
        // Written as true or false with String.valueOf, which readExternalXML reads back with
        // Boolean.parseBoolean.
        out.write(" " + exportPrefix() + "-show=\"");
        out.write(String.valueOf(withDesc()));
        out.write("\"");
    }

    /**
     *  Recupere la probabilite du node associe pour l'afficher dans le rectangle
     */
    private String getProbaForCondensateDisplay() {

        Document doc = getTool().getParentDoc();

        // Without a parent document this returns null, whereas every other missing piece below
        // gives an empty string.
        if (doc == null) {
            return null;
        }

        Logical log = getLogical();

        if (log == null) {
            return "";
        }

        // Uses whichever case the result bank marks as displayed, so the label changes when
        // another case is shown.
        CaseAnalysis ca = doc.getResultBank().getDisplayedCase();
        if (ca == null) {
            return "";
        }

        // The logical is cast to DagVariable to get the variable name for the target lookup, so
        // the node must be backed by a DagVariable. Any WrongResultsComputationException from
        // these lookups gives an empty label.
        try {
            // target
            CATarget tgt = ca.getTarget(doc.getLogicalManager().getComputeHelper(), ((DagVariable) log).getVariableName()); 
            if (tgt == null) {
                return "";
            }
            // Takes the PR result for the target and shows the value of its last point, formatted
            // with the document's formatter.
            CAResult result = ca.getCAResult(0, BDDComputeTypes.PR, tgt);
            if (result == null) {
                return "";
            }
            CAPointTimeValue lastPt = (CAPointTimeValue) result.getLast();
            if (lastPt == null) {
                return "";
            }
            return doc.getDocOptions().getFormater().format(lastPt.getValue());
        } catch (WrongResultsComputationException ex) {
            return "";
        }
    }
}

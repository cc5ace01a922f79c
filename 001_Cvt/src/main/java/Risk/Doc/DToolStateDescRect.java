package Risk.Doc;

import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolNode;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Box shown above a state node with its CCE description, joined to the node by a vertical line
 * getSeparationHeight pixels long.
 */
public class DToolStateDescRect extends DescRectAbstract {

    /**
     * Interline du texte de la remarque
     */
    public static final int RMK_TXT_INTERLINE = 0;
    /**
     * Bordure du texte de la remarque
     */
    public static final int RMK_TXT_BORDER = 2;
    /**
     * Texte de la description
     */
    protected UtilDrawText _descTxt = new UtilDrawText(new IRecupInfo() {
        @Override
        public String getInfo(Graphics2D g) {
            return _truncateTxt;
        }
    });

    /**
     * @param tool Le ToolGraphe qui sert de parent
     */
    public DToolStateDescRect(ToolNode tool) {
        super(tool);
        this._descTxt.setInterLine(RMK_TXT_INTERLINE);
        this._descTxt.setBorder(RMK_TXT_BORDER);

    }

    /**
     * Permet de retourner le texte de la description
     *
     * @return Le texte de la description
     */
    @Override
    public final UtilDrawText getRmk() {
        return this._descTxt;
    }

    // //////////////////GETION DE LA NON AFFICHAGE DU RMK////////////////////
    /**
     * Permet de savoir si la description CCE doit être affichée
     *
     * @return TRUE, si la description doit être affichée
     */
    @Override
    public boolean withDesc() {
        // Shown only when the CCE flag is set and the description is not empty. Returns false
        // while no logical is attached.
        DLogStateNode srcLog = (DLogStateNode) getLogical();
        if (srcLog == null) {
            return false;
        }

        if (!srcLog.getBoolProperty("CCE") || srcLog.getState() == null) {
            return false;
        }
        String desc = (String) srcLog.getState().getProperty("CCEDescription");
        return desc != null && !desc.isEmpty();

    }

    // //////METHODES D'EXPORTATION ////////////////////////////
    /**
     * Permet de retourner une chaine jugée unique pour le document identifiant
     * une option du RMK Utilisé lors des exports de documents
     *
     * @return Une chaine clef unique
     */
    @Override
    public String optionWidthID() {
        return "Rmk2cWidth";
    }

    /**
     * Permet de retourner une chaine jugée unique pour le document identifiant
     * une option du RMK Utilisé lors des exports de documents
     *
     * @return Une chaine clef unique
     */
    @Override
    public String optionHeightID() {
        return "Rmk2cHeight";
    }

    /**
     * Renvoie le préfixe d'exportation
     *
     * @return Prefixe d'export
     */
    @Override
    public String exportPrefix() {
        return "desc";
    }

    public final int getSeparationHeight() {
        return 20;
    }

    public final UtilDrawText getDescription() {
        return _descTxt;
    }

    /**
     * Centres the box horizontally on the node: a 100 wide box on a node centred at x = 300 starts
     * at x = 250.
     */
    public double getDescBlocX() {
        return getTool().getAlignBounds().getCenterX() - getWidth() / 2.0;
    }

    // //////////////////DESSINS//////////////////////////
    /**
     * Trace pour l'affichage normal
     *
     * @param g Graphics 2d équipé
     */
    @Override
    public void draw(Graphics2D g, boolean drawRactangle) {
        if (withDesc()) {
            // Recupere les differentes configurations pour l'affichage du rmk
            TextPaintConfiguration rmkFont = this.getTool().getFontCfg(2);
            rmkFont.configureGraphics(g);

            ShapePaintConfiguration rectPAintcfg = this.getTool().getShapePaintCfg(2);
            if (drawRactangle) {
                // The top of the box is its height plus the 20 pixel gap above the node's y.
                rectPAintcfg.drawAndFillRectangle(g, getDescBlocX(), getTool().getY() - getSeparationHeight() - getHeight(), getWidth(), getHeight(), true);
            }
            this._descTxt.draw(g);

            // Trace du trait reliant le cartouche
            Path2D line = new Path2D.Double();

            // The connector runs from the bottom of the text down through the 20 pixel gap toward
            // the node.
            line.moveTo(this.getTool().getAlignBounds().getCenterX(), this.getDescription().getY() + this.getHeight());
            line.lineTo(this.getTool().getAlignBounds().getCenterX(), this.getDescription().getY() + this.getHeight() + this.getSeparationHeight());

            g.setColor(rectPAintcfg.getBgColor());
            // The border colour and stroke, when set, replace the background colour for the
            // connector.
            if (rectPAintcfg.getBorderColor() != null) {
                g.setColor(rectPAintcfg.getBorderColor());
                g.setStroke(rectPAintcfg.getStroke());
            }
            g.draw(line);
        }
    }

    /**
     * Methode virtuelle d'implémentation du calcul des dimensions du composant
     * Initialise juste les paramètres du texte de l'unité que cela soit utile
     * ou non
     *
     * @param g Graphics2D
     */
    @Override
    public final void computeDrawDimension(Graphics2D g) {
        TextPaintConfiguration font = this.getTool().getFontCfg(2);
        font.configureGraphics(g);
        font.configureDrawText(this._descTxt);
        // Recalcul de la taille du RMK
        this._descTxt.computeDimension(g);
    }

    /**
     * Permet de mettre a jour le RMK de l'unité
     *
     * @param g Direction Graphics 2D pour le calcul
     */
    public void updateRessourceRmk(Graphics2D g) {
        // Without a graphics context no text can be measured, so the update is skipped.
        if (g == null) {
            return;
        }

        Rectangle2D displayRectForDesc = new Rectangle2D.Double(
                getDescBlocX(),
                getTool().getY() - getSeparationHeight() - getHeight(),
                getWidth(),
                getHeight());

        //Recuperation du composant a traiter
        DLogStateNode srcLog = (DLogStateNode) getTool().getParentDoc().getMediator().getLogical(this._tool);
        // Falls back to an empty text when there is no logical or no state.
        String txt = "";
        if (srcLog != null && srcLog.getState() != null) {
            DLogState logState = srcLog.getState();
            txt = (String) logState.getProperty("CCEDescription");
        }
        this.updateTxt(g, displayRectForDesc, getDescription(), txt, 2);

    }

}

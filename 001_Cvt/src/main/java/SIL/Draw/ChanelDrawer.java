/*
 * Lays out and paints one chanel as a vertical column: its configuration text circled at the top,
 * the add action just below, the chanel number box and beta label beside it, then a pool of child
 * drawers linked by vertical lines. Calls must follow the order setBDDVAriable or updateStructure,
 * which binds sons to pooled drawers, then updateRessources, which measures text in the current
 * fonts and places everything, then draw. When the chanel has more sons than the display limit,
 * only the first limit minus two and the last son are shown, with the gap joined by a dashed line.
 */
package SIL.Draw;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Res.ResGreek;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SPart;
import SIL.Options.SOptionItemLimitDisplay;

import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.FontManager;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cette classe sert à coder les méthodes liées aux affichage des "chanels".
 */
public class ChanelDrawer extends DefaultBDDVariableDrawer {

    /**
     * La taille d'affichage des ID des "chanels", en largeur.
     */
    public static final double                 CHANEL_ID_WIDTH                = 10;
    /**
     * La taille d'affichage des ID des "chanels", en hauteur.
     */
    public static final double                 CHANEL_ID_HEIGHT               = 18;

    /**
     * L'espace entre les capteurs d'un chanel, à l'affichage.
     */
    public static final double                 CHANEL_SPACE_BETWEEN_SENSORS   = 4;
    /**
     * La taille d'affichage des configurations.
     */
    private static final int    SENSORS_FONT_SIZE = 10;
    /**
     * La taille d'affichage de la valeur du beta.
     */
    private static final int    BETA_FONT_SIZE    = 8;

    /**
     * Le formatteur utilisé pour ce type d'affichage.
     */
    private static final DigitsFormater        __formater                     = new DigitsFormater(
            0, 50);
    /**
     * L'outil d'affichage du code du chanel.
     */
    private final UtilDrawText                    chanelID;
    /**
     * L'outil d'affichage de la configuration du chanel.
     */
    private final UtilDrawText                    chanelConfig;
    /**
     * L'outil d'affichage de la valeur du beta.
     */
    private final UtilDrawText                         betaValue;

    /**
     * Le chanel associé ou null si aucun chanel n'est associé à cet
     * affichage.
     */
    private SChanel                                       chanel;

    /**
     * @return le nombre de composant affichables
     */
    protected int nbComponentToDisplay() {
        // Display cap on child drawers for this chanel, taken from the options. The overflow paths
        // below index limit - 2 and limit - 1, so they rely on this value being at least 2.
        return SOptionItemLimitDisplay.getLimit(chanel);
    }

    /**
     * Les gestionnaires d'affichage des sous éléments du "chanel".
     */
    private final List<BDDVariableDrawer> drawers  = new ArrayList<>();

    /**
     * Construit une nouvelle instance du gestionnaire d'affichage de capteurs.
     */
    public ChanelDrawer() {
        // Overridable defaults are read here, so ActuatorsChanelDrawer's 54 wide default applies
        // from construction; an override must not depend on subclass fields, which are not yet set
        // at this point.
        this.setWidth(this.getDefaultWidth());
        this.setHeight(this.getDefaultHeight());
        
        // The text tools get suppliers that read this.chanel each time they render, so they follow
        // whatever chanel is bound later without being rebuilt.
        this.chanelID = this.createChanelID();
        this.chanelConfig = this.createChanelConfig();
        this.betaValue = this.createBetaValue();

        // actions
        this.addAction(new AddActionDrawable("ACTION_ADD_SENSOR"));
        // The layout and draw code fetch the add action by AddActionDrawable.ACTION_KEY, so it
        // must stay registered here.
        this.addAction(new ContextualActionDrawable());
    }

    /**
     * @return la vue permettant d'afficher le code du chanel.
     */
    private UtilDrawText createChanelID() {
        final UtilDrawText util = new UtilDrawText((g2) -> {
            if (this.chanel == null) {
                // Shown while no chanel is bound; otherwise the chanelid property is displayed
                // plus one, so id 0 reads as 1.
                return "C";
            }
            return String.valueOf(this.chanel
                    .getLongProperty("chanelid") + 1);
        });
        util.setBorder(1);
        util.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
        util.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        util.forceWidth(CHANEL_ID_WIDTH);
        util.forceHeight(CHANEL_ID_HEIGHT);
        util.setEncadreZone(false);
        return util;
    }

    /**
     * @return la vue chargée de la config du chanel
     */
    private UtilDrawText createChanelConfig() {
        final UtilDrawText util = new UtilDrawText((g2) -> {
            if (this.chanel == null) {
                return "";
            }
            return this.chanel.getFullConfiguration();
        });
        util.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
        util.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        // Fixed 45 by 23 area regardless of the text; long configurations are instead drawn in a
        // smaller font, see getConfigFont.
        util.forceWidth(45d);
        util.forceHeight(23d);
        util.setEncadreZone(false);
        return util;
    }

    /**
     * @return la vue chargée de la valeur du beta du chanel
     */
    private UtilDrawText createBetaValue() {
        final UtilDrawText util = new UtilDrawText((g2) -> {
            final StringBuilder sb = new StringBuilder();
            if (this.chanel == null) {
                return "";
            }
            // A chanel without a parent part yields an error text built from its variable name
            // instead of a beta.
            final SPart part = this.chanel.getParent();
            if (part == null) {
                return "Error:" + this.chanel.getVariableName();
            }
            // capteur ou actuator
            if (part.getProperty("partid") == SPart.PartID.ACTUATORS) {
                // Actuator chanels label the first beta with index 1; each beta is multiplied by
                // 100 before formatting and followed by a percent sign, so 0.05 is formatted from
                // 5.0.
                sb.append(ResGreek.getString("SYMBOL_BETA_MIN"));
                sb.append(ResGreek.getString("INDICE1"));
                sb.append(" ");
                sb.append(__formater.format(
                        this.chanel.getEffectiveBeta1(false) * 100d));
                sb.append("%\n");
                // on ajoute le second beta sur une 2éme ligne
                // si on a un actionneur secondaire
                boolean hasSubActuators = false;
                // A second line with beta 2 is added only when some component anywhere under the
                // chanel, searched recursively, is a secondary actuator; the loop stops at the
                // first one found.
                List<? extends SLogComponent> sons = this.chanel.getAllComponentsRec();
                for (SLogComponent child : sons) {
                    if (child instanceof SLogComponentSecActuator) {
                        hasSubActuators = true;
                        break;
                    }
                }
                if (hasSubActuators) {
                    sb.append(ResGreek.getString("SYMBOL_BETA_MIN"));
                    sb.append(ResGreek.getString("INDICE2"));
                    sb.append(" ");
                    sb.append(__formater.format(
                            this.chanel.getEffectiveBeta2(false) * 100d));
                    sb.append("%");
                }
            } else {
                // Any other part kind shows a single beta without an index.
                sb.append(ResGreek.getString("SYMBOL_BETA_MIN"));
                sb.append(" ");
                sb.append(__formater.format(
                        this.chanel.getEffectiveBeta1(false) * 100d));
                sb.append("%");
            }
            return sb.toString();
        });
        util.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
        util.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
        util.setInterLine(1);
        util.setBorder(2);
        util.forceHeight(18d);
        util.setEncadreZone(false);
        return util;
    }

    /**
     * @return la taille de la police du texte à afficher
     */
    private int getConfigFont() {
        // Picks the config font from the configuration length: up to 5 characters use size 10,
        // exactly 6 use 9, and 7 or more use 7.
        if (this.chanel == null) {
            return SENSORS_FONT_SIZE;
        }
        final int cfgLenght = this.chanel.getFullConfiguration().length();
        if (cfgLenght <= 5) {
            return SENSORS_FONT_SIZE;
        } else if (cfgLenght <= 6) {
            return SENSORS_FONT_SIZE - 1;
        }
        return SENSORS_FONT_SIZE - 3;
    }

    /**
     * @return la largeur par défaut du chanel
     */
    protected double getDefaultWidth() {
        return 50d;
    }

    /**
     * @return la hauteur par défaut du chanel
     */
    protected double getDefaultHeight() {
        return 170d;
    }

    /**
     * S'assure qu'il y a suffisamment de dessineur pour dessiner tous les
     * capteurs.
     */
    public void ensureCapacity() {
        // Grows the pool to min(son count, display limit) and never shrinks it: with a limit of 5,
        // 3 sons give 3 drawers and a later 8 sons give 5. Extra drawers stay in the pool and are
        // bound to null.
        if (this.chanel == null) {
            return;
        }
        final int nb = this.chanel.getTrueSonsCount();
        for (int i = this.drawers.size(); i < nb
                && i < this.nbComponentToDisplay(); i++) {
            this.drawers.add(this.createSonDrawer());
        }
    }

    /**
     * @return le nouveau "drawer" du composant fils.
     */
    protected BDDVariableDrawer createSonDrawer() {
        // Each son gets a 25 by 25 drawer, CHANEL_ID_HEIGHT plus 7 on both sides;
        // ActuatorsChanelDrawer returns a GroupDrawer instead.
        ComponentDrawer drawer = new ComponentDrawer(10, 2);
        drawer.setWidth(CHANEL_ID_HEIGHT + 7);
        drawer.setHeight(CHANEL_ID_HEIGHT + 7);
        return drawer;
    }

    @Override
    public void setBDDVAriable(final SBDDVariable chanel) {
        // Rebinding only happens for a different instance; when the same chanel's sons change,
        // updateStructure must be called directly.
        if (chanel != this.chanel) {
            this.chanel = (SChanel) chanel;
            this.updateStructure();
        }
    }

    @Override
    public void updateStructure() {
        // The pool is grown first so every index used below exists.
        this.ensureCapacity();
        // on initialise l'activation du drawer
        super.setEnable(true, true);
        // With no chanel, every pooled drawer is unbound and refreshed; the preceding
        // super.setEnable resets only this drawer, without walking the children.
        if (this.chanel == null) {
            for (BDDVariableDrawer sensorDrawer : this.drawers) {
                sensorDrawer.setBDDVAriable(null);
                sensorDrawer.updateStructure();
            }
            return;
        }
        final int nbSons = this.chanel.getTrueSonsCount();
        // Drawers past the son count are unbound in the second loop so variables from a previous,
        // larger chanel are not kept.
        if (nbSons <= this.nbComponentToDisplay()) {
            for (int i = 0; i < nbSons; i++) {
                final BDDVariableDrawer drawer = this.drawers.get(i);
                drawer.setBDDVAriable(this.chanel.getTrueSonAt(i));
                drawer.updateStructure();
            }
            for (int i = nbSons; i < this.drawers.size(); i++) {
                final BDDVariableDrawer drawer = this.drawers.get(i);
                drawer.setBDDVAriable(null);
                drawer.updateStructure();
            }
        } else {
            // Overflow case, e.g. limit 5 and 8 sons: drawers 0 to 2 show sons 0 to 2, drawer 3
            // stays empty, drawer 4 shows son 7.
            for (int i = 0; i < this.nbComponentToDisplay() - 2; i++) {
                final BDDVariableDrawer drawer = this.drawers.get(i);
                drawer.setBDDVAriable(this.chanel.getTrueSonAt(i));
                drawer.updateStructure();
            }
            // The drawer without component associated
            final BDDVariableDrawer drawerInvisible = this.drawers
                    .get(this.nbComponentToDisplay() - 2);
            drawerInvisible.setBDDVAriable(null);
            drawerInvisible.updateStructure();
            // The drawer with the last component associated
            final BDDVariableDrawer lastDrawer = this.drawers
                    .get(this.nbComponentToDisplay() - 1);
            lastDrawer.setBDDVAriable(this.chanel.getTrueSonAt(nbSons - 1));
            lastDrawer.updateStructure();
        }
        // on initialise l'activation du drawer
        final BooleanReference ref = BooleanReferenceUtils
                .getBooleanReference(this.chanel);
        // A chanel tied to a boolean reference is disabled; this call, unlike the reset above,
        // also passes the state on to the child drawers without forcing.
        this.setEnable(ref == null, false);
    }

    @Override
    public void updateRessources(final Graphics2D g2) {
        super.updateRessources(g2);
        if (this.chanel == null) {
            return;
        }
        this.ensureCapacity();

        // The caller's font is kept and restored at the end, since each text is measured in its
        // own font and its size depends on it.
        final Font originalFont = g2.getFont();
        g2.setFont(FontManager.addFont(BETA_FONT_SIZE, Font.BOLD));
        this.betaValue.computeDimension(g2);
        // The beta label sits left of the centre line with its right edge 2 units clear, starting
        // 14 below the config text, the same 14 as ACTION_SIZE.
        this.betaValue.setCoord(
                this.getCenterX() - this.betaValue.getWidth() - 2,
                this.getY() + this.chanelConfig.getHeight() + 14);
        g2.setFont(FontManager.addFont(SENSORS_FONT_SIZE, Font.BOLD));
        // ... font size for chanel config varrying width size
        g2.setFont(FontManager.addFont(this.getConfigFont(), Font.BOLD));
        // Measured in the length-dependent font that draw also uses for it, so the box and the
        // painted text match.
        this.chanelConfig.computeDimension(g2);
        g2.setFont(FontManager.addFont(SENSORS_FONT_SIZE, Font.BOLD));
        this.chanelConfig.setCoord(this.getX()
                + (this.getWidth() - this.chanelConfig.getWidth()) / 2d,
                this.getY());
        // Minus 7, half of ACTION_SIZE, centres the add action under the config text; its top
        // overlaps the config bottom by one unit.
        this.getAction(AddActionDrawable.ACTION_KEY).setX(
                this.chanelConfig.getCenter().getX() - 7);
        this.getAction(AddActionDrawable.ACTION_KEY)
                .setY(this.chanelConfig.getY() + this.chanelConfig.getHeight()
                        - 1);
        // The number box goes right of centre, clear of the add action's half width plus 2, and 3
        // below the config text.
        this.chanelID.setCoord(this.getCenterX() + 7 + 2,
                this.chanelConfig.getY() + this.chanelConfig.getHeight() + 3);
        this.chanelID.computeDimension(g2);

        // Total height of the shown sons with 4 between each: three 25 high drawers give 3 × 29 −
        // 4 = 83. With no sons the sum ends at −4.
        double sumOfSonsHeight = 0d;
        int nbSons = this.chanel.getTrueSonsCount();
        int limit = this.nbComponentToDisplay();
        for (int i = 0; i < nbSons && i < limit; i++) {
            final BDDVariableDrawer drawer = this.drawers.get(i);
            sumOfSonsHeight += drawer.getHeight()
                    + CHANEL_SPACE_BETWEEN_SENSORS;
        }
        // don't keep the last space
        sumOfSonsHeight -= CHANEL_SPACE_BETWEEN_SENSORS;

        // Height grows only past the default: 83 for the sons plus, say, 18, 23 and 14 for number,
        // config and action gives 138, so the default 170 is kept.
        final double maxHeight = Math.max(
                sumOfSonsHeight + this.chanelID.getHeight()
                        + this.chanelConfig.getHeight()
                        + this.getAction(AddActionDrawable.ACTION_KEY).getH(),
                this.getDefaultHeight());
        this.setHeight(maxHeight);

        if (nbSons <= this.nbComponentToDisplay()) {
            // Sons start below the config text and the action space, offset by half the height
            // left over after the sons.
            double sensorY = this.getY() + this.chanelConfig.getHeight() + 14
                    + (this.getHeight() - sumOfSonsHeight) / 2d;
            for (int i = 0; i < nbSons; i++) {
                final double sonDrawHeight = this.updateSonDrawer(g2,
                        this.drawers.get(i), sensorY);
                sensorY += sonDrawHeight + CHANEL_SPACE_BETWEEN_SENSORS;
            }
        } else {
            // Overflow layout starts just under the number box; the last drawer is placed one
            // drawer height below the next free slot, leaving the empty slot's gap that draw
            // bridges with a dashed line.
            double sensorY = this.chanelID.getY() + this.chanelID.getHeight()
                    + CHANEL_SPACE_BETWEEN_SENSORS;
            for (int i = 0; i < this.nbComponentToDisplay() - 2; i++) {
                final double sonDrawHeight = this.updateSonDrawer(g2,
                        this.drawers.get(i), sensorY);
                sensorY += sonDrawHeight + CHANEL_SPACE_BETWEEN_SENSORS;
            }
            final BDDVariableDrawer lastDrawer = this.drawers
                    .get(this.nbComponentToDisplay() - 1);
            this.updateSonDrawer(g2, lastDrawer,
                    sensorY + lastDrawer.getHeight());
        }
        // on remet la bon police
        g2.setFont(originalFont);
    }

    /**
     * Met à jour les coordonnées et les ressources du composant fils.
     * 
     * @param g2
     *            le contexte graphique
     * @param drawer
     *            le composant fils à mettre à jour
     * @param y
     *            la coordonnée verticale pour le positionnement du composant
     *            fils.
     * @return la hauteur du composant fils après mise à jour des ressources
     */
    private double updateSonDrawer(final Graphics2D g2,
            final BDDVariableDrawer drawer, final double y) {
        // Centres the child horizontally, then lets it compute its own resources, so the height
        // returned is the one after layout, used to step to the next son.
        drawer.setX(
                this.getX() + (this.getWidth() - drawer.getWidth()) / 2d);
        drawer.setY(y);
        drawer.updateRessources(g2);
        return drawer.getHeight();
    }

    @Override
    public void draw(final Component comp, final Graphics2D g2) {
        if (this.chanel == null) {
            return;
        }

        final Font originalFont = g2.getFont();
        g2.setFont(FontManager.addFont(SENSORS_FONT_SIZE, Font.BOLD));
        final Color originalColor = g2.getColor();
        g2.setColor(Color.black);
        // When the chanel has a boolean reference, the beta label gets a thin frame.
        final boolean withRef = this.chanel
                .getBooleanReference() != null;
        // we start the link right after the chanel config
        double lastComponentBottom = this.getY()
                + this.chanelConfig.getHeight();
        // Links to sons start under the config text, and 14 lower when the add action is shown,
        // that is when printGraphics is false and enableActions(false) is true.
        if (!this.printGraphics(g2) && this.enableActions(false)) {
            lastComponentBottom += 14;
        }
        if (!isGhost()) {
            this.chanelID.draw(g2);
            this.drawThinRect(g2, this.chanelID.getRectangle2D());

            if (!this.printGraphics(g2) && this.enableActions(false)) {
                // The action's paint changes transform, stroke and paint, so the graphics state is
                // saved around it.
                final CvtGraphicsState state = CvtGraphicsState.saveState(g2);
                this.getAction(AddActionDrawable.ACTION_KEY).paint(comp, g2);
                CvtGraphicsState.restoreState(g2, state);
            }

            g2.setFont(FontManager.addFont(this.getConfigFont(), Font.BOLD));
            this.chanelConfig.draw(g2);
            g2.setFont(FontManager.addFont(SENSORS_FONT_SIZE, Font.BOLD));
            // Beta is shown only when the ccfactivate property is true and the chanel has at least
            // two sons.
            final CvtBool activationVal = (CvtBool) this.chanel.getTrueProperty(
                    "ccfactivate");
            if (activationVal.Bool() && this.chanel.getTrueSonsCount() > 1) {
                g2.setFont(FontManager.addFont(BETA_FONT_SIZE, Font.BOLD));
                if (withRef) {
                    this.drawThinRect(g2, this.betaValue.getRectangle2D());
                }
                this.betaValue.draw(g2);
                g2.setFont(FontManager.addFont(SENSORS_FONT_SIZE, Font.BOLD));
            }
            // Dessin du cercle autour de la configuration
            this.drawThinEllipse(g2,
                    new Ellipse2D.Double(this.chanelConfig.getX() + 1,
                            this.chanelConfig.getY() + 1,
                            this.chanelConfig.getWidth() - 2,
                            this.chanelConfig.getHeight() - 2));
        } else {
            // A ghost drawer skips the labels and draws only a bold line from its top down to
            // where the links start.
            this.drawBoldLine(g2, new Line2D.Double(this.getCenterX(),
                    this.getY(), this.getCenterX(), lastComponentBottom));
        }

        final int nbSons = this.chanel.getTrueSonsCount();
        if (nbSons <= this.nbComponentToDisplay()) {
            // Each son is joined to the bottom of the previous element by a bold vertical line on
            // the centre axis.
            for (int i = 0; i < nbSons; i++) {
                final BDDVariableDrawer drawer = this.drawers.get(i);
                drawer.draw(comp, g2);
                this.drawBoldLine(g2,
                        new Line2D.Double(this.getCenterX(), lastComponentBottom,
                                this.getCenterX(), drawer.getY()));
                lastComponentBottom = drawer.getY() + drawer.getHeight();
            }
        } else {
            for (int i = 0; i < this.nbComponentToDisplay() - 2; i++) {
                final BDDVariableDrawer drawer = this.drawers.get(i);
                drawer.draw(comp, g2);
                this.drawBoldLine(g2,
                        new Line2D.Double(this.getCenterX(), lastComponentBottom,
                                this.getCenterX(), drawer.getY()));
                lastComponentBottom = drawer.getY() + drawer.getHeight();
            }
            // The last son is joined by a dashed line across the empty slot left by
            // updateRessources; the stroke is restored afterwards.
            final BDDVariableDrawer lastDrawer = this.drawers
                    .get(this.nbComponentToDisplay() - 1);
            lastDrawer.draw(comp, g2);

            final Stroke originalStroke = g2.getStroke();
            this.configureDashLine(g2, true);
            g2.draw(new Line2D.Double(this.getCenterX(), lastComponentBottom,
                    this.getCenterX(), lastDrawer.getY()));
            g2.setStroke(originalStroke);
        }
        g2.setFont(originalFont);
        g2.setColor(originalColor);
    }

    @Override
    public void setGhost(final boolean ghost) {
        super.setGhost(ghost);
        if (this.chanel == null) {
            return;
        }
        // Ghost state goes to the drawers bound to sons; the double bound keeps the index inside
        // the pool, which stops at the display limit.
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            this.drawers.get(i).setGhost(ghost);
        }
    }

    @Override
    public void setEnable(boolean enable, final boolean force) {
        super.setEnable(enable, force);
        if (this.chanel == null) {
            return;
        }
        // Same bounded walk as setGhost, passing enable and force on to each son drawer.
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            this.drawers.get(i).setEnable(enable, force);
        }
    }

    @Override
    public boolean contains(final SBDDVariable contain) {
        // The identity test comes first, so with no chanel bound a null argument still returns
        // true.
        if (this.chanel == contain) {
            return true;
        }
        if (this.chanel == null) {
            return false;
        }
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            if (this.drawers.get(i).contains(contain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BDDVariableDrawer getDrawer(final SBDDVariable bddVar) {
        // As in contains, a null lookup on an unbound drawer returns this.
        if (this.chanel == bddVar) {
            return this;
        }
        if (this.chanel == null) {
            return null;
        }
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            final BDDVariableDrawer drawer = this.drawers.get(i)
                    .getDrawer(bddVar);
            if (drawer != null) {
                return drawer;
            }
        }
        return null;
    }

    @Override
    public BDDVariableDrawer getDrawer(final double x, final double y,
            final boolean alloweDesabled) {
        // No hit while unbound, when enableActions refuses with this flag, or when the point fails
        // this drawer's contains test.
        if (this.chanel == null || !this.enableActions(alloweDesabled)) {
            return null;
        }
        if (!this.contains(x, y)) {
            return null;
        }
        // Children are asked before the own text areas so the deepest hit wins; points inside but
        // on no child, label or action give null.
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            final BDDVariableDrawer varDrawer = this.drawers.get(i)
                    .getDrawer(x, y, alloweDesabled);
            if (varDrawer != null) {
                return varDrawer;
            }
        }
        if (this.chanelID.getRectangle2D().contains(x, y)) {
            return this;
        }
        if (this.chanelConfig.getRectangle2D().contains(x, y)) {
            return this;
        }
        if (this.containsAction(x, y)) {
            return this;
        }
        return null;
    }

    @Override
    public BDDVariableDrawer getSelection(final double x, final double y) {
        if (this.chanel == null) {
            return null;
        }
        // No bounds or enable check here, unlike the point lookup.
        for (int i = 0; i < this.chanel
                .getTrueSonsCount()
                && i < this.drawers
                        .size(); i++) {
            final BDDVariableDrawer drawer = this.drawers.get(i);
            final BDDVariableDrawer varDrawer = drawer.getSelection(x, y);
            if (varDrawer != null) {
                final BooleanReference ref = BooleanReferenceUtils
                        .getBooleanReference(this.chanel);
                // A hit in a son selects the son itself, or the whole chanel when it has a boolean
                // reference.
                return (ref == null) ? varDrawer : this;
            }
        }
        if (this.chanelID.getRectangle2D().contains(x, y)) {
            return this;
        }
        if (this.chanelConfig.getRectangle2D().contains(x, y)) {
            return this;
        }
        if (this.containsAction(x, y)) {
            return this;
        }
        return null;
    }

    @Override
    public SBDDVariable getSBDDVariable() {
        return this.chanel;
    }

    @Override
    public String toString() {
        return String.valueOf(this.drawers);
    }

    @Override
    public Collection<? extends BDDVariableDrawer> getChildren() {
        // Returns the pool list itself, including drawers currently bound to null.
        return this.drawers;
    }
}

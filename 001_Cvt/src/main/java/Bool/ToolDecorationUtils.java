package Bool;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.LogCCF;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithObservable;
import Bool.Ihm.CCFIcon;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.Icon.CheckIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResFont;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.StrokeUtils;

import ETree.Res.InitiatorEventIcon;

import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;

import SIL.Res.IgnoreIcon;

import Tree.Doc.LogGate;

import Util.Bean.CvtColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public abstract class ToolDecorationUtils {
	public static final int CCF_WIDTH = 16;
	public static final int CCF_HEIGHT = 18;
	public static final int CCF_MARGIN_X = 0;

	/** Icône de element ignoré */
	public static final Icon FAILURE_FORCED = new IgnoreIcon(14.0, 2.0, 2.0);
	/** Icône d'un élément sûr. */
	public static final Icon SAFE_ICON;

	static {
		SAFE_ICON = new CheckIcon();
		((CvtIcon) SAFE_ICON).setIconWidth(14);
		((CvtIcon) SAFE_ICON).setIconHeight(14);
	}

	/** Icône d'erreur lorsqu'on ne trouve pas un objet de référence. */
	public static final Icon ERROR_ICON = ResIcon.getIcon("REMOVE");

	/** Icône du temps passé. */
	public static final TxtIconAutoFont TIMESPENT_ICON = new TxtIconAutoFont("\u25D5", ApplFrame.getIconSize(),
			ApplFrame.getIconSize());
	/** Icône du temps passé. */
	private static final TxtIconAutoFont TIMESPENT_ICON_UNDER_TOOL = new TxtIconAutoFont("\u25D5", 17.0, 17.0);

	/** Icône de surveillance. */
	public static final TxtIconAutoFont OBSERVED_ICON = new TxtIconAutoFont("\uD83D\uDC41", ApplFrame.getIconSize(),
			ApplFrame.getIconSize(), ResFont.getFontNameIcon());

	/** Icône de surveillance. */
	private static final TxtIconAutoFont OBSERVED_ICON_UNDER_TOOL = new TxtIconAutoFont("\uD83D\uDC41", 17.0, 17.0,
			ResFont.getFontNameIcon());

	/** Icône des coupes. */
	public static final TxtIconAutoFont CUTS_ICON = new TxtIconAutoFont("\u2702", ApplFrame.getIconSize(),
			ApplFrame.getIconSize());

	/** Icône des coupes. */
	private static final TxtIconAutoFont CUTS_ICON_UNDER_TOOL = new TxtIconAutoFont("\u2702", 17.0, 17.0);

	/** Icône de confidentialité. */
	private static final TxtIconAutoFont CONFIDENTIAL_ICON_UNDER_TOOL = new TxtIconAutoFont("\uD83D\uDD10", 16.0, 16.0);

	private static final CvtIcon RISK_INITIATEUR = new InitiatorEventIcon(10., 10.);

	/** Dessine l'icône donnée en paramètre. */
	public static void drawIcon(final Graphics2D g, final Icon icon, final double x, final double y) {
		if (icon != null) {
			final Component comp = Appl.getAppl() != null ? Appl.getAppl().getView() : null;
			icon.paintIcon(comp, g, (int) x, (int) y);
		}
	}

	/**
	 * Dessine les CCF de l'objet à partir du coin supérieur gauche.
	 *
	 * @param g     {@link Graphics2D} le contexte graphique.
	 * @param log   {@link Logical} l'objet à vérifier.
	 * @param max   le maximum de CCF à dessiner.
	 * @param x     la coordonnée x où dessiner.
	 * @param y     la coordonnée y où dessiner.
	 * @return vrai lorsqu'un ccf a été dessiné.
	 */
	public static boolean drawCCF(final Graphics2D g, final Logical log, int max, double x, final boolean xIsEnd,
			double y, final boolean yIsEnd) {
		// A max of zero or less means no limit, so every CCF is drawn at full size.
		if (max <= 0)
			max = Integer.MAX_VALUE;
		if (BoolCCFUtils.hasCCF(log, null)) {
			final Collection<LogCCF> ccfs = BoolCCFUtils.getCCF(log);
			double xCCF = xIsEnd ? (x - CCF_WIDTH) : x;
			double yCCF = yIsEnd ? (y - CCF_HEIGHT) : y;
			double width = CCF_WIDTH;
			double height = CCF_HEIGHT;
			// When the CCFs don't all fit, each symbol shrinks to 5/6: 16x18 becomes about
			// 13.3x15, leaving room for the plus sign drawn after the loop.
			if (ccfs.size() > max) {
				width = width * 5 / 6;
				height = height * 5 / 6;
			}
			int ccfIdx = 0;
			for (final Iterator<LogCCF> it = ccfs.iterator(); it.hasNext() && (ccfIdx < max);) {
				ccfIdx++;
				final LogCCF ccf = it.next();
				final Rectangle2D rect = new Rectangle2D.Double(xCCF, yCCF, width, height);
				// The stroke is saved and restored around each symbol so the one-pixel stroke
				// doesn't leak into the caller's drawing.
				final Stroke originalStroke = g.getStroke();
				g.setStroke(StrokeUtils.BASIC_STROKE_1);
				CCFIcon.drawSymbol(g, rect, (CvtColor) ccf.getProperty("Color"), Color.BLACK);
				g.setStroke(originalStroke);
				// Symbols advance leftwards when x marks the end, rightwards otherwise; after the
				// loop xCCF sits on the slot after the last symbol drawn.
				if (xIsEnd)
					xCCF = xCCF - CCF_MARGIN_X - width;
				else
					xCCF = xCCF + CCF_MARGIN_X + width;
			}
			// The plus sign goes in the next free slot to show that some CCFs were left out. Its y
			// uses the raw y, not yCCF, so with yIsEnd it is drawn one symbol height lower.
			if (ccfs.size() > max) {
				g.draw(new Line2D.Double(xCCF + width / 2, y + height * 1 / 4, xCCF + width / 2, y + height * 3 / 4));
				g.draw(new Line2D.Double(xCCF + width * 1 / 4, y + height / 2, xCCF + width * 3 / 4, y + height / 2));
			}
			return true;
		} else {
			// An object with no CCF of its own shows the CCFs of the object it references, using
			// the same position and limit.
			if (log instanceof WithBooleanReference) {
				final BooleanReference ref = ((WithBooleanReference) log).getBooleanReference();
				if (ref != null)
					return drawCCF(g, (Logical) ref, max, x, xIsEnd, y, yIsEnd);
			}
			return false;
		}
	}

	/**
	 * Dessine les références de l'objet à partir du coin supérieur gauche.
	 *
	 * @param g     {@link Graphics2D} le contexte graphique.
	 * @param log   {@link Logical} l'objet à vérifier.
	 * @param x     la coordonnée x où dessiner.
	 * @param y     la coordonnée y où dessiner.
	 */
	public static void drawReference(final Graphics2D g, final Component comp, final Logical log, double x,
			final boolean xIsEnd, double y, final boolean yIsEnd) {
		if (log instanceof WithBooleanReference) {
			final Icon icon = getRefIcon(log);
			if (icon != null) {
				// When a coordinate is an end, the icon is shifted back by its own size so it ends
				// there.
				final int xStart = (int) (xIsEnd ? x - icon.getIconWidth() : x);
				final int yStart = (int) (yIsEnd ? y - icon.getIconHeight() : y);
				icon.paintIcon(comp, g, xStart, yStart);
			}
		}
	}

	/**
	 * Dessine les références de l'objet dans le rectangle donné.
	 *
	 * @param rect   {@link Rectangle2D} le rectangle où dessiner.
	 * @param g      {@link Graphics2D} le contexte graphique.
	 * @param log    {@link Logical} l'objet à vérifier.
	 */
	public static void drawReference(final Graphics2D g, final Component comp, final Logical log, final Rectangle2D rect,
			final int xallign, final int yallign, final int marge) {
		if (log instanceof WithBooleanReference)
			drawIcon(g, comp, ToolDecorationUtils.getRefIcon(log), rect, xallign, yallign, marge);
	}

	private static Icon getRefIcon(final Logical log) {
		// A detached reference shows the error icon. An icon is shown only when exactly one object
		// is referenced; with none or several, nothing is drawn.
		final FormatLogicals fl = log.getFLProperty(WithBooleanReference.PROP_BOOLREF);
		if (fl == null)
			return null;
		if (fl.withDetach())
			return ERROR_ICON;
		final List<Logical> logs = fl.getLogicals();
		if ((logs != null) && (logs.size() == 1))
			return ((BooleanReference) logs.get(0)).getDisplayedIcon();
		return null;
	}

	/**
	 * Dessine l'icône dans le rectangle donné.
	 *
	 * @param rect     {@link Rectangle2D} le rectangle où dessiner.
	 * @param g        {@link Graphics2D} le contexte graphique.
	 * @param icon     {@link Icon} l'icone à dessiner.
	 * @param xallign  1 place à gauche, 2 au centre, 3 à droite.
	 * @param yallign  1 place en haut, 2 au centre, 3 en bas.
	 * @param marge    la marge par rapport au bord du rectangle.
	 */
	public static void drawIcon(final Graphics2D g, final Component comp, final Icon icon, final Rectangle2D rect,
			final int xallign, final int yallign, final int marge) {
		if (icon == null)
			return;
		double xStart = 0;
		// An alignment other than 1, 2 or 3 trips the assertion and otherwise draws at x = 0. An
		// unknown y alignment draws at y = 0 with no assertion.
		if (xallign == 1)
			xStart = rect.getMinX() + marge;
		else if (xallign == 3)
			xStart = rect.getMaxX() - icon.getIconWidth() - marge;
		else if (xallign == 2) {
			// Centred example: a 14-wide icon in a 30-wide rectangle at x = 10 starts at (30 - 14)
			// / 2 + 10 = 18.
			xStart = (rect.getWidth() - icon.getIconWidth()) / 2.0 + rect.getX();
		} else
			assert false;

		double yStart = 0;
		if (yallign == 1)
			yStart = rect.getMinY() + marge;
		else if (yallign == 3)
			yStart = rect.getMaxY() - icon.getIconHeight() - marge;
		else if (yallign == 2) {
			yStart = (rect.getHeight() - icon.getIconHeight()) / 2.0 + rect.getY();
		}
		icon.paintIcon(comp, g, (int) xStart, (int) yStart);
	}

	/**
	 * Dessine le bord autour de l'objet si c'est un initiateur.
	 *
	 * @param g          {@link Graphics2D} le contexte graphique.
	 * @param log        {@link Logical} l'objet à vérifier.
	 * @param innerShape {@link RectangularShape} le rectangle intérieur.
	 */
	public static void drawInitiator(final Graphics2D g, final Logical log, final RectangularShape innerShape) {
		if ((log != null) && (log instanceof WithInitiator) && ((WithInitiator) log).drawAsInitiator()) {
			// The shape is cloned so the caller's shape is not changed; the red frame sits 2
			// pixels outside it on every side.
			final RectangularShape newShape = (RectangularShape) innerShape.clone();
			newShape.setFrame(innerShape.getX() - 2, innerShape.getY() - 2, innerShape.getWidth() + 4,
					innerShape.getHeight() + 4);
			final Color old = g.getColor();
			g.setColor(Color.RED);
			g.draw(newShape);
			g.setColor(old);
		}
	}

	/**
	 * Dessine ce qu'il faut pour les éléments tronqués ou forcés.
	 *
	 * @param behavior {@link ComputeBehavior} le comportement à afficher.
	 * @param g        {@link Graphics2D} le contexte graphique.
	 * @param x        coordonnée x du coin supérieur droit du compteur.
	 * @param y        coordonnée y du coin supérieur droit du compteur.
	 */
	public static void drawBehavior(final ComputeBehavior behavior, final Graphics2D g, final int x, final int y) {
		// FALSE shows the check icon and TRUE shows the ignored icon, each to the left of x with a
		// 2-pixel gap; any other behaviour draws nothing.
		if (behavior == ComputeBehavior.FALSE) {
			final CvtIcon ico = (CvtIcon) SAFE_ICON;
			drawIcon(g, ico, x - ico.getIconWidth() - 2, y + ico.getIconHeight() / 2.0);
		}
		if (behavior == ComputeBehavior.TRUE) {
			final CvtIcon ico = (CvtIcon) FAILURE_FORCED;
			drawIcon(g, ico, x - ico.getIconWidth() - 2, y + ico.getIconHeight() / 2.0);
		}
	}

	/**
	 * Dessine ce qu'il faut pour les éléments tronqués ou forcés dans le coin
	 * inférieur droit du rectangle donné.
	 * 
	 * @param behavior   {@link ComputeBehavior} le comportement à afficher.
	 * @param g          {@link Graphics2D} le contexte graphique.
	 * @param comp       {@link Component} le composant où dessiner.
	 * @param rect       {@link Rectangle2D} le rectangle où dessiner.
	 */
	public static void drawBehavior(final ComputeBehavior behavior, final Graphics2D g, final Component comp, final Rectangle2D rect) {
		if (behavior == ComputeBehavior.FALSE) {
			// Alignment 3,3 with a margin of 1 puts the icon in the lower right corner, 1 pixel in
			// from both edges.
			drawIcon(g, comp, (CvtIcon) SAFE_ICON, rect, 3, 3, 1);
		}
		if (behavior == ComputeBehavior.TRUE)
			drawIcon(g, comp, (CvtIcon) FAILURE_FORCED, rect, 3, 3, 1);
	}

	/**
	 * Dessine les icônes qui représente les propriétés des objets.
	 *
	 * @param g        {@link Graphics2D} le contexte graphique.
	 * @param tn       {@link ToolNode} le noeud à vérifier.
	 */
	public static void drawIcons(final Graphics2D g, final ToolNode tn) {
		// The node's logical object comes from the mediator by source.
		Logical log = tn.getParentDoc().getMediator().getLogical(tn.getSource());
		// Utilise le délégué, sauf pour les noeuds d'état.
		if ((log instanceof WithLogDelegate) && !(log instanceof DLogStateNode))
			log = ((WithLogDelegate) log).getLogDelegate();
		// Icons start just under the remark, one pixel lower, when the node has one, otherwise
		// just under the node's height.
		final double rmkH = tn instanceof WithRmk ? ((WithRmk) tn).getRmk().getHeight() + 1 : tn.getHeight();
		drawIcons(g, tn.getView(), log, tn.getX(), tn.getY() + rmkH);
	}

	/**
	 * Dessine les icônes à partir du coin supérieur gauche.
	 *
	 * @param g        {@link Graphics2D} le contexte graphique.
	 * @param log      {@link Logical} l'objet à vérifier.
	 * @param startX   la coordonnée x de départ.
	 * @param topY     la coordonnée y du haut.
	 */
	public static void drawIcons(final Graphics2D g, final Component comp, final Logical log, final double startX,
			final double topY) {
		if (log == null)
			return;

		Logical ref = null;
		// For a state node the observable properties are read on its state, while the initiator
		// check below still uses the node itself.
		if (log instanceof DLogStateNode)
			ref = ((DLogStateNode) log).getState();
		else
			ref = log;

		if (ref == null)
			return;
		double iconDeltaX = 0.0;
		double iconDeltaY = 0.0;
		int iconDisplayedCount = 0;
		double y = topY;
		for (final String propName : WithObservable.OBSERVABLE_PROPS_LIST) {
			if (!ref.isBoolProperty(propName))
				continue;
			// Two icons fit per row. When the count reaches 2, the third and later icons go on a
			// second row under the tallest icon of the first.
			if (iconDisplayedCount == 2) {
				iconDeltaX = 0.0;
				y += iconDeltaY;
				iconDeltaY = 0.0;
			}
			final TxtIconAutoFont icon = getIconFromProperty(propName);
			// getIconFromProperty returns null for a property it doesn't know, so every entry in
			// OBSERVABLE_PROPS_LIST needs a case there.
			icon.paintIcon(comp, g, startX + iconDeltaX, y);
			iconDeltaX += icon.getIconWidth();
			iconDeltaY = Math.max(iconDeltaY, icon.getIconHeight());
			iconDisplayedCount++;
		}
		if (log instanceof LogGate && log.isBoolProperty("Confidentiality")) {
			if (iconDisplayedCount == 2) {
				iconDeltaX = 0.0;
				y += iconDeltaY;
				iconDeltaY = 0.0;
			}
			CONFIDENTIAL_ICON_UNDER_TOOL.paintIcon(comp, g, startX + iconDeltaX, y);
			// The x step uses the observed icon's width, not the width of the confidentiality icon
			// just drawn.
			iconDeltaX += OBSERVED_ICON_UNDER_TOOL.getIconWidth();
		}
		// The initiator icon is drawn for a state node that is CI only or whose behaviour is
		// FORCED.
		if (log instanceof DLogStateNode state && (state.isCIOnly()
				|| state.getProperty("BehaviorState") == StateBehavior.FORCED)) {
			RISK_INITIATEUR.paintIcon(comp, g, (int) (startX + iconDeltaX), (int) y);
		}
	}

	/**
	 * Maps each observable property to its small icon drawn under a node; any other name trips the
	 * assertion and gets null.
	 */
	private static final TxtIconAutoFont getIconFromProperty(final String propName) {
		switch (propName) {
		case "Observed" -> {
			return OBSERVED_ICON_UNDER_TOOL;
		}
		case "ObservedTimeSpent" -> {
			return TIMESPENT_ICON_UNDER_TOOL;
		}
		case "ObservedCuts" -> {
			return CUTS_ICON_UNDER_TOOL;
		}
		default -> {
			assert false : "The property does not have a known icon.";
		}
		}
		return null;
	}

	/**
	 * Calcul la dimension requise pour ajouter les icônes en dessous du noeud de
	 * l'objet.
	 * 
	 * @param log {@link Logical} l'objet logique.
	 * @return {@link Dimension2D} la dimension requise.
	 */
	public static Dimension2D computeObservedIconsDimension(final Logical log) {
		Logical ref = null;
		if (log instanceof DLogStateNode)
			ref = ((DLogStateNode) log).getState();
		else
			ref = log;

		if (ref == null)
			return new Dimension(0, 0);
		int w = 0;
		int h = 0;
		int iconDisplayedCount = 0;
		// This must match the layout in drawIcons: two icons wide, with the third adding its
		// height as a second row.
		for (final String propName : WithObservable.OBSERVABLE_PROPS_LIST) {
			if (!ref.isBoolProperty(propName))
				continue;
			final TxtIconAutoFont icon = getIconFromProperty(propName);
			if (iconDisplayedCount == 2)
				h += icon.getIconHeight();
			else {
				w += icon.getIconWidth();
				// Within the first row the height is that of the last icon, not the tallest.
				h = icon.getIconHeight();
			}
			iconDisplayedCount++;
		}
		if (ref.isBoolProperty("Confidentiality")) {
			if (iconDisplayedCount < 2)
				w += CONFIDENTIAL_ICON_UNDER_TOOL.getIconWidth();
			else
				h += CONFIDENTIAL_ICON_UNDER_TOOL.getIconHeight();
		}
		// The initiator icon adds height only when no observable icon was counted, otherwise it
		// adds width.
		if (log instanceof DLogStateNode state && (state.isCIOnly()
				|| state.getProperty("BehaviorState") == StateBehavior.FORCED)) {
			if (iconDisplayedCount == 0)
				h += RISK_INITIATEUR.getIconHeight();
			else
				w += RISK_INITIATEUR.getIconWidth();
		}
		return new Dimension(w, h);
	}
}

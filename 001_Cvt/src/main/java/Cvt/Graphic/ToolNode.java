package Cvt.Graphic;

import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.RecupInfo;
import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Objet graphique particulier: le noeud. C'est un objet reduit et elementaire
 * utilise dans les automates et autres machines.<br>
 * Les liens et les reports qui lui sont rattaches en sont les observateurs.
 */
abstract public class ToolNode extends ToolDraw
		implements NodeObservable {

	// les points de depart et d'arrive pour les liens
	protected Point2D _pointSrc;
	protected Point2D _pointDst;
	/**
	 * Every link and report attached to this node, in attach order; duplicates are never added, so
	 * each observer appears once.
	 */
	protected ArrayList<NodeObserver> _observers = new ArrayList<>();
	/**
	 * Count of NodeReport observers; attach and detach keep it in step with _observers, and
	 * isReference() is true only while it is above zero.
	 */
	protected int _nbrRenvoi =0;

	/**
	 * The notify action type for changing bounds
	 */
	public static final int NOTIFY_MOVE = 1;
	/**
	 * The notify action type for changing properties
	 */
	public static final int NOTIFY_PROPERTY = 2;
	/**
	 * The notify action type for changing reports
	 */
	public static final int NOTIFY_REPORT = 3;

	/**
	 * Creation.
	 *
	 *
	 */
	protected ToolNode() {
		super();

		// Both anchor points start at the origin so getPtSrc()/getPtDst() never return null before
		// the first refreshHeatPoint().
		_pointSrc = new Point2D.Double();
		_pointDst = new Point2D.Double();
	}




	@Override
	public void copy(ToolGraph src) {

		
		// The cast below needs a ToolNode source; a null anchor point in the source leaves this
		// node's own point unchanged.
		assert (src instanceof ToolNode);
		super.copy(src);
		ToolNode Src = (ToolNode) src;
		if (Src._pointSrc != null) {
			// New Point2D objects are made so the copy never shares a mutable anchor point with
			// the source.
			_pointSrc = new Point2D.Double(Src._pointSrc.getX(),
					Src._pointSrc.getY());
		}
		if (Src._pointDst != null) {
			_pointDst = new Point2D.Double(Src._pointDst.getX(),
					Src._pointDst.getY());
		}
	}

	/*
	 * Dessine une sélection rectangulaire. A mettre à jour au cas par cas
	 * sinon.
	 */
	@Override
	protected boolean displayReticule() {
		return true;
	}

	@Override
	protected String getXMLType() {
		return "node";
	}


	/**
	 * Get the point that is the Source of Link starting from this.<br>
	 * This code doesn't take care of Report node. For report object getPtSrc()
	 * returns the same value as its source. For whole output link computation,
	 * use {@link #getSource()}.
	 *
	 * @return The start point
	 */
	final public Point2D getPtSrc() {
		return _pointSrc;
	}

	/**
	 * Computes the real ptSrc as it has to be for the given link.
	 *
	 * @param askingLink
	 *            The asking link that needs the real point
	 * @param specPoint
	 *            A given point, perhaps incorrect
	 * @return The start point
	 */
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		return _pointSrc;
	}

	/**
	 * Get the point that is the destination of Link starting from this.<br>
	 * This code doesn't take care of Report node. For report object getPtDst()
	 * returns the same value as its source. For whole output link computation,
	 * use {@link #getSource()}.
	 *
	 * @return The destination point
	 */
	final public Point2D getPtDst() {
		return _pointDst;
	}

	/**
	 * Computes the real ptDst as it has to be for the given link. The main aim
	 * is computing the ptDst of points to make the output be located as its
	 * source, specially for report nodes, and to get a correct point for user
	 * given point.
	 *
	 * @param askingLink
	 *            The asking link that needs the real point
	 * @param specPoint
	 *            A given point, perhaps incorrect
	 * @return The destination point
	 */
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
		return _pointDst;
	}

	/**
	 * Clear list. Doesn't reclaim datas element.
	 *
	 */
	@Override
	public void clear() {
		super.clear();
		// A new list replaces the old one, so any list previously returned by getObservers() keeps
		// its old content.
		_observers = new ArrayList<>();
	}

	/**
	 * Update heat points
	 */
	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();

		if (_pointSrc == null) {
			_pointSrc = new Point2D.Double();
		}
		// Source and destination are both the centre of the bounds; for example x=10, y=20,
		// width=40, height=30 gives (30, 35).
		_pointSrc.setLocation(_x + (_width / 2d), _y + _height / 2d);
		if (_pointDst == null) {
			_pointDst = new Point2D.Double();
		}
		_pointDst.setLocation(_x + (_width / 2d), _y + _height / 2d);
	}

	/**
	 * Get the list of all nodes observing this.
	 *
	 * @return list of all nodes observing this
	 */
	public List<NodeObserver> getObservers() {
		// Returns the live list, not a copy; callers that attach or detach while iterating over it
		// would modify it underneath the loop.
		return _observers;
	}

	/**
	 * Create a list of all reports connected to this node
	 *
	 * @return The list of connected reports
	 */
	public List<ToolNode> createListOfReports() {
		List<ToolNode> l = new ArrayList<>();
		for (NodeObserver obs : _observers) {
			if (obs instanceof NodeReport) {
				l.add((ToolNode) obs);
			}
		}
		return l;
	}

	/**
	 * Return true if some observers are report nodes.
	 *
	 * @return true if a report node observes this node
	 */
	public boolean withNodeReport() {
		return _observers.stream().anyMatch((obs) -> (obs instanceof NodeReport));
	}

	/**
	 * Return a string of parent page observer name of the reports. Pages are
	 * separated by " ; ". If {@link #isReference() the node is
	 * not a reference} an empty string is returned.
	 *
	 * @return Name of the page where the reports observers are or empty string
	 */
	public String getObserversString() {
		String txt = "";
		// Page names are only built for a node that currently has at least one report; otherwise
		// the result is the empty string.
		if (isReference()) {
			StringBuffer sb = new StringBuffer(64);
			for (NodeObserver obs : _observers) {
				if (obs instanceof ToolReport) {
					if (sb.length() > 0) {
						sb.append(" ; ");
					}
					((ToolReport) obs).getParentPage().getFullName(sb);
				}
			}
			txt = sb.toString();
		}
		return txt;
	}

	@Override
	public void propageFlag(final long val, Object src) {
		
		// The flag marks nodes already visited for this pass, so a cycle of links ends here
		// instead of recursing forever.
		if (_flag == val) {
			return;
		}
		_flag = val;
		for (NodeObserver observer : _observers) {
			observer.propageFlag(val, this);
		}
	}

	@Override
	public Rectangle2D propageFlagGraphic(final long val, Object src,
			GraphManager.Direction dir, boolean selectedOnly) {
		
		// A node already visited, or one left out by selectedOnly, still adds its own bounds to
		// the union but stops the walk.
		if (_flag == val) {
			return getBounds(true);
		}
		if (selectedOnly && (!isSelected())) {
			return getBounds(true);
		}
		Rectangle2D r = getBounds(true);
		// The flag is set before following glue and links so that a path back to this node stops
		// at the check above.
		_flag = val;
		if (isInGlue()) {
			r = r.createUnion(getGlue().propageFlagGraphic(val, src, dir,
					selectedOnly));
		}
		for (NodeObserver obs : _observers) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				// DOWNSTREAM follows only links leaving this node, UPSTREAM only links arriving;
				// BIDIR follows both, and a self-loop is then visited twice but stops on the flag.
				if (((dir == GraphManager.Direction.DOWNSTREAM) || (dir == GraphManager.Direction.BIDIR))
						&& (link.getSource() == this)) {
					r = r.createUnion(link.propageFlagGraphic(val, this, dir,
							selectedOnly));
				}
				if (((dir == GraphManager.Direction.UPSTREAM) || (dir == GraphManager.Direction.BIDIR))
						&& (link.getDestination() == this)) {
					r = r.createUnion(link.propageFlagGraphic(val, this, dir,
							selectedOnly));
				}
			}
		}
		return r;
	}

	/**
	 * Attach an observer (a link) to this observable. Post condition if already
	 * observer it is not added, if is not already there size of list is
	 * incremented.
	 *
	 * @param observer
	 *            The new observer
	 * @param updateRessource
	 *            If true, adding a report notifies the observers and refreshes
	 *            the node
	 */
	@Override
	public void attach(NodeObserver observer, boolean updateRessource) {
		assert (observer != null);
		// Attaching the same observer twice is a no-op, which keeps _nbrRenvoi equal to the number
		// of distinct reports.
		if (_observers.contains(observer)) {
			return;
		}
		if (observer instanceof NodeReport) {
			_nbrRenvoi++;
		}
		_observers.add(observer);
		if ((observer instanceof NodeReport) && updateRessource) {
			// Observers are told about the report first, then changeFromRenvoi gets the count
			// before this attach; with updateRessource false neither happens, though the count is
			// still raised.
			notifyObservers(NOTIFY_REPORT);
			// The previous count is _nbrRenvoi - 1, for example 0 when the first report arrives.
			if (changeFromRenvoi(_nbrRenvoi - 1)) {
				getParentDoc().refresh(this);
			}
		}
	}

	/**
	 * Detach an observer (a link) to this observable. Post condition: the
	 * number of object equal to observer in list is 0.
	 *
	 * @param observer
	 *            The observer to remove
	 */
	@Override
	public void detach(NodeObserver observer) {
		// Loops because remove() drops only one occurrence; afterwards the observer is absent
		// whatever the list held.
		while (_observers.contains(observer)) {
			_observers.remove(observer);
		}
		if (observer instanceof NodeReport) {
			// The count is lowered for a report even when it was not in the list, so detaching an
			// unattached report lets _nbrRenvoi fall out of step and go below zero.
			_nbrRenvoi--;
			notifyObservers(NOTIFY_REPORT);
			// The previous count is _nbrRenvoi + 1, for example 1 when the last report leaves.
			if (changeFromRenvoi(_nbrRenvoi + 1)) {
				getParentDoc().refresh(this);
			}
		}
	}

	/**
	 * Notifie tous les observateurs avec le type d'action donné.
	 *
	 * @param type
	 *            le type de notification
	 */
	@Override
	public void notifyObservers(int type) {
		for (NodeObserver observer : _observers) {
			observer.update(this, type);
		}

	}

	/**
	 * Get the source for computing output links. For a simple node this
	 * returns itself. If it is a report node, returns the source node of the
	 * report node.
	 *
	 *
	 * @return Source for computing links.
	 * @see #isReference()
	 */
	public ToolNode getSource() {
		return this;
	}

	/**
	 * Return true if it is a reference. Always
	 * returns true even if there are several links from reports node to a given
	 * page. This returns true whenever there is some report nodes in observers.
	 *
	 * @return Return true if it is a reference
	 * @see #getSource()
	 */
	public boolean isReference() {
		return _nbrRenvoi>0;
	}

	/**
	 * Compute internal datas since a report has been removed or added
	 *
	 * @param lastNbr
	 *            the previous number of reports
	 * @return true if the node has to be refreshed in the document
	 */
	protected boolean changeFromRenvoi(int lastNbr) {
		return true;
	}

	/**
	 * Creates a clone of this node and adds it to the document through an
	 * undoable command.
	 */
	@Override
	public ToolGraph create(Document doc) {
		
		ToolNode create = (ToolNode) clone();
		CmdCreateNode cmd = new CmdCreateNode(doc, create);
		// The command does its first execution here and is only then pushed on the undo stack, so
		// undo always finds an applied command.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return create;
	}

	/**
	 * Récupère les liens.
	 *
	 * @return les liens aboutissant ou commençant à ce noeud
	 */
	public List<ToolLink> getLinks() {
		List<ToolLink> l = new ArrayList<>();
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				l.add((ToolLink) obs);
			}
		}
		return l;
	}

	/**
	 * Return true if connected to at least one link.
	 *
	 * @return if it has links
	 */
	public boolean isConnectedNode() {
		return getObservers().stream().anyMatch((obs) -> (obs instanceof ToolLink));
	}

	/**
	 * Récupère les liens sortants.
	 *
	 * @return les liens partant de ce noeud
	 */
	public List<ToolLink> getOutGoingLinks() {
		List<ToolLink> l = new ArrayList<>();
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if (link.getSource() == this) {
					l.add(link);
				}
			}
		}
		return l;
	}
	
	/**
	 * Récupère le premier lien sortant.
	 *
	 * @return le premier lien partant de ce noeud, null sinon
	 */
	public ToolLink getOutGoingLink() {
		
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				// Returns the first outgoing link in attach order; any others are ignored.
				if (link.getSource() == this) {
					return link;
				}
			}
		}
		return null;
	}

	/**
	 * Récupère les liens arrivants.
	 *
	 * @return les liens arrivants à ce noeud
	 */
	public List<ToolLink> getArrivingLinks() {
		List<ToolLink> l = new ArrayList<>();
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if (link.getDestination() == this) {
					l.add(link);
				}
			}
		}
		return l;
	}

	/**
	 * Give the next nodes of this node.
	 * <p>
	 * Depending of the spec of projet the node can have 0 or several next node.
	 *
	 * @return les noeuds suivants
	 */
	public List<ToolNode> getNexts() {
		List<ToolNode> l = new ArrayList<>();
		List<ToolLink> links = getOutGoingLinks();
		for (ToolLink toolLink : links) {
			l.add(toolLink.getDestination());
		}
		return l;
	}

	/**
	 * Give the previous nodes of this node.
	 * <p>
	 * Depending of the spec of projet the node can have 0 or several prec node
	 * or node. Some projets allow unpluged node.
	 *
	 * @return les précédents
	 * @see ToolNode#getNexts()
	 */
	public List<ToolNode> getPrevs() {
		List<ToolNode> l = new ArrayList<>();
		List<ToolLink> links = getArrivingLinks();
		for (ToolLink toolLink : links) {
			l.add(toolLink.getSource());
		}
		return l;
	}

	/**
	 * Get the specific previous node asssociated to the parameter
	 *
	 * @param prev
	 *            The logical of the asked graphic component.
	 * @return The asked previous node or null if not found
	 */
	public ToolNode getPrev(Logical prev) {
		Mediator med = getParentDoc().getMediator();

		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if (link.getDestination() == this) {
					// getSource() is applied to the link's source so that when it is a report the
					// node it stands for is compared with prev.
					ToolNode sourceNode = link.getSource().getSource();
					// Logicals are compared by identity, not equals().
					if (med.getLogical(sourceNode) == prev) {
						return sourceNode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Compte les liens suivants du noeud.
	 *
	 * @return le nombre de suivants
	 */
	final public int getCountNext() {
		int result = 0;
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if (link.getSource() == this) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Compte les liens précédents du noeud.
	 *
	 * @return le nombre de précédents
	 */
	final public int getCountPrev() {
		int result = 0;
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if (link.getDestination() == this) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Dessine les fleches des liens arrivants et bidirectionnels.
	 *
	 * @param g
	 *            pour dessiner
	 * @param drawingInfo
	 *            les informations de dessin
	 * @param linkOptionKey
	 *            la clé d'option des liens
	 */
	final protected void drawIncomingArrows(Graphics2D g, DrawingInfos drawingInfo, String linkOptionKey) {
		// No arrows are drawn unless the link option enables raised arrows.
		if (!isOption(linkOptionKey, "Arrow.Raised")) {
			return;
		}
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolLink) {
				ToolLink link = (ToolLink) obs;
				if ((link.getDestination() == this) || link.isBidirectional()) {
					
					Color oldCol = g.getColor();
					Stroke oldStroke = g.getStroke();
					Color oldBg = g.getBackground();
					Color color = getColorIncomingArrows(link);
					g.setColor(color);
					// When printing only the selection, arrows of links that are not selected are
					// skipped.
					if ((g instanceof ProxyPrintGraphics2D)
							&& (((ProxyPrintGraphics2D) g).isOnSelection())) {
						if (link.isSelected()) {
							link.drawArrow(g, drawingInfo);
						}
					} else if (g instanceof PrintGraphics) {

						link.drawArrow(g, drawingInfo);
					} else {
						 
						LinePaintConfiguration conf = link.getConfiguration();
						conf.configureGraphic(g);
						if ((drawingInfo.isDrawSelectionBounds())
								&& (link.isSelected())) {
							// A selected link is drawn red only if the arrow colour is black; any
							// other colour from getColorIncomingArrows overrides it.
							g.setColor(Color.red);
						}
						if (color != Color.BLACK) {
							g.setColor(color);
						}
						link.drawArrow(g, drawingInfo);
					}
					// Colour, stroke and background are restored for each link so that one link's
					// configuration does not leak into the next or into the caller.
					g.setColor(oldCol);
					g.setStroke(oldStroke);
					g.setBackground(oldBg);
				}
			}
		}
	}

	/**
	 * Return color used for drawing arrow for the given link. Used by
	 * {@link #drawIncomingArrows(Graphics2D, DrawingInfos, String) }.<br>
	 * This is a good place for highlighting a given arrow.
	 *
	 * @param link
	 *            The link for which the color is enquired.
	 * @return The color for the given link
	 */
	public Color getColorIncomingArrows(ToolLink link) {
		return Color.BLACK;
	}

	/**
	 * Give the reports attached to this node.
	 *
	 * @return les reports observant ce noeud
	 */
	public List<ToolReport> getReports() {
		List<ToolReport> l = new ArrayList<>();
		for (NodeObserver obs : getObservers()) {
			if (obs instanceof ToolReport) {

				l.add((ToolReport) obs);
			}
		}
		return l;
	}

	final public double getZoomElement() {
		// Unboxing throws NullPointerException if the "Element"/"Zoom" option is missing or is not
		// a Double.
		return (Double) getOption("Element", "Zoom");
	}

	/**
	 * Say if the size of the info draw is fixed
	 *
	 * @return If it is
	 */
	final public boolean isInfoSizeFixed() {
		return getParentDoc().getDocOptions().isProperty(getOptionKey(),
				"Bar.Fix.Size");

	}

	/**
	 * Give the necessary width of the info bar. This value has no signification
	 * if the flag {@link #isInfoSizeFixed()} is false.
	 *
	 * @return Necessary width
	 */
	final public long getInfoWidth() {
		// The option must hold a Long; it is narrowed to int by the callers when used as a width.
		return (Long) getParentDoc().getDocOptions().getProperty(
				getOptionKey(), "Bar.Content.Size");
	}
	/***************************************************************************
	 * Ensemble de methodes de gestion recuperation d'objet
	 **************************************************************************/

	/**
	 * Give the information of the draw item or null if not implemented. This
	 * methods helps computing max width and height of the object.
	 *
	 * @return Information en chaine ou null
	 * @see #getInfo(Graphics2D)
	 * @see #getAddInfos(Graphics2D)
	 */
	public String getInfo(Graphics2D g2D, final boolean forToolTip) {
		/*
		 * Se baser sur la variable forToolTip. En true info sera obligatoirement
		 * soit null soit une chaine vide
		 */
		if (forToolTip) {
			// For tooltips the main info is null, so getToolTip shows only the attribute lines.
			return null;
		}
		return "";
	}

	/**
	 * Donne des informations supplementaires. <br>
	 * Des informations d'attributs ou autre peuvent rajouter des informations
	 * au sujet de l'element.
	 *
	 * @return Liste d'informations, vide si rien n'est a dessiner
	 * @see #getInfo(Graphics2D)
	 * @see #getAddInfos(Graphics2D)
	 */
	public List<RecupInfo> getAddInfos(boolean forToolTip) {
		Logical log = getLogical();
		if (log == null) {
			return new ArrayList<>();
		}

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		// A delegating logical is replaced by its delegate so the attributes shown are those of
		// the delegate.
		if (log instanceof WithLogDelegate) {
			// prendre le délégué si c'est un autre logical qui est utilisé
			params.logical = ((WithLogDelegate) log).getLogDelegate();
		} else {
			params.logical = log;
		}
		return new ArrayList<>(GetInfoUtils.getInfoAttributs(
					params,
					null));
	}

	@Override
	public String getToolTip(MouseEvent e) {
		String ppalInfo = getInfo(null, true);
		List<RecupInfo> infos = getAddInfos(true);
		// Null is returned when there is neither main info nor any additional line, so no tooltip
		// is shown.
		if ((ppalInfo != null) || ((infos != null) && (!infos.isEmpty()))) {
			StringBuilder sb = new StringBuilder();
			if (ppalInfo != null) {
				sb.append(ppalInfo);
				GetInfoUtils.removeLastCR(sb);
				sb.append("\n");
			}
			if (infos != null) {
				for (RecupInfo i : infos) {
					sb.append(i.getTxt());
					sb.append("\n");
				}
			}
			GetInfoUtils.removeLastCR(sb);
			return sb.toString();
		}
		return null;
	}

	/**
	 * Give the information of the draw item or null if not implemented. If
	 * size of info is fixed that changes return value.
	 *
	 * @return Information en chaine ou null
	 * @see #getInfo(Graphics2D, boolean)
	 * @see #getAddInfos(Graphics2D)
	 */
	@Override
	final public String getInfo(Graphics2D g) {
		String fullTxt = getInfo(g, false);
		// Wrapping needs a Graphics2D to measure text; with a null g the unwrapped text is
		// returned.
		if (isInfoSizeFixed() && (g != null)) {
			// Si taille fixe alors la bar est justifiée
			TextPaintConfiguration fontCfg = getFontCfg(0);
			fontCfg.configureGraphics(g);
			fontCfg.configureDrawText(_drawTxt);
			// Text is wrapped to the fixed bar width with no limit on the number of lines.
			return _drawTxt.computeTxtReturn(g, fullTxt, (int) getInfoWidth(),
					Integer.MAX_VALUE);
		}
		return fullTxt;
	}

	/**
	 * Donne des informations supplementaires. <br>
	 * Des informations d'attributs ou autre peuvent rajouter des informations
	 * au sujet de l'element.
	 *
	 * @return Liste d'informations, vide si rien n'est a dessiner
	 * @see #getInfo(Graphics2D, boolean)
	 * @see #getInfo(Graphics2D)
	 */
	@Override
	final public List<RecupInfo> getAddInfos(Graphics2D g) {
		List<RecupInfo> infos = getAddInfos(false);
		if (isInfoSizeFixed()) {
			// Si taille fixe alors la bar est justifiée
			for (RecupInfo info : infos) {
				try {
					if (info.getTextConf() != null) {
						info.getTextConf().configureGraphics(g);
						info.getTextConf().configureDrawText(_drawTxt);
					}
					double infoWidth = getInfoWidth();
					if (info.getRectConf() != null) {
						// A line with a rectangle gets less width, for example a bar of 120 and a
						// rectangle of 20 leave 100 for the text.
						infoWidth -= info.getRectConf().getWidth();
					}
					info.setTxt(_drawTxt.computeTxtReturn(g, info.getTxt(),
							(int) infoWidth, Integer.MAX_VALUE));
				} finally {
					// The default font is put back on the graphics and on _drawTxt after each
					// line, even if wrapping throws, so a line's own font never carries over.
					TextPaintConfiguration fontCfg = getFontCfg(0);
					fontCfg.configureGraphics(g);
					fontCfg.configureDrawText(_drawTxt);
				}
			}
		}

		return infos;
	}

	
	/**
	 * Récupère le noeud logique associé au noeud graphique
	 *
	 * @return le logique associé
	 */
	@Override
	public Logical getLogical() {
		Document doc = getParentDoc();
		if (doc == null) {
			
			// pas dans un document
			return null;
		}
		Mediator m = doc.getMediator();
		// The logical is looked up for getSource(), so a report node returns the logical of the
		// node it refers to.
		return m.getLogical(getSource());

	}
	


	/**********************************************************************************************
	 * Récupération des listes des nodes suivants et précédents.
	 ************************************************************************************************/
		/**
		 * Accepte les noeuds sans lien arrivant (entrées d'un ensemble).
		 */
		public static AcceptTool inputs = new AcceptTool() {
			@Override
			public boolean accept(ToolGraph comp) {
				// Entry nodes are those with no arriving link; stop() always returns false so the
				// walk covers the whole graph.
				return (comp instanceof ToolNode)
						&& (((ToolNode) comp).getCountPrev() == 0);
			}

			@Override
			public boolean stop(ToolGraph comp, boolean accepted) {
				return false;
			}
		};

		/**
		 * Accepte les noeuds sans lien sortant (sorties d'un ensemble).
		 */
		public static AcceptTool outputs = new AcceptTool() {
			@Override
			public boolean accept(ToolGraph comp) {
				return (comp instanceof ToolNode)
						&& (((ToolNode) comp).getCountNext() == 0);
			}

			@Override
			public boolean stop(ToolGraph comp, boolean accepted) {
				return false;
			}
		};

		@Override
		public void getAllPrevious(Set<ToolGraph> previous, AcceptTool accepter,
				long flag) {
			// The flag prevents visiting a node twice in one walk; callers must pass a flag value
			// no node already holds.
			if (getFlag() == flag) {
				return;
			}
			setFlag(flag);
			// dans tous les cas le premier noeud est accepté si le accepte est null
			boolean accept = ((accepter == null) || accepter.accept(this));
			if (accept) {
				previous.add(this);
			}
			// The walk continues through arriving links unless the accepter asks to stop at this
			// node.
			if ((accepter == null) || (!accepter.stop(this, accept))) {
				for (NodeObserver obs : getObservers()) {
					if (obs instanceof ToolLink) {
						ToolLink link = (ToolLink) obs;
						if (link.getDestination() == this) {
							link.getAllPrevious(previous, accepter, flag);
						}
					}
				}
			}
		}

		@Override
		public void getAllNexts(Set<ToolGraph> nexts, AcceptTool accepter, long flag) {
			if (getFlag() == flag) {
				return;
			}
			setFlag(flag);
			// dans tous les cas le premier noeud est accepté si le accepte est null
			boolean accept = ((accepter == null) || accepter.accept(this));
			if (accept) {
				nexts.add(this);
			}
			// The walk continues through outgoing links unless the accepter asks to stop at this
			// node.
			if ((accepter == null) || (!accepter.stop(this, accept))) {
				for (NodeObserver obs : getObservers()) {
					if (obs instanceof ToolLink) {
						ToolLink link = (ToolLink) obs;
						if (link.getSource() == this) {
							link.getAllNexts(nexts, accepter, flag);
						}
					}
				}
			}
		}

	
	}

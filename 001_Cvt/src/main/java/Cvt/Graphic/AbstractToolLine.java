/*
 * Models a line drawn as a polyline through an ordered list of link points. It provides hit
 * testing, snapping of dragged vertices, XOR drag previews, undoable edits of vertices and arrow
 * heads at either end. The list always starts with the source endpoint and ends with the
 * destination endpoint, and the editing commands keep it alternating between real vertices and
 * "middle" handles. getHeatPoint encodes what was hit, drawForModifyHeatPoint previews a drag and
 * modifyHeatPoint commits it as a command. updateRessources must run after geometry or
 * configuration changes, because it rebuilds the arrows, text position, align bounds and the
 * cached bounds used by intersect.
 */
package Cvt.Graphic;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply setLinkPoints and updateModifyLinkPoint; updateModifyLinkPoint is called after
 * every structural or positional edit made by the commands below.
 */
public abstract class AbstractToolLine extends ToolGraph {
	/**
	 * When this option is set for the element's option key, doDraw does not fill the arrow heads
	 * at all.
	 */
	public static final String OPTION_ARROW_RAISED = "Arrow.Raised";
	public static final String OPTION_ARROW_WIDTH = "Arrow.Width";
	public static final String OPTION_ARROW_HEIGHT = "Arrow.Height";

	/**
	 * Index 0 is always the same object as _pointSrc and the last index the same object as
	 * _pointDst; interior entries are vertices and middle handles.
	 */
	protected ArrayList<LinkPoint> _points;

	protected LinkPoint  _pointSrc;
	protected LinkPoint   _pointDst;
	/**
	 * Null when that end has no arrow; refreshArrow rebuilds or clears them from the
	 * configuration.
	 */
	protected Path2D       _arrowSrc;
	protected Path2D       _arrowDst;

	protected final static double DISTANCE_EPSILON = 4;
	/**
	 * Cached copy of getBounds(true), refreshed only by updateRessources and read by intersect.
	 */
	protected Rectangle _bounds     = new Rectangle();
	/**
	 * Heat point IDs at or above this value encode a point index, so clicking the handle at index
	 * 2 yields 102; ID 1 means the line body and -1 means nothing was hit.
	 */
	protected final static int CutPointSelected   = 100;

	/**
	 * Null until set; copy clones it, while setConfiguration stores the given object itself.
	 */
	protected LinePaintConfiguration _configuration = null;

	/**
	 * Starts with the minimal list source, middle handle, destination, with both endpoints at the
	 * origin.
	 */
	public AbstractToolLine() {
		_points = new ArrayList<LinkPoint>();

		_pointSrc = new LinkPoint(new Point2D.Double());
		_pointDst = new LinkPoint(new Point2D.Double());
		_points.add(_pointSrc);
		LinkPoint middle = new LinkPoint(_pointSrc,_pointDst);
		middle.middle = true;
		_points.add(middle);
		_points.add(_pointDst);
	}

	/**
	 * Hook: when true, the bounds include the text box, the text is drawn, and updateRessources
	 * centres it on the middle point.
	 */
	protected boolean withText() {
		return false;
	}


	public abstract List<LinkPoint> setLinkPoints(List<LinkPoint> points,boolean middle);

	@Override
	public void initialize() {
		super.initialize();
		// Middle handles are re-centred after base initialization so they sit between their
		// neighbours.
		relocateMiddlePoint();
	}

	@Override
	public void copy(ToolGraph src) {
		assert src instanceof AbstractToolLine;
		super.copy(  src );
		AbstractToolLine Src = (AbstractToolLine)src;
		// Endpoint locations are copied into this line's own endpoint objects, so they remain
		// identical to the first and last list entries.
		_pointSrc.setLocation(Src._pointSrc);
		_pointDst.setLocation(Src._pointDst);
		if( Src._arrowSrc != null )
			_arrowSrc = new Path2D.Double(Src._arrowSrc);
		if( Src._arrowDst != null )
			_arrowDst = new Path2D.Double(Src._arrowDst);
		_points.clear();
		_points.add(_pointSrc);
		// Interior points are duplicated as new LinkPoint objects, so the two lines share no
		// interior points.
		for(int i = 1 ; i < Src._points.size() - 1;i++) {
			LinkPoint pt = Src._points.get(i);
			_points.add(new LinkPoint(pt));
		}
		_points.add(_pointDst);

		if( Src._configuration != null )
			_configuration = Src._configuration.clone();
	}

	public List<LinkPoint> createCopyOfInsidePts() {
		// retourne une copie sans les points de debut et de fin
		ArrayList<LinkPoint> copy = new ArrayList<LinkPoint>();
		// The list is new, but its elements are the same LinkPoint objects, so moving them moves
		// this line's points; on the minimal list the result holds just the middle handle.
		for(int i = 1 ; i < _points.size() - 1;i++) {
			LinkPoint pt = _points.get(i);
			copy.add(pt);
		}
		return copy;
	}

	@Override
	public String getInfo(Graphics2D g) {
		return "";
	}

	/**
	 * Walks backwards, skipping hidden points and, unless acceptMiddle is set, middle handles;
	 * index 0 is returned without those checks. For [S, M, P, M, D], previous(2,false) skips M at
	 * 1 and returns 0.
	 */
	protected int previous(int idx,boolean acceptMiddle) {
		if( --idx <= 0) return 0;
		LinkPoint pt = _points.get(idx);
		if( pt.hide )
			return previous(idx,acceptMiddle);
		if( pt.middle && !acceptMiddle )
			return previous(idx,acceptMiddle);
		return idx;
	}

	/**
	 * Mirror of previous: it skips hidden and unwanted middle points and clamps to the last index,
	 * which is returned unchecked.
	 */
	protected int next(int idx,boolean acceptMiddle) {
		if( ++idx >= _points.size() - 1) return _points.size() - 1;
		LinkPoint pt = _points.get(idx);
		if( pt.hide )
			return next(idx,acceptMiddle);
		if( pt.middle && !acceptMiddle )
			return next(idx,acceptMiddle);
		return idx;
	}

	public final Point2D getMiddlePoint() {
		// With 3 points this is index 1, the middle handle; with 5 points it is index 2, the
		// central vertex.
		return _points.get((_points.size() -1)/2);
	}

	protected final void refreshArrow(LinePaintConfiguration configuration) {
		// Arrow sizes scale with the element zoom; for example, zoom 1.5 and a configured width of
		// 4 give 6.
		double taux = (Double)getOption("Element","Zoom");
		double width  = taux * configuration.getArrowWidth();
		double height = taux * configuration.getArrowHeight();
		if( configuration.getArrowSrc() ) {
			if( _arrowSrc == null )
				_arrowSrc = new Path2D.Double();
			// The source arrow points from the second point toward the first, so its tip lands on
			// the source endpoint.
			Point2D beg = _points.get(1);
			Point2D end = _points.get(0);
			makeArrow(_arrowSrc,beg,end,width,height);
		} else
			_arrowSrc = null;
		if( configuration.getArrowDst() ) {
			if( _arrowDst == null )
				_arrowDst = new Path2D.Double();
			// The destination arrow uses the last two points, so its tip lands on the destination
			// endpoint.
			Point2D beg = _points.get(_points.size() - 2);
			Point2D end = _points.get(_points.size() - 1);
			makeArrow(_arrowDst,beg,end,width,height);
		} else
			_arrowDst = null;
	}

	@Override
	public final int getHeatPoint(MouseEvent e) {
		// Handles are tested before the line body, so a click on a handle always reports the
		// handle, and the lowest matching index wins; only resizable lines expose handles.
		if( isResizable() ) {
			for(int i = 0 ; i < _points.size();i++) {
				LinkPoint pt = _points.get(i);
				if( pt.hide ) continue;
				if( insidePoint(pt,e.getX(),e.getY()) ) {
					// Resetting the previous offset means the first XOR preview has nothing to
					// erase.
					oldDy = oldDx = 0;
					return CutPointSelected + i;
				}
			}
		}
		// le click est sur la ligne
		if( inside(e.getX(),e.getY()) ) {
			oldDy = oldDx = 0;
			return 1;
		}
		return -1;
	}

	/**
	 * Returns the shift along x (abscisse) or y that would snap pt to ref, or 0 for no snap. It
	 * never snaps when the gap on that axis exceeds delta. For ref (0,0), pt (3,50), delta 10 and
	 * alpha 10°: diffX 3 ≤ 10, and diffY 50 > 10·tan 10° ≈ 1.76, so it returns -3 and the segment
	 * becomes vertical.
	 */
	protected double computeAdjust(Point2D ref,Point2D pt,boolean abscisse,int delta,double alpha,int exclude) {
		if( abscisse ) {
			double diffX = Math.abs(pt.getX() - ref.getX());
			if( diffX > delta ) return 0;
			double diffY = Math.abs(pt.getY() - ref.getY());
			// si tres petit l'accroche sans angle
			if( (diffY <= exclude) && (diffX <= exclude) )
				return (ref.getX() + (pt.getX() > ref.getX() ? exclude : -exclude)) - pt.getX();
			if( diffY > delta * Math.tan(alpha) ) return ref.getX() - pt.getX();
			// Guards the division below when the two points share that coordinate.
			if( diffY == 0 ) return 0;
			if( Math.atan(diffX/diffY) < alpha ) return ref.getX() - pt.getX();
		} else {
			double diffY = Math.abs(pt.getY() - ref.getY());
			if( diffY > delta ) return 0;
			double diffX = Math.abs(pt.getX() - ref.getX());
			// si tres petit l'accroche sans angle
			if( (diffY <= exclude) && (diffX <= exclude) )
				return (ref.getY() + (pt.getY() > ref.getY() ? exclude : -exclude)) - pt.getY();
			if( diffX > delta * Math.tan(alpha) ) return ref.getY() - pt.getY();
			if( diffX == 0 ) return 0;
			if( Math.atan(diffY/diffX) < alpha ) return ref.getY() - pt.getY();
		}
		return 0;
	}

	protected void adjustPoint(Point2D prev,Point2D next,Point2D pt) {
		// Reads the snap settings from the PolyLink options; alpha is stored in degrees.
		int exclude = ((Long)getOption("PolyLink","Adjust.Exclude")).intValue();
		int delta = ((Long)getOption("PolyLink","Adjust.Delta")).intValue();
		double alpha = (Double)getOption("PolyLink","Adjust.Alpha");
		alpha = Math.toRadians(alpha);

		double dxp = computeAdjust(prev,pt,true,delta,alpha,exclude);
		double dxn = computeAdjust(next,pt,true,delta,alpha,exclude);
		double dyp = computeAdjust(prev,pt,false,delta,alpha,exclude);
		double dyn = computeAdjust(next,pt,false,delta,alpha,exclude);

		// represente le XOR
		if( (dxp != 0) ^ (dxn != 0) )
			pt.setLocation(pt.getX()+dxp+dxn,pt.getY());

		if( (dyp != 0) ^ (dyn != 0) )
			pt.setLocation(pt.getX(),pt.getY()+dyp+dyn);
	}

	/**
	 * Snaps against the nearest visible real vertices, ignoring middle handles.
	 */
	protected void adjustPoint(int idx,Point2D pt) {
		Point2D prev = _points.get(previous(idx,false));
		Point2D next = _points.get(next(idx,false));
		adjustPoint(prev,next,pt);
	}

	@Override
	public final void drawForModifyHeatPoint(int ID,int dx,int dy,Graphics2D g) {
		// Whole-line drag: in XOR mode, drawing the same path twice erases it, so the outline at
		// the old offset is redrawn to erase it and then drawn at the new offset.
		if( (ID == 1) && isDraggable() ) {
			g.setXORMode(Color.orange);
			if( (oldDx != 0) || (oldDy != 0) ) {
				Path2D path = new Path2D.Double();

				int idx = 0;
				Point2D last = _points.get(idx++);
				path.moveTo(last.getX()+oldDx, last.getY()+oldDy);

				for(; idx < _points.size() ;idx++) {
					last = _points.get(idx);
					path.lineTo(last.getX()+oldDx, last.getY()+oldDy);
				}
				g.draw(path);
			}
			oldDx = dx; oldDy = dy;
			if( (oldDx != 0) || (oldDy != 0) ) {
				Path2D path = new Path2D.Double();

				int idx = 0;
				Point2D last = _points.get(idx++);
				path.moveTo(last.getX()+oldDx, last.getY()+oldDy);

				for(; idx < _points.size() ;idx++) {
					last = _points.get(idx);
					path.lineTo(last.getX()+oldDx, last.getY()+oldDy);
				}
				g.draw(path);
			}
		} else if( !isResizable() ) return;

		// Only handle IDs reach the per-point preview.
		if( ID < CutPointSelected ) return;

		int idx = ID - CutPointSelected;
		LinkPoint cur = _points.get(idx);
		// Neighbours skip middle handles, so dragging a middle handle previews the two segments it
		// will create to the surrounding real vertices.
		Point2D next  = _points.get(next(idx,false));
		Point2D prev  = _points.get(previous(idx,false));
		Point2D pt = new Point2D.Double(cur.getX()+dx,cur.getY()+dy);
		// The preview uses the same snapping as modifyHeatPoint, so what is shown matches what is
		// committed.
		adjustPoint(idx,pt);
		g.setXORMode(Color.orange);
		if( (oldDx != 0) || (oldDy != 0) ) {
			// Endpoints have only one adjacent segment to draw.
			if( idx > 0 )
				g.draw(new Line2D.Double(prev.getX(), prev.getY(), cur.getX()+oldDx, cur.getY()+oldDy));
			if( idx < _points.size() - 1 )
				g.draw(new Line2D.Double(cur.getX()+oldDx, cur.getY()+oldDy, next.getX(), next.getY()));
		}
		// The offset is stored after snapping and truncated to int, so the next call erases
		// exactly the lines drawn here.
		oldDx = (int)(pt.getX() - cur.getX()); oldDy = (int)(pt.getY() - cur.getY());
		if( (oldDx != 0) || (oldDy != 0) ) {
			if( idx > 0 )
				g.draw(new Line2D.Double(prev.getX(), prev.getY(), cur.getX()+oldDx, cur.getY()+oldDy));
			if( idx < _points.size() - 1 )
				g.draw(new Line2D.Double(cur.getX()+oldDx, cur.getY()+oldDy, next.getX(), next.getY()));
		}
	}

	/**
	 * Hides the handle when its neighbours are closer than 2·dist and recentres it. For dist 6,
	 * prev (0,0) and next (10,0), 10 < 12 hides it and moves it to (5,0). The result is true when
	 * visibility flips, when the handle moves, or whenever the handle ends up hidden.
	 */
	protected final boolean updateMiddleLinkPoint(LinkPoint middle,Point2D prev,Point2D next,int dist) {
		boolean change = prev.distance(next) < dist*2;
		if( change != middle.hide ) {
			middle.hide = change;
			change = true;
		}
		double tmp = (prev.getX() + next.getX())/2.0;
		if( tmp != middle.getX() ) {
			change = true;
			middle.setLocation(tmp,middle.getY());
		}
		tmp = (prev.getY() + next.getY())/2.0;
		if( tmp != middle.getY() ) {
			change = true;
			middle.setLocation(middle.getX(),tmp);
		}
		return change;
	}

	protected final void relocateMiddlePoint() {
		// Each handle is centred on its immediate neighbours, without skipping hidden ones; the
		// hide flags are left unchanged.
		for(int i = 1;i < _points.size() -1;i++) {
			LinkPoint pt = _points.get(i);
			if( !pt.isMiddle() ) continue;
			LinkPoint prev = _points.get(i-1);
			LinkPoint next = _points.get(i+1);
			pt.setLocation((prev.getX() + next.getX())/2.0,(prev.getY() + next.getY())/2.0);
		}
	}

	/**
	 * Inner class bound to this line; _ID is the list index the command acts on, and the anonymous
	 * subclasses below capture the original and snapped locations.
	 */
	abstract class CmdModifyHeatPoint extends Command {
		int _ID;

		public CmdModifyHeatPoint(Cvt.Document doc,int ID) {
			super(doc);
			_ID = ID;
		}

		@Override
		public boolean isUndoable() {
			return true;
		}
	}

	// on supprime le point s'il arrive sur le point precedent ou suivant
	protected boolean removeHeatPoint(int idx,LinkPoint cur,double dx,double dy) {
		boolean remove = false;
		Point2D prev  = _points.get(previous(idx,false));
		Point2D next  = _points.get(next(idx,false));
		if( !remove && insidePoint(prev,cur.getX()+dx,cur.getY()+dy) ) remove = true;
		if( !remove && insidePoint(next,cur.getX()+dx,cur.getY()+dy) ) remove = true;
		// si on essaye de supprimer le premier ou le dernier point
		// on ne supprime pas
		if( remove && ((idx == _points.size() - 1) || (idx == 0)) ) remove = false;
		return remove;
	}

	protected abstract boolean updateModifyLinkPoint(int idx);

	@Override
	public final void modifyHeatPoint(int ID,int dx,int dy)
	{
		// Only handle drags are committed here; a whole-line drag (ID 1) is not.
		if( ID<CutPointSelected ) return;

		int idx = ID - CutPointSelected;
		LinkPoint cur = _points.get(idx);
		Point2D ptOriginal = new Point2D.Double(cur.getX(),cur.getY());
		Point2D ptAdjusted = new Point2D.Double(cur.getX()+dx,cur.getY()+dy);
		adjustPoint(idx,ptAdjusted);

		// The distance is Euclidean after snapping; a drag of (2,2) gives about 2.83 and is
		// ignored, so a plain click creates no command.
		if(ptAdjusted.distance(ptOriginal) < 3) // si trop petit fait rien
			return;

		boolean remove = removeHeatPoint(idx,cur,dx,dy);
		// c'est bon on repeint tout
		getParentDoc().refresh(this);

		// il s'agit d'un point milieu que l'on cherche a bouger
		if( cur.middle ) {
			if( remove ) return; // on le laisse cacher

			// Turns the dragged handle into a real vertex with a new middle handle on each side.
			CmdModifyHeatPoint cmd = new CmdModifyHeatPoint(getParentDoc(),idx) {
				@Override
				public void firstdo() {
					redo();
				}

				@Override
				public void redo() {
					// Bounds are added to the clip area both before and after the change, so the
					// region of either shape is included in the refresh.
					addClipArea(AbstractToolLine.this.getBounds());
					LinkPoint cur = _points.get(_ID);
					cur.middle = false;
					cur.setLocation(ptAdjusted.getX(), ptAdjusted.getY());

					LinkPoint nPrev = new LinkPoint();
					LinkPoint nNext = new LinkPoint();
					nNext.middle = true;
					nPrev.middle = true;

					// Inserting after _ID first keeps _ID valid for the second insert; [S, M, D]
					// with M dragged becomes [S, m, V, m, D], and the new vertex ends up at _ID +
					// 1.
					_points.add(_ID + 1, nNext);
					_points.add(_ID, nPrev);
					AbstractToolLine.this.updateModifyLinkPoint(_ID + 1);
					addClipArea(AbstractToolLine.this.getBounds());
					refresh();
				}

				@Override
				public void undo() {
					addClipArea(AbstractToolLine.this.getBounds());
					// The vertex now sits at _ID + 1; the higher index is removed first so the
					// lower one does not shift, which restores [S, M, D].
					LinkPoint cur = _points.get(_ID+1);
					cur.middle = true;
					_points.remove(_ID + 2);
					_points.remove(_ID);
					AbstractToolLine.this.updateModifyLinkPoint(_ID + 1);
					addClipArea(AbstractToolLine.this.getBounds());
					refresh();
				}
			};
			cmd.firstdo();
			getParentDoc().addCommandUndo(cmd);
			return;
		}

		// il s'agit d'un point que l'on cherche a bouger
		// ou a enlever
		if( remove ) {
			// si on enleve un point
			CmdModifyHeatPoint cmd = new CmdModifyHeatPoint(getParentDoc(),idx) {
				@Override
				public void firstdo() {
					redo();
				}

				@Override
				public void undo() {
					addClipArea(AbstractToolLine.this.getBounds());
					// Undo finds the handle at _ID - 1, restores it as a vertex at its original
					// location, and reinserts the handles so it returns to _ID.
					LinkPoint cur = _points.get(_ID - 1);
					cur.middle = false;
					cur.setLocation(ptOriginal.getX(),ptOriginal.getY());

					LinkPoint nPrev = new LinkPoint();
					LinkPoint nNext = new LinkPoint();
					nNext.middle = true;
					nPrev.middle = true;

					_points.add(_ID, nNext);
					_points.add(_ID - 1, nPrev);
					AbstractToolLine.this.updateModifyLinkPoint(_ID);
					addClipArea(AbstractToolLine.this.getBounds());
					refresh();
				}

				@Override
				public void redo() {
					addClipArea(AbstractToolLine.this.getBounds());
					LinkPoint cur = _points.get(_ID);
					cur.middle = true;
					// The higher index goes first; [S, m, V, m, D] with V at 2 becomes [S, V, D],
					// and V, now a handle, moves to _ID - 1.
					_points.remove(_ID + 1);
					_points.remove(_ID - 1);
					AbstractToolLine.this.updateModifyLinkPoint(_ID);
					addClipArea(AbstractToolLine.this.getBounds());
					refresh();
				}
			};
			cmd.firstdo();
			getParentDoc().addCommandUndo(cmd);
			return;
		}

		// si on bouge un point
		CmdModifyHeatPoint cmd = new CmdModifyHeatPoint(getParentDoc(),idx) {
			@Override
			public void firstdo() {
				redo();
			}

			@Override
			public void redo() {
				addClipArea(AbstractToolLine.this.getBounds());
				LinkPoint cur = _points.get(_ID);
				cur.setLocation(ptAdjusted.getX(),ptAdjusted.getY());
				AbstractToolLine.this.updateModifyLinkPoint(_ID);
				addClipArea(AbstractToolLine.this.getBounds());
				refresh();
			}

			@Override
			public void undo() {
				addClipArea(AbstractToolLine.this.getBounds());
				LinkPoint cur = _points.get(_ID);
				cur.setLocation(ptOriginal.getX(),ptOriginal.getY());
				AbstractToolLine.this.updateModifyLinkPoint(_ID);
				addClipArea(AbstractToolLine.this.getBounds());
				refresh();
			}
		};
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}

	@Override
	public boolean inside(double x,double y) {
		// Arrow heads count as part of the line; then every consecutive pair of points is tested,
		// hidden and middle ones included.
		if( (_arrowSrc != null) && _arrowSrc.contains(x,y) ) return true;
		if( (_arrowDst != null) && _arrowDst.contains(x,y) ) return true;
		Point2D first = _points.get(0);
		Point2D last = first;
		for(int i = 1 ; i < _points.size();++i) {
			last = _points.get(i);
			if( insideLine(first,last,x,y) )
				return true;
			first = last;
		}
		return false;
	}

	@Override
	public boolean insideAlignBounds(double x,double y) {
		return inside(x,y);
	}

	@Override
	public Rectangle2D getBounds(boolean withHP) {
		Point2D pt = _points.get(0);
		double left,right;
		left = right = pt.getX();
		double top,bottom;
		top = bottom = pt.getY();
		for(int i = 1;i < _points.size();++i) {
			pt = _points.get(i);
			left = Math.min(left,pt.getX());
			top = Math.min(top,pt.getY());
			right = Math.max(right,pt.getX());
			bottom = Math.max(bottom,pt.getY());
		}
		int arrowSize = 0;
		if( (_arrowSrc != null) || (_arrowDst != null) ) {
			Shape arrow = _arrowSrc != null ? _arrowSrc : _arrowDst;
			Rectangle r = arrow.getBounds();
			arrowSize = (int)Math.max(r.getWidth(),r.getHeight());
		}
		int cutPoints = 0;
		if( isResizable() ) {
			cutPoints = DEFAULT_CUT_POINT_WIDTH;
		}
		Rectangle2D bounds = new Rectangle2D.Double(left - arrowSize - cutPoints/2 - 2,top - arrowSize - cutPoints/2 - 2,
			right - left + 2 * arrowSize + 4 + cutPoints,bottom - top + 2 * arrowSize + 4 + cutPoints);
		if( withText() )
			bounds = bounds.createUnion(_drawTxt.getBounds());
		return bounds;
	}

	@Override
	public Point2D getCoord() {
		// Returns a fresh point, so callers cannot move the endpoint through it.
		return new Point2D.Double(_pointSrc.getX(),_pointSrc.getY());
	}

	@Override
	public boolean setCoord(double x,double y) {
		// Moves the whole line by the offset that brings the source endpoint to (x,y).
		translate(x - _pointSrc.getX(),y - _pointSrc.getY(),true);
		return true;
	}

	@Override
	public boolean setCoord(Point2D pt) {
		setCoord(pt.getX(),pt.getY());
		return true;
	}

	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		LinePaintConfiguration config = getConfiguration();
		config.configureGraphic(g);
		// The red selection colour replaces whatever colour configureGraphic set.
		boolean select = drawingInfo.isDrawSelectionBounds() && isSelected();
		if( select )
			g.setColor(Color.RED);
		// Arrows are filled before the stroke, so the line is painted over them.
		if( !isOption(getOptionKey(),OPTION_ARROW_RAISED) )
			drawArrow(g,drawingInfo);
		drawLine(g,drawingInfo,config);
		if( select && isResizable() )
			drawModifyPoint(g);
		if( withText() )
			drawInfo(g,drawingInfo);
		drawIcon(g,drawingInfo);
	}

	protected void drawIcon(Graphics2D g,DrawingInfos drawingInfo) {
	}

	@Override
	public final void drawInfo(Graphics2D g,DrawingInfos drawingInfo) {
		if( drawingInfo.isDrawInfo() )
			drawInfo(g,g instanceof PrintGraphics ? Color.white : getBackGround());
	}

	@Override
	public final void drawRectSelect(Graphics2D g,DrawingInfos drawingInfo) {
	}

	protected void drawLine(Graphics2D g,DrawingInfos drawingInfo,LinePaintConfiguration config) {
		drawLine(g,drawingInfo,config.getArrowSrc(),config.getArrowDst());
	}

	/**
	 * When an end has an arrow, the stroke stops at the centre of the arrow's base rather than at
	 * its tip; this requires the matching arrow path to exist, as refreshArrow builds it.
	 */
	protected void drawLine(Graphics2D g,DrawingInfos drawingInfo,boolean src,boolean dest) {
		Path2D path = new Path2D.Double();

		int idx = 0;
		Point2D first = _points.get(idx++);
		if( src ) {
			// makeTriangle writes the tip first, then the two base corners, so skipping the first
			// segment yields the corners, whose midpoint is the base centre.
			PathIterator pathIt = _arrowSrc.getPathIterator(null);
			pathIt.next();
			double[] p1 = new double[2];
			pathIt.currentSegment(p1);
			double x1 = p1[0];
			double y1 = p1[1];
			pathIt.next();
			double[] p2 = new double[2];
			pathIt.currentSegment(p2);
			double x2 = p2[0];
			double y2 = p2[1];
			double xp = (x1 + x2)/2.0;
			double yp = (y1 + y2)/2.0;
			path.moveTo(xp, yp);
		} else
			path.moveTo(first.getX(),first.getY());
		// Interior points, middle handles included, are joined in order.
		for(; idx < _points.size() -1;idx++) {
			Point2D last = _points.get(idx);
			path.lineTo(last.getX(), last.getY());
		}

		if( dest ) {
			PathIterator pathIt = _arrowDst.getPathIterator(null);
			pathIt.next();
			double[] p1 = new double[2];
			pathIt.currentSegment(p1);
			double x1 = p1[0];
			double y1 = p1[1];
			pathIt.next();
			double[] p2 = new double[2];
			pathIt.currentSegment(p2);
			double x2 = p2[0];
			double y2 = p2[1];
			double xp = (x1 + x2)/2.0;
			double yp = (y1 + y2)/2.0;
			path.lineTo(xp, yp);
		} else {
			Point2D last = _points.get(_points.size() - 1);
			path.lineTo(last.getX(), last.getY());
		}

		g.draw(path);
	}

	protected final void drawModifyPoint(Graphics2D g)
	{
		assert isSelected();
		if( g instanceof PrintGraphics ) return;

		for(int i = 0;i < _points.size();i++) {
			LinkPoint pt = _points.get(i);
			if( pt.hide )   continue;
			if( pt.isMiddle() )
				g.fill(new Rectangle2D.Double(pt.getX()-DEFAULT_CUT_POINT_WIDTH/2,pt.getY()-DEFAULT_CUT_POINT_WIDTH/2,
					DEFAULT_CUT_POINT_WIDTH,DEFAULT_CUT_POINT_WIDTH));
			else
				g.fill(new Ellipse2D.Double(pt.getX()-DEFAULT_NORMAL_POINT_WIDTH/2,pt.getY()-DEFAULT_NORMAL_POINT_WIDTH/2,
					DEFAULT_NORMAL_POINT_WIDTH,DEFAULT_NORMAL_POINT_WIDTH));
		}

	}

	public final void drawArrow(Graphics2D g,DrawingInfos drawingInfo) {
		if( _arrowSrc != null )
			g.fill(_arrowSrc);
		if( _arrowDst != null )
			g.fill(_arrowDst);
	}

	public void reverse() {
		// The endpoint references are swapped so they still match the first and last entries; the
		// arrows are not rebuilt here.
		Collections.reverse(_points);
		LinkPoint pt = _pointSrc;
		_pointSrc    = _pointDst;
		_pointDst    = pt;
	}

	@Override
	public boolean includeIn(int x,int y,int width,int height) {
		// True only when the given rectangle fully encloses the bounds, margins included.
		Rectangle2D bounds = getBounds(true);
		if ((x > (bounds.getX())) || (y > (bounds.getY())) )
			return false;
		if( ((x + width) < (bounds.getX() + bounds.getWidth())) || ((y + height) < (bounds.getY() + bounds.getHeight())) )
			return false;
		return true;
	}

	@Override
	public void onCreatePress(MouseEvent e,Document doc,Graphics g) {
		refreshSelectionGraph(e,doc);
		// A press on a node anchors the source at that node's point; the destination starts on top
		// of the source.
		if( (_selectGraph != null) && (_selectGraph instanceof ToolNode)) {
			_pointSrc.setLocation(((ToolNode)_selectGraph).getPtSrc());
			_pointDst.setLocation(_pointSrc);
		} else {
			_pointSrc.setLocation(e.getX(),e.getY());
			_pointDst.setLocation(_pointSrc);
		}
	}

	@Override
	protected Rectangle2D getPossibleLimit(MouseEvent e,Document doc,ToolGraph grf) {
		Dimension s = doc.getCurrentSize();
		// A line may extend anywhere within the document, measured from the origin.
		return new Rectangle2D.Double(0,0,s.getWidth(),s.getHeight());
	}

	protected void drawXORDrag(Graphics g,Point2D src,Point2D dst,Document doc) {
		// Coordinates are truncated to int for the AWT drawLine call.
		g.drawLine((int)src.getX(),(int)src.getY(),(int)dst.getX(),(int)dst.getY());
		doc.getAppl().getView().addClipArea(new Rectangle2D.Double(src.getX(),src.getY(),Math.abs(src.getX() - dst.getX()),Math.abs(src.getY() - dst.getY())));
	}

	protected final static Color  LINK_TRACE_COLOR_FOREGROUND = Color.red;
	private final static int   DEFAULT_NORMAL_POINT_WIDTH = 5;
	private final static int   DEFAULT_CUT_POINT_WIDTH    = 6;
	private final static int   DEFAULT_BOUNDS_WIDTH       = 5;
	private final static int   DEFAULT_BOUNDS_HEIGHT      = 6;

	protected int getRectWidth() {
		return 30;
	}

	protected int getRectHeight() {
		return 15;
	}

	protected double getZoomElement() {
		// Same zoom option that refreshArrow uses to scale arrows.
		return (Double)getOption("Element","Zoom");
	}

	// check if we click on a cut point
	protected final static boolean insidePoint(Point2D pt,double x,double y) {
		// The square is inclusive, ±3 px; a point at (10,10) accepts x and y from 7 to 13.
		if( x < pt.getX() - DEFAULT_CUT_POINT_WIDTH/2 )  return false;
		if( x > pt.getX() + DEFAULT_CUT_POINT_WIDTH/2 )  return false;
		if( y < pt.getY() - DEFAULT_CUT_POINT_WIDTH/2 )  return false;
		if( y > pt.getY() + DEFAULT_CUT_POINT_WIDTH/2 )  return false;
		return true;
	}

	protected final static boolean insideLine(Point2D beginPoint,Point2D endPoint,double x,double y) {
		if( (beginPoint == null) || (endPoint == null) )   return false;

		// Quick rejection: the click must lie within the segment's box, widened by 5 px
		// horizontally and 6 px vertically.
		if( (beginPoint.getX() < endPoint.getX()) && (beginPoint.getX() != endPoint.getX()) ) {//x pt debut < x second pt
			if( x < beginPoint.getX() - DEFAULT_BOUNDS_WIDTH )   return false;
			if( x > endPoint.getX() + DEFAULT_BOUNDS_WIDTH )     return false;
		} else if( (beginPoint.getX() >= endPoint.getX()) && (beginPoint.getX() != endPoint.getX()) ) {
			if( x < endPoint.getX() - DEFAULT_BOUNDS_WIDTH )     return false;
			if( x > beginPoint.getX() + DEFAULT_BOUNDS_WIDTH )   return false;
		}

		if( (beginPoint.getY() < endPoint.getY()) && (beginPoint.getY() != endPoint.getY()) ) {//y pt debut < y second pt
			if( y < beginPoint.getY() - DEFAULT_BOUNDS_HEIGHT )  return false;
			if( y > endPoint.getY() + DEFAULT_BOUNDS_HEIGHT )    return false;
		} else if( (beginPoint.getY() >= endPoint.getY()) && (beginPoint.getY() != endPoint.getY()) ) {
			if( y < endPoint.getY() - DEFAULT_BOUNDS_HEIGHT )    return false;
			if( y > beginPoint.getY() + DEFAULT_BOUNDS_HEIGHT )  return false;
		}

		if( (beginPoint.getY() == endPoint.getY()) && (beginPoint.getX() == endPoint.getX()) ) {
			if( y > beginPoint.getY() + DEFAULT_BOUNDS_HEIGHT || y <= beginPoint.getY() - DEFAULT_BOUNDS_HEIGHT )
				return false;
			if( x > beginPoint.getX() + DEFAULT_BOUNDS_HEIGHT || x <= beginPoint.getX() - DEFAULT_BOUNDS_HEIGHT )
				return false;
		}

		// parallele a l'axe des x
		if( beginPoint.getY() == endPoint.getY() ) {
			if( (y > beginPoint.getY() + DEFAULT_BOUNDS_HEIGHT) || (y <= beginPoint.getY() - DEFAULT_BOUNDS_HEIGHT) )
				return false;
			return true;
		}

		// parallele a l'axe des y
		if( beginPoint.getX() == endPoint.getX() ) {
			if( (x > beginPoint.getX() + DEFAULT_BOUNDS_HEIGHT) || (x <= beginPoint.getX() - DEFAULT_BOUNDS_HEIGHT) )
				return false;
			return true;
		}

		//check if click in line area
		double a = (beginPoint.getY() - endPoint.getY()) / (beginPoint.getX() - endPoint.getX());
		double b = (beginPoint.getY() - (a * beginPoint.getX()));
		Point2D inter1 = new Point2D.Double((y - b) / a, y);
		int boundsX = Math.abs((int)(DEFAULT_BOUNDS_HEIGHT / Math.sin(Math.atan(a))));
		if( (x > inter1.getX() + boundsX) || (x < inter1.getX() - boundsX) )
			return false;
		return true;
	}

	/**
	 * Forces exactly four vertices, the last repeating the first to close the outline; coordinates
	 * are truncated to int.
	 */
	protected static void makeTriangle(Polygon triangle,Point2D pt1,Point2D pt2,Point2D pt3) {
		if( triangle == null ) return;
		if( triangle.npoints > 4 )
			triangle.reset();
		while( triangle.npoints < 4 )
			triangle.addPoint(0,0);
		triangle.xpoints[0]=(int)pt1.getX();triangle.ypoints[0]=(int)pt1.getY();
		triangle.xpoints[1]=(int)pt2.getX();triangle.ypoints[1]=(int)pt2.getY();
		triangle.xpoints[2]=(int)pt3.getX();triangle.ypoints[2]=(int)pt3.getY();
		triangle.xpoints[3]=(int)pt1.getX();triangle.ypoints[3]=(int)pt1.getY();
	}

	/**
	 * Vertex order is pt1, pt2, pt3; drawLine relies on pt1 being the tip.
	 */
	protected static void makeTriangle(Path2D.Double triangle,Point2D pt1,Point2D pt2,Point2D pt3) {
		if( (triangle == null) || (pt1 == null) || (pt2 == null) || (pt3 == null) ) return;
		triangle.reset();
		triangle.moveTo(pt1.getX(),pt1.getY());
		triangle.lineTo(pt2.getX(),pt2.getY());
		triangle.lineTo(pt3.getX(),pt3.getY());
		triangle.closePath();
	}

	/**
	 * Any shape that is not a Polygon is cast to Path2D.Double.
	 */
	protected static void makeTriangle(Shape triangle,Point2D pt1,Point2D pt2,Point2D pt3) {
		if( triangle instanceof Polygon )
			makeTriangle((Polygon)triangle,pt1,pt2,pt3);
		else
			makeTriangle((Path2D.Double)triangle,pt1,pt2,pt3);
	}

	/**
	 * Builds a triangle whose tip is at end, whose base lies height back toward beg, and whose
	 * corners sit width to each side; a zero-length segment collapses it to a point. Horizontal
	 * example: beg (0,0), end (10,0), width 4, height 8 give corners (2,-4) and (2,4).
	 */
	public static void makeArrow(Shape arrow,Point2D beg,Point2D end,double width,double height) {
		if( (beg.getX() == end.getX()) && (beg.getY() == end.getY()) )
			makeTriangle(arrow,end,end,end);
		else {
			Point2D top = null;
			Point2D down = null;
			if( beg.getX() == end.getX() ) {
				if( beg.getY() < end.getY() ) {
					top = new Point2D.Double(end.getX() - width, end.getY() - height);
					down = new Point2D.Double(end.getX() + width, end.getY() - height);
				} else if( beg.getY() > end.getY() ) {
					top = new Point2D.Double(end.getX() - width, end.getY() + height);
					down = new Point2D.Double(end.getX() + width, end.getY() + height);
				}
			} else if( beg.getY() == end.getY() ) {
				if( beg.getX() < end.getX() ) {
					top = new Point2D.Double(end.getX() - height, end.getY() - width);
					down = new Point2D.Double(end.getX() - height, end.getY() + width);
				} else if( beg.getX() > end.getX() ) {
					top = new Point2D.Double(end.getX() + height, end.getY() - width);
					down = new Point2D.Double(end.getX() + height, end.getY() + width);
				}
			} else {
				// a*beginX + b = beginY
				// a*pt.getX() + b = pt.getY()
				double a = (beg.getY() - end.getY()) / (beg.getX() - end.getX());
				double cosTeta = Math.abs(Math.cos(Math.atan(a)));
				double sinTeta = Math.abs(Math.sin(Math.atan(a)));
				double widthCos = width*cosTeta;
				double widthSin = width*sinTeta;
				double heightCos = height*cosTeta;
				double heightSin = height*sinTeta;
				if( beg.getX() < end.getX() ) {
					if( beg.getY() > end.getY() ) {
						top  = new Point2D.Double(end.getX()-(heightCos+widthSin),end.getY()+(heightSin-widthCos));
						down = new Point2D.Double(end.getX()-(heightCos-widthSin),end.getY()+(heightSin+widthCos));
					} else if( beg.getY() < end.getY() ) {
						top  = new Point2D.Double(end.getX()-(heightCos-widthSin),end.getY()-(heightSin+widthCos));
						down = new Point2D.Double(end.getX()-(heightCos+widthSin),end.getY()-(heightSin-widthCos));
					}
				} else if( beg.getX() > end.getX() ) {
					if( beg.getY() < end.getY() ) {
						top  = new Point2D.Double(end.getX()+(heightCos-widthSin),end.getY()-(heightSin+widthCos));
						down = new Point2D.Double(end.getX()+(heightCos+widthSin),end.getY()-(heightSin-widthCos));
					} else if( beg.getY() > end.getY() ) {
						top  = new Point2D.Double(end.getX()+(heightCos+widthSin),end.getY()+(heightSin-widthCos));
						down = new Point2D.Double(end.getX()+(heightCos-widthSin),end.getY()+(heightSin+widthCos));
					}
				}
			}
			makeTriangle(arrow,end,top,down);
		}
	}

	protected void updateAlignBounds() {
		// Tight box around the points, without the arrow, handle and margin padding that getBounds
		// adds.
		double maxX = 0,maxY = 0;
		double minX = Double.MAX_VALUE,minY = Double.MAX_VALUE;
		for(int i = 0;i < _points.size();i++) {
  		Point2D pt = _points.get(i);
  		if( pt.getX() > maxX ) maxX = pt.getX();
  		if( pt.getX() < minX ) minX = pt.getX();
  		if( pt.getY() > maxY ) maxY = pt.getY();
  		if( pt.getY() < minY ) minY = pt.getY();
		}
		m_alignBounds.setRect(minX,minY,maxX - minX,maxY - minY);
	}

	public LinePaintConfiguration getConfiguration() {
		return _configuration;
	}

	/**
	 * Stores the given object itself, unlike copy, which clones.
	 */
	public final void setConfiguration(LinePaintConfiguration config) {
		_configuration = config;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		LinePaintConfiguration configuration = getConfiguration();
		// Arrows are rebuilt first because getBounds, used at the end, measures them.
		refreshArrow(configuration);
		if( withText() ) {
			// Falls back to the view's graphics; if none is available, the text size and position
			// are left unchanged.
			if( g == null )
				g = getViewGraphics();
			if( g != null )
				computeDrawInfoDimension(g);
			if( g != null ) {
				Point2D middle = getMiddlePoint();
				_drawTxt.computeDimension(g);
				_drawTxt.setCoord(middle.getX() - _drawTxt.getWidth()/2.0,
				middle.getY() - _drawTxt.getHeight()/2.0);
			}
		}
		updateAlignBounds();
		_bounds.setRect(getBounds(true));
	}

	@Override
	public boolean intersect(Rectangle rectangle) {
		// Relies on the cached bounds, so it reflects the state at the last updateRessources call.
		return rectangle.intersects(_bounds);
	}

	@Override
	protected void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// Nothing extra is written when no configuration is set or it equals the default one.
		if( (_configuration != null) && !_configuration.equals(LinePaintConfiguration.DEFAULT_CONFIGURATION) )
			_configuration.writeExternalXML(out,0);
	}
}

/*
 * Remembers where graphs sit relative to reference nodes, so they can be put back after those
 * nodes move. memorizePosition must run first. For each graph to be memorized, it keeps the offset
 * from the reference node whose bounds are nearest. positionRelativToReference then translates
 * each graph to that reference's coordinate plus the offset, while getNewPosition only computes a
 * position without moving anything.
 */
package Cvt.Graphic;

import Util.Graphics.RectangleUtil;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RelativePositionMemorizer
{

	Map<ToolGraph, RelativPosition> _relativPos;
	public Collection<ToolGraph> _referenceNodes;
	public Collection<ToolGraph> _graphToBeMemorized;
	

	public RelativePositionMemorizer(Collection<ToolGraph> reference, Collection<ToolGraph> toBeMemorized)
	{
		_referenceNodes = reference;
		_graphToBeMemorized = toBeMemorized;
	}
	public RelativePositionMemorizer(Collection<ToolGraph> tgs)
	{
		_referenceNodes = new ArrayList<ToolGraph>();
		_graphToBeMemorized = new ArrayList<ToolGraph>();
		// Nodes become references. Links, glues, graphs in a glue, anchors and charts are neither
		// references nor memorized, and everything else is memorized.
		for (ToolGraph toolGraph : tgs)
		{
			if (toolGraph.isNode())	_referenceNodes.add(toolGraph);
			else if (		(toolGraph instanceof ToolLink)
						||	(toolGraph instanceof ToolGlue)
						||	(toolGraph.isInGlue())
						||	(toolGraph.isAnchor())
						||	(toolGraph instanceof ToolCourbe) ){}
			else _graphToBeMemorized.add(toolGraph);					
		}
	}

	public void memorizePosition()
	{
		_relativPos = new HashMap<ToolGraph, RelativPosition>();

		// keep, for each graph, the position relative to its nearest reference node
		for (ToolGraph tg : _graphToBeMemorized)
			for (ToolGraph ref : _referenceNodes)
			{
				RelativPosition newRelativ = new RelativPosition(tg, ref);
				RelativPosition oldRelativ = _relativPos.get(tg);
				// Strict less-than keeps the first reference seen when distances tie. With no
				// reference nodes, a graph gets no entry and is never moved.
				if (oldRelativ == null || newRelativ.getDistance() < oldRelativ.getDistance())
					_relativPos.put(tg, newRelativ);
			}
	}

	public void positionRelativToReference()
	{
		assert(_relativPos != null);
		Collection<RelativPosition> relPoss = _relativPos.values();
		for (RelativPosition relPos : relPoss)
		{
			Point2D refCoord = relPos.getRef().getCoord();
			ToolGraph tgToBeMoved = relPos.getToolGraph();

			// Example: a reference at (10,20), an offset of (5,-3) and a graph at (12,12) give a
			// target of (15,17) and a translation of (3,5).
			Point2D newPos = new Point2D.Double(refCoord.getX() + relPos.getDeltaX(), refCoord.getY() + relPos.getDeltaY());
			Point2D coord = tgToBeMoved.getCoord();
			tgToBeMoved.translate(newPos.getX() - coord.getX(), newPos.getY() - coord.getY(), true);
		}
	}

	public Point2D getNewPosition(ToolGraph tg)
	{
		RelativPosition relPos = _relativPos.get(tg);
		// Returns null for a graph that was not memorized.
		if (relPos == null) return null;

		ToolGraph ref = relPos.getRef();
		Rectangle2D refRect = getRect(ref);

		// The offset is added to the corner of the reference's rectangle (the selection bounds for
		// a ToolDraw), not to its coordinate.
		return new Point2D.Double(refRect.getX() + relPos.getDeltaX(),	refRect.getY() + relPos.getDeltaY());
	}

	private Rectangle2D getRect(ToolGraph tg)
	{
		return (tg instanceof ToolDraw) ? ((ToolDraw) tg).getBoundsSelect(): tg.getBounds();
	}

	/**
	 * Offsets are taken between coordinates, while the distance used to pick the nearest reference
	 * is taken between rectangles.
	 */
	class RelativPosition
	{
		private final ToolGraph _tg;
		private final ToolGraph _reference;
		private final double _distance;
		private final double _dx;
		private final double _dy;

		public RelativPosition(ToolGraph tg, ToolGraph ref, double dx, double dy, double distance)
		{
			_tg = tg;
			_reference = ref;
			_dx = dx;
			_dy = dy;
			_distance = distance;
		}
		
		public RelativPosition(ToolGraph tg, ToolGraph ref)
		{
			_tg = tg;
			_reference = ref;

			Point2D pt = tg.getCoord();
			Point2D ptRef = ref.getCoord();
			_dx = pt.getX() - ptRef.getX();
			_dy = pt.getY() - ptRef.getY();

			Rectangle2D tgRect = getRect(tg);
			Rectangle2D tgRef = getRect(ref);
			_distance = RectangleUtil.distance(tgRect, tgRef);

			assert _distance >= 0;
		}

		public double getDistance()
		{
			return _distance;
		}

		public ToolGraph getRef()
		{
			return _reference;
		}

		public double getDeltaX()
		{
			return _dx;
		}

		public double getDeltaY()
		{
			return _dy;
		}

		public ToolGraph getToolGraph()
		{
			return _tg;
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append(_tg.getDisplayedName());
			sb.append(" = ");
			sb.append(_reference.getDisplayedName());
			sb.append(" + ");
			sb.append("(");
			sb.append(_dx);
			sb.append(",");
			sb.append(_dy);
			sb.append(")");
			sb.append(" distance=");
			sb.append(_distance);
			return sb.toString();
		}
	}
}

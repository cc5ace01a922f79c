/*
 * A point on a link that also carries middle and hide flags.
 */
package Cvt.Graphic;

import java.awt.geom.Point2D;

public class LinkPoint extends Point2D.Double
{
	protected boolean middle=false;
	protected boolean hide=false;
	
    public LinkPoint(){}

	/**
	 * The flags are not taken from a plain Point2D and start false.
	 */
	public LinkPoint(Point2D src)
	{
		super(src.getX(),src.getY());
	}

	public LinkPoint(double x,double y)
	{
		super(x,y);
	}

	/**
	 * Builds the midpoint of two points with the flags false; for example, (0,0) and (4,2) give
	 * (2,1).
	 */
	public LinkPoint(Point2D prev, Point2D next)
    {
    	super((next.getX()+prev.getX())/2,(next.getY()+prev.getY())/2);
    }

	public LinkPoint(LinkPoint src)
    {
    	this(src.getX(),src.getY());
		middle=src.middle;
		hide = src.hide;
    }

	public void setMiddle(boolean val)
	{
		middle=val;
	}
	
	public boolean isMiddle()
	{
		return middle;
	}
 }

package ETree.Courbe.riskmatrix;

import Bool.Computation.Riskmatrix.CAPointRiskMatrix;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import ETree.Res.ResETree;

import Util.Bean.CvtLong;

import java.awt.Color;

import org.jfree.data.xy.XYDataItem;

/**
 * Extension of XYDataItem which hold a CAPointRiskmatrix.
 */
public class XYDataItemCAPoint
extends XYDataItem
{
	/** The task result point                                         */
	private CAPointRiskMatrix _caPt;

	/** Calculation options.                                          */
	private CAParams _options;

	/** Visible flag.                                                 */
	private boolean _visible;

	/** Group.                                                        */
	private XYDataItemGroup _group;

	/**
	 * Create a new XYDataItemCAPoint.
	 * @param pt Task point to work with.
	 * @param options The options used for calcul.
	 */
	public XYDataItemCAPoint(CAPointRiskMatrix pt, CAParams options)
	{
		// Value index 1 is the x (risk) and index 0 the y (frequency), the order also used by
		// getToolTipText.
		super((Double) pt.getValue(1, options), (Double) pt.getValue(0, options));

		_caPt = pt;
		_options = options;
		_visible = true;
		_group = null;
	}

	/**
	 * Create a new XYDataItemCAPoint.
	 * @param pt Task point to work with.
	 * @param x The x value.
	 * @param y The y value.
	 */
	public XYDataItemCAPoint(CAPointRiskMatrix pt, double x, double y)
	{
		// This constructor leaves the options null, so later lookups on the point get null
		// options.
		super(x, y);

		_caPt = pt;
		_visible = true;
		_group = null;
	}

	/** @return the task result point to work with.                   */
	public CAPointRiskMatrix getCAPoint() {
		return _caPt;
	}

	/**
	 * Set visible option.
	 * @param visible The flag to set.
	 */
	public void setVisible(boolean visible)
	{
		_visible = visible;
	}

	/** @return visible option.                                       */
	public boolean isVisible()
	{
		return _visible;
	}

	/**
	 * Set group.
	 * @param grp The group.
	 */
	public void setGroup(XYDataItemGroup grp)
	{
		_group = grp;
	}

	/** @return group.                                                */
	public XYDataItemGroup getGroup()
	{
		return _group;
	}

    /**
     * @return Color associated to this item.
     */
    public Color getColor()
    {
    	// Value index 2 holds the target; a target that is not a logical gives no color.
    	CATarget tgt = (CATarget) _caPt.getValue(2, _options);
    	// If the target is a logical, check the logical realy exists in its doc.
    	// It's because, after a delete the logical, its result can still find in the CATask
    	// but it isn't on its doc anymore.
    	if ( tgt instanceof CATargetLogical ) {
    		CATargetLogical tgtLog = (CATargetLogical) tgt;
    		Logical log = tgtLog.getLogical();
    		if ( ( log != null ) && ( log.getDoc() != null ) &&
    			 ( log.getDoc() .getLogicalManager().contains(log.getDataType(), log) )) {
    	        return (Color) log.getProperty("Color");
    		}
    	}
        // Null means no own color, so the caller must provide a default.
        return null;
    }

	/**
	 * @return the target ID.
	 */
	public CvtLong getTargetID()
	{
    	CATarget tgt = (CATarget) _caPt.getValue(2, _options);
    	return tgt.getTargetID();
	}

	/**
	 * @return the target displayable name.
	 */
	public String getDisplayName()
	{
    	CATarget tgt = (CATarget) _caPt.getValue(2, _options);
    	return tgt.getUserFriendlyExport();
	}

	/** @return tooltip text.                                         */
	public String getToolTipText()
	{
    	CATarget tgt = (CATarget) _caPt.getValue(2, _options);
    	double x = (Double) _caPt.getValue(1, _options);
    	double y = (Double) _caPt.getValue(0, _options);

    	final String riskLbl = ResETree.getString("DLG_DATABOX_RISK");
    	final String freqLbl = ResETree.getString("DLG_DATABOX_FREQUENCE");
    	StringBuilder toolTip = new StringBuilder();
    	toolTip.append(tgt.getUserFriendlyExport())
    		   .append(" (")
    		   .append(riskLbl).append(": ").append(String.valueOf(x))
   		       .append(", ")
   		       .append(freqLbl).append(": ").append(String.valueOf(y))
   		       .append(")");
		return toolTip.toString();
	}
}

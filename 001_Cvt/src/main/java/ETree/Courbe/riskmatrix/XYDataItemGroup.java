/*
 * Collects chart points that are drawn as one marker on a risk-matrix series, and builds their
 * labels and tooltip. Points are added with add. A group's display name comes from its position
 * among the grouped items of the XYSeries it belongs to. getTooltip combines that name with each
 * member's own tooltip text, while getListLabel lists each member's target label in braces.
 * isSameGroup is the test for whether two points belong together.
 */
package ETree.Courbe.riskmatrix;

import Bool.Computation.Riskmatrix.CAPointRiskMatrix;

import Computation.Case.CAParams;
import Computation.Case.CATarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.data.xy.XYSeries;

public class XYDataItemGroup
{
    //--- ATTRIBUTES -----------------------------------------------------------
    //--------------------------------------------------------------------------
    private final List<XYDataItemCAPoint> group = new ArrayList<>();

    //--- CONSTRUCTOR ----------------------------------------------------------
    //--------------------------------------------------------------------------
    public XYDataItemGroup() {
    }

    //--- PUBLIC METHODS -------------------------------------------------------
    //--------------------------------------------------------------------------
    public void add(XYDataItemCAPoint pt) {
        group.add(pt);
    }

    public int indexOf(XYDataItemCAPoint pt) {
        return group.indexOf(pt);
    }

    public int size() {
        return group.size();
    }

    /**
     * Numbers groups by walking the series in order. Items that are not XYDataItemCAPoint, or that
     * carry no group, are skipped, and every other item not owned by this group raises the
     * counter. With grouped items owned by A, then B, then this group, the result is "Grp3". Null
     * comes back when no item points to this group.
     */
    public String getLabel(XYSeries series) {
        int          i = 1;
        Iterator     iter = series.getItems().iterator();
        Object       obj;
        XYDataItemCAPoint pt;
        while(iter.hasNext()) {
            obj = iter.next();
            if (!(obj instanceof XYDataItemCAPoint)) {
                continue;
            }
            pt = (XYDataItemCAPoint)obj;
            if (pt.getGroup() == null) {
                continue;
            }
            if (pt.getGroup() == this) {
                return "Grp" + i;
            }
            ++i;
        }
        return null;
    }

    public String getListLabel(int csqDisplay, int datasetIdx, CAParams options) {
        StringBuilder         sb = new StringBuilder();
        sb.append('{');
        for (XYDataItemCAPoint pt : group) {
            sb.append(getLabel(pt, csqDisplay, datasetIdx, options));
            sb.append(", ");
        }
        // Drops the last ", ". At least one point is needed: with an empty group the length 1
        // minus 2 is negative and setLength throws.
        sb.setLength( sb.length() - 2 );
        sb.append('}');
        return sb.toString();
    }

    public static String getLabel(XYDataItemCAPoint pt, int csqDisplay, int datasetIdx, CAParams options) {
        StringBuilder sb = new StringBuilder();
        CAPointRiskMatrix caPt = pt.getCAPoint();
        CATarget          tgt = (CATarget)caPt.getValue(2, options);
        // Display mode 2 gives an ID prefixed with the dataset number: datasetIdx 0 and target ID
        // T5 give "1.T5". Any other mode uses the target's export text.
        if(csqDisplay==2) {
            sb.append(datasetIdx + 1);
            sb.append(".");
            sb.append(tgt.getTargetID());
        } else {
            sb.append(tgt.getUserFriendlyExport());
        }
        return sb.toString();
    }

    public String getTooltip(XYSeries series) {
        StringBuilder         sb = new StringBuilder();
        sb.append("<html>");
        sb.append(getLabel(series)).append("<br>");
        for (XYDataItemCAPoint pt : group) {
            sb.append("&nbsp;&nbsp;&nbsp;");
            sb.append(pt.getToolTipText()).append("<br>");
        }
        // Removes only the final "<br>". With an empty group that is the one after the group name,
        // and a null name is appended as the text "null".
        sb.setLength( sb.length() - "<br>".length() );
        sb.append("</html>");
        return sb.toString();
    }

    public static boolean isSameGroup(XYDataItemCAPoint pta, XYDataItemCAPoint ptb) {
        return !JFreeChartRiskMatrixCreator.isDiff(2.0, pta, ptb);
    }
}

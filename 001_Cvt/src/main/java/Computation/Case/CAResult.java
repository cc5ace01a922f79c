package Computation.Case;

import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputeType;

import Cvt.Courbe.GenericValue;
import Cvt.Courbe.GenericValueDouble;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloatEspsilon;
import Util.Bean.CvtNumber;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.PointsUtility;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class CAResult<E> implements Iterable<E> {

    /**
     * Public fields, so they can also be assigned directly, bypassing the setter's assert.
     */
    public CATarget _target;

    public CATarget getTarget() {
        return _target;
    }

    public void setTarget(CATarget tgt) {
		// Checked only when assertions are enabled; otherwise null is stored.
		assert(tgt != null);
        _target = tgt;
    }

    public ComputeType _computeType;

    public ComputeType getComputeType() {
        return _computeType;
    }

    public void setComputeType(ComputeType type) {
        _computeType = type;
    }
    
    /**
     * Order matters: getPoint searches it by position, and getGenerics passes it in order to the
     * trapezoid mean.
     */
    protected List<E> _points = new ArrayList<>();

    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    public boolean add(E e) {
        return _points.add(e);
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    public void add(int idx, E e) {
        _points.add(idx, e);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public E get(int idx) {
        return _points.get(idx);
    }

    public E getLast() {
        // Throws IndexOutOfBoundsException on an empty result, since get(-1) is out of range.
        return _points.get(_points.size() - 1);
    }

    /* (non-Javadoc)
     * @see java.util.List#size()
     */
    public int size() {
        return _points.size();
    }

    /* (non-Javadoc)
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return _points.isEmpty();
    }

    public Iterator<E> iterator() {
        return _points.iterator();
    }

    public CvtUnit getUnit(int idxInPoint) {
        if (_points.isEmpty())		// Par défaut l'unité d'un CAPoint est NoUnit
            return NoUnit.NO_UNIT;

        // The first point stands for all points; the cast needs CAPoint elements.
        return ((CAPoint)_points.get(0)).getUnit(idxInPoint);
    }



	/** Retourne les données pour l'ensemble de la courbe associée au point décrit par les vecteurs abscisse et ordonnée
	 *
	 * @param xIdxInPoint abscisse
	 * @param yIdxInPoint ordonnée
	 * @param unitY unité du point de la courbe
	 * @param options options
	 * @param ca case analysis
	 * return genes generic Values **/
	public  List<GenericValue> getGenerics(int xIdxInPoint, int yIdxInPoint, CvtUnit unitY, OptionsToolsInterface options, CaseAnalysis ca) {
		List<GenericValue> genes = new ArrayList<GenericValue>();
		// A negative column index gives an empty list instead of the three values.
		if (xIdxInPoint < 0 || yIdxInPoint < 0) return genes;

		// calcul min total
		double min = Double.MAX_VALUE;
		// An empty result reports 0 for min, max and mean, rather than the MAX_VALUE seeds.
		if (size() == 0) min = 0;
		else for (int i = 0; i < size(); i++) {
			CAPoint caPoint = (CAPoint)get(i);
			min = Math.min(min, toDouble(caPoint.getValue(yIdxInPoint, options)));
		}
		GenericValueDouble geneMin = new GenericValueDouble("Min", min, "DLG_COURBE_COURBEDATA_GENE_MIN");
		genes.add(geneMin);

		//calcul max total
		double max = -Double.MAX_VALUE;
		if (size() == 0) max = 0;
		else for (int i = 0; i < size(); i++) {
			CAPoint caPoint = (CAPoint)get(i);
			max = Math.max(max, toDouble(caPoint.getValue(yIdxInPoint, options)));
		}
		GenericValueDouble geneMax = new GenericValueDouble("Max", max, "DLG_COURBE_COURBEDATA_GENE_MAX");
		genes.add(geneMax);

		// moyenne

		double mean = 0;
		if (size() > 0) {
			// The column class of the first point decides the kind of mean for all points.
			Class xAxeClass = ((CAPoint)get(0)).getColumnClass(xIdxInPoint);
			boolean xRangeIsNumber = Number.class.isAssignableFrom(xAxeClass) || CvtNumber.class.isAssignableFrom(xAxeClass);
			// With a numeric x column, the (x, y) pairs go to PointsUtility.meanTrapeze. Otherwise
			// each y counts equally; for example, y values 2, 4 and 9 give 15 / 3 = 5.
			if (xRangeIsNumber) {
				ArrayList<Point2D> pts = new ArrayList<>();
				for (int i = 0; i < size(); i++) {
					CAPoint pt = (CAPoint)get(i);
					pts.add(new Point2D.Double(toDouble(pt.getValue(xIdxInPoint, options)), toDouble(pt.getValue(yIdxInPoint, options))));
				}
				mean = PointsUtility.meanTrapeze(pts);
			} else {
				double sum = 0.;
				for (int i = 0; i < size(); i++)
					sum += toDouble(((CAPoint)get(i)).getValue(yIdxInPoint, options));
				mean = sum/size();
			}
		}
		GenericValueDouble geneMean = new GenericValueDouble("Mean", mean , "DLG_COURBE_COURBEDATA_GENE_MEAN");
		genes.add(geneMean);
		return genes;
	}

	/** Retourne le générique associé à clé fournie, null si pas trouvé
	 *
	 * @param keyOfGeneric clé du générique recherché
	 * @param ca Case analysis
	 * @return le générique associé à clé fournie
	 */
	public GenericValue getGeneric(String keyOfGeneric, CaseAnalysis ca) {
		// Always computes with column 0 as x and column 1 as y, then returns the first of the
		// three generics whose key equals keyOfGeneric; no match gives null.
		List<GenericValue> generics = getGenerics(0, 1, TimeUnit.HOUR, ca.getParams(), ca);
		if (generics == null || generics.size() == 0)
			return null;

		for (GenericValue gene : generics)
			if (gene.getKey().equals(keyOfGeneric))
				return gene;

		return null;
	}

	public String getSynthesis(CaseAnalysis ca) {
		StringBuffer sb = new StringBuffer();
		// Uses the same columns 0 and 1 and joins the three generics as name=formatted value,
		// separated by a comma and a newline, formatted with the case parameters.
		List<GenericValue> generics = getGenerics(0, 1, NoUnit.NO_UNIT, ca.getParams(), ca);
		boolean first = true;
		for (GenericValue genericValue : generics) {
			if (first) first = false;
			else sb.append(",\n");
			sb.append(genericValue.getName());
			sb.append('=');
			sb.append(genericValue.getFormatedValue(ca.getParams()));
		}
		return sb.toString();
	}

    /**
     * Examples: Integer 7 gives 7.0, the string 3.5 gives 3.5, and abc or null gives NaN.
     */
    protected static Double toDouble(Object val) {
        if (val == null)
            return Double.NaN;
        if (val instanceof Number)
            return ((Number)val).doubleValue();
        if (val instanceof CvtNumber)
            return ((CvtNumber)val).Float();
        try {
            return new Double(val.toString());
        }
        catch(NumberFormatException e) {
            return Double.NaN;
        }
    }

    public CAPointTimeValue getPoint(CvtFloatEspsilon time) {
        // Only the first element's type is checked; an empty result or non-time points give null.
        if (size() == 0 || !(_points.get(0) instanceof CAPointTimeValue))
            return null;

        return findPoint(0, size() - 1, time);
    }

    /**
     * Recursive binary search over indices i..j inclusive, where i > j means the time is absent.
     * For 5 points the first probe is k = 2; if its time is below refTime the search continues in
     * 3..4, else in 0..1. Writing the midpoint as i + (j - i) / 2 keeps it from overflowing int.
     */
    private CAPointTimeValue findPoint(int i, int j, CvtFloatEspsilon refTime) {
        if (i > j)
            return null;

        int k = i + (j - i) / 2;
        CAPointTimeValue pt = (CAPointTimeValue)get(k);
        CvtFloatEspsilon valk = pt.getTime();
        // A match is decided by CvtFloatEspsilon.compareTo returning 0.
        int res = valk.compareTo(refTime);
        if (res == 0)
            return pt;
        if (res < 0)
            return findPoint(k + 1, j, refTime);
        else
            return findPoint(i, k - 1, refTime);
    }

    /**
     * Prints the compute type, then a space and the target when one is set; a null compute type
     * prints as null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(_computeType);
        if (_target != null) {
            sb.append(" ");
            sb.append(String.valueOf(_target));
        }
        return sb.toString();
    }

    public Stream<E> stream() {
        // Builds a sequential, ordered stream from iterator(), with the size left unknown.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator(), Spliterator.ORDERED), false);
    }
}

/*
 * Adds a display name to an interval, and union merges names as well as bounds.
 */
package Util.Math;

public class NamedInterval extends Interval
{
    public NamedInterval(String name, double minVal, double maxVal, boolean minIncluded, boolean maxIncluded) 
    {
        super(minVal,maxVal,minIncluded,maxIncluded);
        _name = name;
    }

    public NamedInterval(NamedInterval interval)
    {
        super(interval);
        _name = interval._name;
    }

    public String getName() { return _name;}
    public double getValue() { return Double.NaN;}

    /**
     * Like Interval.clone, the copy does not carry the display format.
     */
    public NamedInterval clone() {
        return new NamedInterval(this._name,min,max,isMinIncluded,isMaxIncluded);
    }

    public void union(Interval inter) {
        super.union(inter);
        // equals compares only bounds after the merge, so the name is kept when inter already
        // covered this. Otherwise names are joined: SIL3 united with SIL2 becomes [0.0001,0.01[
        // named SIL3+SIL2.
        if (equals(inter)) return ;
        if (inter instanceof NamedInterval) {
            StringBuffer sb = new StringBuffer();
            sb.append(_name);
            sb.append("+");
            sb.append(((NamedInterval)inter).getName());
            _name = sb.toString();
        }
    }


    protected String _name=null;
}

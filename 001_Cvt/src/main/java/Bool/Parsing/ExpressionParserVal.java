package Bool.Parsing;

/**
 * Expression parser help value.
 */
public class ExpressionParserVal
{
    /** Integer value */
    public int ival;
    /** Double value */
    public double dval;
    /** String value */
    public String sval;
    /** Object value */
    public Object obj;

    /**
     * Creates a new empty value
     */
    public ExpressionParserVal()
    {
    }

    /**
     * Creates a new value
     * @param nVal an integer value
     */
    public ExpressionParserVal( int nVal )
    {
        // Only the field matching the constructor argument is set; the others keep their Java
        // defaults (0, 0.0 or null).
        ival    = nVal;
    }

    /**
     * Creates a new value
     * @param dVal a double value
     */
    public ExpressionParserVal( double dVal )
    {
        dval    = dVal;
    }

    /**
     * Creates a new value
     * @param sVal a String value
     */
    public ExpressionParserVal( String sVal )
    {
        sval    = sVal;
    }

    /**
     * Creates a new value
     * @param o an object value
     */
    public ExpressionParserVal( Object o )
    {
        obj = o;
    }

}

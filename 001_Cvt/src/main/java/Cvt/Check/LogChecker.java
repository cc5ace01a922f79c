package Cvt.Check;

import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * check declares no checked exception, so implementations report anomalies through the
 * GRIFMessages they receive.
 */
public interface LogChecker {

    /** return the data type of the checked property.
     * @return the data type
     */
    public int getDataType();

    /** <code>true</code> if logical type can be checked.
     * 
     * @param log to check
     * @return <code>true</code> if logical type can be checked.
     */
    public boolean canCheck(Logical log); 

    /** Check logical
     * 
     * @param log : Logical to check
     * @param msgs : GRIFMessages to log anomaly
     */
    public void check(Logical log, GRIFMessages msgs);
}

package Bool.Computation;

/**
 * interface of class that store a 'quantilisable result' informations. This information could be :
 * <br>
 * - Quantiles, mean , deviation<br>
 * The Result have a method which give Quantiles according to an interval
 *
 */
public  interface QuantilisableResult  {


    /**
     * set the quantiles size, dont forget initial value doesnt map to a
     * quantile use n quantiles instead. This method allow to initialise array
     * ...
     *
     * @param size
     */
    void setQuantilesSize(int size);

    /**
     * set the quantile of index idx with value value
     *
     * @param idx index, don't include the first element, which is the initial
     * value
     * @param value value of the quantile
     */
    void setQuantile(int idx, double value);

    /**
     * get quantiles, quantiles[0] contain the initial value not the first
     * quantile
     *
     * @return quantiles
     */
    double[] getQuantiles();
    /**
     * set the mean value
     * @param value mean value
     */
    public void setValue(double value);


    /**
     * get the mean value
     * @return mean value
     */
    public double getValue();
   
    
    
    
    /**
     * set the standard deviation
     * @param stdDev standard deviation
     */
    public void setStdDev(double stdDev);
    /**
     * * get the standard deviation
     *
     * @return standard deviation
     */
    public double getStdDev();
    
   

}

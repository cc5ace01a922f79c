/*
 * Orders parameter strings by their evaluated numeric values when an evaluator is set; without
 * one, or after an evaluation failure, plain string order is used.
 */
package Cvt.Law;

import Cvt.Evaluator.EvaluateHelper;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.Comparator;

public class ParamComparator implements Comparator<String>
{
    private EvaluateHelper _evaluator;

    public ParamComparator(EvaluateHelper evaluator)
    {
        this._evaluator = evaluator;
    }

    @Override
    public int compare(String o1, String o2)
    {
        // Null sorts before any string, and two nulls are equal.
        if (o1 == null && o2 == null)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;

        if (_evaluator != null)
        {
            try
            {
                // Numeric order differs from text order: "10" against "9" gives a positive result
                // here but a negative one in the fallback.
                return Double.compare(_evaluator.evaluate(o1.toString()), _evaluator.evaluate(o2.toString()));
            }
            catch (GrifException e)
            {
                Loggeur.log(Loggeur.SEVERE, "ImpossibleParsing: " + o2 + "<>" + o1);
            }
        }
        return o1.toString().compareTo(o2.toString());
    }
}

/*
 * Lets an element name the variable that stands for its spurious trip, print the matching DAG, and
 * resolve its spurious value.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.DagVariable;
import Bool.WithBooleanReference;

import Cvt.Evaluator.EvaluateHelper;

import java.io.IOException;

public interface WithSpuriousTrip
{
    public final static String SPURIOUS_SUFF = "_Spurious";

    public String getSpuriousVarName();

    public void printSpuriousDag(Appendable ret, EvaluateHelper helper) throws IOException;

    default public String getSpuriousValue()
    {
        // A referenced element defers to its reference: the reference's own spurious name when it
        // has one, "0" for any other DagVariable, else this element's name.
        if (this instanceof WithBooleanReference)
        {
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) this);
            if (ref instanceof WithSpuriousTrip)
                return ((WithSpuriousTrip) ref).getSpuriousVarName();
            if (ref instanceof DagVariable)
                return "0";
        }
        return this.getSpuriousVarName();
    }

}

package Bool.Law;

import Cvt.Logical.Logical;

/**
 * Gives the lambda value of a component.
 */
public interface LambdaRetriever {
	/**
	 * Retrieval of the lambda value for a given component
	 *
	 * @param l the component
	 * @return the lambda
	 */
	double getLambda(Logical l);
}

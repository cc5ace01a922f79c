/*
 * Declares the property key under which a logical stores its consequence.
 */
package Bool.Doc;

public interface WithConsequence {

    String PROP_CONSEQUENCE = "Consequence";

}

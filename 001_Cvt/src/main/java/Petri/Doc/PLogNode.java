package Petri.Doc;

import Cvt.Logical.LogNode;

/** Describe a place or a transition in a Petri net.
 * (defintion for Petri and Time Petri).
 */
abstract public class PLogNode extends LogNode {
    /******************************************************************
     *                       Description de l'element
     *****************************************************************/
    public boolean isPlace() {
        // Defaults report neither place nor transition; concrete subclasses override the matching
        // test.
        return false;
    }
    public boolean isTransition() {
        return false;
    }
    /** Test if the element is valid. */
    public boolean isValide() {
        return true;
    }
    /** Create the code in NET of this element [Cesar]. */
    public String toNetString() {
        // Default produces no NET text; subclasses that export must override.
        return null;
    }
}

/*
 * Empty entry point whose main method takes arguments and does nothing.
 */
package Bool.Computation.Action;

public class AlbiComputeTest{

    public static void main(String[] argv){
    }

}

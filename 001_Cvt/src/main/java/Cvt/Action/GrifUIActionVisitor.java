package Cvt.Action;

/**
 * Visitor on GrifUIActions
 */
public interface GrifUIActionVisitor {

    /**
     * Visit an action
     *
     * @param action action to be visited
     */
    public void visit(GrifUIAction action);
}

/*
 * A DagVariable that also exposes the name of its output variable.
 */
package Bool.Doc;

public interface WithOutVarNode extends DagVariable
{    
    public String getOutVariableName();
}

package Bool.Doc;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * A gate of a boolean model: a DAG variable combining its children with the logic of its type.
 */
public interface IGate extends DagVariable
{
    /**
     * The type decides how the children are combined and which of k, atMost and the if, then and
     * else nodes apply.
     */
    public GateType getGateType();

    /** k of a KOFN gate, lower bound of a CARD gate. */
    public int getK();

    /** Upper bound of a CARD gate. */
    public int getAtMost();

    public LogNode getIfNode();

    public LogNode getThenNode();

    public LogNode getElseNode();

    /**
     * The children combined by the logic of the gate type.
     */
    public List<? extends Logical> getChildren();

    /** Name of the given child in the gate formula. */
    public String getGateChildFormula(Logical child, OptionsToolsInterface opts);
}

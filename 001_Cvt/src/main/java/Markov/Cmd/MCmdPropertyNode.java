package Markov.Cmd;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;

import Markov.Doc.MToolNode;

/**
 * Edits the identifier, name and description of a Markov state; its probability, efficiency and
 * kind are edited in the table of the states.
 */
public class MCmdPropertyNode extends CmdEditBasicProp
{
    public MCmdPropertyNode(Document doc, MToolNode node)
    {
        // This adds nothing to the base command, which edits only the basic properties.
        super(doc, node);
    }
}

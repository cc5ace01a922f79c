/*
 * Abstract document command whose subclasses supply a reference object through getReference.
 */
package Cvt.Cmd;

import Cvt.Document;

public abstract class CmdGlobalMerge extends Command
{
    public CmdGlobalMerge(Document doc)
    {
        super(doc);
    }

    public abstract Object getReference();
}

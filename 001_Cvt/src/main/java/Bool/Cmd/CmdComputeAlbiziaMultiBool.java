package Bool.Cmd;

import Bool.Computation.BoolMultiResultDisplayer;

import Cvt.Document;

import java.awt.Window;

/**
 * BDD computation of a document holding several boolean modules; its results are shown by module.
 */
public class CmdComputeAlbiziaMultiBool extends CmdComputeAlbizia
{
    public CmdComputeAlbiziaMultiBool(Document doc, Window parent)
    {
        super(doc, parent);
        // Replaces the standard displayer so the results are shown by module.
        setResultDisplayer(new BoolMultiResultDisplayer());
    }
}

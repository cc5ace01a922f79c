/*
 * Plugs the BDD engine into CmdCompute: the base class runs the computation and asks this subclass
 * for the engine ID and for the displayer of the results.
 */
package Bool.Cmd;

import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;
import Computation.DefaultResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import java.awt.Window;

/**
 * Computation of the boolean model by the BDD engine. The results are shown by the displayer
 * given (none when it is null), by default the standard one.
 */
public class CmdComputeAlbizia extends CmdCompute
{
    /**
     * Every constructor keeps this default except the one taking a displayer; that constructor and
     * setResultDisplayer may also set null.
     */
    private ResultDisplayer _displayer = new DefaultResultDisplayer();

    public CmdComputeAlbizia(Document doc, Window parent, CaseAnalysis caDest)
    {
        super(doc, parent, caDest);
    }

    public CmdComputeAlbizia(Document doc, Window parent)
    {
        super(doc, parent);
    }

    public CmdComputeAlbizia(Document doc, CaseAnalysis caDest)
    {
        super(doc, caDest);
    }

    public CmdComputeAlbizia(Document doc, CaseAnalysis caDest, ResultDisplayer displayer)
    {
        super(doc, caDest);
        _displayer = displayer;
    }

    public void setResultDisplayer(ResultDisplayer displayer)
    {
        _displayer = displayer;
    }

    @Override
    protected String getEngineID()
    {
        return AlbiziaEngineManager.ENGINE_ID;
    }

    @Override
    protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest)
    {
        // Only a DefaultResultDisplayer, or a subclass of it, is initialised here with the
        // document and the cases; any other displayer is returned as given and must already be
        // ready.
        if (_displayer instanceof DefaultResultDisplayer)
            ((DefaultResultDisplayer) _displayer).init(doc, caCompute, caDest);
        return _displayer;
    }
}

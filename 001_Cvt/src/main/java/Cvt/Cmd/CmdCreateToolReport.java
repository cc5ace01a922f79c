package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolReport;

/**
 * Command to create a {@link ToolReport}
 */
public class CmdCreateToolReport extends CmdCreateGraph
{

    /** Computation which the report observes */
    protected NodeObservable _source;

    /**
     * Create a command to create a report (ToolReport)
     * @param doc
     * @param report
     */
    public CmdCreateToolReport(Document doc, ToolReport report)
    {
        super(doc, report);
        // The source is captured at construction so that redo can restore it after undo has
        // cleared it.
        _source = report.getObserved();
    }

    public ToolReport getReport()
    {
        return (ToolReport)_graf;
    }



    /**
     * {@inheritDoc}<br>
     * Stop observed by the report.
     */
    @Override
    public void undo()
    {
        // The report stops observing its source before the graph is removed.
        getReport().setObserved(null);
        super.undo();
    }

    /**
     * {@inheritDoc}<br>
     * Restarts observed  by the report.
     */
    @Override
    public void redo()
    {
        getReport().setObserved(_source);
        super.redo();
    }

}

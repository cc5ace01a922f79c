/*
 * Writes a single measure element for a scale result. Magnitude and System start events build the
 * opening tag, and per-time values are ignored. endDocument then writes the min, mean, max and sum
 * generics, followed by the time spent in each scale interval. The interval section takes a
 * compact SIL form when the scale's intervals exactly match the reference PFD or PFH intervals and
 * no interval holds a sensitivity result; otherwise every interval is written in full. Interval
 * shares are fractions of the mission duration.
 */
package Bool.Computation.Formats;

import Bool.Computation.BDDScaleInterval;

import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Xml.XMLEscape;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiResultScale;
import com.total.albizia.api.AlbiWriter;

import java.io.IOException;

public class BDDResultPrinterXMLScale extends BDDResultPrinter
{
    /**
     * Source of every number written; the streamed element events supply only the type and system
     * names.
     */
    AlbiResultScale _scaleResult;

    public
    BDDResultPrinterXMLScale(AlbiWriter writer, AlbiResultScale scaleResult,
                             boolean optHideLines, int firstIdxQuant, int lastIdxQuant)
    {
        super(writer, optHideLines, firstIdxQuant, lastIdxQuant);
        _scaleResult = scaleResult;
    }

    public void startDocument() throws IOException
    {
        _writer.append("<measures>")
               .appendCR();
    }
    public void startElement(String element, Object param) throws IOException
    {
        super.startElement(element, param);
        // The measure tag is left open after the type attribute and is completed by the System
        // start, so a System start must follow before anything else is written into it.
        if (element.equals("Magnitude"))
        {
            _intermediateStringBuilder.append("<measure scale='true'");
            _intermediateStringBuilder.append(" type='")
                                      .append(XMLEscape.toXML(param.toString()))
                                      .append("'");
        }
        else if (element.equals("System"))
        {
            _intermediateStringBuilder.append(" system='")
                                      .append(XMLEscape.toXML(param.toString()))
                                      .append("'");
            _intermediateStringBuilder.append(">").append(Resources.CR);
        }
        else if (element.equals("Time"))
        {
        }
    }
    /**
     * Empty override: time-by-time values are not printed, and the superclass handling is not
     * called.
     */
    public void playValue(AlbiResultMagn result) throws IOException
    {
    }
    public void endDocument() throws IOException
    {
        _writer.append("  <generic name='min'");
        // printResultMagn returning false lets the generic be self-closed; true means it needs a
        // </generic> end tag.
        if (!printResultMagn(_scaleResult.getMinValue(), _writer))
            _writer.append("/>").appendCR();
        else _writer.append("  </generic>").appendCR();
        _writer.append("  <generic name='mean'");
        if (!printResultMagn(_scaleResult.getMeanValue(), _writer))
            _writer.append("/>").appendCR();
        else _writer.append("  </generic>").appendCR();
        _writer.append("  <generic name='max'");
        if (!printResultMagn(_scaleResult.getMaxValue(), _writer))
            _writer.append("/>").appendCR();
        else _writer.append("  </generic>").appendCR();
        _writer.append("  <generic name='sum'");
        if (!printResultMagn(_scaleResult.getSumValue(), _writer))
            _writer.append("/>").appendCR();
        else _writer.append("  </generic>").appendCR();
        printSojournTimes();

        // This closes the measure whose opening tag the Magnitude and System events built.
        _writer.append("</measure>").appendCR();
        _writer.append("</measures>").appendCR();
        _writer.flush();
    }
    private void printSojournTimes() throws IOException
    {
        boolean withTries = containsSensitivityResults();
        
        // Any sensitivity result forces the detailed form, even when the intervals match a SIL
        // reference.
        if (!withTries && isPFDInterval(_scaleResult))
        {
            printSILSojournTimes(false);
        }
        else if (!withTries && isPFHInterval(_scaleResult))
        {
            printSILSojournTimes(true);
        }
        else
        {
            printDetailedSojournTimes();
        }
    }

    private void printSILSojournTimes(boolean pfh)  throws IOException
    {
        if (pfh)
            _writer.append("  <sojourn-times-pfh ");
        else
            _writer.append("  <sojourn-times-pfd ");

        // SIL level n reads interval 4-n, so interval 4 becomes SIL0 and interval 0 becomes SIL4;
        // levels whose share is exactly 0 are left out of the attribute list.
        for (int sil=0; sil<=4; ++sil)
        {
            double silIpc = getPercentOfTime(4-sil);
            if (silIpc != 0)
            {
                _writer.append("SIL")
                       .append(String.valueOf(sil))
                       .append("='").append(getFormater().format(silIpc)).append("' ");
            }
        }
        _writer.append("/>").appendCR();
    }

    private void printDetailedSojournTimes() throws IOException
    {
        _writer.append("  <sojourn-times>").appendCR();
        int nbrScale = _scaleResult.getNbrScale();
        // Intervals are written from the highest index down to 0, the same reversed order as the
        // SIL form.
        for (int i = nbrScale - 1; i >=  0; --i)
        {
            _writer.append("    <sojourn-time name='")
                   .append(XMLEscape.toXML(_scaleResult.getNameOfScaleAt(i)))
                   .append("' min-borne='")
                   .append(_scaleResult.getMinOfScaleAt(i))
                   .append("' min-include='")
               	   .append(_scaleResult.isIncludedMinOfScaleAt(i) ? "true" : "false")
               	   .append("' max-borne='")
                   .append(_scaleResult.getMaxOfScaleAt(i))
                   .append("' max-include='")
               	   .append(_scaleResult.isIncludedMaxOfScaleAt(i) ? "true" : "false")
               	   .append("'");
            AlbiResultMagn result = _scaleResult.getValueOfScaleAt(i);

            // The pc attribute is built as text and handed to printResultMagn along with the
            // interval's result, and the boolean returned chooses between self-closing and a
            // </sojourn-time> end tag.
            StringBuffer percent = new StringBuffer();
            percent.append(" pc='").append(getFormater().format(getPercentOfTime(i))).append("'");
            if (!printResultMagn(result, percent.toString(), _writer))
                _writer.append("/>").appendCR();
            else _writer.append("    </sojourn-time>").appendCR();
        }
        _writer.append("  </sojourn-times>").appendCR();
    }

    private boolean containsSensitivityResults()
    {
        int nbrScale = _scaleResult.getNbrScale();
        for (int i = nbrScale - 1; i >=  0; --i)
        {
            if (_scaleResult.getValueOfScaleAt(i).isSensibilityResult())
                return true;
        }
        return false;
    }
    /**
     * Returns the share of the mission duration spent in the interval as a fraction, not a
     * percentage: a value of 25 over a mission of 100 gives 0.25. Sensitivity results use their
     * sensitivity mean instead of the single value.
     */
    private double getPercentOfTime(int intervalIdx)
    {
        AlbiResultMagn result = _scaleResult.getValueOfScaleAt(intervalIdx);
        if (result.isSensibilityResult())
            return (result.getSensibilityMean() / _scaleResult.getMissionDuration());
        return (result.getValue() / _scaleResult.getMissionDuration());
    }

    private boolean isPFDInterval(AlbiResultScale scaleResult)
    {
        return equals(scaleResult, BDDScaleInterval.getPFDIntervals());
    }

    private boolean isPFHInterval(AlbiResultScale scaleResult)
    {
        return equals(scaleResult, BDDScaleInterval.getPFHIntervals());
    }

    /**
     * Intervals match only if the counts agree and, index by index and in order, both bounds
     * compare exactly equal as doubles and both inclusion flags agree.
     */
    private boolean equals(AlbiResultScale scaleResult, WithNamedIntervals refIntervals)
    {
        int nbScales = scaleResult.getNbrScale();
        if (nbScales != refIntervals.getIntervalSize())
            return false;

        for (int i=0; i<nbScales; ++i)
        {
            NamedInterval refInterval = refIntervals.getInterval(i);
            if (refInterval.getMin() != scaleResult.getMinOfScaleAt(i))
                return false;
            if (refInterval.getMax() != scaleResult.getMaxOfScaleAt(i))
                return false;
            if (refInterval.isMinIncluded() != scaleResult.isIncludedMinOfScaleAt(i))
                return false;
            if (refInterval.isMaxIncluded() != scaleResult.isIncludedMaxOfScaleAt(i))
                return false;
        }
        return true;
    }
}

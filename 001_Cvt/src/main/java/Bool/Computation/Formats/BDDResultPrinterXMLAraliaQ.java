/*
 * Builds an XML measures document from start/end element callbacks and played values, with one
 * measure element per magnitude/system/component context. Magnitude, System and Component starts
 * record the current context and bump a change counter. Each Time event writes a pt element,
 * preceded by a new measure opening tag when the context has changed since the last one opened.
 * Text gathers in the inherited intermediate builder, while startDocument and endDocument write
 * the outer measures element straight to the writer. Ending a context element closes the open
 * measure, and only a System end adds min, max, mean and sum generics.
 */
package Bool.Computation.Formats;

import Util.Xml.XMLEscape;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiComputeIF;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiResultTime;
import com.total.albizia.api.AlbiWriter;

import java.io.IOException;

public class BDDResultPrinterXMLAraliaQ extends BDDResultPrinter
{
    /**
     * A null tries listener makes printGenerics read the statistics from the last played result
     * instead of looking them up per context.
     */
    public BDDResultPrinterXMLAraliaQ(ResultTriesComputerTimes triesListenerForGenerics, AlbiWriter writer,
                                      boolean optHideLines, int firstIdxQuant, int lastIdxQuant)
    {
        super(writer, optHideLines, firstIdxQuant, lastIdxQuant);
        _triesListenerForGenerics = triesListenerForGenerics;
    }

    /**
     * Source of per-context statistics across tries; null selects the single-run branch of
     * printGenerics.
     */
    ResultTriesComputerTimes _triesListenerForGenerics;

    public void startDocument() throws IOException
    {
        _writer.append("<measures>").appendCR();
    }
    public void endDocument() throws IOException 
    {
        _writer.append("</measures>").appendCR();
        _writer.flush();
    }

    /**
     * Current context values: each is set by its start element and cleared by its end element, and
     * only the non-null ones become attributes of the next measure opening tag.
     */
    Object _magnitude = null;
    Object _system = null;
    Object _component = null;
    /**
     * _idxChange counts context start events and only grows. _idxMemorise holds the count at which
     * the open measure began, and is negated when that measure closes. A negative value therefore
     * means no measure is open, and it never equals the counter, so the next Time event opens a
     * new measure. Example: after Magnitude and System starts the counter is 2; the first Time
     * sets _idxMemorise to 2, later Times reuse that measure, and a System end turns it into -2.
     */
    int _idxChange = 0;
    int _idxMemorise = -1;

    public void startElement(String element, Object param) throws IOException
    {
        super.startElement(element, param);

        if (element.equals("Magnitude"))
        {
            _magnitude = param;
            ++_idxChange;
        }
        else if (element.equals("System"))
        {
            _system = param;
            ++_idxChange;
        }
        else if (element.equals("Component"))
        {
            _component = param;
            ++_idxChange;
        }
        else if (element.equals("Time"))
        {
            // A measure is opened only for the first Time after a context change, so consecutive
            // Time events in one context share one measure element.
            if (_idxChange != _idxMemorise)
            {
                _idxMemorise = _idxChange;
                _intermediateStringBuilder.append("  <measure");
                // Each attribute value is passed through XMLEscape.toXML before it is placed
                // between single quotes.
                if (_magnitude != null) _intermediateStringBuilder.append(" type='").append(XMLEscape.toXML(_magnitude.toString())).append("'");
                if (_system != null) _intermediateStringBuilder.append(" system='").append(XMLEscape.toXML(_system.toString())).append("'");
                if (_component != null) _intermediateStringBuilder.append(" component='").append(XMLEscape.toXML(_component.toString())).append("'");
                _intermediateStringBuilder.append(">").append(Resources.CR);
            }
            // The pt start tag is left open here, without its closing bracket, so later output for
            // this point can still add to it before endElement for Time finishes it.
            _intermediateStringBuilder.append("    <pt t='")
                                      .append(String.valueOf(((Double) param).doubleValue()));
            _currentTime = (Double) param;
            _intermediateStringBuilder.append("'");
        }
    }
    public void endElement(String element, Object param) throws IOException
    {
        if (element.equals("Magnitude"))
        {
            _magnitude = null;
            // A measure is closed only if one is open (positive marker); negating the marker makes
            // a following System or Component end skip a second close.
            if (_idxMemorise > 0)
            {
                _idxMemorise *= -1;
                _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
                reinitializeValues();
            }
        }
        else if (element.equals("System"))
        {
            // printGenerics must run before _system is cleared, because its listener lookups build
            // the key from _system. This is the only place generics are written, so a measure
            // already closed by a Component or Magnitude end gets none.
            if (_idxMemorise > 0)
            {
                _idxMemorise *= -1;
                printGenerics();
                _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
                reinitializeValues();
            }
            _system = null;
        }
        else if (element.equals("Component"))
        {
            _component = null;
            if (_idxMemorise > 0)
            {
                _idxMemorise *= -1;
                _intermediateStringBuilder.append("  </measure>").append(Resources.CR);
                reinitializeValues();
            }
        }
        else if (element.equals("Time"))
        {
            // When the inherited _fullTimeClosing flag is set, the point ends with a separate
            // </pt> end tag; otherwise the still-open start tag is self-closed with '/>'.
            if (_fullTimeClosing)
                _intermediateStringBuilder.append("    </pt>").append(Resources.CR);
            else 
                _intermediateStringBuilder.append("/>").append(Resources.CR);
        }
        // The superclass handles the end event only after this class has written its closing text.
        super.endElement(element, param);
    }
    
    /**
     * Last result passed to playValue; the no-listener branch of printGenerics reads min, max,
     * mean and sum from it, so a value must have been played before a System end closes a measure.
     */
    AlbiResultMagn _lastResult = null;    
    public void playValue(AlbiResultMagn result) throws IOException
    {
        super.playValue(result);
        _lastResult = result;
    }

    private void printGenerics() throws IOException
    {
        // A last point held back under the inherited _lastPtHidden flag is written out ahead of
        // the generics.
        if (_lastPtHidden)
        {
            writeLastPt(_intermediateStringBuilder);
            _intermediateStringBuilder.append(Resources.CR);
        }
        // Without a tries listener, each statistic is a plain double from the last result,
        // formatted with getFormater() and written as a self-closed element; a value of exactly 0
        // is left out.
        if (_triesListenerForGenerics == null)
        {
            double min = _lastResult.getMinValue();
            if (min != 0)
            {
                _intermediateStringBuilder.append("   <generic name='min' v='")
                                          .append(getFormater().format(min))
                                          .append("'/>")
                                          .append(Resources.CR);
            }
        }
        else
        {
            // With a tries listener, the statistic comes from the per-context time result;
            // printResultMagn gets that value and the builder, and its boolean result chooses
            // between a </generic> end tag and a self-closing '/>'.
            _intermediateStringBuilder.append("  <generic name='min'");
            AlbiResultTime gene = null;
            // A non-null component selects the three-part key and the IF magnitude cast; otherwise
            // the magnitude is cast to the Pr type and looked up by system alone. The key text
            // must match what the listener built from the same magnitude's toString.
            if (_component != null)
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude,
                                                               _system.toString(),
                                                               _component.toString());
            }
            else
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude,
                                                              _system.toString());
            }
            if (printResultMagn(gene.getMinValue(), _intermediateStringBuilder))
                _intermediateStringBuilder.append("  </generic>")
                                          .append(Resources.CR);
            else
                _intermediateStringBuilder.append("/>").append(Resources.CR);
        }
        // Max, mean and sum repeat the min logic, and in the listener branch each makes its own
        // lookup.
        if (_triesListenerForGenerics == null)
        {
            double max = _lastResult.getMaxValue();
            if (max != 0)
            {
                _intermediateStringBuilder.append("   <generic name='max' v='")
                                          .append(getFormater().format(max))
                                          .append("'/>")
                                          .append(Resources.CR);
            }
        }
        else
        {
            _intermediateStringBuilder.append("  <generic name='max'");
            AlbiResultTime gene = null;
            if (_component != null)
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude,
                                                                  _system.toString(),
                                                                  _component.toString());
            }
            else
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude,
                                                              _system.toString());
            }
            if (printResultMagn(gene.getMaxValue(), _intermediateStringBuilder))
                _intermediateStringBuilder.append("  </generic>")
                                          .append(Resources.CR);
            else
                _intermediateStringBuilder.append("/>").append(Resources.CR);
        }
        if (_triesListenerForGenerics == null)
        {
            double mean = _lastResult.getMeanValue();
            if (mean != 0)
            {
                _intermediateStringBuilder.append("   <generic name='mean' v='")
                                          .append(getFormater().format(mean))
                                          .append("'/>")
                                          .append(Resources.CR);
            }
        }
        else
        {
            _intermediateStringBuilder.append("  <generic name='mean'");
            AlbiResultTime gene = null;
            if (_component != null)
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude,
                                                                  _system.toString(),
                                                                  _component.toString());
            }
            else
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude,
                                                              _system.toString());
            }
            if (printResultMagn(gene.getMeanValue(), _intermediateStringBuilder))
                _intermediateStringBuilder.append("  </generic>")
                                          .append(Resources.CR);
            else
                _intermediateStringBuilder.append("/>").append(Resources.CR);
        }
        if (_triesListenerForGenerics == null)
        {
            double sum = _lastResult.getSumValue();
            if (sum != 0)
            {
                _intermediateStringBuilder.append("   <generic name='sum' v='")
                                          .append(getFormater().format(sum))
                                          .append("'/>")
                                          .append(Resources.CR);
            }
        }
        else
        {
            _intermediateStringBuilder.append("  <generic name='sum'");
            AlbiResultTime gene = null;
            if (_component != null)
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputeIF.IFMagnitude) _magnitude,
                                                                  _system.toString(),
                                                                  _component.toString());
            }
            else
            {
                gene = _triesListenerForGenerics.getTimeResult((AlbiComputePr.PrMagnitude) _magnitude,
                                                              _system.toString());
            }
            if (printResultMagn(gene.getSumValue(), _intermediateStringBuilder))
                _intermediateStringBuilder.append("  </generic>")
                                          .append(Resources.CR);
            else
                _intermediateStringBuilder.append("/>").append(Resources.CR);
        }
    }
}

/*
 * Collects the minimum, maximum, time-weighted sum and mean of a value over a time series for each
 * magnitude/system/component context, and records them per try in quantile-aware tries. The inner
 * handler receives element events and values: Time, Magnitude, System and Component set the
 * current time and context, and each played value updates that context's running figures.
 * beginTrie resets the running figures of every known context, and endTrie commits them under the
 * try number. Printers fetch the results by context through getTimeResult.
 */
package Bool.Computation.Formats;

import com.total.albizia.api.AlbiComputeIF;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiResultHandler;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiResultTime;
import com.total.albizia.api.AlbiTrieListener;
import com.total.albizia.compute.ResultMagn;
import com.total.albizia.compute.ResultMagnProxyNoTimes;
import com.total.albizia.compute.ResultMagnTrie;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultTriesComputerTimes implements AlbiTrieListener
{
    /**
     * _quantiles sizes each ResultMagnTrie and is reported by the proxies; _firstTime and
     * _lastTime bound the series, and a sample taken exactly at _firstTime starts the running
     * figures.
     */
    int _quantiles;
    double _firstTime;
    double _lastTime;

    public ResultTriesComputerTimes(int nbrQuantiles, double firstTime, double lastTime)
    {
        _quantiles = nbrQuantiles;
        _firstTime = firstTime;
        _lastTime = lastTime;
    }
    public AlbiResultTime getTimeResult(AlbiComputePr.PrMagnitude magn, String syst)
    {
        // The key must be built the way the handler built it: from the magnitude's toString and
        // the system, with no component for this overload. An unknown context yields null.
        String key = constructKey(magn.toString(), syst, null);
        return _data.get(key);
    }
    public AlbiResultTime getTimeResult(AlbiComputeIF.IFMagnitude magn, String syst, String comp)
    {
        String key = constructKey(magn.toString(), syst, comp);
        return _data.get(key);
    }
    public double getLastTime()
    {
        return _lastTime;
    }

    /**
     * Proxy whose quantile count is the listener's _quantiles.
     */
    class ResultMagnProxyTries extends ResultMagnProxyNoTimes
    {
        ResultMagnProxyTries(ResultMagn delegate)
        {
            super(delegate);
        }
        protected int getQuantiles()
        {
            return _quantiles;
        }
    }

    /**
     * Per-context state: the four tries hold the current try's running figures and gather the
     * committed ones, and callers only reach them through the proxies.
     */
    class TimesValues implements AlbiResultTime
    {
        String _syst;
        String _comp;
        String _magn;
        
        ResultMagnTrie _min;
        ResultMagnTrie _max;
        ResultMagnTrie _sum;
        ResultMagnTrie _mean;
        ResultMagnProxyNoTimes _minProxy;
        ResultMagnProxyNoTimes _maxProxy;
        ResultMagnProxyNoTimes _meanProxy;
        ResultMagnProxyNoTimes _sumProxy;

        /**
         * Value of the previous sample, needed for the trapezoid step; it stays NaN until the
         * first sample at _firstTime.
         */
        private double _prevValue;

        TimesValues(String magn, String syst, String comp)
        {
            _syst = syst;
            _comp = comp;
            _magn = magn;
            _min = new ResultMagnTrie(_quantiles);
            _max = new ResultMagnTrie(_quantiles);
            _sum = new ResultMagnTrie(_quantiles);
            _mean = new ResultMagnTrie(_quantiles);
            _minProxy = new ResultMagnProxyTries(_min);
            _maxProxy = new ResultMagnProxyTries(_max);
            _meanProxy = new ResultMagnProxyTries(_mean);
            _sumProxy = new ResultMagnProxyTries(_sum);
            _prevValue = Double.NaN;
        }

        public double getMinTime()
        {
            return _firstTime;
        }

        public double getMaxTime()
        {
            return _lastTime;
        }

        public AlbiResultMagn getMaxValue()
        {
            return _maxProxy;
        }

        public AlbiResultMagn getMeanValue()
        {
            return _meanProxy;
        }

        public AlbiResultMagn getMinValue()
        {
            return _minProxy;
        }

        public AlbiResultMagn getSumValue()
        {
            return _sumProxy;
        }

        public double getMissionDuration()
        {
            return (_lastTime - _firstTime);
        }
    }

    Map<String, TimesValues> _data = new HashMap<String, TimesValues>();
    /**
     * Only contexts that already exist are reset; contexts first seen during this try are created
     * by playValue. Min and max are set to Double.MIN_VALUE and Double.MAX_VALUE, and the first
     * sample at _firstTime overwrites min, max and mean, while sum keeps the 0 set here.
     */
    public void beginTrie(long num, Collection<? extends AlbiParameter> parameters, Collection<? extends AlbiNode> leaves) throws IOException
    {
        Iterator<TimesValues> itValues = _data.values().iterator();
        while (itValues.hasNext())
        {
            TimesValues values = itValues.next();
            values._min.setValue(Double.MIN_VALUE);
            values._max.setValue(Double.MAX_VALUE);
            values._sum.setValue(0);
            values._mean.setValue(0);
        }
    }
    /**
     * Commits each context's current figures under the try number num.
     */
    public void endTrie(long num, Object parameter) throws IOException
    {
        Iterator<TimesValues> itValues = _data.values().iterator();
        while (itValues.hasNext())
        {
            TimesValues values = itValues.next();
            values._min.updateTrie(num);
            values._max.updateTrie(num);
            values._sum.updateTrie(num);
            values._mean.updateTrie(num);
        }
    }

    private void printData()
    {
        Iterator<TimesValues> itValues = _data.values().iterator();
        while (itValues.hasNext())
        {
            TimesValues values = itValues.next();
            String key = constructKey(values._magn, values._syst, values._comp);
            System.out.println("Mean(Min (" + key + ")) = " + values._min.getSensibilityMean());
            System.out.println("StdD(Min (" + key + ")) = " + values._min.getSensibilitySD());
            System.out.println("Mean(Max (" + key + ")) = " + values._max.getSensibilityMean());
            System.out.println("StdD(Max (" + key + ")) = " + values._max.getSensibilitySD());
            System.out.println("Mean(Mean(" + key + ")) = " + values._mean.getSensibilityMean());
            System.out.println("StdD(Mean(" + key + ")) = " + values._mean.getSensibilitySD());
            System.out.println("Mean(Sum (" + key + ")) = " + values._sum.getSensibilityMean());
            System.out.println("StdD(Sum (" + key + ")) = " + values._sum.getSensibilitySD());
        }
    }

    ResultComputerTimes _resultHandler = new ResultComputerTimes();
    public AlbiResultHandler getResultHandler()
    {
        return _resultHandler;
    }
    
    public List<String> getResultOrder()
    {
        return null;
    }
    /**
     * Key format: magnitude A with system B gives A(B), and adding component C gives A(B,C).
     */
    String constructKey(String magn, String syst, String comp)
    {
        StringBuffer sb = new StringBuffer(256);
        sb.append(magn).append("(");
        sb.append(syst);
        if (comp != null)
            sb.append(",").append(comp);
        sb.append(")");
        return sb.toString();
    }

    class ResultComputerTimes implements AlbiResultHandler
    {
        double _curTime;
        double _prevTime;
        double _curValue;
        String _syst;
        String _comp;
        String _magn;
        public void startDocument() throws IOException
        {
        }
        /**
         * Context fields keep their last values until overwritten; any other element name fails
         * the assertion when assertions are enabled.
         */
        public void startElement(String element, Object param) throws IOException
        {
            if (element.equals("Time"))
            {
                _curTime = ((Double) param).doubleValue();
            }
            else if (element.equals("Magnitude"))
            {
                _magn = param.toString();
            }
            else if (element.equals("System"))
            {
                _syst = (String) param;
            }
            else if (element.equals("Component"))
            {
                _comp = (String) param;
            }
            else
            {
                assert false;
            }
        }
        public void playValue(AlbiResultMagn result) throws IOException
        {
            String key = constructKey(_magn, _syst, _comp);
            TimesValues values = _data.get(key);
            // A context is created on its first value.
            if (values == null)
            {
                values = new TimesValues(_magn, _syst, _comp);
                _data.put(key, values);
            }

            if (_curTime == _firstTime) // first sample initialises the running values
            {
                values._min.setValue(result.getValue());
                values._max.setValue(result.getValue());
                values._mean.setValue(result.getValue());
                values._prevValue = result.getValue();
            }
            else
            {
                // After the first sample, times must be strictly increasing.
                assert _prevTime >= 0;
                assert _curTime > _prevTime;
                double value = result.getValue();
                if (values._min.getValue() > value)
                {
                    values._min.setValue(value);
                }
                if (values._max.getValue() < value)
                {
                    values._max.setValue(value);
                }
                // Sum is the trapezoid-rule integral of the value over time, and mean is that
                // integral divided by the time elapsed since _firstTime. Example: a previous value
                // of 2 at t=0 and a value of 4 at t=10 add (2+4)/2*10 = 30 to sum, and mean
                // becomes 30/10 = 3.
                values._sum.setValue(values._sum.getValue() + (((value + values._prevValue) / 2) * (_curTime - _prevTime)));
                values._mean.setValue(values._sum.getValue() / (_curTime - _firstTime));
                values._prevValue = value;
            }
        }
        public void endElement(String element, Object param) throws IOException
        {
            if (element.equals("Time"))
            {
                // The time of the finished Time element becomes the left end of the next
                // trapezoid.
                _prevTime = _curTime;
            }
        }
        public void endDocument() throws IOException
        {
        }
        public boolean withDisplay(Displayable dsp)
        {
            return false;
        }
    }
}

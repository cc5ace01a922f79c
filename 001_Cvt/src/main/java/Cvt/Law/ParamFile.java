/*
 * Describes a law parameter that refers to an external file. It holds the file's path, the text
 * that preprocessing produced for the computation engine, a sorted set of discontinuities and the
 * time of that preprocessing. The engine receives the preprocessed text, while the law panel shows
 * the path. isCorrect checks in turn that a path is given, the file exists and it has been
 * preprocessed, and warns when the file changed afterwards. getXMLAttributs builds the attribute
 * text used for both XML export and comparison, and readXML reads the same attributes back.
 */
package Cvt.Law;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.SAXParseException;

/**
 * Parameter referencing a file in laws
 *
 */
public class ParamFile extends Param
{
    /**
     * Returned by getValue and shown in the law panel; empty until set.
     */
    private String _filePath;

    /** Time of the last preprocessing, 0 if never preprocessed */
    private long _lastPreprocTime;

    /**
     * Kept in ascending order by the TreeSet, which fixes the order written to XML.
     */
    private Set<Double> _discontinuities;

    /**
     * Sent to the engine in place of the path; blank means not preprocessed.
     */
    private String _engineString;

    public ParamFile()
    {
        this(-1, null);
    }

    public ParamFile(int id, LawManager mng)
    {
        super(id, mng);
        // With an empty path and engine string and a zero time, isCorrect rejects the parameter
        // until a path is set and the file is preprocessed.
        _filePath = "";
        _discontinuities = new TreeSet<Double>();
        _engineString = "";
        _lastPreprocTime = 0;
    }

    @Override
    public int compareTo(Param o)
    {
        // The exact class test sends subclasses of ParamFile, other parameter types and null to
        // Param.compareTo.
        if (o == null || o.getClass() != ParamFile.class)
            return super.compareTo(o);
        // Other ParamFile objects are ordered by their whole XML attribute text, path first, then
        // discontinuities, engine string and preprocessing time.
        return AlphaNumComparator.getInstance(false).compare(getXMLAttributs(), ((ParamFile) o).getXMLAttributs());
    }

    @Override
    protected void copy(Param src) {
        super.copy(src);
        ParamFile srcParamFile = (ParamFile) src;
        _filePath = srcParamFile._filePath;
        // The discontinuity set is shared with the source, not copied, so changing it through one
        // clone changes the other. _lastPreprocTime is copied along with the engine string.
        _discontinuities = srcParamFile._discontinuities;
        _engineString = srcParamFile._engineString;
        _lastPreprocTime = srcParamFile._lastPreprocTime;
    }

    @Override
    public String getTextForComparison()
    {
        return getXMLAttributs();
    }

    @Override
    public ParamFile clone()
    {
        ParamFile cloned = new ParamFile();
        cloned.copy(this);
        return cloned;
    }

    @Override
    public boolean writeForEngine(Appendable sb, EvaluateHelper evaluator, boolean evaluate, EngineManager engine) throws IOException
    {
        // The evaluator, evaluate flag and engine are ignored; only the preprocessed text is
        // written.
        sb.append(_engineString);
        return true;
    }

    @Override
    public boolean writeBaseValueForLawPanel(Appendable sb, DigitsFormater userFormat) throws IOException
    {
        sb.append(_filePath);
        return true;
    }

    @Override
    public Object getValue()
    {
        return _filePath;
    }

    /**
     * @return {@link Double#NaN}
     */
    @Override
    public double getDoubleValue(EvaluateHelper helper)
    {
        return Double.NaN;
    }

    @Override
    public void compilFormat(FormatLogsCompiler compiler)
    {
        // do nothing
    }

    @Override
    public boolean isCorrect(final Logical logical, final GRIFMessages mess, final OptionsToolsInterface opts, final String localisationPrefix)
    {
        try
        {
            // Checks run in order, and the first failure records a message and returns false; for
            // a blank path the message includes toString, which is the engine string.
            if (_filePath == null || _filePath.trim().length() == 0)
            {
                GRIFMessageLog msg = new GRIFMessageLog(logical, "");
                msg.append(ResCvt.getString("VERIFY_LAW_BAD_PARAM"));
                msg.append(" - ");
                msg.append(toString());
                mess.addMessage(msg);
                return false;
            }
            else if (!new File(_filePath).exists())
            {
                GRIFMessageLog.addLogicalError(mess, logical, ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", _filePath));
                return false;
            }
            else if (_lastPreprocTime == 0 || _engineString.trim().length() == 0)
            {
                // A zero time or a blank engine string both mean the file was never preprocessed.
                GRIFMessageLog.addLogicalError(mess, logical, ResCvt.getString("VERIFY_LAW_PARAM_FILE_NOT_PREPROCESSED"));
                return false;
            }
            else if (new File(_filePath).lastModified() > _lastPreprocTime)
            {
                // This is only a warning: with preprocessing at time 1000 and the file modified at
                // 2000, the message is logged but the result stays true.
                GRIFMessageLog.addLogicalWarning(mess, logical, ResCvt.msgFormat("VERIFY_LAW_PARAM_FILE_NOT_UP_TO_DATE_MF", _filePath, String.valueOf(logical)));
            }
            return true;
        }
        catch (Exception e)
        {
            // Any exception from the checks, for instance from file access, is recorded and counts
            // as incorrect.
            mess.addException(e);
            return false;
        }
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.append("<pfile ");
        out.append(getXMLAttributs());
        out.append("/>");
    }

    private String getXMLAttributs()
    {
        StringBuilder out = new StringBuilder();
        out.append("path=\"");
        out.append(XMLEscape.toXML(_filePath));

        // Each value is followed by a comma, so {1.5, 3.0} gives "1.5,3.0,", and an empty set
        // gives an empty attribute.
        out.append("\" discont=\"");
        for (Double val : _discontinuities)
        {
            out.append(val.toString());
            out.append(",");
        }

        out.append("\" engineString=\"");
        out.append(XMLEscape.toXML(_engineString));
        out.append("\" lastPreprocTime=\"");
        out.append(_lastPreprocTime);
        out.append("\"");

        return out.toString();
    }

    /**
     * Reads back the attributes written by getXMLAttributs; a missing lastPreprocTime gives 0, so
     * the file counts as not preprocessed.
     */
    public void readXML(XMLHelperReader helper, Map<String, String> attribMap) throws SAXParseException
    {
        _filePath = XMLEscape.fromXML(helper.getAttribut(attribMap, "path"));

        _engineString = XMLEscape.fromXML(helper.getAttribut(attribMap, "engineString"));

        setDiscontinuities(helper.getAttribut(attribMap, "discont"));

        _lastPreprocTime = helper.getLongAttribut(attribMap, "lastPreprocTime", 0L);
    }

    public String getFilePath()
    {
        return _filePath;
    }

    public void setFilePath(String filePath)
    {
        this._filePath = filePath;
    }

    /**
     * Returns the set itself, so changes to it affect this parameter and any clone sharing it.
     */
    public Set<Double> getDiscontinuities()
    {
        return _discontinuities;
    }

    public void setDiscontinuities(Set<Double> discontinuities)
    {
        this._discontinuities = discontinuities;
    }

    public void setDiscontinuities(String discontinuities)
    {
        // An empty string keeps the current set, so the constructor's empty set stays in place.
        if (discontinuities.length() == 0)
            return;
        this._discontinuities = new TreeSet<Double>();
        // String.split drops trailing empty strings, so the trailing comma written to XML adds no
        // value.
        String[] values = discontinuities.split(",");
        // A bad entry stops parsing after the old set has already been replaced, so "1.5,x,3"
        // leaves only 1.5.
        try
        {
            for (int i = 0; i < values.length; i++)
            {
                String val = values[i].trim();
                _discontinuities.add(Double.parseDouble(val));
            }
        }
        catch (Exception e)
        {
            Loggeur.log(Loggeur.SEVERE, "ParamFile.setDiscontinuities() " + e.getMessage());
        }
    }

    public String getEngineString()
    {
        return _engineString;
    }

    public void setEngineString(String engineString)
    {
        this._engineString = engineString;
    }

    public long getLastPreprocTime()
    {
        return _lastPreprocTime;
    }

    /**
     * @param _lastPreprocTime time of the last preprocessing
     */
    public void setLastPreprocTime(long _lastPreprocTime)
    {
        this._lastPreprocTime = _lastPreprocTime;
    }
}

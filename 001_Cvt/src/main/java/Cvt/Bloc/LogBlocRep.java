/*
 * A report bloc points to one referent LogBlocRef and registers itself in that referent's report
 * list. The link is saved as a src attribute holding the referent's $Create value. On reading,
 * that value is looked up in the helper's logicals map, stored, and attach is called so the
 * referent knows this report. setConnect only stores the referent; attach and detach add this
 * report to the referent's list and remove it, and both need _ref to be set first.
 */
package Cvt.Bloc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNodeReport;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * <p>
 * Un report de bloc référent.
 * </p>
 * 
 */
public abstract class LogBlocRep extends LogBloc implements LogNodeReport
{
    /**
     * Le bloc référent de ce report.
     */
    protected LogBlocRef _ref;

    /**
     * Constructeur.
     */
    public LogBlocRep()
    {
        setProperty("AutoName", new CvtBool(true));
        // _ref stays null until copy, setConnect or readExternalXML sets it; writeAttributXML,
        // attach and detach all dereference it.
        _ref = null;
    }

    /**
     * @see Logical#copy(Logical)
     */
    @Override
    public void copy(Logical src)
    {
        super.copy(src);
        assert (src instanceof LogBlocRep);
        LogBlocRep Src = (LogBlocRep)src;
        // The copy shares the source's referent and is not added to that referent's report list
        // here.
        _ref = Src.getRef();
    }

    /**
     * @see Logical#writeAttributXML(Util.IO.IndentWriter)
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        out.write(" src=\"");
        // readExternalXML uses this $Create value as the key into the logicals map, so the
        // referent must already be in that map when this report is read.
        out.write(_ref.getProperty("$Create").toString());
        out.write("\"");
    }

    /**
     * @see Cvt.Logical.LogNode#readExternalXML(java.util.Map,
     *      Cvt.Import.XMLHelperReader)
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        Logical src = (Logical)helper.getLogicalsMap().get(helper.getLongAttribut(attMap, "src"));
        // A missing key and an object of another type both end in a parse error.
        if (src != null && src instanceof LogBlocRef) {
            _ref = (LogBlocRef)src;
            // Registration happens only on this path; addReport ignores a report that is already
            // in the list.
            attach();
        }
        else {
            throw new SAXParseException("bad source", helper.getLocator());
        }
    }

    //-------------------------------------------------------------------------
    //    LogNodeReport Interface Implementation
    //    ---------------------------------------
    //-------------------------------------------------------------------------
    
    /**
     * @see Cvt.Logical.LogNodeReport#setConnect(Logical)
     */
    @Override
    public void setConnect(Logical src)
    {
        assert (src != null);
        // Only stores the referent; call attach separately to register with it. A source that is
        // not a LogBlocRef fails on the cast.
        _ref = (LogBlocRef)src;
    }

    
    /**
     * @see Cvt.Logical.LogNodeReport#getRef()
     */
    @Override
    public LogBlocRef getRef()
    {
        return _ref;
    }
    
    
    /**
     * @see Cvt.Logical.LogNodeReport#attach()
     */
    @Override
    public void attach()
    {
        _ref.addReport(this);
    }

    /**
     * @see Cvt.Logical.LogNodeReport#detach()
     */
    @Override
    public void detach()
    {
        _ref.removeReport(this);
    }

}

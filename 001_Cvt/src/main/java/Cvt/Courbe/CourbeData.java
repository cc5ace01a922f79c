/*
 * Defines one curve of a chart: its numeric ID and names, its legend, editing and checking, a
 * refresh that takes a StringBuffer and returns a stoppable action, and the parsing of a result
 * buffer. It covers XML storage and output as JFreeChart XY series, interval series or category
 * data in chosen units, with optional standard-deviation bounds and tick collection. It also
 * exposes the first and last range values and generic values computed for a unit.
 */
package Cvt.Courbe;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.Action.ActionStoppable;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JDialog;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYSeries;
import org.xml.sax.SAXParseException;

public interface CourbeData {

    public static final String BASE_NAME = "Curve";

    public String getNewName(long id);

    public long getID();

    public void setID(long id);

    public String getTypeKey();

    public String getTypeName();

    public String getResume();

    public String getLegende();

    public void setLegend(String legend);

    public void setDoc(Document doc);

    public CourbeData clone();

    public boolean edit(JDialog parent);

    public boolean verify();

    public ActionStoppable refresh(StringBuffer out) throws IOException, InterruptedException;

    public void parseResult(StringBuffer buf) throws IOException;

    public void writeExternalXML(IndentWriter out, Boolean writeData, File outputFile) throws IOException;

    public void readExternalXML(Map xmls, XMLHelperReader helper) throws SAXParseException;

    public void processXMLParam(Map props, XMLHelperReader helper) throws SAXParseException;

    public File getMemorizedOutput();

    void initialize();

    XYSeries getXYSeries(CvtUnit domainUnit, CvtUnit rangeUnit, boolean withMinStdDev, boolean withMaxStdDev, TreeSet<Double> ticks);

    XYIntervalSeries getIntervalSeries(CvtUnit domainUnit, CvtUnit rangeUnit, boolean withMinStdDev, boolean withMaxStdDev, TreeSet<Double> ticks);

    /**
     * Each call returns a new key object whose text is the current legend and which orders keys by
     * the difference of their hash codes, so keys from separate calls are not equal.
     */
    default Comparable getSeriesKey() {
        return new Comparable() {

            @Override
            public int compareTo(Object o) {
                return hashCode()-o.hashCode();
            }

            @Override
            public String toString() {
                return getLegende();
            }
        };
    }

    void fillCathegoryDataSet(DefaultCategoryDataset dataset1, CvtUnit domainUnit, boolean withMinStdDev, boolean withMaxStdDev, TreeSet<Double> ticks, int x);

    CvtUnit getDomainUnit();

    CvtUnit getRangeUnit();

    boolean isWithStdDev();

    Double getFisrtRange(CvtUnit unit);

    Double getLastRange(CvtUnit unit);

    List<GenericValue> getGenerics();

    GenericValue getGeneric(String genericName);

    void computeGenerics(CvtUnit unit);

}

/*
 * Models a cable as a link between an upstream and a downstream node, with a template and an
 * optional failure law. Setting the upstream or downstream property rewires the link's endpoints.
 * Reading XML rebuilds both properties from the endpoints that the base class restored. The
 * cable's farm and mobilisation start date come from its upstream node. Its GPS position is the
 * midpoint of the two endpoints, recomputed on every read into one shared two-element buffer.
 */
package Wind.Log.Cable;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Exception.DialogException;
import Util.IO.IndentWriter;

import Wind.GPS.GPSComputer;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.WLogNode;
import Wind.Log.WLogical;
import Wind.Log.WithTemplate;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.xml.sax.SAXParseException;

public class WLogCable extends LogLink implements WLogical, HasLogTypeDefine, WithTemplate, HasFarm, WithGPSPos {

    public static final String ID_XML = "link";

    public static final String PROP_SPECIFIC_FAILURE_LAW = "Law";
    public static final String PROP_WTG_UPSTREAM = "upstream";
    public static final String PROP_WTG_DOWNSTREAM = "downstream";


    /**
     * Looked up once per instance; requireNonNull makes construction fail with a
     * NullPointerException when no wind-cable define is registered.
     */
    protected final LogTypeDefine define;

    public WLogCable() {
        define = Objects.requireNonNull(HasLogTypeDefine.getDefine(DataTypes.WIND_CABLE, DataManagerTypes.WIND));
        // create() runs after define is assigned, so getDefine() already returns it while the
        // cable is being created.
        create();
    }

    @Override
    public WLogCable clone() {
        WLogCable clone = new WLogCable();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getExport() {
        return getProperty("Name").toString();
    }

    @Override
    public WLogFarm getFarm() {
        // The farm is taken from the upstream node, so a cable with no upstream node has no farm.
        if (_src != null) {
            return ((WLogNode) _src).getFarm();
        }
        return null;
    }

    @Override
    public long getMobilisationStartDate() {
        WLogFarm farm = getFarm();
        if (farm != null) {
            return farm.getMobilisationStartDate();
        }
        // With no farm the start date falls back to 0.
        return 0L;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        WithTemplate.compilFormat(this, lfc);
        lfc.action(getFLProperty(PROP_WTG_UPSTREAM));
        lfc.action(getFLProperty(PROP_WTG_DOWNSTREAM));
        // The failure law is optional and is compiled only when one is set.
        final Law law = getLawProperty(PROP_SPECIFIC_FAILURE_LAW);
        if (law != null) {
            law.compilFormat(lfc);
        }
    }

    @Override
    public LogTypeDefine getDefine() {
        return define;
    }

    @Override
    public int getDataType() {
        return getDefine().getDataType();
    }

    @Override
    public String getBaseName() {
        return getDefine().getBaseName();
    }

    @Override
    public Object setProperty(String key, Object value) {
        // For endpoint keys the link is detached before the endpoint changes and reattached after
        // it. The value itself is still stored through the base class below.
        if (PROP_WTG_UPSTREAM.equals(key)) {
            detach();
            _src = getLogNode(value);
            attach();
        }
        if (PROP_WTG_DOWNSTREAM.equals(key)) {
            detach();
            _dest = getLogNode(value);
            attach();
        }
        return super.setProperty(key, value);
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<" + ID_XML);
        writeAttributXML(out);
        out.write(">\n");

        // Nested elements are indented one level, and the indent is restored before the closing
        // tag is written.
        out.addIndent(1);
        writeFLRessource(out, "template");
        LogXMLUtils.writeLawProperty(out, PROP_SPECIFIC_FAILURE_LAW, getLawProperty(PROP_SPECIFIC_FAILURE_LAW));
        out.addIndent(-1);
        out.write("</" + ID_XML + ">");
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        // The base class has restored _src and _dest by now, and each is wrapped in an unattached
        // FormatLogicals owned by this cable. setProperty stores the wrapper and re-resolves the
        // endpoint from its first logical; only then is the wrapper attached.
        FormatLogicals up = FormatLogicals.createUnAttachedFormatLogicals(_src, this);
        setProperty(PROP_WTG_UPSTREAM, up);
        up.attachs();

        FormatLogicals down = FormatLogicals.createUnAttachedFormatLogicals(_dest, this);
        setProperty(PROP_WTG_DOWNSTREAM, down);
        down.attachs();
    }


    /**
     * Takes a node as it is, or the first logical of a FormatLogicals; null or any other type
     * yields null and so clears the endpoint.
     */
    private LogNode getLogNode(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof LogNode) {
            return (LogNode) value;
        }
        if (value instanceof FormatLogicals) {
            return (LogNode) ((FormatLogicals) value).getFirstLogical();
        }
        return null;
    }

    @Override
    public boolean updateData(Logical logChg) {
        boolean ret = super.updateData(logChg);

        return ret;
    }

    /**
     * Holds latitude then longitude, and each updateGPSPos call overwrites it.
     */
    private double[] gpsCoord = {0.0, 0.0};

    /**
     * Resets to (0, 0) unless both endpoints expose a GPS position; otherwise GPSComputer writes
     * their midpoint into gpsCoord.
     */
    private void updateGPSPos() {
        LogNode src = getSrc();
        if (!(src instanceof WithGPSPos)) {
            gpsCoord[0] = 0.0;
            gpsCoord[1] = 0.0;
            return;
        }
        LogNode dst = getDest();
        if (!(dst instanceof WithGPSPos)) {
            gpsCoord[0] = 0.0;
            gpsCoord[1] = 0.0;
            return;
        }

        double lat1 = ((WithGPSPos) src).getLatitude();
        double lat2 = ((WithGPSPos) dst).getLatitude();
        double lon1 = ((WithGPSPos) src).getLongitude();
        double lon2 = ((WithGPSPos) dst).getLongitude();

        GPSComputer.calculateMidpoint(gpsCoord, lat1, lon1, lat2, lon2);
    }


    @Override
    public double getLatitude() {
        updateGPSPos();
        return gpsCoord[0];
    }

    @Override
    public double getLongitude() {
        updateGPSPos();
        return gpsCoord[1];
    }

    /**
     * Groups the cables by their "SrcDest" property and throws on the first group with more than
     * one member, naming its cables. An empty list, or one whose keys all differ, passes.
     * Collectors.groupingBy throws a NullPointerException when a key is null.
     */
    public static void checkCables(final List<Logical> cables, final Component src) throws DialogException {
        final List<List<Logical>> doublonsList = cables.stream()
                .collect(Collectors.groupingBy(cable -> cable.getProperty("SrcDest")))
                .values().stream()
                .filter(list -> list.size() > 1)
                .collect(Collectors.toList());


        for (List<Logical> doublons : doublonsList) {
            String listDoublonName = doublons.stream()
                    .map(log -> log.getProperty("Name"))
                    .collect(Collectors.toList())
                    .toString();
            throw new DialogException("Several cables cannot have the same source and destination:" + listDoublonName, src);
        }
    }
}

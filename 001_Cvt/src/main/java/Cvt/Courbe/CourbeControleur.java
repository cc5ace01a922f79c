/*
 * Holds one chart: an ordered list of curve data objects, a chart style that keeps per-curve
 * options, and display properties for the title and generic data. Curve IDs come from a counter
 * that addData, addDataKeepingID and changeDataAndStyle move past the IDs they handle. The style's
 * bookkeeping is updated together with the list in the add and remove methods. Formatting logicals
 * are gathered from the superclass and then from the style's options through compilFormat, which
 * updateData and changeDataAndStyle use to find what the chart depends on. Changes reach the
 * screen through fireCourbeDataChanged, which asks the style to refresh, and a static registry
 * lists the styles that can be chosen.
 */
package Cvt.Courbe;

import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Courbe.line.CourbesStyleLine;
import Cvt.Courbe.line.CourbesStyleStep;
import Cvt.Courbe.line.CourbesStyleStepArea;
import Cvt.Courbe.pie.CourbesStylePie;
import Cvt.Courbe.scatter.CourbesStyleScatter;
import Cvt.Courbe.stackedbar.CourbesStyleStackedBar;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class CourbeControleur extends LogicalUtil implements CompilFormater, WithNamedIntervals {

    public static final String ID_XML = "cou";
    public static final int INTERVAL_BETWEEN_PARTS = 6;
    public static final String RIGHT = "RIGHT";
    public static final String LEFT = "LEFT";
    public static final String CENTER = "CENTER";
    /**
     * Property key that the constructor sets to 0 and that getComparableProperties leaves out.
     */
    public static final String PROP_DEFAULT_MATRIX_INDEX = "$PROP_DEFAULT_MATRIX_INDEX";
    /**
     * Registry of selectable styles, filled in a fixed order by the static block; getStyle(String)
     * and getStyleList hand out these shared instances rather than copies.
     */
    private static ArrayList<CourbesStyle> __availableStyle = new ArrayList<CourbesStyle>();

    static {
        __availableStyle = new ArrayList<CourbesStyle>();
        __availableStyle.add(new CourbesStyleLine());
        __availableStyle.add(new CourbesStyleBar());
        __availableStyle.add(new CourbesStyleStackedBar());
        __availableStyle.add(new CourbesStyleStep());
        __availableStyle.add(new CourbesStyleStepArea());
        __availableStyle.add(new CourbesStylePie());
        __availableStyle.add(new CourbesStyleScatter());
    }
    /**
     * Curves in display order; the table model's rows follow this order, and upData and downData
     * reorder it.
     */
    protected List<CourbeData> _datas;
    /**
     * Chart style; it also holds per-curve options looked up by curve ID, which the add and remove
     * methods keep in step with the list.
     */
    protected CourbesStyle _style;
    /**
     * Next ID handed out by addData; addDataKeepingID and changeDataAndStyle raise it past the IDs
     * of the curves they take in.
     */
    protected long _nextID = 0L;

    /**
     * A new chart has an empty title, shows its title and generic data, uses matrix index 0, and
     * starts with a line style and no curves.
     */
    public CourbeControleur() {
        super();
        setProperty("Name", "");
        setProperty("dgene", new CvtBool(true));
        setProperty("dtitle", new CvtBool(true));
        setProperty("$PROP_DEFAULT_MATRIX_INDEX", new CvtLong(0));
        _datas = new ArrayList<>();
        _style = new CourbesStyleLine();
    }

    @Override
    public int getDataType() {
        return DataTypes.COURBES;
    }

    /**
     * Builds an empty controller and fills it through copy, so the clone gets cloned curves and a
     * cloned style rather than shared ones.
     */
    @Override
    public Logical clone() {

        CourbeControleur clone = new CourbeControleur();
        clone.copy(this);
        return clone;
    }

    /**
     * Copies superclass state, then clones every curve and the style so that edits to the copy do
     * not reach the source. The ID counter is copied as is, so the next new curve in either chart
     * gets the same ID.
     */
    public void copy(CourbeControleur src) {
        super.copy(src);
        _nextID = src._nextID;
        _datas = new ArrayList<>();
        Iterator<CourbeData> it = src._datas.iterator();
        while (it.hasNext()) {
            _datas.add(it.next().clone());
        }
        _style = src.getStyle().clone();
    }


    /**
     * Visits the superclass formats first and then the style options' formats, so collectors such
     * as RecupLogicals and RecupFL see both sets.
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        getStyle().getOptions().compilFormat(lfc);
    }

    /**
     * Returns true only when logChg is among the logicals gathered from this chart's formats, and
     * only then redraws. The graph's clip area is added to the view before and again after the
     * style refresh and the resource update, and then the view repaints. When logChg is not found,
     * nothing is done and false is returned.
     */
    @Override
    public boolean updateData(Logical logChg) {

        boolean trouv = false;
        RecupLogicals logs = new RecupLogicals();
        compilFormat(logs);

        if (logs.getLogicals().contains(logChg)) {
            trouv = true;
            if (trouv)
            {
                View vw = _doc.getAppl().getView();
                ToolGraph tg = (_doc.getMediator().getGraph(this));
                vw.addClipArea(tg);
                fireCourbeDataChanged();
                tg.updateRessources(null);
                vw.addClipArea(tg);
                vw.updateView();
            }
        }
        return trouv;
    }


    public String getBaseName() {
        return "";
    }

    public CourbeData getDataByIndex(int index) {
        return _datas.get(index);
    }

    /**
     * Linear search by ID that returns null when no curve has it; the int argument is widened to
     * compare with the long ID.
     */
    public CourbeData getDataByID(int id) {
        CourbeData data;
        for (Iterator it = _datas.iterator(); it.hasNext();) {
            data = (CourbeData) it.next();
            if (data.getID() == id) {
                return data;
            }
        }
        return null;
    }

    public int dataSize() {
        return _datas.size();
    }

    public List<CourbeData> getDatas() {
        return _datas;
    }

    public boolean isEmpty() {
        return _datas.isEmpty();
    }

    /**
     * Replaces the style and the curves in one step. Users of the old format logicals are removed
     * before the swap and users of the new ones are added after it, with parents fixed in between,
     * so each format's users follow the chart. Every curve is expected to have options in the new
     * style. The counter becomes the larger of its old value and the highest ID, plus one: with a
     * counter of 3 and IDs 5 and 2 it ends at 6, and with an empty list it still goes up by one.
     */
    public void changeDataAndStyle(CourbesStyle style, List<CourbeData> datas) {

        List<FormatLogicals> oldFormatLogicals = new ArrayList<FormatLogicals>();
        RecupFL oldFls = new RecupFL(oldFormatLogicals);
        compilFormat(oldFls);
        FormatLogicals.delUsers(oldFormatLogicals);

        _style = style;
        _datas = datas;

        for (CourbeData courbeData : datas) {
            long courbeId = courbeData.getID();
            assert style.getCourbeOptions(courbeId) != null;
            _nextID = Math.max(_nextID, courbeId);
        }
        _nextID++;

        FormatLogCompilerFixParent fixParent = new FormatLogCompilerFixParent(false);
        fixParent.setParent(this);
        compilFormat(fixParent);

        List<FormatLogicals> newFormatLogicals = new ArrayList<FormatLogicals>();
        RecupFL newFls = new RecupFL(newFormatLogicals);
        compilFormat(newFls);
        FormatLogicals.addUsers(newFormatLogicals);
        fireCourbeDataChanged();
    }

    /**
     * Gives the curve the next ID, replacing any ID it already had, then registers it with the
     * style.
     */
    public void addData(CourbeData data) {
        data.setID(_nextID);
        _datas.add(data);
        _nextID++;
        _style.addData(data);
    }

    /**
     * Keeps the curve's own ID and raises the counter past it when needed: with a counter of 4, ID
     * 7 gives 8 and ID 2 leaves 4. Duplicate IDs are not checked.
     */
    public void addDataKeepingID(CourbeData data) {
        _datas.add(data);
        _nextID = Math.max(_nextID, data.getID() + 1);
        _style.addData(data);
    }

    /**
     * The style's options are dropped first, then the list entry; returns false if the curve was
     * not in the list.
     */
    public boolean removeData(CourbeData data) {
        _style.removeData(data);
        return _datas.remove(data);
    }

    /**
     * The curve is fetched before it is removed so the style can drop its options; an out-of-range
     * index throws from the list.
     */
    public CourbeData removeDataByIndex(int index) {
        _style.removeData(_datas.get(index));
        return _datas.remove(index);
    }

    /**
     * Moves the curve at index one place earlier and leaves index 0 alone. Neither this method nor
     * downData notifies the style or fires a change.
     */
    public void upData(int index) {
        if (index > 0) {
            _datas.add(index - 1, _datas.remove(index));
        }
    }

    /**
     * Moves the curve one place later and leaves the last index alone.
     */
    public void downData(int index) {
        if (index < _datas.size() - 1) {
            _datas.add(index + 1, _datas.remove(index));
        }
    }
    public static final String PROPERTY_SHOW_GENERIC = "dgene";

    /**
     * Casts the stored property, so it must hold a CvtBool, as the constructor and
     * setDisplayGenericData store.
     */
    public boolean isDisplayGenericData() {
        return ((CvtBool) (getProperty(PROPERTY_SHOW_GENERIC))).Bool();
    }

    public void setDisplayGenericData(boolean b) {
        setProperty(PROPERTY_SHOW_GENERIC, new CvtBool(b));
    }
    public static final String PROPERTY_SHOW_TITLE = "dtitle";

    public boolean isDisplayTitle() {
        return ((CvtBool) (getProperty(PROPERTY_SHOW_TITLE))).Bool();
    }

    public void setDisplayTitle(boolean b) {
        setProperty(PROPERTY_SHOW_TITLE, new CvtBool(b));
    }

    public CourbesStyle getStyle() {
        return _style;
    }

    /**
     * Swaps only the style; curves and format users are left as they are, unlike in
     * changeDataAndStyle.
     */
    public void setStyle(CourbesStyle style) {
        _style = style;
    }
    public static final String PROPERTY_TITLE = "Name";

    public String getTitle() {
        return getProperty(PROPERTY_TITLE).toString();
    }

    public void setTitle(String s) {
        setProperty(PROPERTY_TITLE, s);
    }

    /**
     * Passes the document on to every curve as well as to the superclass.
     */
    @Override
    public void setDocOnly(Document document) {
        super.setDocOnly(document);
        for (int i = 0; i < _datas.size(); i++) {
            _datas.get(i).setDoc(document);
        }
    }


    public void initialize() {
        for (int i = 0; i < _datas.size(); i++) {
            _datas.get(i).initialize();
        }

    }

    /**
     * Writes a util element: its attributes, then each curve on its own line without its data and
     * with no output file, then the style, all indented one level.
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<util ");
        writeAttributsXML(out);
        out.write(">");
        out.write("\n");
        out.addIndent(1);
        for (int i = 0; i < _datas.size(); i++) {
            _datas.get(i).writeExternalXML(out, false, null);
            out.write("\n");
        }
        _style.writeExternalXML(out);
        out.addIndent(-1);
        out.write("\n");
        out.write("</util>");
    }

    /**
     * The t attribute carries ID_XML's value. dtitle and dgene hold the text form of their CvtBool
     * properties, which readExternalXML compares with "true".
     */
    protected void writeAttributsXML(IndentWriter out) throws IOException {

        super.writeAttributXML(out);
        out.write(" t=\"cou\"");
        out.write(" dtitle=\"");
        out.write(getProperty(PROPERTY_SHOW_TITLE).toString());
        out.write("\" dgene=\"");
        out.write(getProperty(PROPERTY_SHOW_GENERIC).toString());
        out.write("\"");
    }

    /**
     * Files whose base DTD version is below 5 may carry the title in a title attribute, which then
     * sets it. Each display flag is true only for the exact text "true"; any other value turns it
     * off.
     */
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(map, helper);
        if (helper.getBaseDtdVersion() < 5) {
            final String title = (String) map.get("title");
            if (title != null) {
                setTitle(title);
            }
        }
        setDisplayGenericData((helper.getAttribut(map, "dgene").equals("true")));
        setDisplayTitle((helper.getAttribut(map, "dtitle").equals("true")));
    }

    /**
     * Does nothing while no style is set.
     */
    public void fireCourbeDataChanged() {
        if (_style != null) {
            _style.forceRefresh(_doc, this);
        }
    }

    public static String getDefaultModelName() {
        return "model-chart.xml";
    }

    /**
     * Looks up a registered style by key, ignoring case, and returns the shared registry instance,
     * or null when no key matches.
     */
    public static CourbesStyle getStyle(String name) {
        CourbesStyle out;
        for (int i = 0; i < __availableStyle.size(); i++) {
            out = (__availableStyle.get(i));
            if (out.getKey().equalsIgnoreCase(name)) {
                return out;
            }
        }
        return null;
    }

    public static int getStyleSize() {
        return __availableStyle.size();
    }

    public static Collection<CourbesStyle> getStyleList() {
        return __availableStyle;
    }

    public void anonymise() {
    }

    /**
     * Checks the curves in order. For a failing curve a display name is chosen: its legend, else
     * its summary, else its index followed by the localized type name, such as 2 and the type for
     * the third curve. An ordinary curve shows an error and stops the check with false. A CourbeCA
     * only shows a warning and the loop moves on, so only ordinary curves can make the result
     * false.
     */
    public final boolean verify() {
        for (int i = 0; i < _datas.size(); i++) {
            CourbeData data = _datas.get(i);

            if (!data.verify()) {
                String pertinentName = data.getLegende();
                if (pertinentName.trim().length() == 0) {
                    pertinentName = data.getResume();
                }
                if (pertinentName.trim().length() == 0) {
                    pertinentName = i + " " + ResCvt.getString(data.getTypeName());
                }

                if (!(data instanceof CourbeCA)) {
                    // 0: error message
                    CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(), MessageFormat.format(ResCvt.getString("DLG_COURBE_CONTROLEUR_VERIFIFY_ERROR"), pertinentName), ResCvt.getString("GLOBAL_ERROR"), 0);
                    return false;
                } else
                {
                    // 2: warning message
                    CvtOptionPane.showMessageDialog(getDoc().getAppl().getCurrentModal(), MessageFormat.format(ResCvt.getString("DLG_COURBE_CONTROLEUR_VERIFIFY_CA_ERROR"), pertinentName), ResCvt.getString("GLOBAL_ERROR"), 2);
                }
            }
        }
        return true;
    }

    /**
     * Named intervals come from the first curve that has them; when none does, null is returned
     * here and getIntervalSize gives 0.
     */
    public NamedInterval getInterval(int idx) {
        WithNamedIntervals first = getFirstWithNamedInterval();
        if(first == null) return null;
        return first.getInterval(idx);
    }

    public int getIntervalSize() {
        WithNamedIntervals first = getFirstWithNamedInterval();
        if(first == null) return 0;
        return first.getIntervalSize();
    }

    private WithNamedIntervals getFirstWithNamedInterval()
    {
        for (int i = 0; i < _datas.size(); i++) {
            CourbeData courbe = _datas.get(i);
                if (courbe instanceof WithNamedIntervals) {
                    return ((WithNamedIntervals) courbe);
                }
            
        }
        return null;
    }

    /**
     * Leaves the default matrix index out of the properties used for comparison.
     */
    @Override
    public Set<String> getComparableProperties() {
        Set<String> props = super.getComparableProperties();
        props.remove(PROP_DEFAULT_MATRIX_INDEX);
        return props;        
    }


}

/*
 * A node that reports another observable node. setObserved ties it to that node by detaching from
 * the previous one and attaching to the new one. Creation only completes when the mouse is
 * released on a graph that the subclass's acceptCreateOn accepts; the source is then observed and
 * a clone is committed through an undoable command. Flags received from the source are passed on
 * to this node's own observers, and tooltips and the properties dialog are taken from the source.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.UniqFlag;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class  ToolReport extends ToolNode implements NodeReport {

    protected NodeObservable _observed= null;

    protected ToolReport() {
        super();
    }

    public void copy(ToolGraph src) {
        assert (src instanceof ToolReport);
        super.copy(src);
        ToolReport Src= (ToolReport) src;
        // A copy attaches to the same source as the original, so both are registered as observers
        // of it.
        if (Src._observed != null) {
            setObserved(Src._observed);
        }
    }

    protected String getXMLType() {
        return "rp";
    }

    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        writeAttributXMLForNodeReport(out);
    }

    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        readExternalXMLForNodeReport(attMap,helper);
    }

    public void setObserved(NodeObservable observed) {
        if (this._observed != null) {
            this._observed.detach(this);
        }
        this._observed= observed;
        if (this._observed != null) {
            _observed.attach(this,true);
        }
    }

    public NodeObservable getObserved() {
        return _observed;
    }

    public final ToolNode getSource() {
        return (ToolNode) _observed;
    }

    /**
     * Returns early when the flag already matches, which stops repeated passes. A flag from no
     * source is stored as given; a flag from a source is replaced locally by a fresh unique flag,
     * yet the original value is still forwarded to every observer with this node as source.
     */
    public void propageFlag(long val, Object src) {
        if (_flag == val) {
            return;
        }
        if (src == null) {
            _flag= val;
        } else {
            _flag= UniqFlag.get();
        }
        Iterator i= _observers.iterator();
        while (i.hasNext()) {
            ((NodeObserver) i.next()).propageFlag(val, this);
        }
    }

    public ToolGraph create(Document doc) {
        // The clone keeps the observation link, while this tool is detached from its source and
        // loses its page, so the tool can start another report without staying attached.
        ToolReport create= (ToolReport) clone();
        setObserved(null);
        m_ParentPage= null;
        create.m_ParentDoc= doc;
        create.m_ParentPage= doc.getCurrentPage();
        create.updateRessources(null);

        CmdCreateToolReport cmd= new CmdCreateToolReport(doc, create);
        cmd.firstdo();
        doc.addCommandUndo(cmd);

        return create;
    }

    public String getToolTip(MouseEvent e) {
        // A report with no source shows an empty tooltip instead of delegating.
        return (_observed == null) ? "" : getSource().getToolTip(e);

    }

    public String toString() {
        StringBuffer sb= new StringBuffer();
        sb.append("->");
        sb.append(_observed);
        return sb.toString();
    }

    public final boolean isPropertiesModificable() {
        return false;
    }

    protected abstract boolean acceptCreateOn(ToolGraph graph);

    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        refreshSelectionGraph(e, doc);
        _x= e.getX();
        _y= e.getY();
        m_ParentDoc= doc;
    }

    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // A release over an accepted graph binds the report to it and commits a copy; any other
        // release falls back to performDrag.
        if (_selectGraph != null && acceptCreateOn(_selectGraph)) {
            clearReticule(g);
            m_ParentPage= doc.getCurrentPage();
            setObserved((NodeObservable) _selectGraph);
            create(doc);
        } else {
            performDrag(e, doc, g, 1);
        }
    }

    public final void setProperties() {
        // The properties shown are those of the observed node, since the report has no editable
        // properties of its own.
        m_ParentDoc.getAppl().displayGraphical(getSource());
    }

}

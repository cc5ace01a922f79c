/*
 * Maps the graphical tools of an RNet document to their logical objects. createLogical picks the
 * logical class from the tool type. addLogical numbers and names a new node logical and applies
 * the user's default node law. initLogical applies the default link law and copies the tool's
 * bidirectional flag. Tool types it does not handle fall through to Mediator.
 */
package Torsalio.Doc;

import Bool.Law.LawUtils;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

/**
 * Mediator specific to RNet documents.
 */
public class RNetMediator extends Mediator {

    /**
     * Constructor and initialisation.
     */
    public RNetMediator(Document doc, GraphManager gmgr, DataManager dmgr, boolean synchronize) {
        super(doc, gmgr, dmgr, synchronize);
    }

    public RNetMediator(Document doc, GraphManager gmgr, DataManager dmgr) {
        super(doc, gmgr, dmgr);
    }

    /**
     * Create a ToolLogical for a ToolGraph
     */
    @Override
    public Logical createLogical(ToolGraph tg) {
        // RToolNode is tested first; any other ToolLink, not only RToolLink, gets an RLogLink.
        if (tg instanceof RToolNode) {
            return new RLogNode();
        } else if (tg instanceof ToolLink) {
            return new RLogLink();
        } else {
            return super.createLogical(tg);
        }
    }

    /**
     * Add a ToolLogical for a ToolGraph
     */
    @Override
    public Logical addLogical(ToolGraph tg) {
        Logical res = null;
        if (tg instanceof RToolNode) {
            res = createLogical(tg);
            CvtLong ID = (CvtLong) res.getProperty("ID");
            // The new ID is one past the last node ID known to the data manager, e.g. last ID 7
            // gives 8; the property must be a CvtLong for the cast.
            ID.setValue(getDataManager().getLastID(DataTypes.NODES) + 1L);
            // The name is read from the export ID only after the ID has been set.
            res.setProperty("Name", res.getExportID());
            LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), RToolNode.OPTION_KEY);
        }

        // With _addToManager false, the node logical is returned without being attached to a
        // document or registered.
        if ((res != null) && _addToManager) {
            res.setDoc(tg.getParentDoc());
            addLogical(tg, res);
            return res;
        } else if (res != null) {
            return res;
        } else {
            return super.addLogical(tg);
        }
    }

    /**
     * Initialize the logical of a link: default law and direction.
     */
    @Override
    public LogLink initLogical(LogLink res, ToolLink modeltg) {
        super.initLogical(res, modeltg);

        LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), RToolLink.OPTION_KEY_RLINK);

        // The cast requires the model to be an RToolLink; another ToolLink type throws
        // ClassCastException.
        RToolLink rLink = (RToolLink) modeltg;
        // Only true is written, so a unidirectional link keeps the logical's default value.
        if (rLink._bidirect) {
            res.setProperty("bidirect", CvtBool.True);
        }
        return res;
    }


} // RNetMediator

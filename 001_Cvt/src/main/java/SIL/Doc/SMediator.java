/*
 * A Mediator that adds no behaviour of its own. Both constructors pass the document, graph manager
 * and data manager straight to Mediator, and one of them also forwards the addToManager flag.
 */
package SIL.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

public class SMediator extends Mediator {

    public SMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
        super(document, graphMgr, mathMgr, addToManager);
    }

    public SMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
        super(document,graphMgr,mathMgr);
    }
}

package Torsalio.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Document;

/** Manage Action done on the Document and Notifies changes to the
    Listener List.
*/

public class RDocAction extends BoolDocumentAction {

    /** Creates new RDocAction */
    public RDocAction(Document doc){
        // Adds no behaviour of its own; every action is handled by the Boolean document action.
        super(doc);
    }
}

/*
 * Document action for block diagrams; it adds nothing to the Boolean document action it extends.
 */
package TalveVel.Doc;

import Bool.Doc.BoolDocumentAction;

import Cvt.Document;

public class BDocAction extends BoolDocumentAction {

  public BDocAction(Document doc) {
    super(doc);
  }
}

/*
 * Contract for a panel that compares two documents and shows a title.
 */
package Cvt.Util.Compare;

import Cvt.Document;

public interface ComparableDocumentPanel extends ComparablePanel {

	public void 	compare(Document doc1, Document doc2);
	public String 	getTitle();
	
}

/*
 * An abstract print dialog for a report. When the document is a BoolMultiDoc, it updates the
 * printable options for the given data manager type before filling the panels, and updates them
 * for BOOLMULTI again on closing. Subclasses then remove tabs.
 */
package Cvt.Export.Box;

import Bool.Doc.BoolMultiDoc;
import Cvt.Document;
import Cvt.Logical.DataManagerTypes;

import java.awt.Window;

public abstract class BoxSelectPrintDocumentForReport extends BoxSelectPrintDocument {
	/**
	 * need to remove options of this formalism
	 */
	private int _dataManagerType;

	public BoxSelectPrintDocumentForReport(Window parent,int dataTypeManager) {
		super(parent);
		_dataManagerType=dataTypeManager;
	}

	@Override
	protected void copyToCtrl()  {
		Document _doc2 = _doc;
		if(_doc2 instanceof BoolMultiDoc){
			BoolMultiDoc boolMdoc = (BoolMultiDoc) _doc2;
			boolMdoc.updatePrintOptions(_options.getOptionPrintables(),_dataManagerType);
		}
		super.copyToCtrl();
		// Runs last, so it works on panels that are already filled.
		removePanes();
	}


	public void onClosing(){
		Document _doc2 = _doc;
		if(_doc2 instanceof BoolMultiDoc){
			BoolMultiDoc boolMDoc = (BoolMultiDoc) _doc2;
			boolMDoc.updatePrintOptions(_options.getOptionPrintables(),DataManagerTypes.BOOLMULTI);
		}
	}
	/**
	 * remove pane AFTER copyToCtrl
	 */
	protected abstract void removePanes();


}

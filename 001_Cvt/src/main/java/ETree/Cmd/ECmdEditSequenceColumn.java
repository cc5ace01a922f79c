package ETree.Cmd;

import Cvt.Document;

import ETree.Doc.EToolColumn;
import ETree.Res.ResETree;

/**
 * Class which implements modification of properties of sequence columns.
 */
public class ECmdEditSequenceColumn extends ECmdEditInitEvtColumn {

	/**
	 * Creates a log modifier for a column of sequences
	 */
	public ECmdEditSequenceColumn(Document doc, EToolColumn tg) {
		super(doc, tg);
	}

	/**
	 * Default column name, taken from the resource file.
	 */
	protected String getDefaultName() {
		return ResETree.getString("DLG_SEQUENCES");
	}
}

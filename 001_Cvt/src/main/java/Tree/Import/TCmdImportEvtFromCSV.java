package Tree.Import;

import Cvt.Document;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Logging.GRIFMessagesBox;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.table.TableModel;

/**
 * Builds the imported events from a CSV file chosen by the user (cells separated by ";"); all
 * parsing of the columns is done by the table import base class.
 */
public class TCmdImportEvtFromCSV extends TCmdImportEvtFromTable
{
	public TCmdImportEvtFromCSV(Document doc) {
		super(doc);
	}

	@Override
	protected TableModel createTableModel()
	{
		// Null here means the user cancelled the file choice; no table is built.
		File file = _doc.getAppl().chooserOpenFile("*.csv");
		if (file == null)
			return null;
		try {
			// The whole file is read at once and decoded as UTF-8.
			return CsvUtils.readCsv(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A read failure is shown to the user and the import gets no table.
			GRIFMessagesBox.showMessages(_parentComp, e);
			return null;
		}
	}
}

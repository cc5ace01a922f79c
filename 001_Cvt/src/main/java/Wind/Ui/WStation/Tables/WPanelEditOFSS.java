/*
 * Table editor for OFSS logicals: new rows are `WLogOFSS` objects, and an XLS import action is
 * built from the "grif-xls-ofss.json" mapping. Parsed values go to the shared WTG parser, which
 * creates `WLogOFSSTemplate` objects.
 */
package Wind.Ui.WStation.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Plugins.XLSImporterHelper;

import Util.Logging.GRIFMessages;

import Wind.Log.WLogOFSS;
import Wind.Log.WLogOFSSTemplate;
import Wind.Ui.Tables.WPanelEditLog;
import Wind.Ui.Tables.WPanelEditWTG;
import Wind.WAppl;

import java.util.List;
import java.util.Map;

public class WPanelEditOFSS extends WPanelEditLog  {

	public WPanelEditOFSS(Appl appl) {
		super(appl, "OFSST");
		// Turns off delegated edition for this table.
		setInibateDelegatedEdition(true);
	}

	@Override
	protected int getDataType() {
		return DataTypes.WIND_OFSS;
	}

	@Override
	public Logical createNewLog() {
		return new WLogOFSS();
	}


	@Override
	protected GrifAbstractAction createImportAction() {
		// `getDocument` is passed as a method reference, so the document is read when the import
		// runs; results come back through `xlsResultParse`.
		XLSImporterHelper importer = XLSImporterHelper.create(this,this::getDocument,
				"IMPORT_XLS_OFSS", WAppl.class,
				"grif-xls-ofss.json", this::xlsResultParse);
		return importer.createActionXLSImporter();
	}

	protected void xlsResultParse(GRIFMessages msgs, final Map<String, List<?>> newValue ) {
		// Reuses the WTG parsing routine, with `WLogOFSSTemplate::new` as factory and "Logicals"
		// and "farm" as property names.
		WPanelEditWTG.xlsResultParse( msgs,newValue, this, 614, WLogOFSSTemplate::new, "Logicals", "farm" );
	}




}

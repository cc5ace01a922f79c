package Cvt.Import;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogsRecupUsers;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Set;

public class CmdImportDatasXML  extends CmdImportDatas {

	public CmdImportDatasXML(Document doc,int... type) {
		this(doc,"*.xml", type);
	}
	
	public CmdImportDatasXML(Document doc, String ext, int...type) {
		super(doc, ext, type);
		
	}

	@Override
	protected ArrayList<Logical> getDatas(){
		Document tmpDoc = _doc.getAppl().createDocumentTmp();
		ArrayList<Logical> importedLogicals = new ArrayList<>();
		Set<Logical> tmpLogs = DocumentProvider.readModel(tmpDoc, _file, _type);

		FormatLogsRecupUsers useOtherLog = new FormatLogsRecupUsers();
		ArrayList<Logical> users = new ArrayList<Logical>();
		useOtherLog.init(users);
		Logical newLog;

		for(Logical tmpLog : tmpLogs) {

			if(!isImportable(tmpLog))
				continue;

			tmpLog.compilFormat(useOtherLog);

			// Items whose compiled format refers to other logicals are left out; users is filled
			// by compilFormat.
			if( users.size() >0)
				continue;

			newLog = tmpLog.clone();
			newLog.setDoc(_doc);

			importedLogicals.add(newLog);
		}
		
		tmpDoc.trash();
		tmpDoc = null;

		return importedLogicals;
	}

}

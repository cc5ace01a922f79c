/*
 * Resolves the logicals referenced by a FormatLogicals value from text holding creation IDs
 * separated by semicolons, looking each one up at level 0 of the data manager. The value is then
 * compiled with the logicals that were found and attached to the parent given through setParent.
 */
package Cvt.Import;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCollectionCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrouve les logiques référencés par leurs identifiants de création
 *
 */
public class FixOptionsLogs implements FormatLogsCompiler {
	private DataManager _mng;
	private Logical _parent = null;
	public FixOptionsLogs(DataManager mng) {
		_mng = mng;
	}
	
	public void setParent(Logical parent) {
		_parent = parent;
	}

	@Override
	public boolean action(FormatLogicals value) {
		if(value == null || value.getText() == null) {
			// A null value or one without text is refused.
			return false;
		} else if(value.getLogicals() == null) {
			String createId = value.getText();
			String[] createIds = createId.split(";");
			List logs = new ArrayList();
			// For example, "12;;x;40" looks up 12 and 40, skips the empty piece, logs the parse
			// failure for "x", and drops any ID with no match.
			for(int i = 0; i < createIds.length; i++) {
				if(createIds[i] != null && !createIds[i].isEmpty()) {
					try {
						long id = Long.parseLong(createIds[i]);
						Logical log = _mng.findByCreate(0, id);
						if(log != null) {
							logs.add(log);
						}
					} catch (Exception e) {
						Loggeur.log(e);
					}
				}
			}
			// The text is regenerated from the logicals that were found, so IDs that did not
			// resolve disappear from it.
			value.compile(FormatLogsCollectionCompiler.generateTxt(logs), logs);
		}
		// The parent is null unless setParent was called first.
		value.setParent(_parent);
		value.attachs();
		return true;
	}

}

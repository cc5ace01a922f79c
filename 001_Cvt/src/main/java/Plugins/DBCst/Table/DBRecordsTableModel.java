/*
 * Feeds the six-column records model from the database's record set, reading it anew on every call
 * so rows follow its current contents.
 */
package Plugins.DBCst.Table;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Database;

public class DBRecordsTableModel extends AbstractBDDRecordsTableModel {

	private Database _bdd;
	
	public DBRecordsTableModel(Database bdd) {
		_bdd = bdd;
	}

	@Override
	public int getRowCount() {
		return _bdd.getRecords().getNumberofRows();
	}
	
	@Override
  protected BDDRecord getRecord(int rowIndex){
	  return _bdd.getRecords().getRecord(rowIndex);
	}

	
	
}

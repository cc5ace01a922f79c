package Petri.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdLogVarDuplicate;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

/** Message variable in a Petri net.
 */
public class PLogMsg extends PLogVar {
   /******************************************************************
    *                         Constructeur
    *****************************************************************/
    public PLogMsg() {
    }
    public PLogMsg(long idx, boolean value) {
		// The name is derived from the index, so index 7 gives Msg7 with ID 7.
		super("Msg" + Long.toString(idx), value);
		setProperty("ID", new CvtLong(idx));
    }
    /** Create a new element logique with recopie of current. */
    public Logical clone() {
		PLogMsg clone = new PLogMsg();
		clone.copy(this);
		
		return clone;
    }
    public String getExport() {
		return getProperty("ID").toString();
    }
    /** Return the dialog box of global action for this class. */
    public static GlobalActionType getGlobalAction() {
		return _globalAction;
    }
    /** All the methods to make the dialog box of global action. */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogVar(100) {
		/** Test if the action can be made on an object. */
		public boolean canAction (int type) {
			return true;
		}
		/** Get the keyID for this type of data. */
		public int getKeyID(Object data) {
			// The ID is stored as a long and narrowed to int; values beyond int range wrap.
			return (int)((CvtLong)(((Logical)data).getProperty("ID"))).Long();
		}
	    /** Verify that keyID is correct. */
	    public boolean verifyKeyID(int num) {
	    	// Only positive key IDs are accepted, so 0 and negatives are rejected.
	    	return num > 0;
	    }
		/** Search an object by giving its exported */
		protected CvtLong _nbrID = new CvtLong(0L);
		public Object find(Document doc, Object data, String exportName, int no) {
			DataManager mng = doc.getLogicalManager();
			_nbrID.setValue(no);
			return mng.findByIdspace(DataTypes.VARS, _nbrID);
		}
		public int compare(Object t1, String n1, int id1, Object t2, String n2, int id2) {
			// Sorts by ID alone; subtraction is exact while IDs stay positive ints.
			return id1 - id2;
		}
		/** Duplicate an element. */
		public CmdGlobalMerge duplicate(Object data, String exportName, int no, Document destDoc) {
			CmdLogVarDuplicate cmd = new CmdLogVarDuplicate(destDoc, (PLogVar)data, exportName);
			// The duplicate keeps the requested key ID in the destination document.
			cmd.setKeyID(no);
			return cmd;
		}
    };
}

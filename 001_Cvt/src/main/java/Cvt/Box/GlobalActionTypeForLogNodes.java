/*
 * Adapts the Logical objects of one data type, fixed at construction, to the global-action
 * contract. Names, name checks and lookups are delegated to the document's DataManager. Each
 * logical is keyed by both its "Name" and its "ID". define bundles the changes into one CmdArray
 * that sets both properties and, where the manager allows it, the "AutoName" flag. Every action
 * type except 4 is accepted; duplicate and merge return null.
 */
package Cvt.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

public class GlobalActionTypeForLogNodes implements GlobalActionType{
	private int _dataType = -1;
	
	public GlobalActionTypeForLogNodes(final int dataType){
		this._dataType = dataType;
	}
	
	@Override public boolean canAction(final int type) { return type!=4; }
	/**
	 * Only logicals whose getDataType equals the constructor's type score MAX_VALUE; other
	 * logicals are rejected like non-logicals.
	 */
	@Override public final int isDataOf(final Object data) { return (data instanceof Logical && ((Logical)data).getDataType()==_dataType) ? Integer.MAX_VALUE : Integer.MIN_VALUE; }

	
	@Override public final String getTypeName(final Document doc)  {return doc.getLogicalManager().getTypeName(_dataType);}
	@Override public final String getKeyName(final Object data) { return (String)((Logical)data).getProperty("Name"); }
	@Override public final boolean verifyName(final GRIFMessages msgs, final Document doc, final String name) { return doc.getLogicalManager().verifyName(msgs, this._dataType, name); }
	
	@Override public final int getKeyID(final Object data) { return ((Logical)data).getLongProperty("ID").intValue(); }
	/**
	 * IDs must be strictly positive, so 0 and negatives are refused.
	 */
	@Override public final boolean verifyKeyID(final int num) { return (num > 0); }
	
	@Override public final Command define(final Object data, final String sval, final int ival, final boolean nameChanged) {
		return getDefine(data, sval, ival, nameChanged);
	}
	
	/** Commande de renommage et de changement d'ID; met aussi à jour le flag de nommage automatique
	 * lorsque le DataManager l'autorise pour ce logique.
	 */
	public static final Command getDefine(final Object data, final String sval, final int ival, final boolean nameChanged) {
		final Logical log = (Logical)data;

		final String oldName = log.getProperty("Name").toString();
		final CvtLong oldID = (CvtLong)log.getProperty("ID");
		// If neither key changes there is no command; renaming "A"/5 to "A"/5 returns null. If
		// either key changes, commands are built for both Name and ID.
		if(sval.equals(oldName) && (oldID.Long() == ival)) return null;
		
		final CvtLong newID = new CvtLong(ival);
		
		final Document doc = log.getDoc();
		final CmdArray cmds = new CmdArray(doc);
		cmds.add(new CmdLogChgDataProperty(doc, log, "Name", sval));
		
		// Modification de l'ID
		cmds.add(new CmdLogChgDataProperty(doc, log, "ID", newID));
		
		// Modification du flag d'autonammage
		final DataManager mng = doc.getLogicalManager();
		// Without autoname permission the array holds only the Name and ID changes.
		if(!(mng.isAutonameAllowed(log))) return cmds;
		
		final CvtLong idFound = new CvtLong(-1L);
		// AutoName becomes true only when isBaseName accepts sval and writes an ID other than -1
		// into idFound that equals the new ID; the -1 start value therefore stands for no ID
		// found.
		final boolean autoname = log.isBaseName(sval, idFound) && idFound.Int()!=-1 && idFound.Int()==ival;
		cmds.add( new CmdLogChgDataProperty(doc, log, "AutoName", new CvtBool(autoname)));
		return cmds;
	}

	
	@Override
	public CmdGlobalMerge duplicate(final Object data, final String sval, final int ival, final Document doc) {
		return null;
	}

	@Override public CmdGlobalMerge merge(final Object data, final Object other, final Document doc) {
		return null;
	}
	
	
	// -------------------------------------------------
	@Override public Object find(final Document doc, final Object data, final String sval, final int ival) {
		// A name match wins; the ID is searched only when no logical of this type has that name.
		Logical other = doc.getLogicalManager().findByName(_dataType, sval);
		if(other==null) other = doc.getLogicalManager().findById(_dataType, new CvtLong(ival));
		return other;
	}

	@Override
	public int compare(Object data1, String name1, int id1, Object data2, String name2, int id2) {
		final int c1 = name1.compareTo(name2);
		final int c2 = (new Long(id1)).compareTo(new Long(id2));
		// Returns 0 when either the names or the IDs match, so keys clash if they share one part.
		// Otherwise the name order decides: ("A",1) vs ("B",1) gives 0, while ("A",1) vs ("B",2)
		// gives a negative value.
		return (c1==0 || c2==0) ? 0 : c1;
	}
}

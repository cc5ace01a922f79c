package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  This class allows to verify that the IDs are unique within the ID Spaces and that the Names are
 *  unique, by constructing new ones if they are identical to others.
 */

public class CmdUniqNameAndID extends Command
{
	// composition
	private   CmdArray	_cmds;
	private boolean _addNoConflictMsg;
	private boolean _showMsg;
	
	public CmdUniqNameAndID(Document doc, boolean addNoConflictMsg, boolean showMsgs)
	{
		super(doc);
		_cmds = new CmdArray(doc)  ;
		_addNoConflictMsg = addNoConflictMsg;
		_showMsg = showMsgs;
	}

    private static int getIdspaceKey(DataManager mng, int type)
    {
    	return getIdspaceKey(mng.getDataTypesOfSameIdspace(type));
    }
    
    /**
     * The idspace key is the highest data type in the set, so every type that shares an idspace
     * maps to the same key. If the set is empty, the key is -1.
     */
    private static int getIdspaceKey(Set<Integer> idspaceTypes)
    {
    	int maxTypeSpace = -1;
    	for(Integer idspaceType : idspaceTypes)
    	{
    		maxTypeSpace = Math.max(maxTypeSpace, idspaceType.intValue());
    	}
    	return maxTypeSpace;
    }
	
	
    public static Map<Logical,Logical> getLogsWithConflictsID(Collection<Logical> logs, DataManager mng)
    {
    	final int[] types = mng.getRenumberableLogTypes();
    	Iterator iter = mng.getConcernedLogicals(logs, types).iterator();
    	return getLogsWithConflictsID(iter, mng);
    }
    
    public static Map<Logical,Logical> getLogsWithConflictsID(DataManager mng)
    {
    	final int[] types = mng.getRenumberableLogTypes();
    	Iterator iter = mng.iterator(types);
    	return getLogsWithConflictsID(iter, mng);
    }
    
	/**
	 * This returns a map from each logical whose ID is already taken in its idspace to the first
	 * logical that holds that ID. The first logical met keeps its ID and never appears as a key,
	 * so the result depends on the iterator's order.
	 */
	private static final Map<Logical,Logical> getLogsWithConflictsID(Iterator iter, DataManager mng)
	{
		Map<Logical,Logical> toBeRenumered = new HashMap<Logical,Logical>();
		
		Map<Integer, Map<CvtLong,Logical>> id2LogByNameSpace = new HashMap<Integer, Map<CvtLong,Logical>>();
		
		while (iter.hasNext())
    	{
    		final Logical logical = (Logical) iter.next();
    		final int type = logical.getDataType();
    		final int typeKey = getIdspaceKey(mng, type);
    		Map<CvtLong,Logical> id2Log = id2LogByNameSpace.get(typeKey);
    		if (id2Log == null)
    		{
    			id2Log = new HashMap<CvtLong, Logical>();
    			id2LogByNameSpace.put(typeKey, id2Log);
    		}
    		
    		CvtLong id = (CvtLong)logical.getProperty("ID");
    		if(id2Log.containsKey(id))
    		{
    			// ID used by other
    			toBeRenumered.put(logical, id2Log.get(id));
    		}
    		else
    		{
    			id2Log.put(id, logical);
    		}
    	}
    	return toBeRenumered;
	} 
    
	
    
	/**
	 * Renumber the Logical with conflict on ID	
	 */
    public void firstdo()
	{
		final DataManager mng = _doc.getLogicalManager();
		mng.setTreeRankAccessible(true);
		mng.setTreeRankAccessible(false);
		
		final Collection<Logical> toBeRenumered = getLogsWithConflictsID(mng).keySet();
		
		// This first pass only seeds each idspace with the largest last ID of any of its types.
		// Doing it before any renumbering keeps one fixed base per idspace.
		final Map<Integer, Long> maxIdByIdSpace = new HashMap<Integer, Long>();
		for( Logical logical : toBeRenumered)
		{
			final int type = logical.getDataType();
			final int typeKey = getIdspaceKey(mng, type);
			Long id = maxIdByIdSpace.get(typeKey);
			if (id == null)
			{
				long maxIdSpace = -1;
	    		final Set<Integer> namespaceTypes= mng.getDataTypesOfSameIdspace(type);
	    		for (Integer namespaceType:namespaceTypes)
	    		{
	    			maxIdSpace = Math.max(maxIdSpace, mng.getLastID(namespaceType));
	    		}
	    		maxIdByIdSpace.put(typeKey, maxIdSpace);
			}
    	}
		
		// New IDs count up from the seeded maximum, one per conflicting logical. For example, with
		// a maximum of 41, two conflicts in the same idspace get 42 and 43.
		mng.setTreeRankAccessible(true);
		for( Logical logical : toBeRenumered)
		{
			final int type = logical.getDataType();
			final int typeKey = getIdspaceKey(mng, type);
			Long id = maxIdByIdSpace.get(typeKey);
			id = id + 1;
			maxIdByIdSpace.put(typeKey, id);

			long oldId = logical.getLongProperty("ID");
			
			boolean changeName = false;
			// The name is regenerated only when it still equals the export ID, meaning it was
			// never edited. It becomes the base name followed by the new ID.
			if (mng.isAutonameAllowed(logical) && logical.getProperty("Name").equals(logical.getExportID()))
			{
				changeName = true;
				_updateAutonameLogs.add(logical);
			}
			
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, logical, "ID", new CvtLong(id));
			cmd.firstdo();
			_cmds.add(cmd);
			
			if(changeName)
			{
				// si le nom est le même que l'ID alors le changer automatiquement
				String newName = logical.getBaseName() + id;
				CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, logical, "Name", newName);
				cmdName.firstdo();
				_cmds.add(cmdName);
				_updatedNameLogs.add(logical);
			}
			
			GRIFMessageLog.addLogicalMessage(_msgs, logical, ResCvt.msgFormat("DLG_MSG_UNIQUE_NAME_NEW_ID", oldId, id),Loggeur.INFO);
		}
		
		mng.setTreeRankAccessible(false);
		
		// Only a logical that findByNamespace does not return as the owner of its name counts as a
		// duplicate. For data and for other types alike, the duplicate itself is renamed, while
		// the found owner keeps its name.
		final int[] types = mng.getRenamableLogTypes();
		Iterator it = mng.iterator(types);
		
		Set<Logical> toBeRenamed = new HashSet<Logical>();
		
		while(it.hasNext())
		{
			Logical log = (Logical)it.next();
			Logical find = mng.findByNamespace(log.getDataType(), (String)log.getProperty("Name"));
			if(log == find)
			{
				// Le log est le premier de son espace de nom
				continue;
			}
			assert find != null;
			
			if(mng.isData(log))
			{
				// On renomme toutes les données pour conserver la symétrie des noms entre DONNEE et SOUS-DONNEE
				toBeRenamed.add(log);
			}
			else
			{
				// Tant que plusieurs objets ont le même nom
				toBeRenamed.add(log);
			}
		}
		
		mng.setTreeRankAccessible(true);
		
		for(Logical logical : toBeRenamed)
		{
			String oldName = (String)logical.getProperty("Name");
			String newName = getNewUniqueName(logical);
			CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, logical, "Name", newName);
			cmd.firstdo();
			_cmds.add(cmd);
			_updatedNameLogs.add(logical);
			
			if(mng.isAutonameAllowed(logical))
			{
				_updateAutonameLogs.add(logical);
			}
			
			GRIFMessageLog.addLogicalMessage(_msgs, logical, ResCvt.msgFormat("DLG_MSG_UNIQUE_NAME_RENAMED_MF", oldName, newName),Loggeur.INFO);
		}
		
		// Autonames are refreshed after all ID and name changes, so they reflect the final values.
		// Undo and redo repeat this refresh.
		for(Logical log : _updateAutonameLogs)
		{
			log.updateAutoname();
		}
		
		// The no-conflict message is added only when nothing was renumbered or renamed.
		if(_msgs.isEmpty() && _addNoConflictMsg)
		{
			_msgs.addInfo(ResCvt.getString("DLG_MSG_UNIQUE_NAME_NO_CONFLICT"));			
		}
		
		if (_showMsg)
			GRIFMessagesBox.showMessages(this.getView(), _msgs);
	}
    
    
    GRIFMessages	_msgs = new GRIFMessages();
    private Set<Logical> _updateAutonameLogs = new HashSet<Logical>();
    private Set<Logical> _updatedNameLogs = new HashSet<Logical>();
	
	public GRIFMessages getMessages()
	{
		return _msgs;
	}
	
	private static Pattern _nameAndIDSeparator = Pattern.compile("([^0-9]*)([0-9]+)");
	
	/**
	 * An empty name falls back to the export ID. Data get their base name appended to the name.
	 * Other names that end in digits continue from that number plus one, for example "Var7" is
	 * tried from 8 with prefix "Var". Names that do not have this shape start from 2.
	 */
	public String getNewUniqueName(Logical log)
	{
		String actualName = (String)log.getProperty("Name");
		if("".equals(actualName))
		{
			// On utilise l'AutoName par defaut
			actualName = log.getExportID();
		}
		
		final DataManager mng = _doc.getLogicalManager();
		if(mng.isData(log))
		{
			// On construit un nom unique pour les données en utilisant la nomenclature de la classe de sous data
			String newName = actualName + log.getBaseName();
			if(mng.findByNamespace(log.getDataType(), newName) == null)
			{
				return newName;
			}
			return mng.findAvailableNamespace(newName, log.getDataType(), 2, null);
		}
		
		final Matcher matcher = _nameAndIDSeparator.matcher(actualName);
		if(matcher.matches() == false)
		{
			// On ajoute 2 à la fin du nom
			return mng.findAvailableNamespace(actualName, log.getDataType(), 2, null);
		}
		
		assert(matcher.groupCount() == 2);
		final String prefix = matcher.group(1);
		final String num = matcher.group(2);
		// parseInt throws when the digit run goes past the int range.
		return mng.findAvailableNamespace(prefix, log.getDataType(), Integer.parseInt(num) + 1, null);
	}
	
	public boolean isUndoable()
	{
		return true;
	}

	public void redo()
	{
		_cmds.redo();
		
		for(Logical log : _updateAutonameLogs)
		{
			log.updateAutoname();
		}
}

	public void undo()
	{
		_cmds.undo();
		for(Logical log : _updateAutonameLogs)
		{
			log.updateAutoname();
		}
	}
	
	public Set<Logical> getNameUpdatedLogs()
	{
		return _updatedNameLogs;
	}
}

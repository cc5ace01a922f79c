/*
 * A single shared instance passes values between table cell editing steps through three slots: one
 * pending CmdArray, a string-keyed map, and an "editor used" flag. getCommand and getEditorUsed
 * return their value and reset it, so each value is read once.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdArray;

import java.util.HashMap;
import java.util.Map;

public class TableCellEditorHelper
{
	private static TableCellEditorHelper __instance = new TableCellEditorHelper();
	private TableCellEditorHelper() {}
	public static TableCellEditorHelper getInstance() {return __instance; }

	// Store commands
	private CmdArray _store = null;
	/**
	 * The key is ignored: there is only one slot, and a new store overwrites any command that has
	 * not been read yet.
	 */
	public void storeCommands(Object key, CmdArray cmds) { _store = cmds; }
	public CmdArray getCommand(Object key)
	{
		CmdArray cmd = _store;
		_store = null;
		return cmd;
	}
	
	/** Store generic. */
	private Map<String, Object> _storeMap = new HashMap<>();
	public void store(String key, Object value)
	{
		_storeMap.put(key, value);
	}
	public Object get(String item)
	{
		return _storeMap.get(item);
	}


	// Flag editor uses
	private boolean _editorUsed = false;
	public void flagEditorUsed() { _editorUsed = true; }
	public boolean getEditorUsed() { boolean ret = _editorUsed; _editorUsed = false; return ret; }

}

package ETree.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Doc.StateCharacter;

/**
 * Command modifying state character log 
 */
public class ECmdLogModifierStateCharacter extends AbstractCmdListLogModifier {
	
	/**
	 * 
	 * Create a ECmdLogModifierStateCharacter 
	 * @param doc propriétaire
	 */
	public ECmdLogModifierStateCharacter(Document doc) {
		super(doc);
	}
	
	/**
	 * 
	 * Create a ECmdLogModifierStateCharacter 
	 * @param doc propriétaire
	 * @param log logique
	 * @param chara nouveau caractère
	 */
	public ECmdLogModifierStateCharacter(Document doc, Logical log, StateCharacter chara) {
		super(doc, log);
		setPropertyKey("Character");
		setNewProperty(chara);
	}
	
	/**
	 *
	 * initialize log modifiers and execute them.
	 */
	public void firstdo() {
		// Compared by reference, so a change only counts when a different StateCharacter instance
		// is chosen.
		StateCharacter oldValue = (StateCharacter)_log.getProperty(_key);
		
		// An unchanged character marks the command as having no effect, and no child command is
		// recorded.
		if (oldValue == _nVal) {
			withoutEffect  = true;
			return;
		}
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(), _log, _key, _nVal);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public String getXMLID() {
		return "ETree.Cmd.ECmdLogModifierStateCharacter";
	}

	@Override
	public ECmdLogModifierStateCharacter clone() {
		return new ECmdLogModifierStateCharacter(_doc, _log, (StateCharacter)_nVal);
	}
}

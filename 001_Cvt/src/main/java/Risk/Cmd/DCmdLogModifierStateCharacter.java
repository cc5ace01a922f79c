package Risk.Cmd;

import Bool.Doc.LogConsequence;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import ETree.Doc.StateCharacter;

import Risk.Doc.DLogState;

import Util.Bean.CvtLong;

import java.util.List;

public class DCmdLogModifierStateCharacter extends AbstractCmdListLogModifier {

	public DCmdLogModifierStateCharacter(Document doc) {
		super(doc);
	}

	public DCmdLogModifierStateCharacter(Document doc, DLogState state, StateCharacter chara) {
		super(doc, state);
		this.setPropertyKey("Character");
		this.setNewProperty(chara);
	}

	@Override
	public void firstdo() {
		// Identity comparison is enough for these character values.
		StateCharacter oldValue = (StateCharacter)_log.getProperty(_key);
		// cas particulier
		// Quand on essaye de réappliquer dangerous sur un état alors qu'il pointe déjà
		// un conséquence on a plus besoin de retraiter car l'opération peut être destructrice.
		if(oldValue == _nVal && _nVal == StateCharacter.DANGEROUS) {
			LogConsequence csq = ((DLogState)_log).getConsequence();
			if(csq != null) {
				withoutEffect = true;
				return;
			}
		}
		else if(oldValue == _nVal) {
			withoutEffect = true;
			return;
		}

		// je supprime le lien entre l'état et n'importe quel conséquence existant.
		removeOldLinkToCsq(oldValue == StateCharacter.DANGEROUS);

		// Si je deviens dangereux, il faut créer une nouvelle conséquence liée à l'état
		if(_nVal == StateCharacter.DANGEROUS) {
			LogConsequence csq = new LogConsequence();
			CvtLong id = (CvtLong)csq.getProperty("ID");
			// The new consequence takes the highest existing ID of its kind plus one, and a unique
			// name made from the state's name with a _Csq suffix.
			id.setValue(_doc.getLogicalManager().getLastID(DataTypes.CONSEQUENCES) + 1L);
			String csqName = _doc.getLogicalManager().getNewName(
					_log.getProperty("Name") + "_Csq", DataTypes.CONSEQUENCES);
			csq.setProperty("Name", csqName);
			// tout de suite la création dans le doc
			CmdLogDataAdd cmdAddCsq = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), csq);
			cmdAddCsq.firstdo();
			_cmds.add(cmdAddCsq);
			// la création du lien
			CmdLogModifierFormatLogical cmdLinkCsq = new CmdLogModifierFormatLogical(_doc, _log,
					"Consequence", FormatLogicals.createUnAttachedFormatLogicals(csq, _log));
			cmdLinkCsq.firstdo();
			_cmds.add(cmdLinkCsq);
		}

		// The character property is changed last, after the consequence work, and all the steps
		// sit in one list that undoes as a whole.
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(getDoc(), _log, _key, _nVal);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/**
	 * Supprime le lien vers la conséquence de l'état et les conséquences qui ne sont plus utilisées.
	 **/
	private void removeOldLinkToCsq(boolean shouldBeExist) {
		FormatLogicals fl = _log.getFLProperty("Consequence");
		// si je ne suis pas dangereux il ne doit y avoir right que la fl soit valide ou null
		if(!shouldBeExist) {
			// A state that was not dangerous must hold no consequence, and one that was dangerous
			// must hold exactly one valid link.
			assert fl == null || fl.getFirstLogical() == null;
		}
		else {
			assert fl != null && fl.getFirstLogical() != null;
			// supression propre de la fl
			CmdLogModifierFormatLogical cmdUnLinkCsq = new CmdLogModifierFormatLogical(_doc, _log,
					"Consequence", (Logical)null);
			cmdUnLinkCsq.firstdo();
			_cmds.add(cmdUnLinkCsq);
			// suppression des conséquence si plus utilisé
			List<Logical> logs = fl.getLogicals();
			for(Logical log : logs) {
				if((log instanceof LogConsequence)
						&& (log.getParentUsers().isEmpty() 
						)) {
					CmdLogDataDel remCsq = new CmdLogDataDel(_doc, _doc.getLogicalManager(), log);
					remCsq.firstdo();
					_cmds.add(remCsq);
				}
				else {
					assert false;
				}
			}
		}
	}

	@Override
	public String getXMLID() {
		return "Risk.Cmd.DCmdLogModifierStateCharacter";
	}

	@Override
	public DCmdLogModifierStateCharacter clone() {
		return new DCmdLogModifierStateCharacter(_doc, (DLogState)_log, (StateCharacter)_nVal);
	}
}

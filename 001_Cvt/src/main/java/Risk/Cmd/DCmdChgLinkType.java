package Risk.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;

import Util.Bean.CvtBool;

/**
 * Commande de changement de type de link d'arbre de défaillances :
 * <ul>
 * <li>de Success à Erreur
 * <li>de Erreur à Success
 * <li>de Negatif à Positif
 * <li>de Positif à Negatif
 * </ul>
 * 
 */
public class DCmdChgLinkType extends AbstractContextualCommand {
	private final CmdArray _cmds;

	public DCmdChgLinkType(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	/**
	 * Acts on exactly one selected graph; no selection or more than one leaves the command without
	 * effect.
	 */
	@Override
	public void firstdo() {
		if (_graphsList == null || _graphsList.isEmpty() || _graphsList.size() > 1) {
			withoutEffect = true;
			return;
		}
		ToolGraph tg = getFirst();
		DLogLink log = (DLogLink) _doc.getMediator().getLogical(tg);
		if (log == null) {
			withoutEffect = true;
			return;
		}
		// A link leaving a barrier toggles "Success"; any other link toggles "Negate".
		if (log.getSrc() instanceof DLogBarrierNode) {
			// L'origine du lien est une barrière donc changement de 'Success' à 'Erreur'
			// ou de 'Erreur' à 'Succes'

			// changement de type
			boolean newValIsSuccess = !log.getBoolProperty("Success");
			CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(_doc, log, "Success",
					new CvtBool(newValIsSuccess));
			cmdType.firstdo();
			_cmds.add(cmdType);

			// Only the change to Success forces the probability to 1; going back to Error leaves
			// "Proba" as it was.
			if (newValIsSuccess) {
				// une relation de type 'Success' est figée à la probabilité '1'
				FormatLogicals flProba = new FormatLogicals("1.0");
				CmdLogModifierFormatLogical cmdProba = new CmdLogModifierFormatLogical(_doc, log, "Proba",
						flProba);
				cmdProba.firstdo();
				_cmds.add(cmdProba);
			}
		} else {
			// L'origine du lien n'est pas une barrière donc changement de 'Negatif' à
			// 'Positif' ou
			// de 'Positif' à 'Negatif'
			boolean newValIsNegate = !log.getBoolProperty("Negate");
			CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(_doc, log, "Negate",
					new CvtBool(newValIsNegate));
			cmdType.firstdo();
			_cmds.add(cmdType);
		}
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

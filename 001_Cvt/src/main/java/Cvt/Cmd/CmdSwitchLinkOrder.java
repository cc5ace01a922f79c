package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

/**
 * Commande pour modifiier l'ordre d'une instance de branche par rapport à ses
 * voisines
 *
 * Cette modification est faite sur <B>l'instance logique</B> d'une branche.
 * Voir le modèle pour son impact réel
 *
 */

public class CmdSwitchLinkOrder extends Command {
	private final LogNode _logNode;

	private final int _linkIdxSrc;

	private final int _linkIdxDst;

	public CmdSwitchLinkOrder(Document doc, LogNode node, int linkIdxSrc, int linkIdxDst) {
		super(doc);
		_logNode = node;
		_linkIdxSrc = linkIdxSrc;
		_linkIdxDst = linkIdxDst;
	}

	/**
	 * On verifie que l'index de la source et de la destination sont différents
	 * sinon, on signale que cette commande n'a pas d'effet
	 */
	@Override
	public void firstdo() {
		// Equal indexes would remove and reinsert the link at the same place, so the command is
		// marked without effect.
		if (_linkIdxSrc == _linkIdxDst) {
			withoutEffect = true;
			return;
		}

		redo();
	}

	@Override
	public void undo() {
		// Undo moves the link from the destination index back to the source index; it relies on
		// the node's link order being the one redo left.
		LogLink lk = _logNode.getLink(_linkIdxDst);
		_logNode.removeLink(lk);
		_logNode.addLink(_linkIdxSrc, lk);
	}

	@Override
	public void redo() {
		LogLink lk = _logNode.getLink(_linkIdxSrc);
		_logNode.removeLink(lk);
		_logNode.addLink(_linkIdxDst, lk);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}

/*
 * Changes the "Desc" property of the logical state behind a state node as one undoable step. It
 * acts only when the node's logical has its "CCE" flag set, has a state, and the new text differs
 * from the current one. After the edit it resizes the node to fit, with a default width of 150,
 * then translates it so its centre stays where it was. Each sub-command runs once in firstdo and
 * is stored in a CmdArray, which undo and redo replay as a group.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.function.Supplier;

public class DCmdChgDescErc extends Command {
	private final DToolState _toolStateNode;
	private final String _desc;

	private final CmdArray _cmds;

	/**
	 * Yields the view's graphics, or null when there is no view; setGraphics2DSupplier must be
	 * called before firstdo to change what the resize uses.
	 */
	protected Supplier<Graphics2D> _graphics2DSupplier = () -> getView() == null ? null : getView().getGraphics();

	public DCmdChgDescErc(Document doc, DToolState node, String desc) {
		super(doc);
		this._toolStateNode = node;
		this._desc = desc;
		_cmds = new CmdArray(doc);
	}

	public void setGraphics2DSupplier(Supplier<Graphics2D> graphics2DSupplier) {
		_graphics2DSupplier = graphics2DSupplier;
	}

	@Override
	public void firstdo() {
		DLogStateNode logStateNode = (DLogStateNode) _doc.getMediator().getLogical(_toolStateNode);
		// Nodes without the "CCE" flag are left untouched and the command is marked as having no
		// effect.
		if (!logStateNode.isBoolProperty("CCE")) {
			withoutEffect = true;
			return;
		}

		DLogState logState = logStateNode.getState();
		// Also marks no effect when there is no state or the text is unchanged; _desc must be
		// non-null because equals is called on it.
		if (logState != null && !_desc.equals(logState.getProperty("Desc"))) {
			// Captured before the edit so the original centre can be restored after the resize.
			Rectangle2D oldRect = _toolStateNode.getBounds();

			CmdLogChgDataProperty cmdEdit = new CmdLogChgDataProperty(_doc, logState, "Desc", _desc);
			cmdEdit.firstdo();
			_cmds.add(cmdEdit);

			CmdEditRmkDimensionAuto cmdRedim = new CmdEditRmkDimensionAuto(_doc);
			cmdRedim.setSelected(_toolStateNode);
			cmdRedim.setDefaultWidth(150);
			cmdRedim.setGraphics2DSupplier(_graphics2DSupplier);

			cmdRedim.firstdo();
			_cmds.add(cmdRedim);

			_toolStateNode.updateRessources(null);

			// Keep the node centred on its previous position after resizing
			Rectangle2D newRect = _toolStateNode.getBounds();
			// Example: an old centre x of 100 and a new centre x of 130 give dx = -30, moving the
			// node back left by 30.
			double dx = oldRect.getCenterX() - newRect.getCenterX();
			double dy = oldRect.getCenterY() - newRect.getCenterY();

			CmdGraphicsTranslate cmdGraphicsTranslate = new CmdGraphicsTranslate(_doc, _toolStateNode, dx, dy);
			cmdGraphicsTranslate.firstdo();
			_cmds.add(cmdGraphicsTranslate);
		} else {
			withoutEffect = true;
			return;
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

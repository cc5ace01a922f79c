/*
 * Base for connector graphics: editing properties runs an undoable command on the connector's
 * logical object, the info text is just its name when the Connector/Name option allows it, and
 * drawing can paint a background colour taken from the logical flag.
 */
package Petro.Doc;

import Cvt.Bloc.ToolConnect;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import Petro.Doc.Connector.OLogConnectConvDiv;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class OToolConnect extends ToolConnect {

	public static final int FLAG_BACKGROUND_COLOR = 1<<3;

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		// The cast requires an OLogConnectConvDiv; the command is applied with firstdo and then
		// pushed so it can be undone.
		OLogConnectConvDiv log = (OLogConnectConvDiv) doc.getMediator().getLogical(this);
		CmdEditBasicProp cmd = new CmdEditBasicProp(doc, log);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		if (getParentDoc() == null) return "";

		StringBuffer sb = new StringBuffer(64);
		Mediator mediator = getParentDoc().getMediator();
		OLogConnect log = (OLogConnect) mediator.getLogical(this);
		if (log == null) return "";

		// The option holds separate view and tooltip settings; forToolTip picks which one applies.
		if (((ViewOrToolTipOption) getOption("Connector", "Name")).getValue(forToolTip)) {
			String key = log.getProperty("Name").toString();
			if (key.length() > 0) {
				sb.append(key);
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	@Override
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
		// An exact match: the flag must equal 8, not merely have bit 3 set. The logical's flag,
		// truncated to int, is then used as an RGB colour to fill the selection bounds before the
		// base drawing.
		if (getFlag() == FLAG_BACKGROUND_COLOR) {
			Color oldColor = g.getColor();

			long flag = log.getFlag();

			g.setColor(new Color((int) flag));
			g.fill(_boundsSelect);
			g.setColor(oldColor);
		}
		super.doDraw(g, log, drawingInfo);
	}
}

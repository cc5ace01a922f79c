/*
 * Draws and drives a barrier column in the event tree view, whose logical element may point to a
 * barrier law. Before the base layout runs, its width is derived from the widest outgoing link of
 * the column's nodes. It then adds header decorations for CCF links, the law reference and a
 * forced-failure marker. The info text, the on/off icon and the properties action all read the
 * logical's boolean reference. The properties action either opens the graph the law refers to or
 * runs an undoable edit command on the law.
 */
package ETree.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdEditBarrierLaw;

import java.awt.Graphics2D;

import javax.swing.Icon;

public class EToolBarrier extends EToolColumn {
	public static final String ID_XML = "barrier";

	@Override
	public String getOptionKey() {
		return "Barrier";
	}

	@Override
	public Object clone() {
		EToolBarrier clone = new EToolBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		// When the mediator has no logical for this column, the result is an empty string rather
		// than a message.
		if (log == null) {
			return "";
		}

		// The column's boolean reference is the barrier law itself, and the info text is built
		// from that law, not from the column.
		log = (Logical) ((WithBooleanReference) log).getBooleanReference();
		if (log == null) {
			return "barrier law is missing";
		}

		StringBuilder sb = new StringBuilder(64);
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.logical = log;
		params.forToolTip = forToolTip;
		params.displayIdInInfo = false;
		sb.append(BoolGetInfoUtils.getInfo(params));
		return sb.toString();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Ca pour mettre le calcul de size avant
		_width = computeWidthFromNodes(toolNode -> {
			double maxLinksWidth = 0.0; // TODO - Wrap Calcul links with barrier in part to allow reusing it in ToolDraw::getWidth
			for (ToolLink lk : toolNode.getOutGoingLinks()) {
				maxLinksWidth = Math.max(maxLinksWidth, lk.getAlignBounds().getWidth());
			}
			return maxLinksWidth;
		}, 40.0);

		// This must come after the width is set, because the base pass only widens _width to fit
		// the text and then sizes the header text box from it.
		super.updateRessources(g);
	}

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		// The cast expects the logical of a barrier column to carry a boolean reference.
		WithBooleanReference log = (WithBooleanReference) doc.getMediator().getLogical(this);

		BooleanReference ref = log.getBooleanReference();
		if (ref instanceof ELogBarrierLaw) {
			ELogBarrierLaw barrierLaw = (ELogBarrierLaw) ref;
			BooleanReference refBarrierLaw = barrierLaw.getBooleanReference();
			// A law that itself references another element is not edited here; its graph is
			// displayed instead.
			if (refBarrierLaw != null) {
				ToolGraph refTg = doc.getMediator().getGraph((Logical) refBarrierLaw);
				if (refTg != null)
					doc.getAppl().displayGraphical(refTg);
				return;
			}
			// The command runs once and is then pushed on the undo stack.
			ECmdEditBarrierLaw cmd = new ECmdEditBarrierLaw(doc, (ELogBarrierLaw) ref);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
	}

	@Override
	protected String getXMLType() {
		return ID_XML;
	}

	@Override
	public Icon getDisplayedIcon() {
		Logical log = getParentDoc().getMediator().getLogical(this);
		if (log == null) {
			return null;
		}
		// The "barrier_on" icon shows that the column's reference is an ELogBarrierLaw; any other
		// reference, or none, shows "barrier_off".
		if (BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log) instanceof ELogBarrierLaw) {
			return ResIcon.getIcon("barrier_on");
		}

		return ResIcon.getIcon("barrier_off");
	}

	@Override
	protected void drawOther(Graphics2D g2d, ELogColumn log, DrawingInfos drawingInfo) {
		super.drawOther(g2d, log, drawingInfo);
		int currentWidth = 0;
		int iconMargin = 3;

		// Draw CCF link icon if linked to CCF group
		// x = _x + width(grFail.icon) + iconMargin(grFail->txt)
		// y = _y + titleHeight - height(grFail.icon) - iconMargin(bottom)
		// Draw icon if link is On
		boolean drawn = ToolDecorationUtils.drawCCF(g2d, log, 0, _x + 16.0 + 3.0, true, _y + headerHeight - 18.0 - 2.0, false);

		if (drawn) {
			// TODO - Compute width
			currentWidth += 16 + iconMargin;
		}

		ELogBarrierLaw ref = (ELogBarrierLaw) ((ELogBarrier) log).getBooleanReference();
		if (ref != null) {
			ToolDecorationUtils.drawReference(g2d, getView(), ref, _x + 1.0 + currentWidth, false, _y + headerHeight, true);
		}

		if (ref != null) {
			ComputeBehavior behavior = (ComputeBehavior) ref.getProperty("Behavior");
			// Only a Behavior of TRUE adds the forced-failure icon to the header bounds.
			if (behavior == ComputeBehavior.TRUE) {
				ToolDecorationUtils.drawIcon(g2d, getView(), ToolDecorationUtils.FAILURE_FORCED, getHeaderBounds(), 3, 2, 2);
			}
		}
	}

	@Override
	protected boolean withIcon() {
		Logical log = getLogical();
		// The header reserves icon space when the law has a CCF or when the law itself carries a
		// reference.
		if (!(log instanceof WithBooleanReference)) { return false; }
		log = (Logical) ((WithBooleanReference) log).getBooleanReference();
		if (log == null) { return false; }

		boolean withIcon = false;
		// The result feeds getHeaderBounds, which adds 18 px to the header height when it is true.
		withIcon |= BoolCCFUtils.hasCCF(log, null);
		withIcon |= (log instanceof WithBooleanReference && ((WithBooleanReference) log).getBooleanReference() != null);

		return withIcon;
	}
}

/*
 * Link-breaking command that builds its replacement link and tags from the OToolLink,
 * OToolTagOutput and OToolTagInput classes. Around the base break, it switches off automatic order
 * updating on the source and destination nodes when they are generic connectors.
 */
package Petro.Cmd;

import Cvt.Bloc.CmdBreakLink;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Mediator;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;

public class OCmdBreakLink extends CmdBreakLink {
	public OCmdBreakLink(Document doc, int x, int y) {
		super(doc, x, y);
	}

	@Override
	protected ToolLink createLink() {
		return new OToolLink();
	}

	@Override
	protected ToolTagOutput createOuput() {
		return new OToolTagOutput();
	}

	@Override
	protected ToolTagInput createInput() {
		return new OToolTagInput();
	}

	@Override
	protected void doBreakLine() {
		// Auto order updating is switched off before the break and set back in the finally block,
		// even if the base break throws. It is always restored to true, not to whatever value it
		// held before.
		if (_toolNodeSrc instanceof UToolConnectGeneric)
			setAutoUpdateOrder((UToolConnectGeneric) _toolNodeSrc, false);
		if (_toolNodeDst instanceof UToolConnectGeneric)
			setAutoUpdateOrder((UToolConnectGeneric) _toolNodeDst, false);
		try {
			super.doBreakLine();
		} finally {
			if (_toolNodeSrc instanceof UToolConnectGeneric)
				setAutoUpdateOrder((UToolConnectGeneric) _toolNodeSrc, true);
			if (_toolNodeDst instanceof UToolConnectGeneric)
				setAutoUpdateOrder((UToolConnectGeneric) _toolNodeDst, true);
		}
	}

	private void setAutoUpdateOrder(UToolConnectGeneric tool, boolean update) {
		Mediator med = _doc.getMediator();
		// The mediator maps the graphic tool to its logical, which is cast to ULogConnectGeneric.
		ULogConnectGeneric connect = (ULogConnectGeneric) med.getLogical(tool);
		connect.setAutoUpdateOrder(update);
	}

}

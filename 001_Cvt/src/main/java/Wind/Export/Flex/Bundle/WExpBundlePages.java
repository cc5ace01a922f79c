/*
 * Supplies the destination page for an ONSS node: the first node of its type reuses and renames
 * the document's current page, each later one gets a new page, and both are named after the node's
 * export name.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageRename;
import Cvt.Document;
import Cvt.Graphic.Page;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogONSS;

import lombok.Getter;

public class WExpBundlePages extends WExpBundle {
	private final WLogONSS log;
	@Getter private Page dstPage;

	public WExpBundlePages(WExportDocFlex wExportFlex, WLogONSS log) {
		super(wExportFlex);
		this.log = log;
	}

	@Override
	public void create() {
		Document dstDoc = exporter.getDstDoc();
		// idx is the node's position among logicals of its type in its source document.
		int idx = log.getDoc().getLogicalManager().indice(log.getDataType(), log);
		if (idx == 0) {
			dstPage = dstDoc.getCurrentPage(); //current page
			CmdPageRename cmdPage = new CmdPageRename(dstDoc, dstPage,  log.getExport());
			cmdPage.firstdo();
		} else {
			CmdPageNew cmdPageNew = new CmdPageNew(dstDoc, false);
			cmdPageNew.setInitNewPage(false);
			cmdPageNew.setNewName(log.getExport());
			cmdPageNew.firstdo();
			dstPage = cmdPageNew.getNewPage();
		}
	}

	@Override
	public void configure() {
		// Rien à faire
	}
}

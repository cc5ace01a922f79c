package Tree.Import;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Import.CmdImportNodesFromGRIF;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.EventType;
import Tree.Doc.ToolEvent;

import Util.Logging.GRIFMessages;

import java.util.Collection;
import java.util.List;

/**
 * Imports events from a GRIF .jtr file, taking only logicals of type 10.
 */
public class TCmdImportEvtFromGRIF extends CmdImportNodesFromGRIF
{
	public TCmdImportEvtFromGRIF(Document doc) 
	{
		super(doc, new int[]{10}, "*.jtr");
		// Matches conflicts on ID when UseIDAsKey is set, otherwise on Name.
		boolean useIDAsKey = doc.getAppl().getApplOptions().isProperty("Import", "UseIDAsKey");
		_propKeyConflict = useIDAsKey ? "ID" : "Name";
	}

	/**
	 * Les classes abérentes doivent implémenter cette méthode afin de créer un ToolNode à la place du LogNode créé
	 */
	@Override
	protected ToolNode createNewToolGraph(LogNode node) {
		return new ToolEvent(((EventType)node.getProperty("Type")));
	}	

	@Override
	protected Collection<? extends Logical> compileNewNodeAndCreateMissingData(
			List<Logical> toBeRecompiled, GRIFMessages msgs,
			CmdArray cmds) 
	{	
		return TCmdImportUtils.compileNewNodeAndCreateMissingData(toBeRecompiled, msgs, cmds);
	}

	@Override
	protected Object copyProperty(Logical logSrc, Object prop, Logical logDest, GRIFMessages msgs) 
	{
		// Passes the temporary-to-target map so expression properties point to logicals of the
		// destination document.
		return TCmdImportUtils.copyProperty(logSrc, prop, logDest, msgs, _tmpToDoc);
	}
	
	/**
	 * retourne l'identificateur du type de branche à réimporter.<br>
	 * @return l'identificateur du type de branche à réimporter.
	 */
	@Override
	protected int getPageType() 
	{
		return 1;
	}
}

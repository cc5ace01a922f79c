/*
 * Imports basic events from a .dag file chosen by the user. The file is loaded into a fresh
 * temporary tree document, in the SIMTREE21 format when detected and the ARALIA format otherwise,
 * and every event of that document becomes a node handed to the inherited import steps. Graphic
 * nodes come from each event's Type, while law compilation and property copying are delegated to
 * TCmdImportUtils.
 */
package Tree.Import;

import Bool.Doc.BoolDocument;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Import.CmdImportNodesFromTmpDoc;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.EventType;
import Tree.Doc.TDoc;
import Tree.Doc.ToolEvent;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TCmdImportEvtFromDag extends CmdImportNodesFromTmpDoc
{
	public TCmdImportEvtFromDag(Document doc) 
	{
		super(doc);
		// Conflicts between imported and existing events are matched on ID when the
		// Import/UseIDAsKey option is set, otherwise on Name.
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
	protected List<? extends LogNode> createImportedNode() 
	{
		File dagFile = FileChooserUtility.chooserOpenFile(_parentComp, "*.dag", null);
		if(dagFile == null) //si l'utilisateur a cliqué sur le bouton annuler
			return null;
		
		AlbiStore.Format dagFormat = TImportFileWithAlbizia.isSimTree21(dagFile) ? 
				AlbiStore.Format.SIMTREE21 : AlbiStore.Format.ARALIA;
		
		Appl appl = _doc.getAppl();
		// The temporary document is attached to the application and initialised before the loader
		// fills it.
		_tmpDoc = new TDoc();
		_tmpDoc.setAppl(appl);
		_tmpDoc.initDoc();
		
		try 
		{
			TImportFileInDoc importDag = new TImportFileInDoc((BoolDocument)_tmpDoc, dagFormat, _msgs, true);
			importDag.load(dagFile);
			// Load problems are recorded in _msgs rather than thrown, and any recorded error
			// aborts the import with null.
			boolean error = _msgs.containsErrors();
			
			if(error)
				return null;
			
			List<LogNode> nodes = new ArrayList<LogNode>();
			
			// The loop body is empty: the update clause casts each event of the temporary document
			// to a node and adds it.
			for(Iterator<? extends Logical> it = _tmpDoc.getLogicalManager().iterator(DataTypes.EVENTS); 
				it.hasNext(); nodes.add((LogNode)it.next()));			
			
			return nodes;
		} 
		catch (Exception e) 
		{
			// The exception is kept in _msgs and the method falls through to return null, the same
			// result as a cancelled file choice.
			_msgs.addException(e);
		}
		
		return null;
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
		return TCmdImportUtils.copyProperty(logSrc, prop, logDest, msgs, null);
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

/*
 * Implements a reference block that mirrors another ordinary block by observing it through
 * NodeObservable, showing "own ID => referenced ID" as its text and saving the observed node's
 * creation index in a src XML attribute. On creation, the user presses and releases over a block;
 * only a ToolBloc that is not itself a ToolBlocId, and whose logical element has neither Src nor
 * Tgt set, can be referenced. create clones the tool, runs and registers an undoable creation
 * command, and detaches the tool itself from the block. When the observed block reports a property
 * change, the reference resizes and is repainted.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;

import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class ToolBlocId extends ToolBloc implements NodeReport
{
	public static final String OPTION_KEY_BLOC_ID = "BlocId";
	
	/**
	 * This map is still null while the ToolBloc constructor runs, which is why getBlocsIcon checks
	 * it for null.
	 */
	private final Map<ToolIcon.IconConfiguration, RepetedBlocIcon> _repeatedBlocIconMap = new HashMap<>();

	protected NodeObservable _observed = null;

	public ToolBlocId()
	{
		super();
		// initialize runs a second time because the parent constructor's run happened before this
		// class's fields existed; this run sizes the block with the repeated-bloc icon.
		initialize();
	}

	@Override
	public void copy(ToolGraph src)
	{
		super.copy(src);
		ToolBlocId Src = (ToolBlocId)src;

		// The copy registers itself as a second observer of the same node.
		if( Src._observed != null )
			setObserved(Src._observed);
	}

	@Override
	public String getXMLType() { return "bloci"; }

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);

		out.write(" src=\"");
		// Requires an observed ToolNode; readExternalXML resolves this creation index back to the
		// node.
		ToolNode src = (ToolNode)getObserved();
		out.write(String.valueOf(src.getCreateIdx()));
		out.write("\"" );
	}

	@Override
	public void readExternalXML(Map attMap,XMLHelperReader helper) throws org.xml.sax.SAXParseException
	{
		super.readExternalXML(attMap, helper);
		
		// The src index is looked up in the helper's graphics map; a missing entry or a
		// non-ToolNode aborts parsing with a SAXParseException.
		ToolGraph obs = (ToolGraph)helper.getGraphicsMap().get(helper.getLongAttribut(attMap,"src"));
		if (!(obs instanceof ToolNode))
			throw new SAXParseException("Bad report bloc", helper.getLocator());
		setObserved((ToolNode)obs);
	}

	@Override
	public void setObserved(NodeObservable observed)
	{
		// The previous node is detached first, so the block observes at most one node; passing
		// null only detaches.
		if( _observed != null )
			_observed.detach(this);
		_observed = observed;
		if( _observed != null )
			_observed.attach(this, true);
	}

	@Override
	public NodeObservable getObserved()
	{ return _observed; }

	// NodeObserver
	@Override
	public void update(NodeObservable node, int type)
	{
		assert _observed == node;
		// Only property notifications matter; refresh runs before and after the resize so that
		// both the old and the new area are redrawn.
		if( type == NOTIFY_PROPERTY )
		{
			getParentDoc().refresh(this);
			updateRessources(null);
			getParentDoc().refresh(this);
		}
	}

	@Override
	public void propageFlag(long val, Object src)
	{
		super.propageFlag(val, src);
	}

	@Override
	public void onCreatePress(MouseEvent e,Document doc,Graphics g)
	{
		// Unlike ToolBloc, no zoom sizing happens here; the press point is only recorded.
		refreshSelectionGraph(e,doc);

		_x = e.getX();
		_y = e.getY();
		m_ParentDoc = doc;
	}

	@Override
	public void onCreateRelease(MouseEvent e,Document doc,Graphics g)
	{
		if( _selectGraph instanceof ToolBloc && (_selectGraph instanceof ToolBlocId)==false )
		{
			clearReticule(g);

			ToolBloc bloc = (ToolBloc)_selectGraph;
			LogBloc log = (LogBloc)doc.getMediator().getLogical(_selectGraph);
			if( log == null )
				return;
			
			// Input and output blocks cannot be referenced; the release is then silently ignored.
			if( !log.isBoolProperty("Src") && !log.isBoolProperty("Tgt") )
			{
				setObserved(bloc);
				create(doc);
			}
		}else
			performDrag(e,doc,g,1);
	}

	@Override
	protected RepetedBlocIcon getBlocsIcon(ToolIcon.IconConfiguration cfg) {
		// Appelé depuis le constructeur parent, avant l'initialisation des champs
		if( _repeatedBlocIconMap ==null )
			return null;
		return _repeatedBlocIconMap.computeIfAbsent(cfg, k -> (RepetedBlocIcon) new RepetedBlocIcon(false).configure(k));
	}


	@Override
	public ToolGraph create(Document doc)
	{
		ToolBlocId create = (ToolBlocId)clone();

		// Only the clone keeps observing the block; the tool returns to its unattached state for
		// the next creation.
		setObserved(null);
		CmdCreateBlocId cmd = new CmdCreateBlocId(doc,create);
		cmd.firstdo();
		doc.addCommandUndo(cmd);

		return create;
	}

	@Override
	protected String getIDText(Logical log)
	{ 
		// ID 3 referencing a block with ID 7 gives " 3 => 7"; a logical element that is not a
		// LogBlocRep gives " 3 => null".
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		sb.append(log.getProperty("ID"));
		sb.append(" => ");
		if( log instanceof LogBlocRep )
		{
			log = ((LogBlocRep)log).getRef();
			sb.append(log.getProperty("ID"));
		}else{
			sb.append("null");
		}
		
		return sb.toString(); 
	}

	@Override
	public String getOptionKey() { return OPTION_KEY_BLOC_ID; }

	@Override
	public TextPaintConfiguration getFontCfg(int cfgID)
	{
		TextPaintConfiguration font = super.getFontCfg(cfgID);
		// The comparison uses identity, so only the shared default info font object is replaced by
		// the source's font.
		if( font == DEFAULT_INFO_FONT_CFG )
			font = getSource().getFontCfg(cfgID);
		return font;
	}
	
}

/*
 * Moves every graphic on the current page that the verifier accepts to the top of the page's
 * stacking order, as an undoable command. firstdo records each match with its original index,
 * removes them all and appends them back at the end. undo trims that tail and reinserts each
 * graphic at its recorded index, while redo repeats the move; both reselect the moved graphics.
 * Both depend on the list built by firstdo, so firstdo must run first.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.SelectVerificator;
import Cvt.Graphic.ToolGraph;
import Cvt.Verificator;

import java.util.ArrayList;

public class CmdGraphicsRaise extends Command
	{
	/**
	 * IndexingGraph pairs in descending original index, filled once by firstdo and read by undo
	 * and redo.
	 */
	private  ArrayList  grafs  = new ArrayList();
	private  Verificator  _tester;

	public CmdGraphicsRaise( Document doc )
		{
		super( doc );
	  _tester = new SelectVerificator();
		}
		
	public CmdGraphicsRaise( Document doc, Page pge, Verificator tester )
		{
		super( doc );
		_page = pge;
	  _tester = tester;
		}

	public boolean isUndoable()
		{
		return true;
		}
	     
	public void firstdo()
		{
		ToolGraph			  graf;
		IndexingGraph data;
		int         i;

		// Scanning from the last index down leaves grafs sorted from highest index to lowest,
		// which the removal loop below relies on.
		for( i = _page.size()-1; i >= 0; i-- ) 
			{
			graf = _page.graphAt( i );
		  if( _tester.isGood( graf ) )	grafs.add( new IndexingGraph( graf, i ) );
			}
		if( grafs.size() == 0 )
			{
			withoutEffect = true;
			return;
			}
     
		// Removing the highest index first keeps the lower recorded indices valid: with matches at
		// 3 and 1, removing 3 first leaves index 1 still on the same graphic.
		for( i = 0; i < grafs.size(); i++ )
			{
			data = (IndexingGraph)grafs.get( i );
			_page.remove( data.idx );
			}      
		// faut il remonter les elements dans leur ordre ??
		// sinon si plusieurs objet doivent remonter ils restent dans leur ordre relatif d'origine
		// ainsi un texte derriere un carré reste toujours derriere le carré: nul
		for( i = grafs.size()-1; i >= 0; i-- )
			{
			// Walking the list backwards appends the lowest original index first, so the raised
			// graphics keep their relative order at the top.
			data = (IndexingGraph)grafs.get( i );
			_page.add( data.graf );
			addClipArea( data.graf.getBounds( true ) );
			}
		_doc.setModified( true );
		refresh();
		}
   
	public void undo()
		{
		IndexingGraph	data;
		int           i;

		addClipArea( _grfManager.clearSelectionPage( _page ) );
		// The raised graphics fill the last grafs.size() slots, so trimming that many from the end
		// removes exactly them.
		for( i = 0; i < grafs.size(); i++ )	_page.remove( _page.size()-1 );			      
		// Reinserting in ascending index order means each recorded index is valid when its graphic
		// goes back in.
		for( i = grafs.size()-1; i >= 0; i-- )
			{
			data = (IndexingGraph)grafs.get( i );
			_page.add( data.idx, data.graf );
			_grfManager.setSelected( data.graf, true );
			addClipArea( data.graf.getBounds( true ) );
			}
		_doc.setModified( true );
		refresh();
		}

	public void redo()
		{
		IndexingGraph	data;
		int           i;

		addClipArea( _grfManager.clearSelectionPage( _page ) );
		for( i = 0; i < grafs.size(); i++ )
			{
			data = (IndexingGraph)grafs.get( i );
			_page.remove( data.idx );
			}
		// Idem ci dessus, remettre toujours dans l'ordre ???? Comme dans le firstdo
		for( i = grafs.size()-1; i >= 0; i-- )
			{
			data = (IndexingGraph)grafs.get( i );
			_page.add( data.graf );
			_grfManager.setSelected( data.graf, true );
			addClipArea( data.graf.getBounds( true ) );
			}
		_doc.setModified( true );
		refresh();
		}
	}

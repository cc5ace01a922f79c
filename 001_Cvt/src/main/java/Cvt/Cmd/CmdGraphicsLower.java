/*
 * Sends to the back of the page every graph accepted by the verifier, keeping their order relative
 * to one another. firstdo records each match with its original index, then removes the matches and
 * reinserts them at the front. redo repeats those steps and also selects the moved graphs. undo
 * takes them off the front and puts each back at its recorded index.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.SelectVerificator;
import Cvt.Graphic.ToolGraph;
import Cvt.Verificator;

import java.util.ArrayList;

/**
 * Place les graphiques retenus par le verificateur en arriere-plan de la page.
 */
public class CmdGraphicsLower extends Command
{
    /**
     * Filled in decreasing index order, which the removal and reinsertion steps depend on.
     */
    private ArrayList grafs = new ArrayList<>();//liste des graphiques déplacés avec leur index
    private Verificator _tester;

    public CmdGraphicsLower(Document doc)
    {
        super(doc);
        //on selectionne toujours !
        _tester = new SelectVerificator();
    }

    public CmdGraphicsLower(Document doc, Page pge, Verificator tester)
    {
        super(doc);
        _page = pge;
        _tester = tester;
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void firstdo()
    {
        // Scanning from the last index down makes the recorded indexes descend.
        for (int i = _page.size() - 1; i >= 0; i--)
        {
            ToolGraph graf = _page.graphAt(i);
            if (_tester.isGood(graf))
            {
                grafs.add(new IndexingGraph(graf, i));
            }
        }
        if (0 == grafs.size())
        {
            withoutEffect = true;
            return;
        }
        //effacements
        for (int i = 0; i < grafs.size(); i++)
        {
            IndexingGraph data = (IndexingGraph) grafs.get(i);
            // Removing the higher indexes first leaves the lower recorded indexes valid.
            _page.remove(data.idx);
        }
        //depart par le debut, sinon ca se met a l'envers !
        for (int i = 0; i < grafs.size(); i++)
        {
            IndexingGraph data = (IndexingGraph) grafs.get(i);
            // Example: matches at 5 and 2 are inserted at 0 in that order. The graph from 2 then
            // sits first and the one from 5 second, the same relative order as before.
            _page.add(0, data.graf);
            addClipArea(data.graf.getBounds(true));
        }
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void undo()
    {
        addClipArea(_grfManager.clearSelectionPage(_page));
        //effacements
        for (int i = 0; i < grafs.size(); i++)
        {
            // The moved graphs occupy the first grafs.size() slots, so removing index 0 that many
            // times takes off exactly them.
            _page.remove(0);//toujours en tete
        }
        //les selects et l'apport dans ls page
        for (int i = grafs.size() - 1; i >= 0; i--)
        {
            IndexingGraph data = (IndexingGraph) grafs.get(i);
            _page.add(data.idx, data.graf);
            _grfManager.setSelected(data.graf, true);
            addClipArea(data.graf.getBounds(true));
        }
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void redo()
    {
        addClipArea(_grfManager.clearSelectionPage(_page));
        //effacements
        for (int i = 0; i < grafs.size(); i++)
        {
            IndexingGraph data = (IndexingGraph) grafs.get(i);
            _page.remove(data.idx);
        }
        //depart par le debut, sinon ca se met a l'envers !
        for (int i = 0; i < grafs.size(); i++)
        {
            IndexingGraph data = (IndexingGraph) grafs.get(i);
            _page.add(0, data.graf);
            _grfManager.setSelected(data.graf, true);
            addClipArea(data.graf.getBounds(true));
        }
        _doc.setModified(true);
        refresh();
    }
}

package Petro.deprecated;

import Cvt.Bloc.LogBloc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import Petro.Cmd.OCmdOptimComponents;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportOptimSerialization;
import Petro.Util.SerialSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Permet d'optimiser l'ensemble des composants d'une séquence afin d'obtenir des réseaux plus simples et efficaces.
 */
public class OCmdOptimDocument extends Command
{
    /**
     * Gestion des commandes à appliquer.
     */
    private CmdArray _cmds;
    
    
    /**
     * Mediator associé au document.
     */
    private Mediator _med;
    
    /**
     * Gestionnaire logique associé au document.
     */
    private PetroManager _mng;
    
    /**
     * Gestionnaire graphique associé au document.
     */
    private GraphManager _grphMng;

    /**
     * Constructeur.
     * 
     * @param doc Document associé.
     */
    public OCmdOptimDocument(PetroDoc doc)
    {
        super(doc);
        
        // The sub-commands created during the optimisation are collected here so that undo and
        // redo can replay them as a group.
        _cmds = new CmdArray(doc);
        _med = _doc.getMediator();
        _mng = (PetroManager)doc.getLogicalManager();
        _grphMng = _doc.getGraphicManager();
    }

    /**
     * 
     * @see Cvt.Cmd.Command#firstdo()
     */
    @Override
    public void firstdo()
    {
        // Each optimisable series is processed and executed immediately, and the resulting command
        // is recorded in _cmds for undo and redo.
        doOptimisation();
    }
    
    /**
     * 
     * @see Cvt.Cmd.Command#undo()
     */
    @Override
    public void undo()
    {
        // Undo delegates entirely to the recorded sub-commands. If no series was optimised, the
        // array is empty and nothing is undone.
        _cmds.undo();
    }
    
    /**
     * 
     * @see Cvt.Cmd.Command#redo()
     */
    @Override
    public void redo()
    {
        _cmds.redo();
    }
    
    /**
     * 
     * @see Cvt.Cmd.Command#isUndoable()
     */
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    /**
     * Effectue la fonction d'optimisation.
     * Pour cela, elle parcourt les séries linéaires de composants et remplace chaque série optimisable par une
     * commande d'optimisation des composants.
     */
    private void doOptimisation()
    {
        // création des séries de structures linéaires
        Set<SerialSet> sets = OExportOptimSerialization.createSerialSets(_mng);
        
        // optimisation
        for (SerialSet set : sets)
        {
            // A node list of length n gives in = nodes[0] and out = nodes[n-1]. A series needs at
            // least three nodes to have one between them.
            ArrayList<LogNode> nodes = set.getNodes();
            
            // ignore les ensembles de moins de trois blocs
            if (nodes.size() < 3)
                continue;
            // A series is skipped as a whole if even one of its nodes cannot switch to Utility. A
            // series is never optimised partially.
            if (!isOptimizable(nodes))
                continue;
            
            // bloc en entrée
            LogBloc in = (LogBloc)nodes.get(0);
            // bloc en sortie
            LogBloc out = (LogBloc)nodes.get(nodes.size() - 1);
            
            // création de la commande
            OCmdOptimComponents cmdOptim = new OCmdOptimComponents(_doc, nodes, in, out);
            // exécution
            cmdOptim.firstdo();
            
            // ajout aux commandes
            _cmds.add(cmdOptim);
        }
    }

    /**
     * Indique si l'ensemble de blocs est potentiellement optimisable.
     * Tous les blocs doivent pouvoir passer en boîte Utility.
     * 
     * @param nodes Collection de blocs à analyser.
     * @return Retourne vrai si l'ensemble de blocs est optimisable.
     * 
     */
    private boolean isOptimizable(Collection<LogNode> nodes)
    {
        for (LogNode node : nodes)
        {
            // Every node of a serial set is expected to be a component with flow. With assertions
            // disabled, any other node raises ClassCastException on the next line.
            assert (node instanceof OComponentWithFlow);
            
            OComponentWithFlow comp = (OComponentWithFlow)node;
            
            if (!isOptimizable(comp))
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Indique si il est possible d'optimiser le composant.
     * Cette information s'obtient en savant si le composant peut passer en boîte Utility.
     * 
     * @param component Composant à tester.
     * @return Retourne vrai si le composant est optimisable.
     */
    private boolean isOptimizable(OComponentWithFlow component)
    {
        // The optimisation criterion depends only on the component's ability to switch to a
        // Utility box.
        return component.changeToUtilityAllowed();
    }
}

package Cvt.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.CvtPanelSelectObjects;
import Cvt.Document;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import lombok.Setter;

/**
 * Permet de copier les polices et les motifs des rectangles dans une liste
 * d'objects graphiques depuis un autre objet de référence.
 * 
 * Si aucun objet de référence n'est demandé, les attributs _newFontMap
 * et _newRectPaintMap sont pris à partir des anciennes
 * polices et motifs de rectangle mémorisés dans une map sous forme de variables
 * statiques (__lastUsedFontMap et __lastUsedRectPaintMap). Ces objets statiques peuvent
 * être gérés en externe (via la méthode statique setLastCfg).
 * 
 * Si une référence est définie, elle est mémorisée pour sauvegarde dans les
 * propriétés statiques.
 * 
 */
public class CmdGraphCopyFont extends AbstractContextualCommand implements ContextualCommand
{
    //================================================================================
    // Anciennes et nouvelles polices
    private static Map<Integer, ShapePaintConfiguration> __lastUsedRectPaintMap;
    /**
     * Static, so the last reference is shared by all instances and remains after each command
     * ends.
     */
    private static Map<Integer, TextPaintConfiguration> __lastUsedFontMap;
    private static Map<Integer, Dimension> __lastUsedRectSize;

    /**
     * One entry per graphic in _graphsList, in the same order; undo matches them by index.
     */
    private List<Map<Integer, Dimension>> _oldRectSizes;
    private Map<Integer, Dimension> _newRectSize;

    private List<Map<Integer, ShapePaintConfiguration>> _oldRectPaintMaps;
    private Map<Integer, ShapePaintConfiguration> _newRectPaintMap;

    private List<Map<Integer, TextPaintConfiguration>> _oldFontMaps;
    private Map<Integer, TextPaintConfiguration> _newFontMap;

    /** Utilise un objet graphique comme référence ? Sinon utilise les
     * anciennes polices enregistées dans les __lastUsedFontMap et
     * __lastUsedRectPaintMap
     */
    private boolean _askForReference = true;

    // positionnement d'un predicat sur les sélections autorisées
    @Setter
    private Predicate<Logical> isAllowed;

    /**
     * Constructeur avec liste d'objects graphiques. Une sélection est demandée
     * à l'utilisateur.
     */
    public CmdGraphCopyFont(Document doc, List<ToolGraph> tgs)
    {
        super(doc);
        _graphsList = tgs;
    }

    /**
     * Constructeur avec sélection des objets graphiques à mettre à jour.
     */
    public CmdGraphCopyFont(Document doc)
    {
        super(doc);
        populateGraphListIfEmpty();
    }

    /**
     * Constructeur avec un objet à mettre à jour
     */
    public CmdGraphCopyFont(Document doc, ToolGraph tg)
    {
        super(doc);
        _graphsList = new ArrayList<ToolGraph>();
        _graphsList.add(tg);
    }

    /**
     * Utilise un objet graphique comme référence pour les fonts utilisées et
     * leur motifs.
     */
    public void setReference(ToolGraph tg)
    {
        Map<Integer, TextPaintConfiguration> tgFontMap = tg.getFontMap();
        // Copies are kept, so later changes to the reference leave the saved values as they were.
        _newFontMap = tgFontMap == null ? new HashMap<>() : new HashMap<>(tgFontMap);

        Map<Integer, ShapePaintConfiguration> rectPaintMAp = tg.getShapePaintMap();
        _newRectPaintMap = rectPaintMAp == null ? new HashMap<>() : new HashMap<>(rectPaintMAp);

        _newRectSize = getRectSizes(tg);

        // Détermine la nouvelle référence
        initLastCfg(_newFontMap, _newRectPaintMap, _newRectSize);
    }

    /**
     * Sizes by index: remark sizes for WithRmk, one entry under key 0 for a ToolComment, otherwise
     * null.
     */
    private static Map<Integer, Dimension> getRectSizes(ToolGraph tg)
    {
        if (tg instanceof WithRmk)
        {
            return ((WithRmk) tg).getRmkSizes();
        }
        else if (tg instanceof ToolComment)
        {
            Map<Integer, Dimension> map = new HashMap<>();
            // Width and height are cast to int, dropping fractions; for example 10.7 x 4.2 becomes
            // 10 x 4.
            map.put(0, new Dimension((int) ((ToolComment) tg).getWidth(), (int) ((ToolComment) tg).getHeight()));
            return map;
        }

        return null;
    }

    public static void setLastCfg(ToolGraph tg)
    {
        initLastCfg(tg.getFontMap(), tg.getShapePaintMap(), getRectSizes(tg));
    }

    /**
     * A null map is stored as an empty map, so the static fields are never null after this call.
     */
    private static void initLastCfg(Map<Integer, TextPaintConfiguration> fontMap, Map<Integer, ShapePaintConfiguration> rectMap, Map<Integer, Dimension> rectSize)
    {
        if (fontMap == null)
            __lastUsedFontMap = new HashMap<>();
        else
            __lastUsedFontMap = new HashMap<>(fontMap);

        if (rectMap == null)
            __lastUsedRectPaintMap = new HashMap<>();
        else
            __lastUsedRectPaintMap = new HashMap<>(rectMap);

        if (rectSize == null)
            __lastUsedRectSize = new HashMap<>();
        else
            __lastUsedRectSize = new HashMap<>(rectSize);

    }

    @Override
    public void firstdo()
    {
        if (_graphsList != null && !_graphsList.isEmpty())
        {
            // Si on doit demander une référence et non pas utiliser celle précédemment
            // enregistrée
            if (_askForReference)
            {
                // Boite de sélection d'un objet graphique
                CvtPanelSelectObjects selectionPanel = new CvtPanelSelectObjects(_grfManager);
                if (isAllowed != null)
                {
                    selectionPanel.setIsAllowed(isAllowed);
                }
                selectionPanel.setMultiSelectionAllowed(false);

                DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), selectionPanel);
                // Cancelling the dialog or choosing nothing leaves the command without effect.
                if (!box.DoModal() || selectionPanel.getSelectedGraphs().isEmpty())
                {
                    withoutEffect = true;
                    return;
                }
                setReference(selectionPanel.getSelectedGraphs().get(0));
            }

            // Utiliser commme reference l'ancienne police
            else
            {
                // All three being null means no reference was ever recorded.
                if (__lastUsedFontMap == null && __lastUsedRectPaintMap == null && __lastUsedRectSize == null)
                {
                    withoutEffect = true;
                    return;
                }
                // The shared static maps are used directly; redo copies them before handing them
                // to each graphic.
                _newFontMap = __lastUsedFontMap;
                _newRectPaintMap = __lastUsedRectPaintMap;
                _newRectSize = __lastUsedRectSize;
            }

            // Sauvegarde les anciennes polices et motifs de rectangles à mettre à jour
            _oldFontMaps = new ArrayList<>();
            // The old values are taken from the targets before redo overwrites them.
            for (ToolGraph tg : _graphsList)
            {
                _oldFontMaps.add(tg.getFontMap());
            }
            _oldRectPaintMaps = new ArrayList<>();
            for (ToolGraph tg : _graphsList)
            {
                _oldRectPaintMaps.add(tg.getShapePaintMap());
            }

            _oldRectSizes = new ArrayList<>();
            for (ToolGraph tg : _graphsList)
            {
                _oldRectSizes.add(getRectSizes(tg));
            }

            // Applique les nouvelles polices et motifs
            redo();
        }
        else
        {
            withoutEffect = true;
            return;
        }
    }

    //================================================================================
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    private void applyRectSize(ToolGraph tg, Map<Integer, Dimension> sizes)
    {
        // Each size goes through a dimension command run at once; those commands are not kept, so
        // this command's undo restores the old sizes the same way.
        if (tg instanceof WithRmk && sizes != null)
        {
            sizes.forEach((idx, dim) ->
                {
                    CmdEditRmkDimension cmd1 = new CmdEditRmkDimension(_doc, idx);
                    cmd1.setSelected(tg);
                    cmd1.setNewDimension(dim);
                    cmd1.firstdo();
                }
            );
        }
        else if (tg instanceof ToolComment && sizes != null)
        {
            // A comment reads only key 0, the key getRectSizes uses for comments.
            Dimension dimension = sizes.get(0);
            if (dimension != null)
            {
                CmdEditGraphDimension cmd = new CmdEditGraphDimension(_doc, (ToolComment) tg, dimension.getWidth(), dimension.getHeight());
                cmd.firstdo();
            }
        }
    }

    //================================================================================
    public void redo()
    {
        for (int i = 0; i < _graphsList.size(); i++)
        {
            ToolGraph tg = _graphsList.get(i);
            // The bounds are marked before and after each change, so both the old and the new
            // areas are redrawn.
            addClipArea(tg.getBounds(true));
            if (_newFontMap != null)
                tg.setFontMap(new HashMap<>(_newFontMap));
            if (_newRectPaintMap != null)
                tg.setShapePaintMap(new HashMap<>(_newRectPaintMap));
            applyRectSize(tg, _newRectSize);
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }

    //================================================================================
    public void undo()
    {
        for (int i = 0; i < _graphsList.size(); i++)
        {
            ToolGraph tg = _graphsList.get(i);
            addClipArea(tg.getBounds(true));
            // The saved maps are set back as they are, null included, unlike redo which skips
            // null.
            tg.setFontMap(_oldFontMaps.get(i));
            tg.setShapePaintMap(_oldRectPaintMaps.get(i));
            applyRectSize(tg, _oldRectSizes.get(i));
            tg.updateRessources(null);
            addClipArea(tg.getBounds(true));
        }
        refresh();
        _doc.setModified(true);
    }

    //================================================================================
    public void setAskForReference(boolean askForReference)
    {
        _askForReference = askForReference;
    }

}

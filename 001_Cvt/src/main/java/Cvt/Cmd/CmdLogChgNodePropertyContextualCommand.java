/*
 * Applies one property value to each chosen logical, taken either from the inherited graph list or
 * from a list set by setSelectedLogicals before firstdo. For each target that passes isModifiable,
 * and after optional swap to its delegate, a CmdLogChgDataProperty is built, run at once and
 * stored in a CmdArray. Undo and redo only replay that array, so the group acts as one command.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.List;

/** Changer une propriété rapide sur l'ensemble des logiques sélectionné. */
public class CmdLogChgNodePropertyContextualCommand extends AbstractContextualCommand
  {

  /**
   * Holds every child command run by firstdo; undo and redo go through it.
   */
  private final CmdArray _cmds;
  private final String _propertyKey;
  private final Object _newVal;
  /**
   * When true, a logical implementing WithLogDelegate is replaced by its delegate before being
   * changed.
   */
  private final boolean _applyOnDeleg; 
  /** Le liste des logiques sélectionnées dans le diagramme.
   * Chaque logique est remplacée par sa logique déléguée si _applyOnDeleg est vrai. */
  private List<Logical> _logicalList;
  
  public CmdLogChgNodePropertyContextualCommand(final Document doc, final String propertyKey, final Object newVal)
    {
      // Defaults to applying the change on delegates.
      this(doc, propertyKey, newVal, true);
    }
  
  public CmdLogChgNodePropertyContextualCommand(final Document doc, final String propertyKey, final Object newVal,
      boolean applyOnDeleguate)
    {
      super(doc);
      _cmds = new CmdArray(doc);
      _propertyKey = propertyKey;
      _newVal = newVal;
      _applyOnDeleg = applyOnDeleguate;
    }

  /**
   * Must be called before firstdo for the logical-list path to be used.
   */
  public final void setSelectedLogicals(List<Logical> selectedLogs)
  {
    _logicalList = selectedLogs;
  }

  
  @Override
  public void firstdo()
    {
      // With neither source filled, the command is marked without effect and nothing is built.
      if ((_graphsList == null || _graphsList.isEmpty()) && (_logicalList == null || _logicalList.isEmpty()))
        {
          withoutEffect = true;
          return;
        }
      
      // Only one source may be filled; if both were, the graph list would win below.
      assert ((_graphsList != null && !_graphsList.isEmpty()) ^  (_logicalList != null && !_logicalList.isEmpty())) :
        "On ne peut pas avoir à la fois une liste de graphiques et une liste de logiques.";
      
      if (_graphsList != null && !_graphsList.isEmpty())
        {
            for (ToolGraph tg : _graphsList)
            {
              // Si la sélection vient d'un rapport, utiliser l'objet source du rapport.
              if (tg instanceof ToolReport)
                tg = ((ToolReport)tg).getSource();
              Logical log = _doc.getMediator().getLogical(tg);
              if (log != null && isModifiable(log))
                {
                  // A null or non-modifiable delegate skips this target instead of falling back to
                  // the original logical.
                  if (_applyOnDeleg && (log instanceof WithLogDelegate))
                    {
                      log = ((WithLogDelegate)log).getLogDelegate();
                      if (log == null || !isModifiable(log))
                        continue;
                    }
                 
                  // The constructor throws IllegalArgumentException if the value is a
                  // FormatLogicals.
                  CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, _propertyKey,  _newVal);
                  cmd.firstdo();
                  _cmds.add(cmd);
                }
            }
        }
      else if (_logicalList != null && !_logicalList.isEmpty())
        {
          for (Logical log : _logicalList)
          {
            if (!isModifiable(log))
              continue;

            if (_applyOnDeleg && (log instanceof WithLogDelegate))
              {
                log = ((WithLogDelegate)log).getLogDelegate();
                if (log == null || !isModifiable(log))
                  continue;
              }
           
            CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, _propertyKey,  _newVal);
            cmd.firstdo();
            _cmds.add(cmd);
          }
        }
      return;
    }

  @Override
  public void undo()
    {
      _cmds.undo();
    }
  
  @Override
  public void redo()
    {
      _cmds.redo();
      
    }
  @Override
  public boolean isUndoable()
    {
      return true;
    }
  
  /**
   * Returns true for every logical here; subclasses can override it to filter targets, checked
   * both before and after delegate substitution.
   */
  protected boolean isModifiable(Logical log)
  {
    return true;
  }
  

  }

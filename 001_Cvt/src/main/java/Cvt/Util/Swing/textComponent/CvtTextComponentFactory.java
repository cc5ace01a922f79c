/*
 * Static helpers that attach the shared auto-completion singleton and the shared tool-tip
 * evaluator to a text component. Each setter first registers the component with the singleton
 * together with its data source, then installs that singleton on the component. Completion data
 * comes from a DataManager-backed provider, a property-string provider, or a fixed collection
 * wrapped in a lazily built provider. A regex matching any of a manager's function names as a
 * whole word can also be built here.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;

import Util.Swing.textComponent.CvtTextComponent;
import Util.Swing.textComponent.TextCompletionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.text.JTextComponent;

public abstract class CvtTextComponentFactory
{

  public static void init(CvtTextComponent comp, DataManager mng)
  {
    setAutoCompletionManager(comp, new ManagerCompletion(mng));
    setToolTipManager(comp, mng);
  }

  public static void init(CvtTextComponent comp, DataManager mng, Collection<Object> completionList)
  {
    setAutoCompletionManager(comp, completionList);
    setToolTipManager(comp, mng);
  }

  public static void setToolTipManager(CvtTextComponent comp, DataManager mng)
  {
    // Registers the component with a supplier that returns the given manager.
    JTextComponentToolTipEvaluator.sharedInstance().registerComponent((JTextComponent) comp, () -> mng);
    comp.setToolTipManager(JTextComponentToolTipEvaluator.sharedInstance());
  }

  public static void setAutoCompletionManager(CvtTextComponent comp, TextCompletionProvider more)
  {
    // Registering before installing ensures the singleton's provider lookup finds this component.
    CvtAbstractListIntelliHints.sharedInstance().registerComponent((JTextComponent) comp, more);
    comp.setAutoCompletionManager(CvtAbstractListIntelliHints.sharedInstance());
  }

  public static void removeAutoCompletionManager(CvtTextComponent comp)
  {
    CvtAbstractListIntelliHints.sharedInstance().unregisterComponent((JTextComponent) comp);
    comp.removeAutoCompletionMng();
  }

  public static void setAutoCompletionManager(CvtTextComponent comp, DataManager mng, int dataType, String propKey)
  {
    // The single property key is wrapped in a one-element array.
    setAutoCompletionManager(comp, new PropStringCompletion(mng, dataType, new String[] { propKey }));
  }

  public static void setAutoCompletionManager(CvtTextComponent comp, final Collection<Object> completionList)
  {
    setAutoCompletionManager(comp, new TextCompletionProvider() {
      // Built on first request and then reused for this wrapped collection.
      private Map<Class, IntelliHintsHandler> _mapHints;

      @Override
      public Collection<Object> getCompletionList()
      {
        // The collection is returned as given, not copied, so later changes to it show up in the
        // hints.
        return completionList;
      }

      @Override
      public Map<Class, IntelliHintsHandler> getMapIntelliHints()
      {
        if (_mapHints == null)
          _mapHints = createMapIntelliHints();
        return _mapHints;
      }
    });
  }

  public static Pattern createPatternFunctions(DataManager mng)
  {
    // A null manager gives an empty list, producing the pattern \b()\b.
    List<String> functions = mng == null ? new ArrayList() : mng.getEvaluateHelper().getFunctions();
    StringBuilder pattern = new StringBuilder();

    pattern.append("\\b(");

    boolean added = false;
    // Names are joined unquoted as regex alternatives; for example sin and cos give \b(sin|cos)\b.
    for (String function : functions) {
      if (added)
        pattern.append("|");
      pattern.append(function);
      added = true;
    }

    pattern.append(")\\b");

    return Pattern.compile(pattern.toString());
  }

}

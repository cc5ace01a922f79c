/*
 * Keeps option items grouped by tab name and defines each item's default property through the
 * provider's options tools. It builds the options dialog and generates XML documentation from the
 * same registry. Items, tab descriptions, icons and module mappings must be registered before a
 * dialog or the documentation is built, because both read the shared maps directly. The dialog
 * creates each item's panel, lays out the tabs, nesting them under module sub-panels when a
 * mapping exists, and loads values. On confirm it verifies visible items and then saves them. An
 * optional tab key limits the dialog's layout, loading, verification and saving to that one tab.
 */
package Cvt.Option;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.UseMode;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialog;
import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;
import Util.Xml.XMLEscape;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class OptionManager
{
  protected final OptionProvider _optionProvider;

  /**
   * Keyed by tab name. The TreeMap makes both the dialog and the documentation walk tabs in
   * ascending key order, and each list keeps the display order of its tab.
   */
  protected final TreeMap<String, List<OptionItem>> _itemsMap;

  /**
   * Tab name to a resource key. Documentation looks the key up with ResCvt for the tab's
   * introductory paragraph.
   */
  protected final HashMap<String, String> _tabDescriptions;

  protected final HashMap<String, Icon> _tabIcons;

  /**
   * Group name to the resource key of the tooltip shown on that group's titled panel.
   */
  protected final HashMap<String, String> _groupDescriptions;

  /**
   * A tab mapped here is nested inside a sub-panel for its module in the dialog and inside a
   * section for its module in the documentation. An unmapped tab stays at top level, or goes under
   * the general section.
   */
  protected final Map<String, String> _tabToModule;

  protected final Map<String, Icon> _moduleIcon;

  private final Appl _appl;

  public OptionManager(Appl appl,OptionProvider optionProvider)
  {
    _appl = appl;
    _optionProvider = optionProvider;
    _itemsMap = new TreeMap<>();
    _tabDescriptions = new HashMap<>();
    _tabIcons = new HashMap<>();
    _groupDescriptions = new HashMap<>();
    _tabToModule = new HashMap<>();
    _moduleIcon = new HashMap<>();
  }

  public OptionProvider getOptionProvider()
  {
    return _optionProvider;
  }

  /**
   * fixe la cle du module (permet le regroupement des onglets dans des panneaux secondaires)
   */
  public void addModuleTab(String tabKey, String moduleKey)
  {
    _tabToModule.put(tabKey, moduleKey);
  }

  public void addIconModule(String moduleKey, Icon moduleIcon)
  {
    _moduleIcon.put(moduleKey, moduleIcon);
  }

  public void addOption(OptionItem newItem, Object defaultValue, boolean visible, String afterOption)
  {
    // The lookup uses the new item's key with afterOption as the ID. It returns the index within
    // whichever tab list holds that item. For example, a match at index 2 gives insertion at 3,
    // directly after it.
    int idxOfOption = getIndexOfOptionItem(newItem.getKey(), afterOption);
    assert idxOfOption != -1;
    int incertionIdx = idxOfOption + 1;
    addOption(newItem, defaultValue, visible, incertionIdx);
  }

  public void addOption(OptionItem newItem, Object defaultValue, boolean visible)
  {
    // -1 means the item is appended at the end of its tab's list.
    addOption(newItem, defaultValue, visible, -1);
  }

  /**
   * idx == -1 appends at the end. If an item with the same key and ID already exists, the new one
   * takes its position, or idx if given, and inherits its doc description. The lookup covers every
   * tab and the old item is removed from whichever tab holds it; if that is another tab, the new
   * item is appended unless idx is given.
   */
  public void addOption(OptionItem newItem, Object defaultValue, boolean visible, int idx)
  {
    // The options tools are fetched before the registry changes and are used at the end to define
    // the default value.
    OptionsToolsInterface optTools = _optionProvider.getOptionsTools(newItem.getOptionType());
    newItem.setOptionProvider(_optionProvider);
    String tabName = newItem.getOngletName();

    // Guarantees that the tab's list exists, so the list fetched below is never null.
    _itemsMap.computeIfAbsent(tabName, k -> new ArrayList<>());

    OptionItem oldItem = getOptionItem(newItem.getKey(), newItem.getID());
    List<OptionItem> list = _itemsMap.get(tabName);

    if (oldItem != null)
    {
      newItem.setDocDescription(oldItem.getDocDescription());
      // The position is read before removal. If the old item sits in another tab, indexOf gives -1
      // and the new item is appended. Example: old item at index 4 of this tab, removed, then the
      // new item is inserted at 4, so it keeps the old slot.
      int i = list.indexOf(oldItem);
      // This runs the same first-match search as getOptionItem, so it removes exactly the item
      // found above.
      removeOption(oldItem.getKey(), oldItem.getID());
      if (idx != -1) i = idx;
      if (i == -1) i = list.size();
      list.add(i, newItem);
    }
    else
    {
      if (idx == -1)
        list.add(newItem);
      else
        list.add(idx, newItem);
    }
    // The default is defined on every call, including when an existing item is replaced.
    optTools.defineProperty(newItem.getKey(), newItem.getID(), defaultValue);
    newItem.setVisible(visible);
  }

  public Collection<OptionItem> getOptionsItems()
  {
    // The result is a new list: tabs in ascending name order, each tab's items in stored order.
    // Changes to it do not affect the manager.
    List<OptionItem> allItems = new ArrayList<>();
    for (List<OptionItem> opts : _itemsMap.values())
    {
      allItems.addAll(opts);
    }
    return allItems;
  }

  /**
   * Linear scan over every tab. Returns the first item, in tab order, whose key and ID both match,
   * or null if there is none.
   */
  public OptionItem getOptionItem(String key, String id)
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (OptionItem item : opts)
      {
        if (item.getKey().equals(key) && item.getID().equals(id))
        {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * The index returned is relative to the list of the tab that holds the item, not a position
   * across all tabs. -1 means not found.
   */
  public int getIndexOfOptionItem(String key, String id)
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (int i = 0; i < opts.size(); i++)
      {
        OptionItem item = opts.get(i);
        if (item.getKey().equals(key) && item.getID().equals(id))
        {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Removes only the first matching item and returns it, or returns null. Unlike removeOptions, it
   * does not call removeProperty.
   */
  public OptionItem removeOption(String key, String id)
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (int i = 0; i < opts.size(); i++)
      {
        OptionItem item = opts.get(i);
        if (item.getKey().equals(key) && item.getID().equals(id))
        {
          return opts.remove(i);
        }
      }
    }
    return null;
  }

  /**
   * supprimer tout les options visuelles et les valeurs des options d'un onglet
   */
  public void removeOptions(String TabName)
  {
    // An unknown tab is a no-op. The tab's description and icon entries are kept.
    List<OptionItem> items = _itemsMap.remove(TabName);
    if (items == null) return;

    for (OptionItem item : items)
    {
      OptionsToolsInterface optionstools = item.getOptionsTools();
      // An item without options tools is dropped from the registry but has no property to remove.
      if (optionstools != null) optionstools.removeProperty(item.getKey(), item.getID());
    }
  }

  /**
   * When tabKey is null, every tab is checked; otherwise only items of that tab are checked.
   * Hidden items are skipped. Checking stops at the first failure.
   */
  private void verify(BoxOptionDialog box, String tabKey)
    throws DialogException
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (OptionItem item : opts)
      {
        if (tabKey != null && !tabKey.equals(item.getOngletName()))
        {
          continue;
        }
        if (item.isVisible() == false) continue;

        try
        {
          item.verify();
        }
        catch (DialogException exc)
        {
          // Before the exception is rethrown with the same message and source, the tab containing
          // the failing component is selected and that component gets the focus, so the user sees
          // the problem.
          Component src = exc.getSrc();
          if (src != null)
          {
            box.selectedTab(exc.getSrc());
            exc.getSrc().requestFocus();
          }
          throw new DialogException(exc.getMessage(), src);
        }
      }
    }
  }

  public void hideTab(String tab)
  {
    // Visibility is set on every item of the tab. Hidden items are left out of verification,
    // saving and documentation. In the dialog, a hidden item is still shown when the current use
    // mode defines it.
    List<OptionItem> tabToUpdate = _itemsMap.get(tab);
    if (tabToUpdate == null) return;
    for (OptionItem item : tabToUpdate)
    {
      item.setVisible(false);
    }
  }

  public void showTab(String tab)
  {
    List<OptionItem> tabToUpdate = _itemsMap.get(tab);
    if (tabToUpdate == null) return;
    for (OptionItem item : tabToUpdate)
    {
      item.setVisible(true);
    }
  }

  /**
   * Every item gets the given provider before its panel is rebuilt. refreshUI rebuilds the panels
   * without changing the provider.
   */
  public void createPanels(OptionProvider provider)
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (OptionItem item : opts)
      {
        item.setOptionProvider(provider);
        item.createPanel();
      }
    }
  }

  public void refreshUI()
  {
    for (List<OptionItem> opts : _itemsMap.values())
    {
      for (OptionItem item : opts)
      {
        item.createPanel();
      }
    }
  }

  public String getDocumentation()
    throws IOException
  {
    // Builds the XML prolog and a header, then a DOCTYPE that pulls in an external entity file.
    // Next come a root section titled from the application name and one section per tab, grouped
    // by module when any module mapping exists.
    StringBuffer sb = new StringBuffer(8192);
    // The declared iso-8859-1 encoding matches the charset generateDoc uses to write these bytes.
    sb.append("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n");

    sb.append("<!-- ******************************************************************* -->\n");
    sb.append("<!-- Documentation générée automatiquement par OptionManager.generateDoc -->\n");
    sb.append("<!--                           NE PAS MODIFIER                           -->\n");
    sb.append("<!-- ******************************************************************* -->\n");
    // The current date is embedded, so two runs never produce identical output.
    sb.append("<!--").append(new Date().toString()).append("-->\n");
    sb.append("\n");
    sb.append("<!DOCTYPE section  [");
    sb.append("\n");
    sb.append("<!ENTITY % DefineEntity SYSTEM \"Define.entity\">");
    sb.append("\n");
    sb.append("%DefineEntity;");
    sb.append("\n");
    sb.append("]>");
    sb.append("\n");
    sb.append("\n");

    sb.append("<section id=\"Options\" xmlns:xi=\"http://www.w3.org/2001/XInclude\">");
    sb.append("\n");
    sb.append("  <title>Options ");
    sb.append(ResCvt.getString("GLOBAL_OF"));
    sb.append(" ");
    sb.append(_appl.getApplName());
    sb.append("</title>");
    sb.append("\n");

    sb.append("  <para>\n");
    sb.append(ResCvt.getString("OPTION_DESC_TITLE_DBK"));
    sb.append("\n");
    sb.append("  </para>\n");

    if (_tabToModule.isEmpty())
    {
      for (String tabName : _itemsMap.keySet())
      {
        writeTabDoc(tabName, sb);
      }
    }
    else
    {
      // Tabs without a module are collected under this sentinel key, and that section gets the
      // GLOBAL_GENERAL title. Module sections are sorted by key, sentinel included, so the general
      // section is not necessarily first.
      String notTabKey = "NoModuleKey";
      Map<String, List<String>> moduleToTabs = new TreeMap<>();
      for (String tabName : _itemsMap.keySet())
      {
        String moduleKey = _tabToModule.get(tabName);
        if (moduleKey == null)
        {
          moduleKey = notTabKey;
        }
        List<String> tabs = moduleToTabs.computeIfAbsent(moduleKey, k -> new ArrayList<>());
        tabs.add(tabName);
      }

      Set<Map.Entry<String, List<String>>> entries = moduleToTabs.entrySet();
      for (Map.Entry<String, List<String>> entry : entries)
      {
        sb.append("<!-- ******************************************************************* -->\n");
        sb.append("<!-- Documentation générée automatiquement par OptionManager.generateDoc -->\n");
        sb.append("<!--                           NE PAS MODIFIER                           -->\n");
        sb.append("<!-- ******************************************************************* -->\n");
        sb.append("  <section>");
        sb.append("\n");
        sb.append("    <title>");
        String moduleName = entry.getKey();
        if (Objects.equals(moduleName, notTabKey))
        {
          sb.append(ResCvt.getString("GLOBAL_GENERAL"));
        }
        else
        {
          // The module key itself serves as the resource key for the section title.
          sb.append(ResCvt.getString(moduleName));
        }
        sb.append("</title>\n");
        List<String> tabs = entry.getValue();
        for (String tabName : tabs)
        {
          writeTabDoc(tabName, sb);
        }
        sb.append("\n  </section>\n");
      }
    }
    sb.append("</section>\n");

    return sb.toString();
  }

  private void writeTabDoc(String tabName, Appendable sb)
    throws IOException
  {
    // Callers pass only keys taken from _itemsMap, so opts is non-null here.
    List<OptionItem> opts = _itemsMap.get(tabName);
    Iterator<OptionItem> itOpts = opts.iterator();
    StringBuilder sbTab = new StringBuilder(1024);

    boolean isTabUseFul = false;

    // First pass: a tab with no visible item writes nothing at all.
    while (itOpts.hasNext())
    {
      OptionItem item = itOpts.next();
      if (item.isVisible() == true)
      {
        isTabUseFul = true;
        break;
      }
    }

    if (isTabUseFul == false)
    {
      return;
    }

    itOpts = opts.iterator();

    sbTab.append("    <para>");
    // A tab without a registered description is logged as severe, and its raw name is written
    // instead.
    if (_tabDescriptions.get(tabName) == null)
    {
      Loggeur.log(Loggeur.SEVERE, tabName + "no Desc");
    }
    String tabkey = _tabDescriptions.get(tabName);
    if (tabkey != null)
    {
      sbTab.append(XMLEscape.toXML(ResCvt.getString(tabkey)));
    }
    else
    {
      sbTab.append(tabName);
    }
    sbTab.append(" : \n");
    sbTab.append("    </para>");
    sbTab.append("\n");
    int i = 0;
    // A tab whose only item implements OptionItemWithDoc gets that item's description inserted
    // as-is, without a list and without a visibility check.
    if (opts.size() == 1 && opts.get(0) instanceof OptionItemWithDoc)
    {
      sbTab.append(opts.get(0).getDocDescription());
      i++;
    }
    else
    {
      sbTab.append("    <itemizedlist spacing=\"compact\">");
      sbTab.append("\n");
      while (itOpts.hasNext())
      {
        OptionItem item = itOpts.next();
        if (item.isVisible() == true)
        {
          // These items provide their own markup, which is copied without escaping. Every other
          // item becomes a list entry with a label and a description.
          if (item instanceof OptionItemWithDoc)
          {
            sbTab.append(item.getDocDescription());
          }
          else
          {
            sbTab.append("      <listitem> <para>\n");
            sbTab.append("        <guilabel>");
            // The label text has its colons removed, its newlines turned into spaces and its HTML
            // stripped, and is XML-escaped. For example a label reading "Size:" becomes the
            // guilabel "Size".
            sbTab.append(XMLEscape.toXML(TextWrapper.unHtml(ResCvt.getString(item.getLabelName()).replace(":", "").replace("\n", " "))));
            sbTab.append("</guilabel>");
            sbTab.append(" : ");
            String descKey = item.getDocDescription();
            // "..." is a placeholder description. It is written literally instead of being looked
            // up as a resource key.
            if (!descKey.equals("..."))
            {
              sbTab.append(XMLEscape.toXML(TextWrapper.unHtml(ResCvt.getString(descKey))));
            }
            else
            {
              sbTab.append("...");
            }
            sbTab.append("\n");
            sbTab.append("      </para> </listitem>\n");
          }
          i++;
        }
      }
      sbTab.append("    </itemizedlist>");
    }
    sbTab.append("\n");

    if (i > 0)
    {
      // The section id is "option." followed by the raw tab name, and the title is that tab name
      // looked up as a resource key.
      sb.append("  <section id=\"option.");
      sb.append(tabName);
      sb.append("\">");
      sb.append("\n");
      sb.append("    <title>");
      sb.append(XMLEscape.toXML(ResCvt.getString(tabName)));
      sb.append("</title>");
      sb.append("\n");
      sb.append(sbTab.toString());
      sb.append("  </section>");
      sb.append("\n");
    }
  }

  /**
   * keyName is a resource key, resolved with ResCvt when the documentation is written.
   */
  public void setTabDescription(String tab, String keyName)
  {
    _tabDescriptions.put(tab, keyName);
  }

  public String getTabDescription(String tabKey)
  {
    return _tabDescriptions.get(tabKey);
  }

  public void setTabIcon(String tab, Icon icon)
  {
    _tabIcons.put(tab, icon);
  }

  public Icon getTabIcon(String tabKey)
  {
    return _tabIcons.get(tabKey);
  }

  public void setGroupDescription(String groupKeyName, String groupKeyDesc)
  {
    _groupDescriptions.put(groupKeyName, groupKeyDesc);
  }

  public String getGroupDescription(String groupKeyName)
  {
    return _groupDescriptions.get(groupKeyName);
  }

  /**
   * Writes getDocumentation as ISO-8859-1 bytes. Characters outside that charset become '?'
   * through String.getBytes. I/O failures are logged rather than thrown, and an interrupt during
   * the final 500 ms pause restores the thread's interrupt flag.
   */
  public void generateDoc(File optDoc)
  {
    try (FileOutputStream fos = new FileOutputStream(optDoc))
    {
      System.out.println("Generation de la doc des options : " + optDoc.getAbsolutePath() + " .......");
      fos.write(getDocumentation().getBytes(StandardCharsets.ISO_8859_1));
      fos.flush();
      fos.close();
      System.out.println("Generation " + optDoc.getAbsolutePath() + " terminée.");
      Thread.sleep(500);
    }
    catch (IOException e)
    {
      Loggeur.log(e);
    }
    catch (InterruptedException e)
    {
      Loggeur.log(e);
      Thread.currentThread().interrupt(); // Restore interrupted state...
    }
  }

  public final BoxDialog getOptionBox(Window parent, OptionProvider provider)
  {
    return new BoxOptionDialog(provider);
  }

  /**
   * A non-null tabKey limits the dialog to that tab: only it is laid out, loaded, verified and
   * saved.
   */
  public final BoxDialog getOptionBox(Window parent, OptionProvider provider, String tabKey)
  {
    return new BoxOptionDialog(provider, tabKey);
  }

  /**
   * Inner class that reads the manager's maps directly and calls the manager's verify.
   */
  private class BoxOptionDialog
    extends BoxDialogEX
  {
    private CvtJTabbedPanelEX _ctrlTab;

    private final OptionProvider _provider;

    private final String _tabKey;

    public BoxOptionDialog(OptionProvider provider, String tabKey)
    {
      // The dialog is always owned by the application frame.
      super(_appl.getFrame());
      _provider = provider;
      _tabKey = tabKey;
    }

    public BoxOptionDialog(OptionProvider provider)
    {
      this(provider, null);
    }

    @Override
    protected void doCreate()
    {
      // Panels must exist before createTabPanel reads item.getPanel(), and the tab panel must be
      // in _root before _root is added to the content pane and packed.
      createPanels(_provider);
      createTabPanel();
      addButtons();

      getContentPane().add(_root);
      pack();
      centerBox();
    }

    /**
     * Only top-level tabs are checked. For a tab nested in a module, this selects the module's
     * outer tab.
     */
    protected void selectedTab(Component src)
    {
      for (int i = 0; i < _ctrlTab.getTabCount(); i++)
      {
        Component c = _ctrlTab.getComponentAt(i);
        if (SwingUtilities.isDescendingFrom(src, c))
        {
          _ctrlTab.setSelectedIndex(i);
          break;
        }
      }
    }

    @Override
    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      Rectangle screenSize = CvtDesktop.getScreenSize(this);
      // The size is capped at 80% of the screen in each direction. Example: a 1920x1080 screen and
      // a preferred size of 1800x600 give 1536x600.
      return new Dimension(Math.min((int)(screenSize.width * 4.0 / 5.0), dim.width), Math.min((int)(screenSize.height * 4.0 / 5.0), dim.height));
    }

    protected void createTabPanel()
    {
      _ctrlTab = new CvtJTabbedPanelEX();
      _ctrlTab.setBorder(new EmptyBorder(10, 10, 10, 10));

      Iterator<String> itTab = _itemsMap.keySet().iterator();

      Map<String, CvtJTabbedPanelEX> modulePanels = new HashMap<>();
      // Group panels are keyed by name across the whole dialog, not per tab.
      Map<String, JPanel> groups = new HashMap<>();

      while (itTab.hasNext())
      {
        String tabName = itTab.next();

        if (_tabKey != null && !_tabKey.equals(tabName)) continue;

        List<OptionItem> opts = _itemsMap.get(tabName);

        JPanel vbox = new CvtJPanel();
        vbox.setBorder(new EmptyBorder(10, 5, 5, 5));

        Iterator<OptionItem> itOpts = opts.iterator();
        int i = 0;

        while (itOpts.hasNext())
        {
          OptionItem item = itOpts.next();
          JPanel panel = item.getPanel();

          Document doc = OptionManager.this._appl.getDocument();
          UseMode mode = (doc != null) ? UseMode.getMode(doc) : null;
          // An item counts as used by the mode when the current document's use mode has a value
          // under the full ID built from the mode's option key and the item's key and ID. There is
          // no such mode when no document is open.
          boolean optUseByMode = mode != null && mode.getOption(OptionsTools.getfullID(mode.getOptKey(), DefaultOption.getOptId(item.getKey(), item.getID()))) != null;

          // An item is shown when it has a panel, that panel is visible or the mode uses the item,
          // and the item is either a document option or the dialog was opened with the application
          // itself as provider.
          if ((panel != null) && (panel.isVisible() || optUseByMode) && (item.getOptionType() == OptionItem.DOCOPTION || _provider == OptionManager.this._appl))
          {
            String groupName = item.getGroupName();
            if (groupName != null)
            {
              JPanel groupPanel = groups.get(groupName);
              // The first item of a group creates the titled panel and adds two rows to the tab: a
              // 10-pixel spacer, then the group. Later items of that group go inside the panel at
              // their own group index and add no tab rows.
              if (groupPanel == null)
              {
                groupPanel = new CvtJPanel();
                groupPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(groupName)));
                groupPanel.setToolTipText(ResCvt.getString(getGroupDescription(groupName)));
                groups.put(groupName, groupPanel);

                vbox.add(Box.createRigidArea(new Dimension(0, 10)), new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
                vbox.add(groupPanel, new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
              }
              int idx = item.getGroupIdx();
              groupPanel.add(panel, new GBC(0, idx).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
            }
            else
            {
              vbox.add(panel, new GBC(0, i++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
            }
          }
        }
        // i counts rows added to the tab. A tab where nothing was shown is left out of the dialog.
        if (i == 0)
        {
          continue;
        }

        // This filler takes all extra vertical space, which keeps the option rows at the top of
        // the tab.
        vbox.add(new JPanel(), new GBC(0, i++).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

        CvtJPanelWithTitleAndIcon optTab = new CvtJPanelWithTitleAndIcon();
        optTab.add(new JScrollPane(vbox), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        optTab.setKeyTitle(tabName);
        optTab.setIcon(getTabIcon(tabName));

        String moduleKey = _tabToModule.get(tabName);
        if (moduleKey == null)
        {
          _ctrlTab.addAvailableTab(optTab);
        }
        else
        {
          CvtJTabbedPanelEX modulePanel = modulePanels.get(moduleKey);
          // A module's panel is created and added when its first tab is met. Module positions
          // therefore follow the name order of each module's first tab.
          if (modulePanel == null)
          {
            modulePanel = new CvtJTabbedPanelEX();
            modulePanel.setKeyTitle(moduleKey);
            modulePanel.setIcon(_moduleIcon.get(moduleKey));
            modulePanels.put(moduleKey, modulePanel);
            _ctrlTab.addAvailableTab(modulePanel);
          }
          modulePanel.addAvailableTab(optTab);
        }
      }
      _root.add(_ctrlTab, BorderLayout.CENTER);
    }

    @Override
    protected void copyToCtrl()
    {
      // Loads current values into every item in scope, hidden ones included.
      super.copyToCtrl();
      for (List<OptionItem> opts : _itemsMap.values())
      {
        for (OptionItem item : opts)
        {
          if (_tabKey != null && !_tabKey.equals(item.getOngletName()))
          {
            continue;
          }
          item.initValue();
        }
      }
    }

    @Override
    protected void copyFromCtrl()
      throws DialogException
    {
      super.copyFromCtrl();
      // Verification runs before any save. If one visible item fails, the exception propagates and
      // no option is saved.
      OptionManager.this.verify(this, _tabKey);
      for (List<OptionItem> opts : _itemsMap.values())
      {
        for (OptionItem item : opts)
        {
          if (_tabKey != null && !_tabKey.equals(item.getOngletName()))
          {
            continue;
          }
          if (item.isVisible() == true)
          {
            // Only visible items in scope are saved.
            item.saveProperty();
          }
        }
      }
    }

    @Override
    public String getJavaHelpID()
    {
      return "Options";
    }
  }
}

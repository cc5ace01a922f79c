package Util.Swing;

import javax.swing.Icon;

/**
 * Is a panel which must be added to a JTabbedPane with a special tab key.
 * The tab key corresponds either to a Resource text,
 * either to a String value.
 * A Resource key can preceded with the "@" character, which indicated that it
 * corresponds to a "file bundle" resource. Else, it is a "RessourceManager"
 * resource key.
 * For instance:
 * - "@MyProject.TableName" indicates that the panel is part of the tabbedPane Model
 * associated to "MyProject" JTableModels, and that the JTableModel
 * to be displayed is named "TabName".
 * - "MyProject.TabName" indicates that the tab key correspond to the
 * "MyProject" key of the RessourceManager bean, with key "TabName".
 *
 * @see Util.Swing.AComponentState docu for @ or % notation of such key.
 */
public interface ICvtTabbedablePanel {
  /**
   * Returns the key enabling to retrieve the Tab title.
   *
   * @return a key value directly as String if this key is not parsable as
   * a file bundle key or a RessourceManager key (e.g. does not begin with "@" or "%").
   * @see Util.Swing.AComponentState
   */
  String getKeyTitle();
  
  /** Set the parsable key. Should be directly a String for fixed title (no NLS).
   *
   * @param title the title. Will be set as the Tabbed Panel title.
   * @see Util.Swing.AComponentState
   */
  default void setKeyTitle (String title) {};
  
  /** Returns an icon associated to the tab, if any.
   *
   * @return 'null' in this default implementation, otherwise an icon associated to the Tab.
   */
  default Icon getIcon() {
    // Callers must handle a null icon here, meaning the tab is shown with its title only.
    return null;
  }
  
  /**
   * Set an icon associated to the tab.
   *
   * @param icon the icon which must be shown in the tab
   */
  default void setIcon (Icon icon) {};
  
  /**
   * Enables or disables the tab. Will be run during the layout change of
   * the Swing Component, as several tabs may be disabled together
   * (e.g. update of the workspace/project states of an application).
   *
   * @param enabled 'true' = enable tab, 'false' = disable tab.
   */
  void setEnabled (boolean enabled);
  
  /**
   * Indicates whether the Tab contains some data (e.g. encoder.isEmpty() == 'false')
   * or not (e.g. encoder.isEmpty() == 'true').
   * Does not have to be abstract as other features of the trait are optional.
   *
   * @return true if tab contains data, 'false' otherwise.
   *    Default implementation always returns 'true'.
   */
  default boolean containsData() {
    // Returning true by default means a panel that does not override this is always treated as
    // holding data.
    return true;
  }
  
  /**
   * Indicates whether the Tab should be right aligned (flowing to left)
   * with respect to this panel, or not (flowing to right).
   * Does not have to be abstract as other features of the trait are optional.
   *
   * @return true if tab should be right aligned, 'false' otherwise.
   *    Default implementation: 'false'.
   */
  default boolean isRightAlignTabbedPanel() {
    // SpacedTabbedPaneUI uses the first panel answering true as the start of the right-aligned
    // group, so every later tab moves right with it.
    return false;
  }
}

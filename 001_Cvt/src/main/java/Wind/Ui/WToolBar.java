/*
 * Builds the top bar as a centered, wrapping tabbed tool bar with one button each for the
 * modeEdit, modeSimul and modeCompute actions, and refreshes it on language change. While a form
 * is being edited, a mode switch is turned back.
 */
package Wind.Ui;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Ui.Component.Stylable;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Top bar with mode buttons (EDIT, SIMUL, COMPUTE)
 */
public class WToolBar extends CvtJPanel implements Stylable {

   public WToolBar(Appl appl) {
      super();
      putClientProperty("FlatLaf.styleClass", getStyle());

      GrifAbstractAction actionEdit = (GrifAbstractAction)appl.getAction("modeEdit");
      GrifAbstractAction actionSimul = (GrifAbstractAction)appl.getAction("modeSimul");
      GrifAbstractAction actionCompute = (GrifAbstractAction)appl.getAction("modeCompute");

      // modePanel
      CvtJTabbedPaneToolBar tabbedPane = new CvtJTabbedPaneToolBar();
      tabbedPane.putClientProperty("TabbedPane.tabAreaAlignment", "center");
      tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
      tabbedPane.addBtn(actionEdit.createButton(true, true), false);
      tabbedPane.addBtn(actionSimul.createButton(true, true), false);
      tabbedPane.addBtn(actionCompute.createButton(true, true), false);
      this.add(tabbedPane);

      // Revert the mode switch while a form is being edited.
      final int[] previousIndex = { 0 };
      tabbedPane.addChangeListener(e -> {
            int selectedIndex = tabbedPane.getSelectedIndex();
            if (selectedIndex != previousIndex[0]) {
               if (WLayeredPane.getInstance().isEditing()) {
                  // isEditing also flashes the editing form's border. The old tab is restored
                  // later through invokeLater, and that re-selection fires this listener with the
                  // stored index, so it does not loop.
                  SwingUtilities.invokeLater(() -> tabbedPane.setSelectedIndex(previousIndex[0]));
               }
               else {
                  previousIndex[0] = selectedIndex;
               }
            }
         });
      appl.addLggChgListener(new LanguageChangeListener() {
            @Override
            public void refreshUI() {
               tabbedPane.refreshUI();
            }
         });
   }

   @Override
   public String getStyle()
   {
      return "wtoolbar";
   }
}

/*
 * Stacks the application's panels on numbered layers of one Swing layered pane and keeps their
 * bounds in step with the pane. doCreate registers the view scroll pane, the expandable data bar,
 * hidden compute and simulation panels and the minimap, and forms can be laid over the data bar.
 * Components added through addLayer are remembered one per layer number, and getLayer, isEditing
 * and the sizing code read that map rather than the pane's children. Pane resizes and frame
 * window-state changes call updateSizes, which stretches the full-size layers and repositions the
 * data, compute and minimap layers. Opening a form or changing the document cancels and closes the
 * form on LAYER_FORMS, and hideForm removes it from both the map and the pane.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.CvtJPanel;

import Wind.Ui.Component.Closeable;
import Wind.Ui.Component.ResizablePanel;
import Wind.Ui.Component.WithExpandablePanel;
import Wind.Ui.Computation.WComputeBar;
import Wind.Ui.Forms.WFormBox;
import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Minimap.WInteractiveMiniMap;
import Wind.Ui.Minimap.WMiniMap;
import Wind.WAppl;
import Wind.WApplOptionsCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WLayeredPane extends JLayeredPane {

   /**
    * Offset of the data layer from the top-left corner and of the compute bar from the top-right
    * corner; at 0 both sit flush against the pane's edges.
    */
   public static final int PADDING    = 0;

   /**
    * LAYER_MAP to LAYER_COMPUTE count up from DEFAULT_LAYER, which is 0, so DATAS is 4, FORMS 5
    * and COMPUTE 7. A higher number paints above a lower one, so a form covers the data bar, and
    * tooltips (POPUP_LAYER, 300) and the minimap (301) sit above them all.
    */
   public static final Integer LAYER_MAP         = JLayeredPane.DEFAULT_LAYER;
   public static final Integer LAYER_VIEW        = LAYER_MAP.intValue() + 1;
   public static final Integer LAYER_DASHBOARD   = LAYER_VIEW.intValue() + 1;
   public static final Integer LAYER_INDICATORS  = LAYER_DASHBOARD.intValue() + 1;
   public static final Integer LAYER_DATAS       = LAYER_INDICATORS.intValue() + 1;
   public static final Integer LAYER_FORMS       = LAYER_DATAS.intValue() + 1;
   public static final Integer LAYER_SIMULATION  = LAYER_FORMS.intValue() + 1;
   public static final Integer LAYER_COMPUTE     = LAYER_SIMULATION.intValue() + 1;
   public static final Integer LAYER_TOOLTIPS    = JLayeredPane.POPUP_LAYER;
   public static final Integer LAYER_MINIMAP     = LAYER_TOOLTIPS.intValue() + 1;

   private final Appl _appl;
   /**
    * Filled only by addLayer; a second addLayer on the same number replaces the entry, so getLayer
    * returns the component registered last.
    */
   private Map<Integer, JComponent> _components = new HashMap<>(); // one JComponent per layer
   private WDataBar _dataBar;
   private WMiniMap _miniMap;
   private Supplier<OptionsToolsInterface> _optsSupplier; // get options for components

   public WLayeredPane(Appl appl) {
      super();
      _appl = appl;
      putClientProperty("FlatLaf.styleClass", "wlayeredpane");

      addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            updateSizes();
         }
      });
      // recompute the sizes once the window state change has been processed
      _appl.getFrame().addWindowStateListener(new WindowStateListener() {
         @Override
         public void windowStateChanged(WindowEvent e) {
            EventQueue.invokeLater(() -> {
                  revalidate();
                  updateSizes();
               });
         }
      });
      _appl.getDoc().addChangeListener(e -> {
            // Close forms when the document changes
            WFormLayer formLayer = (WFormLayer)this.getLayer(WLayeredPane.LAYER_FORMS);
            if (formLayer != null) {
               formLayer.onCancel();
               formLayer.onClosing();
            }
         });
      // Reads the document on every call, so the options follow whichever document is open; the
      // result is null while none is open.
      _optsSupplier = () -> {
         Document doc = _appl.getDocument();
         return doc == null ? null : doc.getDocOptions();
      };
   }

   /**
    * Method to get instance of WLayeredPane with controler stored in Appl instance
    * @return instance of WLayeredPane
    */
   public static WLayeredPane getInstance() {
      Appl appl = Appl.getAppl();
      assert appl != null;
      return (WLayeredPane)appl.getFrame().getPanel("windLayeredPane");
   }

   public void displayFormAsLayer(WFormPanel panel, boolean editMode) {
      // Close previous form if another one is displayed
      WFormLayer formLayer = (WFormLayer)this.getLayer(WLayeredPane.LAYER_FORMS);
      if (formLayer != null) {
         formLayer.onCancel();
         formLayer.onClosing();
      }

      formLayer = new WFormLayer(panel);
      final WFormLayer finalFormLayer = formLayer; //for the lambdas below
      formLayer.setClosingAction(() -> hideForm(finalFormLayer));
      formLayer.create();

      // Registered before the sizing step, because getFormKey reads the form back from the layer
      // map.
      addLayer(formLayer, LAYER_FORMS);
      // Only doCreate with WAppl.FORMS_AS_LAYER set registers a data layer, so this path needs
      // that flag. The data layer is expanded first so that its current size can serve as the
      // form's default size.
      WithExpandablePanel dataLayer = (WithExpandablePanel)this.getLayer(WLayeredPane.LAYER_DATAS);
      dataLayer.setExpand(true);
      // update size
      Dimension defaultDim = dataLayer.getSize();
      // The width comes from the options under the form key, with the data layer's width as the
      // default, and the height always matches the data layer. For example, a 320×600 data layer
      // and no stored width give a 320×600 form.
      formLayer.setSize(
                        (int)WApplOptionsCreator.readOptionFormWidth(getOptions(), getFormKey(),defaultDim.getWidth()),
                        (int)defaultDim.getHeight()
                        );

      // copy in control before revalidating the layout
      formLayer.copyToCtrl();
      formLayer.revalidate();

      // save size on update
      formLayer.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            WApplOptionsCreator.writeOptionFormWidth(getOptions(), getFormKey(), finalFormLayer.getWidth());
         }
      });
      // launch layer
      displayComponent(dataLayer, 0, 0, formLayer);

      ResizablePanel.makeResizable(formLayer);
      revalidate();
      repaint();
   }

   public void displayFormAsFramePanel(WFormPanel panel, boolean editMode) {
      WFormPane formPane = (WFormPane)_appl.getFrame().getPanel("WFormPane");
      formPane.displayForm(panel, editMode);
   }

   /**
    * Returns true if currently editing
    */
   public boolean isEditing() { return isEditing(true); }

   /**
    * Returns true if currently editing. if <code>notify</code> is true, then editing form panel gets a
    * special border to notice the user
    */
   public boolean isEditing(boolean notify) {
      // In layer mode, a form counts as being edited exactly while one is registered on
      // LAYER_FORMS, which hideForm clears. Otherwise the frame's WFormPane decides. With notify,
      // the editing panel gets the temporary border effect before the result is returned.
      boolean edit;
      if (WAppl.FORMS_AS_LAYER) {
         edit = (getLayer(LAYER_FORMS) != null);
      }
      else {
         WFormPane formPane = (WFormPane)_appl.getFrame().getPanel("WFormPane");
         edit = formPane.isEditing();
      }
      if (edit && notify) {
         WFormPanel formPanel = getEditingFormPanel();
         WFormLayer.startTemporaryBorderEffect(formPanel);
      }
      return edit;
   }

   /**
    * Returns the WFormPanel currently edited
    */
   public WFormPanel getEditingFormPanel() {
      // In layer mode this needs a form on LAYER_FORMS; with none, getLayer returns null, so
      // callers check isEditing first.
      if (WAppl.FORMS_AS_LAYER) {
         return (WFormPanel)((WFormLayer)getLayer(LAYER_FORMS)).getPanel();
      }

      WFormPane formPane = (WFormPane)_appl.getFrame().getPanel("WFormPane");
      return formPane.getEditingFormPanel();
   }

   // key of the displayed form, used to store its width in the options
   private String getFormKey() {
      // Keeps the class name up to the first '$', so nested and anonymous panel classes share
      // their outer class's key; for example "a.B$1" gives "a.B".
      return ((WFormLayer)_components.get(LAYER_FORMS)).getPanel().getClass().getName().split("\\$")[0];
   }

   public final OptionsToolsInterface getOptions() {
      return _optsSupplier != null ? _optsSupplier.get() : null;
   }

   public void displayFormAsDialog(WFormPanel panel, boolean editMode) {
      WFormBox box = new WFormBox(_appl.getFrame(), panel);
      box.setResizable(true);
      if (editMode) {
         box.DoModal();
      }
      else {
         box.DoVisible();
      }
   }

   public void hideForm(WFormLayer form) {
      // Removing the map entry first makes isEditing report false from here on. Whatever is on
      // LAYER_FORMS is removed, whether or not it is the given form.
      this._components.remove(LAYER_FORMS);
      form.setVisible(false);
      this.remove(form);
      this.revalidate();
      this.repaint();
   }

   // to display fast popups. Can be a JPopupMenu, or a Layer.
   public void displayPopup(Component owner, int x, int y, JComponent component) {
      // A JPopupMenu is shown through Swing's popup mechanism at the point converted into this
      // pane's coordinates. Any other component is placed as a layer and must implement Closeable.
      if (component instanceof JPopupMenu) {
         displayPopUpAsJPopupMenu(owner, x, y, component);
      }
      else {
         displayPopUpAsLayer(owner, x, y, component);
      }
   }

   private void closePopup(JComponent component) {
      component.setVisible(false);
      remove(component);
      revalidate();
      repaint();
   }

   private void displayPopUpAsJPopupMenu(Component owner, int x, int y, JComponent component) {
      JPopupMenu optMenu = (JPopupMenu)component;
      Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x, y), this);
      optMenu.show(this, relativeLocation.x, relativeLocation.y);
   }

   private void displayPopUpAsLayer(Component owner, int x, int y, JComponent component) {
      // Added with add on LAYER_FORMS rather than through addLayer, so the popup is absent from
      // the layer map and does not make isEditing true.
      assert component instanceof Closeable;
      add(component, LAYER_FORMS);
      Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x, y), this);
      component.setLocation(relativeLocation);
      Dimension dim = component.getPreferredSize();
      // Keeps the preferred width but takes the owner's height; for example, a 200×50 popup under
      // a 40-pixel-high owner becomes 200×40.
      component.setSize(new Dimension(dim.width, owner.getHeight()));
      component.requestFocus();
      component.setVisible(true);
      revalidate();
   }

   private void displayComponent(Component owner, int x, int y, WFormLayer component) {
      Point relativeLocation = SwingUtilities.convertPoint(owner, new Point(x, y), this);
      component.setLocation(relativeLocation);
      component.requestFocus();
      component.setVisible(true);
   }

   private void addLayer(JComponent comp, Integer layer) {
      add(comp, layer);
      _components.put(layer, comp);
   }

   /**
    * The int is boxed for the lookup. Layers that addLayer never registers, such as LAYER_MAP and
    * LAYER_DASHBOARD, return null.
    */
   public JComponent getLayer(int layer) { return _components.get(layer); }

   /****************************************************************************
    * CREATE
    * Create layers
    ****************************************************************************/
   public void doCreate() {
      JComponent view = _appl.getFrame().getPanel("view");
      setBackground(view.getBackground());
      setOpaque(true);

      //View
      JScrollPane jspView = (JScrollPane)_appl.getFrame().getPanel("viewScroll");
      addLayer(jspView, LAYER_VIEW);
      //DataBar
      if (WAppl.FORMS_AS_LAYER) {
         _dataBar = new WDataBar(_appl);
         WithExpandablePanel expandableDataBar = WithExpandablePanel.install(_dataBar,
                                                                             "DATABAR_TITLE",
                                                                             "DATABAR_TITLE");
         ResizablePanel.makeResizable(expandableDataBar);
         addLayer(expandableDataBar, LAYER_DATAS);
      }

      // Compute
      WComputeBar computeBar = new WComputeBar(_appl);
      computeBar.setVisible(false);
      addLayer(computeBar, LAYER_COMPUTE);

      // Simulation
      JPanel simulationLayer = new CvtJPanel();
      simulationLayer.setVisible(false); // change to true for debug
      addLayer(simulationLayer, LAYER_SIMULATION);

      // Minimap
      _miniMap = new WInteractiveMiniMap(_appl, _optsSupplier);
      addLayer(_miniMap, LAYER_MINIMAP);

      // Runs after all layers are added, since the compute and minimap sizing steps use their
      // layers without a null check.
      updateSizes();
   }

   /****************************************************************************
    * updateSizes
    * Others
    ****************************************************************************/
   public void updateSizes() {
      // View, map and dashboard fill the pane. The data layer keeps its preferred size at the
      // padding offset, the compute bar is pinned top-right, and the minimap places itself
      // relative to the view.
      updateToFullSize(getLayer(LAYER_VIEW));
      updateToFullSize(getLayer(LAYER_MAP));
      updateToFullSize(getLayer(LAYER_DASHBOARD));
      updateLayerDataSize();
      updateLayerComputeSize();
      updateMiniMapSize();

      this.revalidate();
      this.repaint();
   }

   private void updateToFullSize(JComponent comp) {
      if (comp == null) return;
      Dimension newSize = getSize();
      comp.setBounds(0, 0, newSize.width, newSize.height);
      comp.revalidate();
      comp.repaint();
   }

   private void updateLayerDataSize() {
      JComponent comp = getLayer(LAYER_DATAS);
      if (comp != null) {
         comp.setLocation(WLayeredPane.PADDING, WLayeredPane.PADDING);
         comp.setSize(comp.getPreferredSize());
         comp.revalidate();
         comp.repaint();
      }
   }

   private void updateLayerComputeSize() {
      JComponent comp = getLayer(LAYER_COMPUTE);
      Dimension compSize = comp.getPreferredSize();
      // Right-aligned by the rule x = pane width − bar width − PADDING. For a 1000-pixel pane and
      // a 250-pixel bar, the bar spans x 750 to 1000 at y 0.
      comp.setLocation(this.getWidth() - (int)compSize.getWidth() - PADDING, WLayeredPane.PADDING);
      comp.setSize(compSize);
      comp.revalidate();
      comp.repaint();
   }

   public void updateMiniMapSize() {
      assert EventQueue.isDispatchThread();
      WMiniMap comp = (WMiniMap)getLayer(LAYER_MINIMAP);
      JScrollPane view = (JScrollPane)getLayer(LAYER_VIEW);

      // Both size and location come from the minimap, computed against the view scroll pane; when
      // the size is empty, the earlier bounds are kept.
      Dimension compSize = comp.getPreferredSize(view);
      if (compSize.getWidth() <= 0 || compSize.getHeight() <= 0) {
         // nothing to lay out when the preferred size is empty
         return;
      }
      Point location = comp.getPreferredLocation(view, compSize);
      comp.setBounds(location.x, location.y, compSize.width, compSize.height);
      comp.revalidate();
      comp.repaint();
   }
}

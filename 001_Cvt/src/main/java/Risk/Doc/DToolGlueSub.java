package Risk.Doc;

import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 *
 * Glue use lo link to DToolState
 * When this glue is linked the properties display the group definition.
 */
public class DToolGlueSub extends ToolGlue {
   public static final String ID_XML = "gluesubrisk";

   /** Tool group qui contient le Shorcut */
   ToolGroup _toolGrp;

   /** Node pointer de DToolState */
   NodeReport _stateShortcut;

   public DToolGlueSub() {}

   /**
    * Clone l'objet.
    */
   public Object clone() {
      DToolGlueSub clone = new DToolGlueSub();
      clone.copy(this);
      return clone;
   }

   public ToolGroup getToolGroup() { return _toolGrp; }
   public NodeReport getDReportState() { return _stateShortcut; }

   /** @see ToolGlue#setGluedList(List, boolean)
    */
   public void setGluedList(List<ToolGraph> tgs, boolean updateRessource) {
      // Only the last ToolGroup and the last DToolState in the list are kept; other types are
      // ignored.
      for(ToolGraph tg : tgs) {
         if (tg instanceof ToolGroup)
            _toolGrp = (ToolGroup)tg;

         if (tg instanceof DToolState)
            _stateShortcut = (NodeReport)tg;
      }
      // normallement il y a deux objet le group et le shortcut
      assert(_toolGrp != null);
      // Both members must be set before the super call, since updating resources casts the
      // shortcut to DToolState and places the group.
      assert(_stateShortcut != null);
      super.setGluedList(tgs, updateRessource);
   }
   
   /** @see Cvt.Graphic.ToolGraph#isPropertiesModificable()
    */
   public boolean isPropertiesModificable() {
      return true;
   }

   /** @see Cvt.Graphic.ToolGraph#setProperties() */
   public void setProperties() {
      // redirige vers la properties de group
      getView().selectedEditGroup();
   }

   /** @see ToolGlue#getXMLType()
    * @return ID_XML
    */
   public String getXMLType() {
      return ID_XML;
   }

   /* (non-Javadoc)
    * @see ToolGlue#updateRessources(java.awt.Graphics2D)
    */
   public void updateRessources(Graphics2D g) {
      // The group has to be placed first, because the align bounds copied next come from the state
      // that relocateGroup updates.
      relocateGroup(g);
      m_alignBounds.setRect(((DToolState)_stateShortcut).getAlignBounds());

      Rectangle2D rect2 = getParentDoc().getGraphicManager().getSelectedBounds(_tgs);
      _boundsSelect.setRect(rect2);
      refreshHeatPoint();
   }

   /**
    * set position of tool group Using position of state.
    * Doit etre appele si on change de group ou de state
    */
   public void relocateGroup(Graphics2D g) {
      // reinit bounds
      _toolGrp.updateRessource(g, true, false);
      // update state boundes
      ((DToolState)_stateShortcut).updateRessources(g);
      // The group is placed 10 pixels to the left of the state and centred on its height; for a
      // state at y=100, height 40 and a group height 20, the group's y is 110.
      Rectangle2D shortcutBounds = ((DToolState)_stateShortcut).getAlignBounds();
      _toolGrp.setCoord(shortcutBounds.getX() - _toolGrp.getWidth() - 10
            ,shortcutBounds.getY() + shortcutBounds.getHeight()/2 - _toolGrp.getHeight()/2);
      _toolGrp.updateRessources(g);
      computePosition(0);
   }

   /* (non-Javadoc)
    * @see Object#toString()
    */
   public String toString() {
      // Throws if the glue list was never set, because the group is still null.
      return "ToolGroup : " + getToolGroup().toString()
           + " DReportState : " + getDReportState();
   }
}

/*
 * Models an output connector whose look and links depend on whether it sits in a glue group.
 * Standalone it is drawn as a transfer arrow at a fixed 30 by 30 size, shows the logical's ID and
 * has its own tree icon. Inside a group it uses the superclass size, text and icon, and its
 * successor becomes the group's node. Linked ToolTagInput nodes are found among the observers: one
 * decides whether a delete is allowed, and another is returned on request.
 */
package Cvt.Bloc;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class ToolTagOutput extends ToolConnect
{
        /**
         * Fixed size that replaces the superclass rectangle only while the node is drawn as a
         * transfer arrow.
         */
        public static final int WIDTH_OUT_GLUE = 30;
        public static final int HEIGHT_OUT_GLUE = 30;

        public ToolTagOutput()
        {
                initialize();
        }

        @Override
        public boolean isTopBotommArrivingLinks()
        {
                return false;
        }

        @Override
        public boolean isTopBotommOutgoingLinks()
        {
                return false;
        }

        @Override
        protected int getRectWidth()
        {
                // getDraw depends on group membership, so the size changes when the node moves
                // into or out of a glue group.
                if ( getDraw() == ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW )
                {
                        return WIDTH_OUT_GLUE;
                }
                return super.getRectWidth();
        }

        @Override
        protected int getRectHeight()
        {
                if ( getDraw() == ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW )
                {
                        return HEIGHT_OUT_GLUE;
                }
                return super.getRectHeight();
        }

        @Override
        public int getDraw()
        {
                // Drawn as a glue (3) inside a glue group, otherwise as a standalone output (5)
                return isInGlueGroup() ? ConnectorIcon.DRAW_SMALL_CIRCLE : ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW ;
        }

        @Override
        protected String getInsideTxt(Logical log, int drawType)
        {
                if ( drawType == ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW )
                {
                        // String.valueOf turns a missing ID into the text "null" rather than
                        // throwing.
                        return String.valueOf(log.getProperty("ID"));
                }
                else
                {
                        return super.getInsideTxt(log, drawType);
                }
        }

        @Override
        public String getXMLType()
        {
                return "tagout";
        }

        /**
         * Returns false at the first ToolTagInput observer that is in a glue group whose glue is
         * not in selectedGlues, and true otherwise, including when there are no observers. With
         * inputs in glues G1 and G2, selecting only G1 gives false.
         */
        public boolean verifyActionWithSubSystem(List<ToolGlue> selectedGlues)
        {
                List obervers = this.getObservers();
                NodeObserver obs = null;
                ToolTagInput tagInput = null;
                for(int k=0; k<obervers.size(); k++)
                {
                        obs = (NodeObserver) obervers.get(k);
                        if ( obs instanceof ToolTagInput )
                        {
                                tagInput = (ToolTagInput)obs;
                                if ( tagInput.isInGlueGroup() && !selectedGlues.contains(tagInput.getGlue()) )
                                {
                                        return false;
                                }
                        }
                }

                return true;
        }

        @Override
        public boolean canBeDeleted(List<ToolGlue> selectedGlues, GRIFMessages msgs)
        {
                // Runs before the superclass check, so on failure only this error is added and the
                // superclass checks are skipped.
                if ( !verifyActionWithSubSystem(selectedGlues) )
                {
                        msgs.addError(ResCvt.getString("DLG_MSG_GLUE_GRP_DELETE_SUBSYS_CONNECT"));
                        return false;
                }
                return super.canBeDeleted(selectedGlues, msgs);
        }

        /**
         * Returns the first ToolTagInput observer in list order, or null if there is none; any
         * later inputs are ignored.
         */
        public ToolTagInput getToolTagInput()
        {
                List obervers = this.getObservers();
                NodeObserver obs = null;
                for(int k=0; k<obervers.size(); k++)
                {
                        obs = (NodeObserver) obervers.get(k);
                        if ( obs instanceof ToolTagInput )
                        {
                                return (ToolTagInput)obs;
                        }
                }
                return null;
        }

        /**
         * Built once at class load and shared by every instance.
         */
        private static Icon _iconBigBlue = new ConnectorIcon(ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW).configure(ToolIcon.IconConfiguration.TREENODE);

    @Override
  public Icon getDisplayedIcon()
  {
                if ( getDraw() == ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW )
                {
                        return _iconBigBlue;
                }
                return super.getDisplayedIcon();
  }

        @Override
        public List<ToolNode> getNexts()
        {
                // In a glue group the only successor is the group's node; a new one-element list
                // is built on each call.
                if ( isInGlue() && getGlue() instanceof ToolGlueGroup )
                {
                        ToolGlueGroup grp = (ToolGlueGroup)getGlue();
                        List<ToolNode> nexts = new ArrayList<ToolNode>();
                        nexts.add(grp.getToolGroup());
                        return nexts;
                }
                return super.getNexts();
        }

}

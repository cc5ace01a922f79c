/*
 * Narrows the graphics handed to the inherited image-change command to a single group. verify
 * accepts a list that is exactly one group. Otherwise it replaces the list with the group of the
 * first glue group found. If neither applies, it shows an error, marks the command without effect
 * and returns false.
 */
package Cvt.Cmd;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CmdGroupImage extends CmdChgImage implements ContextualCommand
    {
    public CmdGroupImage( Document doc )
        {
        super( doc );
        }

    protected boolean verify ()
        {
        // A list holding one ToolGroup is accepted unchanged.
        if( _graphsList.size() == 1 &&
            _graphsList.get(0) instanceof ToolGroup )	return true;
        ToolGroup grp = null;
        // recherche du ToolGlueGroup a priori un seul suffit
        for (ToolGraph toolGraph : _graphsList)
            {
            if (toolGraph instanceof ToolGlueGroup)
                {
                grp = ((ToolGlueGroup) toolGraph).getToolGroup();
                break;
                }
            }
        if (grp != null)
            {
            // A new list holding only the glue group's group replaces the contextual list, so the
            // later steps work on that group alone.
            _graphsList = new ArrayList<ToolGraph>();
            _graphsList.add(grp);
            return true;
            }

        CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"),
                ResCvt.getString("GLOBAL_WARNING"),
                JOptionPane.ERROR_MESSAGE);
        withoutEffect = true;
        return false;
        }
  }

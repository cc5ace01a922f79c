package Cvt.Bloc;

import TalveVel.Res.ResTalveVel;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Swing.CvtOptionPane;

import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * <p>Création du Link et ( si nessersaire ) transform les SerialLink en Gate</p>
 */
public class CmdCreateLeftLink extends CmdCreateBloclLink
{


    /**
     * Constructeur Standard
     */
    public CmdCreateLeftLink(Document doc, ToolNode nde1, ToolNode nde2) {
        super(doc, nde1, nde2);
    }

    /**
     * Création du link (1ère exécution)
     */
    public void firstdo() {

        // The command counts as without effect until every check has passed; each early return
        // leaves it so.
        withoutEffect = true;

        // Pour des raison de cohérence
        if (_nde1 instanceof ToolTagInput || _nde2 instanceof ToolTagInput) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                         ResTalveVel.getString("DLG_MSG_LINK_TO_INPUT"),
                                         ResCvt.getString("GLOBAL_ERROR"),
                                         JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Si nde1 est un serialLink convertion de SerialLink en Gate
        LogNode nde = (LogNode)_doc.getMediator().getLogical(_nde1);
        // If the first node is a LogBloc with a previous node, its incoming link is turned into a
        // connector, and the new links attach there.
        if (nde instanceof LogBloc) {
            // Nde1 est la source du lien
            LogNode prev = ((LogBloc)nde).getPrevious();
            if (prev != null) {
                // Verifie que le lien n'existe pas.
                if (prev instanceof LogConnect) {
                    LogNode nde2 = (LogNode)_doc.getMediator().getLogical(_nde2);
                    // If the previous connector already links to the second node, the command
                    // stops before changing anything.
                    if (prev.findLink(nde2) != null) {
                        CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                                     ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"),
                                                     ResCvt.getString("GLOBAL_ERROR"),
                                                     JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // From here _nde1 may be the new connector rather than the node that was clicked.
                _nde1 = convertLink(prev, nde);
            }
        } else {
            // Nde1 est la destination du lien
            if (nde == null) {
                nde = (LogNode)_doc.getMediator().getLogical(_nde1.getSource());
            }
            assert(nde instanceof LogConnect);
            // Verifie que le lien n'existe pas.
            for (Iterator i = ((LogConnect)nde).getPreviousNodes().iterator(); i.hasNext(); ) {
                LogNode prev = (LogNode)i.next();
                LogNode nde2 = (LogNode)_doc.getMediator().getLogical(_nde2);
                if (prev.findLink(nde2) != null) {
                    CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                                 ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"),
                                                 ResCvt.getString("GLOBAL_ERROR"),
                                                 JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        // Si nde2 est un serialLink convertion de SerialLink en Gate
        LogNode nde1 = (LogNode)_doc.getMediator().getLogical(_nde2);
        if (nde1 instanceof LogBloc) {
            // Nde2 est la source du lien
            LogNode prev = ((LogBloc)nde1).getPrevious();
            if (prev != null) {
                _nde2 = convertLink(prev, nde1);
            }
        }

        // On verifie que l'on ne relie pas une source
		LogNode node1 = (LogNode)_doc.getMediator().getLogical(_nde1.getSource());
		LogNode node2 = (LogNode)_doc.getMediator().getLogical(_nde2.getSource());
      CvtBool node1IsInput = (CvtBool) node1.getProperty("Src");
      CvtBool node2IsInput=(CvtBool) node2.getProperty("Src");
      
      if ( ((node1IsInput!=null) && node1IsInput.Bool()) || ((node2IsInput!=null) && node2IsInput.Bool())) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                         ResTalveVel.getString("DLG_MSG_LINK_TO_SOURCE"),
                                         ResCvt.getString("GLOBAL_ERROR"),
                                         JOptionPane.ERROR_MESSAGE);
            undo();
            return;
        }

        withoutEffect = false;

        // src is true, so the new connector is the source of links to both nodes.
        createConnect(_nde1, _nde2, true);
    }
}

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
public class CmdCreateRightLink extends CmdCreateBloclLink
{


    /**
     * Constructeur Standard
     */
    public CmdCreateRightLink(Document doc, ToolNode nde1, ToolNode nde2) {
        super(doc, nde1, nde2);
    }

    /**
     * Création du link (1ère exécution)
     */
    public void firstdo() {

        withoutEffect = true;

        // Pour des raison de cohérence
        if (_nde1 instanceof ToolTagOutput || _nde2 instanceof ToolTagOutput) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                         ResTalveVel.getString("DLG_MSG_LINK_FROM_OUTPUT"),
                                         ResCvt.getString("GLOBAL_ERROR"),
                                         JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Si nde1 est un serialLink convertion de SerialLink en Gate
        LogNode nde = (LogNode)_doc.getMediator().getLogical(_nde1);
        if (nde instanceof LogBloc) {
            // Nde1 est la source du lien
            LogNode next = ((LogBloc)nde).getNext();
            if (next != null) {
                // Verifie que le lien n'existe pas.
                if (next instanceof LogConnect) {
                    // Here the second node is resolved through getSource(), unlike in the branch
                    // that scans the next nodes.
                    LogNode nde2 = (LogNode)_doc.getMediator().getLogical(_nde2.getSource());
                    if (nde2.findLink(next) != null) {
                        CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                                     ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"),
                                                     ResCvt.getString("GLOBAL_ERROR"),
                                                     JOptionPane.ERROR_MESSAGE);

                        return;
                    }
                }

                // The outgoing link of the first node is replaced by a connector, which becomes
                // _nde1.
                _nde1 = convertLink(nde, next);
            }
        } else {
            // Nde1 est la desination du lien
            if (nde == null) {
                nde = (LogNode)_doc.getMediator().getLogical(_nde1.getSource());
            }
            assert(nde instanceof LogConnect);
			
            // On verifie que l'on est pas parti d'une entree
            if (!(_nde2 instanceof ToolTagInput)) {

                // Verifie que le lien n'existe pas.
                for (Iterator i = ((LogConnect)nde).getNextNodes().iterator(); i.hasNext(); ) {
                    LogNode next = (LogNode)i.next();
                    LogNode nde2 = (LogNode)_doc.getMediator().getLogical(_nde2);
                    if (nde2.findLink(next) != null) {
                        CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                                     ResCvt.getString("DLG_MSG_LINK_ALREADY_EXISTS"),
                                                     ResCvt.getString("GLOBAL_ERROR"),
                                                     JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
        }

        // Si nde2 est un serialLink convertion de SerialLink en Gate
        LogNode nde1 = (LogNode)_doc.getMediator().getLogical(_nde2);
        if (nde1 instanceof LogBloc) {
            // Nde2 est la destination du lien
            LogNode next = ((LogBloc)nde1).getNext();
            if (next != null) {
                _nde2 = convertLink(nde1, next);
            }
        }
        
        // On verifie que l'on ne part pas d'une cible
		LogNode node1 = (LogNode)_doc.getMediator().getLogical(_nde1.getSource());
		LogNode node2 = (LogNode)_doc.getMediator().getLogical(_nde2.getSource());
        CvtBool node1IsOutput = (CvtBool) node1.getProperty("Tgt");
        CvtBool node2IsOutput = (CvtBool) node2.getProperty("Tgt");
        
        if ( ((node1IsOutput!=null) && node1IsOutput.Bool()) || ((node2IsOutput!=null) && node2IsOutput.Bool())) {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                         ResTalveVel.getString("DLG_MSG_LINK_FROM_TARGET"),
                                         ResCvt.getString("GLOBAL_ERROR"),
                                         JOptionPane.ERROR_MESSAGE);
            undo();
            return;
        }

        withoutEffect = false;

        // src is false, so both nodes feed the new connector placed to their right.
        createConnect(_nde1, _nde2, false);
    }
}

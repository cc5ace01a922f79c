/*
 * Graphic tool for convergence and divergence connectors. getInfo finds the connector's logical
 * through the parent document's mediator and adds a "k/N" line to the inherited info when the KofN
 * option is on. setProperties picks the edit command from the connector's topology, runs it and
 * records it in the document's undo list.
 */
package Petro.Doc.Connector;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;

import Petro.Cmd.OCmdEditConnectorConv;
import Petro.Cmd.OCmdEditConnectorDiv;
import Petro.Doc.OLogConnect;
import Petro.Doc.OToolConnect;

import java.awt.Graphics2D;

/**
 * @see OCmdEditConnectorConv
 */
public class OToolConnectConvDiv extends OToolConnect {

    @Override
    public Object clone() {
        OToolConnectConvDiv clone = new OToolConnectConvDiv();
        clone.copy(this);

        return clone;
    }// clone()

    @Override
    public String getXMLType() {
        return "conex";
    }

    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        // Without a parent document there is no mediator to query, so no text is shown.
        if (getParentDoc() == null)
            return "";

        Mediator mediator = getParentDoc().getMediator();
        OLogConnect log = (OLogConnect) mediator.getLogical(this);
        if (log == null) {
            // A missing logical produces a fixed message rather than an exception.
            return "Internal Error : no find logical information";
        }

        StringBuffer sb = new StringBuffer(64);
        sb.append(super.getInfo(g2D, forToolTip));
        // A ViewOrToolTipOption holds separate settings, and forToolTip chooses whether the
        // on-view or the tooltip setting applies.
        if (((ViewOrToolTipOption) getOption("Connector", "KofN")).getValue(forToolTip)) {
            int N = log.getCountPrev();
            if (N > 1) {
                FormatLogicals flK = log.getFLProperty("KofN");
                String kVal = flK.getFormatedText();
                int k = -1;
                try {
                    // Text that is not a number leaves k at -1, which is not 1, so the raw text is
                    // still shown. For example, k "2" with N = 3 appends "2/3", while k "1"
                    // appends nothing.
                    k = Integer.parseInt(kVal);
                } catch (Exception e) {
                    // valeur non numerique : k reste a -1
                }
                if (k != 1) {
                    sb.append(kVal).append("/").append(N).append("\n");
                }
            }
        }

        return sb.toString();
    }// getInfo(Graphics2D, boolean) = " k/N "

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OLogConnectConvDiv log = (OLogConnectConvDiv) doc.getMediator().getLogical(this);
        // Convergence is tested first, so a connector with several upstream and several downstream
        // nodes is edited as a convergence. With at most one of each, nothing happens.
        if (log.getCountPrev() > 1) {
            //si plus d'un amont --> convergence
            OCmdEditConnectorConv cmd = new OCmdEditConnectorConv(doc, this);
            cmd.firstdo();
            // The command has already been applied by firstdo before it is pushed to the undo
            // list.
            doc.addCommandUndo(cmd);
        } else if (log.getCountNext() > 1) {
            // sinon si plus d'un avale --> divergence
            OCmdEditConnectorDiv cmd = new OCmdEditConnectorDiv(doc, this);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        }
    }// setProperties()
}// class OToolConnectConvDiv

/*
 * Makes the barrier edit command open the Bool barrier dialog; everything except the dialog it
 * creates comes from DCmdEditBarrier.
 */
package Bool.Cmd.Barrier;

import Bool.Ihm.BoolBoxEditBarrier;

import Cvt.Document;

import ETree.Doc.ELogBarrierLaw;

import Risk.Box.DBoxEditBarrier;
import Risk.Cmd.DCmdEditBarrier;

import java.awt.Window;

public class BoolCmdEditBarrier extends DCmdEditBarrier {

    public BoolCmdEditBarrier(Document doc, ELogBarrierLaw log) {
        super(doc, log);
    }

    @Override
    protected DBoxEditBarrier createBox(Window parent) {
        return new BoolBoxEditBarrier(parent);
    }
}

/*
 * Reuses the until-time dialog but treats the entered value as a duration rather than an absolute
 * time. It relabels the shared field and turns the entry into an end time by adding it to the
 * current time, rejecting non-positive or unparsable values.
 */
package Petri.Simul;

import Cvt.Appl;

import Petri.Res.ResPetri;

import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Boite de dialogue liée à la commande simulate/goforward

 * 
 */

public class BoxSimulWithDuration
                        extends BoxSimulUntilTime
{

    protected BoxSimulWithDuration (JFrame parent)
    {
        super(parent);
    }

    protected BoxSimulWithDuration (JDialog parent)
    {
        super(parent);
    }

    public static BoxSimulWithDuration create(Window win)
    {
        if (win instanceof JFrame)
        {
            return new BoxSimulWithDuration((JFrame) win);
        }

        if (win instanceof JDialog)
        {
            return new BoxSimulWithDuration((JDialog) win);
        }

        return new BoxSimulWithDuration(Appl.getAppl().getFrame());
    }

    /**
     * Only the label text changes; the input control is the one inherited from the until-time
     * dialog.
     */
    protected String getLabelName()
    {
        return ResPetri.getString("SIMUL_DLG_NEXT_DURATION");
    }

    /**
     * With a current time of 12 and an entry of 3, this returns 15. A zero or negative duration
     * and a `NumberFormatException` from reading the field both raise the same error, tied to
     * `_ctrlTimeUntil`.
     */
    protected double checkNewTime() throws DialogException
    {
        try
        {
            double deltaTime = getSelectedTimeOrDuration();
            if (deltaTime <= 0)
            {
                throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"),
                                          _ctrlTimeUntil);
            }
            return _currentTime + deltaTime;
        }

        catch (NumberFormatException e)
        {
            throw new DialogException(ResPetri.getString("SIMUL_DLG_NEXT_TIME_ERROR"),
                                      _ctrlTimeUntil);
        }
    }
}

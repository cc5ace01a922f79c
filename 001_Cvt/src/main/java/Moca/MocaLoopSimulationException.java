/*
 * Carries the looping transitions as a MocaLoopException; getLoop returns the very list given to
 * the constructor.
 */
package Moca;

import Petri.Doc.PSimTransition;

import com.total.moca.MocaLoopException;

import java.util.ArrayList;

public class MocaLoopSimulationException extends MocaLoopException
{
  private ArrayList<PSimTransition> _loop;

  public MocaLoopSimulationException(ArrayList<PSimTransition> loop)
  {
    _loop = loop;

  }

  public ArrayList<PSimTransition> getLoop()
  {
    return _loop;
  }

}

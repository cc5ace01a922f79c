/*
 * Listener with empty bodies for every PSimulListener callback, so subclasses such as the one-shot
 * stop listener override only the events they need.
 */
package Petri12.Simul;

import Petri.Doc.PSimulator;
import Petri.Simul.PSimulListener;

public class PSimulAdapter implements PSimulListener
{
   @Override
   public void simulChange(PSimulator src)
   {
   }

   @Override
   public void simulForward(PSimulator src)
   {
   }

   @Override
   public void simulBackward(PSimulator src, boolean initial)
   {
   }

   @Override
   public void simulStopped(PSimulator src)
   {
   }
}

package Petro.Computation;

import Cvt.Logical.Event.LogEvent;

import Petri12.Computation.QComputeCache;

import Petro.Simul.Data.SimulEvent;

/** Cache that stores results of computing last command */
public class OComputeCache extends QComputeCache{
  
    
  /** @return true if one of the events is a simulation event */  
  protected boolean isSimulEvent(LogEvent ... evts){
      // Any one simulation event in the list is enough; an empty list yields false.
      for(int i=0;i<evts.length;i++){
          if(evts[i] instanceof SimulEvent){
              return true;
          }
      }
      return false;
  }
      
}

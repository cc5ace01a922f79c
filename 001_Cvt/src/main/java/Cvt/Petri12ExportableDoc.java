package Cvt;

import Petri12.Computation.QComputeCache;

/** Manage the import and the export */
public interface Petri12ExportableDoc {

  /** Is the useless part of the export PetriNet selected? */
  boolean isTabsFlow();

  /** Invalidate the computed node. */
  void invalideComputeCache();

  /** The cache to improve the computation. */
  QComputeCache getCacheCompute();

}

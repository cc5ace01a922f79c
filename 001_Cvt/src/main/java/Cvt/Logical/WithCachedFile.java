/*
 * Lets a logical report whether it holds cached data as a LogFile.
 */
package Cvt.Logical;

import Cvt.File.LogFile;

public interface WithCachedFile
{  
  boolean isWithCachedData();
  
  LogFile getCachedData();
}

/*
 * Exposes two maximum SIL values, one tied to PFD, one to PFH.
 */
package SIL.Doc;

public interface WithSIL
{
     public int getMaxSILFromPFD();

     public int getMaxSILFromPFH();

}

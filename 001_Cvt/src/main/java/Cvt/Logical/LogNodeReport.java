/*
 * Declares connecting to a logical, a bloc reference, attach and detach.
 */
package Cvt.Logical;

import Cvt.Bloc.LogBlocRef;

public interface LogNodeReport {
    public void setConnect(Logical obj);

    public LogBlocRef getRef();

    public void attach();

    public void detach();
}

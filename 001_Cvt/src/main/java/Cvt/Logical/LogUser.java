/*
 * Contract for an owner that detaches, attaches, moves and updates logicals and exposes its
 * parent.
 */
package Cvt.Logical;

public interface LogUser {
    
    void detach(Logical log);
    
    void attach(Logical log);
    
    void move(Logical log, Logical to, boolean indedans, boolean cut);
    
    void change(Logical log);
    
    Logical getParent();
    
}

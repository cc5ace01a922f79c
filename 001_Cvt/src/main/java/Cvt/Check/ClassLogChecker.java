/*
 * Narrows a DefaultLogChecker to logicals whose runtime class is the given class or one of its
 * subtypes, as tested by canCheck.
 */
package Cvt.Check;

import Cvt.Logical.Logical;

public class ClassLogChecker extends DefaultLogChecker {
    
    private Class _logClass;
    
    public ClassLogChecker(int datatype, String prop, String userKeyName,  Class logClass) {
        super(datatype, prop, userKeyName);
        _logClass = logClass;
    }
    
    @Override
    public boolean canCheck(Logical log) {
        return _logClass.isAssignableFrom(log.getClass());
    }
}

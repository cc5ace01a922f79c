/*
 * Base user object for the template tree nodes. It holds a sync flag that defaults to true and
 * requires subclasses to define equals, which is used to match nodes across reloads.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Arbo.CvtTreeUserObject;

public abstract class TemplateTreeNode implements CvtTreeUserObject {
    private boolean _isSync = true;

    public boolean isSync() {
        return _isSync;
    }

    public void setSync(boolean isSync) {
        _isSync = isSync;
    }

    public boolean checkSync() {
        return true;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public abstract boolean equals(Object obj);
}

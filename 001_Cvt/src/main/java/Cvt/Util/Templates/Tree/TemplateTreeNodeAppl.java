/*
 * Root user object of the template tree, whose children are the libraries. They come in this
 * order: the user template folder, the built-in folder, then one library per extra template path
 * from the application options. Two roots are equal when they belong to the same application
 * instance, which lets restored paths match a newly created root.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.ApplOptionsCreator;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

public class TemplateTreeNodeAppl extends TemplateTreeNode {
    private Appl _appl;

    private Component _parent;

    public TemplateTreeNodeAppl(Appl appl, Component parent) {
        _appl = appl;
        _parent = parent;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TemplateTreeNodeAppl node)) {
            return false;
        }

        // Only the application instance decides equality; the parent component is ignored.
        return this._appl == node._appl;
    }

    @Override
    public Collection<CvtTreeUserObject> getChilds() {
        File userTemplateDir = GrifDirectories.getUserTemplateDir(_appl.getID());
        File buildIdTemplateDir = GrifDirectories.getBuiltInTemplateDir();

        Collection<CvtTreeUserObject> childNodes = new ArrayList<>();
        // The two standard libraries override only their displayed names, while the custom
        // libraries added below have no override.
        childNodes.add(new TemplateTreeNodeBiblio(_appl, _parent, userTemplateDir) {
            @Override
            public String getDisplayedName() {
                return ResCvt.getString("DLG_TEMPLATE_TREENODE_USER");
            }
        });
        childNodes.add(new TemplateTreeNodeBiblio(_appl, _parent, buildIdTemplateDir) {
            @Override
            public String getDisplayedName() {
                return ResCvt.getString("DLG_TEMPLATE_TREENODE_BUILD");
            }
        });

        // Add custom biblios
        GRIFMessages msgs = new GRIFMessages();
        // Problems reading the option paths are shown to the user, but the libraries in the
        // returned list are still added.
        List<File> files = ApplOptionsCreator.getOptionTemplatePaths(msgs, _appl.getApplOptions(), false);
        if (!msgs.isEmpty()) {
            GRIFMessagesBox.showMessages(_parent, msgs);
        }
        for (File f : files) {
            childNodes.add(new TemplateTreeNodeBiblio(_appl, _parent, f));
        }

        return childNodes;
    }

    @Override
    public String getDisplayedName() {
        return ResCvt.getString("DLG_TEMPLATE_TREENODE_ROOT");
    }

    @Override
    public Icon getDisplayedIcon() {
        return null;
    }

    @Override
    public String getToolTip(MouseEvent e) {
        return ResCvt.getString("DLG_TEMPLATE_TREENODE_ROOT");
    }

}

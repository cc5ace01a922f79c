package Util.Swing;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class RootFileSystemView extends FileSystemView
{
    File _root;

    public RootFileSystemView(File root) {
        _root = root;
    }

    /** Folder creation is not supported: always returns null.
     */
    @Override
    public File createNewFolder (File containingDir) throws IOException {
        return null;
    }

    /** Returns the root directory as the default one.
     */
    @Override
    public File getDefaultDirectory() {
        return _root;
    }

    /** Force the root dir as the home of the JFileChooser.
     * So just forces the root dir as home directory.
     */
    @Override
    public File getHomeDirectory() {
        return _root;
    }

    /**
     * Returns whether a file is a root, is same as root dir.
     */
    @Override
    public boolean isRoot(File f) {
        // The chooser treats the given directory as a root, so it does not offer navigation above
        // it.
        return super.isRoot(f) || f.getAbsolutePath().equals(_root.getAbsolutePath());
    }

    @Override
    public boolean isHiddenFile(File f) {
        // Files outside the root count as hidden, so they disappear when the chooser has file
        // hiding enabled.
        return super.isHiddenFile(f) || !f.getAbsolutePath().startsWith(_root.getAbsolutePath());
    }

    public static void main (String[] args) {

        final RootFileSystemView fsv = new RootFileSystemView(new File("E:\\JXTA"));

        final JFileChooser fc = new JFileChooser(fsv);
        fc.setFileHidingEnabled(true);
        fc.showOpenDialog(null);
        if (fc.getSelectedFile() != null) {
            System.out.println(fc.getSelectedFile().getAbsolutePath());
        }
    }
}

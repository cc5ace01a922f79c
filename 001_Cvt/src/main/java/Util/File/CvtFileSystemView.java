/*
 * Confines a Swing file chooser to one directory by reporting that directory as the only root,
 * home and default directory, and hands the remaining queries to the platform's default view held
 * in system. createFileChooser canonicalizes and checks the root, then builds the chooser through
 * FileChooserUtility with this view. The stored root is canonical, while incoming files are
 * compared in their absolute form.
 */
package Util.File;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * File system view restricted to a single root directory.
 */
public class CvtFileSystemView extends FileSystemView {

  /**
   * This {@link FileSystemView} wraps the FileSystemView
   * and provides an abstracted view over the top.
   */
  private final FileSystemView system = FileSystemView.getFileSystemView();

  /**
   * Root this file system.
   */
  private final File root;

  /**
   * Construct this file system with an abstract root.
   */
  private CvtFileSystemView( File  root ) {
    this.root  = root;
  }

  /**
   * Build a file chooser restricted to the given root directory.
   */
  public static JFileChooser createFileChooser( File  root ) throws IOException {
    // Canonicalizing resolves ".." and symbolic links, so later comparisons run against one
    // normalized path; this step can throw IOException.
    root = root.getCanonicalFile();

    // A path that does not exist also fails isDirectory, so it is rejected here with an
    // IllegalArgumentException.
    if (!root.isDirectory()) {
      throw new IllegalArgumentException( "root must be a directory" );
    }

    return FileChooserUtility.createJFileChooser(root, new CvtFileSystemView( root ));
  }

  public static boolean isChildOf(File maybeChild, File possibleParent) {
    
    // This is a plain string-prefix test on absolute paths: with root "/data/root", "/data/root/a"
    // passes, and the root itself also passes.
    return maybeChild.getAbsolutePath().startsWith(possibleParent.getAbsolutePath());
  }

  /**
   * Return whether the given file is the root.
   */
  @Override
  public boolean isRoot( File  f ) {
    // File.equals compares path strings, so only a form that is identical to the canonical root
    // matches; the same path reached through a link does not.
    return root.equals(f.getAbsoluteFile());
  }
  @Override
  public boolean isFileSystemRoot( File  dir ) {
    return root.equals(dir.getAbsoluteFile());
  }
  @Override
  public File[] getRoots() {
    return new File[] { root.getAbsoluteFile() };
  }

  @Override
  public File getHomeDirectory() {
    return root.getAbsoluteFile();
  }
  
  @Override
  public File getDefaultDirectory() {
    return root.getAbsoluteFile();
  }

  @Override
  public File getParentDirectory( File  dir ) {
    // At the root, the root itself is returned, so moving up never goes above it.
    if (isRoot( dir )) {
      return root;
    }

    return system.getParentDirectory( dir );
  }

  @Override
  public File getChild( File  parent, String  fileName ) {
    // For a parent outside the root, the root is returned instead of a child.
    if (isChildOf( parent, root )) {
      return system.getChild( parent, fileName );
    }

    return root;
  }

  @Override
  protected File createFileSystemRoot( File  f ) {
    // No extra root objects are built here, because getRoots supplies the single root.
    return null;
  }
  
  // Delegate the rest
  @Override
  public File createFileObject( String  path ) {
    return system.createFileObject( path );
  }
  @Override
  public File createFileObject( File  dir, String  filename ) {
    return system.createFileObject( dir, filename );
  }
  @Override
  public File createNewFolder( File  containingDir ) throws IOException {
    return system.createNewFolder( containingDir );
  }
  @Override
  public File[] getFiles( File  dir, boolean  useFileHiding ) {
    return system.getFiles( dir, useFileHiding );
  }
  @Override
  public String getSystemDisplayName( File  f ) {
    return system.getSystemDisplayName( f );
  }
  @Override
  public Icon getSystemIcon( File  f ) {
    return system.getSystemIcon( f );
  }
  @Override
  public String getSystemTypeDescription( File  f ) {
    return system.getSystemTypeDescription( f );
  }
  @Override
  public boolean isComputerNode( File  dir ) {
    return system.isComputerNode( dir );
  }
  @Override
  public boolean isDrive( File  dir ) {
    return system.isDrive( dir );
  }
  @Override
  public boolean isFileSystem( File  f ) {
    return system.isFileSystem( f );
  }
  @Override
  public boolean isFloppyDrive( File  dir ) {
    return system.isFloppyDrive( dir );
  }
  @Override
  public boolean isHiddenFile( File  f ) {
    return system.isHiddenFile( f );
  }
  @Override
  public boolean isParent( File  folder, File  file ) {
    return system.isParent( folder, file );
  }
  @Override
  public Boolean isTraversable( File  f ) {
    return system.isTraversable( f );
  }
}

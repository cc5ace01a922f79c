package Cvt.Util.IO;

import Cvt.Document;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Assembling the parts of an archive document
 * 
 *
 */
public class DocumentWriterZip extends DocumentWriter{

  /** Path of the XML file inside the zip*/
  public static final String DOCUMENT_FILE = "/document.xml";

  /** Used files in the ZIP format 
   *  (with the path inside the zipfile) 
   */
  private Map<String, File> _mapFiles = new HashMap<>();
  
  public DocumentWriterZip(Writer write, String base, Document doc) {
    super(write, base, doc);
  }
  
  /**
   * Add a file in the zip to save(with a path),
   * it may be a result
   * 
   * @param pathInZipfile     Path inside the zip archive
   * @param externalFile      File "user" to save in the archive
   */

  public void addExternalFile(String pathInZipfile, File externalFile) {
    // A later call with the same path replaces the earlier file.
    _mapFiles.put(pathInZipfile, externalFile);
  }
  
  /**
   * Register a file that have been unloaded
   * 
   * @param pathInZipfile     Path inside the zip archive
   */
  public void addUnLoadedFile(String pathInZipfile) {
    // A null value means the entry already in the archive is kept unchanged.
    _mapFiles.put(pathInZipfile, null);
  }
  
  /**
   * Create or replace the ZIP file.
   * The create the archive, a XML file "document.xml" (*.cvt)
   * must be saved previously (main file)
   * Other external files can also be added
   * At the end the unsaved files are deleted
   * 
   * @param zipFile Zip document to create
   */
  public void createZip(File zipFile) throws IOException {

    // An empty file is not a valid zip, so it is deleted and the archive is recreated.
    if (zipFile.length() == 0) {
      zipFile.delete();
    }

    // true for creating a new zip file 
    final Map<String, String> env = new HashMap<>();
    // "create" is true only when no archive exists; otherwise the existing one is opened and
    // updated in place.
    env.put("create", String.valueOf(!zipFile.exists()));

    final URI   zipFileUri = zipFile.toURI();
    final URI   uri = URI.create("jar:" + zipFileUri.toASCIIString());
    final FileSystem zipFileSystem =  FileSystems.newFileSystem(uri, env);
    try {
    
    // Root of the zipFileSystem
    final Path root = zipFileSystem.getPath("/");
    
    Set<String> oldFiles = new HashSet<>();
    // Every current entry is recorded; each entry kept or rewritten is removed from this set, and
    // the rest are deleted at the end.
    Files.walkFileTree(root, new SimpleFileVisitor<Path>() {

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)  throws IOException{
          oldFiles.add(file.toString());
          return FileVisitResult.CONTINUE;
      }
         
   });
    // Save the main file
    copyFile(zipFileSystem, oldFiles, DOCUMENT_FILE, _mapFiles.get(DOCUMENT_FILE));
    // Save the other external files
    for (Map.Entry<String, File> entry : _mapFiles.entrySet()) {
      final String path = entry.getKey();
      final File extFile = entry.getValue();
      if (!DOCUMENT_FILE.equals(entry.getKey())) {
        copyFile(zipFileSystem, oldFiles, path, extFile);
      }
    }  
    // The files not add are deleted 
    for (String oldFile : oldFiles) {
      // Entries neither rewritten nor marked unloaded are dropped from the archive.
      final Path pathInZipfile = zipFileSystem.getPath(oldFile);
      Files.delete(pathInZipfile);       
    }  
    } finally {
    // Closing the zip file system is what writes the changes to disk; it is closed even when an
    // exception occurs.
    zipFileSystem.close();
    }
    
  }
  
  /**
   * Copy an external file inside the zip
   **/
  private final void copyFile(FileSystem zipFileSystem, Set<String> oldFiles,  
                              String path, File externalFile) throws IOException {

    if (externalFile == null) {
      // Unloaded file: the existing entry of the archive is kept
      if (oldFiles.contains(path)) {
        // Keeps the existing entry by taking it out of the delete set.
        oldFiles.remove(path);
      }
    }
    else if (externalFile != null && externalFile.exists()) {
      final Path pathExternal = externalFile.toPath();
      final Path pathInZipfile = zipFileSystem.getPath(path);
      // Parent folders inside the zip must exist before copy, or Files.copy fails.
      if (!Files.exists(pathInZipfile.getParent())) {
        Files.createDirectories(pathInZipfile.getParent());
      }
        
      Files.copy(pathExternal, pathInZipfile,  StandardCopyOption.REPLACE_EXISTING);
      oldFiles.remove(path);
    }
    else {
      //The file does not exist ?! Normally never happens
      assert false; 
    }
  }

}

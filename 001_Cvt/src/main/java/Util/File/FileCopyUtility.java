/*
 * Copies and reads file data: byte copies of files and whole directory trees, stream and reader
 * copies, text written to files, line-by-line reading into an Appendable, text put in front of a
 * file's content, and class-loader resources extracted to temporary files. Most public overloads
 * fill in defaults and delegate to one fuller variant, so copyFile ends in the four-argument form
 * and read ends in the Reader form with a line limit and a callback. copyWithElevationPrivilege
 * writes several texts at once. It writes them directly when not on Windows or when a probe file
 * can be created in the launcher tools directory. Otherwise it goes through temporary files and an
 * external copy tool run via cmd.
 */
package Util.File;

import Cvt.Util.File.GrifDirectories;

import Util.Action.CopyStreamThread;
import Util.CvtDesktop;
import Util.Debug;
import Util.IO.StringBuilderOutputStream;
import Util.Logging.Loggeur;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

public class FileCopyUtility {

  /**
   * Byte-buffer size for file and stream copies, and the buffering size used when copy wraps
   * unbuffered streams.
   */
  public static final int BUFFER_SIZE = 8192;

  public static void copyFile( File src, File dest ) throws IOException {
    copyFile(src,dest,false);
  }

  public static void copyFile( File src, File dest, boolean append ) throws IOException {
	  copyFile( src,dest,append,false );
  }
  
  /**
   * Copies a file, or a directory with its content.
   *
   * @param append         if true, the content of src is appended to the dest file
   * @param svgOnConflicts when copying a directory, a dest file more recent than its src file
   *                       is first saved under a name with a date suffix before being overwritten
   */
  public static void copyFile( File src, File dest, boolean append, boolean svgOnConflicts )
      throws IOException {
    // In the directory branch each entry is copied recursively with append and conflict saving
    // off, so backups are only made for entries directly inside src, not deeper.
    if( src.isDirectory() ) {
      if( !dest.exists( ) ) {
        // mkdir creates one level only; in the recursion the parent was created just before, so it
        // exists.
        dest.mkdir( );
        Loggeur.log( Loggeur.FINER, "Directory copied from " + src + "  to " + dest );
      }

      String[] files = src.list( );
      for( String fileName : files ) {
        File srcFile = new File( src, fileName );
        File destFile = new File( dest, fileName );
        // A dest entry newer than its source is saved first; for a directory entry the backup is a
        // recursive copy of that whole dest directory.
        if( svgOnConflicts && destFile.exists( ) && destFile.lastModified( ) > srcFile.lastModified( ) ) {
          StringBuilder desFileNameSvg = new StringBuilder( );
          // For example report.txt becomes report_<yyyyMMdd-HHmmss>.txt, while a name with no dot,
          // or whose only dot is at index 0 such as .profile, gets the stamp at the end.
          int lastIndexofPoint = fileName.lastIndexOf( '.' );
          if(lastIndexofPoint>0) {
            desFileNameSvg.append( fileName.substring( 0,lastIndexofPoint ) );
            desFileNameSvg.append( "_" );
          } else {
            desFileNameSvg.append( fileName );
            desFileNameSvg.append( "_" );
          }
          Calendar calendar = Calendar.getInstance( );
          SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd-HHmmss" );
          String time= format.format( calendar.getTime( ) );
          desFileNameSvg.append( time );
          if(lastIndexofPoint>0) {
            desFileNameSvg.append( fileName.substring( lastIndexofPoint ,fileName.length( ) ) );
          }
          File destFileSvg = new File( dest, desFileNameSvg.toString());
          copyFile( destFile,destFileSvg );
        }
        copyFile( srcFile,destFile );
      }
    } else {
      // A file copied onto an existing directory lands inside it under its own name.
      if( dest.isDirectory( ) ) {
        copyFile( src,new File( dest,src.getName( ) ) );
      } else {

        byte[] buffer = new byte [BUFFER_SIZE];
        InputStream in = null;
        OutputStream out = null;

        try {
          in  = new FileInputStream(src);
          // With append false the dest is truncated first; with true the bytes go after its
          // existing content.
          out = new FileOutputStream(dest,append);
          int length;
          //copy the file content in bytes
          while ((length = in.read(buffer)) > 0){
            out.write(buffer, 0, length);
          }

        }finally{
          if (in != null) in.close();
          if (out != null) out.close();
        }
        // The source timestamp is carried over only for a full copy, so an appended file keeps the
        // time of its last write.
        if (!append) {
          dest.setLastModified( src.lastModified( ) );
        }
      }
    }
  }
  
  public static void copy(InputStream in, OutputStream out)
      throws IOException {
	// Streams are wrapped only when needed so the private overload can take buffered types;
	// afterwards both are closed, and closing a wrapper also closes the caller's stream.
	if( !(in instanceof BufferedInputStream)) {
		in = new BufferedInputStream(in, BUFFER_SIZE);
	}    
	if( !(out instanceof BufferedOutputStream)) {
		out = new BufferedOutputStream(out, BUFFER_SIZE);
	}
    copy( (BufferedInputStream)in, (BufferedOutputStream)out );
  }

  private static void copy(BufferedInputStream in, BufferedOutputStream out)
      throws IOException {
    byte[] read = new byte [BUFFER_SIZE];
    int len=-1;
    try {
      // The loop ends when read returns -1 at end of stream, and also on 0.
      while ((len = in.read(read)) > 0) {
        out.write(read, 0, len);
      }
      out.flush();
    }
    finally {
      out.close();
      in.close();
    }
  }
  
  /**
   * The reader is always closed, the writer only when closeWriter is true, so a caller can keep
   * writing to it.
   */
  public static void copy(Reader reader, Writer writer, boolean closeWriter) throws IOException {
		char[] read = new char [4 * 1024];
		int len=128;
		try {
			while ((len = reader.read(read)) > 0) {
				writer.write(read, 0, len);
			}
			writer.flush();
		}
		finally {
			if(closeWriter) {
				writer.close();
			}
			reader.close();
		}
	}
	
	public static void copy (String txt,File dest) 
			throws IOException {
		StringReader strr = new StringReader(txt);
		// FileWriter truncates dest and encodes with the platform default charset.
		BufferedWriter writer = new BufferedWriter(new FileWriter(dest));
		copy(strr, writer,false);
		writer.close();
		strr.close();
	}
	
	/**
	 * An IOException from one entry is carried out of the lambda in a RuntimeException and
	 * unwrapped again, so callers get the original exception and later entries are not written.
	 */
	private static void copy(Map<File,String> newContents) throws IOException {
		try {
			newContents.forEach((dest, content) -> {
				try {
					copy(content, dest );
				} catch (IOException e) {
					throw new RuntimeException(e);
				}				
			});
		} catch (RuntimeException e) {
			throw (IOException)e.getCause();
		}	
	}

	public static void main(String[] args) throws IOException {
		Map<File, String> newContents = new HashMap<>();
		newContents.put(new File("C:\\Program Files\\ExampleVendor\\GRIF 2024.Alpha2\\Boolean\\BFiab.l4j.ini"), "toto");
		copyWithElevationPrivilege(newContents);
	}

	/**
	 * Writes each map value as the full text of its File key; an empty map does nothing.
	 */
	public static void copyWithElevationPrivilege(Map<File, String> newContents) throws IOException {
		if (newContents.isEmpty()) return;
		if (!CvtDesktop.isWindows()) {
			copy(newContents);
			return;
		}
		File toolsDir = new File(GrifDirectories.getGRIFBinDir(), "GRIF-Launcher");
		File temp  = new File(toolsDir,"foo.txt");
		boolean canWrite = false;
		try {
			// Writability is tested by creating and then deleting a probe file; an exception, or a
			// probe that already exists, leaves canWrite false.
			if (temp.createNewFile()) {
				temp.delete();
				canWrite = true;
			}
		} catch (Exception e) {
		}
		if (canWrite) {
			copy(newContents);
			return;
		}
		Map<File, File> srcDest = new HashMap<>();
		// Each content goes to a temporary file named after its target; the last argument is false
		// in debug mode.
		newContents.forEach((dest, content)-> {
			try {
				File src = TemporaryFileCreator.createTempFile(dest.getName(),FileUtility.getFileExt(dest.getName()), !Debug.isDebug());
				copy(content, src );
				srcDest.put(src, dest);

			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});

		File copyExe = new File(toolsDir, "GRIF-Admin-Tools.exe");
		Loggeur.log(Level.FINEST, copyExe.getAbsolutePath());
		if (!copyExe.exists()) {
			throw new FileNotFoundException(copyExe.getAbsolutePath());
		}
		// The executable path is made relative to the working directory before it is passed to
		// cmd, when both are on the same drive.
		Path pathExe = copyExe.toPath().toAbsolutePath();
		Path workDir = new File(".").toPath().toAbsolutePath();
		if (workDir.getRoot() != null && workDir.getRoot().equals(pathExe.getRoot())) {
			pathExe = workDir.relativize(pathExe);
		}

		// The command is cmd /c, the tool, -copy, then source and target pairs, e.g. -copy
		// "t1.ini" "a.ini" "t2.ini" "b.ini" for two entries.
		List<String> args = new ArrayList<>();
		args.add("cmd");
		args.add("/c");
		args.add(pathExe.toString());
		args.add("-copy");
		srcDest.forEach((src, dst) -> {
			try {
				args.add(FileUtility.quoteName(src.getCanonicalPath()));
				args.add(FileUtility.quoteName(dst.getCanonicalPath()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		String[] cmds = args.toArray(new String[0]);
		Loggeur.log(Level.FINEST, "exec :" + Arrays.toString(cmds) );
		StringBuilderOutputStream out = new StringBuilderOutputStream();
		try {
			// Blocks until the tool finishes, collecting its output in out, which is logged at
			// FINEST after a normal end and at SEVERE if the wait is interrupted.
			CopyStreamThread.waitProcess(cmds, out);
		} catch (InterruptedException e) {
			Loggeur.log(Level.SEVERE, out.toString());
			throw new RuntimeException(e);
		}
		Loggeur.log(Level.FINEST, out.toString());

	}

	public static void read(File file, Appendable sb) throws IOException{
		FileReader fr = new FileReader(file);
		read(fr,sb,-1);
		fr.close();
	}

	public static String read(File file) throws IOException{
		return read(file, line->{});
	}

	public static String read(File file, Consumer<String> actionOnLine) throws IOException{
		StringBuilder sb = new StringBuilder();
		FileReader fr = new FileReader(file);
		read(fr,sb,-1, actionOnLine);
		fr.close();
		return sb.toString();
	}

	public static void read(File file, Appendable sb, int nbLines) throws IOException{
		read(new FileReader(file),sb,nbLines);
	}

	public static void read(Reader reader, Appendable sb) throws IOException{
		read(reader, sb,-1, null);
	}

	public static void read(Reader reader, Appendable sb, Consumer<String> actionOnLine) throws IOException{
		read(reader, sb,-1, actionOnLine);
	}

	public static void read(Reader reader, Appendable sb, int nbLines) throws IOException{
		read(reader,sb,nbLines, null);
	}

	/**
	 * Each line is appended with "\n", so CRLF input becomes LF and the last line always gains a
	 * newline. nbLines -1 means no limit, and the callback sees each line after it is appended.
	 */
	public static void read(Reader reader, Appendable sb, int nbLines, Consumer<String> actionOnLine) throws IOException{
		BufferedReader br = new BufferedReader(reader);
		String line;
		int l=0;
		try {
			while ( ( line = br.readLine( ) ) != null ) {
				sb.append( line );
				sb.append( "\n" );
				if (actionOnLine != null) actionOnLine.accept(line);
				if (nbLines != -1 && l>nbLines) break;
				l++;
			}
		} finally {
			br.close();
		}
	}

	/**
	 * The old content is saved to a temp file, the file is rewritten with the new text, then the
	 * saved content is appended back. Failures are logged, not thrown.
	 */
	public static void insertText(File file, String txtToInsertFirst){

		try {
			File tmp = TemporaryFileCreator.createTempFile("tmpInsert", ".txt");

			copyFile(file,tmp);

			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				try {
					bw.write(txtToInsertFirst);
				} finally {
					bw.close();
				}
				copyFile(tmp,file,true);
			} catch (IOException e) {
				// The original content is put back before the error is logged.
				copyFile(tmp,file);
				throw e;
			}
			if (!tmp.delete()) tmp.deleteOnExit();
		} catch (IOException e){
			Loggeur.log(e);
		}
	}
	
	/**
	 * Extracts a class-loader resource to a temp file whose name is split at the last dot, e.g.
	 * icons/logo.png gives prefix logo and suffix .png; any exception is logged and null returned.
	 */
	public static File getResourceFileCopy(Class clazz, String path,  boolean deleteOnExit) {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = clazz.getClassLoader().getResourceAsStream(path);
			String filename = FileSystems.getDefault().getPath(path).getFileName().toString();
			String pref = filename;
			String suff = "";
			int extIdx = filename.lastIndexOf(".");
			if(extIdx > -1) {
				pref=filename.substring(0,extIdx);
				suff=filename.substring(extIdx);
			}
			File tmpFile = TemporaryFileCreator.createTempFile(pref, suff, deleteOnExit);
			os = new FileOutputStream(tmpFile);
			copy(is, os);
			return tmpFile;
		} catch (Exception e) {
			Loggeur.log(e);
			return null;
		}finally {
			try {
				if(is != null) is.close();
				if(os != null) os.close();
			}catch (Exception e2) {
			}
		}
	}

}

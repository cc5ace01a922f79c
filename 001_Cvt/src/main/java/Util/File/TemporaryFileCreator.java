package Util.File;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Similaire à File.createTempFile, sauf que cette classe ne crée pas les fichiers directement dans le dossier tmp système
 * mais dans un répertoire tmp propre à l'application.
 * Par défaut ce répertoire est [systemTmp]/GRIF2025 (suivi de .[userName] hors Windows) mais la propriété ${grif.dir.tmp} peut aussi être utilisée.
 * (systemTmp est ${java.io.tmpdir})
 * <p>
 * Les fichiers créés avec deleteOnExit sont supprimés à la fin de l'application (deleteOnExit système, ou forceDeleteOnExit() en TUMode).
 */
public class TemporaryFileCreator
{
   public static final String PROP_TMP_DIR="grif.dir.tmp";
   private final static List<File> __filesToDeleteOnExit=new ArrayList<File>();
   private static File __tmpDir;

   /**
    * En mode !CvtDesktop.isTUMode() ce module effectue les deleteOnExit au niveau du systeme.
    * En TUMode c'est à lui même de le faire (on est dans une visionneuse qui peut se fermer avant le grig, donc attention à ne pas supprimer des fichiers du grig lié)
    * forceDeleteOnExit() permet en TUMode de supprimer les fichiers marqués deleteOnExit.
    */
   public static void forceDeleteOnExit()
   {
      // In TUMode, files marked deleteOnExit are only listed here, so nothing is deleted until
      // this runs; outside TUMode the list stays empty and this does nothing.
      Loggeur.log(Level.FINEST, "TemporaryFileCreator forceDeleteOnExit for " +__filesToDeleteOnExit.size());
      for( File f : __filesToDeleteOnExit ) {
         // The result of delete is ignored, so a file that cannot be removed is still dropped from
         // the list below.
         f.delete();
      }
      __filesToDeleteOnExit.clear();
   }

   public static File createTempFile(String prefix, String suffix) throws IOException
   {
      return createTempFile(prefix, suffix, true);
   }

   // -------------------------------------------------------------------------------
   /**
    * Crée un fichier temporaire dans le répertoire tmp de l'application.
    * Un préfixe trop court (moins de 3 caractères) est complété par "tmp_".
    */
   public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException
   {
      File dir=getTmpDir();
      if( !dir.exists() ) {
         dir.mkdirs();
      }

      // Java's File.createTempFile rejects prefixes shorter than 3 characters; the trimmed length
      // is tested, so "a " becomes "tmp_a ".
      if( prefix.trim().length()<3 )
      {
         prefix="tmp_"+prefix;
      }
      // A null suffix makes File.createTempFile use ".tmp".
      File tmp=File.createTempFile(prefix,suffix,dir);
      Loggeur.log(Level.FINEST, tmp.getAbsolutePath()+" has been created (deleteOnExit="+deleteOnExit+")");

      if( deleteOnExit )
      {
         // In TUMode the file is kept in the list instead of the JVM hook, so it is removed only
         // by forceDeleteOnExit and not when the viewer's JVM exits.
         if( !CvtDesktop.isTUMode() )
         {
            tmp.deleteOnExit();
         }
         else
         {
            __filesToDeleteOnExit.add(tmp);
         }
      }
      return tmp;
   }

   /**
    * Crée un dossier temporaire dans le répertoire tmp de l'application, marqué deleteOnExit.
    *
    * @param prefix
    * @return
    */
   public static File createTempDir(String prefix) throws IOException
   {
      File dir=getTmpDir();
      if( !dir.exists() ) {
         dir.mkdirs();
      }
      // The prefix goes straight to Files.createTempDirectory, so it gets no "tmp_" padding.
      Path newTmpFile=Files.createTempDirectory(dir.toPath(),prefix);
      dir=newTmpFile.toFile();
      // The JVM can only delete an empty directory at exit, so any files left inside keep it
      // alive.
      dir.deleteOnExit();
      return dir;
   }

   /**
    * Ceci va supprimer le dossier tmp; un nouveau dossier tmp sera déterminé au prochain appel de getTmpDir().
    */
   public synchronized static void clearTmpDir() throws IOException
   {
      // Deletes the whole application tmp directory, including files other code may still hold.
      FileUtility.deleteRec(getTmpDir());
      __filesToDeleteOnExit.clear();
      // Resetting to null makes the next getTmpDir rebuild the path from the property or system
      // tmp.
      __tmpDir=null;
   }

   public synchronized static File getTmpDir()
   {
      if( __tmpDir==null )
      {
         //Si une property donne un repertoire spécifique l'utiliser
         String specificTmpDir=System.getProperty(PROP_TMP_DIR);
         if( specificTmpDir!=null && !specificTmpDir.isEmpty() )
         {
            // A directory given by the property is returned without being cached, so the property
            // is read again on every call.
            return new File(specificTmpDir);
         }
         else
         {
            StringBuffer sb=new StringBuffer();
            sb.append(System.getProperty("java.io.tmpdir"));
            // Gives [java.io.tmpdir]/GRIF2025, e.g. /tmp/GRIF2025.
            sb.append(File.separator).append("GRIF").append(String.valueOf(2025));
            // Outside Windows the user name is appended, e.g. /tmp/GRIF2025.alice, so each user on
            // a shared tmp gets a separate directory.
            if( !CvtDesktop.isWindows() )
            {
               //mettre un Username spécifique, nécessaire si plusieurs users
               sb.append(".").append(CvtDesktop.getUserName());
            }
            __tmpDir=new File(sb.toString());
         }
      }
      return __tmpDir;
   }
}

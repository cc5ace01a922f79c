/*
 * Turns classpath resources into File objects in one of two ways: it maps the resource URL
 * straight to a file, or it copies the resource stream into a temporary file. Both results are
 * cached in a static map keyed by the resource path. Temporary copies are also recorded in a
 * second map, which forceDeleteOnExit uses to drop them from the cache. getResourceContent reads a
 * resource into a String and caches nothing.
 */
package Cvt.Res;

import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.StringBuilderOutputStream;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class ResFile {
    /**
     * Cache of resolved files keyed only by the path string, shared by both modes of getResource.
     */
    static Map<String, File> __filesCaches;
    static Map<String, File> __filesToDeleteOnExit;

    static {
        __filesCaches = new HashMap<>();
        __filesToDeleteOnExit = new HashMap<>();
    }

    /**
     * Removes every temporary copy from the cache and forgets it, so the next getResource call
     * with createTmpFile copies the resource again. The files themselves are not touched here.
     */
    public static void forceDeleteOnExit() {
        __filesToDeleteOnExit.forEach((k, v) -> __filesCaches.remove(k));
        __filesToDeleteOnExit.clear();
    }

    public static File getResource(Class clazz, String filePath, boolean createTmpFile) {
        // The lookup ignores clazz and createTmpFile. A path already cached, for example as a temp
        // copy, is returned as is even when the caller now asks for direct mapping.
        File tmp = __filesCaches.get(filePath);
        if (tmp != null) {
            return tmp;
        }

        if (!createTmpFile) {
            URL url = clazz.getResource(filePath);
            if (url == null) {
                Loggeur.log(Level.SEVERE,
                        "ressource non trouvée : (" + clazz.getCanonicalName() + ") " + filePath);
                return null;
            }
            try {
                URI uri = url.toURI();
                // Direct mapping needs the resource to sit on the file system as a real file. The
                // existence check below guards against a URL that resolves to nothing on disk.
                File f = new File(uri);

                if (!f.exists()) {
                    Loggeur.log(Level.SEVERE,
                            "ressource non trouvée : (" + clazz.getCanonicalName() + ") " + filePath);
                    return null;
                }
                __filesCaches.put(filePath, f);
                return f;
            } catch (URISyntaxException e) {
                Loggeur.log(e);
                return null;
            }
        } else {
            try (InputStream stream = clazz.getResourceAsStream(filePath)) {
                if (stream == null) {
                    Loggeur.log(Level.SEVERE,
                            "ressource non trouvée : (" + clazz.getCanonicalName() + ") " + filePath);
                    return null;
                }
                // The path is split at its last dot so the temp file keeps the extension. For
                // example, "Img/logo.png" gives prefix "Img/logo" and suffix ".png", while
                // "README" gives the whole path as prefix and a null suffix.
                int sep = filePath.lastIndexOf('.');
                String pref = sep < 0 ? filePath : filePath.substring(0, sep);
                String suff = sep < 0 ? null : filePath.substring(sep);

                tmp = TemporaryFileCreator.createTempFile(pref + "_", suff, true);

                // REPLACE_EXISTING lets the copy write over the target if createTempFile has
                // already created it.
                Files.copy(
                        stream,
                        tmp.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Loggeur.log(e);
                Loggeur.log(Level.SEVERE,
                        "ressource non récupérée : (" + clazz.getCanonicalName() + ") " + filePath);
                return null;
            }

            __filesCaches.put(filePath, tmp);
            // Recording the copy in both maps is what lets forceDeleteOnExit find it later.
            __filesToDeleteOnExit.put(filePath, tmp);

            return tmp;
        }
    }

    /**
     * Decodes the whole resource with the given charset through a StringBuilderOutputStream. It
     * returns null when the resource is missing or the copy fails.
     */
    public static String getResourceContent(Class clazz, String filePath, Charset cs) {
        InputStream stream = clazz.getResourceAsStream(filePath);
        if (stream == null) {
            Loggeur.log(Level.SEVERE,
                    "ressource non trouvée : (" + clazz.getCanonicalName() + ") " + filePath);
            return null;
        }
        StringBuilderOutputStream out = new StringBuilderOutputStream(cs);
        try {
            FileCopyUtility.copy(stream, out);
        } catch (IOException ex) {
            Loggeur.log(ex);
            Loggeur.log(Level.SEVERE,
                    "ressource non récupérée : (" + clazz.getCanonicalName() + ") " + filePath);
            return null;
        }
        return out.toString();
    }
}

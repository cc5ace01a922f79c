package Util.Update;

import Util.File.FileCopyUtility;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.ZipUtility;

import java.io.File;
import java.io.IOException;

/**
 * Download the files associated to an update
 */
public class UpdateFileDownloader {
    /** the root folder where updated files will be downloaded  */
    private final File _newVersionFakeRoot;

    /** The server URL containing all updates */
    private final String _remoteDirUrl;

    /** Zip file contains only one file (false) or multiples files (true) */
    private boolean _zipWithMultiplesFiles;

    /**
     * Instantiate an UpdateFileDownloader for the specified root folder
     *
     * @param destDir the root folder where updated files will be downloaded
     */
    public UpdateFileDownloader(File destDir, String remoteDirURL) {
        // Missing root directories are created when the downloader is built, before any file is
        // handled.
        _zipWithMultiplesFiles = false;
        _newVersionFakeRoot = destDir;
        if (!_newVersionFakeRoot.exists()) {
            _newVersionFakeRoot.mkdirs();
        }
        _remoteDirUrl = remoteDirURL;
    }

    public void setZipWithMultiplesFiles(boolean zipWithMultipleFiles) {
        _zipWithMultiplesFiles = zipWithMultipleFiles;
    }

    /**
     * Downloads a file from an update
     *
     * @param file the file to download
     * @throws IOException if something goes wrong with the file download
     */
    public void downloadFile(UpdateFile file) throws IOException {
        // The containment check runs before the network call, so a local path such as "../x" fails
        // without downloading.
        checkInRoot(new File(_newVersionFakeRoot, file.getLocalRelativPath()));
        File tmpFile = TemporaryFileCreator.createTempFile("tmp", "update");
        String remoteURL = getRemoteURL(file);
        Loggeur.log(Loggeur.INFO, "Downloading " + remoteURL + " to " + tmpFile.getAbsolutePath() + " ...");

        DownloadUtils.downloadFile(remoteURL, tmpFile, true);

        String expectedMD5 = file.getMD5();

        // A blank expected MD5 skips verification.
        if (!expectedMD5.trim().isEmpty() && !FileUtility.matchMD5(tmpFile, expectedMD5)) {
            throw new IOException("Wrong MD5:" + remoteURL + " md5 is:" + FileUtility.getMD5(tmpFile) + " intead of " + file.getMD5());
        }

        // Plain files are copied. Zipped files are unpacked, into the parent directory in
        // multi-file mode and otherwise to the file itself. Directories must be zipped.
        if (!file.isDir() && !file.isZipped()) {
            FileCopyUtility.copyFile(tmpFile, getLocalFile(file));
        } else if (!file.isDir() && file.isZipped()) {
            if (_zipWithMultiplesFiles) {
                // In multi-file mode the archive is unpacked into the directory holding the file's
                // local path.
                ZipUtility.unCompressDir(tmpFile, getLocalFile(file).getParentFile());
            } else {
                ZipUtility.unCompressFile(tmpFile, getLocalFile(file));
            }
        } else {
            if (!file.isZipped()) {
                throw new IOException("Directories must have zip attribut:" + remoteURL);
            }
            ZipUtility.unCompressDir(tmpFile, getLocalFile(file));

            // Marker file "<dir>.delete" next to the unzipped directory
            String deleteFile = file.getLocalRelativPath();
            // The trailing "/" is dropped before the suffix is added: "Lib/Foo/" gives
            // "Lib/Foo.delete".
            deleteFile = deleteFile.substring(0, deleteFile.length() - 1);
            deleteFile += ".delete";
            File newFile = checkInRoot(new File(_newVersionFakeRoot, deleteFile));
            newFile.createNewFile();
        }
        Loggeur.log(Loggeur.INFO, remoteURL + " successfuly downloaded to " + tmpFile.getAbsolutePath());
    }

    /**
     * Ensures that the given file is located inside the root folder
     *
     * @param f the file to check
     * @return the given file
     * @throws IOException if the file is outside the root folder
     */
    private File checkInRoot(File f) throws IOException {
        // Canonical paths resolve ".." and links before the test. Path.startsWith compares whole
        // name elements, so "/root2" is not inside "/root".
        File root = _newVersionFakeRoot.getCanonicalFile();
        File target = f.getCanonicalFile();
        if (!target.toPath().startsWith(root.toPath())) {
            throw new IOException("Local path outside of update root: " + f.getPath());
        }
        return f;
    }

    /**
     * The update's version number names its remote subdirectory.
     */
    private String getRemoteURL(Update update) {
        return update.getVersionNumber();
    }

    private String getArchPath(UpdateFile file) {
        // Both values must be non-empty: os "win" with arch "64" gives "win64/", and anything else
        // gives "".
        boolean withOS = file.getOS() != null && !file.getOS().isEmpty();
        boolean withArch = file.getArch() != null && !file.getArch().isEmpty();

        if (withOS && withArch) {
            StringBuilder sb = new StringBuilder();
            sb.append(file.getOS());
            sb.append(file.getArch());
            sb.append("/");
            return sb.toString();
        }
        return "";
    }

    /**
     * Getter for the remote URL for a file
     *
     * @param file the file to download
     * @return the remote URL for a file
     */
    public String getRemoteURL(UpdateFile file) {
        String url = file.getRemoteURL();

        // With no remote URL, the default is <remoteDir>/<version>/<os+arch>/<local path>.
        // Example: version "2.1" for win64 gives <remoteDir>/2.1/win64/Bin/a.jar. A directory
        // "Lib/Foo/" maps to .../Lib/Foo.zip.
        if ((url == null) || url.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(_remoteDirUrl);
            sb.append("/");

            sb.append(getRemoteURL(file.getParentUpdate()));
            sb.append("/");

            sb.append(getArchPath(file));

            String loc = file.getLocalRelativPath();

            if (file.isDir()) {
                assert (file.isZipped() && loc.endsWith("/"));
                sb.append(loc.substring(0, loc.length() - 1));
                sb.append(".zip");
            } else {
                sb.append(loc);
            }
            return sb.toString();
        }

        // Any value starting with "http", https included, is used as an absolute URL.
        if (url.startsWith("http")) {
            return url;
        }

        // Other values are taken as relative to the remote directory.
        StringBuilder sb = new StringBuilder();
        sb.append(_remoteDirUrl);
        sb.append("/");
        sb.append(url);
        return sb.toString();
    }

    private File getLocalFile(UpdateFile file) {
        String loc = file.getLocalRelativPath();
        // Sinon, on supprime depuis le dernier / (avant le dernier / conservé)
        // Si c'est une dir :on le supprime deux fois
        // Si c'est le dossier on ne fait rien
        if (file.isDir()) {
            assert (file.isZipped() && loc.endsWith("/"));
            // Directories unpack into their parent: "Lib/Foo/" gives "Lib/Foo" and then "Lib/",
            // while "Foo/" gives "" and so the root itself.
            if (loc.length() > 1) {
                loc = loc.substring(0, loc.lastIndexOf('/'));
                loc = loc.substring(0, loc.lastIndexOf('/') + 1);
            }
        }
        File destFile = new File(_newVersionFakeRoot, loc);
        if (!destFile.exists()) { // au cas ou
            // Parent directories are created so the copy or unpack has a place to write.
            destFile.getParentFile().mkdirs();
        }
        return destFile;
    }

}

package Util.Update;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>This class is used to download GRIF Update files from GRIF website.</p>
 * <p>Use {@link UpdateDownloader#checkLastUpdateVersion()} to check online version of GRIF.</p>
 * <p>Use {@link UpdateDownloader#download()} to download latest update files to your local drive.</p>
 */
public class UpdateDownloader {

    /** Xml marker */
    protected static final String UPDATE_ENTITY_TO_SEARCH = "<updates";

    /** Path to updates version file */
    private String _versionsUpdateUrl = "";

    /**
     * Base for relative remote file paths; handed to UpdateFileDownloader.
     */
    protected String _remoteDirUrl = "";

    /** Version number from which you want to update */
    private String _versionFrom = "1.0.0";

    /** Version number to which you want to update */
    private String _versionTo = "";

    /** OS of the local software */
    private String _localSoftwareOS = "win";

    /** Arch of the local software */
    private String _localSoftwareArch = "64";

    /** Root dir where updated file will be written. */
    private File _newVersionFakeRoot;

    /** Latest version available for remote site */
    private String _remoteLastVersion = null;

    /** Will be true if there is a java update to do in update process */
    private boolean _javaUpdated = false;

    /** Update done for plugins ? */
    private boolean _forPlugins = false;

    /**
     * Check if there is a new version to update from _versionsUpdateUrl.
     *
     * @return true if there is a new version to update
     * @throws IOException if file is not present, to read
     */
    public boolean checkLastUpdateVersion() throws IOException {
        return checkLastUpdateVersion(true);
    }

    /**
     * Check if there is a new version to update from _versionsUpdateUrl.
     *
     * @param withMsgError also displays error message ?
     * @return true if there is a new version to update
     * @throws IOException if file is not present, to read, or if the current version is not found
     */
    public boolean checkLastUpdateVersion(boolean withMsgError) throws IOException {
        // Only the versions file is read here; parsing stops at the first line containing the
        // marker.
        InputStream stream = DownloadUtils.createFileStream(_versionsUpdateUrl, withMsgError);
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        _remoteLastVersion = treatFile(br);
        stream.close();

        // A newer version needs the remote version to rank strictly above _versionFrom; an equal
        // version returns false. Dots become underscores on both sides before the comparison.
        if (_remoteLastVersion != null) {
            return AlphaNumComparator.getInstance(true)
                          .compare(_remoteLastVersion.replace(".", "_"), _versionFrom.replace(".", "_")) > 0;
        }
        // "-1" is cached so getRemoteVersion returns it later without another download.
        _remoteLastVersion = "-1";
        throw new IOException("current version not found");
    }

    /**
     * Treat file to seek for xml marker UPDATE_ENTITY_TO_SEARCH, then search for attribut
     * current=".*"
     *
     * @param br bufferedReader of file to read
     * @return value of current attribut
     */
    protected String treatFile(BufferedReader br) throws IOException {
        // The marker and the current attribute must be on the same line, written as current="..."
        // with nothing between the name and the quote. Example: <updates current="2.1.0"> skips
        // "current" plus the two characters =" and reads up to the next quote, giving "2.1.0".
        String line;
        while ((line = br.readLine()) != null) {
            if (line.contains(getEntityToSearch())) {
                int idx = line.indexOf("current");
                if (idx != -1) {
                    String remoteVersion = line.substring(idx + "current".length() + 2);
                    int endQuoteIdx = remoteVersion.indexOf('\"');
                    if (endQuoteIdx != -1) {
                        remoteVersion = remoteVersion.substring(0, endQuoteIdx);
                        return remoteVersion;
                    }
                }
                // A marker line without a usable current value ends the search, and null is
                // returned.
                break;
            }
        }
        return null;
    }

    /**
     * The marker can be overridden, so another root element can be searched for.
     */
    protected String getEntityToSearch() {
        return UPDATE_ENTITY_TO_SEARCH;
    }

    /**
     * Getter for the last online version of GRIF
     *
     * @return the last version on distant update site
     */
    public String getRemoteVersion() throws IOException {
        return getRemoteVersion(true);
    }

    /**
     * Getter for the last online version of GRIF
     *
     * @param withMsgErr With message in case of error ?
     * @return the last version on distant update site
     */
    public String getRemoteVersion(boolean withMsgErr) throws IOException {
        // Once set, including to "-1", the cached value is returned without any network access.
        if (_remoteLastVersion != null) {
            return _remoteLastVersion;
        }

        checkLastUpdateVersion(withMsgErr);
        return _remoteLastVersion;
    }

    /**
     * Create {@link Updates} object from this update process class.
     *
     * @return a list of all updates from this process
     */
    public Updates getUpdates() throws IOException {
        Updates updates = new Updates();
        // The whole versions file is downloaded to a temporary file and logged at FINEST before
        // parsing. Download errors propagate, but parse errors are only logged, so the returned
        // Updates may be partial or empty.
        File tmpFile = TemporaryFileCreator.createTempFile("updates", ".xml");
        DownloadUtils.downloadFile(_versionsUpdateUrl, tmpFile, true);
        Loggeur.log(Loggeur.FINEST, FileCopyUtility.read(tmpFile));

        UpdateXMLHandler handler = createHandler(updates);
        try {
            handler.process(tmpFile, false);
        } catch (Exception e) {
            Loggeur.log(e);
        }
        return updates;
    }

    protected UpdateXMLHandler createHandler(Updates updates) {
        return new UpdateXMLHandler(updates);
    }

    /**
     * Downloads all files of all updates between {@link #_versionFrom} and {@link #_versionTo}
     *
     * @return false if the update is skipped
     * @throws IOException if something goes wrong with file download
     */
    public boolean download() throws IOException {
        // This check also refreshes _remoteLastVersion before the log message uses it.
        if (!checkLastUpdateVersion()) {
            Loggeur.log(Loggeur.INFO, "Update skipped " + _remoteLastVersion);
            return false;
        }

        assert _localSoftwareArch != null;
        assert _localSoftwareOS != null;
        Updates updates = getUpdates();
        UpdateFileDownloader fileDownloader = new UpdateFileDownloader(_newVersionFakeRoot, _remoteDirUrl);
        fileDownloader.setZipWithMultiplesFiles(_forPlugins);

        for (UpdateFile updateFile : updates.getUpdatesFilesForVersion(_versionFrom, _versionTo)) {

            // A null or empty OS or arch on a file means it applies to every platform. This is
            // looser than Update.getFiles(os, arch), where null matches only null.
            if (((updateFile.getArch() == null) || updateFile.getArch().isEmpty() || updateFile.getArch().equals(_localSoftwareArch))
                && ((updateFile.getOS() == null) || updateFile.getOS().isEmpty() || updateFile.getOS().equals(_localSoftwareOS))) {
                // Any file under "Bin/Java/" sets the flag, and it stays true for the life of this
                // object.
                if (updateFile.getLocalRelativPath().contains("Bin/Java/")) {
                    _javaUpdated = true;
                }
                try {
                    // Pause between files: 100 ms by default, or the value of the system property
                    // grif.update.download.waitingdelay.
                    Thread.sleep(Integer.getInteger("grif.update.download.waitingdelay", 100));
                } catch (InterruptedException e) {
                }

                try {
                    fileDownloader.downloadFile(updateFile);
                } catch (Exception e) {
                    // The first failing file stops the loop. Files already written under the fake
                    // root stay, and the error names the resolved remote URL.
                    throw new IOException("Error while download file " + fileDownloader.getRemoteURL(updateFile), e);
                }
            }
        }

        return true;
    }

    //*********************************************************************************************
    //                                   SETTERS
    //*********************************************************************************************

    /**
     * Setter for the local GRIF version
     */
    public void setVersionFrom(String version) {
        _versionFrom = version;
    }

    /**
     * Setter for the GRIF version to update to
     */
    public void setVersionTo(String version) {
        _versionTo = version;
    }

    /**
     * Sets the download update version path
     *
     * @param updateFileURL the new path
     */
    public void setUpdateURL(String updateFileURL) {
        _versionsUpdateUrl = updateFileURL;
    }

    /**
     * Sets the remote directory URL
     *
     * @param remoteDirURL the new remote directory URL
     */
    public void setRemoteDirURL(String remoteDirURL) {
        _remoteDirUrl = remoteDirURL;
    }

    /**
     * Set the destination root folder for the downloaded updates
     */
    public void setFakeRoot(File root) {
        // The directory check runs only when assertions are enabled.
        assert root.isDirectory();
        _newVersionFakeRoot = root;
    }

    /**
     * Sets the local software OS
     *
     * @param os the local software OS
     */
    public void setOS(String os) {
        _localSoftwareOS = os;
    }

    /**
     * Sets the local software architecture
     *
     * @param arch the local software architecture
     */
    public void setArch(String arch) {
        _localSoftwareArch = arch;
    }

    /**
     * Plugins ?
     *
     * @param forPlugins are we updating plugins ?
     */
    public void setForPlugins(boolean forPlugins) {
        _forPlugins = forPlugins;
    }

    /**
     * Return true if there is a java update to do due during update process
     *
     * @return Return true if there is a java update to do due during update process
     */
    public boolean isJavaUpdated() {
        return _javaUpdated;
    }
}

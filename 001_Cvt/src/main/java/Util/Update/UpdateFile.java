package Util.Update;

import Util.File.FileUtility;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;

/**
 * Represents a file to update, with distant URL and local path
 */
public class UpdateFile {
    /** Update Element that own this file */
    private final Update _parentUpdate;

    /** Local path to this file (on the user computer) */
    private String _localPath = "";

    /** Remote URL to this file (on update website) */
    private String remoteURL = "";

    /** MD5 associated to this file */
    private String _MD5 = "";

    /** Indicates whether or not the file was zipped on the update website */
    private boolean _isZipped;

    /** Indicates whether or not the file is a directory */
    private boolean _isDir;

    /** Contain name of the OS */
    private String _os;

    /** Contain name of the OS architecture */
    private String _arch;

    /**
     * Offers a way to create an UpdateFile (must be done from its parent update)
     *
     * @param u parent update
     */
    public UpdateFile(Update u) {
        // UpdateFileDownloader uses the parent's version number to build the default remote URL.
        _parentUpdate = u;
    }

    /**
     * Getter for the parent update
     *
     * @return the parent update
     */
    public Update getParentUpdate() {
        return _parentUpdate;
    }

    /**
     * Getter for the local path of the file
     *
     * @return the local path of the file
     */
    public String getLocalRelativPath() {
        // The path is relative to the update root; directory entries end with "/".
        return _localPath;
    }

    /**
     * Set the local path for this file
     *
     * @param localURL the new local url
     */
    public void setLocalURL(String localURL) {
        _localPath = localURL;
    }

    /**
     * Getter for the remote URL of the file
     *
     * @return the remote URL of the file
     */
    public String getRemoteURL() {
        return remoteURL;
    }

    /**
     * Set the remote URL for this file
     *
     * @param remoteURL the remote url
     */
    public void setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
    }

    /**
     * Getter for the MD5
     *
     * @return the MD5
     */
    public String getMD5() {
        // An empty or blank MD5 means the download is not verified.
        return _MD5;
    }

    /**
     * Set the MD5 for this file
     *
     * @param mD5 the new MD5
     */
    public void setMD5(String mD5) {
        _MD5 = mD5;
    }

    /**
     * Getter for the isZipped flag
     *
     * @return the isZipped flag
     */
    public boolean isZipped() {
        return _isZipped;
    }

    /**
     * Set the isZipped flag
     *
     * @param isZipped the new isZipped flag value
     */
    public void setZipped(boolean isZipped) {
        _isZipped = isZipped;
    }

    /**
     * Getter for the isDir flag
     *
     * @return the isDir flag
     */
    public boolean isDir() {
        return _isDir;
    }

    /**
     * Set the isDir flag
     *
     * @param isDir the new isDir flag value
     */
    public void setDir(boolean isDir) {
        _isDir = isDir;
    }

    /**
     * Getter for the OS
     *
     * @return OS, null if not present
     */
    public String getOS() {
        return _os;
    }

    /**
     * Set the OS flag
     *
     * @param os the new OS flag value
     */
    public void setOS(String os) {
        // null means no OS, and the XML omits the attribute; "" is still written as os="".
        _os = os;
    }

    /**
     * Getter for the architecture
     *
     * @return the architecture, null if not present
     */
    public String getArch() {
        return _arch;
    }

    /**
     * Set the architecture flag
     *
     * @param arch the new architecture flag value
     */
    public void setArch(String arch) {
        _arch = arch;
    }

    /**
     * Write the XML structure for update
     *
     * @param writer where to write
     */
    public void writeToXML(Appendable writer) throws IOException {
        writer.append("<");
        writer.append("file");
        writer.append(" ");

        writer.append("local");
        writer.append("=\"");
        writer.append(XMLEscape.toXMLStrict(_localPath));
        writer.append("\" ");

        writer.append("remote");
        writer.append("=\"");
        writer.append(XMLEscape.toXMLStrict(remoteURL));
        writer.append("\" ");

        writer.append("md5");
        writer.append("=\"");
        writer.append(_MD5);
        writer.append("\" ");

        if (_isDir) {
            writer.append("dir");
            writer.append("=\"true\" ");
        }

        if (_isZipped) {
            writer.append("zip");
            writer.append("=\"true\" ");
        }

        if (_os != null) {
            writer.append("os");
            writer.append("=\"");
            writer.append(XMLEscape.toXMLStrict(_os));
            writer.append("\" ");
        }

        if (_arch != null) {
            writer.append("arch");
            writer.append("=\"");
            writer.append(XMLEscape.toXMLStrict(_arch));
            writer.append("\" ");
        }

        writer.append("/>");
    }

    @Override
    public String toString() {
        // OS and arch are appended with no separator; a zipped win/64 file gives "local=a remote=b
        // ZIPwin64".
        StringBuilder sb = new StringBuilder();
        sb.append("local=");
        sb.append(_localPath);
        sb.append(" remote=");
        sb.append(remoteURL);

        if (_isZipped) {
            sb.append(" ZIP");
        }
        if (_isDir) {
            sb.append(" DIR");
        }
        if (_os != null) {
            sb.append(_os);
        }
        if (_arch != null) {
            sb.append(_arch);
        }

        return sb.toString();
    }

    public static void main(String[] args) {
        try {
            System.out.println(FileUtility.getMD5(new File("C:\\Users\\someuser\\Desktop\\BFiab.sh")));
            System.out.println(FileUtility.getMD5(new File("D:\\workspace\\GRIF\\install\\bin\\BFiab\\BFiab.jar")));
            System.out.println(FileUtility.getMD5(new File("D:\\workspace\\GRIF\\install\\bin\\Bool\\Bool.jar")));
            System.out.println(FileUtility.getMD5(new File("C:\\Users\\someuser\\Desktop\\Examples.zip")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

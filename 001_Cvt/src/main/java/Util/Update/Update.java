package Util.Update;

import Cvt.GRIFVersions;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a set of updates for a GRIF version
 */
public class Update implements Comparable<Update> {

    /**
     * Both default to "", so XML output and comparison see a string unless a setter is given null.
     */
    private String _versionNumber = "";
    private String _versionName = "";

    private List<UpdateFile> _files = new ArrayList<>();

    /**
     * Default constructor
     */
    public Update() {
    }

    /**
     * Getter for the version number of this update
     *
     * @return the version number
     */
    public String getVersionNumber() {
        return _versionNumber;
    }

    /**
     * Setter for the version number of this update
     *
     * @param versionNumber the new version number
     */
    public void setVersionNumber(String versionNumber) {
        _versionNumber = versionNumber;
    }

    /**
     * @see #getVersionNumber()
     */
    public String getVersionName() {
        return _versionName;
    }

    /**
     * @see #setVersionNumber(String)
     */
    public void setVersionName(String versionName) {
        _versionName = versionName;
    }

    /**
     * Adds a file to the file list
     *
     * @param file the file to add
     */
    public void addFile(UpdateFile file) {
        _files.add(file);
    }

    @Override
    public int compareTo(Update o) {
        // Identity short-circuits to 0 before the version comparison.
        if (o == null) {
            return -1;
        } else if (o == this) {
            return 0;
        }

        // Only the version number orders updates; the name plays no part.
        return GRIFVersions.compareTo(_versionNumber, o.getVersionNumber());
    }

    /**
     * Getter for the list of all files to update
     *
     * @return the list of all files to update
     */
    public Collection<UpdateFile> getFiles() {
        // This is the internal list itself, so changes made through it change this update.
        return _files;
    }

    /**
     * Getter for list of all files to update whose OS and arch match the given values (null matches null only)
     *
     * @return the list of matching files to update
     */
    public Collection<UpdateFile> getFiles(String os, String arch) {
        List<UpdateFile> files = new ArrayList<>();
        for (UpdateFile f : _files) {
            // Matching is exact, with null matching only null: os "win" matches only "win", and os
            // null matches only files with no OS, not "".
            if (((os != null) ? (f.getOS() != null) && f.getOS().equals(os) : (f.getOS() == null))
                && ((arch != null) ? (f.getArch() != null) && f.getArch().equals(arch) : (f.getArch() == null))) {
                files.add(f);
            }
        }
        return files;
    }

    /**
     * Write the XML structure for update
     *
     * @param writer where to write
     */
    public void writeToXML(IndentWriter writer) throws IOException {
        // Name and number are appended as stored; each file goes on its own line, indented one
        // level deeper.
        writer.append("<");
        writer.append("update");
        writer.append(" ");

        writer.append("name");
        writer.append("=\"");
        writer.append(_versionName);
        writer.append("\" ");

        writer.append("number");
        writer.append("=\"");
        writer.append(_versionNumber);
        writer.append("\">\n");

        // Every addIndent(1) must be paired with addIndent(-1), or the following elements are
        // misindented.
        writer.addIndent(1);
        for (UpdateFile file : _files) {
            file.writeToXML(writer);
            writer.append("\n");
        }
        writer.addIndent(-1);

        writer.append("</");
        writer.append("update");
        writer.append(">\n");
    }

    @Override
    public String toString() {
        return _versionNumber;
    }
}

/*
 * Holds the label and mount path read from one dev_mount line of vold.conf. equals and hashCode
 * use both fields, which lets readVoldFile skip a repeated line with a list contains check.
 */
package com.fenribex.storage;

/**
 * Vold mount point
 *
 */
class VoldMountPoint {

    /**
     * Label
     */
    private String label;
    /**
     * Path
     */
    private String path;

    /**
     * path has already had any colon suffix removed by the reader, and paths containing "usb"
     * never reach here.
     */
    public VoldMountPoint(String label, String path) {
        super();
        this.label = label;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VoldMountPoint other = (VoldMountPoint) obj;
        // A null field equals only a null field, so two points match only when both label and path
        // match.
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        return true;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal points always get equal hash codes.
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "VoldMountPoint [label=" + label + ", path=" + path + "]";
    }

}

/*
 * Holds one parsed line of a mounts table: device, mount path, file system type and a read-only
 * flag. StorageScanner.readMountsFile builds these from /proc/mounts and skips repeated lines with
 * a list contains check, which relies on equals. checkCommonSdCardAttributes uses the device
 * prefix and the scanner's shared file system set to judge whether a mount looks like a removable
 * card.
 */
package com.fenribex.storage;

/**
 * Mount point data
 *
 */

class Mount {

    /**
     * Device path
     */
    private String device;
    /**
     * Mount path
     */
    private String path;
    /**
     * File system type
     */
    private String fsType;
    /**
     * True when read only
     */
    private boolean readOnly;

    /**
     * readOnly is worked out by the caller, which sets it when the comma-separated options column
     * contains the exact token "ro".
     */
    public Mount(String device, String path, String fsType, boolean readOnly) {
        this.device = device;
        this.path = path;
        this.fsType = fsType;
        this.readOnly = readOnly;
    }

    /**
     * Check for common sd card attributes
     */
    public boolean checkCommonSdCardAttributes() {
        // Both tests must pass: device "/dev/block/vold/179:1" with type "vfat" gives true, but
        // the same device with type "fuse" gives false. device must not be null here.
        return device.contains("/dev/block/vold") &&
                StorageScanner.sdCardFsTypes.contains(fsType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Mount other = (Mount) obj;
        // Each field is compared in the same way: a null field equals only a null field, and
        // otherwise String.equals decides.
        if (device == null) {
            if (other.device != null)
                return false;
        } else if (!device.equals(other.device))
            return false;
        if (fsType == null) {
            if (other.fsType != null)
                return false;
        } else if (!fsType.equals(other.fsType))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        if (readOnly != other.readOnly)
            return false;
        return true;
    }

    public String getDevice() {
        return device;
    }

    public String getFsType() {
        return fsType;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same four fields as equals, so equal mounts always get equal hash codes.
        result = prime * result + ((device == null) ? 0 : device.hashCode());
        result = prime * result + ((fsType == null) ? 0 : fsType.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (readOnly ? 1231 : 1237);
        return result;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public String toString() {
        return "Mount [device=" + device + ", path=" + path + ", fsType="
                + fsType + ", readOnly=" + readOnly + "]";
    }

}

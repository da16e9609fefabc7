/*
 * Describes one volume found by StorageScanner: a numeric type, the root it is mounted at, a path
 * the app can reach, an optional label and a guess whether it is an SD card. The scanner fills
 * type and paths through the constructor and the SD card flag through setSdCard. equals and
 * hashCode both cover all five fields.
 */
package com.fenribex.storage;

/**
 * Storage volume
 *
 */
public class StorageVolume {

    /**
     * StorageScanner sets 0 for primary external storage and 1 for every other volume.
     */
    private int type;

    /**
     * Root path mounted at
     */
    private String rootPath;

    /**
     * Path accessible when root is not
     */
    private String availablePath;

    /**
     * Storage label
     */
    private String label;

    /**
     * True when it is probably a SD card
     */
    private boolean sdCard;


    /**
     * label stays null and sdCard false until their setters are called; the scanner calls
     * setSdCard right after construction.
     */
    public StorageVolume(int type, String rootPath, String availablePath) {
        super();
        this.type = type;
        this.rootPath = rootPath;
        this.availablePath = availablePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StorageVolume other = (StorageVolume) obj;
        // A null field equals only a null field. All five fields must match, including label and
        // type.
        if (availablePath == null) {
            if (other.availablePath != null)
                return false;
        } else if (!availablePath.equals(other.availablePath))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (rootPath == null) {
            if (other.rootPath != null)
                return false;
        } else if (!rootPath.equals(other.rootPath))
            return false;
        if (sdCard != other.sdCard)
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    public String getAvailablePath() {
        return availablePath;
    }

    /**
     * Get label.
     * Returns null when it has not been set
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same five fields as equals. The prime 31 mixes them in order, and type is added
        // as its raw value.
        result = prime * result
                + ((availablePath == null) ? 0 : availablePath.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result
                + ((rootPath == null) ? 0 : rootPath.hashCode());
        result = prime * result + (sdCard ? 1231 : 1237);
        result = prime * result + type;
        return result;
    }

    public boolean isRootPathAvailable() {
        // Needs a non-null rootPath. It is true whenever the scanner used one path for both
        // fields, as for primary and pre-KitKat volumes.
        return rootPath.equals(availablePath);
    }

    public boolean isSdCard() {
        return sdCard;
    }

    public void setAvailablePath(String availablePath) {
        this.availablePath = availablePath;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSdCard(boolean sdCard) {
        this.sdCard = sdCard;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StorageVolume [type=" + type + ", rootPath=" + rootPath
                + ", availablePath=" + availablePath + ", label=" + label
                + ", sdCard=" + sdCard + "]";
    }

}

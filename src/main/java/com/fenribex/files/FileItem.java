/*
 * Wraps a File for listing and sorting, and reads the name, size and modification time from the
 * file system on each call. It parcels itself as the absolute path alone.
 */
package com.fenribex.files;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenribex.util.FileUtils;

import java.io.File;
import java.util.Date;

public class FileItem implements Parcelable {
	private File file;

	public FileItem(File pFile) {
		file = pFile;
	}

	/**
	 * Rebuilds the item from the one string that writeToParcel writes, so the two methods must
	 * change together.
	 */
	public FileItem(Parcel p) {
		file = new File(p.readString());
	}
	
	public boolean isDirectory() {
		return file.isDirectory();
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getExtension() {
		return FileUtils.getExtension(this.getFileName());
	}

	public long getFileSize() {
		return file.length();
	}

	public Date getLastModifiedDate() {
		// lastModified returns 0 for a missing file, which gives the epoch date.
		return new Date(file.lastModified());
	}

    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(file.getAbsolutePath());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}

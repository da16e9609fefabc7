/*
 * Describes a plain file download to the task base class. The URL is passed under the "url"
 * option, and before creation a free file name is picked in the target folder. Cookies, login and
 * password are added as string options only when non-empty. readProgress copies the FileDownload
 * record, then reads task progress and, when asked, thread details.
 */
package com.fenribex.download;

import com.fenribex.download.core.FileDownload;

import java.io.File;
import java.util.Locale;

public class FileDownloadTask extends DownloadTask {

    private String cookies;
    
    private String login;
    
    private String password;
    
    public FileDownloadTask(String url, String downloadPath, String fileName, 
            String cookies, String login, String password) {
        // The URL goes under the "url" option key; torrent tasks use "torrent_file" for local
        // files.
        super("url", url, downloadPath, fileName);
        this.cookies = cookies;
        this.login = login;
        this.password = password;
    }
    
    @Override
    protected void beforeCreate() {
    	File dirFile = new File(downloadPath);
    	// mkdirs is true when it creates the folder and isDirectory covers an existing one; if
    	// neither holds, the name is left unchanged.
    	if (dirFile.mkdirs() || dirFile.isDirectory()) {
        	String uniqueName = fileName;
        	// Splits at the last dot: "report.tar.gz" gives "report.tar" and ".gz"; a name with no
        	// dot keeps an empty extension.
        	int extIndex = fileName.lastIndexOf(".");
        	String fileNameOnly = fileName;
        	String fileExt = "";
        	if (extIndex >= 0) {
        		fileNameOnly = fileName.substring(0, extIndex);
        		fileExt = fileName.substring(extIndex);
        	}
        	int index = 1;
        	// Tries "name (1).ext" through "name (9).ext" while the candidate exists, e.g.
        	// "photo.jpg" taken gives "photo (1).jpg". After index 9 the loop stops and keeps the
        	// last candidate.
        	while (index < 10 && new File(dirFile, uniqueName).exists()) {
        		uniqueName = String.format(Locale.getDefault(), "%s (%d)%s", fileNameOnly, index, fileExt);
        		index++;
        	}
        	fileName = uniqueName;
    	}
    }
    
	@Override
	public DownloadType getType() {
		return DownloadType.FILE;
	}
	
    public void readProgress(FileDownload fileDownload, boolean loadSpeed, boolean updateThreads) {
    	// The record is copied before the new values are read in; the thread read happens only
    	// when updateThreads is true.
    	fileDownload.copy(loadSpeed, updateThreads);
    	readTaskProgress(fileDownload, loadSpeed);
		if (updateThreads) {
			readTaskThreads(fileDownload);
		}
	}
	
	@Override
	public long setTaskOptions(long optionsRef) {
        // Null or empty values are skipped, then the base class adds its own options and its
        // return value is passed back.
        if ((cookies != null) && (!cookies.isEmpty())) {
            setOptionS(optionsRef, "cookie", cookies);
        }
		if ((login != null) && (!login.isEmpty())) {
			setOptionS(optionsRef, "login", login);
		}
		if ((password != null) && (!password.isEmpty())) {
			setOptionS(optionsRef, "password", password);
		}
		return super.setTaskOptions(optionsRef);
	}
	
}

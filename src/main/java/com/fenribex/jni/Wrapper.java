/*
 * Declares the JNI entry points, and native objects travel between them as long handles.
 * createOptions yields an options handle, which setOptionI and setOptionS fill by key and
 * createTask consumes. The task handle then drives the start, pause, resume, stop, wait and
 * destroy calls. getTaskInfoSnapshot yields a snapshot handle, and the progress and torrent file
 * queries read from it into arrays the caller supplies.
 */
package com.fenribex.jni;

public class Wrapper 
{
    /**
     * The libraries load in the listed order when the class is initialized, before any native
     * method here can run. If one fails to load, its UnsatisfiedLinkError propagates and later
     * uses of the class fail as well.
     */
    static
    {  
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("openssl");
        System.loadLibrary("curl");
        System.loadLibrary("rasterbar_torrent");
        System.loadLibrary("dln");
        System.loadLibrary("wrapper");
    }
    
	public native static long createOptions();

	public native static long destroyOptions(long optionsHandle);

	public native static long setOptionI(long optionsHandle, String key,
            long value);

	public native static long setOptionS(long optionsHandle, String key,
            String value);

	public native static long createTask(long optionsHandle);

	public native static long stopTask(long taskHandle);

	public native static long destroyTask(long taskHandle);

	public native static long destroyTaskData(long taskHandle);

	public native static long resumeTask(long taskHandle);
	
	public native static long startTask(long taskHandle);

	public native static long pauseTask(long taskHandle);

	public native static long waitForTask(long taskHandle);

	public native static boolean isError(long taskHandle);

	public native static long getTaskInfoSnapshot(long taskHandle);

	public native static long getTaskInfoItemsCount(long taskInfoSnapshot);

	public native static long getTaskProgress(long taskInfoSnapshot,
            long[] result, boolean lastPage);

	public native static long getTorrentFilesNames(long taskInfoSnapshot,byte[] result, IntRef size);

    public native static long getTorrentFilesSizes(long taskInfoSnapshot,long[] result);

    public native static long getTorrentFilesProgress(long taskInfoSnapshot,long[] result);
    
    public native static long getTorrentSeedsPeers(long taskInfoSnapshot, long[] result);
    
	public native static String getTaskFileName(long taskHandle);

	public native static long addHttpHeader(long taskHandle, String httpHeader, String value);

	public native static void getTaskThreads(long taskHandle, long[] result);

	/**
	 * The task state comes back as a long, while the DLNTASKSTATE methods below fetch the state
	 * codes from native code instead of fixing them in Java.
	 */
	public native static long getTaskState(long taskHandle);

	//DLN_TASK_STATE	 
	public native static int  DLNTASKSTATECREATED();
	public native static int  DLNTASKSTATERUNNING();
	public native static int  DLNTASKSTATEPAUSED();
	public native static int  DLNTASKSTATEFINISHED();
}

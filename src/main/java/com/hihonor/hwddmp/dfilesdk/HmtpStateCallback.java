package com.hihonor.hwddmp.dfilesdk;

/**
 * Interface for state callback.
 *
 */
public interface HmtpStateCallback {

    /**
     * Callback function to get transfer size.
     *
     * @param size the transfer size
     */
    void onProgress(long size);

    /**
     * Callback function to report finish the file transfer.
     *
     * @param what Result of the file transfer
     * @param extra Some extra information
     */
    void onError(int what, int extra);

    /**
     * Callback function to report the file which has trans successfully.
     *
     * @param filePath Path of the file which has trans successfully
     */
    void onRecvFile(String filePath);

    /**
     * Callback function to report the tar file path which has trans successfully.
     *
     * @param tarPath Path of the file which has trans successfully
     */
    void onRecvTarPath(String tarPath);

    /**
     * There is file need to be transferred, open file.
     *
     * @param path File path such as /sdcard0/DCIM
     * @return File fd, -1 means file open failed.
     */
    int onOpenFd(String path);

    /**
     * Close fd.
     *
     * @param ip Ip of the fd
     * @param fd Fd of the file
     */
    void onCloseFd(String ip, int fd);

    /**
     * Callback function to set the file name.
     *
     * @param path Path of the file which need to set the name
     * @return File name
     */
    String onRenameFile(String path);

    /**
     * Callback function to get the rate.
     *
     * @param rateLimit the limit rate
     */
    void onTransferRate(int rateLimit);

    /**
     * The file transfer is started.
     *
     * @param path Path of the file transfer
     * @param ip Ip address of the device
     */
    void onUploadOneFileStart(String path, String ip);

    /**
     * Callback function when upload one file finished.
     *
     * @param errorNum error number
     * @param filePath present file path
     * @param ip target ip
     */
    void onUploadOneFileFinished(int errorNum, String filePath, String ip);

    /**
     * Callback function when upload one file progress.
     *
     * @param ip target ip
     * @param process file size
     * @param total file total size
     */
    void onUploadOneFileProgress(String ip, long process, long total);

    /**
     * Target device reporting status.
     *
     * @param status status code
     * @param ip target ip
     */
    void onStarted(int status, String ip);

    /**
     * Target device reporting stopped.
     *
     * @param status status code
     * @param ip target ip
     */
    void onStopped(int status, String ip);

    /**
     * Server get file list.
     *
     * @param fileList file list
     */
    void onFileListReceived(String[] fileList);
}

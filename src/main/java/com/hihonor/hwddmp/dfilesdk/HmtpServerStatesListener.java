package com.hihonor.hwddmp.dfilesdk;

/**
 * The interface used when download file from server.
 *
 */
public interface HmtpServerStatesListener extends HmtpStates {

    /**
     * There is file need to be transferred, open file.
     *
     * @param filePath File path.
     * @return File fd, -1 means file open failed.
     */
    int onOpenFd(String filePath);

    /**
     * Close fd.
     *
     * @param clientIp Client Ip address.
     * @param fileFd Fd of file.
     */
    void onCloseFd(String clientIp, int fileFd);

    /**
     * Callback function to reset the file name.
     *
     * @param filePath Path of file.
     * @return File name.
     */
    String onRenameFile(String filePath);

    /**
     * Callback function to get the progress of the file transfer.
     *
     * @param clientIp Client Ip address.
     * @param fileSize File size.
     * @param process File offset length.
     */
    void onFileTransProgress(String clientIp, long fileSize, long process);

    /**
     * Server get file list.
     *
     * @param fileList File list.
     */
    void onFileListReceived(String[] fileList);

    /**
     * Callback function to report a received file.
     *
     * @param filePath Path of the received file.
     */
    @Override
    void onReceiveFile(String filePath);

    /**
     * Callback function to report a received tar path.
     *
     * @param tarPath Path of the received tar file.
     */
    @Override
    void onReceiveTarPath(String tarPath);
}

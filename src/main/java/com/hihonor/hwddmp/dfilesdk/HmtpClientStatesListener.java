package com.hihonor.hwddmp.dfilesdk;

/**
 * HmtpClientStatesListener
 */
public interface HmtpClientStatesListener extends HmtpStates {
    /**
     * onUploadOneFileStart
     *
     * @param localPath The local file path
     * @param remotePath The remote file path
     */
    void onUploadOneFileStart(final String localPath, final String remotePath);

    /**
     * onUploadOneFileProgress
     *
     * @param filePath The file path
     * @param totalFileSize The total file size
     * @param offset The offset
     */
    void onUploadOneFileProgress(String filePath, long totalFileSize, long offset);

    /**
     * onUploadOneFileFinished
     *
     * @param fileId file id
     * @param localFilePath The local file path
     * @param remoteFilePath The remote file path
     */
    void onUploadOneFileFinished(int fileId, String localFilePath, String remoteFilePath);

    /**
     * onOpenFd
     *
     * @param validateFile The file vaildity
     * @return int
     */
    int onOpenFd(String validateFile);

    /**
     * onCloseFd
     *
     * @param validateFile The file vaildity
     * @param handle handle
     */
    void onCloseFd(String validateFile, int handle);

    /**
     * onTransferRate
     *
     * @param transferRate Trasfer rate
     */
    void onTransferRate(int transferRate);
}

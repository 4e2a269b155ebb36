/*
 * Builds ReportSdkEvent objects for each kind of failure the SDK reports and sends them at once
 * through ReportSdkEvent.report. Each helper sets the event type first, since toHiEvent uses the
 * type to choose which fields go into the report, and then fills fields for that type. For
 * open-session failures, callers either pass a prepared event to reportOpenSessionException or
 * chain setters on a ReportEventBuilder from getOpenSessionExReporter and finish with reportEvent.
 * Two of the helpers are instance methods, so they need an object of this class although they read
 * no state of it.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.hwddmp.utils.SafetyUtils;

public class ReportSdkConstructError {
    private static final String TAG = ReportSdkConstructError.class.getSimpleName();

    /**
     * report event for security class
     * 
     * @param errorCode
     * @param packageName
     */
    public static void reportDBSTransportErrro(int errorCode, String packageName) {
        // Security events carry only the error code and package name; toHiEvent writes no other
        // field for this type.
        ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
        reportSdkEvent.setReportEventType(ReportSdkEvent.ReportType.SECURITY_EXCEPTION_EVENTID);
        reportSdkEvent.setErrorCode(errorCode);
        reportSdkEvent.setPackageName(packageName);
        reportSdkEvent.report();
    }

    /**
     * Changes the caller's event in place: its type is overwritten with OPENSESSION_EVENT before
     * sending, so reportSdkEvent must not be null and keeps the new type afterwards.
     */
    public static void reportOpenSessionException(int errorCode, int errorType,
            ReportSdkEvent reportSdkEvent) {

        reportSdkEvent.setReportEventType(ReportSdkEvent.ReportType.OPENSESSION_EVENT);
        reportSdkEvent.setErrorType(errorType);
        reportSdkEvent.setErrorCode(errorCode);
        reportSdkEvent.report();
    }

    /**
     * Returns a builder preset to OPENSESSION_EVENT; the caller adds fields and must call
     * reportEvent, otherwise nothing is sent.
     */
    public static ReportEventBuilder getOpenSessionExReporter() {
        ReportEventBuilder builder = new ReportEventBuilder();
        builder.setReportEventType(ReportSdkEvent.ReportType.OPENSESSION_EVENT);

        return builder;
    }

    /**
     * cause is stored as the error type, which toHiEvent writes for this event type together with
     * the service name.
     */
    public void reportDMServiceRunFailed(int cause, String serviceName) {
        ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
        reportSdkEvent.setReportEventType(ReportSdkEvent.ReportType.DISTRIBUTED_NET_SERVICE_RUNNING_FAILED);
        reportSdkEvent.setServiceName(serviceName);
        reportSdkEvent.setErrorType(cause);
        reportSdkEvent.report();
    }

    /**
     * report event for COFILICT INTERFACE CALL class
     * 
     * @param errorCode
     */
    public void reportCofilictInterfaceCallException(int errorCode) {
        ReportSdkEvent reportSdkEvent = new ReportSdkEvent();
        reportSdkEvent.setReportEventType(ReportSdkEvent.ReportType.CONFILICT_INTERFACE_CALL);
        reportSdkEvent.setErrorCode(errorCode);
        reportSdkEvent.report();
    }

    /**
     * Each setter writes straight into one event owned by the builder and returns this for
     * chaining; reportEvent sends that same event, so calling it twice sends it twice with the
     * same fields.
     */
    public static class ReportEventBuilder {
        private ReportSdkEvent mReportEvent = new ReportSdkEvent();

        public void reportEvent() {

            mReportEvent.report();
        }

        public ReportEventBuilder setErrorCode(int errorCode) {

            mReportEvent.setErrorCode(errorCode);
            return this;
        }

        public ReportEventBuilder setMySessionName(String mySessionName) {

            mReportEvent.setMySessionName(mySessionName);
            return this;
        }

        /**
         * Stores the result of SafetyUtils.toSecureStringDeviceID rather than the udid given here.
         */
        public ReportEventBuilder setNodeID(String localUdid) {
            String nodeID;
            nodeID = SafetyUtils.toSecureStringDeviceID(localUdid);
            mReportEvent.setNodeID(nodeID);
            return this;
        }

        public ReportEventBuilder setPackageName(String callerPackageName) {

            mReportEvent.setPackageName(callerPackageName);
            return this;
        }

        public ReportEventBuilder setParam(String param) {

            mReportEvent.setParam(param);
            return this;
        }

        public ReportEventBuilder setPeerSessionName(String peerSessionName) {

            mReportEvent.setPeerSessionName(peerSessionName);
            return this;
        }

        public ReportEventBuilder setReportEventType(ReportSdkEvent.ReportType reportType) {

            mReportEvent.setReportEventType(reportType);
            return this;

        }

        public ReportEventBuilder setSessionType(int sessionType) {

            mReportEvent.setSessionType(sessionType);
            return this;
        }
    }
}

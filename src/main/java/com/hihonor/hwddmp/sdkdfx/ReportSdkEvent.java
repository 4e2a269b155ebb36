/*
 * Holds the fields of one diagnostic event and turns them into a HiEventEx for HiViewEx through
 * the Reportable interface. Setters fill the fields in any order; report hands this object to
 * HiViewEx.report, and toHiEvent is the Reportable method that builds the event from the fields.
 * The event type must be set before that, because toHiEvent reads its code and switches on it, and
 * each type writes its own subset of fields under the key strings from ReportItemKey. The nested
 * error enums pair a description with a number that callers can pass to setErrorCode or
 * setErrorType.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;

public class ReportSdkEvent implements HiViewEx.Reportable {
    private static final String TAG = ReportSdkEvent.class.getSimpleName();

    /**
     * Must be non-null by the time toHiEvent runs, since it is dereferenced there to get the event
     * id; a null type throws a NullPointerException.
     */
    private ReportType type;

    private String packageName;

    private String nodeID;

    private String mySessionName;

    private String peerSessionName;

    private String param;

    private int sessionType;

    private int errorCode;

    private int errorType;

    private String serviceName;

    /**
     * Each constant carries the numeric event id that toHiEvent passes to the HiEventEx
     * constructor; getDfxCode returns it unchanged.
     */
    public enum ReportType {
        /**
         * OPENSESSION_EVENT type
         */
        OPENSESSION_EVENT(906006041),

        /**
         * DISTRIBUTED_NET_SERVICE_RUNNING_FAILED type
         */
        DISTRIBUTED_NET_SERVICE_RUNNING_FAILED(950000300),

        /**
         * CONFILICT_INTERFACE_CALL type
         */
        CONFILICT_INTERFACE_CALL(950000380),

        /**
         * SECURITY_EXCEPTION_EVENTID type
         */
        SECURITY_EXCEPTION_EVENTID(950000804);

        private int dfxCode;

        ReportType(int dfxCode) {
            this.dfxCode = dfxCode;
        }

        public int getDfxCode() {
            return dfxCode;
        }
    }

    /**
     * getErrorCode returns the constructor's second argument, for example 2 for
     * CALLAPP_PACKNAME_VERIFY_FAILED; the description text is not written into any event here.
     */
    public enum SecurityExceptionErrorCode {
        /**
         * verifyDevice return is failed
         */
        DEVICE_VERIFY_FAILED("verifyDevice return is failed", 1),
        /**
         * verify calling app package name return is failed
         */
        CALLAPP_PACKNAME_VERIFY_FAILED("verify calling app package name return is failed", 2);
        private int errorType;

        private String errorDescription;

        SecurityExceptionErrorCode(String errorDescription, int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public int getErrorCode() {
            return this.errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }
    }

    /**
     * getErrorCode returns the constructor's second argument, for example 3 for
     * SERVICE_IS_DISCONNECT.
     */
    public enum CofilictInterfaceCallErrorCode {
        /**
         * remote service connection is closed
         */
        SERVICE_IS_DISCONNECT("remote service connection is closed", 3),
        /**
         * binder is not ready now, call interface failed
         */
        BINDER_NOT_READY("binder is not ready now, call interface failed", 4),
        /**
         * this calling is not allowed, beacause it has no permission
         */
        PERMISSION_DENIED("this calling is not allowed, beacause it has no permission", 4);
        private int errorType;

        private String errorDescription;

        CofilictInterfaceCallErrorCode(String errorDescription,int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public int getErrorCode() {
            return this.errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }
    }

    /**
     * Numbers run from 1 to 6 in declaration order; reportDMServiceRunFailed stores such a number
     * as the error type, which toHiEvent writes under the ERROR_TYPE key.
     */
    public enum DistributedNetServiceRunningFailed {
        /**
         * start time out
         */
        START_TIME_OUT("start time out",1),
        /**
         * service does not exist
         */
        SERVICE_NOT_EXIST("device monitor service does not exist",2),
        /**
         * no memory
         */
        NO_MEMORY("no memory",3),
        CAN_NOT_BOOT("device monitor service can not boot",4),
        CRASH("device monitor service crash", 5),
        BE_KILLED("device monitor service be killed", 6);

        private int errorType;

        private String errorDescription;

        DistributedNetServiceRunningFailed(String errorDescription, int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public int getErrorCode() {
            return this.errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }
    }

    /**
     * Maps each field to the exact key string written into the event; the strings differ in style
     * (ERROR_TYPE against ErrorCode), so renaming one changes the key seen by whatever reads the
     * report.
     */
    public enum ReportItemKey {
        ERROR_TYPE("ERROR_TYPE"),

        SERVICE_NAME("SERVICE_NAME"),

        ERROR_CODE("ErrorCode"),

        PACKAGE_NAME("PackageName"),

        NODE_ID("NODEID"),

        MY_SESSION_NAME("MySessionName"),

        PEER_SESSION_NAME("PeerSessionName"),

        PARAM("Param"),

        SESSION_TYPE("SessionType");
        private String key;

        ReportItemKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * HiViewEx.report receives this object as a Reportable, which is how toHiEvent gets called to
     * build the payload.
     */
    public void report() {

        HiViewEx.report(this);
    }

    public void setErrorCode(int errorCode) {

        this.errorCode = errorCode;
    }

    public void setErrorType(int errorType) {

        this.errorType = errorType;
    }

    public void setMySessionName(String mySessionName) {

        this.mySessionName = mySessionName;
    }

    public void setNodeID(String nodeID) {

        this.nodeID = nodeID;
    }

    public void setPackageName(String packageName) {

        this.packageName = packageName;
    }

    public void setParam(String param) {

        this.param = param;
    }

    public void setPeerSessionName(String peerSessionName) {

        this.peerSessionName = peerSessionName;
    }

    public void setReportEventType(ReportSdkEvent.ReportType reportType) {

        this.type = reportType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSessionType(int sessionType) {

        this.sessionType = sessionType;
    }

    /**
     * Switches on type to choose the fields: security events get error code and package name;
     * open-session events get package name, node id, both session names, session type, param and
     * error code; service-failure events get service name and error type. Any other type, such as
     * CONFILICT_INTERFACE_CALL, yields an event with only its id. Strings never set are passed as
     * null and ints never set as 0.
     */
    @Override
    public HiEventEx toHiEvent() {
        HiEventEx hiViewEx = new HiEventEx(type.getDfxCode());
        switch (type) {
            case SECURITY_EXCEPTION_EVENTID:
                hiViewEx.putInt(ReportItemKey.ERROR_CODE.getKey(), errorCode).putString(
                        ReportItemKey.PACKAGE_NAME.getKey(), packageName);
                break;
            case OPENSESSION_EVENT:
                hiViewEx.putString(ReportItemKey.PACKAGE_NAME.getKey(), packageName)
                        .putString(ReportItemKey.NODE_ID.getKey(), nodeID).putString(
                                ReportItemKey.MY_SESSION_NAME.getKey(), mySessionName).putString(
                                ReportItemKey.PEER_SESSION_NAME.getKey(), peerSessionName).putInt(
                                ReportItemKey.SESSION_TYPE.getKey(), sessionType).putString(
                                ReportItemKey.PARAM.getKey(), param).putInt(
                                ReportItemKey.ERROR_CODE.getKey(), errorCode);
                break;
            case DISTRIBUTED_NET_SERVICE_RUNNING_FAILED:
                hiViewEx.putString(ReportItemKey.SERVICE_NAME.getKey(), serviceName).putInt(
                        ReportItemKey.ERROR_TYPE.getKey(), errorType);
                break;
            default:
                break;
        }
        return hiViewEx;
    }
}

// Stand-in for the vendor account SDK's pre-login code callback, which the first commit lacks:
// written from the calls the pre-code task makes on it.
package ui.callbacks;

public interface ErrorCallback {
    void onError();

    void onFinish();
}

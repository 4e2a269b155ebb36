// Stand-in for the vendor GRS SDK's client manager (grs.GrsManager): the state that GrsInitTask's init mode
// fills in for one base info (stores, URL cache, request holder, lookup API) and its initialised flag.
package grs;

import com.hihonor.framework.network.grs.GrsApiManager;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import grscache.GrsUrlCache;
import grscache.SharedPrefsStore;
import grsrequest.GrsClientHolder;

public final class GrsManager {
    public final GrsBaseInfo baseInfo;
    public GrsClientHolder clientHolder;
    public SharedPrefsStore confPrefs;
    public SharedPrefsStore servicesPrefs;
    public GrsUrlCache urlCache;
    public GrsApiManager apiManager;
    public volatile boolean initialized;

    public GrsManager(GrsBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}

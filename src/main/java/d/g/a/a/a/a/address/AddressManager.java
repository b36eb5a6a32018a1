/*
 * Keeps the current service address table in memory and hands out an address for a service name.
 * The constructor starts a background HandlerThread. start() posts localTask on it, which loads
 * the cached table through AddressRepository and schedules remoteTask a day later, or at once if
 * nothing was loaded. remoteTask fetches from the server using the last known domainVersion, swaps
 * in a successful result and reschedules itself daily; on failure it retries after a growing
 * delay. Each swap replaces response and decodes its addresses under the instance lock, which
 * getAddresses also takes. When no address is known, the service name itself serves as the
 * address.
 */
package d.g.a.a.a.a.address;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.DateUtils;

import app.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddressManager implements AddressResolver {

    /**
     * Bound to handlerThread's looper, so localTask and remoteTask run one at a time on that
     * single thread.
     */
    public Handler handler;
    public HandlerThread handlerThread;
    public AddressResponse response;
    public AddressRepository repository;

    /**
     * Multiplier for the three-minute retry delay; it starts at 1 and grows after each failed
     * fetch up to 480, and a successful fetch leaves it as it is.
     */
    public int retryCount = 1;

    public static final String TAG = "d"; 

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile AddressManager instance = null;

    /**
     * The thread must be started before initHandler, because HandlerThread.getLooper returns null
     * for a thread that is not alive.
     */
    public AddressManager(String filePath, String appVersion, String deviceId) {
        repository = new AddressRepository(filePath,appVersion,deviceId);
        handlerThread = new HandlerThread("DnamicAddress");
        handlerThread.start();
        initHandler();
    }

    /**
     * Only the first call's arguments build the manager; later calls get the same instance
     * whatever they pass.
     */
    public static final AddressManager getInstance(String filePath, String appVersion, String deviceId) {
        if(instance == null) {
            synchronized (AddressManager.class) {
                if(instance == null) {
                    instance = new AddressManager(filePath, appVersion, deviceId);
                }
            }
        }

        return instance;
     }
    /**
     * Returns a random address of the given service, or the service name itself when no address is known.
     */
    @Override
    public String resolve(String serviceName) {
        List<String> address = getAddresses(serviceName);
        String result ;
        // getAddresses already returns a one-element list holding serviceName when nothing
        // matches, so that case also yields serviceName, through index 0.
        if (address == null || address.isEmpty()) {
            result = serviceName;
        } else {
            // Uniform pick, e.g. three addresses give nextInt(3), an index from 0 to 2.
            result = address.get(new Random().nextInt(address.size()));
        }
        return result;
    }

    public final void initHandler() {
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Replaces every address of the current response with its decoded form.
     */
    public final void rewriteAddresses() {
        for (AddressInfo addr : response.appServiceList) {
            if (addr.addressList == null || addr.addressList.isEmpty()) {
                continue;
            }

            // A new list is built and swapped in rather than the old one edited, so a list handed
            // out earlier by getAddresses keeps its old contents.
            List<String> decoded = new ArrayList<String>();
            for (String t : addr.addressList) {
                decoded.add(DynamicAddressTools.decrypt(t));
            }
            if (!decoded.isEmpty()) {
                addr.addressList = decoded;
            }
        }

    }

    /**
     * Get a valid domain of the corresponding serviceType
     */
    public synchronized List<String> getAddresses(String serviceType) {
        List<String> address = new ArrayList<String>();
        try {
            if (response != null && response.appServiceList != null) {
                for (AddressInfo addressInfo : response.appServiceList) {
                    if (serviceType.equals(addressInfo.addressType)) {
                        if (addressInfo.addressList != null && !addressInfo.addressList.isEmpty()) {
                            List<String> addressInfoList = addressInfo.addressList;
                            LogUtils.logInfo(TAG, "get address sucess:" + addressInfoList.toString());
                            return addressInfoList;
                        } else {
                            LogUtils.logInfo(TAG, "address found null:" + serviceType);
                            address.add(serviceType);
                            return address;
                        }
                    }
                }
            }
            
            address.add(serviceType);
            LogUtils.logInfo(TAG, "no address found:" + address.toString());

        } catch (Exception e) {
            LogUtils.logInfo(TAG, "get address fail:" + e.toString());
            List<String> fallback = new ArrayList<String>();
            fallback.add(serviceType);
            return fallback;
        }

        return address;
    }

    /**
     * Removing first keeps at most one pending run per runnable, so re-posting replaces the
     * earlier schedule, e.g. a remoteTask waiting a day is pulled forward to run at once.
     */
    public final void postTask(Runnable runnable, long delay) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void start() {
        // Runs the cache load on the handler thread; calling it again replaces a pending localTask
        // rather than queuing a second.
        postTask(localTask, 0);
    }

    public Runnable localTask = new Runnable() {
        
        @Override
        public void run() {
            try {
                LogUtils.logInfo(TAG, "get from local start:");
                AddressResponse addressResponse = repository.readFromFile();
                if (addressResponse != null) {
                    // Assigning and decoding inside one lock keeps getAddresses from seeing a
                    // table whose addresses are not yet decoded.
                    synchronized (AddressManager.this) {
                        response = addressResponse;
                        rewriteAddresses();
                    }
                    // With a cached table in hand the server is asked again only after a day.
                    postTask(remoteTask, DateUtils.DAY_IN_MILLIS);
                    LogUtils.logInfo(TAG, "doGetFromLocal mAddressResponse :" + response.toString());

                } else {
                    LogUtils.logInfo(TAG, "doGetFromLocal mAddressResponse is null");
                    // readFromFile returns null for an empty file, or when parse rejects the
                    // content, so the server is asked right away.
                    postTask(remoteTask, 0);
        
                }
            } catch (Exception e) {
                // A missing, corrupt or unreadable file starts the remote fetch at once.
                postTask(remoteTask, 0);
                LogUtils.logInfo(TAG, "get from local fail:" + e.toString());

            }
        }
    };

    public Runnable remoteTask = new Runnable() {
        @Override
        public void run() {
            try {
                LogUtils.logInfo(TAG, "get from remote start:");
                // "0" is sent when there is no table yet or its domainVersion is empty.
                String domainVersion = "0";
                if (response != null && response.domainVersion != null && ! "".equals(response.domainVersion)) {
                    domainVersion = response.domainVersion;
                }
                AddressResponse fetched = repository.fetchAddress(domainVersion);
                // Only resultCode 0 replaces the table; any other reply keeps the current one and
                // counts as a failure.
                if (fetched != null && fetched.resultCode == 0) {

                    synchronized (AddressManager.this) {
                        response = fetched;
                        rewriteAddresses();
                    }
                    postTask(remoteTask, DateUtils.DAY_IN_MILLIS);
                    LogUtils.logInfo(TAG, "doGetFromRemote mAddressResponse :" + response.toString());

                } else {
                    // The delay is retryCount times 180000 ms: 3 minutes on the first failure, 6
                    // on the second, up to 480 × 180000 = 86400000 ms, one day. This still fits in
                    // an int.
                    postTask(remoteTask, retryCount * 3 * 60 * 1000);

                    if (480 > retryCount) {
                        ++retryCount;
                    }
                }
            } catch (Exception e) {
                postTask(remoteTask, retryCount * 3 * 60 * 1000);

                if (480 > retryCount) {
                    ++retryCount;
                }
                LogUtils.logInfo(TAG, "get from remote fail:" + e.toString());
            }
        }
    };


}

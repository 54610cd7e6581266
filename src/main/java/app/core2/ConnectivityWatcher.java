/*
 * Watches network connectivity and tells a listener about each change as connected or
 * disconnected. run registers a system network callback: the default-network callback on Android N
 * and later, or a cellular/Wi-Fi request before that. If default registration throws, it falls
 * back to a connectivity broadcast receiver. Callback and receiver both lead to onNetworkChanged,
 * which re-reads the active network and passes the listener call to TaskExecutor. stop undoes
 * whichever registration run made, so it is meant to follow run.
 */
package app.core2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import strings.StringTable;

public class ConnectivityWatcher implements ConnectivityTask {
    public interface ConnectivityListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Log tag resolved once through StringCipher.lookup slot 50 with no default, so it may be
     * empty or null if the lookup fails.
     */
    private static final String tag = StringCipher.lookup(StringTable.encrypted, StringTable.decrypted, 50, null);
    /**
     * Volatile so that values written in run and stop are seen by the callback and receiver
     * threads that read them.
     */
    volatile Context                            context     = null;
    volatile ConnectivityListener               listener    = null;
    volatile ConnectivityManager                connectivityManager = null;
    volatile DefaultNetworkCallback             networkCallback = null;
    volatile ConnectivityReceiver               receiver    = null;

    public ConnectivityWatcher(Context context, ConnectivityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Callers must pass a non-null NetworkInfo; onNetworkChanged posts it only when one exists.
     */
    private void dispatchState(NetworkInfo networkInfo) {
        if (networkInfo.isConnected())
            listener.onConnected();
        else
            listener.onDisconnected();
    }

    /**
     * Static one-shot check that needs no watcher; false when the service is unavailable or no
     * active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean onLine = false;

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            onLine = activeNetwork != null && activeNetwork.isConnected();
        }

        return onLine;
    }

    /**
     * Called on callback and receiver threads; the listener runs on the TaskExecutor instead.
     * With no active network the listener is told it is disconnected.
     */
    private void onNetworkChanged() {
        // Reads the current active network rather than the callback's Network, so losing one
        // network still reports connected while another stays active.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null)
            TaskExecutor.getInstance().execute(() -> dispatchState(activeNetwork));
        else
            TaskExecutor.getInstance().execute(() -> listener.onDisconnected());
    }

    @Override
    public void setPriority(int priority) {
        // do nothing
    }

    @Override
    public void run() {
        // With no connectivity service nothing is registered, and stop then has nothing to undo.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DefaultNetworkCallback networkCallback = new DefaultNetworkCallback(this);
                try {
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    // Stored only after registration succeeds, so stop never tries to unregister a
                    // callback the system rejected.
                    this.networkCallback = networkCallback;
                } catch (Exception e) {
                    SdkLog.error(tag, "failed to register default callback: " + e.getMessage());
                    // The broadcast fallback keeps change reports coming when the default callback
                    // can't be registered.
                    registerReceiver();
                }
            } else {
                // The transport types are alternatives, so the request matches any cellular or
                // Wi-Fi network, and each one appearing or going away triggers a re-check.
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                networkCallback = new DefaultNetworkCallback(this);
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        }
    }

    @Override
    public void stop() {
        if (connectivityManager != null) {
            if (networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    SdkLog.verbose(tag, "failed to unregister network callback: " + e.getMessage());
                }
                // Cleared even when unregistering threw, so a second stop does nothing more here.
                networkCallback = null;
            }

            if (receiver != null) {
                context.unregisterReceiver(receiver);
                // Cleared so that a repeat stop does not unregister the receiver twice.
                receiver = null;
            }
        }
    }

    /**
     * Holds the watcher until it is unregistered; availability and loss both trigger the same
     * re-check of the active network.
     */
    static class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        ConnectivityWatcher monitor = null;

        DefaultNetworkCallback(ConnectivityWatcher monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onAvailable(Network network) {
            monitor.onNetworkChanged();
        }

        @Override
        public void onLost(Network network) {
            monitor.onNetworkChanged();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityReceiver(this);
        context.registerReceiver(receiver, filter);
    }

    static class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityWatcher monitor = null;

        ConnectivityReceiver(ConnectivityWatcher monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the sticky broadcast delivered at registration, so only later changes reach
            // the listener.
            if (!isInitialStickyBroadcast())
                monitor.onNetworkChanged();
        }
    }
}

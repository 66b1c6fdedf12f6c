package NormeRio;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

/**
 * Small map, socket and monitor helpers of the network components.
 */
class MapUtil {

    static void put(Hashtable map, Object key, Object value) {
        map.put(key, value);
    }

    static Object get(Hashtable map, Object key) {
        return map.get(key);
    }

    static int localPortOf(ServerSocket socket) {
        return socket == null ? -1 : socket.getLocalPort();
    }

    static String localHostOf(ServerSocket socket) {
        if (socket == null || socket.getInetAddress() == null) {
            return "";
        }
        return socket.getInetAddress().getHostAddress();
    }

    /** This machine's address, or the loopback address when it has no name. */
    static String defaultHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }

    /** Wakes every thread waiting on lock; the caller holds it. */
    static void wakeAll(Object lock) {
        lock.notifyAll();
    }
}

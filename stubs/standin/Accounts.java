/*
 * Stand-in for the platform's account records, shared by the kernel stand-in (which tells the app
 * an account's calm state) and the platform stand-in server (where a close request is made or
 * withdrawn).
 */
package standin;

import java.util.HashSet;
import java.util.Set;

public final class Accounts {
    private static final Set<String> CLOSING = new HashSet<>();

    private Accounts() {
    }

    public static synchronized void applyClose(String userId) {
        CLOSING.add(userId);
    }

    /**
     * False when there was no close request to withdraw.
     */
    public static synchronized boolean withdrawClose(String userId) {
        return CLOSING.remove(userId);
    }

    public static synchronized boolean isClosing(String userId) {
        return CLOSING.contains(userId);
    }
}

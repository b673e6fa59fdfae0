/*
 * Stand-in for the platform's SSO ticket store, shared by the kernel stand-in (which issues
 * tickets) and the platform stand-in server (which trades a ticket for the account's web cookies).
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public final class Tickets {
    private static final Map<String, Integer> ISSUED = new HashMap<>();

    private Tickets() {
    }

    public static synchronized void issue(String ticket, int userId) {
        ISSUED.put(ticket, userId);
    }

    /**
     * The account the ticket was issued to, 0 for an unknown or already used ticket.
     */
    public static synchronized int redeem(String ticket) {
        Integer userId = ISSUED.remove(ticket);
        return userId == null ? 0 : userId;
    }
}

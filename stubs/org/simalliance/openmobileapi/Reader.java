package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Open Mobile API's Reader (a secure-element slot; see SEService).
 */
public class Reader {

    private final SEService service;
    private final String name;
    private final List<Session> sessions = new ArrayList<>();

    Reader(SEService service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Session openSession() throws IOException {
        if (!service.isConnected()) {
            throw new IllegalStateException("service not connected to system");
        }
        Session session = new Session();
        sessions.add(session);
        return session;
    }

    /**
     * Package-private here, while the Open Mobile API's Reader.closeSessions is public.
     */
    void closeSessions() {
        for (Session session : new ArrayList<>(sessions)) {
            session.close();
        }
        sessions.clear();
    }
}

/*
 * Keeps a list of sessions identified by a numeric id, with a ReentrantLock guarding every list
 * read and change. Adding an id already present does nothing, and removing an absent id does
 * nothing.
 */
package com.tencent.sharp.jni;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class SessionRegistry {
    private ArrayList<Session> sessions = new ArrayList();
    private ReentrantLock lock;

    public SessionRegistry() {
        lock = new ReentrantLock();
    }

    /**
     * A linear scan returns the first session whose id matches, or null when none does.
     */
    public Session findSession(long sessionId) {
        lock.lock();
        Session session = null;
        for (int i = 0; i < sessions.size(); ++i) {
            Session candidate = sessions.get(i);
            if (candidate.sessionId == sessionId) {
                session = candidate;
                break;
            }
        }
        lock.unlock();
        return session;
    }

    public void addSession(long sessionId, Context context) {
        if (findSession(sessionId) == null) {
            Session session = new Session();
            session.sessionId = sessionId;
            lock.lock();
            sessions.add(session);
            lock.unlock();
        }
    }

    public void removeSession(long sessionId) {
        lock.lock();
        for (int i = 0; i < sessions.size(); ++i) {
            Session session = sessions.get(i);
            if (session.sessionId == sessionId) {
                // Removing inside the loop is harmless because the loop breaks right after, so the
                // shifted indices are never visited.
                sessions.remove(i);
                break;
            }
        }
        lock.unlock();
    }

    public final class Session {
        public long sessionId;

        public Session() {
        }
    }
}

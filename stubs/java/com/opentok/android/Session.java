/*
 * Stand-in for the OpenTok Android SDK (the served 2.15.3 AAR only wraps a native v3 SDK that is
 * not served, so its Session, Publisher and Subscriber classes cannot load).
 * A session is a room inside this process, named by its session id; the token is not checked and
 * no media flows. Every client (Session object) connected to the same session id hears the others:
 * connections (onConnectionCreated / onConnectionDestroyed), published streams (onStreamReceived /
 * onStreamDropped) and signals, which go to every connected client including the sender. All
 * callbacks are posted to the main thread. An operation that needs a connection, made while not
 * connected, is reported through onError.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces OpenTok's servers with the static ROOMS map, so clients meet only when they share this
 * process and session id. Membership, publish and subscriber state change only while ROOMS is
 * locked. Listener callbacks are posted to the main looper after the lock is released, so no
 * listener runs while ROOMS is held. A publisher's stream is made locally in publish from the
 * connection and the publisher, not handed out by a server.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);

        void onReconnected(Session session);
    }

    /** Connected clients of each session id. Guarded by itself. */
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();

    private final String mSessionId;
    private SessionListener mSessionListener;
    private SignalListener mSignalListener;
    private ConnectionListener mConnectionListener;
    private ReconnectionListener mReconnectionListener;
    /** This client's connection while connected, else null. */
    private Connection mConnection;
    private final List<PublisherKit> mPublished = new ArrayList<>();
    private final List<SubscriberKit> mSubscribers = new ArrayList<>();

    private Session(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionListener(SessionListener listener) {
        mSessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        mSignalListener = listener;
    }

    public void setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }

    /**
     * The listener is stored, but no code here ever calls onReconnecting or onReconnected, because
     * there is no network link to drop. OpenTok calls them when a connected session loses its link
     * and gets it back.
     */
    public void setReconnectionListener(ReconnectionListener listener) {
        mReconnectionListener = listener;
    }

    public void connect(String token) {
        List<Session> others;
        final Connection mine;
        synchronized (ROOMS) {
            if (mConnection != null) {
                return;
            }
            mConnection = new Connection();
            mine = mConnection;
            List<Session> room = ROOMS.get(mSessionId);
            if (room == null) {
                room = new ArrayList<>();
                ROOMS.put(mSessionId, room);
            }
            others = new ArrayList<>(room);
            room.add(this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mSessionListener != null) {
                    mSessionListener.onConnected(Session.this);
                }
            }
        });
        for (final Session other : others) {
            final Connection theirs = other.mConnection;
            if (theirs == null) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mConnectionListener != null) {
                        mConnectionListener.onConnectionCreated(Session.this, theirs);
                    }
                }
            });
            for (PublisherKit publisher : other.publishedNow()) {
                final Stream stream = publisher.stream;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSessionListener != null) {
                            mSessionListener.onStreamReceived(Session.this, stream);
                        }
                    }
                });
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mConnectionListener != null) {
                        other.mConnectionListener.onConnectionCreated(other, mine);
                    }
                }
            });
        }
    }

    public void disconnect() {
        final Connection mine;
        List<Session> others;
        List<PublisherKit> published;
        synchronized (ROOMS) {
            if (mConnection == null) {
                return;
            }
            mine = mConnection;
            published = new ArrayList<>(mPublished);
            List<Session> room = ROOMS.get(mSessionId);
            room.remove(this);
            others = new ArrayList<>(room);
        }
        for (PublisherKit publisher : published) {
            unpublish(publisher);
        }
        synchronized (ROOMS) {
            mConnection = null;
            mSubscribers.clear();
        }
        for (final Session other : others) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mConnectionListener != null) {
                        other.mConnectionListener.onConnectionDestroyed(other, mine);
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mSessionListener != null) {
                    mSessionListener.onDisconnected(Session.this);
                }
            }
        });
    }

    public void publish(final PublisherKit publisher) {
        List<Session> others;
        synchronized (ROOMS) {
            if (mConnection == null) {
                others = null;
            } else if (publisher.session != null) {
                return;
            } else {
                publisher.session = this;
                publisher.stream = new Stream(mConnection, publisher);
                mPublished.add(publisher);
                others = othersInRoom();
            }
        }
        if (others == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (publisher.listener != null) {
                        publisher.listener.onError(publisher, new OpentokError(OpentokError.Domain.PublisherErrorDomain,
                                OpentokError.NOT_CONNECTED, "The session is not connected"));
                    }
                }
            });
            return;
        }
        final Stream stream = publisher.stream;
        post(new Runnable() {
            @Override
            public void run() {
                if (publisher.listener != null) {
                    publisher.listener.onStreamCreated(publisher, stream);
                }
            }
        });
        for (final Session other : others) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mSessionListener != null) {
                        other.mSessionListener.onStreamReceived(other, stream);
                    }
                }
            });
        }
    }

    public void subscribe(final SubscriberKit subscriber) {
        synchronized (ROOMS) {
            if (mConnection == null) {
                return;
            }
            mSubscribers.add(subscriber);
        }
        if (subscriber.stream.hasVideo()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (subscriber.videoListener != null) {
                        subscriber.videoListener.onVideoDataReceived(subscriber);
                    }
                }
            });
        }
    }

    public void sendSignal(final String type, final String data) {
        final Connection mine;
        List<Session> everyone;
        synchronized (ROOMS) {
            mine = mConnection;
            everyone = mine == null ? null : new ArrayList<>(ROOMS.get(mSessionId));
        }
        if (everyone == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mSessionListener != null) {
                        mSessionListener.onError(Session.this, new OpentokError(OpentokError.Domain.SessionErrorDomain,
                                OpentokError.NOT_CONNECTED, "The session is not connected"));
                    }
                }
            });
            return;
        }
        for (final Session receiver : everyone) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (receiver.mSignalListener != null) {
                        receiver.mSignalListener.onSignalReceived(receiver, type, data, mine);
                    }
                }
            });
        }
    }

    /** Removes a published stream: its publisher hears onStreamDestroyed, the others onStreamDropped. */
    void unpublish(final PublisherKit publisher) {
        List<Session> others;
        final Stream stream;
        synchronized (ROOMS) {
            if (!mPublished.remove(publisher)) {
                return;
            }
            stream = publisher.stream;
            publisher.session = null;
            publisher.stream = null;
            others = othersInRoom();
            for (Session other : others) {
                for (int i = other.mSubscribers.size() - 1; i >= 0; i--) {
                    if (other.mSubscribers.get(i).stream == stream) {
                        other.mSubscribers.remove(i);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (publisher.listener != null) {
                    publisher.listener.onStreamDestroyed(publisher, stream);
                }
            }
        });
        for (final Session other : others) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (other.mSessionListener != null) {
                        other.mSessionListener.onStreamDropped(other, stream);
                    }
                }
            });
        }
    }

    /** Tells the subscribers of the stream that its video went off or on. */
    void videoChanged(Stream stream, final boolean hasVideo) {
        List<SubscriberKit> told = new ArrayList<>();
        synchronized (ROOMS) {
            for (Session other : othersInRoom()) {
                for (SubscriberKit subscriber : other.mSubscribers) {
                    if (subscriber.stream == stream) {
                        told.add(subscriber);
                    }
                }
            }
        }
        for (final SubscriberKit subscriber : told) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (subscriber.videoListener == null) {
                        return;
                    }
                    if (hasVideo) {
                        subscriber.videoListener.onVideoEnabled(subscriber, "publishVideo");
                    } else {
                        subscriber.videoListener.onVideoDisabled(subscriber, "publishVideo");
                    }
                }
            });
        }
    }

    private List<PublisherKit> publishedNow() {
        synchronized (ROOMS) {
            return new ArrayList<>(mPublished);
        }
    }

    /** The other connected clients of this session id; call with ROOMS held. */
    private List<Session> othersInRoom() {
        List<Session> others = new ArrayList<>();
        List<Session> room = ROOMS.get(mSessionId);
        if (room != null) {
            for (Session s : room) {
                if (s != this) {
                    others.add(s);
                }
            }
        }
        return others;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {

        private final String mSessionId;

        /**
         * The context and apiKey are dropped, and only the session id is kept. OpenTok uses the
         * API key to reach the project that owns the session, so a wrong key fails there but is
         * never noticed here.
         */
        public Builder(Context context, String apiKey, String sessionId) {
            mSessionId = sessionId;
        }

        public Session build() {
            return new Session(mSessionId);
        }
    }
}

/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One participant's seat in a room. The participants of a room id see each other: who joins,
 * leaves and publishes a camera.
 */
public class Room {
    private static final Map<String, List<Room>> ROOMS = new HashMap<>();
    final String roomId;
    User self;
    Listener listener;
    final MVideo video = new MVideo(this);
    final MScreen screen = new MScreen();
    final MAudio audio = new MAudio(this);
    final MUserManager users = new MUserManager(this);
    final MWhiteboard whiteboard = new MWhiteboard();

    public interface Listener {
        void onLeaveIndication(int reason, String userId);
    }

    public interface JoinResultListener {
        void onJoinResult(int result);
    }

    private Room(String roomId) {
        this.roomId = roomId;
    }

    static synchronized void create(String roomId) {
        if (!ROOMS.containsKey(roomId)) {
            ROOMS.put(roomId, new ArrayList<Room>());
        }
    }

    /** A seat in the room of this id, or null while the engine is not working. */
    public static Room obtain(String roomId) {
        if (!AVDEngine.instance().isWorking() || roomId == null || roomId.isEmpty()) {
            return null;
        }
        create(roomId);
        return new Room(roomId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int join(String userId, String userName, final JoinResultListener joinListener) {
        self = new User(userId, userName);
        for (Room other : others()) {
            other.users.notifyJoin(self);
        }
        synchronized (Room.class) {
            ROOMS.get(roomId).add(this);
        }
        Main.post(new Runnable() {
            @Override
            public void run() {
                joinListener.onJoinResult(0);
            }
        });
        return 0;
    }

    /** Leaves the room: the others see the camera go and the user leave. */
    public int leave(final int reason) {
        if (!isWorking()) {
            return 0;
        }
        video.unpublishLocalCamera();
        synchronized (Room.class) {
            ROOMS.get(roomId).remove(this);
        }
        for (Room other : others()) {
            other.users.notifyLeave(self);
        }
        if (listener != null) {
            final Listener leaving = listener;
            Main.post(new Runnable() {
                @Override
                public void run() {
                    leaving.onLeaveIndication(reason, self.getUserId());
                }
            });
        }
        return 0;
    }

    public void dispose() {
        leave(0);
        listener = null;
    }

    public boolean isWorking() {
        synchronized (Room.class) {
            List<Room> seats = ROOMS.get(roomId);
            return seats != null && seats.contains(this);
        }
    }

    /** A subscribed camera shows frames; anything else has none. */
    public NetworkStats.MediaStats getMediaStats(String id) {
        if (video.isCameraSubscribed(id)) {
            return new NetworkStats.MediaStats(0, 1500000, 15, 640, 480);
        }
        return new NetworkStats.MediaStats(0, 0, 0, 0, 0);
    }

    /** The other participants in the room. */
    List<Room> others() {
        List<Room> others = new ArrayList<>();
        synchronized (Room.class) {
            List<Room> seats = ROOMS.get(roomId);
            if (seats != null) {
                for (Room seat : seats) {
                    if (seat != this) others.add(seat);
                }
            }
        }
        return others;
    }
}

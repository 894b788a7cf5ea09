/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import java.util.ArrayList;
import java.util.List;

/** Who is in the room, seen from one participant's seat. */
public class MUserManager {
    private final Room room;
    private Listener listener;

    public interface Listener {
        void onUserDataNotify(String userId, String data);

        void onUserJoinNotify(User user);

        void onUserLeaveNotify(int reason, User user);

        void onUserLeaveNotify(User user);

        void onUserStatusNotify(int status, String userId);

        void onUserUpdateNotify(User user);
    }

    MUserManager(Room room) {
        this.room = room;
    }

    public static MUserManager getUserManager(Room room) {
        return room.users;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void notifyJoin(final User user) {
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUserJoinNotify(user);
            }
        });
    }

    void notifyLeave(final User user) {
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUserLeaveNotify(user);
            }
        });
    }

    /** The id of the user whose device this is, or "" when nobody in the room has it. */
    public String getOwnerId(String deviceId) {
        MVideo.Camera camera = room.video.getCamera(deviceId);
        return camera == null ? "" : camera.ownerId;
    }

    public String getOwnerName(String deviceId) {
        User user = getUser(getOwnerId(deviceId));
        return user == null ? "" : user.getUserName();
    }

    public User getUser(String userId) {
        if (isSelfUser(userId)) return room.self;
        for (User user : getParticipants(0, getParticipantsCount())) {
            if (user.getUserId().equals(userId)) return user;
        }
        return null;
    }

    public User getSelfUser() {
        return room.self;
    }

    public String getSelfUserId() {
        return room.self == null ? "" : room.self.getUserId();
    }

    public boolean isSelfUser(String userId) {
        return getSelfUserId().equals(userId);
    }

    public boolean isSelfDevice(String deviceId) {
        return room.video.isSelfDevice(deviceId);
    }

    /** The others in the room. */
    public int getParticipantsCount() {
        return room.others().size();
    }

    public List<User> getParticipants(int begin, int count) {
        List<User> users = new ArrayList<>();
        List<Room> others = room.others();
        for (int i = begin; i < Math.min(others.size(), begin + count); i++) {
            users.add(others.get(i).self);
        }
        return users;
    }
}

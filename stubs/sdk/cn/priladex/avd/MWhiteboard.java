/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

/** A whiteboard of the room; boards are opened and closed on the attached view. */
public class MWhiteboard {
    private WhiteboardView view;
    private boolean toolbar;
    private String boardId;
    private Listener listener;

    public interface Listener {
        void onCreateBoard(int result, String boardId);

        void onCloseBoard(int result, String boardId);
    }

    public static MWhiteboard getWhiteboard(Room room) {
        return room.whiteboard;
    }

    public MWhiteboard showToolbar(boolean show) {
        toolbar = show;
        return this;
    }

    public MWhiteboard onAttachView(WhiteboardView view) {
        this.view = view;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens a board on the view; without a view there is nowhere to open it. */
    public void createLocalWhiteboard(final String id, String uri, int page) {
        final int result = view == null ? 1004 : 0;
        if (result == 0) boardId = id;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCreateBoard(result, id);
            }
        });
    }

    public void closeLocalBoard() {
        final String closed = boardId;
        boardId = null;
        Main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCloseBoard(closed == null ? 1004 : 0, closed);
            }
        });
    }
}

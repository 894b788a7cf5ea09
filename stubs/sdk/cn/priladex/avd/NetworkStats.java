/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

public class NetworkStats {

    public static class MediaStats {
        private final int bpsSent;
        private final int bpsReceived;
        private final int frameRate;
        private final int frameWidth;
        private final int frameHeight;

        MediaStats(int bpsSent, int bpsReceived, int frameRate, int frameWidth, int frameHeight) {
            this.bpsSent = bpsSent;
            this.bpsReceived = bpsReceived;
            this.frameRate = frameRate;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        public int getBps_sent() {
            return bpsSent;
        }

        public int getBps_received() {
            return bpsReceived;
        }

        public int getFrame_rate() {
            return frameRate;
        }

        public int getFrame_width() {
            return frameWidth;
        }

        public int getFrame_height() {
            return frameHeight;
        }
    }
}

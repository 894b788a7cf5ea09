/*
 * Engine configuration in two holders. AVDOption fixes 720p resolution, the H.264 codec, hardware
 * encode and decode, and info logging, and keeps the camera, microphone and speaker closed.
 * AVDAuthentication reads the engine server, app key, secret key and token from string resources
 * when it is constructed. The enums carry the string forms that toString prints.
 */
package cn.priladex.manager.service;

import cn.priladex.manager.R;
import modulebase.ui.activity.BaseApplication;

/**
 * How the engine runs, and how it signs in to its server (the avd_* string settings).
 */
public class Setting {

    public static class AVDOption {
        private Resolution resolution = Resolution.R720P;
        private CodecType codecType = CodecType.H264;
        private LogLevel logLevel = LogLevel.info;

        public Resolution getResolution() {
            return resolution;
        }

        public CodecType getCodecType() {
            return codecType;
        }

        public boolean isHardwareEncode() {
            return true;
        }

        public boolean isHardwareDecode() {
            return true;
        }

        public LogLevel getLogLevel() {
            return logLevel;
        }

        /** The app opens the camera, microphone and speaker itself once they are allowed. */
        public boolean isOpenCamera() {
            return false;
        }

        public boolean isOpenMIC() {
            return false;
        }

        public boolean isOpenSpeaker() {
            return false;
        }

        @Override
        public String toString() {
            // Prints the enums' values, for example "resolution=1280x720, codec=h264,
            // logLevel=info".
            return "AVDOption{resolution=" + resolution.getValue() + ", codec=" + codecType.getValue()
                    + ", logLevel=" + logLevel + "}";
        }
    }

    public static class AVDAuthentication {
        /**
         * These fields are read from BaseApplication.appContext at construction, so an
         * AVDAuthentication can be built only after that context is set.
         */
        private final String avdServer = BaseApplication.appContext.getString(R.string.avd_server);
        private final String appKey = BaseApplication.appContext.getString(R.string.avd_app_key);
        private final String secretKey = BaseApplication.appContext.getString(R.string.avd_secret_key);
        private final String token = BaseApplication.appContext.getString(R.string.avd_token);

        public String getToken() {
            return token;
        }

        public String getAvd_server() {
            return avdServer;
        }

        public String getApp_key() {
            return appKey;
        }

        public String getSecret_key() {
            return secretKey;
        }

        @Override
        public String toString() {
            // Only the server is printed; the keys and the token are left out of the text.
            return "AVDAuthentication{server=" + avdServer + "}";
        }
    }

    public enum Resolution {
        R720P("1280x720");

        private final String value;

        Resolution(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CodecType {
        H264("h264");

        private final String value;

        CodecType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * logLevel prints as its constant name, info.
     */
    public enum LogLevel {
        info
    }
}

package cn.priladex.manager.bean;

public class CommonBean {

    /** The words of the engine's log parameters. */
    public enum LogParams {
        debug, stats, append, realtstamp
    }
}

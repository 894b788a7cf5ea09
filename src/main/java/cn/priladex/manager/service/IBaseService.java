package cn.priladex.manager.service;

/**
 * A part of the meeting that is set up in turn and released: init() answers "0" when it is set
 * up, otherwise what went wrong.
 */
public interface IBaseService {

    String init();

    void dispose();
}

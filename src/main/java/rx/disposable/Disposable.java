/*
 * A resource handle that frees what it holds when disposed.
 */
package rx.disposable;

public interface Disposable {

    /**
     * 处理回收，并释放相关资源
     */
    void dispose();

}

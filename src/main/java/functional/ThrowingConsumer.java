/*
 * Consumer whose accept may throw any checked exception.
 */
package functional;

public interface ThrowingConsumer<T> {

    void accept(T t) throws Exception;

}

// Stand-in for DSBridge's CompletionHandler: how an exposed Java method answers the page asynchronously.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}

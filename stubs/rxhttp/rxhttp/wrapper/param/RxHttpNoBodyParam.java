// Stand-in for RxHttp (rxhttp.wrapper.param.RxHttpNoBodyParam): a GET request; added params go in the query.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp {
    RxHttpNoBodyParam(String url) {
        super("GET", url);
    }
}

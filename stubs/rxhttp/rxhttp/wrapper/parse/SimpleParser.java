// Stand-in for RxHttp (rxhttp.wrapper.parse.SimpleParser): the response body, as JSON, into the given class (Gson).
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

public class SimpleParser<T> implements Parser<T> {

    private final Class<T> type;

    public SimpleParser(Class<T> type) {
        this.type = type;
    }

    @Override
    public T onParse(Response response) throws IOException {
        return new Gson().fromJson(response.body().string(), type);
    }
}

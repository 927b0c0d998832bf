// Stand-in for RxHttp (rxhttp.wrapper.param.RxHttp, the class its annotation processor normally generates):
// builds a GET / form / JSON request and runs it with OkHttp, as an RxJava 2 Observable that runs on the io
// scheduler. A non-2xx answer fails the Observable. init(OkHttpClient) sets the client; else a default one.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

/**
 * Each builder collects parameters, files and headers; body() turns them into a JSON, form or
 * multipart body, or null for GET, and execute() sends it through the one static client, moving
 * the parameters into the query string when there is no body. The asString, asObject and asParser
 * methods make one blocking call per subscription, while asDownload and asUpload emit Progress
 * objects and the final string through a single stream that withProgress splits, so the consumer
 * sees each Progress and subscribers see only the string.
 */
public class RxHttp {

    private static OkHttpClient client;

    private final String method; // GET, FORM or JSON
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();

    RxHttp(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static synchronized void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp("FORM", url);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp("JSON", url);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RxHttp addAll(Map<String, ?> map) {
        params.putAll(map);
        return this;
    }

    public RxHttp addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public RxHttp addFile(String key, File file) {
        files.add(new Object[]{key, file});
        return this;
    }

    public Observable<String> asString() {
        return asParser(new Parser<String>() {
            @Override
            public String onParse(Response response) throws IOException {
                return response.body().string();
            }
        });
    }

    public <T> Observable<T> asObject(Class<T> type) {
        return asParser(new SimpleParser<>(type));
    }

    public <T> Observable<T> asParser(final Parser<T> parser) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try (Response response = execute(body())) {
                    return parser.onParse(response);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Writes the body to destPath; progress goes to the consumer on the scheduler; the result is destPath. */
    public Observable<String> asDownload(final String destPath, Consumer<Progress> progress, Scheduler scheduler) {
        return withProgress(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                File file = new File(destPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (Response response = execute(body());
                     InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    long total = response.body().contentLength(), done = 0;
                    int n, last = -1;
                    byte[] buf = new byte[8192];
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        Progress p = new Progress(done, total);
                        if (total <= 0 || p.getProgress() != last) {
                            last = p.getProgress();
                            emitter.onNext(p);
                        }
                    }
                }
                emitter.onNext(destPath);
                emitter.onComplete();
            }
        }, progress, scheduler);
    }

    /** Sends the request counting the bytes sent; progress goes to the consumer on the scheduler; the result is the answer. */
    public Observable<String> asUpload(Consumer<Progress> progress, Scheduler scheduler) {
        return withProgress(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                final RequestBody body = body();
                final long total = body.contentLength();
                RequestBody counted = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return total;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                            long done;

                            @Override
                            public void write(Buffer source, long byteCount) throws IOException {
                                super.write(source, byteCount);
                                done += byteCount;
                                emitter.onNext(new Progress(done, total));
                            }
                        });
                        body.writeTo(counting);
                        counting.flush();
                    }
                };
                try (Response response = execute(counted)) {
                    emitter.onNext(response.body().string());
                }
                emitter.onComplete();
            }
        }, progress, scheduler);
    }

    private static Observable<String> withProgress(ObservableOnSubscribe<Object> source, final Consumer<Progress> progress,
                                                   Scheduler scheduler) {
        return Observable.create(source).subscribeOn(Schedulers.io()).observeOn(scheduler)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        if (o instanceof Progress) {
                            progress.accept((Progress) o);
                            return false;
                        }
                        return true;
                    }
                }).cast(String.class);
    }

    /** The body for form and JSON requests; null for GET. */
    private RequestBody body() {
        if (method.equals("JSON")) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        }
        if (method.equals("GET")) {
            return null;
        }
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Object[] f : files) {
            File file = (File) f[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multipart.addFormDataPart((String) f[0], file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return multipart.build();
    }

    private Response execute(RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().headers(headers.build());
        if (body == null) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
            request.url(u.build()).get();
        } else {
            request.url(url).post(body);
        }
        Response response = client().newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }
}

package chmwokhttp3;

/**
 * Stand-in for the OkHttp that the SDK ships moved into the package chmwokhttp3: only the members
 * that the SDK calls, each handing on to the served okhttp3.
 */
public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(FormBody body) {
            builder.post(body.body);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}

package chmwokhttp3;

/**
 * Stand-in for the OkHttp that the SDK ships moved into the package chmwokhttp3: only the members
 * that the SDK calls, each handing on to the served okhttp3.
 */
public class FormBody {
    final okhttp3.FormBody body;

    FormBody(okhttp3.FormBody body) {
        this.body = body;
    }

    public static class Builder {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}

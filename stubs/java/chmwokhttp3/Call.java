package chmwokhttp3;

import java.io.IOException;

/**
 * Stand-in for the OkHttp that the SDK ships moved into the package chmwokhttp3: only the members
 * that the SDK calls, each handing on to the served okhttp3.
 */
public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                try (okhttp3.Response r = response) {
                    callback.onResponse(Call.this, new Response(r));
                }
            }
        });
    }
}

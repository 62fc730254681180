package chmwokhttp3;

import java.io.IOException;

/**
 * Stand-in for the OkHttp that the SDK ships moved into the package chmwokhttp3: only the members
 * that the SDK calls, each handing on to the served okhttp3.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}

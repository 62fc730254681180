package com.tencent.tp.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The module's dialog, built in code: a title, a message and two buttons, each left out when it
 * is null. The first button answers the callback's onFinished, the second its onFailed; either
 * closes the dialog. It is not cancelable unless its caller makes it so.
 */
public class HttpDownloader extends Dialog {
    protected final LinearLayout layout;

    public HttpDownloader(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 20);
        setContentView(layout);
    }

    public void show(String title, String message, String first, String second, DownloadCallback callback) {
        int at = 0;
        for (String text : new String[]{title, message}) {
            if (text != null) {
                TextView view = new TextView(getContext());
                view.setText(text);
                view.setPadding(0, 0, 0, 20);
                layout.addView(view, at++);
            }
        }
        LinearLayout buttons = new LinearLayout(getContext());
        addButton(buttons, first, callback, true);
        addButton(buttons, second, callback, false);
        layout.addView(buttons);
        show();
    }

    private void addButton(LinearLayout buttons, String text, final DownloadCallback callback, final boolean first) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (first) {
                    callback.onFinished();
                } else {
                    callback.onFailed();
                }
            }
        });
        buttons.addView(button);
    }

    public interface DownloadCallback {

        /** The first button was tapped. */
        void onFinished();

        /** The second button was tapped. */
        void onFailed();
    }
}

package com.ixdevel.mwsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.R;

/**
 * The SDK's message dialog: a text and up to two buttons, each shown once it is set. It is not
 * cancelable, so a button decides.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ch_mw_dialog_alert_dialog);
        setCancelable(false);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.ch_dialog_alert_content)).setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.ch_dialog_alert_ok, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.ch_dialog_alert_cancel, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}

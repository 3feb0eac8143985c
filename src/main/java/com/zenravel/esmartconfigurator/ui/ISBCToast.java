/*
 * Shows a toast built from the isbc_toast layout with white message text, whose background colour
 * and icon visibility come from a numeric type.
 */
package com.zenravel.esmartconfigurator.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravel.esmartconfigurator.R;

public class ISBCToast {
    // type: 1, 2 or 3 selects the warning, orange or green style
    // context: activity where is shown the Toast
    // text: string text to show
    // duration: Toast.LENGTH_LONG or Toast.LENGTH_SHORT
    public static void showToast(int type, Context context, String text, int duration) {

        int color;
        int backgroundColor;
        LinearLayout layout;
        layout = (LinearLayout) View.inflate(context, R.layout.isbc_toast, null);

        // Types 1, 2 and 3 map to the Warning_Backgr, Orange and Green backgrounds; only type 1
        // leaves the ico view visible. Any other type leaves both colour ids at 0.
        switch (type) {
            case 1:
                backgroundColor = R.color.Warning_Backgr;
                color = android.R.color.white;
                break;
            case 2:
                backgroundColor = R.color.Orange;
                color = android.R.color.white;
                layout.findViewById(R.id.ico).setVisibility(View.GONE);
                break;
            case 3:
                backgroundColor = R.color.Green;
                color = android.R.color.white;
                layout.findViewById(R.id.ico).setVisibility(View.GONE);
                break;
            default:
                backgroundColor = 0;
                color = 0;
        }

        // Colour ids are resolved with Resources.getColor below API 23 and with Context.getColor
        // from API 23 onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            backgroundColor = context.getResources().getColor(backgroundColor);
            color = context.getResources().getColor(color);
        } else {
            backgroundColor = context.getColor(backgroundColor);
            color = context.getColor(color);
        }
        layout.setBackgroundColor(backgroundColor);
        TextView et = (TextView) layout.findViewById(R.id.message);
        et.setTextColor(color);
        et.setText(text);
        // The toast is built with a custom view instead of makeText, so the view, duration and
        // show call are all set here.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.show();
    }
}

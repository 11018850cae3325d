/*
 * Shows a short toast without the caller supplying a Context.
 */
package com.sytenia.lite.win.util;

import android.content.Context;
import android.widget.Toast;

import com.sytenia.lite.win.MyApplication;

public class ToastUtils {

    public static void showToast(String message){
        Context context = MyApplication.getInstance().getBaseContext();
        // Appending "" turns a null message into the text "null".
        Toast toast = Toast.makeText(context, message+"", Toast.LENGTH_SHORT);
        toast.show();
    }
}

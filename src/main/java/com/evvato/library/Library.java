/*
 * Static helpers for one reusable alert dialog, UTF-8 URL encoding and decoding, connection type
 * checks, and grabbing a frame from a remote video. The dialog is a single static instance shared
 * by all callers. It is built on the first show and kept until dismissAlertDialog clears it. The
 * other helpers hold no state and return null or 0 instead of throwing.
 */
package com.evvato.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class Library {

    /**
     * Shared across all callers; tied to the Context passed to the first showAlertDialog after
     * creation or dismissal.
     */
    private static AlertDialog mAlertDialog;

    public static void showAlertDialog(Context context, String message, String positiveBtn, DialogInterface.OnClickListener positiveClickListener, String neutralBtn, DialogInterface.OnClickListener neutralClickListener, String negativeBtn, DialogInterface.OnClickListener negativeClickListener) {
        // Reuses the existing dialog, so a second call before dismissal replaces the message and
        // buttons on the same dialog.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).create();
        }
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveBtn, positiveClickListener);
        if (!TextUtils.isEmpty(neutralBtn)) {
            mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralBtn, neutralClickListener);
        }
        if (!TextUtils.isEmpty(negativeBtn)) {
            mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtn, negativeClickListener);
        }
        // With a null context the dialog is only set up, not shown.
        if (context != null) {
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        }
    }

    public static void dismissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            // Clearing the field makes the next showAlertDialog build a fresh dialog with the
            // caller's context.
            mAlertDialog = null;
        }
    }

    public static String encode(String value) {
        String encoded = null;
        try {
            // URLEncoder turns spaces into "+", so "a b" becomes "a+b" and then "a%20b". A literal
            // "+" in the input is already "%2B", so the replace does not touch it. Returns null if
            // encoding fails.
            encoded = URLEncoder.encode(value, "UTF-8").replace("+", "%20");//$NON-NLS-1$//$NON-NLS-2$
        } catch (UnsupportedEncodingException ignored) {
        }
        return encoded;
    }

    public static String decode(String value) {
        String decoded = null;
        try {
            // Any failure, such as a null value or a malformed escape like "%G1", returns null.
            // "+" and "%20" both decode to a space.
            decoded = URLDecoder.decode(value, "UTF-8");
        } catch (Exception ignored) {
        }
        return decoded;
    }

    /**
     * 判断网络状态
     *
     * @param context
     * @return methodComplete = 0, MOBILE NETWORK = 1, WIFI = 2
     */
    public static int getConnectionStatus(Context context) {
        // Mobile is checked first, so a device with both mobile and Wi-Fi connected reports 1.
        int methodComplete = 0;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//移动网络
        NetworkInfo wNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//WIFI

        if ((mNetwork != null) && mNetwork.isConnected()) {
            methodComplete = 1;
        } else if ((wNetwork != null) && wNetwork.isConnected()) {
            methodComplete = 2;
        }
        return methodComplete;
    }

    public static Bitmap getWebVideoThumbNail(Context context, Uri uri) {//产生网络视频缩略图   
        Bitmap bitmap = null;//缩略图初始化  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();//创建MediaMetadataRetriever对象
        try {
            //根据指定的url设置媒体数据源  
            HashMap<String, String> headers = new HashMap<>();
            // Passes an empty header map, so the request sends no extra headers.
            retriever.setDataSource(uri.toString(), headers);
            //获得一桢图像的位图对象  
            bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // Released whether or not the frame was read; any failure returns null.
            // release() declares IOException from Android 10 on.
            try {
                retriever.release();//释放资源  
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }
}

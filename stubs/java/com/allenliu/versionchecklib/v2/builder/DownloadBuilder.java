// Stand-in for AllenLiu CheckVersionLib: executeMission GETs the request url with its headers on a
// background thread, hands the body to the listener on the main looper and, if it answers with a
// UIData, shows it as an AlertDialog. "下载" only dismisses and logs the url (no download here);
// "取消" dismisses and calls the ForceUpdateListener when one is set.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadBuilder {

    private static final Set<DownloadBuilder> missions = new HashSet<>();

    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /**
     * Unlike the library, which runs the check through its own service and shows the result in its
     * own dialog activity, this stub uses a plain thread and an AlertDialog built on the given
     * context, so the dialog can only be shown when that context is an Activity.
     */
    public void executeMission(Context context) {
        synchronized (missions) {
            missions.add(this);
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (cancelled) {
                return;
            }
            String body = null;
            String error = null;
            try {
                connection = (HttpURLConnection) new URL(request.requestUrl).openConnection();
                if (request.httpHeaders != null) {
                    for (Map.Entry<String, String> h : request.httpHeaders.entrySet()) {
                        connection.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    error = "HTTP " + code;
                } else {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        body = out.toString("UTF-8");
                    }
                }
            } catch (Exception e) {
                error = e.toString();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final String result = body, message = error;
            main.post(() -> {
                synchronized (missions) {
                    missions.remove(this);
                }
                if (cancelled) {
                    return;
                }
                if (message != null) {
                    listener.onRequestVersionFailure(message);
                    return;
                }
                UIData uiData = listener.onRequestVersionSuccess(this, result);
                if (uiData != null) {
                    showDialog(context, uiData);
                }
            });
        }).start();
    }

    private void showDialog(Context context, UIData uiData) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setPositiveButton("下载", (dialog, which) -> {
                    dialog.dismiss();
                    Log.d("AllenVersionChecker", "download requested: " + uiData.downloadUrl);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    if (forceUpdateListener != null) {
                        forceUpdateListener.onShouldForceUpdate();
                    }
                })
                .show();
    }

    /** 取消全部未完成的请求：不再回调，断开进行中的连接（供 AllenVersionChecker.cancelAllMission 用） */
    public static void cancelAll() {
        synchronized (missions) {
            for (DownloadBuilder mission : missions) {
                mission.cancelled = true;
                HttpURLConnection c = mission.connection;
                if (c != null) {
                    c.disconnect();
                }
            }
            missions.clear();
        }
    }
}

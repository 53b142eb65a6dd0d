/* Stand-in for the download library's manager: downloads over HTTP into the cache dir. */
package f.d.a.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import f.d.a.d.b;

public class a_2 {
    private final Context context;
    private String apkName;
    private String url;
    private f.d.a.b.a_2 config;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 m(Context context) {
        return new a_2(context);
    }

    public void r(String apkName) {
        this.apkName = apkName;
    }

    public void s(String url) {
        this.url = url;
    }

    public void u(int iconRes) {
    }

    public void t(f.d.a.b.a_2 config) {
        this.config = config;
    }

    public void c() {
        b listener = config.listener;
        Handler handler = new Handler(Looper.getMainLooper());
        File file = new File(context.getCacheDir(), apkName);
        handler.post(listener::start);
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                byte[] buffer = new byte[8192];
                int max = connection.getContentLength(), done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        int progress = done += n;
                        handler.post(() -> listener.I(max, progress));
                    }
                }
                handler.post(() -> listener.t(file));
            } catch (Exception e) {
                handler.post(() -> listener.l(e));
            }
        }).start();
    }
}

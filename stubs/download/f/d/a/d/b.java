/* Stand-in for the download library's listener. */
package f.d.a.d;

import java.io.File;

public interface b {
    void start();

    void I(int max, int progress);

    void t(File file);

    void cancel();

    void l(Exception e);
}

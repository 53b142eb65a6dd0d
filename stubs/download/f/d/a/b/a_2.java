/* Stand-in for the download library's configuration. */
package f.d.a.b;

import f.d.a.d.b;

public class a_2 {
    public b listener;

    public a_2 o(b listener) {
        this.listener = listener;
        return this;
    }

    public a_2 p(boolean flag) {
        return this;
    }
}

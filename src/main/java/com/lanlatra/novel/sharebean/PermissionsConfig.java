/*
 * Holds one mutable enabled flag, which starts false.
 */
package com.lanlatra.novel.sharebean;

public class PermissionsConfig {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

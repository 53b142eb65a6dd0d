/*
 * Gives callers the hosting Activity; MainActivity implements it by returning itself.
 */
package app.activity;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
}

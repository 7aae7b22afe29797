/*
 * Stand-in for Google Play Games services' multiplayer Invitation, which a connection hint may
 * carry; nothing in this build makes one.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
}

/*
 * Keeps every base behaviour: unchanged URL, no local loading, null lookups.
 */
package com.evdelix.h5microdalanshell.gamedif.imp;

import android.content.Context;

import com.evdelix.h5microdalanshell.gamedif.AbsBaseGame;

public class DefaultGame extends AbsBaseGame {

    public DefaultGame(Context context) {
        super(context);
    }

}

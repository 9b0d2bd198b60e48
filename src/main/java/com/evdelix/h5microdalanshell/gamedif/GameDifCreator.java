/*
 * Chooses the one game-specific behaviour the shell uses. It decides from marker entries in the
 * app's assets and from the DL_GAME_ID value read through XmlUtil. The assets are probed again on
 * every call.
 */
package com.evdelix.h5microdalanshell.gamedif;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.h5microdalanshell.gamedif.imp.DefaultGame;
import com.evdelix.h5microdalanshell.gamedif.imp.HlxxzGame;
import com.evdelix.h5microdalanshell.gamedif.imp.JmxyGame;
import com.evdelix.h5microdalanshell.gamedif.imp.JzxjzGame;
import com.evdelix.h5microdalanshell.gamedif.imp.QgshjGame;
import com.evdelix.h5microdalanshell.gamedif.imp.TjqyGame;
import com.evdelix.h5microdalanshell.gamedif.imp.TxdGame;
import com.evdelix.h5microdalanshell.utils.AssetsUtil;
import com.evdelix.h5microdalanshell.utils.XmlUtil;

public class GameDifCreator {

    private static boolean isTxdGame;
    private static boolean isJmxyGame;
    private static boolean isShjQg;

    public static IGameDifCompatible createGameDif(Context context) {
        String gameId = XmlUtil.getStringValue(context, "DL_GAME_ID");
        isTxdGame = AssetsUtil.fileExists(context, "txd_dapu");
        isJmxyGame = AssetsUtil.fileExists(context, "jmxy_res");
        isShjQg = AssetsUtil.fileExists(context, "cn_shj_outweb");
        // Precedence is fixed: txd_dapu, then cn_shj_outweb, then jmxy_res, then game id "121",
        // then a jzxxz asset, then game id "133", else DefaultGame. For example, an app with both
        // txd_dapu and jmxy_res gets TxdGame.
        return isTxdGame ? new TxdGame(context) :
                isShjQg ? new QgshjGame(context) :
                        isJmxyGame ? new JmxyGame(context) : TextUtils.equals(gameId, "121") ? new HlxxzGame(context)
                                : AssetsUtil.fileExists(context, "jzxxz") ? new JzxjzGame(context) :
                                TextUtils.equals(gameId, "133") ? new TjqyGame(context) : new DefaultGame(context);
    }
}

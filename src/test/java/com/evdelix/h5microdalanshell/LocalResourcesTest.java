/*
 * Checks how the game screen chooses its per-game behaviour and which intercepted requests
 * GameWebViewClient answers from packaged assets. start() packs the given assets into a temporary
 * archive and hands it to PackedGameActivity through a static AssetManager. It also plants
 * DL_GAME_ID in XmlUtil's cached meta-data by reflection before creating the activity. serve()
 * then asks a client built on that activity for a URL and flattens the reply to "content-type
 * body". Marker folders in the assets decide the game before the id does: id 121 picks TxdGame,
 * QgshjGame or JmxyGame when their folders are present, and HlxxzGame otherwise.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.os.Bundle;

import com.evdelix.h5microdalanshell.gamedif.imp.DefaultGame;
import com.evdelix.h5microdalanshell.gamedif.imp.HlxxzGame;
import com.evdelix.h5microdalanshell.gamedif.imp.JmxyGame;
import com.evdelix.h5microdalanshell.gamedif.imp.JzxjzGame;
import com.evdelix.h5microdalanshell.gamedif.imp.QgshjGame;
import com.evdelix.h5microdalanshell.gamedif.imp.TjqyGame;
import com.evdelix.h5microdalanshell.gamedif.imp.TxdGame;
import com.evdelix.h5microdalanshell.utils.XmlUtil;
import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;
import com.evdelix.standin.StandInBackend;
import com.evdelix.union.dl_common.AgentSdkConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Which game GameDifCreator picks, and what the web view's client then serves from the assets. */
@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest {

    /**
     * The page a request comes from; tests append ?canLoadLocal=0 to it to show that such a page
     * gets no local files.
     */
    private static final String PAGE = "http://cdn/g/index.html";

    /** The game screen over assets packed by the test (Robolectric reads the app's from its APK only). */
    public static class PackedGameActivity extends H5GameActivity {
        /**
         * Static because Robolectric constructs the activity itself; start() sets it before each
         * build.
         */
        static AssetManager sAssets;

        @Override
        public AssetManager getAssets() {
            return sAssets;
        }
    }

    private ActivityController<PackedGameActivity> game;

    @Before
    public void setUp() {
        StandInBackend.ensureStarted();
        StandInBackend.reset();
    }

    @After
    public void tearDown() throws Exception {
        game.destroy();
        // Clears the static cache so the next test's DL_GAME_ID is read afresh; the receiver
        // argument is null because the field is static.
        metaData().set(null, null);
    }

    /** XmlUtil's cache of the manifest's meta-data, read once per process. */
    private static Field metaData() throws Exception {
        Field field = XmlUtil.class.getDeclaredField("metaData");
        field.setAccessible(true);
        return field;
    }

    /** Starts the game screen with this DL_GAME_ID and these assets (path, text, ...). */
    private GameWebViewClient start(String gameId, String... assets) throws Exception {
        if (game != null) {
            // One activity at a time, so a test can call start several times.
            game.destroy();
        }
        File apk = File.createTempFile("assets", ".zip", RuntimeEnvironment.getApplication().getCacheDir());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // Written first and empty, so the archive has an assets entry even when start gets no
        // asset pairs, as in start("121").
        zip.putNextEntry(new ZipEntry("assets/readme.txt"));
        for (int i = 0; i < assets.length; i += 2) {
            zip.putNextEntry(new ZipEntry("assets/" + assets[i]));
            zip.write(assets[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        // AssetManager has no public constructor or addAssetPath, hence reflection; the archive is
        // then read as if it were an APK.
        AssetManager assetManager = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, apk.getPath());
        PackedGameActivity.sAssets = assetManager;
        Bundle bundle = new Bundle();
        bundle.putString("DL_GAME_ID", gameId);
        // Stands in for the manifest: the activity reads DL_GAME_ID from this cache.
        metaData().set(null, bundle);
        // create only; the tests need the chosen game and a client, not a resumed screen.
        game = Robolectric.buildActivity(PackedGameActivity.class).create();
        return new GameWebViewClient(game.get());
    }

    /** "content-type body" of what is served for url on page, null when nothing is. */
    private static String serve(GameWebViewClient client, String page, String url) {
        GameWebViewClient.ResourceResponse response = client.shouldInterceptRequest(page, url);
        if (response == null) {
            return null;
        }
        // The "\A" delimiter makes next() return the whole stream as one token.
        return response.contentType + " " + new Scanner(response.inputStream, "UTF-8").useDelimiter("\\A").next();
    }

    private Class<?> picked() {
        return game.get().iGameDifCompatible.getClass();
    }

    @Test
    public void markerAssetsPickTheirGame() throws Exception {
        // Recorded versions for txd files: a.png is at version 3.
        File versions = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "txd_oldVersion.json");
        versions.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(versions);
        out.write("{\"a.png\":\"3\"}".getBytes("UTF-8"));
        out.close();
        // Id 121 alone picks HlxxzGame (next test), so the txd_dapu folder is what picks TxdGame
        // here.
        GameWebViewClient client = start("121", "txd_dapu/ui/a.png", "A");
        assertEquals(TxdGame.class, picked());
        // Served only when the v parameter equals the recorded version.
        assertEquals("image/png A", serve(client, PAGE, "http://cdn/g/txd_dapu/ui/a.png?v=3"));
        assertNull("other version", serve(client, PAGE, "http://cdn/g/txd_dapu/ui/a.png?v=4"));
        assertNull("not under txd_dapu", serve(client, PAGE, "http://cdn/g/main.js?v=3"));

        client = start("121", "cn_shj_outweb/js/a.js", "B", "cn_shj_outweb/b.js", "B2");
        assertEquals(QgshjGame.class, picked());
        // the prefix is the first folder after cn_, whatever the first URL's depth
        assertEquals("application/x-javascript B", serve(client, PAGE, "http://cdn/cn_web/js/a.js?v=1"));
        // The depth of the URL does not matter: b.js sits one folder higher than a.js.
        assertEquals("application/x-javascript B2", serve(client, PAGE, "http://cdn/cn_web/b.js"));

        client = start("121", "jmxy_res/res/b.json", "C", "jmxy_res/res/c.atlas", "D",
                "evdelix_chameleon/content_type.json", "{\".json\":\"application/json\"}");
        assertEquals(JmxyGame.class, picked());
        assertEquals("application/json C", serve(client, PAGE, "http://cdn/g/res/b.json"));
        // .atlas is not in the map, so it falls back to application/octet-stream.
        assertEquals("application/octet-stream D", serve(client, PAGE, "http://cdn/g/res/c.atlas"));
        assertNull("no res in the URL", serve(client, PAGE, "http://cdn/g/a.png"));
    }

    @Test
    public void gameIdsPickTheirGame() throws Exception {
        GameWebViewClient client = start("121");
        assertEquals(HlxxzGame.class, picked());
        assertNull(serve(client, PAGE, "http://cdn/g/a.png"));

        client = start("133", "tjqy/d.png", "E");
        assertEquals(TjqyGame.class, picked());
        // TjqyGame matches by file name inside tjqy/, whatever folders the URL has.
        assertEquals("image/png E", serve(client, PAGE, "http://cdn/x/d.png"));
        assertNull(serve(client, PAGE + "?canLoadLocal=0", "http://cdn/x/d.png"));
        assertNull(serve(client, PAGE, "http://cdn/x/e.png"));
        // old.png ends with d.png, yet is not served.
        assertNull("only the whole file name", serve(client, PAGE, "http://cdn/x/old.png"));

        // config.json maps a full URL to an asset path.
        client = start("7", "jzxxz/config.json", "{\"http://cdn/g/c.js\":\"jzxxz/c.js\"}", "jzxxz/c.js", "F");
        assertEquals(JzxjzGame.class, picked());
        // The query string is ignored when looking the URL up.
        assertEquals("text/javascript F", serve(client, PAGE, "http://cdn/g/c.js?t=1"));
        assertNull(serve(client, PAGE + "?canLoadLocal=0", "http://cdn/g/c.js?t=1"));
        assertNull(serve(client, PAGE, "http://cdn/g/d.js"));

        // The same id without config.json picks DefaultGame.
        client = start("7");
        assertEquals(DefaultGame.class, picked());
        assertNull(serve(client, PAGE, "http://cdn/g/a.png"));
    }

    @Test
    public void configuredJsonIsFetchedEditedAndServedOnlyWhenWhole() throws Exception {
        String url = AgentSdkConstants.EVDELIX_GAME_HOST + "/g/cfg.json";
        // Here the config maps the URL to an object of fields to overwrite, not to an asset path.
        GameWebViewClient client = start("7", "jzxxz/config.json", "{\"" + url + "\":{\"name\":\"x\"}}");
        StandInBackend.answer("/g/cfg.json", "{\"id\":1,\"name\":\"\",\"n\":2}");
        // The fetched body keeps its other fields and their order, with name changed from "" to x.
        assertTrue(serve(client, PAGE, url).endsWith(" {\"id\":1,\"name\":\"x\",\"n\":2}"));

        StandInBackend.setDown(true);
        // With the backend down the fetch fails and nothing is served.
        assertNull("a failed fetch is not served", serve(client, PAGE, url));
    }
}

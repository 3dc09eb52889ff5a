/*
 * Builds a real HomeActivity, a ListView and an AdMixAdapter over nine words, and hands them all
 * to NativeAdsManager, which mixes ad rows into that adapter. setup is called and then loadAds;
 * once both return, the adapter's count and items already include the ad rows. The test then binds
 * each ad row once and, after a short wait, checks that an ad view carries the stub ad's title.
 */
package com.elmerel.common.nativeAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.constants.CommonTypes;
import com.weltevex.activities.HomeActivity;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.LocalServer;

/** Native ads in a list: the manager places them where the list's settings say, and each shows its ad. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void adsAreMixedIntoAWordListAtTheComputedRows() throws Exception {
        AppHost.signPackage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final List<String> words = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            words.add("word" + i);
        }
        // The anonymous adapter supplies only the content rows, indexed 0 to 8; getItem on the
        // mixed list maps a row back to its word, so row 11 yields word8.
        AdMixAdapter adapter = new AdMixAdapter() {
            protected int getContentCount() {
                return words.size();
            }

            protected Object getContentItem(int position) {
                return words.get(position);
            }

            // Makes a new TextView on every call and ignores convertView, so a content row never
            // reuses an ad row's view.
            protected View getContentView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setText(words.get(position));
                return row;
            }
        };
        ListView list = new ListView(home);
        list.setAdapter(adapter);
        // as the word-list tab sets it up: Google and Facebook sources, the first ad after two words, repeating
        NativeAdsManager<String> ads = new NativeAdsManager<String>(home, adapter, list, words,
                CommonTypes.ImageLayout.WITHOUT_MAIN_IMAGE, false, true, new NativeAdsManager.AdSources(
                new AdSource(AdSource.Network.GOOGLE, null), new AdSource(AdSource.Network.FACEBOOK, "unit"), null), 0, 2);
        // setup is called before loadAds, the order the manager is expected to be used in.
        ads.setup();
        ads.loadAds();

        // Worked layout: 9 words plus 3 ads give 12 rows, with ads at rows 2, 6 and 10; rows 0-1
        // hold word0-1, rows 3-5 word2-4, rows 7-9 word5-7 and row 11 word8.
        assertEquals(12, adapter.getCount());
        for (int row : new int[] {2, 6, 10}) {
            assertTrue("ad at row " + row, adapter.getItem(row) instanceof AdapterHost);
            adapter.getView(row, null, list);
        }
        assertEquals("word2", adapter.getItem(3));
        assertEquals("word8", adapter.getItem(11));

        // Waits a second so the loaded ad can fill its view; a fresh getView for row 6 must then
        // show "Ad" as the title.
        AppHost.waitFor(() -> false, 1);
        TextView title = adapter.getView(6, null, list).findViewById(R.id.nativeAdTitle);
        assertEquals("Ad", title.getText().toString());
    }
}

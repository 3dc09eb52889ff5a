package com.elmerel.common.nativeAds;

import android.content.Context;
import android.view.ViewGroup;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes native ads into a list. Each ad slot gets one provider (Google or Facebook), which the
 * manager puts into the AdMixAdapter at a row between the items. A provider asks its network for
 * the ad when the list first draws its row, and shows an empty view until the ad arrives.
 * Example: no header rows, first ad before item 2, repeating, 9 items: ads at rows 2, 6 and 10,
 * before items 2, 5 and 8.
 */
public class NativeAdsManager<T> {

    /**
     * The sources to draw from. There is no MoPub SDK in this build, so the MoPub source is not
     * kept.
     */
    public static class AdSources {
        final AdSource google;
        final AdSource facebook;

        public AdSources(AdSource google, AdSource facebook, AdSource mopub) {
            this.google = google;
            this.facebook = facebook;
        }
    }

    /**
     * Items between two ads when ads repeat.
     */
    private static final int ITEMS_BETWEEN_ADS = 3;

    private Context context;
    private AdMixAdapter adapter;
    private List<T> items;
    private CommonTypes.ImageLayout layout;
    private boolean hidden;
    private boolean repeat;
    private AdSources sources;
    private int headerRows;
    private int firstAdPosition;
    private boolean paused;
    /**
     * One entry per slot, in row order; null where no source could serve the slot.
     */
    private List<AdapterHost> providers = new ArrayList<AdapterHost>();

    /**
     * @param list            the view showing the adapter; the ads go through the adapter, so it is
     *                        not kept
     * @param items           the adapter's items; only their count is read, at each placement
     * @param startHidden     true keeps the ads out of the list until showAds
     * @param repeat          true adds one more ad after every ITEMS_BETWEEN_ADS items; false places
     *                        the first ad only
     * @param viewType        the caller's list kind, which is the number of rows the list shows ahead
     *                        of the items: 0 for plain lists, 2 for the quick-quiz summary (summary and
     *                        buttons rows)
     * @param firstAdPosition the number of items before the first ad
     */
    public NativeAdsManager(Context context, AdMixAdapter adapter, ViewGroup list, List<T> items,
                            CommonTypes.ImageLayout layout, boolean startHidden, boolean repeat,
                            AdSources sources, int viewType, int firstAdPosition) {
        this.context = context;
        this.adapter = adapter;
        this.items = items;
        this.layout = layout;
        this.hidden = startHidden;
        this.repeat = repeat;
        this.sources = sources;
        this.headerRows = viewType;
        this.firstAdPosition = firstAdPosition;
    }

    /**
     * Makes a provider for each slot the items allow that has none yet.
     */
    public void setup() {
        for (int slot = providers.size(); slot < slotCount(); slot++) {
            providers.add(createProvider(pickSource()));
        }
    }

    /**
     * Puts the ads into the list (unless hidden) and tells the list.
     */
    public void loadAds() {
        setup();
        adapter.clearAds();
        if (!hidden) {
            int row = headerRows + firstAdPosition;
            for (int slot = 0; slot < slotCount(); slot++) {
                if (providers.get(slot) != null) {
                    adapter.addAd(row, providers.get(slot));
                    row++;
                }
                row += ITEMS_BETWEEN_ADS;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * New providers, so every slot asks its network for a new ad.
     */
    public void reloadAds() {
        destroy();
        loadAds();
    }

    /**
     * Places the ads again for the items as they are now; ads already loaded are kept.
     */
    public void refreshAds() {
        loadAds();
    }

    public void showAds() {
        hidden = false;
        loadAds();
    }

    public void hideAds() {
        hidden = true;
        loadAds();
    }

    public void pause() {
        paused = true;
    }

    /**
     * After a pause the ads are placed again, since the items may have changed meanwhile.
     */
    public void resume() {
        if (paused) {
            paused = false;
            refreshAds();
        }
    }

    /**
     * Releases every provider's ad and takes the ads out of the list. A later loadAds makes new
     * providers.
     */
    public void destroy() {
        for (AdapterHost provider : providers) {
            if (provider != null) {
                provider.clearCache();
            }
        }
        providers.clear();
        adapter.clearAds();
        adapter.notifyDataSetChanged();
    }

    /**
     * One slot at firstAdPosition, plus, when repeating, one every ITEMS_BETWEEN_ADS items after
     * it; a slot needs an item after it.
     */
    private int slotCount() {
        if (items.size() <= firstAdPosition) {
            return 0;
        }
        return repeat ? (items.size() - 1 - firstAdPosition) / ITEMS_BETWEEN_ADS + 1 : 1;
    }

    /**
     * Google serves a slot unless the settings turn Google native ads off or the slot falls in the
     * Facebook share (Utilities.isFacebookNativeAdShown); without a Google source Facebook serves.
     */
    private AdSource pickSource() {
        boolean google = sources.google != null
                && BritannicaAppliction.getInstance().settings.Config_Show_Google_native_ads
                && (sources.facebook == null || !Utilities.isFacebookNativeAdShown());
        return google ? sources.google : sources.facebook;
    }

    private AdapterHost createProvider(AdSource source) {
        if (source == null) {
            return null;
        }
        if (source.network == AdSource.Network.GOOGLE) {
            return new GoogleNativeAdProvider(context, layout);
        }
        return new FacebookNativeAdProvider(context, layout, source.adUnitId);
    }
}

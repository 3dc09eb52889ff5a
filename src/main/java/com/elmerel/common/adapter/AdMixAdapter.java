package com.elmerel.common.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmerel.common.config.AdapterHost;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * Delegate to provide advertising view types in adapters.
 */
public abstract class AdMixAdapter extends BaseAdapter {
	
	HashMap<Integer, AdapterHost> ads;
	TreeSet<Integer> adPositions;
	
	/**
	 * Convert from a position in the master view to the position in the data model
	 * @param totalPosition the position in the master view
	 * @return the position in the data model
	 */
	private int toDataPosition(int totalPosition) {
		// Subtracts the number of ads placed before totalPosition. Example: with ads at 2 and 5,
		// totalPosition 7 gives lower 5 and a headSet of two ads, so the data position is 5.
		int dataPosition = totalPosition;
		if (adPositions != null) {
			Integer lowerBound = adPositions.lower(totalPosition);
			int adCount = lowerBound == null ? 0 : adPositions.headSet(lowerBound, true).size();
			dataPosition -= adCount;
		}
		
		return dataPosition;
	}
	
	/**
	 * Clear out ads and notify the adapter at once and again after a short delay.
	 */
	public void clearAds() {
		if (ads != null) {
			ads.clear();
			adPositions.clear();
			notifyDataSetChanged();
			
			// Needs a Looper on the calling thread. The list is told of the change at once
			// and again after 1000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 1000);
		}
	}

	/**
	 * The position is in the master view. A repeated position replaces the item in ads and leaves
	 * adPositions unchanged, so getCount stays consistent.
	 */
	public void addAd(int position, AdapterHost item) {
		if (ads == null) {
			ads = new HashMap<Integer, AdapterHost>();
			adPositions = new TreeSet<Integer>();
		}
		
		ads.put(position, item);
		adPositions.add(position);
	}

	protected abstract int getContentCount();
	
	protected abstract Object getContentItem(int position);
	
	protected abstract View getContentView(int dataPosition, View convertView, ViewGroup parent);
	
	@Override
	public final int getCount() {
		int dataCount = getContentCount();
		return ads != null ? dataCount + ads.size() : dataCount;
	}

	@Override
	public final Object getItem(int i) {
		Object retval;
		if (ads != null){
			retval = ads.get(i);
			if (retval != null) {
				return retval;
			}
		}
		
		return getContentItem(toDataPosition(i));
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (ads != null) {
			AdapterHost ad = ads.get(i);
			if (ad != null) {
				ad.setAdapter2(this);
				View adView = ad.getView();
				return adView;
			}
		}
		
		return getContentView(toDataPosition(i), view, viewgroup);
	}


}

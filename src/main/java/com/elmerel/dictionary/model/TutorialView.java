/*
 * Decides whether a tutorial row appears, using two shared preferences: a permanent hide flag set
 * by the tutorial's button, and a counter that flips on each construction. The owning adapter is
 * registered through setAdapter and is told to refresh when the button hides the tutorial.
 */
package com.elmerel.dictionary.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.dictionary.R;

public class TutorialView {

	public static String SHOULD_HIDE_TUTORIAL = "SHOULD_HIDE_TUTORIAL";
	public static String TUTORIAL_REQUEST_MOD = "TUTORIAL_REQUEST_MOD";
	private Context _Context;
	private BaseAdapter _Adapter;
	private View _Layout;
	private boolean _ShouldShow = true;

	public TutorialView(Context context) {
		_Context = context;

		if (SharedPrefs.getBoolean(SHOULD_HIDE_TUTORIAL, false)) {
			_ShouldShow = false;
			return;
		}

		// The tutorial is shown only on every other request
		final int tutorial_mod = SharedPrefs.getInt(TUTORIAL_REQUEST_MOD, 0);
		// From a stored 0, the first construction stores 1 and hides, the second stores 0 and
		// shows, and the third stores 1 and hides again.
		int newMod = (tutorial_mod + 1) % 2;
		SharedPrefs.putInt(TUTORIAL_REQUEST_MOD, newMod);
		if (newMod == 1) {
			_ShouldShow = false;
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		_Layout = inflater.inflate(R.layout.share_tut_item, null);
		_Layout.findViewById(R.id.tutorial_got_it).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setAdapter must have been called before this button can be pressed, since the
				// adapter is notified here.
				_ShouldShow = false;
				_Adapter.notifyDataSetChanged();
				SharedPrefs.putBoolean(SHOULD_HIDE_TUTORIAL, true);
			}
		});
	}

	public View getView() {
		// An empty View is returned when hidden, so callers always get a non-null view.
		return _ShouldShow ? _Layout : new View(_Context);
	}

	public void setAdapter(BaseAdapter adapter) {
		this._Adapter = adapter;
	}

	public boolean shouldShow() {
		return _ShouldShow;
	}
}

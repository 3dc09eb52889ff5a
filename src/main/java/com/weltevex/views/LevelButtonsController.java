/*
 * Finds the level cards in a root view using IDs from the level_ids resource array, and gives each
 * card the shared listener, a numbered "system" level key and a card ripple. bindLevel fills one
 * card from a list's metadata. showLoading and showContent switch between the progress bar and the
 * content; the content fades in while the first four cards slide in from alternating sides.
 */
package com.weltevex.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.tabs.Utilities.RippleHelper;
import com.weltevex.resources.AppResources;

public class LevelButtonsController {
  private ChooseLevelBtn[] buttons;
  private View rootView;
  private Context context;

  public LevelButtonsController(Context context, View rootview, ChooseLevelBtn.ChooseLevelListener listener) {
    this.context = context;
    this.rootView = rootview;

    Resources res = context.getResources();
    TypedArray levelButtons = res.obtainTypedArray(AppResources.array.level_ids);
    ListTypeModel set = (ListTypeModel) ListTypesLoader.getListTypes().get("system");
    set.getSetCategory();
    String[] levels = res.getStringArray(AppResources.array.level_examples);
    String[] icons = res.getStringArray(AppResources.array.level_icons);

    // One slot per ID in level_ids; every ID must resolve to a ChooseLevelBtn inside rootview, or
    // the cast or the later calls fail.
    buttons = new ChooseLevelBtn[levelButtons.length()];
    for (int i = 0; i < levelButtons.length(); i++) {
      buttons[i] = (ChooseLevelBtn) rootview.findViewById(levelButtons.getResourceId(i, 0));
      buttons[i].setChooseLevelListener(listener);
      // Level keys are numbered from 1, so the card at index 0 gets appendNumber(1, "system").
      buttons[i].setLevel(ListTypesLoader.appendNumber(i + 1, "system"));
      RippleHelper.applyRipple(this.context, (View) buttons[i].findViewById(AppResources.id.ListDataLayout), RippleHelper.RippleStyle.Card);
    }
    // The TypedArray is recycled once all IDs are read and must not be used after this.
    levelButtons.recycle();
  }

  public void showLoading() {
    this.rootView.findViewById(AppResources.id.myProgressBar).setVisibility(View.VISIBLE);
    this.rootView.findViewById(AppResources.id.chooseLevelContent).setVisibility(View.GONE);
  }

  /**
   * A null item leaves the card unchanged, and index must be within the buttons array. The name
   * comes from the card's level key, and setting the examples starts that card's trimming check.
   */
  public void bindLevel(int index, WordListsMetaDataModel item) {
    if (item != null) {
      ChooseLevelBtn levelBtn = buttons[index];
      levelBtn.setLevelName(ListTypesLoader.getCategoryName(context, levelBtn.getLevel(), "system"));
      levelBtn.setListTitle(item.getName(false));
      levelBtn.setLevelExamples(item.MainWords);
    }
  }

  public void showContent() {
    rootView.findViewById(AppResources.id.myProgressBar).setVisibility(View.GONE);
    View content = rootView.findViewById(AppResources.id.chooseLevelContent);
    content.setVisibility(View.VISIBLE);
    // The content fades from transparent to opaque over 300 ms.
    AlphaAnimation anim = new AlphaAnimation(0, 1);
    anim.setDuration(300);
    content.startAnimation(anim);
    EntranceAnimator animator = new EntranceAnimator(0, 600, 0, null);
    // Exactly four cards are animated, so at least four IDs are needed; even indices enter from
    // the left and odd ones from the right.
    for (int i = 0; i < 4; i++) {
      animator.addView(buttons[i], i % 2 == 0 ? EntranceAnimator.Direction.Left : EntranceAnimator.Direction.Right);
    }
    animator.start();
  }
}

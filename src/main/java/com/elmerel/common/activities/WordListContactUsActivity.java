/*
 * Contact screen for the word-list upgrade that reuses ContactUsActivity. It takes its title and
 * subtitle from the upgrade strings, returns false from getHeader, and leaves setBusy2 to the
 * parent.
 */
package com.elmerel.common.activities;

import com.elmerel.common.R;

 public  class WordListContactUsActivity extends ContactUsActivity {

    @Override
    protected boolean getHeader() {
        return false;
    }



    @Override
     protected String attachTaskFragment() {
        return getString(R.string.upgrade_word_list_action_bar_title);
    }



    @Override
    protected String resumeTracking() {
        return getString(R.string.upgrade_word_list_by_representative_action_bar_sub_title);
    }

    @Override
    public void setBusy2(boolean busy) {
        super.setBusy2(busy);

    }
}

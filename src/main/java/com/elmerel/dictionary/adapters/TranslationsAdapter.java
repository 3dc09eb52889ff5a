package com.elmerel.dictionary.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.models.SpanPropreties;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.FavoriteHelper;
import com.elmerel.common.modules.MyTranslationTeaserManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.ExpandView;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.model.EntryList;
import com.elmerel.dictionary.model.ListItem;
import com.elmerel.dictionary.model.RelatedPhrases;
import com.elmerel.dictionary.model.Suggestions;
import com.elmerel.dictionary.model.TranslationEntry;
import com.elmerel.dictionary.model.TutorialView;
import com.elmerel.dictionary.model.WikipediaResult;
import com.elmerel.dictionary.model.WordClickableSpan;
import com.elmerel.dictionary.model.WordEntry;
import com.elmerel.dictionary.settings.ServiceConfig;
import com.elmerel.dictionary.settings.ItemTypes.ItemType;
import com.elmerel.dictionary.spans.LinkSpanHelper;
import com.elmerel.dictionary.translation.GameCardView;
import com.elmerel.dictionary.translation.MachineTranslationView;
import com.elmerel.dictionary.translation.QuizCardView;
import com.elmerel.dictionary.translation.ReverseTranslationView;
import com.elmerel.dictionary.translation.TranslationResultFromEnglishView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Content rows come from the overrides of getContentCount, getContentItem and getContentView;
 * every row reports itself as disabled, so touches are handled by the views inside each row.
 */
public class TranslationsAdapter extends AdMixAdapter {

    /**
     * Backing list of result objects of mixed types, held by the reference passed to the
     * constructor, so the caller's list and this adapter share the same instance.
     */
    List<Object> items = null;

    /*
     * Logging
     */
    String logTag = "TranslationsAdapter";
    /**
     * Must be an Activity for suggestion, related phrase and tip rows, which cast it to Activity
     * to reach its layout inflater; it is also handed to every span, dialog and delegated view.
     */
    final Context context;
    int mode;
    /**
     * State maps for from-English translation rows, keyed by list position rather than by row
     * view, so a row reused for another position binds that position's own state; this class only
     * ever adds entries.
     */
    SparseArray<StateHolder> expandStates = new SparseArray<StateHolder>();

    /**
     * Stores the list by reference; nothing here is inflated or bound until the list asks for
     * views.
     */
    public TranslationsAdapter(Context context, int mode, List<Object> items) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    /**
     * Gets the transalation to english view.
     *
     * @param position       the position
     * @param convertView    the convert view
     * @param parent         the parent
     * @param resultListItem the result list item
     * @return the view translation to english
     */
    private View getTranslationToEnglishView(int position, View convertView,
                                             ViewGroup parent, int resultListItem) {

        // Any failure while inflating, casting or binding is logged and the row is returned as it
        // stands; if that is null, getContentView replaces it with an empty View.
        try {
            // A new row gets its subviews looked up once and wrapped in a ReverseTranslationView
            // kept as the row's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(resultListItem,
                        parent, false);
                TextView txtInputMeaningToEnglish = (TextView) convertView
                        .findViewById(R.id.txtInputMeaning);
                SpecialCharsTextView shareIcon = (SpecialCharsTextView) convertView
                        .findViewById(R.id.shareIcon);
                LinearLayout linearLayoutOutputMeanings = (LinearLayout) convertView
                        .findViewById(R.id.linearLayoutOutputMeanings);
                LinearLayout linearLayoutEmphasizeReverseTranslate = (LinearLayout) convertView
                        .findViewById(R.id.linearLayoutEmphasizeReverseTranslate);
                convertView.setTag(new ReverseTranslationView(
                        (TranslationEntry) this.items.get(position), context, txtInputMeaningToEnglish,
                        linearLayoutOutputMeanings, linearLayoutEmphasizeReverseTranslate, shareIcon));

            }
            ReverseTranslationView holder = (ReverseTranslationView) convertView
                    .getTag();
            // The holder keeps the entry it was created with, so the current position's entry is
            // assigned before every bind; otherwise a recycled row would show the entry it was
            // first inflated for.
            holder.entry = (TranslationEntry) this.items.get(position);
            // Unlike from-English rows, this bind gets no per-position state holder.
            holder.bind(null);
        } catch (Exception e) {
            Log.e(this.logTag, "Error on getViewTranslationToEnglish. Exception='"
                    + e.toString() + "'");
        }

        return convertView;
    }

    /**
     * Gets the wikipedia view.
     *
     * @param position       the position
     * @param row            the row
     * @param parent         the parent
     * @param resultListItem the result list item
     * @return the wikipedia view
     */
    private View getWikipediaView(int position, View row, ViewGroup parent,
                                  int resultListItem) {
        // Errors, including a null title reaching matches, are caught below and logged, and the
        // row is returned in whatever state it reached.
        try {
            if (row == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                row = layoutInflater.inflate(resultListItem, parent, false);
                ImageView wikiLogoRight = (ImageView) row
                        .findViewById(R.id.wikiLogoToRight);
                ImageView wikiLogo = (ImageView) row.findViewById(R.id.wikiLogo);
                TextView txtWikipediaTitle = (TextView) row
                        .findViewById(R.id.txtWikipediaTitle);
                TextView txtWikipediaValue = (TextView) row
                        .findViewById(R.id.txtWikipediaValue);
                TextView txtContinueReadingCounterEnglishLink = (TextView) row
                        .findViewById(R.id.txtContinueReadingCounterEnglishLink);
                TextView txtInputMeaning = (TextView) row
                        .findViewById(R.id.txtInputMeaning);
                WikipediaHolder holder = new WikipediaHolder();
                holder.inputView = txtInputMeaning;
                holder.wikiLogoRight = wikiLogoRight;
                holder.wikiLogo = wikiLogo;
                holder.titleView = txtWikipediaTitle;
                holder.contentView = txtWikipediaValue;
                holder.readMoreView = txtContinueReadingCounterEnglishLink;
                row.setTag(holder);
            }

            // The holder is read back from the tag whether the row was just inflated or recycled.
            WikipediaHolder holder = (WikipediaHolder) row.getTag();

            WikipediaResult data = (WikipediaResult) this.items.get(position);

            String toTitle = data.getToTitle();
            String fromTitle = data.getFromTitle();

            // A title made only of ASCII letters and whitespace, with at most one trailing period,
            // shows the logo on the right side; for example "New York." matches, while a title
            // with digits, hyphens or non-Latin letters shows the other logo.
            if (fromTitle.matches("[a-zA-Z\\s]+\\.?")) {
                holder.wikiLogoRight.setVisibility(View.VISIBLE);
                holder.wikiLogo.setVisibility(View.GONE);
            } else {
                holder.wikiLogo.setVisibility(View.VISIBLE);
                holder.wikiLogoRight.setVisibility(View.GONE);

            }
            holder.inputView.setText(fromTitle);
            holder.titleView.setText(toTitle);
            holder.contentView.setText(data.getContent());
            TextView link = (TextView) holder.readMoreView;
            // The further-info link is looked up in the counter language: when the result's source
            // language equals it, the source title is used, otherwise the translated title, so the
            // searched term always matches the link language.
            String wikiFurtherInfoTerm = data.getFromLanguage().equals(
                    ServiceConfig.wikipediaCounterLanguage) ? fromTitle : toTitle;
            bindFurtherInfoLink(wikiFurtherInfoTerm,
                    ServiceConfig.wikipediaCounterLanguage, link);

        } catch (Exception e) {

            Log.e(this.logTag, "Error on getViewWikipedia. Exception='"
                    + e.toString() + "'");
        }
        return row;
    }

    /**
     * Generate url for further info and bind text view: Set the url as tag and
     * set it's visibility on true in order to show it.
     *
     * @param term        the further info term
     * @param language    the further info language
     * @param furtherInfo the further info text view
     */
    private void bindFurtherInfoLink(String term, String language, TextView furtherInfo) {

        // Tag and visibility are reset first because a recycled row may still carry the previous
        // item's URL; the link stays hidden unless both the term and the built URL are non-empty.
        furtherInfo.setTag(null);
        furtherInfo.setVisibility(View.GONE);
        // If a term exists then build its URL.
        if (term.length() != 0) {

            // LinkSpanHelper returns an empty string when it cannot build a URL, which the next
            // check treats as no link.
            String wikipediaLinkURL = LinkSpanHelper.buildUrl(context, term, language);

            // If Url exist then bind it.
            if (wikipediaLinkURL.length() != 0) {

                // Set the URL as tag on text view, so it will be easier to get.
                furtherInfo.setTag(wikipediaLinkURL);
                furtherInfo.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached even when the link is hidden; it only fires on a visible view,
        // whose tag then holds a URL.
        furtherInfo.setOnClickListener(furtherInfoClickListener);
    }

    /**
     * Listen to the further info click. create dialog with web view
     */
    public View.OnClickListener furtherInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Everything, including a missing tag or a missing view in the dialog layout, is
            // caught and logged so a click never crashes the list.
            try {
                // Get the URL from the TextView's Tag
                String furtherInfoUrl = (String) v.getTag();

                // Create the further info dialog.
                final Dialog dialog = new Dialog(context,
                        R.style.WikiFurtherInfoDialog);

                // The dialog's own layout supplies the WebView, the loading overlay and the close
                // button looked up below.
                dialog.setContentView(R.layout.webview_wikipedia_further_info);

                final WebView webView = (WebView) dialog
                        .findViewById(R.id.webview_wiki_further_info);

                // LoadUrl on WebView and add event When page Finished loading.
                webView.loadUrl(furtherInfoUrl);
                // A WebViewClient keeps navigation inside this WebView; when a page finishes, the
                // loading overlay is hidden and the WebView made visible, so the user sees a
                // spinner until then.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        ((RelativeLayout) dialog.findViewById(R.id.layout_loading_wiki_contnet))
                                .setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                });

                // Get the close button and bind it to close the dialog.
                Button closeBtn = (Button) dialog
                        .findViewById(R.id.btn_close_wiki_further_info_dialog);

                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancelling the dialog has the same effect as the back key, which is
                        // allowed by setCancelable below.
                        dialog.cancel();
                    }

                });

                // Back key and outside touches close the dialog as well as the close button.
                dialog.setCancelable(true);
                dialog.setTitle(context
                        .getString(R.string.wikipedia_further_info_window_header));
                dialog.show();

            } catch (Exception e1) {
                Log.e("furtherInfoClickListenter",
                        "Error on furtherInfoClickListenter.onClick. Error="
                                + e1.toString());
            }
        }

    };

    /**
     * Gets the suggestion view.
     *
     * @param position       the position
     * @param convertView    the convert view
     * @param parent         the parent
     * @param resultListItem the result list item
     * @return the suggestion view
     */
    private View getSuggestionView(int position, View convertView,
                                   ViewGroup parent, int resultListItem) {
        // Inflates through the Activity, so the context must be an Activity or the cast throws;
        // this method has no try block, so that exception reaches getContentView's handler.
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(
                    resultListItem, parent, false);
            TextView termView = (TextView) convertView
                    .findViewById(R.id.txtSuggestedTerm);
            TextView headerView = (TextView) convertView
                    .findViewById(R.id.txtSuggestedHeader);
            SuggestionHolder holder = new SuggestionHolder();
            holder.termView = termView;
            holder.listLayout = (LinearLayout) convertView
                    .findViewById(R.id.correction_list_item);
            holder.headerView = headerView;
            convertView.setTag(holder);
        }
        SuggestionHolder holder = (SuggestionHolder) convertView.getTag();
        Suggestions suggestions = (Suggestions) this.items.get(position);
        List<String> strings = new ArrayList<String>();

        // Suggestions are joined with ", ", each one a clickable span carrying no clickable type
        // and the suggestion's languageToRemove; the SplitPosition filled in here is not read
        // afterwards, so all suggestions appear in one text view.
        Utilities.setClickableText(buildClickableText(suggestions.suggestionObjects, ", ", null, suggestions.languageToRemove, new SplitPosition()), holder.termView);

        // The header is parsed as HTML, so markup in it is rendered rather than shown literally.
        holder.headerView.setText(Html.fromHtml(suggestions.header));

        // The Suggestions object is kept on the term view's tag so code handling that view can
        // reach the whole suggestion set.
        holder.termView.setTag(suggestions);
        // The same background drawable is applied on every bind through a compat helper that works
        // across platform versions.
        Drawable suggestion_backgound = this.context.getResources().getDrawable(
                R.drawable.last_suggestion_backgrond);
        Utilities.setBackgroundCompat(holder.listLayout, suggestion_backgound);

        return convertView;

    }

    /**
     * Gets the related phrases view.
     *
     * @param position       the position
     * @param convertView    the convert view
     * @param parent         the parent
     * @param resultListItem the result list item
     * @return the related phrases view
     */
    private View getRelatedPhrasesView(final int position, View convertView, ViewGroup parent,
                                       int resultListItem) {
        // The row and its holder are created only once per inflated view; the expand listener is
        // set here because it only needs the row's own views.
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(
                    resultListItem, parent, false);

            RelatedPhrasesHolder holder = new RelatedPhrasesHolder();
            holder.phrasesView = (TextView) convertView
                    .findViewById(R.id.txtRelatedPharses);


            holder.moreView = (TextView) convertView.findViewById(R.id.txtMoreRelatedPharses);
            holder.layout = (View) convertView.findViewById(R.id.related_pharses_layout);
            holder.expandView = (ExpandView) convertView.findViewById(R.id.expandViewRelatedPhrases);

            // Expanding the ExpandView shows the text holding the fifth phrase onward; collapsing
            // hides it again.
            final TextView txtExpand = holder.moreView;
            holder.expandView.setListener(new ExpandView.OnExpandListener() {
                @Override
                public void onExpandChanged(boolean isExpand) {
                    if (isExpand) {
                        txtExpand.setVisibility(View.VISIBLE);
                    } else {
                        txtExpand.setVisibility(View.GONE);
                    }
                }
            });

            convertView.setTag(holder);
        }

        RelatedPhrasesHolder holder = (RelatedPhrasesHolder) convertView
                .getTag();

        // Forced visible on every bind in case an earlier use of this row hid it.
        holder.layout.setVisibility(View.VISIBLE);
        Object item = this.items.get(position);

        // A fresh SplitPosition starts at 0, which means the text has no fifth item to split at.
        SpannableString relatedPhrasesTxt = null;
        SplitPosition splitPosition = new SplitPosition();

        if (item instanceof RelatedPhrases) {
            // Plain related phrases are joined with line breaks and become spans of type
            // "RelatedPhrases" in language "L2".
            relatedPhrasesTxt = buildClickableText(((RelatedPhrases) item).RelatedPharses, "\r\n", "RelatedPhrases", "L2", splitPosition);
        } else {
            if (item instanceof EntryList) {
                // Reverse translations use the same layout but a different text builder, and the
                // title is replaced with the reverse translations string on every bind.
                relatedPhrasesTxt = buildReverseTranslationText(((EntryList) item).list, splitPosition);
                TextView title = (TextView) convertView.findViewById(R.id.related_pharses_title);
                title.setText(this.context.getString(R.string.reverse_translations));
            }
        }

        // A split index of 0 means the list had four items or fewer, so all text goes into the
        // main view and the expand controls are cleared and hidden, including any expanded state a
        // recycled row still had.
        if (splitPosition.splitIndex == 0) {
            Utilities.setClickableText(relatedPhrasesTxt, holder.phrasesView);
            holder.moreView.setText("");
            holder.moreView.setVisibility(View.GONE);
            holder.expandView.setExpanded(false, false);
            holder.expandView.setVisibility(View.GONE);
        } else {
            // Example with five phrases "a", "bb", "c", "dd", "e": the text before "e" is 14
            // characters, so the first part is characters 0 to 12, which drops the line break
            // after "dd", and the second part is "e" from index 14; SpannableString.subSequence
            // keeps the spans inside each range.
            SpannableString halfText = (SpannableString) relatedPhrasesTxt.subSequence(0, splitPosition.splitIndex - "\r\n".length());
            Utilities.setClickableText(halfText, holder.phrasesView);
            SpannableString otherHalf = (SpannableString) relatedPhrasesTxt.subSequence(splitPosition.splitIndex, relatedPhrasesTxt.length());
            Utilities.setClickableText(otherHalf, holder.moreView);
            holder.expandView.setVisibility(View.VISIBLE);
        }

        // Both text views get the same extra line spacing so the hidden part matches the visible
        // part when expanded.
        holder.phrasesView.setLineSpacing(1, 1.2f);
        holder.moreView.setLineSpacing(1, 1.2f);

        return convertView;
    }

    /**
     * Views of a related phrases list item.
     */
    static class RelatedPhrasesHolder {
        TextView phrasesView;
        /**
         * Holds the fifth phrase onward; its visibility follows the ExpandView listener set when
         * the row is inflated.
         */
        TextView moreView;
        View layout;
        public ExpandView expandView;
    }

    /**
     * Gets the machine translate view.
     *
     * @param position the position
     * @return the machine translate view
     */
    private View getMachineTranslateView(int position) {
        // The machine translation item builds its own view from the context, so convertView is not
        // reused for this kind.
        MachineTranslationView item = (MachineTranslationView) this.getContentItem(position);
        View machineTranslationView = item.getView(this.context);
        return machineTranslationView;

    }

    /**
     * Gets the tip view.
     *
     * @param position the position
     * @param row      the row
     * @param parent   the parent
     * @return the tip view
     */
    private View getTipView(int position, View row, ViewGroup parent) {

        // Each tip item names its own layout, but that layout is only inflated when there is no
        // row to recycle.
        ListItem infoItem = (ListItem) this.items.get(position);

        if (row == null) {

            row = ((Activity) this.context).getLayoutInflater().inflate(infoItem.layoutId, parent,
                    false);
            TextView textView = (TextView) row.findViewById(R.id.txtInfo);
            SpecialCharsTextView iconView = (SpecialCharsTextView) row
                    .findViewById(R.id.specialCharsInfoIcon);
            TipHolder holder = new TipHolder();
            holder.textView = textView;
            holder.iconView = iconView;
            row.setTag(holder);
            // The drawable icon and title are looked up after the holder is stored; the title view
            // may be absent from a tip layout, which is why it is null-checked before use.
            holder.imageView = (ImageView) row.findViewById(R.id.drawableIcon);
            holder.titleView = (TextView) row.findViewById(R.id.title);

        }

        TipHolder holder = (TipHolder) row.getTag();
        holder.textView.setText(infoItem.text);
        // A text icon, when present, wins over the drawable icon, and only one of the two views is
        // visible.
        if (infoItem.icon != null) {
            holder.iconView.setText(infoItem.icon);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setImageDrawable(infoItem.drawableIcon);
            holder.iconView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
        }

        if (holder.titleView != null) {
            holder.titleView.setText(infoItem.title);
        }

        // The click listener goes to the first child tagged "btn"; layouts without such a child
        // make the whole row clickable.
        if (infoItem.listener != null) {
            View btnView = row.findViewWithTag("btn");
            if (btnView == null) {
                btnView = row;
            }
            btnView.setOnClickListener(infoItem.listener);
        }

        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false, this tells the list that no row is selectable,
        // so row taps are left to the views inside each row.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    protected int getContentCount() {
        // Counts only content items; any extra rows such as ads are accounted for by the base
        // adapter.
        return this.items.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    protected Object getContentItem(int postion) {
        return this.items.get(postion);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed before a row.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // The ItemType ordinal is the view type, and getViewTypeCount returns the number of
        // ItemType values, so every type reported falls in the range the list expects and rows are
        // recycled only among the same kind.
        ItemType type = this.getResultType(this.getItem(position));
        return type.ordinal();
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        // The type is derived from the item's class on every call, so a changed item at a position
        // gets the matching builder.
        ItemType type = this.getResultType(this.items.get(position));
        // Failures in any builder are logged and also reported to Analytics with the exception
        // text.
        try {
            switch (type) {
                case DICTIONARY_TO_ENGLISH:
                    convertView = getTranslationToEnglishView(position, convertView, parent,
                            R.layout.translation_to_english_results_list_item);
                    break;
                case DICTIONARY_FROM_ENGLISH:
                    convertView = getViewTranslationFromEnglish(position, convertView, parent,
                            R.layout.translation_from_english_results_list_item);
                    break;
                case WIKIPEDIA:
                    convertView = getWikipediaView(position, convertView, parent,
                            R.layout.wikipedia_list_item);
                    break;
                case SUGGESTION:
                    convertView = getSuggestionView(position, convertView, parent,
                            R.layout.suggestions_list_item);
                    break;
                // Both tip kinds share one builder, since the layout comes from the item rather
                // than from the type.
                case INFO_TIP:
                    convertView = getTipView(position, convertView, parent);
                    break;
                case NO_ADS_TIP:
                    convertView = getTipView(position, convertView, parent);
                    break;
                // Related phrases and reverse translations share one layout and builder, which
                // tells them apart by the item's class.
                case RELATED_PHRASES:
                case REVERSE_TRANSLATIONS:
                    convertView = getRelatedPhrasesView(position, convertView, parent,
                            R.layout.related_phareses_layout);
                    break;
                case AD_UNIT:
                    convertView = getAdUnitView(position, convertView, parent);
                    break;
                case TUTORIAL_ITEM:
                    convertView = getTutorialView(position, convertView, parent);
                    break;
                // Game cards, machine translation and term of the day rows ignore convertView and
                // return a view built by the item or inflated anew.
                case GAME_CARDS:
                    convertView = getGameCardsView(position);
                    break;
                case MY_TRANSLATIONS_TEASER:
                    convertView = getTeaserView(position, convertView, parent);
                    break;
                case MACHINE_TRANSLATE:
                    convertView = getMachineTranslateView(position);
                    break;
                case WOTD:
                    convertView = getTermOfTheDayView(position, parent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("getView", "Error getting view for results_listview_item. Error=" + e.toString());
            Analytics.sendExceptionDescription(this.context, "Error getting view for results_listview_item. Error=" + e.toString());
        }
        // The list cannot take a null view, so an empty View stands in and the type name is
        // reported to Analytics to show which builder produced nothing.
        if (convertView == null) {
            Analytics.sendExceptionDescription(this.context, "Returning null view: " + type.name());
            convertView = new View(this.context);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // No position is enabled, matching areAllItemsEnabled.
        return false;
    }

    /**
     * Gets the result type.
     *
     * @param item the item
     * @return the result type
     */
    private ItemType getResultType(Object item) {

        // Checks run in order and the first matching class decides; an item of any unlisted class
        // falls through to DICTIONARY_TO_ENGLISH, where its cast to TranslationEntry fails inside
        // that builder's try block.
        ItemType type = ItemType.DICTIONARY_TO_ENGLISH;
        if (item instanceof TranslationEntry) {
            // Direction is compared with a string resource value, so a translation entry is
            // classed as from-English unless its direction equals that string exactly.
            if (((TranslationEntry) item).translationDirection.equals(this.context
                    .getResources().getString(R.string.TRANSLATION_TYPE_TO_ENGLISH))) {
                type = ItemType.DICTIONARY_TO_ENGLISH;
            } else {
                type = ItemType.DICTIONARY_FROM_ENGLISH;
            }
            return type;

        } else if (item instanceof RelatedPhrases) {
            type = ItemType.RELATED_PHRASES;
            return type;

        } else if (item instanceof WikipediaResult) {
            type = ItemType.WIKIPEDIA;

            return type;
        } else if (item instanceof Suggestions) {

            type = ItemType.SUGGESTION;
            return type;
        } else if (item instanceof MachineTranslationView) {
            type = ItemType.MACHINE_TRANSLATE;
            return type;
        } else if (item instanceof ListItem) {

            // Tip items are classed by their layout id: the no_ads_tip_item layout maps to
            // INFO_TIP and every other layout to NO_ADS_TIP; both go to the same builder.
            if (((ListItem) item).layoutId == R.layout.no_ads_tip_item) {
                type = ItemType.INFO_TIP;

            } else {
                type = ItemType.NO_ADS_TIP;
            }
            return type;
        } else if (item instanceof AdapterHost) {

            type = ItemType.AD_UNIT;
            return type;
        } else if (item instanceof TutorialView) {
            return ItemType.TUTORIAL_ITEM;
        } else if (item instanceof GameCardView) {
            return ItemType.GAME_CARDS;
        } else if (item instanceof MyTranslationTeaserManager.TeaserPresenter) {
            return ItemType.MY_TRANSLATIONS_TEASER;
        } else if (item instanceof EntryList) {
            return ItemType.REVERSE_TRANSLATIONS;
        } else if (item instanceof BaseTermOfTheDayModel) {
            return ItemType.WOTD;
        } else {
            return type;
        }
    }

    /**
     * Gets the game cards view.
     *
     * @param position the position
     * @return the game cards view
     */
    private View getGameCardsView(int position) {
        // The game card view builds its own view from the context each time.
        GameCardView view = (GameCardView) this.getContentItem(position);
        return view.getView(this.context);

    }

    /**
     * Gets the tutorial view.
     *
     * @param position the position
     * @param row      the row
     * @param parent   the parent
     * @return the tutorial view
     */
    private View getTutorialView(int position, View row, ViewGroup parent) {
        TutorialView view = (TutorialView) this.getContentItem(position);
        // The tutorial gets a reference to this adapter before building its view, so the tutorial
        // item can act on the adapter.
        view.setAdapter(this);
        return view.getView();
    }

    /**
     * Gets the ad unit view.
     *
     * @param position the position
     * @param row      the row
     * @param parent   the parent
     * @return the ad unit view
     */
    private View getAdUnitView(int position, View row, ViewGroup parent) {
        AdapterHost view = (AdapterHost) this.getContentItem(position);
        // Same pattern as tutorials: the ad host is handed this adapter, then supplies its own
        // view.
        view.setAdapter2(this);
        return view.getView();
    }

    /**
     * Gets the teaser view.
     *
     * @param position the position
     * @param row      the row
     * @param parent   the parent
     * @return the teaser view
     */
    private View getTeaserView(int position, View row, ViewGroup parent) {
        MyTranslationTeaserManager.TeaserPresenter view = (MyTranslationTeaserManager.TeaserPresenter) this.getContentItem(position);
        // The presenter gets a new QuizCardView only when no row is offered for recycling; in both
        // cases the presenter's current root view is returned, not convertView.
        if (row == null) {
            view.attachView(this.context, new QuizCardView(this.context, parent, R.layout.my_translations_teaser_item));
        }
        return view.getRootView();

    }

    /**
     * Gets the term of the day view.
     *
     * @param position the position
     * @param parent   the parent
     * @return the term of the day view
     */
    private View getTermOfTheDayView(int position, ViewGroup parent) {
        BaseTermOfTheDayModel wotdModel = (BaseTermOfTheDayModel) this.getContentItem(position);

        // Inflated with no parent on every call, so no row is reused and layout parameters
        // declared on the layout's root are not applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.wotd_item, null);

        TextView wotdTerm = (TextView) view.findViewById(R.id.wotd_text);
        // Utilities fills the term text from the model.
        Utilities.setTermOfTheDayText(wotdModel, wotdTerm);

        return view;
    }

    /**
     * Resolves the task client of a task fragment by its id.
     */
    public TaskFragment.ClientResolver wotdProvider = new TaskFragment.ClientResolver() {

        @Override
        public TaskClient resolve(TaskFragment fragment, long id) {
            // Looks up the task client for a task id through FavoriteHelper's pending callbacks,
            // letting a task fragment reconnect to its callback by id.
            return FavoriteHelper.takePendingCallback(id);

        }

    };

    /**
     * The Class SuggestionHolder.
     */
    static class SuggestionHolder {

        /**
         * The term view.
         */
        TextView termView;

        /**
         * The list layout.
         */
        LinearLayout listLayout;
        /**
         * Shows the suggestion header, which is bound as HTML.
         */
        public TextView headerView;
    }

    /**
     * The Class TipHolder.
     */
    static class TipHolder {

        /**
         * The text view.
         */
        TextView textView;

        /**
         * The icon view.
         */
        SpecialCharsTextView iconView;

        /**
         * Shown when a tip has no text icon.
         */
        ImageView imageView;

        /**
         * Null when the tip layout has no title view.
         */
        TextView titleView;
    }

    /**
     * The Class WikipediaHolder.
     */
    static class WikipediaHolder {

        /**
         * The wiki logo to right.
         */
        ImageView wikiLogoRight;

        /**
         * The wiki logo.
         */
        ImageView wikiLogo;

        /**
         * The input view.
         */
        TextView inputView;

        /**
         * The title view.
         */
        TextView titleView;

        /**
         * The content view.
         */
        TextView contentView;

        /**
         * The read more view.
         */
        TextView readMoreView;


    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // One view type per ItemType value, matching the ordinals returned by getItemViewType.
        return ItemType.values().length;
    }

    /**
     * Builds clickable text string.
     *
     * @param items         the String items to build as clickable to be searched.
     * @param separator     the separator to be used between the clickable
     *                      terms.
     * @param clickableType the clickable type passed to each clickable span.
     * @param language      the language passed to each clickable span.
     * @param splitPosition receives the text index where the fifth item starts
     * @return the string representation of the clickable text concatenated.
     */
    private SpannableString buildClickableText(List<String> items, String separator, String clickableType, String language, SplitPosition splitPosition) {
        // Each term gets a span covering only the term, not its separator; for ["cat", "dog"] with
        // ", " the text is "cat, dog" with spans over 0 to 3 and 5 to 8.
        StringBuilder fullText = new StringBuilder();
        SpanPropreties spanPropreties;
        List<SpanPropreties> spanPropretiesList = new ArrayList<SpanPropreties>();

        int iLoop = 0;
        for (String itemText : items) {
            // When the fifth term is about to be appended, the current length is its start index,
            // which the caller uses to split the text; with four terms or fewer the index stays 0.
            if (iLoop == 4) {
                splitPosition.splitIndex = fullText.length();

            }
            String term = itemText;
            String itemWithPrefix = term + separator;
            spanPropreties = new SpanPropreties();
            spanPropreties.SpanClickable = new WordClickableSpan(term, this.context, clickableType, language);
            spanPropreties.StartIndex = fullText.length();
            fullText.append(itemWithPrefix);
            // End index is taken after appending minus the separator length, so the span stops
            // where the separator begins.
            spanPropreties.EndIndex = fullText.length() - separator.length();

            spanPropretiesList.add(spanPropreties);
            iLoop++;
        }
        // The trailing separator is cut off; span ends already exclude separators, so every span
        // still fits inside the shortened text.
        SpannableString quizItemSS = new SpannableString(fullText.toString().substring(0, fullText.length() - separator.length()));
        for (SpanPropreties propreties : spanPropretiesList) {
            quizItemSS.setSpan(propreties.SpanClickable, propreties.StartIndex, propreties.EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return quizItemSS;
    }

    /**
     * Each entry becomes one line: display text, then " - " and the translation with semicolons
     * turned into commas when a translation exists; for display "run" and translation
     * "correr;huir" the line is "run - correr,huir".
     */
    private SpannableString buildReverseTranslationText(List<WordEntry> entries, SplitPosition splitPosition) {
        StringBuilder fullText = new StringBuilder();
        ArrayList<LinkSpanHelper.TextRange> urlRanges = new ArrayList<LinkSpanHelper.TextRange>();
        int iLoop = 0;
        for (WordEntry entry : entries) {
            // As in buildClickableText, the start of the fifth line is recorded so the caller can
            // show the first four lines and hide the rest.
            if (iLoop == 4) {
                splitPosition.splitIndex = fullText.length();

            }
            // The clickable range is computed from the display text at the offset where this line
            // will begin, so only the extracted term becomes a link, not the translation part.
            LinkSpanHelper.TextRange range = LinkSpanHelper.extractTerm(entry.getDisplayText(), fullText.length(), false);

            fullText.append(entry.getDisplayText() + (entry.hasTrasnlation() ? " - " + entry.getTranslation().replace(';', ',') : "") + "\r\n");
            urlRanges.add(range);
            iLoop++;
        }
        // The last line break is dropped; every range lies in the display text before it, so all
        // spans still fit.
        SpannableString quizItemSS = new SpannableString(fullText.subSequence(0, fullText.length() - "\r\n".length()));
        for (LinkSpanHelper.TextRange range : urlRanges) {
            // Reverse translation spans use type "ReverseTranslationType" and language "L1",
            // unlike related phrases, which use "L2".
            quizItemSS.setSpan(new WordClickableSpan(range.text, this.context, "ReverseTranslationType", "L1"), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return quizItemSS;
    }

    /**
     * Mutable out-parameter filled by the text builders; 0 means there is no fifth item, since the
     * fifth item can never start at index 0.
     */
    class SplitPosition {
        int splitIndex = 0;
    }

    /**
     * Map of per-position values handed to TranslationResultFromEnglishView.bind, whose code
     * decides the keys; keeping it outside the row lets the values survive row recycling.
     */
    public static class StateHolder {
        public HashMap<String, Object> state = new HashMap<String, Object>();

    }

    private View getViewTranslationFromEnglish(int position, View convertView,
                                               ViewGroup parent, int listResultItem) {
        // Errors are logged and the row returned as it stands, or replaced by an empty View in
        // getContentView when it is null.
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(listResultItem,
                        parent, false);
                // A state holder is created only when a row is inflated, and it is keyed by the
                // position it was inflated for. A recycled row shown at another position gets
                // whatever holder that position has, or a new one created before bind.
                expandStates.put(position, new StateHolder());

                TextView txtInputMeaningFromEnglish = (TextView) convertView
                        .findViewById(R.id.txtInputMeaning);

                LinearLayout linearLayoutOutputMeanings = (LinearLayout) convertView
                        .findViewById(R.id.linearLayoutOutputMeanings);
                EditText txtExampleSentences = (EditText) convertView
                        .findViewById(R.id.txtExampleSentences);
                LinearLayout linearLayoutExampleSentences = (LinearLayout) convertView
                        .findViewById(R.id.linearLayoutExampleSentences);

                SpecialCharsTextView btnSpeaker = (SpecialCharsTextView) convertView
                        .findViewById(R.id.btnSpeaker);

                SpecialCharsTextView viewIsFavorite = (SpecialCharsTextView) convertView
                        .findViewById(R.id.viewIsFavorite);

                SpecialCharsTextView shareIcon = (SpecialCharsTextView) convertView
                        .findViewById(R.id.shareIcon);

                ProgressBar btnSpeakerProgressBar = (ProgressBar) convertView
                        .findViewById(R.id.btnSpeakerProgressBar);

                TextView inflectionsTextView = (TextView) convertView.findViewById(R.id.txt_inflections);
                RelativeLayout synonymsLayout = (RelativeLayout) convertView.findViewById(R.id.synonyms_layout);
                TextView txtExpandOrReduce = (TextView) convertView.findViewById(R.id.txtExpandOrReduce);

                ImageView translationImageView = (ImageView) convertView.findViewById(R.id.translation_image);
                TextView translationImageCaptionView = (TextView) convertView.findViewById(R.id.translation_image_caption);
                ViewGroup translationImageLayout = (ViewGroup) convertView.findViewById(R.id.translation_image_layout);

                TextView usageNotes = (TextView) convertView.findViewById(R.id.usage_notes_text);
                View usageNotesLayout = (View) convertView.findViewById(R.id.dictionaryUsageNotesContainer);

                View iconsContainer = convertView.findViewById(R.id.iconsContainer);

                ViewGroup synonymsExpansionLayout = (ViewGroup) convertView.findViewById(R.id.synonymsExpensionLayout);

                // All subviews are passed once to a TranslationResultFromEnglishView kept as the
                // row's tag, which later binds any entry into them.
                convertView.setTag(new TranslationResultFromEnglishView(parent, (TranslationEntry) this.items.get(position),
                        this.context, txtInputMeaningFromEnglish,
                        linearLayoutOutputMeanings, btnSpeaker, viewIsFavorite, shareIcon, txtExampleSentences,
                        linearLayoutExampleSentences,
                        btnSpeakerProgressBar, inflectionsTextView, synonymsLayout, translationImageView, translationImageCaptionView,
                        translationImageLayout, usageNotes, usageNotesLayout, iconsContainer, 0, synonymsExpansionLayout));

            }
            TranslationResultFromEnglishView data = (TranslationResultFromEnglishView) convertView
                    .getTag();
            // The entry is replaced on every call so a recycled row shows the entry at the current
            // position.
            data.entry = (TranslationEntry) this.items.get(position);

            // A recycled row may land on a position that never inflated a row, so a state holder
            // is created on demand before binding.
            if (expandStates.get(position) == null) {
                expandStates.put(position, new StateHolder());
            }
            // Binding with that position's holder restores what was stored for it, for example
            // after scrolling away and back.
            data.bind(expandStates.get(position));
        } catch (Exception e) {
            Log.e(this.logTag, "Error on getViewTranslationFromEnglish. Exception='"
                    + e.toString() + "'");
        }

        return convertView;
    }
}

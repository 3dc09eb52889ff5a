/*
 * Fills a dictionary result card for a query translated from English. It shows inflections, sample
 * sentences with an expand toggle, tappable synonyms, a detailed synonyms section, usage notes, an
 * image of the day, pronunciation playback and a favorite toggle. The constructor stores the
 * card's views and, when not offline, starts the image download. bind runs super.bind and then the
 * setup steps in a fixed order inside one try block. Expand flags and the built synonyms text are
 * kept in meaningsModel.state, so a later bind that reads the same map restores them. The card
 * passes itself to Utilities.playSound and FavoriteHelper, and its start, stop, pause, resume,
 * onRefresh and onUpdate methods change the sound button, spinner, favorite label and messages.
 */
package com.elmerel.dictionary.translation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.TextViewCompat;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.activities.TaskFragmentActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.Lifecycle;
import com.elmerel.common.config.StateListener;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.SpanPropreties;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.FavoriteHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.ExpandView;
import com.elmerel.dictionary.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.elmerel.dictionary.adapters.TranslationsAdapter;
import com.elmerel.dictionary.model.Inflection;
import com.elmerel.dictionary.model.TranslationEntry;
import com.elmerel.dictionary.model.TranslationResult;
import com.elmerel.dictionary.model.WordClickableSpan;
import com.elmerel.dictionary.model.WordEntry;
import com.elmerel.dictionary.settings.ServiceConfig;
import com.elmerel.dictionary.spans.LinkSpanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Lifecycle, used here for the pronunciation request, and StateListener, used for
 * favorite results. The card is the listener it hands to Utilities.playSound,
 * FavoriteHelper.createFavoriteCallback and FavoriteHelper.toggleFavoriteWithView.
 */
public class TranslationResultFromEnglishView extends TranslationResultBaseView implements Lifecycle, StateListener{
    /**
     * Built in bind on the non-offline path, around shareView and the trimmed query, then
     * attached; the field holds the latest one.
     */
    private WordShareListener soundPlayer;
    private SpecialCharsTextView shareView;
    public View examplesContainer;
    private ViewGroup synonymsExpansionLayout;
    private ViewGroup wotdLayout;
    private ImageView wotdImage;
    private TextView usageNotesView;
    private View usageNotesContainer;
    /**
     * One text shared by the full and the light synonym views. It is built by
     * buildSynonymsExpansionText and cached in meaningsModel.state, and stays null when the entry
     * has neither blocks nor links.
     */
    private CharSequence synonymsExpansionText;
    /**
     * Held in a field because removeGlobalOnLayoutListener needs the same instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener synonymsLightLayoutListener;

    public SpecialCharsTextView soundButton;
    public SpecialCharsTextView favoriteButton;

    public EditText examplesText;
    /**
     * The expanded text holds every sample sentence and the collapsed one holds the first two; the
     * examples expand listener swaps examplesText between them.
     */
    private CharSequence expandedExamplesText;
    private CharSequence collapsedExamplesText;
    public LinearLayout examplesLayout;
    private boolean isFavorite;
    public TextView inflectionsView;
    public RelativeLayout synonymsLayout;
    /**
     * Empty until bind finds a non-empty sound URL; playSoundListener passes it to
     * Utilities.playSound.
     */
    private String soundUrl = "";
    public ProgressBar soundProgress;
    /**
     * Set in start and subtracted in stop to give the sound download time in milliseconds.
     */
    private long soundRequestTime;

    /**
     * Numeric form of entry.getId(). It is set in bind for logged-in users and again on each
     * logged-in favorite click, and onUpdate compares it with the result's id.
     */
    private int melingoId;
    private int sourceId;

    /**
     * Keeps the card's views in fields, while entry, context, header and displayStub go to the
     * base class. The SpecialCharsTextView passed as id is used as the share view.
     */
    public TranslationResultFromEnglishView(View examplesContainer, TranslationEntry entry, Context context, TextView header, LinearLayout displayStub, SpecialCharsTextView soundButton, SpecialCharsTextView favoriteButton, SpecialCharsTextView id,
                                            EditText examplesText, LinearLayout examplesLayout, ProgressBar soundProgress, TextView inflectionsView, RelativeLayout synonymsLayout, ImageView wotdImage, TextView wotdCaption, ViewGroup wotdLayout, TextView usageNotes,
                                            View usageNotesContainer, View favoriteSection, int sourceId, ViewGroup synonymsExpansionContainer) {
        super(entry, context, header, displayStub);
        this.soundButton = soundButton;
        this.examplesContainer = examplesContainer;
        this.favoriteButton = favoriteButton;
        this.examplesText = examplesText;
        this.examplesLayout = examplesLayout;
        this.gravity = AppConstants.nonEnglishWordsGravity;
        this.soundProgress = soundProgress;
        this.inflectionsView = inflectionsView;
        this.synonymsLayout = synonymsLayout;
        this.wotdLayout = wotdLayout;
        this.wotdImage = wotdImage;
        this.usageNotesView = usageNotes;
        this.usageNotesContainer = usageNotesContainer;
        this.sourceId = sourceId;
        this.synonymsExpansionLayout = synonymsExpansionContainer;

        // Offline, there is no share button and the image of the day is never loaded; bind only
        // makes soundPlayer on the non-offline path.
        if (AppConstants.isOfflineDictionary) {
            favoriteSection.setVisibility(View.GONE);
        } else {
            shareView = id;
            // Runs once per view object, at construction, not on each bind; the caption is read
            // from the same entry here.
            loadWotdImage();
            wotdCaption.setText(this.entry.getWOTDimageCaption());
        }
    }

    private void replaceUrlSpan(SpannableStringBuilder ssb, URLSpan urlSpan) {
        // Html.fromHtml turns anchors into URLSpans. This method lays a SynonymLinkSpan, labelled
        // SynonymsDetailed, over the same range, using the visible anchor text as its word, and
        // then drops the URLSpan.
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);

        SynonymLinkSpan span2 = new SynonymLinkSpan(ssb.toString().substring(start, end), context, entry.getInputLanguagtMeaningsString(), "SynonymsDetailed", "L2");
        ssb.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.removeSpan(urlSpan);
    }

    private void loadWotdImage() {
        // Hidden first, so the section stays hidden unless the download succeeds.
        wotdLayout.setVisibility(View.GONE);

        if (!entry.getWOTDimageURL().isEmpty()) {
            Utilities.downloadImage(entry.getWOTDimageURL(), new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A non-zero what carries the Bitmap in obj; zero leaves the layout hidden.
                    if (msg.what != 0) {
                        final Bitmap bitmap = (Bitmap) msg.obj;
                        wotdImage.setImageBitmap(bitmap);
                        wotdLayout.setVisibility(View.VISIBLE);

                        wotdImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // One-shot: removed at once so the resize below does not run this
                                // listener again on the layout change it causes.
                                wotdImage.removeOnLayoutChangeListener(this);

                                final int width = wotdImage.getWidth();
                                // The height keeps the bitmap's aspect ratio at the view's width.
                                // A 600 px wide view and an 800x400 bitmap give 600 * (400 / 800)
                                // = 300 px.
                                final int height = (int) (width * ((double) bitmap.getHeight() / bitmap.getWidth()));

                                // Posted, so the new params are applied after the current layout
                                // pass instead of inside its callback.
                                wotdImage.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wotdImage.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                                    }
                                });
                            }
                        });

                        ((DictionaryActivity) context).pushBitmap(bitmap);
                    }

                    return true;
                }
            }));
        }
    }

    @Override
    public void start() {
        // Swaps the sound button for the spinner and records the time that stop measures from;
        // pause swaps them back.
        soundButton.setVisibility(View.INVISIBLE);
        soundProgress.setVisibility(View.VISIBLE);
        soundRequestTime = System.currentTimeMillis();
    }

    @Override
    protected TextView createBaseTextView() {
        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied; callers add the result with addView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (TextView) inflater.inflate(R.layout.translation_from_english_outputmeanings_non_english_textview, null);
    }

    @Override
    protected void addTextRow(SpannableString sampleText, LinearLayout ll) {
        TextView tv = createBaseTextView();
        // toString drops any spans on sampleText, so rows show plain text.
        tv.setText(sampleText.toString());
        ll.addView(tv);
    }

    /**
     * Shows the first two sentences, divided by a small-font blank-line gap, and keeps the rest
     * behind the expander. With four sentences the collapsed text is s0 gap s1 and the expanded
     * text is s0 gap s1 gap s2 gap s3. With one or two sentences the expander is hidden and the
     * collapsed text is all there is.
     */
    private void setupSampleSentences() {
        if (entry.getSampleSentences().size() > 0) {
            examplesLayout.setVisibility(View.VISIBLE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            final int numFirstExamples = 1;

            for (int index = 0; index < entry.getSampleSentences().size() && index < numFirstExamples; index++)
                ssb.append(Html.fromHtml(entry.getSampleSentences().get(index) + "<small><small><small><br/><br/><small><small><small/>"));

            if (entry.getSampleSentences().size() >= 2)
                ssb.append(Html.fromHtml((String) entry.getSampleSentences().get(1)));

            // Copied before more is appended, because ssb itself becomes the expanded text and
            // keeps growing.
            collapsedExamplesText = new SpannableStringBuilder(ssb);
            // Shown at once; with more than two sentences the branch below replaces it according
            // to the saved flag.
            examplesText.setText(ssb);
            final ExpandView expandView = (ExpandView) examplesLayout.findViewById(R.id.expandViewExamples);

            if (entry.getSampleSentences().size() > 2) {
                ssb.append(Html.fromHtml("<small><small><small><br/><br/><small><small><small/>"));

                for (int index = 2; index < entry.getSampleSentences().size() - 1; index++)
                    ssb.append(Html.fromHtml(entry.getSampleSentences().get(index) + "<small><small><small><br/><br/><small><small><small/>"));

                ssb.append(Html.fromHtml((String) entry.getSampleSentences().get(entry.getSampleSentences().size() - 1)));
                expandedExamplesText = ssb;

                // Reads back the flag that the examples expand listener saved under this key; a
                // missing entry means collapsed.
                Boolean isExpended = (Boolean) meaningsModel.state.get("ExampplesIsExpandedKey");
                if (isExpended == null) {
                    isExpended = false;
                }

                expandView.setListener(examplesExpandListener);
                expandView.setExpanded(isExpended, false);
                examplesText.setText(isExpended ? expandedExamplesText : collapsedExamplesText);
            } else {
                expandView.setVisibility(View.GONE);
            }
        } else
            examplesLayout.setVisibility(View.GONE);
    }

    private ExpandView.OnExpandListener examplesExpandListener = new ExpandView.OnExpandListener() {
        @Override
        public void onExpandChanged(boolean isExpended) {
            // Logs the action with the query, shows the matching text, and saves the flag so the
            // next bind restores it.
            if (isExpended) {
                Analytics.sendEvent(Analytics.ScreenNames.dictionary, Analytics.ActionNames.exampleExpandClick, entry.getInputLanguagtMeaningsString());
                examplesText.setText(expandedExamplesText);
            } else
            {
                Analytics.sendEvent(Analytics.ScreenNames.dictionary, Analytics.ActionNames.exampleCollapseClick, entry.getInputLanguagtMeaningsString());
                examplesText.setText(collapsedExamplesText);
            }

            meaningsModel.state.put("ExampplesIsExpandedKey", isExpended);
            // The container height is reset and a layout requested, so it is measured again for
            // the new amount of text.
            examplesContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            examplesContainer.requestLayout();
        }
    };

    /**
     * Joins the inflections in italics, separated by ", ". For example, ran with an unlisted code
     * and runs with a listed one give "<i>ran</i>, plural: <i>runs</i>". Returns true only when
     * the view was filled; no inflections, or any exception, give false.
     */
    private boolean setupInflections() {
        try {
            if (entry.getInflections().size() > 0) {
                List<Inflection> Inflections = entry.getInflections();

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < Inflections.size(); i++) {
                    Inflection inline = Inflections.get(i);
                    String infStr = "<i>" + inline.text + "</i>" + ", ";

                    // inflections whose code is in this list get a "plural:" prefix
                    if (ServiceConfig.blockedTranslationIds.contains(inline.code)) {
                        infStr = "plural: <i>" + inline.text + "</i>" + ", ";
                    }

                    sb.append(infStr);
                }

                String inflections = sb.toString();
                // Strips the final ", " left by the last item; the list is non-empty here, so the
                // string is at least that long.
                inflections = inflections.substring(0, inflections.length() - 2);
                Spanned inflectionsSpan = Html.fromHtml(inflections);

                inflectionsView.setText(inflectionsSpan);
                inflectionsView.setVisibility(View.VISIBLE);

                return true;
            } else {
                inflectionsView.setVisibility(View.GONE);
            }
        } catch (Exception error) {
            Log.e("getView.BuildInflections", "Error trying build inflections. Error=" + error.toString());
        }

        return false;
    }

    /**
     * Static, so it holds no reference to the card; it keeps the query text itself for the
     * analytics event.
     */
    private static class SynonymLinkSpan extends WordClickableSpan {
        String inputLanguageMeaning;
        public SynonymLinkSpan(String linkWord, Context c, String inputLanguageMeaning, String id, String term)
        {
            super(linkWord, c, id, term);
            this.inputLanguageMeaning = inputLanguageMeaning;
        }

        @Override
        protected void sendGoogleAnalyticsEvent() {
            // Picks the event template by whether _type equals "Synonyms", then fills %word% with
            // _clicked and %original_query% with the query.
            String eventName = _type.equals("Synonyms") ? Analytics.EventNames.dictionaryTranslateSynOf : Analytics.EventNames.dictionaryTranslateDetailedSynOf;
            eventName = eventName.replace("%word%",_clicked).replace("%original_query%", inputLanguageMeaning);

            Analytics.sendEvent(Analytics.ScreenNames.dictionary, Analytics.ActionNames.dictionaryAction, eventName);
        }
    }

    /**
     * Builds one comma-separated line with a SynonymLinkSpan for each synonym, where each span
     * starts before its synonym and ends after its separator. For example, big and large give
     * "big, large" with spans [0,5) and [5,10).
     */
    private void setupSynonyms() {
        if (entry.SynonymsList.size() > 0) {
            synonymsLayout.setVisibility(View.VISIBLE);

            StringBuilder allSynonms = new StringBuilder();
            String Seperator = ", ";
            List<SpanPropreties> sps = new ArrayList<SpanPropreties>();
            SpanPropreties sp = null;

            for (String synonym : entry.SynonymsList)
            {
                String synonymWithSeperator = synonym + Seperator;

                sp = new SpanPropreties();
                // The link word goes through Utilities.trim2, while the displayed text keeps the
                // synonym as given.
                sp.SpanClickable = new SynonymLinkSpan(Utilities.trim2(synonym),context, entry.getInputLanguagtMeaningsString(), "Synonyms", "L2");
                sp.StartIndex = allSynonms.length();

                allSynonms.append(synonymWithSeperator);

                sp.EndIndex = allSynonms.length();
                sps.add(sp);
            }

            // the last span does not cover the trailing separator
            sp.EndIndex = sp.EndIndex - Seperator.length();

            // Drops the trailing separator from the text, to match the shortened last span. sp is
            // non-null above because the list is not empty in this branch.
            String wordsStr = allSynonms.toString().substring(0,allSynonms.length() - Seperator.length());
            SpannableString variantsText = new SpannableString(wordsStr);

            for (SpanPropreties item : sps)
                variantsText.setSpan(item.SpanClickable, item.StartIndex, item.EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            synonymsLayout.setVisibility(View.VISIBLE);
            Utilities.setClickableText(variantsText, (TextView) synonymsLayout.findViewById(R.id.txtSynonymslist));
        } else {
            synonymsLayout.setVisibility(View.GONE);
        }
    }

    private void buildSynonymsExpansionText() {
        // Reuses the text cached under SynonymsExpensionTextKey, so the spans are built once per
        // state map. With neither blocks nor links it returns and leaves the field null.
        synonymsExpansionText = (CharSequence) meaningsModel.state.get("SynonymsExpensionTextKey");
        if (synonymsExpansionText != null) {
            return;
        }
        if (entry._SynonmysExpensionsBlocks == null && entry._SynonmysExpensionsLinks == null) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        int scaledTextSizeSynonymsSummary = context.getResources().getDimensionPixelSize(R.dimen.translation_ExpensionSynonyms_summary_font_size);
        int scaledTextSizeSynonymsList = context.getResources().getDimensionPixelSize(R.dimen.translation_ExpensionSynonyms_list_font_size);
        // Gap newlines get their own size, 0.6 of the list font, which sets the height of the
        // blank lines; for example, a 40 px list font gives 24 px gaps.
        int extraSpace = (int) (0.6 * scaledTextSizeSynonymsList);
        SpannableStringBuilder spacingBetweenBlocks = new SpannableStringBuilder("\n\n");
        spacingBetweenBlocks.setSpan(new AbsoluteSizeSpan(extraSpace), 0, spacingBetweenBlocks.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spacingBetweenBlockAndList = new SpannableStringBuilder("\n");
        spacingBetweenBlockAndList.setSpan(new AbsoluteSizeSpan(extraSpace), 0, spacingBetweenBlockAndList.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The text opens with one short newline.
        ssb.append(spacingBetweenBlockAndList);

        int blockId = 1;
        if (entry._SynonmysExpensionsBlocks != null) {
            for (TranslationResult.SynonymsBlock block : entry._SynonmysExpensionsBlocks) {
                // Blocks are numbered "1. ", "2. " only when there is more than one; a single
                // block has no number.
                String summary = entry._SynonmysExpensionsBlocks.size() > 1 ? (blockId + ". ") : "";
                summary += block.mSynonymsSummary;
                Spanned spSummary = Html.fromHtml(summary);

                // A gap goes before every block except the first.
                if (blockId > 1) {
                    ssb.append(spacingBetweenBlocks);
                }

                int offsetBeforeSummary = ssb.length();

                ssb.append(spSummary);
                ssb.append(spacingBetweenBlocks);
                //noinspection ResourceType
                ssb.setSpan(new AbsoluteSizeSpan(scaledTextSizeSynonymsSummary), offsetBeforeSummary, offsetBeforeSummary + spSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                for (String item : block.mSynonymsContent) {
                    int offsetBeforeListItem = ssb.length();
                    // Each item becomes a bullet line, and the <br/> ends it with a newline.
                    Spanned spListItem = Html.fromHtml("\u2022 " + item + "<br/>");

                    ssb.append(spListItem);
                    //noinspection ResourceType
                    ssb.setSpan(new AbsoluteSizeSpan(scaledTextSizeSynonymsList), offsetBeforeListItem, offsetBeforeListItem + spListItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Drops the last character, the newline after the block's last item (or the gap's
                // last newline when the block has no items), so a block does not end with an extra
                // line.
                ssb.delete(ssb.length() - 1, ssb.length());
                blockId++;
            }
        }

        if (entry._SynonmysExpensionsLinks != null) {
            // With no blocks the size span starts here. With blocks, the offset moves past the gap
            // so only the number and the links get the summary size. The number is one past the
            // last block, so two blocks make the links line "3. ".
            int linksSectionOffset = ssb.length();

            if (blockId > 1) {
                ssb.append(spacingBetweenBlocks);
                linksSectionOffset = ssb.length();
                ssb.append(blockId + ". ");
            }

            ssb.append(context.getString(R.string.synonyms_expension_see_link) + " ");

            int i = 0;
            for (String title : entry._SynonmysExpensionsLinks) {
                int offsetBeforeLink = ssb.length();
                Spanned spLink = Html.fromHtml(title);

                ssb.append(spLink);
                // The span's word is the plain text of the parsed title.
                SynonymLinkSpan span2 = new SynonymLinkSpan(spLink.toString(), context, entry.getInputLanguagtMeaningsString(), "SynonymsDetailed", "L2");
                ssb.setSpan(span2, offsetBeforeLink, offsetBeforeLink + spLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A comma goes after every title except the last, so one title gets none.
                if (i != entry._SynonmysExpensionsLinks.size() - 1)
                    ssb.append(", ");

                i++;
            }

            //noinspection ResourceType
            ssb.setSpan(new AbsoluteSizeSpan(scaledTextSizeSynonymsSummary), linksSectionOffset, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // getSpans returns an array fixed at this moment, so replacing spans inside the loop does
        // not change what is iterated.
        URLSpan spans[] = ssb.getSpans(0, ssb.length(), URLSpan.class);

        for(URLSpan span: spans) {
            replaceUrlSpan(ssb, span);
        }

        synonymsExpansionText = ssb;
        // Cached, so later binds that read the same map skip the build.
        meaningsModel.state.put("SynonymsExpensionTextKey", synonymsExpansionText);
    }

    @Override
    public void bind(TranslationsAdapter.StateHolder holder) {
        try {
            // super.bind runs first. Everything after it sits in one try block, so an exception in
            // one step stops the steps that follow and is only logged.
            super.bind(holder);
            setupInflections();
            setupSampleSentences();
            setupSynonyms();
            setupSynonymsExpansion();
            // Login is read once per bind here; the favorite click listener checks it again at
            // click time.
            boolean logedIn = ApplicationData.getInstance().getUserDetails().isLoggedInUser();

            if (favoriteButton != null)
            {
                // Set even offline, where the favorite section is hidden.
                favoriteButton.setOnClickListener(favoriteClickListener);
            }

            if (!AppConstants.isOfflineDictionary) {
                // The URL comes from the first word entry of the first meaning list. An empty list
                // throws, and the catch below ends the bind there.
                String soundURL = ((WordEntry) ((List) entry.getInputLanguageMeanings().get(0)).get(0)).getSoundURL();

                if (soundURL != null && soundURL.length() > 0) {
                    soundUrl = soundURL;
                    soundButton.setOnClickListener(playSoundListener);
                } else {
                    // With no URL the button is hidden and no click listener is set here.
                    soundButton.setVisibility(View.GONE);
                }

                if (logedIn) {
                    // Integer.valueOf throws on a non-numeric id, and the catch below logs it.
                    melingoId = Integer.valueOf(entry.getId());
                    isFavorite = ApplicationData.getInstance().getUserDetails().isPersonalWord(melingoId);
                    // The task is started through the activity's task fragment under the key made
                    // from melingoId and sourceId. Its Runnable creates the favorite callback,
                    // with this card as the listener.
                    final long requestId = FavoriteHelper.makeRequestKey(melingoId, sourceId);

                    ((TaskFragmentActivity)context).getTaskFragment().tryStartTask((TaskFragmentActivity)context, requestId, new Runnable() {
                        @Override
                        public void run() {
                            FavoriteHelper.createFavoriteCallback(context, TranslationResultFromEnglishView.this, melingoId, sourceId, null);
                        }
                    });

                    Log.d("MelingoID", String.valueOf(melingoId));
                    Log.d("isFavorite", String.valueOf(isFavorite));

                    // The label first shows the favorite state read from the user details.
                    FavoriteHelper.updateFavoriteLabel(isFavorite, favoriteButton, context);
                }

                // A reused card shares the entry it is bound to now.
                soundPlayer = new WordShareListener(context, shareView, entry.getInputLanguagtMeaningsString().trim(), Analytics.ScreenNames.dictionary);
                soundPlayer.attach();
            }

            // Usage notes show only when the local language is Spanish and the note is not blank;
            // otherwise the whole container is hidden.
            if (entry.getUsageNotes().trim().isEmpty() || AppConstants.localLanguage != Language.Spanish) {
                usageNotesContainer.setVisibility(View.GONE);
            } else {
                // LinkSpanHelper.linkify builds the link spans, and Utilities.setClickableText
                // puts them on the view.
                SpannableString text = LinkSpanHelper.linkify(entry.getUsageNotes(), context);
                Utilities.setClickableText(text, usageNotesView);
            }
        } catch (Exception error) {
            Log.e("TranslationResultFromEnglishView", "Error on RegisterViewToController. Error=" + error.toString());
        }
    }

    private View.OnClickListener playSoundListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The event name ends with the display text of the first word entry. The analytics
                // category and action are set as static fields before sendEvent reads them.
                String originalWord = ((WordEntry) ((List) entry.getInputLanguageMeanings().get(0)).get(0)).getDisplayText();
                String eventName = Analytics.EventNames.playSoundClick + originalWord;
                Analytics.category = Analytics.ScreenNames.dictionary;
                Analytics.action = Analytics.ActionNames.dictionaryAction;
                Analytics.sendEvent(eventName);

                // Passes this card as the listener for the sound request.
                Utilities.playSound(context, soundUrl, TranslationResultFromEnglishView.this, null);
            } catch (Exception error) {
                Log.e("getView.onClick", "Error trying to play sound. Error=" +  error.toString());
            }
        }
    };

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String translatedWord = ((WordEntry) ((List) entry.getInputLanguageMeanings().get(0)).get(0)).getDisplayText();
            if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
                // Read again here: bind fills melingoId only when the user was logged in then.
                melingoId = Integer.valueOf(entry.getId());
                FavoriteHelper.toggleFavoriteWithView(TranslationResultFromEnglishView.this, melingoId, context, translatedWord, favoriteButton, sourceId);
                // Favorite clicks are counted only on the logged-in path.
                SharedPrefs.incrementFavoriteClicks();
            } else {
                // When not logged in, the login dialog opens with the word id, the word title and
                // a favorite-specific header as extras.
                Intent intent = new Intent(context, LoginDialogActivity.class);
                intent.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID", Integer.valueOf(entry.getId()));
                intent.putExtra("LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE", translatedWord);
                intent.putExtra("LOGIN_POPUP_INTENT_HEADER_TEXT", context.getResources().getString(R.string.login_popup_favorite_click_header));

                Utilities.startLoginDialog(context, intent);
            }
        }
    };

    /**
     * Both views get the same text, and only which one is visible changes. The light view is the
     * one the layout listener compares with its max lines.
     */
    void setSynonymsExpanded(boolean isExpanded) {
        synonymsExpansionLayout.findViewById(R.id.synonymsExpensionLayout).setVisibility(View.VISIBLE);
        TextView txtSynonymsExpansionListFull = (TextView)synonymsExpansionLayout.findViewById(R.id.txtSynonymsExpansionListFull);
        TextView txtSynonymsExpansionListLight = (TextView)synonymsExpansionLayout.findViewById(R.id.txtSynonymsExpansionListLight);

        if (isExpanded) {
            txtSynonymsExpansionListFull.setVisibility(View.VISIBLE);
            txtSynonymsExpansionListLight.setVisibility(View.GONE);
            txtSynonymsExpansionListFull.setText(synonymsExpansionText);
        } else {
            txtSynonymsExpansionListLight.setVisibility(View.VISIBLE);
            txtSynonymsExpansionListFull.setVisibility(View.GONE);
            txtSynonymsExpansionListLight.setText(synonymsExpansionText);
        }
    }


    @Override
    public void onUpdate(final boolean result, final int id) {
        // A toast shows only when the result differs from the cached state: cached false and
        // result true gives the add toast, and a repeat of the same result gives none. The cache
        // is updated before posting, and posting to the button runs the UI work on the main
        // thread.
        final boolean showToast = result != isFavorite;
        isFavorite = result;
        favoriteButton.post(new Runnable() {
            @Override
            public void run() {
                // Only a result for the word this card shows updates its label.
                if (id == melingoId) {
                    FavoriteHelper.updateFavoriteLabel(isFavorite, favoriteButton, context);
                }
                if (showToast) {
                    String message = result ? context.getString(R.string.add_to_favorite_toast)  : context.getString(R.string.remove_from_favorite_toast);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void stop() {
        // Time elapsed since start; for example, start at 1000 ms and stop at 1350 ms sends 350 to
        // the Measurments event.
        long soundRequestHandled = System.currentTimeMillis();
        long dt = soundRequestHandled - soundRequestTime;

        Log.d("pronunciation speed", "pronunciation speed " + String.valueOf(dt) + "ms");
        Analytics.sendEvent("Measurments", Analytics.ActionNames.dictionaryAction, "SoundFileDownloadTime", dt);
    }

    @Override
    public void pause() {
        // Undoes start: the button returns and the spinner hides.
        soundButton.setVisibility(View.VISIBLE);
        soundProgress.setVisibility(View.GONE);
    }

    @Override
    public void resume() {
        // resume and onRefresh each only show a no-internet message, for listening and for
        // favorites.
        MessageDialog.showMessage(context, context.getString(R.string.listen_word_no_internet_message));
    }

    @Override
    public void onRefresh() {
        MessageDialog.showMessage(context, context.getString(R.string.add_to_favorite_no_internet_message));
    }

    View.OnTouchListener linkTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Casts the touched view to TextView, so the listener may only be set on text views.
            TextView widget = (TextView)v;
            Object text = widget.getText();
            if (text instanceof Spanned) {
                Spanned buffer = (Spanned) text;

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Removing the padding and adding the scroll turns the touch point into layout
                    // coordinates; for example, x 50 with 16 px total left padding and no scroll
                    // becomes 34.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    // The line under y and the character offset nearest x on that line give the
                    // position tested for a link.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // When several clickable spans overlap at the offset, the first one returned
                    // wins.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    // Both down and up on a link are consumed, so the up arrives here too, and
                    // only up fires the click. Off a link, or for other actions, false lets the
                    // view handle the touch.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    };

    private ExpandView.OnExpandListener synonymsExpansionListener = new ExpandView.OnExpandListener() {
        @Override
        public void onExpandChanged(boolean isExpended) {
                String action = isExpended ? Analytics.ActionNames.synonymsExpandClick : Analytics.ActionNames.synonymsCollapseClick;
                Analytics.sendEvent(Analytics.ScreenNames.dictionary, action, entry.getInputLanguagtMeaningsString());
                // Saved before the views change, so setupSynonymsExpansion restores it on the next
                // bind.
                meaningsModel.state.put("SynonymsExpensionTextIsExpandedKey", new Boolean(isExpended));
                setSynonymsExpanded(isExpended);
        }
    };


    void setupSynonymsExpansion() {
        if (entry._SynonmysExpensionsBlocks == null && entry._SynonmysExpensionsLinks == null) {
            synonymsExpansionLayout.setVisibility(View.GONE);
        } else {
            synonymsExpansionLayout.setVisibility(View.VISIBLE);
            // The title template is filled with the query and the part of speech, in that order,
            // and read as HTML.
            String txtTitle =  String.format(context.getString(R.string.synonyms_details_title), entry.getInputLanguagtMeaningsString(),   entry.getPartOfSpeech());
            ((TextView) synonymsExpansionLayout.findViewById(R.id.txtSynonymsExpansionTitle)).setText(Html.fromHtml(txtTitle));
            // Must run before setSynonymsExpanded, which puts synonymsExpansionText on the views.
            buildSynonymsExpansionText();
            final TextView txtSynonymsExpansionListFull = (TextView)synonymsExpansionLayout.findViewById(R.id.txtSynonymsExpansionListFull);
            final TextView txtSynonymsExpansionListLight = (TextView)synonymsExpansionLayout.findViewById(R.id.txtSynonymsExpansionListLight);
            final ExpandView expandView = (ExpandView)synonymsExpansionLayout.findViewById(R.id.expandViewSynonymsExpansion);
            // A missing flag means collapsed, as for the examples.
            Boolean isExpended = (Boolean) meaningsModel.state.get("SynonymsExpensionTextIsExpandedKey");
            if (isExpended == null) {
                isExpended = false;
            }
            expandView.setExpanded(isExpended, false);
            expandView.setListener(synonymsExpansionListener);
            setSynonymsExpanded(isExpended);
            if (synonymsLightLayoutListener != null) {
                txtSynonymsExpansionListLight.getViewTreeObserver().removeGlobalOnLayoutListener(synonymsLightLayoutListener);
            }
            synonymsLightLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    // This row's previous listener is removed on the next bind.
                    Layout l = txtSynonymsExpansionListLight.getLayout();
                    if (l != null) {
                        int ellipsisCount = l.getLineCount();
                        // The expander shows only when the light view's line count is above the
                        // value returned for it, so it appears only when there is hidden text. The
                        // listener stays registered until the next bind and repeats this check on
                        // every layout pass.
                        if (ellipsisCount > TextViewCompat.getMaxLines(txtSynonymsExpansionListLight))
                        {
                            expandView.setVisibility(View.VISIBLE);
                        }
                         else {
                            expandView.setVisibility(View.GONE);
                        }
                    }
                }
            };
            txtSynonymsExpansionListLight.getViewTreeObserver().addOnGlobalLayoutListener(synonymsLightLayoutListener);
            // Both views share the touch listener, so links respond in either state.
            txtSynonymsExpansionListLight.setOnTouchListener(linkTouchListener);
            txtSynonymsExpansionListFull.setOnTouchListener(linkTouchListener);
        }
    }
}

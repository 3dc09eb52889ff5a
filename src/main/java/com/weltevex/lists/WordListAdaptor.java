/*
 * Binds QuizItemModel entries to list rows. Each row carries a WordListItemView, or the
 * MultiChoiceItemSummaryView subtype, as its view holder in the view tag. The constructors set the
 * list, the row layout, a multi-choice flag and an optional source fragment. When getView inflates
 * a row, it picks the holder type from these settings and wires the holder's widget fields; on
 * every call it points the holder at the current item and refreshes it.
 */
package com.weltevex.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.SpecialCharsTextView;
import com.elmerel.common.modules.BaseFragment;
import com.weltevex.views.MultiChoiceItemSummaryView;
import com.weltevex.views.WordListItemView;
import com.weltevex.wordgames.R;

import java.util.List;

public class WordListAdaptor  extends ArrayAdapter<QuizItemModel>{

    private Context _Context;
    private int _LayoutResourceId;
    private List<QuizItemModel> _listItems = null;
    /**
     * When true, newly inflated rows get a MultiChoiceItemSummaryView holder, and the source
     * fragment is not passed to them.
     */
    private boolean _isMultiChoiceSummary;
    /**
     * Null unless a constructor that takes a fragment is used; it decides which WordListItemView
     * constructor builds new holders.
     */
    private BaseFragment _SourceFragment;

    public WordListAdaptor(Context context, int layoutResourceId, List<QuizItemModel> listItems) {
        super(context, layoutResourceId, listItems);

        this._Context = context;
        this._LayoutResourceId = layoutResourceId;
        this._listItems = listItems;

        _isMultiChoiceSummary = false;
        _SourceFragment = null;
    }

    public WordListAdaptor(Context context, int layoutResourceId, List<QuizItemModel> listItems, boolean pIsMultiChoiceSummary) {
        super(context, layoutResourceId, listItems);

        this._Context = context;
        this._LayoutResourceId = layoutResourceId;
        this._listItems = listItems;

        _isMultiChoiceSummary = pIsMultiChoiceSummary;
        _SourceFragment = null;
    }

    public WordListAdaptor(Context context, int layoutResourceId, List<QuizItemModel> listItems, boolean pIsMultiChoiceSummary, BaseFragment sourceFragment) {
        // Chaining sets the list, the layout and the flag first, then adds the fragment.
        this(context,layoutResourceId,listItems,pIsMultiChoiceSummary);
        _SourceFragment = sourceFragment;
    }

    public WordListAdaptor(Context context, int layoutResourceId, List<QuizItemModel> listItems, BaseFragment sourceFragment) {
        this(context,layoutResourceId,listItems);
        _SourceFragment = sourceFragment;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WordListItemView WordListItemViewHolder;

        // Fetched before inflation because the holder constructors take the item.
        QuizItemModel wordListItem = _listItems.get(position);

        if(row==null)
        {
            LayoutInflater inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(_LayoutResourceId, parent, false);

            // The multi-choice flag takes priority; only when it is false does a non-null source
            // fragment select the three-argument holder.
            if (_isMultiChoiceSummary)
                WordListItemViewHolder = new MultiChoiceItemSummaryView(_Context, wordListItem);
            else if (_SourceFragment == null)
                WordListItemViewHolder = new WordListItemView(_Context, wordListItem);
            else
                WordListItemViewHolder = new WordListItemView(_Context, wordListItem, _SourceFragment);

            // Views are looked up once per inflated row; the layout must have each of these ids,
            // or the matching holder field is null.
            WordListItemViewHolder.ChkIsFavorite = (SpecialCharsTextView) row.findViewById(R.id.viewIsFavorite);
            WordListItemViewHolder.shareBtn = (SpecialCharsTextView) row.findViewById(R.id.shareIcon);
            WordListItemViewHolder.Title = (TextView) row.findViewById(R.id.txtInputMeaning);
            WordListItemViewHolder.Title.setTextColor(_Context.getResources().getColor(R.color.link_text_color));
            WordListItemViewHolder.Translation = (TextView) row.findViewById(R.id.txtOutputMeaningsNonEnglish);
            WordListItemViewHolder.Translation.setVisibility(View.VISIBLE);
            WordListItemViewHolder.btnSpeaker = (SpecialCharsTextView) row.findViewById(R.id.btnSpeaker);
            WordListItemViewHolder.btnSpeakerProgressBar = (ProgressBar) row.findViewById(R.id.btnSpeakerProgressBar);
            WordListItemViewHolder.viewAnswerIndication = (SpecialCharsTextView) row.findViewById(R.id.answerIndication);
            WordListItemViewHolder.Pos = (TextView) row.findViewById(R.id.txtPartOfSpeech);
            // The translation text is kept from taking focus.
            WordListItemViewHolder.Translation.setFocusable(false);

            WordListItemViewHolder.ClickableTitle = (View)row.findViewById(R.id.list_clickable_title);
            WordListItemViewHolder.expandBtn = (ImageView) row.findViewById(R.id.imgExpendOrReduce);
            WordListItemViewHolder.expandLayout = (RelativeLayout) row.findViewById(R.id.expandContainer);
            WordListItemViewHolder.expandTextView = (TextView) row.findViewById(R.id.txtExpandOrReduce);

            row.setTag(WordListItemViewHolder);
        }
        else
        {
            // A recycled row keeps the holder type and the item that were set when it was first
            // inflated, until the lines below repoint it.
            WordListItemViewHolder = (WordListItemView) row.getTag();
        }

        // One holder serves many positions as rows are recycled, so the position and item are set
        // again on every call before the views are redrawn.
        WordListItemViewHolder.CurrentPosition = position;
        WordListItemViewHolder.RegisterViewToController(wordListItem);
        WordListItemViewHolder.updateScreenViews();
        return row;

    }
}

/*
 * Holds int copies of resource ids read from R, one nested class per group, so code can name a
 * resource as AppResources.group.name. The file imports nothing, so R here is the one in
 * com.weltevex.resources, a different class from the R that Resources2 reads, and same-named
 * fields in the two files need not be equal. Group names do not follow the resource type one to
 * one: ViewIds and id both read R.id; StringIds, Strings and string read R.string; StyleableIds
 * reads R.style. Each field is static final and set once when its nested class is initialized.
 */
package com.weltevex.resources;

/**
 * Resource ids of the word-games screens, grouped by use; each is an alias of an {@code R} id.
 */
public final class AppResources {

    /**
     * R.anim ids; AnimationUtils.loadAnimation turns one into an Animation and
     * AnimationUtils.loadInterpolator reads an interpolator resource, each with a Context.
     */
    public static final class AnimIds {
        /**
         * Whether this alias is a compile-time constant, and so usable as a case label, depends on
         * R.anim.my_overshoot_interpolator being one; the same holds for every field in this file.
         */
        public static final int my_overshoot_interpolator = R.anim.my_overshoot_interpolator;
        public static final int slide_in_top = R.anim.slide_in_top;
        public static final int slide_out_bottom = R.anim.slide_out_bottom;
        public static final int zoominout = R.anim.zoominout;
    }

    /**
     * An R.array id: obtainTypedArray reads entries that are resource references, getStringArray
     * or getIntArray read plain arrays, and a TypedArray must be recycled after use.
     */
    public static final class ArrayIds {
        public static final int list_complete_sounds_and_drawables = R.array.list_complete_sounds_and_drawables;
    }

    /**
     * R.color ids; red and v_mark_color also appear in the lowercase color group below, read from
     * the same R fields, so the two give equal values. Resources.getColor returns the color
     * itself, not the id.
     */
    public static final class ColorIds {
        public static final int correct_answer_background_color = R.color.correct_answer_background_color;
        public static final int generic_app_theme_color = R.color.generic_app_theme_color;
        public static final int red = R.color.red;
        public static final int v_mark_color = R.color.v_mark_color;
        public static final int white = R.color.white;
        public static final int worng_answer_background_color = R.color.worng_answer_background_color;
        public static final int x_mark_color = R.color.x_mark_color;
    }

    /**
     * A one-field R.color group whose name occurs in neither ColorIds nor color.
     */
    public static final class Colors {
        public static final int btn_favorite_selected_color = R.color.btn_favorite_selected_color;
    }

    /**
     * R.dimen ids; the resources for the current configuration pick the value, so one id can give
     * different pixel sizes on different screens.
     */
    public static final class Dimens {
        public static final int thumb_elevation = R.dimen.thumb_elevation;
        public static final int tile_rectangle_margin_top = R.dimen.tile_rectangle_margin_top;
    }

    /**
     * R.drawable ids; Drawables below reads the same R.drawable but shares no name with this
     * group.
     */
    public static final class DrawableIds {
        public static final int lock_close = R.drawable.lock_close;
        public static final int lock_open = R.drawable.lock_open;
        public static final int navigation_collapse = R.drawable.navigation_collapse;
        public static final int navigation_expand = R.drawable.navigation_expand;
    }

    public static final class Drawables {
        public static final int custom_theme_background = R.drawable.custom_theme_background;
    }

    /**
     * A single R.layout id; LayoutIds, Layouts and layout all read R.layout and share no name.
     */
    public static final class LayoutIds {
        public static final int multi_choice_summary = R.layout.multi_choice_summary;
    }

    /**
     * setContentView or LayoutInflater.inflate take one of these; each inflate call builds a new
     * view tree from the layout.
     */
    public static final class Layouts {
        public static final int choose_level_view = R.layout.choose_level_view;
        public static final int live_tiles_view = R.layout.live_tiles_view;
        public static final int meta_data_thumb = R.layout.meta_data_thumb;
        public static final int multichoice_activity = R.layout.multichoice_activity;
        public static final int my_zone_pager_activity = R.layout.my_zone_pager_activity;
        public static final int translation_from_english_results_list_item = R.layout.translation_from_english_results_list_item;
    }

    /**
     * R.string ids; the names britannica_font_v_mark and britannica_font_x_mark also occur in the
     * lowercase string group, read from the same R fields.
     */
    public static final class StringIds {
        public static final int britannica_font_mute_game_sound = R.string.britannica_font_mute_game_sound;
        public static final int britannica_font_un_mute_game_sound = R.string.britannica_font_un_mute_game_sound;
        public static final int britannica_font_v_mark = R.string.britannica_font_v_mark;
        public static final int britannica_font_x_mark = R.string.britannica_font_x_mark;
        public static final int btnBackQuizMyZone = R.string.btnBackQuizMyZone;
        public static final int btnStart = R.string.btnStart;
        public static final int btnStartLocked = R.string.btnStartLocked;
        public static final int list_locked_message = R.string.list_locked_message;
        public static final int listen_word_no_internet_message = R.string.listen_word_no_internet_message;
        public static final int logged_in_no_connection_message = R.string.logged_in_no_connection_message;
        public static final int logged_in_no_connection_ok_btn = R.string.logged_in_no_connection_ok_btn;
        public static final int login_before_quiz_continue = R.string.login_before_quiz_continue;
        public static final int login_before_quiz_ok = R.string.login_before_quiz_ok;
        public static final int login_before_quiz_text = R.string.login_before_quiz_text;
        public static final int multiChoiceTimeup = R.string.multiChoiceTimeup;
        public static final int multi_choice_summary_finish_last_level_subtitle = R.string.multi_choice_summary_finish_last_level_subtitle;
        public static final int multi_choice_summary_finish_last_level_title = R.string.multi_choice_summary_finish_last_level_title;
        public static final int multi_choice_summary_finish_level_subtitle = R.string.multi_choice_summary_finish_level_subtitle;
        public static final int multi_choice_summary_finish_level_title = R.string.multi_choice_summary_finish_level_title;
        public static final int multi_choice_summary_myzone_title = R.string.multi_choice_summary_myzone_title;
        public static final int multi_choice_summary_progress_title = R.string.multi_choice_summary_progress_title;
        public static final int multi_choice_summary_unlock_list_subtitle = R.string.multi_choice_summary_unlock_list_subtitle;
        public static final int multi_choice_summary_unlock_list_title = R.string.multi_choice_summary_unlock_list_title;
        public static final int my_translations_teaser_registration_title = R.string.my_translations_teaser_registration_title;
        public static final int personal_list_capacity = R.string.personal_list_capacity;
        public static final int quiz_back_warning_msg = R.string.quiz_back_warning_msg;
        public static final int quiz_back_warning_no = R.string.quiz_back_warning_no;
        public static final int quiz_back_warning_yes = R.string.quiz_back_warning_yes;
        public static final int sound_off = R.string.sound_off;
        public static final int sound_on = R.string.sound_on;
        public static final int word_list_progress_msg = R.string.word_list_progress_msg;
    }

    /**
     * Another R.string group; list_empty_msg and learn_words_no_internet_message repeat in string
     * with equal values, and several names here (HomeActivityTitle, QuickQuizesTitle,
     * add_to_favorite_toast and others) match PrefKeys in Resources2 but read this package's R, so
     * their values need not match.
     */
    public static final class Strings {
        public static final int ChooseLevelActivityTitle = R.string.ChooseLevelActivityTitle;
        public static final int HomeActivityTitle = R.string.HomeActivityTitle;
        public static final int MultiChoiceActivityTitle = R.string.MultiChoiceActivityTitle;
        public static final int MyZoneActivitySubTitle = R.string.MyZoneActivitySubTitle;
        public static final int MyZoneActivityTitle = R.string.MyZoneActivityTitle;
        public static final int QuickQuizesMetaActivitySubtitle = R.string.QuickQuizesMetaActivitySubtitle;
        public static final int QuickQuizesTitle = R.string.QuickQuizesTitle;
        public static final int add_to_favorite_no_internet_message = R.string.add_to_favorite_no_internet_message;
        public static final int add_to_favorite_toast = R.string.add_to_favorite_toast;
        public static final int britannica_font_char_favorite_marked = R.string.britannica_font_char_favorite_marked;
        public static final int britannica_font_char_favorite_unmarked = R.string.britannica_font_char_favorite_unmarked;
        /**
         * ExpandView takes these two names from com.elmerel.common.R rather than from these
         * fields.
         */
        public static final int britannica_font_collapse = R.string.britannica_font_collapse;
        public static final int britannica_font_expand = R.string.britannica_font_expand;
        public static final int error_drupal_unavailable = R.string.error_drupal_unavailable;
        public static final int example_sentences_expand = R.string.example_sentences_expand;
        public static final int example_sentences_less = R.string.example_sentences_less;
        public static final int learn_words_no_internet_message = R.string.learn_words_no_internet_message;
        public static final int list_empty_msg = R.string.list_empty_msg;
        public static final int login_popup_favorite_click_header = R.string.login_popup_favorite_click_header;
        public static final int login_popup_myzone_header = R.string.login_popup_myzone_header;
        public static final int login_popup_startup_header = R.string.login_popup_startup_header;
        public static final int quick_quiz_choose_category = R.string.quick_quiz_choose_category;
        public static final int remove_from_favorite_toast = R.string.remove_from_favorite_toast;
        public static final int word_list_meta_data_down_arrow = R.string.word_list_meta_data_down_arrow;
        public static final int word_list_meta_data_locked_msg = R.string.word_list_meta_data_locked_msg;
    }

    /**
     * Despite the name, the one field reads R.style, so it is a style id applied as a whole, not
     * an index into a TypedArray as R.styleable values are.
     */
    public static final class StyleableIds {
        public static final int btnAnswer = R.style.btnAnswer;
    }

    /**
     * R.id values for views; findViewById returns null when the searched tree holds no view with
     * the id, and ids only need to be unique within the tree searched, since a lookup returns just
     * one match.
     */
    public static final class ViewIds {
        public static final int CategoryContianer = R.id.CategoryContianer;
        public static final int DicLinkFlashCard = R.id.DicLinkFlashCard;
        public static final int MultiChoiceSummaryList = R.id.MultiChoiceSummaryList;
        public static final int btnBackQuiz = R.id.btnBackQuiz;
        public static final int btnFlipNotHiddenFlashCard = R.id.btnFlipNotHiddenFlashCard;
        public static final int btnNextFlashCard = R.id.btnNextFlashCard;
        public static final int btnNextNotHiddenFlashCard = R.id.btnNextNotHiddenFlashCard;
        public static final int btnPreFlashCard = R.id.btnPreFlashCard;
        public static final int btnPreNotHiddenFlashCard = R.id.btnPreNotHiddenFlashCard;
        public static final int btnRetakeQuiz = R.id.btnRetakeQuiz;
        public static final int btnRevealFlashCard = R.id.btnRevealFlashCard;
        public static final int btnSpeaker = R.id.btnSpeaker;
        public static final int btnSpeakerProgressBar = R.id.btnSpeakerProgressBar;
        public static final int btn_start_quiz = R.id.btn_start_quiz;
        public static final int card_header = R.id.card_header;
        public static final int card_icon = R.id.card_icon;
        public static final int card_subheader = R.id.card_subheader;
        public static final int chooseLevelLayout = R.id.chooseLevelLayout;
        public static final int clickable_area = R.id.clickable_area;
        public static final int containerMetaData = R.id.containerMetaData;
        public static final int containerMoreTranslation = R.id.containerMoreTranslation;
        public static final int corner_leftLockIcon = R.id.corner_leftLockIcon;
        public static final int corner_rightLockIcon = R.id.corner_rightLockIcon;
        public static final int div2 = R.id.div2;
        public static final int div3 = R.id.div3;
        public static final int examplesAndNotes = R.id.examplesAndNotes;
        public static final int expandContainer = R.id.expandContainer;
        public static final int flashCardTeaserContainer = R.id.flashCardTeaserContainer;
        public static final int fragment_container = R.id.fragment_container;
        public static final int howTosayTitleContianer = R.id.howTosayTitleContianer;
        public static final int howTosayTitleProgressbar = R.id.howTosayTitleProgressbar;
        public static final int iconExpendOrReduce = R.id.iconExpendOrReduce;
        public static final int iconListText = R.id.iconListText;
        public static final int icontermofDayLearnWords = R.id.icontermofDayLearnWords;
        public static final int imgExpendMoreMeanings = R.id.imgExpendMoreMeanings;
        public static final int imgExpendMoreMeaningsTeaser = R.id.imgExpendMoreMeaningsTeaser;
        public static final int include_progress_bar = R.id.include_progress_bar;
        public static final int live_tile_bottom_container = R.id.live_tile_bottom_container;
        public static final int live_tile_contact_us = R.id.live_tile_contact_us;
        public static final int live_tile_first_time_tip = R.id.live_tile_first_time_tip;
        public static final int live_tile_games = R.id.live_tile_games;
        public static final int live_tile_games_content = R.id.live_tile_games_content;
        public static final int live_tile_grow_voc_content = R.id.live_tile_grow_voc_content;
        public static final int live_tile_how_to_say = R.id.live_tile_how_to_say;
        public static final int live_tile_learn_new = R.id.live_tile_learn_new;
        public static final int live_tile_learn_play_left_btn = R.id.live_tile_learn_play_left_btn;
        public static final int live_tile_learn_play_middle_btn = R.id.live_tile_learn_play_middle_btn;
        public static final int live_tile_learn_play_right_btn = R.id.live_tile_learn_play_right_btn;
        public static final int live_tile_learn_words = R.id.live_tile_learn_words;
        public static final int live_tile_multi_choice = R.id.live_tile_multi_choice;
        public static final int live_tile_my_zone = R.id.live_tile_my_zone;
        public static final int live_tile_my_zone_content = R.id.live_tile_my_zone_content;
        public static final int live_tile_quick_quizes_content = R.id.live_tile_quick_quizes_content;
        public static final int live_tile_remove_ads = R.id.live_tile_remove_ads;
        public static final int live_tile_remove_ads_content = R.id.live_tile_remove_ads_content;
        public static final int live_tile_search = R.id.live_tile_search;
        public static final int live_tile_term_of_day = R.id.live_tile_term_of_day;
        public static final int live_tile_term_of_day_content = R.id.live_tile_term_of_day_content;
        public static final int locked_list_text = R.id.locked_list_text;
        public static final int mainLayout = R.id.mainLayout;
        public static final int main_lockIcon = R.id.main_lockIcon;
        public static final int metaListLevelList = R.id.metaListLevelList;
        public static final int metaListLevelListContainer = R.id.metaListLevelListContainer;
        public static final int metaListLevelSelector = R.id.metaListLevelSelector;
        public static final int metaListLevelSelectorShadowLine = R.id.metaListLevelSelectorShadowLine;
        public static final int metaListLevelSelectorTextView = R.id.metaListLevelSelectorTextView;
        public static final int meta_change_category_text = R.id.meta_change_category_text;
        public static final int meta_thumb_container = R.id.meta_thumb_container;
        public static final int meta_thumb_layout = R.id.meta_thumb_layout;
        public static final int meta_thumb_next = R.id.meta_thumb_next;
        public static final int meta_thumb_prev = R.id.meta_thumb_prev;
        public static final int meta_thumb_text = R.id.meta_thumb_text;
        public static final int multiChoiceSummaryBoardContainer = R.id.multiChoiceSummaryBoardContainer;
        public static final int multiChoiceSummaryBoardContainerMyZone = R.id.multiChoiceSummaryBoardContainerMyZone;
        public static final int multiChoiceSummaryContainer = R.id.multiChoiceSummaryContainer;
        public static final int multiChoiceSummarybuttonsAndBoard = R.id.multiChoiceSummarybuttonsAndBoard;
        public static final int multiChoiceTileContianer = R.id.multiChoiceTileContianer;
        public static final int multiChoiceTileProgressbar = R.id.multiChoiceTileProgressbar;
        public static final int myProgressBar = R.id.myProgressBar;
        public static final int progressBarResult = R.id.progressBarResult;
        public static final int progress_text = R.id.progress_text;
        public static final int search_btn = R.id.search_btn;
        public static final int search_home_screen = R.id.search_home_screen;
        public static final int shareIcon = R.id.shareIcon;
        public static final int summaryProgressTitle = R.id.summaryProgressTitle;
        public static final int summaryResult = R.id.summaryResult;
        public static final int summarySubject = R.id.summarySubject;
        public static final int summary_share_btn = R.id.summary_share_btn;
        public static final int termofDayTitleContianer = R.id.termofDayTitleContianer;
        public static final int termofDayTitleProgressbar = R.id.termofDayTitleProgressbar;
        public static final int translationContainerOpend = R.id.translationContainerOpend;
        public static final int transltion_result_containder = R.id.transltion_result_containder;
        public static final int txtExpandOrReduce = R.id.txtExpandOrReduce;
        public static final int txtHowToSayCategory = R.id.txtHowToSayCategory;
        public static final int txtInputMeaning = R.id.txtInputMeaning;
        public static final int txtItemIndex = R.id.txtItemIndex;
        public static final int txtMoreOutputMeanings = R.id.txtMoreOutputMeanings;
        public static final int txtOutputMeaningTeaser = R.id.txtOutputMeaningTeaser;
        public static final int txtOutputMeaningsMoreTeaser = R.id.txtOutputMeaningsMoreTeaser;
        public static final int txtOutputMeaningsNonEnglishFlashCard = R.id.txtOutputMeaningsNonEnglishFlashCard;
        public static final int txtOutputMeaningsPart = R.id.txtOutputMeaningsPart;
        public static final int txtProgressPercentage = R.id.txtProgressPercentage;
        public static final int txtScoreResult = R.id.txtScoreResult;
        public static final int txtUsageExampleTitle = R.id.txtUsageExampleTitle;
        public static final int txtWordHowToSay = R.id.txtWordHowToSay;
        public static final int txtWordMultiCategory = R.id.txtWordMultiCategory;
        public static final int txtWordMultiTeaser = R.id.txtWordMultiTeaser;
        public static final int txtWordtermofDay = R.id.txtWordtermofDay;
        public static final int txt_loading = R.id.txt_loading;
        public static final int unlockListButton = R.id.unlockListButton;
        public static final int unlockListLayout = R.id.unlockListLayout;
        public static final int unlockListSubtitle = R.id.unlockListSubtitle;
        public static final int unlockListTitle = R.id.unlockListTitle;
        public static final int upgradeWordListBtn = R.id.upgradeWordListBtn;
        public static final int usage_notes_icon = R.id.usage_notes_icon;
        public static final int usage_notes_text = R.id.usage_notes_text;
        public static final int viewIsFavorite = R.id.viewIsFavorite;
        public static final int wordListPager = R.id.wordListPager;
        public static final int wordListView = R.id.wordListView;
        public static final int word_list_meta_data_arrow = R.id.word_list_meta_data_arrow;
    }

    /**
     * Three separate R.array ids; nothing in this class ties their lengths or order together.
     */
    public static final class array {
        public static final int level_examples = R.array.level_examples;
        public static final int level_icons = R.array.level_icons;
        public static final int level_ids = R.array.level_ids;
    }

    /**
     * Lowercase R.color group; red and v_mark_color equal the ColorIds fields of the same names,
     * and link_text_color here reads this package's R, not the one behind Resources2.
     */
    public static final class color {
        public static final int forgot_pass_link = R.color.forgot_pass_link;
        public static final int link_text_color = R.color.link_text_color;
        public static final int red = R.color.red;
        public static final int v_mark_color = R.color.v_mark_color;
    }

    /**
     * btnSpeaker, btnSpeakerProgressBar, expandContainer, iconExpendOrReduce, iconListText,
     * myProgressBar, progressBarResult, shareIcon, txtExpandOrReduce, txtInputMeaning,
     * txtProgressPercentage and viewIsFavorite repeat ViewIds fields and read the same R fields,
     * so either group gives the same id.
     */
    public static final class id {
        public static final int ListDataLayout = R.id.ListDataLayout;
        public static final int answerIndication = R.id.answerIndication;
        public static final int btnSpeaker = R.id.btnSpeaker;
        public static final int btnSpeakerProgressBar = R.id.btnSpeakerProgressBar;
        public static final int chooseLevelContent = R.id.chooseLevelContent;
        public static final int dictionaryUsageNotesContainer = R.id.dictionaryUsageNotesContainer;
        public static final int expandContainer = R.id.expandContainer;
        public static final int iconExpendOrReduce = R.id.iconExpendOrReduce;
        public static final int iconListText = R.id.iconListText;
        public static final int levelExamples = R.id.levelExamples;
        public static final int levelName = R.id.levelName;
        public static final int level_item_container = R.id.level_item_container;
        public static final int level_item_icon = R.id.level_item_icon;
        public static final int level_item_text = R.id.level_item_text;
        public static final int list_clickable_title = R.id.list_clickable_title;
        public static final int myProgressBar = R.id.myProgressBar;
        public static final int progressBarResult = R.id.progressBarResult;
        public static final int shareIcon = R.id.shareIcon;
        public static final int txtCategoryTitle = R.id.txtCategoryTitle;
        public static final int txtExpandOrReduce = R.id.txtExpandOrReduce;
        public static final int txtInputMeaning = R.id.txtInputMeaning;
        public static final int txtOutputMeaningsNonEnglish = R.id.txtOutputMeaningsNonEnglish;
        public static final int txtProgressPercentage = R.id.txtProgressPercentage;
        public static final int txtWordlistSizeTitle = R.id.txtWordlistSizeTitle;
        public static final int txtWordlistSubTitle = R.id.txtWordlistSubTitle;
        public static final int txtWordlistsTitle = R.id.txtWordlistsTitle;
        public static final int viewIsFavorite = R.id.viewIsFavorite;
    }

    /**
     * list_item_autocomplete shares its name with Resources2.layout.list_item_autocomplete but
     * reads this package's R.
     */
    public static final class layout {
        public static final int category_list_title = R.layout.category_list_title;
        public static final int list_item_autocomplete = R.layout.list_item_autocomplete;
        public static final int meta_list_level_item = R.layout.meta_list_level_item;
        public static final int new_choose_level_btn = R.layout.new_choose_level_btn;
        public static final int word_lists_meta_data_item = R.layout.word_lists_meta_data_item;
        public static final int word_lists_meta_data_item_quiz = R.layout.word_lists_meta_data_item_quiz;
        public static final int word_lists_meta_data_pager_item = R.layout.word_lists_meta_data_pager_item;
        public static final int word_lists_meta_data_pager_item_personal = R.layout.word_lists_meta_data_pager_item_personal;
    }

    /**
     * britannica_font_v_mark, britannica_font_x_mark, learn_words_no_internet_message and
     * list_empty_msg repeat StringIds or Strings fields with equal values; the three
     * my_*_list_title names also occur in Resources2.PrefKeys, read from the other R.
     */
    public static final class string {
        public static final int britannica_font_v_mark = R.string.britannica_font_v_mark;
        public static final int britannica_font_x_mark = R.string.britannica_font_x_mark;
        public static final int learn_words_no_internet_message = R.string.learn_words_no_internet_message;
        public static final int list_empty_msg = R.string.list_empty_msg;
        public static final int liveTileHowToSay = R.string.liveTileHowToSay;
        public static final int liveTileHowToSayCategory = R.string.liveTileHowToSayCategory;
        public static final int liveTilePlayInCategory = R.string.liveTilePlayInCategory;
        public static final int liveTileWhatIs = R.string.liveTileWhatIs;
        public static final int myZone_no_internet_message = R.string.myZone_no_internet_message;
        public static final int my_mistakes_list_title = R.string.my_mistakes_list_title;
        public static final int my_translations_list_title = R.string.my_translations_list_title;
        public static final int my_words_list_title = R.string.my_words_list_title;
        public static final int quiz_no_internet_message = R.string.quiz_no_internet_message;
        public static final int wordlist_meta_data_complete = R.string.wordlist_meta_data_complete;
    }
}

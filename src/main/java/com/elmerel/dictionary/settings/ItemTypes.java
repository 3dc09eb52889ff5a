/*
 * Names the kinds of result items, such as dictionary directions, Wikipedia, machine translation,
 * suggestions, tips, ads and related phrases.
 */
package com.elmerel.dictionary.settings;

public class ItemTypes{

    public ItemTypes(){};

    public enum ItemType
    {
        DICTIONARY_TO_ENGLISH,
        DICTIONARY_FROM_ENGLISH,
        WIKIPEDIA,
        MACHINE_TRANSLATE,
        SUGGESTION,
        INFO_TIP,
        NO_ADS_TIP,
        RELATED_PHRASES,
        AD_UNIT,
        GAME_CARDS,
        TUTORIAL_ITEM,
        MY_TRANSLATIONS_TEASER,
        REVERSE_TRANSLATIONS,
        WOTD

    }

}

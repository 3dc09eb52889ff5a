/*
 * Groups the enums shared by screens, tasks and games: service status, HTTP method, navigation
 * targets, a tri-state flag, form validation results, image layout and game type. Only GameType
 * has behavior: it derives a game category from word-list metadata.
 */
package com.elmerel.common.constants;

import com.elmerel.common.models.WordListsMetaDataModel;

public class CommonTypes {
    public enum ServiceStatus {
        FORBIDDEN, PAGE_NOT_FOUND, SUCCESS, SERVICE_UNAVAILABLE, NETOWRK_UNAVAILABLE, GENERIC_ERROR;
    }

    public enum HttpMethod {
        GET, POST, DELETE, PUT;
    }

    public enum NavigationAction {
        HomeActivity, MainActivity, MultiChoiceActivity, WordListMetaDataActivity, DictionaryActivity,
        LoginActivity, MyZoneActivity, QuizGameActivtiy, ContactUsActivity, LogoutAction,
        ChangeMutliChoiceSoundState, RegistrationActivity, QuizTabActivity, TermOfUseAction, AboutAction,
        GoToWebsiteAction, LoginDialogActivity, PreRegisterActivity, ShareAppAction, ChooseLevelActivity,
        ResetPasswordActivity, ChangePasswordActivity, SettingsActivity, UpdateMyWordListSizeActivity,
        RemoveAdsAction, QuickQuizesMetaActivity, VideoAction, Default

    }

    /**
     * A three-valued flag, used where a plain boolean cannot express an unset state.
     */
    public enum TriState {True, False, None}

    /**
     * Valid is the only value meaning success; every other value names the failed check.
     */
    public enum ValidationResult {
        MailNotValid,
        FieldIsEmpty,
        MailyEmpty,
        PasswordEmpty,
        PasswordTooShort,
        UserFieldLengthZero,
        PassFieldLengthZero,
        PassConfirmFieldLessThanMinimum,
        PassConfirmFieldLengthZero,
        PassDifferentThanConfirm,
        Valid
    }

    // define the type of layout
    public enum ImageLayout {
        WITH_MAIN_IMAGE, WITHOUT_MAIN_IMAGE, BANNER
    }

    public enum GameType {
        Vocabulary, Personal, QuickQuizes, Undefined;

        /**
         * The private-list check comes first, so a list that is both private and quick-quiz is
         * Personal. Every path overwrites the initial Undefined, so this method never returns
         * Undefined. A null argument throws NullPointerException.
         */
        public static GameType getGameType(WordListsMetaDataModel wordListMetaData) {
            GameType gameType = GameType.Undefined;
            if (wordListMetaData.isPrivateList()) gameType = GameType.Personal;
            else if (wordListMetaData.isQuickQuizList()) gameType = GameType.QuickQuizes;
            else gameType = GameType.Vocabulary;
            return gameType;
        }
    }

}

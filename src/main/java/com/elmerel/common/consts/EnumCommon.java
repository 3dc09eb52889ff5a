/*
 * Groups the shared enums: a three-state last-answer value, form validation outcomes, HTTP verbs,
 * activity and action identifiers, and service response outcomes.
 */
package com.elmerel.common.consts;

public class EnumCommon {

    /**
     * None marks that no answer was given, alongside True and False.
     */
    public static enum UserLastAnswer {
        True, False, None
    }

    ;

    /**
     * Valid is the one success outcome, and each other constant names a failed check.
     */
    public static enum FormFieldsValidators {
        //Filed validation:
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


    public static enum HttpTaskRequest {
        GET, POST, DELETE, PUT
    }

    /**
     * Mixes screens with actions such as LogoutAction and ShareAppAction. The trailing comma after
     * Default is legal Java.
     */
    public static enum Activities {
        HomeActivity,
        MainActivity,
        MultiChoiceActivity,
        WordListMetaDataActivity,
        DictionaryActivity,

        LoginActivity,
        MyZoneActivity,
        QuizGameActivtiy,
        ContactUsActivity,
        LogoutAction,
        ChangeMutliChoiceSoundState,
        RegistrationActivity,
        QuizTabActivity,
        TermOfUseAction,
        AboutAction,
        LoginDialogActivity,
        PreRegisterActivity,
        ShareAppAction,

        ChooseLevelActivity,
        ResetPasswordActivity,
        ChangePasswordActivity,

        Default,
    }

    /**
     * Inserting or reordering constants changes their ordinal() values, which matters wherever
     * those numbers are stored or compared.
     */
    public static enum ServiceResponse {
        FORBIDDEN,
        PAGE_NOT_FOUND,
        SUCCESS,
        SERVICE_UNAVAILABLE,
        NETOWRK_UNAVAILABLE,
        GENERIC_ERROR
    }


}

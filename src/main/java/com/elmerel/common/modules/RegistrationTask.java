/*
 * Creates a user account by POSTing the stored name, email and password as JSON to the user
 * endpoint, and acts as its own Task so the outcome reaches the task client. The expected order is
 * construct, register, then execute: register builds the HttpRequest and a PostRequestTask, and
 * execute does nothing until that has happened. The reply is mapped to a login result through
 * LoginHelper and stored, and the listener is notified. The error, cancel and attach checks return
 * fixed answers.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.util.Log;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.ValidationResult;
import com.elmerel.common.config.ObjectCache;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.config.TextModels.StringTriple;

public class RegistrationTask implements ObjectCache, Task
{
    static String TAG="RegistrationHelper";

    Context context;
    TaskClient listener;
    Object result;
    PostRequestTask registerTask;
    HttpRequest request;
    StringTriple userInfo;

    public RegistrationTask(Context context, TaskClient listener, StringTriple userInfo)
    {
        this.context = context;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    /**
     * Collects every failed rule so all can be shown at once: "abc" against "abd" gives
     * PasswordTooShort and PassDifferentThanConfirm; an empty list means the password passes.
     */
    private static List<ValidationResult> validatePassword(String password, String confirm)
    {
        List<ValidationResult> errors = new ArrayList<ValidationResult>();

        if (password.length() < 6)
        {
            errors.add(ValidationResult.PasswordTooShort);
        }

        if (!password.equals(confirm))
        {
            errors.add(ValidationResult.PassDifferentThanConfirm);
        }

        return errors;
    }

    /**
     * The email check's result is always added first, followed by any password errors, so the list
     * is never empty and callers must look at its entries and not its size.
     */
    public static List<ValidationResult> validateInputs(String email, String password, String confirm)
    {
        List<ValidationResult> errors = new ArrayList<ValidationResult>();
        ValidationResult e = LoginHelper.validateEmail(email);
        List<ValidationResult> p = validatePassword(password, confirm);
        
        errors.add(e);
        errors.addAll(p);
        
        return errors;
    }

    @Override
    public Object parseResponse(String statusId)
    {
        // The raw reply is treated as a status id and converted by LoginHelper using the stored
        // context.
        return lookupStatus(statusId);
    }

    @Override
    public void attachClient(TaskClient taskClient)
    {
        listener = taskClient;
    }

    @Override
    public void onResult(Object result)
    {
        this.result = result;
        listener.onTaskFinished(this);
    }

    public void register(String email, String name, String pass, String regURL, Context context, ObjectCache cacher)
    {
        try
        {
            List<NameValuePair> headers = new ArrayList<NameValuePair>(1);
            headers.add(new BasicNameValuePair("Content-type", "application/json"));
            headers.add(new BasicNameValuePair("Authorization", "Basic <BASIC_AUTH_TOKEN>"));

            if (userInfo != null)
            {
                // Body comes from userInfo: first as name, second as mail, third as pass, plus a
                // fixed status of 1 and language en. With null userInfo nothing is built and
                // execute does nothing.
                String jsonString = "{\"name\": "+JSONObject.quote(userInfo.first)+",\"mail\": "+JSONObject.quote(userInfo.second)+",\"pass\": "+JSONObject.quote(userInfo.third)+",\"status\": \"1\",\"language\": \"en\"}";
                StringEntity input = null;
                try
                {
                    input = new StringEntity(jsonString, "UTF-8");
                }
                catch (UnsupportedCharsetException exception)
                {
                    // If the entity cannot be built, the request is still created with a null
                    // body; only a debug line is logged.
                    Log.d(TAG, "failed to create input entity for input='"+jsonString+"'. Exception="+exception.toString());
                }

                request = new HttpRequest(AppConstants.userUrl, new ArrayList<NameValuePair>(0), headers, input);

                // Passes this object to the PostRequestTask, which execute later runs with the
                // request built above.
                registerTask = new PostRequestTask(this);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "error on Register function. params={user='"+name+"', pass='***', regURL='"+regURL+"'}. exception="+ex.toString());
        }
    }

    @Override
    public boolean hasError()
    {
        return false;
    }

    public LoginHelper.LoginResult2 lookupStatus(String status)
    {
        return LoginHelper.toLoginResult(status, context);
    }

    @Override
    public void execute()
    {
        if (registerTask != null)
            registerTask.execute(request);
    }

    @Override
    public boolean canAttach(TaskClient taskClient)
    {
        return true;
    }

    @Override
    public boolean isNoInternetError()
    {
        return false;
    }

    @Override
    public boolean cancel()
    {
        return false;
    }

    @Override
    public Object getResult()
    {
        return result;
    }

    @Override
    public long getId()
    {
        // A fixed id, the same for every instance.
        return 333;
    }
}

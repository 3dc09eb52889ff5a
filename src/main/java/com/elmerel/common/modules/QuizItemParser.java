/*
 * Reads a response shaped like {"list":[[{"melingo_id":...}, ...]]} into a list of word ids, and
 * for a word list of type "user" also stores them as the user's personal word ids.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizItemParser {
    protected static List<Integer> parseWordIds( String serviceResponse, WordListsMetaDataModel wordListsMetaDataModel, Exception exception) {
        List<Integer> wordIdList = new ArrayList<Integer>();

        Log.d("ParseServiceRespone", String.valueOf(Thread.currentThread().getId()));

        long currenTime = System.currentTimeMillis();

        // A parse error stops the loop and skips the personal-id step, but the ids read so far are
        // still returned.
        try {
            JSONObject jobject = new JSONObject(serviceResponse);


            // Only the first inner array is read; for example, a list of
            // [[{melingo_id:5},{melingo_id:9}]] yields [5, 9].
            JSONArray jarray = jobject.getJSONArray("list").getJSONArray(0);
            for(int i = 0; i<jarray.length(); i++){
                JSONObject obj = jarray.getJSONObject(i);
                int id = obj.getInt("melingo_id");
                wordIdList.add(id);
            }

            if(wordListsMetaDataModel.type.equals("user")){
                ApplicationData.getInstance().getUserDetails().putPersonalWordIds(wordIdList);
            }

        } catch (Exception ex) {
            // error occured
            Log.e("JSON Parser", "Error parsing data " + ex.toString());

        }

        long totalTime = System.currentTimeMillis() - currenTime;
        // Logs the elapsed seconds modulo 60, then the raw milliseconds.
        Log.d("TotalTime", String.valueOf((totalTime / 1000) % 60));
        Log.d("TotalTime", String.valueOf(totalTime));

        return wordIdList;
    }
}

/*
 * Keeps one shared GsonBuilder that gets a RuntimeTypeAdapterFactory for each registered base
 * class. adapterRegistry records each base class name together with the names of its registered
 * subtypes. saveAdapters writes that record to shared preferences as JSON, and the static block
 * replays it when the class loads, so types registered in an earlier run are known before the
 * first getGson call. The saved JSON is read and written with a separate Gson from buildGson,
 * which stores only names.
 */
package com.elmerel.common.tabs;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.ApplicationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * Shared by all registrations. Each getGson call builds from it, so a factory added later only
     * affects Gson instances created afterwards.
     */
    static private final GsonBuilder gson = new GsonBuilder().enableComplexMapKeySerialization();
    static private String prefName = "PREF_GSON_UTILS_STATE";
    static private String adaptersKey = "GsonUtilsAdapters";
    /**
     * Keyed by base class name, with at most one entry per name, because registerType skips names
     * that are already present.
     */
    static private HashMap<String, TypeRegistration> adapterRegistry = new HashMap<String, TypeRegistration>();

    // Restores the registered types from the saved state
    static {
        // When bLoadStateFromCache is false, the saved record is wiped first, so the read below
        // gets an empty string and nothing is replayed.
        if (!ApplicationData.bLoadStateFromCache) {
            clearSavedState();
        }
        // The static fields above are declared before this block, so they are already set when it
        // runs; an empty string means there is no saved state.
        String state = BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).getString(adaptersKey, "");
        if (!state.equals("")) {
            // Loaded entries carry only subtype names, so registerType and registerSubtype build
            // fresh factories rather than reusing anything from the JSON.
            for (Map.Entry<String, TypeRegistration> entry : buildGson().fromJson(state, SavedState.class).registrations.entrySet()) {
                String key = entry.getKey();
                try {
                    Class baseClazz = Class.forName(key);
                    registerType(baseClazz);
                    for (String subTypeName : entry.getValue().subTypes) {
                        registerSubtype(Class.forName(subTypeName), baseClazz);
                    }
                } catch (ClassNotFoundException e) {
                    // If a base class or one of its subtypes cannot be found, the remaining
                    // subtypes of that base are skipped, an already registered base stays
                    // registered, and the other bases still load.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registrations survive a restart only if this is called. It serializes the live registry,
     * writing each entry's subTypes list through SubTypeListAdapter.
     */
    static public synchronized void saveAdapters(){

        Gson newGson = buildGson();
        SavedState savedState = new SavedState();
        savedState.registrations = adapterRegistry;
        String state = newGson.toJson(savedState);

        // Save the state
        BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).edit().putString(adaptersKey, state).commit();

    }

    static public synchronized void registerType(Class<?> newClazz){

        String name = newClazz.getName();

        if(!adapterRegistry.containsKey(name)) {

            RuntimeTypeAdapterFactory<?> adapter = RuntimeTypeAdapterFactory.of(newClazz);
            TypeRegistration reg = new TypeRegistration(adapter);
            adapterRegistry.put(newClazz.getName(), reg);

            gson.registerTypeAdapterFactory(adapter);
        }
    }

    // Registers the base type if needed, then the subtype
    static public synchronized <T> void registerSubtype(Class<? extends T> newClazz, Class<T> baseClazz){

        // Ensures the base entry exists, so the lookup below always finds it.
        registerType(baseClazz);

        String name = newClazz.getName();
        TypeRegistration registeredType = adapterRegistry.get(baseClazz.getName());

        // Check if the base type has already been subclassed with the current type
        if(!registeredType.subTypes.contains(name)) {

            // The name list and the factory are updated together, so a subtype already in the list
            // is not registered with the factory again.
            registeredType.subTypes.add(name);
            ((RuntimeTypeAdapterFactory) registeredType.adapter).registerSubtype(newClazz);

        }

    }

    static public synchronized void clearSavedState(){

        //clear saved state
        BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).edit().putString(adaptersKey, "").commit();

    }

    static public Gson getGson(){

        return gson.create();
    }

    private static Gson buildGson(){
        GsonBuilder newGson = new GsonBuilder();

        // Only TypeRegistration gets the custom adapter; SavedState and its map use Gson's default
        // handling.
        newGson.registerTypeAdapter(TypeRegistration.class, new TypeRegistration.SubTypeListAdapter());

        newGson.enableComplexMapKeySerialization();

        return newGson.create();
    }

    static private class TypeRegistration {


        List<String> subTypes;
        RuntimeTypeAdapterFactory<?> adapter;

        public TypeRegistration(){
        }

        public TypeRegistration(RuntimeTypeAdapterFactory<?> adapter){
            this.adapter = adapter;
            this.subTypes = new ArrayList<String>();
        }

        // A serializer / deserializer that only stores the list of sub type names.
        public static class SubTypeListAdapter implements JsonDeserializer, JsonSerializer<TypeRegistration> {

            public TypeRegistration deserializeRegistration(JsonElement json, Type tttt, JsonDeserializationContext context) {
                // Reads subTypeList as a raw ArrayList, whose JSON strings come back as String
                // elements; adapter is left null.
                List<String> vals = (List<String>) context.deserialize(json.getAsJsonObject().get("subTypeList"), new ArrayList<String>().getClass());
                TypeRegistration obj = new TypeRegistration();
                obj.subTypes = vals;
                return obj;
            }

            public JsonElement serialize(TypeRegistration ttt, Type type, JsonSerializationContext context) {

                JsonObject json = new JsonObject();

                json.add("subTypeList", context.serialize(ttt.subTypes));
                return json;
            }


            @Override
            public Object deserialize(JsonElement json, Type tttt, JsonDeserializationContext context) {

                return deserializeRegistration(json, tttt, context);
            }
        }
    }

    static private class SavedState{

        HashMap<String, TypeRegistration> registrations;
    }
}

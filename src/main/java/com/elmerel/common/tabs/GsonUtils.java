package com.elmerel.common.tabs;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.ApplicationData;
import com.google.a.f;
import com.google.a.g;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.r;
import com.google.a.s;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    static private final g gson = new g().a();
    static private String prefName = "PREF_GSON_UTILS_STATE";
    static private String adaptersKey = "GsonUtilsAdapters";
    static private HashMap<String, TypeRegistration> adapterRegistry = new HashMap<String, TypeRegistration>();

    // Restores the registered types from the saved state
    static {
        if (!ApplicationData.bLoadStateFromCache) {
            clearSavedState();
        }
        String state = BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).getString(adaptersKey, "");
        if (!state.equals("")) {
            for (Map.Entry<String, TypeRegistration> entry : buildGson().a(state, SavedState.class).registrations.entrySet()) {
                String key = entry.getKey();
                try {
                    Class baseClazz = Class.forName(key);
                    registerType(baseClazz);
                    for (String subTypeName : entry.getValue().subTypes) {
                        registerSubtype(Class.forName(subTypeName), baseClazz);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static public synchronized void saveAdapters(){

        f newGson = buildGson();
        SavedState savedState = new SavedState();
        savedState.registrations = adapterRegistry;
        String state = newGson.b(savedState);

        // Save the state
        BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).edit().putString(adaptersKey, state).commit();

    }

    static public synchronized void registerType(Class<?> newClazz){

        String name = newClazz.getName();

        if(!adapterRegistry.containsKey(name)) {

            com.google.a.e.a_2<?> adapter = com.google.a.e.a_2.a(newClazz);
            TypeRegistration reg = new TypeRegistration(adapter);
            adapterRegistry.put(newClazz.getName(), reg);

            gson.a(adapter);
        }
    }

    // Registers the base type if needed, then the subtype
    static public synchronized <T> void registerSubtype(Class<? extends T> newClazz, Class<T> baseClazz){

        registerType(baseClazz);

        String name = newClazz.getName();
        TypeRegistration registeredType = adapterRegistry.get(baseClazz.getName());

        // Check if the base type has already been subclassed with the current type
        if(!registeredType.subTypes.contains(name)) {

            registeredType.subTypes.add(name);
            registeredType.adapter.b(newClazz);

        }

    }

    static public synchronized void clearSavedState(){

        //clear saved state
        BritannicaAppliction.getInstance().getSharedPreferences(prefName, 0).edit().putString(adaptersKey, "").commit();

    }

    static public f getGson(){

        return gson.b();
    }

    private static f buildGson(){
        g newGson = new g();

        newGson.a(TypeRegistration.class, new TypeRegistration.SubTypeListAdapter());

        newGson.a();

        return newGson.b();
    }

    static private class TypeRegistration {


        List<String> subTypes;
        com.google.a.e.a_2<?> adapter;

        public TypeRegistration(){
        }

        public TypeRegistration(com.google.a.e.a_2<?> adapter){
            this.adapter = adapter;
            this.subTypes = new ArrayList<String>();
        }

        // A serializer / deserializer that only stores the list of sub type names.
        public static class SubTypeListAdapter implements k, s<TypeRegistration> {

            public TypeRegistration deserializeRegistration(l json, Type tttt, j context) {
                List<String> vals = (List<String>) context.a(json.k().c("subTypeList"), new ArrayList<String>().getClass());
                TypeRegistration obj = new TypeRegistration();
                obj.subTypes = vals;
                return obj;
            }

            public l a(TypeRegistration ttt, Type type, r context) {

                o json = new o();

                json.a("subTypeList", context.a(ttt.subTypes));
                return json;
            }


            @Override
            public Object b(l json, Type tttt, j context) {

                return deserializeRegistration(json, tttt, context);
            }
        }
    }

    static private class SavedState{

        HashMap<String, TypeRegistration> registrations;
    }
}

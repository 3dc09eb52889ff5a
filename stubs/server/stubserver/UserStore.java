// Local stand-in for the app's servers (used by the tests and the README start command): the state
// the replacement user service keeps -- registered users (name, mail, password, Facebook id), their
// private lists ("user", "lookups", "problem") with the word-list size limit, per-list quiz results
// and quick-quiz high scores. Not thread-safe; LocalServer serializes all access.
package stubserver;

import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class UserStore {

    static final class User {
        int uid;
        String name, mail, pass, fbId, realName;
        int wordLimit;
        final Map<String, List<Integer>> lists = new LinkedHashMap<>();
        final Map<Integer, String> titles = new HashMap<>();
        final Map<Integer, Result> results = new TreeMap<>();
        final Map<Integer, Integer> quickQuiz = new TreeMap<>();

        List<Integer> list(String type) { return lists.computeIfAbsent(type, k -> new ArrayList<>()); }

        Map<String, String> describe() {
            Map<String, String> m = new LinkedHashMap<>();
            String[] kv = {"uid", "" + uid, "name", name, "mail", mail, "password", pass, "facebookId", fbId,
                    "realName", realName, "wordLimit", "" + wordLimit};
            for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
            return m;
        }
    }

    /** Answers of one user on one list: a term is either correct or wrong, the latest answer wins. */
    static final class Result {
        final TreeSet<Integer> correct = new TreeSet<>(), wrong = new TreeSet<>();
        long lastUpdated;
    }

    final List<User> users = new ArrayList<>();
    private int nextUid = 1;

    User create(String name, String mail, String pass, String fbId, String realName, int wordLimit) {
        User u = new User();
        u.uid = nextUid++;
        u.name = name;
        u.mail = mail;
        u.pass = pass;
        u.fbId = fbId;
        u.realName = realName;
        u.wordLimit = wordLimit;
        users.add(u);
        return u;
    }

    /** A user whose name or mail (either, case-insensitive) is the given login. */
    User byLogin(String login) {
        if (login == null) return null;
        for (User u : users)
            if (login.equalsIgnoreCase(u.name) || login.equalsIgnoreCase(u.mail)) return u;
        return null;
    }

    User byFacebookId(String id) {
        return users.stream().filter(u -> id != null && id.equals(u.fbId)).findFirst().orElse(null);
    }

    /** The user of an "Authorization: Basic base64(login:password)" header, or null. */
    User byBasic(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon <= 0) return null;
        User u = byLogin(decoded.substring(0, colon));
        return u != null && u.pass != null && u.pass.equals(decoded.substring(colon + 1)) ? u : null;
    }

    boolean taken(String name, String mail) {
        for (User u : users)
            if ((name != null && (name.equalsIgnoreCase(u.name) || name.equalsIgnoreCase(u.mail)))
                    || (mail != null && (mail.equalsIgnoreCase(u.mail) || mail.equalsIgnoreCase(u.name))))
                return true;
        return false;
    }

    /**
     * Adds an id to a private list. A capped list ("user") refuses new ids once full; a rolling list
     * ("lookups", "problem") puts the id first and drops the oldest beyond the cap.
     * Returns {success, sizeBeforeSave}.
     */
    static int[] add(User u, String type, int id, String title, int cap, boolean rolling) {
        List<Integer> l = u.list(type);
        int pre = l.size();
        if (title != null && !title.isEmpty()) u.titles.put(id, title);
        if (l.contains(id)) {
            if (rolling) {
                l.remove(Integer.valueOf(id));
                l.add(0, id);
            }
            return new int[] {1, pre};
        }
        if (!rolling) {
            if (l.size() >= cap) return new int[] {0, pre};
            l.add(id);
        } else {
            l.add(0, id);
            while (l.size() > cap) l.remove(l.size() - 1);
        }
        return new int[] {1, pre};
    }

    static boolean remove(User u, String type, int id) { return u.list(type).remove(Integer.valueOf(id)); }

    static void record(User u, int listId, int itemId, boolean correct, long now) {
        Result r = u.results.computeIfAbsent(listId, k -> new Result());
        (correct ? r.wrong : r.correct).remove(itemId);
        (correct ? r.correct : r.wrong).add(itemId);
        r.lastUpdated = now;
    }

    /** Stored results as the app's ListUpdateModel array. */
    static JsonArray listUpdates(User u) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Result> e : u.results.entrySet())
            out.add(ServerData.obj("ListID", e.getKey(), "LastUpdated", e.getValue().lastUpdated,
                    "CorrectAnswers", e.getValue().correct, "WrongAnswers", e.getValue().wrong));
        return out;
    }

    /** Keeps the higher of the stored and the sent quick-quiz score. */
    static void score(User u, int listId, int score) { u.quickQuiz.merge(listId, score, Math::max); }

    static JsonArray scores(User u) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : u.quickQuiz.entrySet())
            out.add(ServerData.obj("ListID", e.getKey(), "Score", e.getValue()));
        return out;
    }
}

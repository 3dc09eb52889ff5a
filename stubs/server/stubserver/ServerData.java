// Local stand-in for the app's servers (used by the tests and the README start command): the read-only
// content of stubs/server/data/server-data.json -- dictionary words, word lists, grammar questions,
// words of the day, settings and pages -- and the builders of the game-service item format.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ServerData {

    /** One English headword with its Spanish translations. */
    static final class Word {
        int id;
        String en, pos, note, wiki;
        List<String> es = new ArrayList<>(), ex = new ArrayList<>(), syn = new ArrayList<>();
        List<String[]> infl = new ArrayList<>(); // {code, text, title}
    }

    /** One grammar quick-quiz question. */
    static final class Question {
        int id;
        String q, a, fb;
        List<String> d = new ArrayList<>();
    }

    /** One public word list. */
    static final class WordList {
        int id, order;
        String type, name, nameEn, category, instr, instrEn;
        List<Integer> items = new ArrayList<>();
    }

    /** One private list kind (user, lookups, problem). */
    static final class PrivateKind {
        int id, limit;
        String type, name, nameEn, description;
    }

    final String supportMail;
    final JsonObject settings;
    final Map<Integer, Word> words = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, WordList> lists = new LinkedHashMap<>();
    final Map<String, PrivateKind> privateKinds = new LinkedHashMap<>();
    final List<Integer> wotdWordIds = new ArrayList<>();
    final List<String> wotdTooltips = new ArrayList<>();
    final Map<String, String[]> pages = new LinkedHashMap<>(); // name -> {title, body}

    private ServerData(JsonObject root) {
        supportMail = root.get("supportMail").getAsString();
        settings = root.getAsJsonObject("settings");
        for (JsonElement e : root.getAsJsonArray("words")) {
            JsonObject o = e.getAsJsonObject();
            Word w = new Word();
            w.id = o.get("id").getAsInt();
            w.en = o.get("en").getAsString();
            w.pos = o.get("pos").getAsString();
            w.note = str(o, "note");
            w.wiki = str(o, "wiki");
            w.es = strings(o, "es");
            w.ex = strings(o, "ex");
            w.syn = strings(o, "syn");
            if (o.has("infl"))
                for (JsonElement i : o.getAsJsonArray("infl")) {
                    JsonArray a = i.getAsJsonArray();
                    w.infl.add(new String[] {a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString()});
                }
            words.put(w.id, w);
        }
        for (JsonElement e : root.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = o.get("id").getAsInt();
            q.q = o.get("q").getAsString();
            q.a = o.get("a").getAsString();
            q.fb = o.get("fb").getAsString();
            q.d = strings(o, "d");
            questions.put(q.id, q);
        }
        for (JsonElement e : root.getAsJsonArray("lists")) {
            JsonObject o = e.getAsJsonObject();
            WordList l = new WordList();
            l.id = o.get("id").getAsInt();
            l.order = o.get("order").getAsInt();
            l.type = o.get("type").getAsString();
            l.name = o.get("name").getAsString();
            l.nameEn = o.get("nameEn").getAsString();
            l.category = o.get("category").getAsString();
            l.instr = o.get("instr").getAsString();
            l.instrEn = o.get("instrEn").getAsString();
            for (JsonElement i : o.getAsJsonArray("items")) l.items.add(i.getAsInt());
            lists.put(l.id, l);
        }
        for (JsonElement e : root.getAsJsonArray("privateLists")) {
            JsonObject o = e.getAsJsonObject();
            PrivateKind k = new PrivateKind();
            k.id = o.get("id").getAsInt();
            k.limit = o.get("limit").getAsInt();
            k.type = o.get("type").getAsString();
            k.name = o.get("name").getAsString();
            k.nameEn = o.get("nameEn").getAsString();
            k.description = o.get("description").getAsString();
            privateKinds.put(k.type, k);
        }
        for (JsonElement e : root.getAsJsonArray("wordOfTheDay")) {
            JsonObject o = e.getAsJsonObject();
            wotdWordIds.add(o.get("word").getAsInt());
            wotdTooltips.add(o.get("tooltip").getAsString());
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("pages").entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            pages.put(e.getKey(), new String[] {o.get("title").getAsString(), o.get("body").getAsString()});
        }
    }

    static ServerData load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new ServerData(new JsonParser().parse(text).getAsJsonObject());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    // ---------------------------------------------------------------- lookups

    /** Lower case, accents removed, spaces collapsed: the form all matching uses. */
    static String norm(String s) {
        if (s == null) return "";
        String d = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return d.toLowerCase().trim().replaceAll("\\s+", " ");
    }

    /** English headwords whose headword or one of whose inflected forms equals the query. */
    List<Word> findEnglish(String query) {
        String q = norm(query);
        List<Word> out = new ArrayList<>();
        for (Word w : words.values()) {
            boolean hit = norm(w.en).equals(q);
            for (String[] i : w.infl) hit |= norm(i[1]).equals(q);
            if (hit) out.add(w);
        }
        return out;
    }

    /** Spanish forms equal to the query, each with the English words it translates. */
    Map<String, List<Word>> findSpanish(String query) {
        String q = norm(query);
        Map<String, List<Word>> out = new LinkedHashMap<>();
        for (Word w : words.values())
            for (String s : w.es)
                if (norm(s).equals(q)) out.computeIfAbsent(s, k -> new ArrayList<>()).add(w);
        return out;
    }

    /** Every English form (headwords and inflections) and every Spanish form, in data order. */
    Set<String> englishForms() {
        Set<String> out = new LinkedHashSet<>();
        for (Word w : words.values()) {
            out.add(w.en);
            for (String[] i : w.infl) out.add(i[1]);
        }
        return out;
    }

    Set<String> spanishForms() {
        Set<String> out = new LinkedHashSet<>();
        for (Word w : words.values()) out.addAll(w.es);
        return out;
    }

    boolean isKnownItem(int id) {
        return words.containsKey(id) || questions.containsKey(id);
    }

    String titleOf(int id) {
        if (words.containsKey(id)) return words.get(id).en;
        if (questions.containsKey(id)) return questions.get(id).q;
        return null;
    }

    /** True when the word (English or Spanish form) exists, so a sound file can be served for it. */
    boolean hasSound(String word) {
        String q = norm(word);
        for (String f : englishForms()) if (norm(f).equals(q)) return true;
        for (String f : spanishForms()) if (norm(f).equals(q)) return true;
        return false;
    }

    static String soundUrl(String base, String word) {
        return base + "/sound/" + URLEncoder.encode(word, StandardCharsets.UTF_8).replace("+", "%20") + ".mp3";
    }

    /** Word of the day: the data file's entries taken in turn by day number. */
    Word wordOfTheDay(LocalDate day) {
        int i = (int) Math.floorMod(day.toEpochDay(), (long) wotdWordIds.size());
        return words.get(wotdWordIds.get(i));
    }

    String wotdTooltip(LocalDate day) {
        return wotdTooltips.get((int) Math.floorMod(day.toEpochDay(), (long) wotdTooltips.size()));
    }

    // ---------------------------------------------------------------- game-service item format

    /** {GroupsListPOCO, ListSize} entry of /GetTypeList. */
    JsonObject listMeta(WordList l) {
        JsonObject poco = new JsonObject();
        poco.addProperty("WordListID", String.valueOf(l.id));
        poco.addProperty("Name", l.name);
        poco.addProperty("Type", l.type);
        poco.addProperty("Order", String.valueOf(l.order));
        poco.addProperty("Category", l.category);
        poco.addProperty("IconFile", "");
        poco.addProperty("NameEN", l.nameEn);
        poco.addProperty("Instructions", l.instr);
        poco.addProperty("InstructionsEN", l.instrEn);
        poco.addProperty("MainWords", mainWords(l.items));
        JsonObject o = new JsonObject();
        o.add("GroupsListPOCO", poco);
        o.addProperty("ListSize", l.items.size());
        return o;
    }

    /** The first three titles of a list, comma separated. */
    String mainWords(Collection<Integer> ids) {
        List<String> t = new ArrayList<>();
        for (Integer id : ids) {
            String s = titleOf(id);
            if (s != null && t.size() < 3) t.add(s);
        }
        return String.join(", ", t);
    }

    /**
     * Items in the game-service format for the known ids, in the given order. Distractors of a word
     * are the translations of other words, taken first from the pool (the list being played), then
     * from the whole dictionary, same part of speech first.
     */
    JsonArray mwItems(List<Integer> ids, Collection<Integer> pool, String base) {
        JsonArray out = new JsonArray();
        Gson gson = new Gson();
        for (Integer id : ids) {
            if (words.containsKey(id)) out.add(wordItem(words.get(id), pool, base, gson));
            else if (questions.containsKey(id)) out.add(questionItem(questions.get(id)));
        }
        return out;
    }

    private JsonObject wordItem(Word w, Collection<Integer> pool, String base, Gson gson) {
        JsonObject e = new JsonObject();
        e.addProperty("MelingoId", w.id);
        e.addProperty("Entry", w.en);
        e.addProperty("CorrectAns", w.es.get(0));
        e.addProperty("PronunciationFile", soundUrl(base, w.en));
        e.addProperty("TranslationFull", String.join("; ", w.es));
        List<String> d = distractors(w, pool);
        for (int i = 0; i < 3; i++) e.addProperty("Distractor" + (i + 1), d.get(i));
        e.add("UsageNote", w.note == null ? JsonNull.INSTANCE : new JsonPrimitive(w.note));
        JsonObject o = new JsonObject();
        o.add("EntryPOCO", e);
        o.addProperty("PosName", w.pos);
        o.add("ListExampleSentencesDict", w.ex.isEmpty() ? JsonNull.INSTANCE
                : new JsonPrimitive(gson.toJson(w.ex)));
        JsonArray fc = new JsonArray();
        if (!w.ex.isEmpty()) fc.add(w.ex.get(0));
        o.add("ListExampleSentencesFC", w.ex.isEmpty() ? JsonNull.INSTANCE : fc);
        o.add("AdditionalContentList", JsonNull.INSTANCE);
        return o;
    }

    private List<String> distractors(Word w, Collection<Integer> pool) {
        // score: pool members before others, same part of speech before others, then a stable spread
        TreeMap<Integer, String> ranked = new TreeMap<>();
        String correct = norm(w.es.get(0));
        for (Word o : words.values()) {
            if (o.id == w.id || norm(o.es.get(0)).equals(correct)) continue;
            int rank = (pool.contains(o.id) ? 0 : 2000) + (o.pos.equals(w.pos) ? 0 : 1000)
                    + Math.floorMod(o.id * 31 + w.id * 17, 997);
            while (ranked.containsKey(rank)) rank++;
            ranked.put(rank, o.es.get(0));
        }
        List<String> out = new ArrayList<>(new LinkedHashSet<>(ranked.values()));
        while (out.size() < 3) out.add("-");
        return out.subList(0, 3);
    }

    private JsonObject questionItem(Question q) {
        JsonObject e = new JsonObject();
        e.addProperty("MelingoId", q.id);
        e.addProperty("Entry", q.q);
        e.addProperty("CorrectAns", q.a);
        e.addProperty("PronunciationFile", "");
        e.addProperty("TranslationFull", q.fb);
        for (int i = 0; i < 3; i++) e.addProperty("Distractor" + (i + 1), i < q.d.size() ? q.d.get(i) : "-");
        e.addProperty("UsageNote", q.fb);
        JsonObject o = new JsonObject();
        o.add("EntryPOCO", e);
        o.addProperty("PosName", "");
        o.add("ListExampleSentencesDict", JsonNull.INSTANCE);
        o.add("ListExampleSentencesFC", JsonNull.INSTANCE);
        JsonArray extra = new JsonArray();
        JsonObject fb = new JsonObject();
        fb.addProperty("Answer", q.fb);
        extra.add(fb);
        o.add("AdditionalContentList", extra);
        return o;
    }
}

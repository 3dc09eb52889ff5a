// Local stand-in for the app's servers (used by the tests and the README start command): the read-only
// content of stubs/server/data/server-data.json -- dictionary words, private list kinds, words of the
// day, settings and pages -- and the builder of the game-service item format.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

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

    static final Gson GSON = new Gson();

    /** One English headword with its Spanish translations; infl entries are {code, text, title}. */
    static final class Word {
        int id;
        String en, pos, note, wiki;
        List<String> es = new ArrayList<>(), ex = new ArrayList<>(), syn = new ArrayList<>();
        List<List<String>> infl = new ArrayList<>();
    }

    /** One private list kind ("user", "lookups", "problem") with its fixed id and size limit. */
    static final class PrivateKind {
        int id, limit;
        String type, name, nameEn, description;
    }

    static final class Wotd {
        int word;
        String tooltip;
    }

    static final class Page {
        String title, body;
    }

    /** The data file as Gson reads it. */
    private static final class Root {
        String supportMail;
        JsonObject settings;
        List<Word> words;
        List<PrivateKind> privateLists;
        List<Wotd> wordOfTheDay;
        Map<String, Page> pages;
        List<String> phrases;
    }

    final String supportMail;
    final JsonObject settings;
    final List<Wotd> wotd;
    final Map<String, Page> pages;
    final List<String> phrases;
    final Map<Integer, Word> words = new LinkedHashMap<>();
    final Map<String, PrivateKind> privateKinds = new LinkedHashMap<>();

    private ServerData(Root root) {
        supportMail = root.supportMail;
        settings = root.settings;
        wotd = root.wordOfTheDay;
        pages = root.pages;
        phrases = root.phrases;
        for (Word w : root.words) words.put(w.id, w);
        for (PrivateKind k : root.privateLists) privateKinds.put(k.type, k);
    }

    static ServerData load(Path file) throws IOException {
        return new ServerData(GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Root.class));
    }

    /** A JSON object from key/value pairs; values are strings, numbers, booleans, JSON, lists or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        return a;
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
            for (List<String> i : w.infl) hit |= norm(i.get(1)).equals(q);
            if (hit) out.add(w);
        }
        return out;
    }

    /** The data file's phrases that hold the query or one of the matched headwords as a whole word. */
    List<String> phrasesWith(String query, List<Word> hits) {
        Set<String> forms = new LinkedHashSet<>();
        forms.add(norm(query));
        for (Word w : hits) forms.add(norm(w.en));
        List<String> out = new ArrayList<>();
        for (String p : phrases) {
            for (String t : p.split(" ")) {
                if (forms.contains(norm(t))) {
                    out.add(p);
                    break;
                }
            }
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

    /** Every English form (headwords and inflections), in data order. */
    Set<String> englishForms() {
        Set<String> out = new LinkedHashSet<>();
        for (Word w : words.values()) {
            out.add(w.en);
            for (List<String> i : w.infl) out.add(i.get(1));
        }
        return out;
    }

    Set<String> spanishForms() {
        Set<String> out = new LinkedHashSet<>();
        for (Word w : words.values()) out.addAll(w.es);
        return out;
    }

    boolean isKnownItem(int id) {
        return words.containsKey(id);
    }

    String titleOf(int id) {
        return words.containsKey(id) ? words.get(id).en : null;
    }

    /** True when the word (English or Spanish form) exists, so a sound file can be served for it. */
    boolean hasSound(String word) {
        return !findEnglish(word).isEmpty() || !findSpanish(word).isEmpty();
    }

    static String soundUrl(String base, String word) {
        return base + "/sound/" + URLEncoder.encode(word, StandardCharsets.UTF_8).replace("+", "%20") + ".mp3";
    }

    /** Word of the day: the data file's entries taken in turn by day number. */
    Wotd wotdOf(LocalDate day) {
        return wotd.get((int) Math.floorMod(day.toEpochDay(), (long) wotd.size()));
    }

    // ---------------------------------------------------------------- game-service item format

    /** The first three titles of a list, comma separated. */
    String mainWords(Collection<Integer> ids) {
        List<String> t = new ArrayList<>();
        for (Integer id : ids) if (titleOf(id) != null && t.size() < 3) t.add(titleOf(id));
        return String.join(", ", t);
    }

    /**
     * Items in the game-service format for the known ids, in the given order. Distractors of a word
     * are the translations of other words, taken first from the pool (the list being played), then
     * from the whole dictionary, same part of speech first.
     */
    JsonArray mwItems(List<Integer> ids, Collection<Integer> pool, String base) {
        JsonArray out = new JsonArray();
        for (Integer id : ids) {
            if (words.containsKey(id)) {
                Word w = words.get(id);
                List<String> d = distractors(w, pool);
                JsonObject e = obj("MelingoId", w.id, "Entry", w.en, "CorrectAns", w.es.get(0),
                        "PronunciationFile", soundUrl(base, w.en), "TranslationFull", String.join("; ", w.es),
                        "Distractor1", d.get(0), "Distractor2", d.get(1), "Distractor3", d.get(2), "UsageNote", w.note == null ? null : Translator.tags(w.note));
                out.add(obj("EntryPOCO", e, "PosName", w.pos,
                        "ListExampleSentencesDict", w.ex.isEmpty() ? null : GSON.toJson(w.ex),
                        "ListExampleSentencesFC", w.ex.isEmpty() ? null : List.of(w.ex.get(0)),
                        "AdditionalContentList", null));
            }
        }
        return out;
    }

    private List<String> distractors(Word w, Collection<Integer> pool) {
        // rank: pool members before others, same part of speech before others, then a stable spread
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
}

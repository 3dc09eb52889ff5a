// Local stand-in for the app's servers (used by the tests and the README start command): the
// dictionary service's GetTranslation answer, computed from the English-Spanish words of the data
// file -- exact matches both ways with their related phrases, spelling suggestions, and word-by-word
// machine translation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Translator {

    /**
     * JSON keys and values of the translation answer. The app reads them from R.string resources of
     * the same name (SERVICE_URL_TAG_*, TRANSLATION_TYPE_*); strings.xml must hold these values.
     */
    static final Map<String, String> RESOURCE_VALUES = new LinkedHashMap<>();
    static final String RESULTTYPE = key("SERVICE_URL_TAG_RESULTTYPE", "ResultType");
    static final String MATCH = key("SERVICE_URL_TAG_RESULTTYPE_MATCH", "Match");
    static final String SUGGESTIONS = key("SERVICE_URL_TAG_RESULTTYPE_SUGGESTIONS", "Suggestions");
    static final String NORESULT = key("SERVICE_URL_TAG_RESULTTYPE_NORESULT", "NoResult");
    static final String STATUS = key("SERVICE_URL_TAG_STATUS", "Status");
    static final String QUERY = key("SERVICE_URL_TAG_QUERY", "Query");
    static final String TRANSLATIONTYPE = key("SERVICE_URL_TAG_TRANSLATIONTYPE", "TranslationType");
    static final String FROM_ENGLISH = key("TRANSLATION_TYPE_FROM_ENGLISH", "FromEnglish");
    static final String TO_ENGLISH = key("TRANSLATION_TYPE_TO_ENGLISH", "ToEnglish");
    static final String MT = key("SERVICE_URL_TAG_MACHINETRANSLATE", "MachineTranslate");
    static final String MT_RESULT = key("SERVICE_URL_TAG_MACHINETRANSLATE_RESULT", "MachineTranslateResult");
    static final String MT_TOKENS = key("SERVICE_URL_TAG_MACHINETRANSLATE_TOKENS", "MachineTranslateTokens");
    static final String ALTERNATE = key("SERVICE_URL_TAG_ALTERNATELIST", "AlternateList");
    static final String ALTERNATE_L2 = key("SERVICE_URL_TAG_ALTERNATELIST_L2", "AlternateListL2");
    static final String ALTERNATE_WORD = key("SERVICE_URL_TAG_ALTERNATELIST_WORD", "Word");
    static final String REVISE = key("SERVICE_URL_TAG_REVISELIST", "ReviseList");
    static final String REVISE_L2 = key("SERVICE_URL_TAG_REVISELIST_L2", "ReviseListL2");
    static final String REVISE_VALUE = key("SERVICE_URL_TAG_REVISELIST_VALUE", "Value");
    static final String CORRECTION = key("SERVICE_URL_TAG_CORRECTIONLIST", "CorrectionList");
    static final String CORRECTION_L2 = key("SERVICE_URL_TAG_CORRECTIONLIST_L2", "CorrectionListL2");
    static final String CORRECTION_WORD = key("SERVICE_URL_TAG_CORRECTIONLIST_WORD", "Word");
    static final String WORDS = key("SERVICE_URL_TAG_WORDS", "Words");
    static final String WORDS_L2 = key("SERVICE_URL_TAG_WORDSL2", "WordsL2");
    static final String ID = key("SERVICE_URL_TAG_WORDS_ID", "ID");
    static final String POS = key("SERVICE_URL_TAG_WORDS_PARTOFSPEECH", "PartOfSpeech");
    static final String INPUT = key("SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS", "InputLanguageMeanings");
    static final String INPUT_TEXT = key("SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_DISPLAYTEXT", "DisplayText");
    static final String INPUT_SOUND = key("SERVICE_URL_TAG_WORDS_INPUTLANGUAGEMEANINGS_SOUNDURL", "SoundURL");
    static final String OUTPUT = key("SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS", "OutputLanguageMeanings");
    static final String OUTPUT_TEXT = key("SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_DISPLAYTEXT", "DisplayText");
    static final String OUTPUT_SOUND = key("SERVICE_URL_TAG_WORDS_OUTPUTLANGUAGEMEANINGS_SOUNDURL", "SoundURL");
    static final String INFL = key("SERVICE_URL_TAG_WORDS_INFLECTTIONS", "Inflections");
    static final String INFL_CODE = key("SERVICE_URL_TAG_WORDS_INFLECTTIONS_CODE", "Code");
    static final String INFL_TEXT = key("SERVICE_URL_TAG_WORDS_INFLECTTIONS_TEXT", "Text");
    static final String INFL_TITLE = key("SERVICE_URL_TAG_WORDS_INFLECTTIONS_TITLE", "Title");
    static final String SAMPLES = key("SERVICE_URL_TAG_WORDS_SAMPLESENTENCES", "SampleSentences");
    static final String WIKI = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST", "WikipediaList");
    static final String WIKI_TYPE = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_RESULTTYPE", "ResultType");
    static final String WIKI_FROMTITLE = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMTITLE", "FromTitle");
    static final String WIKI_FROMLANG = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_FROMLANGUAGE", "FromLanguage");
    static final String WIKI_TOLANG = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOLANGUAGE", "ToLanguage");
    static final String WIKI_TOTITLE = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_TOTITLE", "ToTitle");
    static final String WIKI_CONTENT = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_CONTENT", "Content");
    static final String WIKI_REDIRECTIONS = key("SERVICE_URL_TAG_WORDS_WIKIPEDIALIST_REDIRECTIONS", "Redirections");
    /** Form parameter name of the non-WCF request (R.string.PARAM_1_BASIC_TRANSLATE). */
    static final String FORM_PARAM = key("PARAM_1_BASIC_TRANSLATE", "query");
    /** Related phrases of a match (a literal key in the app, not a resource). */
    static final String RELATED = "QueryRelatedCollocations";

    private static String key(String resourceName, String value) {
        RESOURCE_VALUES.put(resourceName, value);
        return value;
    }

    private final ServerData data;

    Translator(ServerData data) {
        this.data = data;
    }

    /**
     * Answer for one query. removeResult "L1" drops English-side results, "L2" Spanish-side ones
     * (the app sends them when a clicked word is known to be of the other language).
     */
    JsonObject translate(String rawQuery, String removeResult, String base, LocalDate today) {
        String query = rawQuery == null ? "" : rawQuery.replace('^', '"').trim();
        String plain = query.replace("\"", "").trim();
        boolean en = !"L1".equalsIgnoreCase(removeResult), es = !"L2".equalsIgnoreCase(removeResult);
        List<ServerData.Word> enHits = en ? data.findEnglish(plain) : new ArrayList<>();
        Map<String, List<ServerData.Word>> esHits = es ? data.findSpanish(plain) : new LinkedHashMap<>();

        JsonObject r = new JsonObject();
        r.addProperty(QUERY, query);
        r.addProperty(MT, "false");
        if (!enHits.isEmpty() || !esHits.isEmpty()) {
            boolean fromEnglish = !enHits.isEmpty();
            r.addProperty(RESULTTYPE, MATCH);
            r.addProperty(STATUS, "Success");
            r.addProperty(TRANSLATIONTYPE, fromEnglish ? FROM_ENGLISH : TO_ENGLISH);
            JsonArray words = new JsonArray(), wiki = new JsonArray();
            if (fromEnglish) {
                for (ServerData.Word w : enHits) {
                    words.add(englishEntry(w, base, today));
                    if (w.wiki != null) wiki.add(wiki(w.en, "en", w.es.get(0), "es", w.wiki));
                }
                r.add(WORDS_L2, spanishEntries(esHits, base));
            } else {
                words = spanishEntries(esHits, base);
                for (Map.Entry<String, List<ServerData.Word>> e : esHits.entrySet())
                    for (ServerData.Word w : e.getValue())
                        if (w.wiki != null) wiki.add(wiki(e.getKey(), "es", w.en, "en", w.wiki));
            }
            r.add(WORDS, words);
            r.add(WIKI, wiki);
            r.add(RELATED, ServerData.GSON.toJsonTree(data.phrasesWith(plain, enHits)));
            return r;
        }
        if (tokens(plain).length >= 2 && machineTranslate(plain, en, es, base, today, r)) return r;
        suggest(plain, en, es, r);
        return r;
    }

    private boolean machineTranslate(String q, boolean en, boolean es, String base, LocalDate today, JsonObject r) {
        String[] tokens = tokens(q);
        int enKnown = 0, esKnown = 0;
        List<List<ServerData.Word>> enTok = new ArrayList<>();
        List<Map<String, List<ServerData.Word>>> esTok = new ArrayList<>();
        for (String t : tokens) {
            List<ServerData.Word> a = en ? data.findEnglish(t) : new ArrayList<>();
            Map<String, List<ServerData.Word>> b = es ? data.findSpanish(t) : new LinkedHashMap<>();
            enTok.add(a);
            esTok.add(b);
            if (!a.isEmpty()) enKnown++;
            if (!b.isEmpty()) esKnown++;
        }
        if (enKnown + esKnown == 0) return false;
        boolean fromEnglish = enKnown >= esKnown;
        List<String> out = new ArrayList<>();
        JsonArray tokenArr = new JsonArray();
        for (int i = 0; i < tokens.length; i++) {
            JsonArray ws = new JsonArray();
            if (fromEnglish && !enTok.get(i).isEmpty()) {
                out.add(enTok.get(i).get(0).es.get(0));
                for (ServerData.Word w : enTok.get(i)) ws.add(englishEntry(w, base, today));
            } else if (!fromEnglish && !esTok.get(i).isEmpty()) {
                out.add(esTok.get(i).values().iterator().next().get(0).en);
                ws = spanishEntries(esTok.get(i), base);
            } else {
                out.add(tokens[i]);
            }
            if (ws.size() > 0) tokenArr.add(ServerData.obj(WORDS, ws));
        }
        JsonObject info = ServerData.obj("TranslateServerName", "Local dictionary", "Translate", String.join(" ", out),
                "ServerBrand", "Local dictionary");
        r.addProperty(RESULTTYPE, NORESULT);
        r.addProperty(STATUS, "MachineTranslation");
        r.addProperty(TRANSLATIONTYPE, fromEnglish ? FROM_ENGLISH : TO_ENGLISH);
        r.addProperty(MT, "true");
        r.add(MT_RESULT, info);
        r.add(MT_TOKENS, tokenArr);
        r.add(WORDS, new JsonArray());
        return true;
    }

    /** Spelling corrections, completions and a cleaned-up query, or "no result" when none exist. */
    private void suggest(String q, boolean en, boolean es, JsonObject r) {
        int n = 0;
        String cleaned = String.join(" ", tokens(q));
        if (!cleaned.isEmpty() && !ServerData.norm(cleaned).equals(ServerData.norm(q))) {
            if (en && !data.findEnglish(cleaned).isEmpty()) n += add(r, REVISE, REVISE_VALUE, List.of(cleaned));
            else if (es && !data.findSpanish(cleaned).isEmpty()) n += add(r, REVISE_L2, REVISE_VALUE, List.of(cleaned));
        }
        if (en) {
            n += add(r, CORRECTION, CORRECTION_WORD, corrections(q, data.englishForms()));
            n += add(r, ALTERNATE, ALTERNATE_WORD, completions(q, data.englishForms()));
        }
        if (es) {
            n += add(r, CORRECTION_L2, CORRECTION_WORD, corrections(q, data.spanishForms()));
            n += add(r, ALTERNATE_L2, ALTERNATE_WORD, completions(q, data.spanishForms()));
        }
        r.addProperty(RESULTTYPE, n > 0 ? SUGGESTIONS : NORESULT);
        r.addProperty(STATUS, n > 0 ? "Suggestions" : "NoResult");
        r.addProperty(TRANSLATIONTYPE, FROM_ENGLISH);
        r.add(WORDS, new JsonArray());
    }

    private static String[] tokens(String q) {
        String t = q.replaceAll("[^\\p{L}']+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    private static int add(JsonObject r, String listKey, String itemKey, List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(ServerData.obj(itemKey, s));
        if (a.size() > 0) r.add(listKey, a);
        return a.size();
    }

    private static List<String> corrections(String q, Set<String> forms) {
        String nq = ServerData.norm(q);
        if (nq.length() < 3) return new ArrayList<>();
        int max = nq.length() <= 4 ? 1 : 2;
        TreeMap<String, String> ranked = new TreeMap<>();
        for (String f : forms) {
            int d = distance(nq, ServerData.norm(f));
            if (d > 0 && d <= max) ranked.put(d + ":" + f, f);
        }
        return new ArrayList<>(ranked.values()).subList(0, Math.min(5, ranked.size()));
    }

    private static List<String> completions(String q, Set<String> forms) {
        String nq = ServerData.norm(q);
        List<String> out = new ArrayList<>();
        if (nq.length() < 2) return out;
        for (String f : forms) {
            String nf = ServerData.norm(f);
            if (nf.startsWith(nq) && !nf.equals(nq) && out.size() < 5) out.add(f);
        }
        return out;
    }

    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++)
                cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1),
                        prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            int[] t = prev; prev = cur; cur = t;
        }
        return prev[b.length()];
    }

    static String tags(String s) {
        return s == null ? "" : s.replace("{it}", "<b>").replace("{/it}", "</b>");
    }

    /** One card: the input form, its part of speech and the output words (each with its back-translation). */
    private JsonObject entry(int id, String pos, String input, List<String> outputs, String back, String base,
                             List<String> examples) {
        JsonArray outRow = new JsonArray();
        for (String s : outputs)
            outRow.add(ServerData.obj(OUTPUT_TEXT, s, OUTPUT_SOUND, ServerData.soundUrl(base, s), "Translation", back));
        JsonArray samples = new JsonArray();
        for (String x : examples) samples.add(tags(x));
        JsonObject in = ServerData.obj(INPUT_TEXT, input, INPUT_SOUND, ServerData.soundUrl(base, input), "Translation", "");
        return ServerData.obj(ID, String.valueOf(id), POS, pos, INPUT, ServerData.arr(ServerData.arr(in)),
                OUTPUT, ServerData.arr(outRow), INFL, new JsonArray(), SAMPLES, samples, "SynonymsList", new JsonArray(),
                "WOTDimageURL", "", "WOTDtooltip", "", "UsageNotes", "");
    }

    /** An English headword with its Spanish translations (English to Spanish card). */
    JsonObject englishEntry(ServerData.Word w, String base, LocalDate today) {
        JsonObject o = entry(w.id, w.pos, w.en, w.es, w.en, base, w.ex);
        JsonArray infl = new JsonArray(), syn = new JsonArray(), links = new JsonArray();
        for (List<String> i : w.infl) infl.add(ServerData.obj(INFL_CODE, i.get(0), INFL_TEXT, i.get(1), INFL_TITLE, i.get(2)));
        for (String s : w.syn) {
            syn.add(s);
            if (!data.findEnglish(s).isEmpty()) links.add(ServerData.obj("Entry", s));
        }
        o.add(INFL, infl);
        o.add("SynonymsList", syn);
        if (syn.size() > 0)
            o.add("SynonymsBlocks", ServerData.arr(ServerData.obj("SynSummary", "Words with a similar meaning to " + w.en, "SynContent", syn.deepCopy())));
        if (links.size() > 0) o.add("SynonymsLinks", links);
        ServerData.Wotd wotd = data.wotdOf(today);
        o.addProperty("WOTDtooltip", wotd.word == w.id ? wotd.tooltip : "");
        o.addProperty("UsageNotes", tags(w.note));
        return o;
    }

    /** Spanish forms with the English words they translate (Spanish to English cards), one per POS. */
    JsonArray spanishEntries(Map<String, List<ServerData.Word>> hits, String base) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<ServerData.Word>> e : hits.entrySet()) {
            Map<String, List<ServerData.Word>> byPos = new LinkedHashMap<>();
            for (ServerData.Word w : e.getValue()) byPos.computeIfAbsent(w.pos, k -> new ArrayList<>()).add(w);
            for (List<ServerData.Word> group : byPos.values()) {
                List<String> english = new ArrayList<>();
                for (ServerData.Word w : group) english.add(w.en);
                out.add(entry(group.get(0).id, group.get(0).pos, e.getKey(), english, e.getKey(), base, group.get(0).ex));
            }
        }
        return out;
    }

    private static JsonObject wiki(String from, String fromLang, String to, String toLang, String content) {
        return ServerData.obj(WIKI_TYPE, "Article", WIKI_FROMTITLE, cap(from), WIKI_FROMLANG, fromLang, WIKI_TOLANG, toLang,
                WIKI_TOTITLE, cap(to), WIKI_CONTENT, content, WIKI_REDIRECTIONS, new JsonArray());
    }

    private static String cap(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}

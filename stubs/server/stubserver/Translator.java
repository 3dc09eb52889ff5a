// Local stand-in for the app's servers (used by the tests and the README start command): the
// dictionary service's GetTranslation answer, computed from the English-Spanish words of the data
// file -- exact matches both ways, spelling suggestions, and word-by-word machine translation.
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
            if (ws.size() > 0) {
                JsonObject tok = new JsonObject();
                tok.add(WORDS, ws);
                tokenArr.add(tok);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("TranslateServerName", "Local dictionary");
        info.addProperty("Translate", String.join(" ", out));
        info.addProperty("ServerBrand", "Local dictionary");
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
        if (items.isEmpty()) return 0;
        JsonArray a = new JsonArray();
        for (String s : items) {
            JsonObject o = new JsonObject();
            o.addProperty(itemKey, s);
            a.add(o);
        }
        r.add(listKey, a);
        return items.size();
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

    private static JsonObject meaning(String textKey, String soundKey, String text, String sound, String translation) {
        JsonObject o = new JsonObject();
        o.addProperty(textKey, text);
        o.addProperty(soundKey, sound);
        o.addProperty("Translation", translation);
        return o;
    }

    private static JsonArray row(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** An English headword with its Spanish translations (English to Spanish card). */
    JsonObject englishEntry(ServerData.Word w, String base, LocalDate today) {
        JsonObject o = new JsonObject();
        o.addProperty(ID, String.valueOf(w.id));
        o.addProperty(POS, w.pos);
        JsonArray in = new JsonArray();
        in.add(row(meaning(INPUT_TEXT, INPUT_SOUND, w.en, ServerData.soundUrl(base, w.en), "")));
        o.add(INPUT, in);
        JsonArray outRow = new JsonArray();
        for (String s : w.es) outRow.add(meaning(OUTPUT_TEXT, OUTPUT_SOUND, s, ServerData.soundUrl(base, s), w.en));
        JsonArray out = new JsonArray();
        out.add(outRow);
        o.add(OUTPUT, out);
        JsonArray infl = new JsonArray();
        for (String[] i : w.infl) {
            JsonObject io = new JsonObject();
            io.addProperty(INFL_CODE, i[0]);
            io.addProperty(INFL_TEXT, i[1]);
            io.addProperty(INFL_TITLE, i[2]);
            infl.add(io);
        }
        o.add(INFL, infl);
        JsonArray samples = new JsonArray(), syn = new JsonArray(), links = new JsonArray();
        for (String s : w.ex) samples.add(tags(s));
        o.add(SAMPLES, samples);
        for (String s : w.syn) {
            syn.add(s);
            if (!data.findEnglish(s).isEmpty()) {
                JsonObject l = new JsonObject();
                l.addProperty("Entry", s);
                links.add(l);
            }
        }
        o.add("SynonymsList", syn);
        if (syn.size() > 0) {
            JsonObject block = new JsonObject();
            block.addProperty("SynSummary", "Words with a similar meaning to " + w.en);
            block.add("SynContent", syn.deepCopy());
            o.add("SynonymsBlocks", row(block));
        }
        if (links.size() > 0) o.add("SynonymsLinks", links);
        boolean wotd = data.wordOfTheDay(today).id == w.id;
        o.addProperty("WOTDimageURL", "");
        o.addProperty("WOTDtooltip", wotd ? data.wotdTooltip(today) : "");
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
                String s = e.getKey();
                JsonObject o = new JsonObject();
                o.addProperty(ID, String.valueOf(group.get(0).id));
                o.addProperty(POS, group.get(0).pos);
                JsonArray in = new JsonArray();
                in.add(row(meaning(INPUT_TEXT, INPUT_SOUND, s, ServerData.soundUrl(base, s), "")));
                o.add(INPUT, in);
                JsonArray outRow = new JsonArray();
                for (ServerData.Word w : group)
                    outRow.add(meaning(OUTPUT_TEXT, OUTPUT_SOUND, w.en, ServerData.soundUrl(base, w.en), s));
                JsonArray outArr = new JsonArray();
                outArr.add(outRow);
                o.add(OUTPUT, outArr);
                o.add(INFL, new JsonArray());
                JsonArray samples = new JsonArray();
                for (String x : group.get(0).ex) samples.add(tags(x));
                o.add(SAMPLES, samples);
                o.add("SynonymsList", new JsonArray());
                o.addProperty("WOTDimageURL", "");
                o.addProperty("WOTDtooltip", "");
                o.addProperty("UsageNotes", "");
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject wiki(String from, String fromLang, String to, String toLang, String content) {
        JsonObject o = new JsonObject();
        o.addProperty(WIKI_TYPE, "Article");
        o.addProperty(WIKI_FROMTITLE, cap(from));
        o.addProperty(WIKI_FROMLANG, fromLang);
        o.addProperty(WIKI_TOLANG, toLang);
        o.addProperty(WIKI_TOTITLE, cap(to));
        o.addProperty(WIKI_CONTENT, content);
        o.add(WIKI_REDIRECTIONS, new JsonArray());
        return o;
    }

    private static String cap(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}

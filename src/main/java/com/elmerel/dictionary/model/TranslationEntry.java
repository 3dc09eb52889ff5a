/*
 * Holds one dictionary entry: its id, part of speech, input and output meanings grouped into rows
 * of words, inflections, sample sentences, synonyms and word-of-the-day extras. The constructor
 * does all the work. It flattens each meanings list into one display string so views can read it
 * without rebuilding it. It copies the inflection and sample-sentence lists into new lists but
 * keeps every other list argument as passed. Getters return the stored fields directly, so a
 * caller that changes a returned list changes the entry.
 */
package com.elmerel.dictionary.model;

import com.elmerel.dictionary.model.TranslationResult.SynonymsBlock;

import java.util.ArrayList;
import java.util.List;

public class TranslationEntry {

	public String translationDirection;
	private String id;
	private String partOfSpeech;
	private String inputLanguagtMeaningsString;
	private String outputLanguageMeaningsString;
	private List<List<WordEntry>> outputLanguageMeanings;

	private List<List<WordEntry>> inputLanguageMeanings;
	private List<Inflection> inflections;
	private List<String> sampleSentences;
	private String _WOTDimageURL;
	private String _WOTDimageCaption;
	private String _UsageNotes;
	public List<String> SynonymsList;
	public List<SynonymsBlock> _SynonmysExpensionsBlocks;
	public List<String> _SynonmysExpensionsLinks;

	public String getWOTDimageURL() {
		return _WOTDimageURL;
	}

	public String getWOTDimageCaption() {
		return _WOTDimageCaption;
	}

	public String getUsageNotes() {
		return _UsageNotes;
	}

	public TranslationEntry(String id, List<List<WordEntry>> inputmeanings,
			List<List<WordEntry>> outputmeanings, String partOfSpeech,
			List<Inflection> inflections, List<String> sampleSentences,
			List<String> synonymslist, String WOTDimageURL,
			String WOTDimageCapation, String usageNotes,
			List<SynonymsBlock> synonmysExpansionBlocks,
			List<String> synonmysExpansionLinks) {
		super();
		this.id = id;
		this.partOfSpeech = partOfSpeech;

		this.inputLanguageMeanings = inputmeanings;
		// Words in a row are joined with ", " and rows with "; ", so [[go, walk], [leave]] becomes
		// "go, walk; leave". Every inner row must hold at least one word, because the last word is
		// read at size() - 1 and an empty row throws. A null or empty outer list leaves the string
		// null.
		if (this.inputLanguageMeanings != null
				&& this.inputLanguageMeanings.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.inputLanguageMeanings.size(); i++) {
				List<WordEntry> currentList = this.inputLanguageMeanings.get(i);
				if (i > 0) {
					sb.append("; ");
				}
				for (int j = 0; j < currentList.size() - 1; j++) {
					WordEntry word = currentList.get(j);
					sb.append(word.getDisplayText() + ", ");
				}
				sb.append(currentList.get(currentList.size() - 1).getDisplayText());
			}
			inputLanguagtMeaningsString = sb.toString();
		}

		// Output meanings are flattened the same way, and outputLanguageMeaningsString stays null
		// when this list is null or empty.
		this.outputLanguageMeanings = outputmeanings;
		if (this.outputLanguageMeanings != null
				&& this.outputLanguageMeanings.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.outputLanguageMeanings.size(); i++) {
				List<WordEntry> currentList = this.outputLanguageMeanings
						.get(i);
				if (i > 0) {
					sb.append("; ");
				}
				for (int j = 0; j < currentList.size() - 1; j++) {
					WordEntry word = currentList.get(j);
					sb.append(word.getDisplayText() + ", ");
				}
				sb.append(currentList.get(currentList.size() - 1)
						.getDisplayText());
			}
			this.outputLanguageMeaningsString = sb.toString();
		}

		// inflections and sampleSentences must not be null, since size() is read on each before
		// copying into a list of the same size.
		this.inflections = new ArrayList<Inflection>(inflections.size());
		for (int i = 0; i < inflections.size(); i++) {
			this.inflections.add(inflections.get(i));
		}
		this.sampleSentences = new ArrayList<String>(sampleSentences.size());
		for (int i = 0; i < sampleSentences.size(); i++) {
			this.sampleSentences.add(sampleSentences.get(i));
		}

		this.SynonymsList = synonymslist;
		this._WOTDimageURL = WOTDimageURL;
		this._WOTDimageCaption = WOTDimageCapation;
		this._UsageNotes = usageNotes;
		this._SynonmysExpensionsBlocks = synonmysExpansionBlocks;
		this._SynonmysExpensionsLinks = synonmysExpansionLinks;

	}

	public String getId() {
		return id;
	}

	public List<Inflection> getInflections() {
		return inflections;
	}

	public List<List<WordEntry>> getInputLanguageMeanings() {
		return inputLanguageMeanings;
	}

	public String getInputLanguagtMeaningsString() {
		return inputLanguagtMeaningsString;
	}

	public List<List<WordEntry>> getOutputLanguageMeanings() {
		return outputLanguageMeanings;
	}

	public String getOutputLanguageMeaningsString() {
		return outputLanguageMeaningsString;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	public List<String> getSampleSentences() {
		return sampleSentences;
	}
}

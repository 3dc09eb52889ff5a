/*
 * Holds one dictionary entry: its id, part of speech, grouped meanings in the input and output
 * languages, inflections, sample sentences and synonyms. The constructor flattens each grouped
 * meaning list into one display string, which the getters return beside the raw lists. Inflections
 * and sample sentences are copied into new lists, while the meaning lists and the synonyms list
 * are stored as the caller's own references.
 */
package com.elmerel.dictionary.objects;

import com.elmerel.dictionary.model.Inflection;
import java.util.ArrayList;
import java.util.List;

public class WordObject {

	private String id;
	private List<List<LanguageMeaningsObject>> inputLanguageMeanings;
	private List<List<LanguageMeaningsObject>> outputLanguageMeanings;
	private String outputLanguageMeaningsString;
	/**
	 * Stays null when the input meanings are null or empty, because the constructor builds it only
	 * for a non-empty outer list.
	 */
	private String inputLanguagtMeaningsString;
	private String partOfSpeech;
	private List<Inflection> inflections;
	private List<String> sampleSentences;
	public List<String> SynonymsList;
	
	public String translationDirection;
	
	
	public WordObject(String id, List<List<LanguageMeaningsObject>> inputLanguageMeanings,
			List<List<LanguageMeaningsObject>> outputLanguageMeanings, String partOfSpeech,
			List<Inflection> inflections, List<String> sampleSentences,
			List<String> pSynonymsList) {

		this.id = id;
		this.partOfSpeech = partOfSpeech;
		
		this.inputLanguageMeanings = inputLanguageMeanings;
		if(inputLanguageMeanings != null && inputLanguageMeanings.size() > 0)
		{
			StringBuilder inputMeaningsBuilder = new StringBuilder();
			// Words within a group are joined with ", ", and groups with "; ", so [[a, b], [c]]
			// becomes "a, b; c".
			for(int i=0; i< inputLanguageMeanings.size(); i++)
			{
				List<LanguageMeaningsObject> listSameMeaning = inputLanguageMeanings.get(i);
				// Stops one short of the group's end so the last word gets no trailing ", ". Every
				// inner group must hold at least one item, since its last element is read directly
				// below.
				for(int j=0; j< listSameMeaning.size() - 1; j++)
				{
					LanguageMeaningsObject langMeaningObj = listSameMeaning.get(j);
					inputMeaningsBuilder.append(langMeaningObj.getDisplayText() + "," + " ");
				}
				LanguageMeaningsObject langMeaningObj = listSameMeaning.get(listSameMeaning.size()-1);
				inputMeaningsBuilder.append(langMeaningObj.getDisplayText());
				// The "; " separator goes only between groups, never after the last one.
				if(i < inputLanguageMeanings.size() - 1)
					inputMeaningsBuilder.append(";" + " ");
			}
			
			inputLanguagtMeaningsString = inputMeaningsBuilder.toString();
		}
		
		this.outputLanguageMeanings = outputLanguageMeanings;
		// Built the same way as the input string, so e.g. [[x], [y, z]] becomes "x; y, z"; it
		// stays null when the list is null or empty.
		if(outputLanguageMeanings != null && outputLanguageMeanings.size() > 0)
		{
			StringBuilder outputMeaningsBuilder = new StringBuilder();
			for(int i=0; i< outputLanguageMeanings.size(); i++)
			{
				List<LanguageMeaningsObject> listSameMeaning = outputLanguageMeanings.get(i);
				for(int j=0; j< listSameMeaning.size()-1; j++)
				{
					LanguageMeaningsObject outputObject = listSameMeaning.get(j);
					outputMeaningsBuilder.append(outputObject.getDisplayText() + "," + " ");
				}
				LanguageMeaningsObject langMeaningObj = listSameMeaning.get(listSameMeaning.size()-1);
				outputMeaningsBuilder.append(langMeaningObj.getDisplayText());
				if(i < outputLanguageMeanings.size() - 1)
					outputMeaningsBuilder.append(";" + " ");
			}
			
			outputLanguageMeaningsString = outputMeaningsBuilder.toString();
		}
		
		// Both inflections and sampleSentences must be non-null. Copying them means later changes
		// to the caller's lists do not reach this object.
		this.inflections = new ArrayList<Inflection>(inflections.size());
		for(int i=0; i< inflections.size(); i++)
			this.inflections.add(inflections.get(i));
		
		this.sampleSentences = new ArrayList<String>(sampleSentences.size());
		for(int i=0; i< sampleSentences.size(); i++)
			this.sampleSentences.add(sampleSentences.get(i));
		
		this.SynonymsList = pSynonymsList;
	}

	public String getId() {
		return id;
	}

	public List<List<LanguageMeaningsObject>> getInputLanguageMeanings() {
		return inputLanguageMeanings;
	}

	public List<List<LanguageMeaningsObject>> getOutputLanguageMeanings() {
		return outputLanguageMeanings;
	}

	public String getPartOfSpeech() {
		return partOfSpeech;
	}

	public List<Inflection> getInflections() {
		return inflections;
	}

	public List<String> getSampleSentences() {
		return sampleSentences;
	}

	public String getOutputLanguageMeaningsString() {
		return outputLanguageMeaningsString;
	}

	public String getInputLanguagtMeaningsString() {
		return inputLanguagtMeaningsString;
	}
}

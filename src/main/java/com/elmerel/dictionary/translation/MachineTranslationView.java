package com.elmerel.dictionary.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmerel.dictionary.R;
import com.elmerel.dictionary.model.ServerInfo;

/**
 * Shows one machine-translation result: the input text, the translated sentence and a credit line
 * naming the server brand. The layout is inflated and filled on the first getView call and cached
 * afterwards, so the ServerInfo given to the constructor must already hold its result by then.
 */
public class MachineTranslationView {
	private ServerInfo translation;
	private View view;
	private String inputMeaning;
	public MachineTranslationView(ServerInfo translation, String inputMeaning){
		this.translation = translation;
		this.inputMeaning = inputMeaning;
	}
	
	public View getView(final Context context){	
		
		if(view == null){
		
			view = LayoutInflater.from(context).inflate(R.layout.machine_translate, null);
			
			view.findViewById(R.id.machineTraslationInnerResult).setVisibility(View.VISIBLE);
			view.findViewById(R.id.machineTranslateProgressBar).setVisibility(View.GONE);
	
			((TextView)view.findViewById(R.id.txtInputMeaning)).setText(inputMeaning);
	
			EditText textView = (EditText) view.findViewById(R.id.txtSentenceTranslation);
			// replace removes every period in the text, not only a trailing one, before the text
			// is trimmed.
			textView.setText(translation.Translate.replace(".", "").trim());
	
			TextView txt = (TextView) view.findViewById(R.id.txtPoweredBy);
			txt.setText(context
					.getText(R.string.MACHINE_TRANSLATE_CREDIT)
					+ " " + translation.ServerBrand);
		}

		return view;
	}
}

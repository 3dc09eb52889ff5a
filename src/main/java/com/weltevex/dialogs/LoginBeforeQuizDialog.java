/*
 * Asks the player, before a quiz, whether to log in or carry on. The login button opens the login
 * activity through Navigator and then dismisses the dialog, while the continue button only
 * dismisses it. Either way, the dialog stops and QuizDialog's stop handling runs.
 */
package com.weltevex.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.modules.Navigator;
import com.weltevex.views.MultiChoiceView;
import com.weltevex.wordgames.R;

public class LoginBeforeQuizDialog extends QuizDialog {

	Context _context;

	public LoginBeforeQuizDialog(Context context, MultiChoiceView pView) {
		super(context, pView);
		_context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_before_quiz_dialog);

		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		Button continueBtn = (Button) findViewById(R.id.continueBtn);
		loginBtn.setOnClickListener(onLoginClick);
		continueBtn.setOnClickListener(onContinueClick);

		// Only touching outside the dialog is disabled here; the back key can still cancel it.
		this.setCanceledOnTouchOutside(false);

	}

	private final View.OnClickListener onLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Navigation starts before the dismiss call, so the login screen is launched while
			// this dialog is still open.
			Navigator.NavigateToActivity(EnumCommon.Activities.LoginDialogActivity, _context);
			dismiss();
		}
	};

	private final View.OnClickListener onContinueClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}

package com.zalroria.rsa.mazda.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalroria.rsa.component.RSAButton;
import com.zalroria.rsa.mazda.R;
import com.zalroria.rsa.models.Option;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//List the options/buttons for a question
public class QuestionListTool {

	/**
	 * Each option's next value is either the id of another question in this list or an end value
	 * passed to onQuestionStop.
	 */
	private List<Question> mQuestions;

	private ViewGroup mViewGroup;

	private Context mContext;

	private ICallBack mCallBack;

	/**
	 * Views and buttons are created once per question and reused, so these maps must stay keyed by
	 * the same Question objects.
	 */
	private Map<Question, List<RSAQuestionButton>> questionButtonMap = new HashMap<Question, List<RSAQuestionButton>>();

	private Map<Question, View> questionViewMap = new HashMap<Question, View>();

	/**
	 * Inflates the first question at once, so the list must not be empty and the callback is set
	 * first: a hidden first question can call onQuestionStop during construction.
	 */
	public QuestionListTool(List<Question> mQuestions, ViewGroup mViewGroup, Context context, ICallBack callBack) {
		// Initial the view group/current view
		this.mViewGroup = mViewGroup;
		// Initial the questions list
		this.mQuestions = mQuestions;
		// The view/activitiy context
		mContext = context;
		// Regsiter callback for question stop
		mCallBack = callBack;

		// Fill the view
		inflater(mViewGroup, mQuestions.get(0));
	}

	public List<Question> getResult() {
		return this.mQuestions;
	}

	/**
	 * An id that matches no question inflates nothing.
	 */
	private void inflater(ViewGroup viewGroup, String id) {

		for (Question q : mQuestions) {
			if (id.equalsIgnoreCase(q.getId())) {
				inflater(viewGroup, q);
				break;
			}
		}

	}

	// Disable buttons
	public void disable(View[] views) {

		for (View view : views)
			view.setEnabled(false);
	}

	// Change the button's status and style
	private void changeState(RSAQuestionButton btn, String status) {

		String icon = btn.getIcon();

		int id = getIcon(icon, status);

		// An id of 0 means no drawable has that name, and the button keeps its current background.
		if (id != 0)
			btn.setBackgroundDrawable(mContext.getResources().getDrawable(id));
	}

	// /Get the drawable id for special status
	private int getIcon(String iconUrl, String status) {

		// Replaces the text after the last underscore. For example "btn_yes_default" with "gray"
		// gives "btn_yes_gray". A name without an underscore is replaced whole.
		return getIconID(iconUrl.replaceAll("[^_]+$", status));
	}

	private int getIconID(String name) {

		return mContext.getResources().getIdentifier(name, "drawable", DeviceUtils.getPackageName(mContext));
	}

	private Question getQuestion(List<Question> questions, String id) {
		for (Question q : questions) {
			if (q.getId().equals(id))
				return q;
		}
		// Null means the id names no question, which callers treat as the end of the flow.
		return null;
	}

	// Get the questionS list which must be clear after an option was selected
	private List<Question> clearQuestions(List<Question> questions, Question current) {

		List<Question> removeQuestions = new LinkedList<Question>();

		for (Option option : current.getOptions()) {

			if (option.getNext().matches("\\d+Q\\d+")) {
				Question qq = getQuestion(questions, option.getNext());
				removeQuestions.add(qq);
				removeQuestions.addAll(clearQuestions(questions, qq));
			}
		}

		return removeQuestions;
	}

	// Clear the question list
	private void clearQuestionView(ViewGroup viewGroup, List<Question> questions) {

		// Every result is reset, but only questions already shown have a view to hide and buttons
		// to restore.
		for (Question question : questions) {
			question.setResult(null);
			if (questionViewMap.containsKey(question)) {
				questionViewMap.get(question).setVisibility(View.GONE);

				List<RSAQuestionButton> buttons = questionButtonMap.get(question);
				for (RSAQuestionButton btn : buttons) {
					changeState(btn, "default");
					btn.setTextColor(Color.WHITE);
				}
			}
		}

	}

	private void inflater(final ViewGroup viewGroup, final Question question) {

		// Set the questions view width
		int horLayoutButtonWidth = (int) getButtonWidth()[0];
		int verLayoutButtonWidth = (int) getButtonWidth()[1];
		int buttonHeight = (int) getButtonWidth()[2];

		// A hidden question gets no view. It answers with its first option and moves straight on.
		if (question.isHidden()) {

			// Select the first option/button as a default
			Option option = question.getOptions().get(0);
			String nextID = option.getNext();

			question.setResult(option.getValue());

			// Clear all subsequent areas
			List<Question> removeQuestions = clearQuestions(mQuestions, question);

			clearQuestionView(viewGroup, removeQuestions);

			// If it has reached the end, feed the answers back to the calling
			// activity
			if (getQuestion(mQuestions, nextID) == null)
				mCallBack.onQuestionStop(mQuestions, nextID);
			else
				this.inflater(viewGroup, option.getNext());

		} else {

			showView(viewGroup, question, horLayoutButtonWidth, verLayoutButtonWidth, buttonHeight);

		}

	}

	private float[] getButtonWidth() {

		float[] value = new float[3];

		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		// Example: on a 720x1280 display the vertical width is 720*2/3 = 480 and the height is
		// 1280/14 = 91. Integer division happens before the float conversion.
		float horLayoutButtonWidth = (display.getWidth() - RSAUtils.getDifferentResolutionXY(mContext, 30.0F)) / 3.0F;
		float verLayoutButtonWidth = display.getWidth() * 2 / 3;
		float buttonHeight = display.getHeight() / 14;

		value[0] = horLayoutButtonWidth;
		value[1] = verLayoutButtonWidth;
		value[2] = buttonHeight;
		return value;
	}

	private void showView(final ViewGroup parentView, final Question question, int horizonalButtonWidth, int verticalButtonWidth, int buttonHeight) {

		final LayoutInflater inflater = LayoutInflater.from(mContext);

		View questionView = null;

		// The corresponding question views are created only if
		// they have never been created before (then put questions views
		// in to Map)
		if (questionViewMap.containsKey(question)) {

			questionView = questionViewMap.get(question);
			questionView.setVisibility(View.VISIBLE);

		} else {

			// Inflate the questions
			questionView = inflater.inflate(R.layout.question, null);

			questionViewMap.put(question, questionView);

			// Set the text for the question
			((TextView) questionView.findViewById(R.id.TextViewQuestion)).setText(question.getQuestion());

			// The linearLayout for options
			LinearLayout questionOptionsLinearLayout = (LinearLayout) questionView.findViewById(R.id.QuestionOptions);

			List<Option> questionOptions = question.getOptions();

			boolean isHorizonal = false;

			LayoutParams layoutParams = null;

			// Set different layout for options to be horizontal/vertical

			if (questionOptions.size() > 2) {

				questionOptionsLinearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutParams = new LayoutParams(verticalButtonWidth, buttonHeight);
				layoutParams.setMargins(0, 20, 0, 0);

			} else {

				isHorizonal = true;
				questionOptionsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				layoutParams = new LayoutParams(horizonalButtonWidth, buttonHeight);
				layoutParams.setMargins(0, 0, 0, 0);
			}

			// Add the options into layouts as buttons
			int size = questionOptions.size();
			int index = 0;
			for (final Option option : questionOptions) {

				index++;
				final RSAQuestionButton optionBtnButton = new RSAQuestionButton(mContext, option.getIcon(), option.getNext(), option.getValue(), option.getTitle());

				// Set callback for button clicked event
				optionBtnButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clear all subsequent areas
						List<Question> removeQuestions = clearQuestions(mQuestions, question);
						clearQuestionView(parentView, removeQuestions);

						// Make result
						question.setResult(option.getValue());

						List<RSAQuestionButton> viewButtons = questionButtonMap.get(question);
						// Change button style
						for (RSAQuestionButton btn : viewButtons) {
							if (btn != optionBtnButton) {
								changeState(btn, "gray");
								btn.setTextColor(Color.parseColor("#707070"));
							} else {
								changeState(btn, "selected");
								btn.setTextColor(Color.WHITE);
							}
						}

						// If it reached the first
						// question,repspond to the
						// callback onQuestionStart
						if (mQuestions.indexOf(question) == 0) {
							mCallBack.onQuestionStart();
						}

						// If it has reached the
						// end, feed the answers
						// back to the calling
						// activity
						if (getQuestion(mQuestions, option.getNext()) == null)
							mCallBack.onQuestionStop(mQuestions, option.getNext());

						// Recursive calls
						inflater(parentView, option.getNext());
					}

				});

				// The last button in a horizontal row gets a 40px left margin. Its text shrinks to
				// size 12 unless the title is exactly two characters long.
				if (index == size && isHorizonal) {
					LayoutParams layoutParamsFinal = new LayoutParams(horizonalButtonWidth, buttonHeight);
					layoutParamsFinal.setMargins(40, 0, 0, 0);
					if (optionBtnButton.getText().length() != 2) {
						optionBtnButton.setTextSize(RSAUtils.getDifferentResolutionButtonTextSize(mContext, 12.0F));
					}

					questionOptionsLinearLayout.addView(optionBtnButton, layoutParamsFinal);
				} else {
					questionOptionsLinearLayout.addView(optionBtnButton, layoutParams);
				}

				// Put button view in to Map
				if (questionButtonMap.get(question) == null) {
					List<RSAQuestionButton> viewButtons = new ArrayList<RSAQuestionButton>();
					viewButtons.add(optionBtnButton);
					questionButtonMap.put(question, viewButtons);
				} else {
					questionButtonMap.get(question).add(optionBtnButton);
				}

			}

			// Add the question and its options to the viewGroup
			LayoutParams layoutParamsFinal = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParamsFinal.setMargins(0, 20, 0, 0);
			parentView.addView(questionView, layoutParamsFinal);

		}

	}

	// Use to transfer callback
	public interface ICallBack {

		// Called when the first question started
		void onQuestionStart();

		// Called when finished
		void onQuestionStop(List<Question> questions, String id);
	}

	class RSAQuestionButton extends RSAButton {

		public RSAQuestionButton(Context context, String icon, String next, String value, String title) {
			super(context);

			this.mNext = next;
			this.mIcon = icon;
			this.mValue = value;
			this.mTitle = title;

			// The font is loaded from assets again for every button.
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Mazda_Bd.ttf");
			this.setTypeface(font);

			// Initial the background iamge
			this.setBackgroundDrawable(context.getResources().getDrawable(getIconID(icon)));

			// Set the text size
			float textSize = RSAUtils.getDifferentResolutionButtonTextSize(context, 14.0F);
			this.setTextSize(textSize);

			// Set the text
			this.setText(title);

			this.setTextColor(Color.WHITE);
		}

		private String mNext;

		private String mIcon;

		private String mValue;

		private String mTitle;

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String mIcon) {
			this.mIcon = mIcon;
		}

		public String getNext() {
			return mNext;
		}

		public void setNext(String mNext) {
			this.mNext = mNext;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String mValue) {
			this.mValue = mValue;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}

	}

}

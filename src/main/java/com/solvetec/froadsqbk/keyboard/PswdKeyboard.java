/*
 * Builds an on-screen password keyboard as a vertical stack of Button rows under an EditText, in
 * five modes: a compact number pad, a tabbed number pad, lower-case letters, upper-case letters
 * and symbols. Button labels come from fixed slices of keyVal, but onClick sends the Integer tag
 * of the clicked key, not its label, to the fkb method for the current keyboardType.
 * parseClickResult then either echoes input through inputText or runs a command: delete, a mode
 * switch, or OK, which passes the entity from fkb to the OK listener. keyboardType and editText
 * are the state shared by all paths, and every mode switch moves the typed text into the new
 * field.
 */
package com.solvetec.froadsqbk.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.moudle.MResource;

import java.util.Locale;

/**
 * Password keyboard built entirely in code. The key characters come from the string returned by
 * SolvetecKeyboard.initKeyboard, and every click goes through fkb, which turns a button tag into
 * either a non-negative input position or a negative command code. Each switch between number,
 * letter and symbol modes rebuilds all child views from scratch.
 */
@SuppressLint("ResourceAsColor")
public class PswdKeyboard extends LinearLayout implements View.OnClickListener {
	private final static String TAG = PswdKeyboard.class.getSimpleName();

	// 返回结果
	private final int PWD_RESULT_FAILED = -1;
	/**
	 * Failure results from fkb, together with the -1 above. parseClickResult has no case for
	 * either value, so they reach its default branch and change nothing.
	 */
	private final int PWD_RESULT_FAILED_LENTH_ERROR = -2;

	// 点击
	private final int PWD_CLICK_SHIFT_BTN = -5;
	/**
	 * Command codes returned by the fkb click methods. parseClickResult treats any negative result
	 * as one of these and any result of zero or more as a typed character.
	 */
	private final int PWD_CLICK_NUMBER_BTN = -6;
	private final int PWD_CLICK_ENG_BTN = -7;
	private final int PWD_CLICK_BACK_BTN = -8;
	private final int PWD_CLICK_OK_BTN = -9;
	private final int PWD_CLICK_SYMBOLS_BTN = -10;

	// 小写
	private final int PWD_LETTER_SHIFT = 20;
	/**
	 * Tags of the command keys in letter mode. The letter keys never use tags 20 and 21, so
	 * letters from index 20 onward carry tag index + 2, and 28 to 30 follow the last letter tag,
	 * 27.
	 */
	private final int PWD_LETTER_NUM = 21;
	private final int PWD_LETTER_BACK = 28;
	private final int PWD_LETTER_OK = 29;
	private final int PWD_LETTER_SYMBOLS = 30;

	// 数字
	private final int PWD_NUMBER_ABC = 9;
	/**
	 * Tags in number mode: 9 is the letters tab, 10 delete, 12 OK and 13 the symbols tab. The
	 * tenth number-pad key, position 9, is tagged 11 so it does not clash with the letters tab.
	 */
	private final int PWD_NUMBER_BACK = 10;
	private final int PWD_NUMBER_OK = 12;
	private final int PWD_NUMBER_SYMBOLS = 13;
	// 符号
	private final int PWD_SYMBOLS_NUM = 33;
	/**
	 * Symbol keys use tags 0 to 31, equal to their index in the 32-character slice, so the command
	 * tags start at 32: delete 32, numbers tab 33, letters tab 34, OK 35.
	 */
	private final int PWD_SYMBOLS_ABC = 34;
	private final int PWD_SYMBOLS_BACK = 32;
	private final int PWD_SYMBOLS_OK = 35;
	/**
	 * Stays null until the first OK result; getPswdEntity returns whatever the last OK stored.
	 */
	private PswdEntity pswdEntity = null;
	/**
	 * Replaced by a new instance on every rebuild. getText, inputText and delete always act on the
	 * field that is currently shown.
	 */
	private EditText editText = null;
	private TextView number = null;
	private TextView letters = null;
	private TextView symbols = null;
	private Context context = null;

	/**
	 * Top row holding editText and the three tab labels, built by initEditText. initNumber1 does
	 * not create or show it.
	 */
	private LinearLayout layout;
	/**
	 * Scratch params reused by the row containers. Each init method reassigns it before use.
	 */
	private LinearLayout.LayoutParams params = null;
	/**
	 * Weight-1 params for the three tab labels, created fresh in each initEditText call.
	 */
	private LinearLayout.LayoutParams changeNumber;
	private LinearLayout.LayoutParams changeSymbols;
	private LinearLayout.LayoutParams changeLetters;
	/**
	 * Maps each key tag to an input position or command code, and supplies the password entity on
	 * OK.
	 */
	private SolvetecKeyboard fkb = null;
	/**
	 * When true, the typed characters are echoed into editText. When false, only as many '*' as
	 * the position fkb returns.
	 */
	private boolean isShowInfo = false;
	/**
	 * Character layout read by the init methods. Positions 0 to 9 label the number pads, 10 to 35
	 * the letter keys and 36 to 67 the symbol keys, so symbol mode needs at least 68 characters.
	 */
	private String keyVal = null;
	/**
	 * Selects both the fkb method in onClick and the switch branch in parseClickResult, so it must
	 * match the layout that is currently built.
	 */
	private int keyboardType = 1;// 默认为小写
	public static final int KEYBOARD_NUMBER = 0;
	public static final int KEYBOARD_LETTER = 1;
	public static final int KEYBOARD_BIG_LETTER = 2;
	/**
	 * Only changeSymbols sets this mode. The constructor has no case for 4, so passing it falls to
	 * the default letter layout.
	 */
	private static final int KEYBOARD_SYMBOLS = 4;
	/**
	 * Selects the tabbed number pad (initNumber). KEYBOARD_NUMBER selects the compact pad with a
	 * close key and the custom background.
	 */
	public static final int KEYBOARD_NUMBER_INIT = 3;

	private String fromPage = "";

	/**
	 * Called after OK with the entity from fkb, whose text has been replaced by the visible field
	 * text.
	 */
	public interface OnOKClickListener {
		void onOKClick(PswdEntity pswdEntity);
	}

	/**
	 * Called when the key tagged 1000 is clicked; only the compact number pad has that key.
	 */
	public interface OnCancelListener {
		void onCancel();
	}

	/**
	 * skinType and mode are passed unchanged to fkb.initKeyboard, and the result fixes which
	 * character sits on each button. The layout must be built after keyVal is set, because every
	 * init* method reads keyVal.
	 */
	public PswdKeyboard(Context context, int skinType, int mode,
			int keyboardType, boolean isShowInfo) {
		// The view is built here, in the constructor, because every later layout reads keyVal and
		// editText, which need fkb first.
		super(context);
		this.context = context;
		this.isShowInfo = isShowInfo;
		fkb = new SolvetecKeyboard();
		// 初始化key
		keyVal = fkb.initKeyboard(skinType, mode);
		// 初始化Layout
		initLayout(context, keyboardType);
		switch (keyboardType) {
		case KEYBOARD_NUMBER:
			initNumber1(context);
			this.keyboardType = KEYBOARD_NUMBER;
			break;
		case KEYBOARD_LETTER:
			initLetter(context);
			this.keyboardType = KEYBOARD_LETTER;
			break;
		case KEYBOARD_BIG_LETTER:
			initBigLetter(context);
			this.keyboardType = KEYBOARD_BIG_LETTER;
			break;
		case KEYBOARD_NUMBER_INIT:
			initNumber(context);
			this.keyboardType = KEYBOARD_NUMBER_INIT;
			break;
		// keyboardType is not assigned in this branch; it keeps its initial value 1, which already
		// matches the letter layout built here.
		default:
			initLetter(context);
			break;
		}
	}

	/**
	 * Sets the container background and orientation. It runs only from the constructor, so later
	 * mode switches keep the background chosen for the starting type.
	 */
	@SuppressLint("ResourceAsColor")
	private void initLayout(Context context, int keyboardType) {
		// 123键盘使用自定义背景
		if (keyboardType == KEYBOARD_NUMBER) {
			setBackgroundResource(MResource.getIdByName(context, "drawable",
					"password_background"));
			setGravity(Gravity.CENTER_HORIZONTAL);
			this.setOrientation(VERTICAL);
		} else {
			setBackgroundResource(MResource.getIdByName(context, "color",
					"transparent"));
			this.setOrientation(VERTICAL);
		}
	}

	/**
	 * Starts each tabbed layout: a new row with a weight-4 EditText and weight-1 params for three
	 * tabs, so the field takes 4/7 of the width once the caller adds the tabs. Callers must call
	 * this before using changeNumber, changeLetters or changeSymbols.
	 */
	@SuppressLint("ResourceAsColor")
	private void initEditText(Context context) {
		layout = new LinearLayout(this.context);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		// This local shadows the params field; the field keeps the row's full-width params.
		LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4.0f);
		changeNumber = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		changeLetters = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		changeSymbols = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

		// Margins are raw pixels; only the key heights are converted from dp by getSize.
		params.setMargins(10, 0, 0, 10);
		changeNumber.setMargins(5, 0, 0, 10);
		changeLetters.setMargins(0, 0, 0, 10);
		changeSymbols.setMargins(0, 0, 0, 10);
		editText = new EditText(this.context);
		editText.setLayoutParams(params);
		editText.setSingleLine(true);
		// TYPE_NULL gives the field no input type, so its text changes only through inputText,
		// delete and the change methods.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setBackgroundResource(MResource.getIdByName(context,
				"drawable", "solvetec_pass_textview_new"));
		layout.addView(editText);

	}

	/**
	 * Lower-case letter layout: rows of 10, 9 and 7 letter keys, with shift and delete around the
	 * third row, then a title button and OK. Tags map back to letter indexes as described at the
	 * tag constants.
	 */
	@SuppressLint("ResourceAsColor")
	private void initLetter(Context context) {
		initEditText(context);
		number = new TextView(this.context);
		number.setLayoutParams(changeNumber);
		number.setText("数字");
		number.setTag(PWD_LETTER_NUM);
		number.setOnClickListener(this);
		number.setTextColor(Color.BLACK);
		layout.addView(number);

		letters = new TextView(this.context);
		letters.setLayoutParams(changeLetters);
		letters.setText("字母");
		// The letter tab stands for the current mode, so it gets no tag and no listener.
		letters.setTextColor(Color.parseColor("#4BA9E5"));
		layout.addView(letters);

		symbols = new TextView(this.context);
		symbols.setLayoutParams(changeSymbols);
		symbols.setText("符号");
		symbols.setTag(PWD_LETTER_SYMBOLS);
		symbols.setOnClickListener(this);
		symbols.setTextColor(Color.BLACK);
		layout.addView(symbols);

		// 英文键盘
		char[] letter = keyVal.substring(10, 36).toCharArray();
		// 第一排
		LinearLayout layout1 = new LinearLayout(this.context);
		// letter above holds the 26 characters at keyVal positions 10 to 35, and letter[i] labels
		// the key whose index is i.
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout1.setLayoutParams(params);
		layout1.setGravity(Gravity.CENTER_HORIZONTAL);
		// Row 1: letters 0 to 9 with tags equal to their index. The last key gets smaller side
		// margins.
		for (int i = 0; i < 10; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 9) {
				params.setMargins(2, 1, 2, 12);
			} else {
				params.setMargins(1, 1, 1, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout1.addView(button);

		}
		// 第二排
		LinearLayout layout2 = new LinearLayout(this.context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Row 2 is inset 30 px on each side, so its nine keys sit narrower than row 1.
		params.setMargins(30, 0, 30, 0);
		layout2.setLayoutParams(params);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);

		// Row 2: letters 10 to 18, tags equal to their index.
		for (int i = 10; i < 19; i++) {
			Button button = new Button(this.context);

			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 18) {
				params.setMargins(1, 1, 3, 12);
			} else {
				params.setMargins(1, 1, 1, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout2.addView(button);

		}
		// 第三排
		LinearLayout layout3 = new LinearLayout(this.context);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout3.setLayoutParams(params);

		Button btn_t = new Button(this.context);
		// Weight 1.5 for shift and for delete, plus 7 letter keys at 1.0, gives 10 units, the same
		// as row 1's ten keys.
		LinearLayout.LayoutParams params_t = new LayoutParams(0, getSize(50),
				1.5f);
		btn_t.setLayoutParams(params_t);
		params_t.setMargins(1, 1, 4, 12);
		btn_t.setTag(PWD_LETTER_SHIFT);
		btn_t.setOnClickListener(this);
		btn_t.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "shift_normal"));
		btn_t.setTextColor(Color.WHITE);
		layout3.addView(btn_t);

		for (int i = 19; i < 26; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0, getSize(50),
					1.0f);
			button.setLayoutParams(params);
			if (i != 25) {
				params.setMargins(1, 1, 3, 12);
			} else {
				params.setMargins(1, 1, 4, 12);
			}
			button.setText(letter[i] + "");
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			// Only letter 19 keeps its index as its tag; for example, letter[20] gets tag 22 and
			// letter[25] gets tag 27, leaving 20 and 21 to shift and the numbers tab.
			if (i > 19) {
				button.setTag(i + 2);
			} else {
				button.setTag(i);
			}
			button.setOnClickListener(this);
			layout3.addView(button);

		}

		Button btn_back = new Button(this.context);
		LinearLayout.LayoutParams params_4 = new LayoutParams(0, getSize(50),
				1.5f);
		btn_back.setLayoutParams(params_4);
		params_4.setMargins(1, 1, 3, 12);
		// Delete is tag 28. In onClick, fkb sees it first, and only then does parseClickResult
		// call delete().
		btn_back.setTag(PWD_LETTER_BACK);
		btn_back.setOnClickListener(this);
		btn_back.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "letter_del"));
		layout3.addView(btn_back);

		// 第四排
		LinearLayout layout4 = new LinearLayout(this.context);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout4.setLayoutParams(params);

		// The title button has no tag and no listener, so it never reaches onClick, whose Integer
		// unboxing needs a tag.
		Button btn_title = new Button(this.context);
		LinearLayout.LayoutParams params_title = new LayoutParams(0,
				getSize(50), 3.0f);
		btn_title.setLayoutParams(params_title);
		params_title.setMargins(0, 0, 10, 0);
		// setText(int) loads the string resource with this id.
		btn_title.setText(MResource.getIdByName(this.context, "string",
				"passwordkey_title"));
		btn_title.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "solvetec_pass_btn_new"));
		btn_title.setTextColor(Color.BLACK);
		layout4.addView(btn_title);

		Button btn_ok = new Button(this.context);
		LinearLayout.LayoutParams params_5 = new LayoutParams(0, getSize(50),
				1.0f);
		btn_ok.setLayoutParams(params_5);
		btn_ok.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "docardaction_enter")));
		btn_ok.setTag(PWD_LETTER_OK);
		layout4.addView(btn_ok);
		btn_ok.setOnClickListener(this);
		btn_ok.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "pass_btn_confirm"));
		btn_ok.setTextColor(Color.WHITE);

		// Every rebuild clears all children, including the previous editText, before adding the
		// new top row and the four key rows.
		this.removeAllViews();
		this.addView(layout);
		this.addView(layout1);
		this.addView(layout2);
		this.addView(layout3);
		this.addView(layout4);
	}

	/**
	 * Same rows, tags and commands as initLetter; only the labels are upper case and the shift
	 * drawable differs. In this mode onClick routes tags through BigEngKeyClickIndex.
	 */
	@SuppressLint("ResourceAsColor")
	private void initBigLetter(Context context) {
		initEditText(context);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		number = new TextView(this.context);
		number.setLayoutParams(changeNumber);
		number.setText("数字");
		number.setTag(PWD_LETTER_NUM);
		number.setOnClickListener(this);
		number.setTextColor(Color.BLACK);
		layout.addView(number);

		letters = new TextView(this.context);
		letters.setLayoutParams(changeLetters);
		letters.setText("字母");
		letters.setTextColor(Color.parseColor("#4BA9E5"));
		layout.addView(letters);

		symbols = new TextView(this.context);
		symbols.setLayoutParams(changeSymbols);
		symbols.setText("符号");
		symbols.setTag(PWD_LETTER_SYMBOLS);
		symbols.setOnClickListener(this);
		symbols.setTextColor(Color.BLACK);
		layout.addView(symbols);
		// Upper-casing with a fixed locale makes the labels independent of the device's default
		// locale.
		String letterString = keyVal.substring(10, 36).toUpperCase(
				Locale.CHINESE);
		char[] letter = letterString.toCharArray();
		// 第一排
		LinearLayout layout1 = new LinearLayout(this.context);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout1.setLayoutParams(params);
		layout1.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < 10; i++) {
			Button button = new Button(this.context);

			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 9) {
				params.setMargins(2, 1, 2, 12);
			} else {
				params.setMargins(1, 1, 1, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout1.addView(button);

		}

		// 第二排
		LinearLayout layout2 = new LinearLayout(this.context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		params.setMargins(30, 0, 30, 0);
		layout2.setLayoutParams(params);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 10; i < 19; i++) {
			Button button = new Button(this.context);

			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 18) {
				params.setMargins(1, 1, 3, 12);
			} else {
				params.setMargins(1, 1, 1, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout2.addView(button);

		}
		// 第三排
		LinearLayout layout3 = new LinearLayout(this.context);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout3.setLayoutParams(params);

		Button btn_t = new Button(this.context);
		LinearLayout.LayoutParams params_t = new LayoutParams(0, getSize(50),
				1.5f);
		btn_t.setLayoutParams(params_t);
		params_t.setMargins(1, 1, 4, 12);
		// Shift keeps tag 20 here too; parseClickResult maps the shift command in this mode back
		// to changeLetter.
		btn_t.setTag(PWD_LETTER_SHIFT);
		btn_t.setOnClickListener(this);
		btn_t.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "big_shift"));
		layout3.addView(btn_t);
		for (int i = 19; i < 26; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0, getSize(50),
					1.0f);
			button.setLayoutParams(params);
			if (i != 25) {
				params.setMargins(1, 1, 3, 12);
			} else {
				params.setMargins(1, 1, 4, 12);
			}
			button.setText(letter[i] + "");
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			if (i > 19) {
				button.setTag(i + 2);
			} else {
				button.setTag(i);
			}
			button.setOnClickListener(this);
			layout3.addView(button);
		}

		Button btn_back = new Button(this.context);
		LinearLayout.LayoutParams params_4 = new LayoutParams(0, getSize(50),
				1.5f);
		btn_back.setLayoutParams(params_4);
		params_4.setMargins(1, 1, 3, 12);
		btn_back.setTag(PWD_LETTER_BACK);
		btn_back.setOnClickListener(this);
		btn_back.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "letter_del"));
		btn_back.setTextColor(Color.WHITE);
		layout3.addView(btn_back);

		// 第四排
		LinearLayout layout4 = new LinearLayout(this.context);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout4.setLayoutParams(params);

		Button btn_title = new Button(this.context);
		LinearLayout.LayoutParams params_title = new LayoutParams(0,
				getSize(50), 3.0f);
		btn_title.setLayoutParams(params_title);
		params_title.setMargins(0, 0, 10, 0);
		btn_title.setText(MResource.getIdByName(this.context, "string",
				"passwordkey_title"));
		btn_title.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "solvetec_pass_btn_new"));
		btn_title.setTextColor(Color.BLACK);
		layout4.addView(btn_title);

		Button btn_ok = new Button(this.context);
		LinearLayout.LayoutParams params_5 = new LayoutParams(0, getSize(50),
				1.0f);
		btn_ok.setLayoutParams(params_5);
		btn_ok.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "docardaction_enter")));
		btn_ok.setTag(PWD_LETTER_OK);
		layout4.addView(btn_ok);
		btn_ok.setOnClickListener(this);
		btn_ok.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "pass_btn_confirm"));
		btn_ok.setTextColor(Color.WHITE);

		this.removeAllViews();
		this.addView(layout);
		this.addView(layout1);
		this.addView(layout2);
		this.addView(layout3);
		this.addView(layout4);
	}

	/**
	 * Compact number pad used only when the constructor gets KEYBOARD_NUMBER. It has no tabs and
	 * does not call initEditText: editText is added directly above rows of 4, 4, then 2 keys with
	 * delete and close, and a full-width OK.
	 */
	private void initNumber1(Context context) {
		// The editText and all four row containers share this single params instance, each with a
		// 10 px bottom margin.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 10);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getSize(50));
		editText = new EditText(this.context);
		editText.setLayoutParams(params);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_NULL);
		editText.setBackgroundResource(MResource.getIdByName(context,
				"drawable", "solvetec_pass_textview_new"));
		editText.setGravity(Gravity.CENTER_HORIZONTAL);

		// Uses the whole keyVal, but only positions 0 to 9 are read by this pad.
		char[] letter = keyVal.toCharArray();
		// 第一排
		LinearLayout layout1 = new LinearLayout(this.context);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setLayoutParams(params);
		layout1.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < 4; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			// Every key except the last in the row gets a 15 px gap on its right.
			if (i != 3) {
				params.setMargins(0, 0, 15, 0);
			}
			button.setLayoutParams(params);
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout1.addView(button);

		}
		// 第二排
		LinearLayout layout2 = new LinearLayout(this.context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setLayoutParams(params);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 4; i < 8; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			if (i != 7) {
				params.setMargins(0, 0, 15, 0);
			}
			button.setLayoutParams(params);
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout2.addView(button);

		}
		// 第三排
		LinearLayout layout3 = new LinearLayout(this.context);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		layout3.setLayoutParams(params);
		layout3.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 8; i < 10; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			params.setMargins(0, 0, 15, 0);
			button.setLayoutParams(params);
			button.setText(letter[i] + "");
			// Position 9 is tagged 11 because tag 10 belongs to delete; for example, the second
			// key in this row sends 11, not 9.
			if (i == 9) {
				button.setTag(11);
			} else {
				button.setTag(i);
			}
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout3.addView(button);
		}

		Button btn_t = new Button(this.context);
		LinearLayout.LayoutParams params_t = new LayoutParams(0, getSize(50),
				1.0f);
		params_t.setMargins(0, 0, 15, 0);
		btn_t.setLayoutParams(params_t);
		btn_t.setTag(PWD_NUMBER_BACK);
		btn_t.setOnClickListener(this);
		btn_t.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "number_del"));
		btn_t.setTextColor(Color.WHITE);
		layout3.addView(btn_t);

		btn_t = new Button(this.context);
		LinearLayout.LayoutParams params_q = new LayoutParams(0, getSize(50),
				1.0f);
		params_q.setMargins(0, 0, 0, 0);
		btn_t.setLayoutParams(params_q);
		btn_t.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "password_input_close")));
		// Tag 1000 is checked in onClick before any fkb call, where it triggers the cancel
		// listener.
		btn_t.setTag(1000);
		btn_t.setOnClickListener(this);
		btn_t.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "solvetec_pass_btn_new"));
		btn_t.setTextColor(Color.BLACK);
		layout3.addView(btn_t);

		LinearLayout layout4 = new LinearLayout(this.context);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		layout4.setLayoutParams(params);
		layout4.setGravity(Gravity.CENTER_HORIZONTAL);
		Button btn_ok = new Button(this.context);
		// Unlike the other keys, OK has no weight and fills the width of its own row.
		btn_ok.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		btn_ok.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "docardaction_enter")));
		btn_ok.setTag(PWD_NUMBER_OK);
		btn_ok.setOnClickListener(this);
		btn_ok.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "pass_btn_confirm"));
		btn_ok.setTextColor(Color.WHITE);
		btn_ok.setGravity(Gravity.CENTER_HORIZONTAL);
		layout4.addView(btn_ok);

		this.removeAllViews();
		this.addView(editText);
		this.addView(layout1);
		this.addView(layout2);
		this.addView(layout3);
		this.addView(layout4);

	}

	/**
	 * Tabbed number pad: a top row with tabs, then three columns of keys at weight 1 each.
	 * Positions 0 to 7 fill rows 1 to 3 (with delete at the end of row 3), and positions 8 and 9
	 * plus OK form row 4.
	 */
	private void initNumber(Context context) {

		initEditText(context);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		number = new TextView(this.context);
		number.setLayoutParams(changeNumber);
		number.setText("数字");
		number.setTag(PWD_LETTER_NUM);
		number.setOnClickListener(this);
		// The numbers tab is highlighted as the current mode, yet it still has tag 21 and a
		// listener, so clicking it goes through fkb.keyClickIndex.
		number.setTextColor(Color.parseColor("#4BA9E5"));
		layout.addView(number);

		letters = new TextView(this.context);
		letters.setLayoutParams(changeLetters);
		letters.setText("字母");
		// In number mode the letters tab sends tag 9, the tag that number mode assigns to this
		// tab.
		letters.setTag(PWD_NUMBER_ABC);
		letters.setOnClickListener(this);
		letters.setTextColor(Color.BLACK);
		layout.addView(letters);

		symbols = new TextView(this.context);
		symbols.setLayoutParams(changeSymbols);
		symbols.setText("符号");
		symbols.setTag(PWD_NUMBER_SYMBOLS);
		symbols.setOnClickListener(this);
		symbols.setTextColor(Color.BLACK);
		layout.addView(symbols);

		// 数字键盘
		char[] letter = keyVal.toCharArray();
		// 第一排
		LinearLayout layout1 = new LinearLayout(this.context);
		// letter above is the whole of keyVal; only positions 0 to 9 label keys here.
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout1.setLayoutParams(params);

		for (int i = 0; i < 3; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 2) {
				params.setMargins(3, 1, 10,
						12);
			} else {
				params.setMargins(1, 1, 6, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);

			layout1.addView(button);

		}
		// 第二排
		LinearLayout layout2 = new LinearLayout(this.context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout2.setLayoutParams(params);

		for (int i = 3; i < 6; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 5) {
				params.setMargins(3, 1, 10,
						12);
			} else {
				params.setMargins(1, 1, 6, 0);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout2.addView(button);

		}

		// 第三排
		LinearLayout layout3 = new LinearLayout(this.context);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout3.setLayoutParams(params);

		// Row 3 holds positions 6 and 7, with the delete key as the third cell.
		for (int i = 6; i < 8; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			params.setMargins(3, 1, 10, 12);
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			button.setLayoutParams(params);
			layout3.addView(button);
		}

		Button btn_back = new Button(this.context);
		LinearLayout.LayoutParams params_back = new LayoutParams(0,
				getSize(50), 1.0f);
		params_back.setMargins(1, 0, 6, 12);
		btn_back.setLayoutParams(params_back);
		btn_back.setTag(PWD_NUMBER_BACK);
		btn_back.setOnClickListener(this);
		btn_back.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "number_del"));
		btn_back.setTextColor(Color.WHITE);
		layout3.addView(btn_back);

		// 第四排
		LinearLayout layout4 = new LinearLayout(this.context);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout4.setLayoutParams(params);

		for (int i = 8; i < 10; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 8) {
				params.setMargins(3, 1, 10, 12);
			} else {
				params.setMargins(1, 1, 10, 12);
			}
			button.setText(letter[i] + "");
			// As in the compact pad, position 9 is tagged 11 to leave 10 for delete.
			if (i == 9) {
				button.setTag(11);
			} else {
				button.setTag(i);
			}
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout4.addView(button);

		}
		Button btn_ok = new Button(this.context);
		LinearLayout.LayoutParams params_ok = new LayoutParams(0,
				getSize(50), 1.0f);
		btn_ok.setLayoutParams(params_ok);
		btn_ok.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "docardaction_enter")));
		// OK is tag 12, the last cell of row 4.
		btn_ok.setTag(PWD_NUMBER_OK);
		btn_ok.setOnClickListener(this);
		btn_ok.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "pass_btn_confirm"));
		btn_ok.setTextColor(Color.WHITE);
		layout4.addView(btn_ok);

		this.removeAllViews();
		this.addView(layout);
		this.addView(layout1);
		this.addView(layout2);
		this.addView(layout3);
		this.addView(layout4);
	}

	/**
	 * Symbol layout: 32 keys in rows of 9, 9, 7 plus delete, and 7 plus OK. Each key's tag equals
	 * its index in the slice.
	 */
	@SuppressLint("ResourceAsColor")
	private void initSymbols(Context context) {

		initEditText(context);

		number = new TextView(this.context);
		number.setLayoutParams(changeNumber);
		number.setText("数字");
		number.setTag(PWD_SYMBOLS_NUM);
		number.setOnClickListener(this);
		number.setTextColor(Color.BLACK);
		layout.addView(number);

		letters = new TextView(this.context);
		letters.setLayoutParams(changeLetters);
		letters.setText("字母");
		letters.setTag(PWD_SYMBOLS_ABC);
		letters.setOnClickListener(this);
		letters.setTextColor(Color.BLACK);
		layout.addView(letters);

		symbols = new TextView(this.context);
		symbols.setLayoutParams(changeSymbols);
		symbols.setText("符号");
		// The symbols tab marks the current mode, so it has no tag or listener.
		symbols.setTextColor(Color.parseColor("#4BA9E5"));
		layout.addView(symbols);

		// 符号键盘
		char[] letter = keyVal.substring(36, 68).toCharArray();
		// 第一排
		LinearLayout layout1 = new LinearLayout(this.context);
		// letter above comes from substring(36, 68); a keyVal shorter than 68 characters makes it
		// throw StringIndexOutOfBoundsException.
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout1.setLayoutParams(params);
		layout1.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 0; i < 9; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 8) {
				params.setMargins(2, 1, 9, 12);
			} else {
				params.setMargins(1, 1, 5, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout1.addView(button);

		}
		// 第二排
		LinearLayout layout2 = new LinearLayout(this.context);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout2.setLayoutParams(params);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 9; i < 18; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, getSize(50), 1.0f);
			button.setLayoutParams(params);
			if (i != 17) {
				params.setMargins(1, 1, 9, 12);
			} else {
				params.setMargins(1, 1, 5, 12);
			}
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout2.addView(button);

		}
		// 第三排键盘
		LinearLayout layout3 = new LinearLayout(this.context);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout3.setLayoutParams(params);

		// Row 3 weights are 7 × 1.0 plus 2.2 for delete, so delete gets 2.2/9.2 of the width,
		// close to a 9-key row's proportions.
		for (int i = 18; i < 25; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			params.setMargins(1, 1, 9, 12);
			button.setText(letter[i] + "");
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			button.setTag(i);
			button.setOnClickListener(this);
			button.setLayoutParams(params);
			layout3.addView(button);

		}

		Button btn_back = new Button(this.context);
		LinearLayout.LayoutParams params_back = new LayoutParams(0,
				getSize(50), 2.2f);
		params_back.setMargins(1, 1, 3, 12);
		btn_back.setLayoutParams(params_back);
		// Delete is tag 32, the first tag after the 32 symbol tags.
		btn_back.setTag(PWD_SYMBOLS_BACK);
		btn_back.setOnClickListener(this);
		btn_back.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "symbols_del"));
		btn_back.setTextColor(Color.WHITE);
		layout3.addView(btn_back);

		// 第四排
		LinearLayout layout4 = new LinearLayout(this.context);
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout4.setLayoutParams(params);

		for (int i = 25; i < 32; i++) {
			Button button = new Button(this.context);
			LinearLayout.LayoutParams params = new LayoutParams(0,
					getSize(50), 1.0f);
			button.setLayoutParams(params);
			params.setMargins(1, 1, 9, 12);
			button.setText(letter[i] + "");
			button.setTag(i);
			button.setOnClickListener(this);
			button.setBackgroundResource(MResource.getIdByName(this.context,
					"drawable", "solvetec_pass_btn_new"));
			button.setTextColor(Color.BLACK);
			layout4.addView(button);

		}
		Button btn_ok = new Button(this.context);
		// OK uses weight 2.2 to mirror delete in the row above.
		LinearLayout.LayoutParams params_ok = new LayoutParams(0, getSize(50),
				2.2f);
		btn_ok.setLayoutParams(params_ok);
		btn_ok.setText(getResources().getString(
				MResource.getIdByName(this.context, "string", "docardaction_enter")));
		btn_ok.setTag(PWD_SYMBOLS_OK);
		layout4.addView(btn_ok);
		btn_ok.setOnClickListener(this);
		btn_ok.setBackgroundResource(MResource.getIdByName(this.context,
				"drawable", "pass_btn_confirm"));
		btn_ok.setTextColor(Color.WHITE);
		this.removeAllViews();
		this.addView(layout);
		this.addView(layout1);
		this.addView(layout2);
		this.addView(layout3);
		this.addView(layout4);

	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; for example, 50 dp
	 * at density 2.0 gives 100 px, and at 1.5 gives 75.
	 */
	private int getSize(int size) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				size, getResources().getDisplayMetrics());
	}

	/**
	 * Returns the displayed text, which is a row of '*' when isShowInfo is false, not the
	 * characters entered.
	 */
	public String getText() {
		return editText.getText().toString();
	}

	public PswdEntity getPswdEntity() {
		return pswdEntity;
	}

	/**
	 * Stores the entity from fkb and overwrites its text with the visible field text, then
	 * notifies the OK listener if one is set. A null entity would throw here.
	 */
	private void setPswdEntity(PswdEntity pswdEntity) {
		this.pswdEntity = pswdEntity;
		this.pswdEntity.setText(getText());
		if (okListener != null) {
			okListener.onOKClick(this.pswdEntity);
		}
	}

	/**
	 * pos is the result fkb returned. When characters are shown, the trimmed old text plus the
	 * clicked button's label is written; otherwise exactly pos stars are. For example, pos 3 with
	 * isShowInfo false gives "***" with the cursor at 3. setSelection throws
	 * IndexOutOfBoundsException if pos exceeds the new text length.
	 */
	private void inputText(int pos, View child) {
		StringBuffer sb = new StringBuffer();
		String oldtext = "";
		if (isShowInfo) {
			oldtext = editText.getText().toString().trim();
			if (oldtext != null) {
				sb.append(oldtext);
			}
			sb.append(((Button) child).getText());
		} else {
			for (int index = 0; index < pos; index++) {
				sb.append("*");
			}
		}
		editText.setText(sb);
		Selection.setSelection(editText.getText(), pos);
	}

	/**
	 * Removes the one character before the cursor, so nothing happens at the start of the field.
	 * fkb has already received the delete tag in onClick before this runs.
	 */
	private void delete() {
		// 获取光标位置
		final int index = getEditTextCursorIndex(this.editText);
		if (index > 0) {
			// 删除当前字符
			this.editText.getText().delete(index - 1, index);
		}
	}

	/**
	 * getSelectionStart returns -1 when there is no selection, which the index > 0 check in delete
	 * covers.
	 */
	private int getEditTextCursorIndex(EditText editText) {
		return editText.getSelectionStart();
	}

	/**
	 * A result of zero or more always echoes input. A negative result is a command handled by the
	 * branch for the current keyboardType. Codes a mode has no case for, such as shift in number
	 * mode or the failure codes, reach its default branch and do nothing.
	 */
	private void parseClickResult(int pos, View v) {
		if (pos >= 0) {
			inputText(pos, v);
		} else {
			// 数字键盘
			if (keyboardType == KEYBOARD_NUMBER) {
				// Both number pads accept the same four commands: delete, OK, switch to letters
				// and switch to symbols.
				switch (pos) {
				case PWD_CLICK_BACK_BTN:
					delete();
					break;
				case PWD_CLICK_OK_BTN:
					setPswdEntity(fkb.getPassEntity());
					break;
				case PWD_CLICK_ENG_BTN:
					changeLetter();
					break;
				case PWD_CLICK_SYMBOLS_BTN:

					changeSymbols();
					break;
				default:
					break;
				}
			}
			// 123键盘
			else if (keyboardType == KEYBOARD_NUMBER_INIT) {
				switch (pos) {
				case PWD_CLICK_BACK_BTN:
					delete();
					break;
				case PWD_CLICK_OK_BTN:
					setPswdEntity(fkb.getPassEntity());
					break;
				case PWD_CLICK_ENG_BTN:
					changeLetter();
					break;
				case PWD_CLICK_SYMBOLS_BTN:

					changeSymbols();
					break;
				default:
					break;
				}
			}
			// 小写字母键盘
			else if (keyboardType == KEYBOARD_LETTER) {// 小写字母
				switch (pos) {
				case PWD_CLICK_SYMBOLS_BTN:
					changeSymbols();
					break;
				case PWD_CLICK_BACK_BTN:
					delete();
					break;
				case PWD_CLICK_OK_BTN:
					setPswdEntity(fkb.getPassEntity());
					break;
				case PWD_CLICK_NUMBER_BTN:
					changeNumber();
					break;
				// In lower-case mode shift goes to upper case; the upper-case branch below maps
				// shift back to lower case.
				case PWD_CLICK_SHIFT_BTN:
					changeBigLetter();
					break;
				default:
					break;
				}
			} else if (keyboardType == KEYBOARD_BIG_LETTER) {// 大写
				switch (pos) {
				case PWD_CLICK_SYMBOLS_BTN:

					changeSymbols();
					break;
				case PWD_CLICK_BACK_BTN:
					delete();
					break;
				case PWD_CLICK_OK_BTN:
					setPswdEntity(fkb.getPassEntity());
					break;
				case PWD_CLICK_NUMBER_BTN:
					changeNumber();
					break;
				case PWD_CLICK_SHIFT_BTN:
					changeLetter();
					break;
				default:
					break;
				}
			} else if (keyboardType == KEYBOARD_SYMBOLS) {// 符号

				// Symbol mode has no symbols-tab case, since its own tab has no listener.
				switch (pos) {

				case PWD_CLICK_BACK_BTN:
					delete();
					break;
				case PWD_CLICK_OK_BTN:
					setPswdEntity(fkb.getPassEntity());
					break;
				case PWD_CLICK_ENG_BTN:
					changeLetter();
					break;
				case PWD_CLICK_NUMBER_BTN:

					changeNumber();
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Every view that registers this listener has an Integer tag set, so the cast and unboxing
		// hold. A listener added to an untagged view would throw NullPointerException.
		Integer tag = (Integer) v.getTag();
		// After the cancel callback runs, tag 1000 still continues into the mode dispatch below,
		// like any other key.
		if (tag == 1000) {
			if (onCancelListener != null) {
				onCancelListener.onCancel();
			}
		}
		if (keyboardType == KEYBOARD_LETTER) {
			int result = fkb.engKeyClickIndex(tag);
			parseClickResult(result, v);
		} else if (keyboardType == KEYBOARD_BIG_LETTER) {
			int result = fkb.BigEngKeyClickIndex(tag);
			parseClickResult(result, v);
		} else if (keyboardType == KEYBOARD_SYMBOLS) {
			int result = fkb.specialCharClickIndex(tag);
			parseClickResult(result, v);
		} else {
			int result = fkb.keyClickIndex(tag);
			parseClickResult(result, v);
		}

	}

	/**
	 * Builds the tabbed number pad but records KEYBOARD_NUMBER; onClick and parseClickResult treat
	 * that the same as KEYBOARD_NUMBER_INIT. The old text must be read before initNumber replaces
	 * editText, then appended to the new field.
	 */
	public void changeNumber() {
		keyboardType = KEYBOARD_NUMBER;
		String oldText = editText.getText().toString();
		initNumber(context);
		editText.append(oldText);
		// 获取光标，并将光标移动到末尾
		editText.requestFocus();
	}

	/**
	 * Same order as changeNumber: record the mode, save the text, rebuild, then restore the text
	 * into the new editText.
	 */
	public void changeSymbols() {
		keyboardType = KEYBOARD_SYMBOLS;
		String oldText = editText.getText().toString();
		initSymbols(context);
		editText.append(oldText);
		// 获取光标，并将光标移动到末尾
		editText.requestFocus();
	}

	/**
	 * Reached from the shift key in lower-case mode; the typed text carries over to the rebuilt
	 * field.
	 */
	public void changeBigLetter() {
		keyboardType = KEYBOARD_BIG_LETTER;
		String oldText = editText.getText().toString();
		initBigLetter(context);
		editText.append(oldText);
		// 获取光标，并将光标移动到末尾
		editText.requestFocus();
	}

	/**
	 * Used by the letters tab in the number and symbol modes and by shift in upper-case mode; the
	 * typed text carries over the same way.
	 */
	public void changeLetter() {
		keyboardType = KEYBOARD_LETTER;
		String oldText = editText.getText().toString();
		initLetter(context);
		editText.append(oldText);
		// 获取光标，并将光标移动到末尾
		editText.requestFocus();
	}

	/**
	 * Replaces any earlier listener; passing null makes OK store the entity without notifying
	 * anyone.
	 */
	public void setOnOKClickListener(OnOKClickListener listener) {
		okListener = listener;
	}

	/**
	 * Replaces any earlier listener; with null, the close key only continues into the fkb
	 * dispatch.
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;

	}

	/**
	 * Both listeners stay null until their setters are called, and every use checks for null
	 * first.
	 */
	private OnOKClickListener okListener;
	private OnCancelListener onCancelListener;

}

package com.sollario.shop.androidclient.views.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of six boxes, one character each, fed by a hidden EditText. Every change of the text is
 * passed to the OnInputCompletedListener with the whole text; the listener checks the length.
 * A tap calls up the keyboard; showClipboardWindow offers to paste the clipboard.
 */
public class VerifyCodeInputLayout extends FrameLayout {

    public interface OnInputCompletedListener {
        void onInputCompleted(String inputText);
    }

    private static final int CODE_LENGTH = 6;

    private final EditText mEditText;
    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnInputCompletedListener mListener;
    private PopupWindow mClipboardWindow;

    public VerifyCodeInputLayout(Context context) {
        this(context, null);
    }

    public VerifyCodeInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        // The EditText takes the keys but is not seen: the boxes show its text
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setCursorVisible(false);
        mEditText.setAlpha(0f);
        addView(mEditText, new LayoutParams(1, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int boxSize = Math.round(44 * density);
        int gap = Math.round(6 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(4 * density);
            frame.setStroke(Math.round(density), Color.parseColor("#CCCCCC"));
            box.setBackground(frame);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxSize, 1f);
            if (i > 0) {
                params.leftMargin = gap;
            }
            row.addView(box, params);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    mBoxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                }
                if (mListener != null) {
                    mListener.onInputCompleted(text);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callUpKeyboard();
            }
        });
    }

    public void setOnInputCompletedListener(OnInputCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Focuses the input and shows the soft keyboard.
     */
    public void callUpKeyboard() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows a "粘贴" window under anchor; a tap puts the clipboard text (first six characters)
     * into the boxes.
     */
    public void showClipboardWindow(View anchor) {
        if (mClipboardWindow == null) {
            float density = getResources().getDisplayMetrics().density;
            TextView pasteView = new TextView(getContext());
            pasteView.setText("粘贴");
            pasteView.setTextColor(Color.WHITE);
            pasteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padH = Math.round(14 * density);
            int padV = Math.round(6 * density);
            pasteView.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(4 * density);
            pasteView.setBackground(background);
            pasteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipboardWindow.dismiss();
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null || !clipboard.hasPrimaryClip()) {
                        return;
                    }
                    ClipData clip = clipboard.getPrimaryClip();
                    if (clip == null || clip.getItemCount() == 0) {
                        return;
                    }
                    CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                    String code = text.toString().trim();
                    if (code.length() > CODE_LENGTH) {
                        code = code.substring(0, CODE_LENGTH);
                    }
                    mEditText.setText(code);
                    mEditText.setSelection(code.length());
                }
            });
            mClipboardWindow = new PopupWindow(pasteView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mClipboardWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mClipboardWindow.setOutsideTouchable(true);
        }
        mClipboardWindow.showAsDropDown(anchor);
    }
}

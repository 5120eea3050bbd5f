/*
 * Formats typed text as upper-case hexadecimal pairs separated by colons, and shows a clear icon
 * on the right while the field is focused and holds text. Each edit reaches afterTextChanged,
 * which re-renders the whole text through setTextContent. The textChangeEnabled flag stops the
 * setText inside that call from starting another reformat, and beforeTextChanged clears the flag
 * on deletions so removed characters are not formatted back in. getTextContent returns the text
 * with its colons taken out.
 */
package com.dalverix.mvms.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dalverix.mvms.R;

public class CharSplittedEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

  private Drawable clearIcon;
  private boolean focused;
  /**
   * Guards the reformat in afterTextChanged; it is false while a reformat runs or when the current
   * edit is a deletion.
   */
  private boolean textChangeEnabled = true;
  private boolean splittedEnabled = true;

  public CharSplittedEditText(Context context, AttributeSet attrs) {
    super(context, attrs, android.R.attr.editTextStyle);
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    addTextChangedListener(this);
    initClearIcon();
  }

  private void initClearIcon() {
    // Index 2 is the right-hand drawable; one given in the layout is kept, otherwise the default
    // close icon is used.
    clearIcon = getCompoundDrawables()[2];
    if (clearIcon == null) {
      clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_close);
    }
    setPadding(10, 0, 10, 0);
    clearIcon.setBounds(0, 0, 40, 40);
    setClearIconVisible(false);
    setOnFocusChangeListener(this);
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The nested afterTextChanged caused by setTextContent's setText sees false and skips, so the
    // reformat runs once per edit; the flag is set back to true afterwards either way.
    if(textChangeEnabled){
      textChangeEnabled = false;
      setTextContent(s.toString());
    }
    textChangeEnabled = true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Fewer characters inserted than removed marks a deletion, so the next afterTextChanged leaves
    // the text as the user left it, for example after a backspace over a colon.
    if(count > after)
      textChangeEnabled = false;
  }

  public String getTextContent(){
    StringBuilder nodeName = new StringBuilder();
    String[] arr = getText().toString().split(":");
    for(String item : arr){
      nodeName.append(item);
    }
    return nodeName.toString();
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    this.focused = hasFocus;
    if (hasFocus) {
      setClearIconVisible(getText().length() > 0);
    } else {
      setClearIconVisible(false);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (focused) {
      setClearIconVisible(s.length() > 0);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (getCompoundDrawables()[2] != null) {
        // The touch counts only when it ends horizontally inside the right drawable's area,
        // between the total right padding and the plain right padding.
        boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                (event.getX() < (getWidth() - getPaddingRight()));
        if (isInnerWidth) {
          setText("");
        }
      }
    }
    return super.onTouchEvent(event);
  }

  protected void setClearIconVisible(boolean visible) {
    Drawable right = visible ? clearIcon : null;
    setCompoundDrawables(getCompoundDrawables()[0],
            getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
  }

  public void setSplittedEnable(boolean enable) {
    splittedEnabled = enable;
  }

  // 以xx:xx:xx:xx:xx:xx格式排列十六进制字符
  public void setTextContent(String content){
    if(splittedEnabled) {
      content = content.toUpperCase();
      StringBuilder stringBuilder = new StringBuilder();
      String[] arr = content.split(":");
      for (String str : arr) {
        stringBuilder.append(str);
      }
      content = stringBuilder.toString();
      // Anything that is not a hex digit is dropped, so "a1:g2" becomes "A1G2" and then "A12".
      content = content.replaceAll("[^0-9a-fA-F]", "");
      StringBuilder sbd = new StringBuilder();
      stringBuilder = new StringBuilder(content);
      for (int i = 0; i < stringBuilder.length(); i++) {
        sbd.append(stringBuilder.charAt(i));
        // A colon follows indices 1, 3, 5, 7 and 9, giving at most five colons: "aabbccddeeff"
        // becomes "AA:BB:CC:DD:EE:FF", "aab" becomes "AA:B", and digits past the twelfth are
        // appended with no colon.
        if (i > 0 && i < 11) {
          if ((i + 1) % 2 == 0) {
            sbd.append(":");
          }
        }
      }
      setText(sbd);
    }else{
      setText(content);
    }
    // Keeps the cursor at the end after the text is replaced.
    setSelection(getText().length());
  }
}

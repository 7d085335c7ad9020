/*
 * Validates and reads text typed into EditText fields. Each validate method reads input through
 * getTrimmedText and runs its checks in a fixed order. On the first failed check it shows a toast
 * built from a string resource and returns false. The isCellphoneValid and isPasswordValid methods
 * run a test with no toast. The other helpers strip spaces or newlines, move the cursor to the
 * end, or cut an Editable down to a length measured by StringUtil.charLength.
 */
package com.pelbevik.common.util;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelbevik.common.R;

import java.util.regex.Pattern;

/**
 * 输入输出校验
 */
public class InputUtil {

    /**
     * 校验密码及确认密码
     */

    public static boolean validatePasswordMatch(EditText passwordEditText, EditText verifyPasswordEditText) {
        String password = getTrimmedText(passwordEditText);
        String passwordVerify = getTrimmedText(verifyPasswordEditText);
        // Checks run empty, then length, then equality, so the confirmation field is compared only
        // once the first password is 6 to 16 characters long.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.password_null), false);
            return false;
        } else if (!Pattern.compile(".{6,16}").matcher(password).matches()) {// 限制6-16位
            ToastUtil.show(ContextHolder.getContext().getString(R.string.change_password_text_3), false);
            return false;
        } else {
            if (!password.equals(passwordVerify)) {
                ToastUtil.show(ContextHolder.getContext().getString(R.string.affirm_password_mistake), false);
                return false;
            }
            return true;
        }
    }

    /**
     * 校验一个edittext中的电话
     *
     */
    public static boolean validateCellphone(EditText editText) {
        String cellphone = getTrimmedText(editText);

        if (TextUtils.isEmpty(cellphone)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.cellphone_number_null), false);
            return false;
        } else if (!RegexUtil.isCellphone(cellphone)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.cellphone_number_notice), false);
            return false;
        } else {
            return true;
        }
    }


    public static boolean isCellphoneValid(EditText viewPhone) {
        // Runs the same format test as validateCellphone but shows no toast.
        return RegexUtil.isCellphone(getTrimmedText(viewPhone));
    }


    public static boolean validatePassword(EditText viewPassword) {
        String password = getTrimmedText(viewPassword);
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.password_null), false);
            return false;
        } else {
            // The upper bound here is 64, not the 16 used by validatePasswordMatch, so a 20-char
            // password passes this check but fails that one.
            if (!Pattern.compile(".{6,64}").matcher(password).matches()) {
                ToastUtil.show(ContextHolder.getContext().getString(R.string.change_password_text_3), false);
                return false;
            } else return true;
        }
    }

    public static boolean isPasswordValid(EditText viewPassword) {
        String password = InputUtil.getTrimmedText(viewPassword);
        if (TextUtils.isEmpty(password)) return false;
        else return Pattern.compile(".{6,64}").matcher(password).matches();
    }


    public static boolean validateUsername(EditText userNameEditText) {
        String name = InputUtil.getTrimmedText(userNameEditText);
        Pattern digitsOnly = Pattern.compile("[0-9]*");
        // Empty input must be caught first, because the digits-only pattern also matches an empty
        // string and would report it as an all-digit name.
        if ("".equals(name)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.account_null), false);
            return false;
        } else if (digitsOnly.matcher(name).matches()) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.whole_number_error), false);
            return false;
        } else {

            // Length comes from StringUtil.charLength, not String.length, and must fall between 2
            // and 10 inclusive.
            int nameLength = StringUtil.charLength(name);

            if (2 <= nameLength && nameLength <= 10) {
                return true;
            } else {
                ToastUtil.show("请输入4-20位字符的用户名", false);
                return false;
            }
        }
    }

    /**
     * 获取edittext中的文本，去除首尾空格
     */
    public static String getTrimmedText(EditText editText) {
        String trimmed = null;
        // Any exception, such as a null EditText or null text, is swallowed and gives an empty
        // string, so callers never receive null.
        try {
            trimmed = editText.getText().toString().trim();
        } catch (Exception e) {
        }
        if (trimmed == null)
            trimmed = "";
        return trimmed;

    }

    public static String getTextWithoutSpaces(EditText editText) {

        String result = "";

        Editable text = editText.getText();
        if (text != null && text.length() > 0) {
            // Removes only ASCII spaces and line feeds, anywhere in the text, while tabs and
            // carriage returns stay: a b, newline, c becomes abc.
            result = text.toString().replaceAll(" ", "").replaceAll("\n", "");
        }
        return result;
    }

    public static String getTextWithoutNewlines(EditText editText) {
        String result = "";

        Editable text = editText.getText();
        if (text != null && text.length() > 0) {
            // Trims the ends first, then drops inner line feeds but keeps inner spaces, so a,
            // newline, b c becomes ab c.
            result = text.toString().trim().replaceAll("\n", "");
        }
        return result;
    }

    public static void moveCursorToEnd(EditText editText) {
        Editable text = editText.getText();
        // A collapsed selection at the text length puts the caret after the last char, and empty
        // text is left alone.
        if (text != null && text.length() > 0) {
            // 将光标置于最后
            editText.setSelection(text.length());
        }
    }

    /**
     * 校验一个edittext中的电子邮箱
     */
    public static boolean validateEmail(EditText editText) {
        String email = getTrimmedText(editText);
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.email_cannot_empty), false);
            return false;
        } else if (!RegexUtil.isEmail(email)) {
            ToastUtil.show(ContextHolder.getContext().getString(R.string.email_format_wrong), false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 约束一个editText的长度显示0代表不限制，返回输入的字数
     */
    public static int limitTextLength(Editable editable, int maxLength) {
        // A null or empty Editable gives 0; otherwise the result is the charLength measure, taken
        // again after any cut.
        if (editable != null && editable.length() > 0) {
            String text = editable.toString();
            int nameLength = StringUtil.charLength(text);
            if (maxLength > 0 && nameLength > maxLength) {
                // StringUtil.truncate decides the kept prefix, and everything past that prefix's
                // String length is deleted in place from the Editable. For example, with maxLength
                // 10 and text measuring 12, the tail beyond the prefix goes and the new measure is
                // returned.
                String truncated = StringUtil.truncate(text, maxLength);
                editable.delete(truncated.length(), text.length());
                nameLength = StringUtil.charLength(editable.toString());
            }
            return nameLength;
        } else {
            return 0;
        }
    }
}

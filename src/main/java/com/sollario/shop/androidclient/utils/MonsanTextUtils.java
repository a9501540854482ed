/*
 * Validates form input: account names, login and trade passwords, invite codes, ID card numbers
 * and Chinese real names. Each TextInputLayout overload reads the field's text and runs the
 * matching string check. It then sets an error message on the layout, or an empty string when the
 * input passes, and returns the result. The account, password and invite checks return false
 * without touching the layout when it has no EditText.
 */
package com.sollario.shop.androidclient.utils;

import android.support.design.widget.TextInputLayout;
import android.util.Patterns;

import java.util.regex.Pattern;

public class MonsanTextUtils {
	/**
	 * 检查用户是否有输入正确的用户名
	 * type: 1 邮箱, 2 手机号, 其他 邮箱或手机号
	 */
	public static boolean checkAccountName(TextInputLayout inputText,int type) {
		if(inputText.getEditText() == null){
			return  false;
		}
		//去除空白
		String trim = inputText.getEditText().getText().toString().trim();
		// The trimmed text is written back into the field before checking, so the field shows
		// exactly what was validated.
		inputText.getEditText().setText(trim);
		boolean isCheck = checkAccountName(trim,type);
		switch (type){
			case 1:
				inputText.setError(isCheck ? "" : "请输入正确邮箱地址");
				break;
			case 2:
				inputText.setError(isCheck ? "" : "请输入正确手机号码");
				break;
			default:
				inputText.setError(isCheck ? "" : "请输入正确用户名");
				break;
		}
		return isCheck;
	}

	public static boolean checkAccountName(String trim,int type) {
		boolean isCheck = false;
		switch (type) {
			case 1://邮箱正则
				isCheck = Patterns.EMAIL_ADDRESS.matcher(trim).matches();
				break;
			case 2://手机号
				// 11 digits, a leading 1 and then 3 to 9, e.g. "13812345678" passes and
				// "12812345678" fails.
				isCheck = Pattern.compile("^1[3-9]\\d{9}$").matcher(trim).matches();
				break;
			default://邮箱正则 或者 手机号
				isCheck = Pattern.compile("^1[3-9]\\d{9}$").matcher(trim).matches() ||
						Patterns.EMAIL_ADDRESS.matcher(trim).matches();
				break;
		}
		return isCheck;
	}

	/**
	 * 密码加密
	 */
	public static String encryptPassword(String password){
		return MD5Utils.md5(password);
	}

	/**
	 * 检查密码输入是否正确
	 */
	public static boolean checkPassword(TextInputLayout inputText){
		if(inputText.getEditText() == null){
			return  false;
		}
		String password = inputText.getEditText().getText().toString();
		int result = checkPassword(password);
		// Codes come from the private checkPassword: 1 means length outside 8 to 20, 2 means no
		// digit, 3 means no letter and 0 means accepted.
		switch (result){
			case 1:
				inputText.setError("密码位数不足8位");
				return false;
			case 2:
				inputText.setError("密码需包含数字");
				return false;
			case 3:
				inputText.setError("密码需包含字母");
				return false;
			case 0:
				inputText.setError("");
				return true;
			default:
				inputText.setError("请输入6-20位英文或数字");
				return false;
		}
	}
	private static int checkPassword(String password) {

		if(password.length()<8||password.length()>20){
			return 1;
		}

		Pattern pattern;
		//是否不含数字

		pattern = Pattern.compile("[^0-9]+");
		// matches() on "[^0-9]+" succeeds only when no character is a digit, e.g. "abcdefgh"
		// returns 2; the letter test below works the same way.
		if(pattern.matcher(password).matches()){
			return 2;
		}

		//是否不含字母
		pattern =Pattern.compile("[^a-zA-Z]+");
		if(pattern.matcher(password).matches()){
			return 3;
		}
		return 0;
	}
	/**
	 * 检查交易密码输入是否正确
	 */
	public static boolean checkTranslationPassword(TextInputLayout inputText){
		if(inputText.getEditText() == null){
			return  false;
		}
		String password = inputText.getEditText().getText().toString();
		int result = checkTranslationPassword(password);
		switch (result){
			case 2:
				inputText.setError("请输入6-20位英文或数字");
				return false;
			case 1:
				inputText.setError("请输入6-20位英文或数字");
				return false;
			case 0:
				inputText.setError("");
				return true;
			default:
				return false;
		}
	}
	private static int checkTranslationPassword(String password) {
		if(password.length()<6||password.length()>20){
			return 1;
		}
		Pattern pattern;
		//是否含有英文或数字以外的字符
		pattern = Pattern.compile("[^0-9a-zA-Z]+");
		// find() rejects on any single character outside letters and digits, e.g. "abc_1234"
		// returns 2.
		if(pattern.matcher(password).find()){
			return 2;
		}
		return 0;
	}

	/**
	 * 检查邀请码是否输入正确
	 */
	public static boolean checkInviteCode(TextInputLayout inputText){
		if(inputText.getEditText() == null){
			return  false;
		}
		String inviteCode = inputText.getEditText().getText().toString();
		// Exactly six characters, lowercase letters or digits only; "ABC123" fails.
		boolean b = Pattern.compile("^[0-9a-z]{6}$").matcher(inviteCode).matches();
		inputText.setError(b ? "" : "请输入6位邀请码");
		return b;
	}

	public static boolean checkIDCardNumber(TextInputLayout inputText){
		String idCardNumber = inputText.getEditText().getText().toString();
		boolean b = checkIDCardNumber(idCardNumber);
		inputText.setError(b ? "" : "身份证号格式错误");
		return b;
	}

	private static boolean checkIDCardNumber(String idCardNumber){
		boolean isCheck =false;
		int len = idCardNumber.length();
		if(len == 18){//验证18位
			// 18-character form: six digits not starting with 0, a year beginning 18, 19, 2 or 3,
			// a valid month and day (February up to 29), three digits, then a digit or X.
			Pattern pattern = Pattern.compile("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}(((0(1|[3-9]))|(1[0-2]))(([0-2][1-9])|([1-3]0)|31)|(02)(([0-2][1-9])|(10|20)))\\d{3}[0-9Xx]$");
			boolean matches = pattern.matcher(idCardNumber).matches();
			if(!matches){
				return false;
			}
			//计算末位验证码
			int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
			char[] validate = "10X98765432".toCharArray();
			int sum = 0;
			// Weights the first 17 digits and uses the sum mod 11 to pick the expected last
			// character, e.g. a sum of 189 gives index 2, so the number must end in X.
			for (int i = 0; i < 17; i++) {
				sum+=Integer.valueOf(idCardNumber.substring(i,i+1))*weight[i];
			}
			int index = sum % 11;
			// Uppercasing lets a trailing lowercase x match 'X'.
			char cardCode = idCardNumber.toUpperCase().charAt(idCardNumber.length() - 1);
			if (cardCode == validate[index]){
				isCheck = true;
			}
		}else if (idCardNumber.length() == 15){//验证15位
			// The 15-character form is checked by pattern only: six digits not starting with 0, a
			// two-digit year, month, day and three digits, with no check character.
			Pattern pattern = Pattern.compile("^[1-9]\\d{5}\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|([1-3]0)|31)\\d{3}$");
			isCheck = pattern.matcher(idCardNumber).matches();
		}
		return isCheck ;
	}

	public static boolean checkRealName(TextInputLayout inputText){
		String realName = inputText.getEditText().getText().toString();
		boolean b = checkRealName(realName);
		inputText.setError(b ? "" : "请输入2-50个汉字");
		return b;
	}

	private static boolean checkRealName(String realName){
		// Requires 2 to 50 characters, each in U+4E00 to U+9FA5; spaces or a middle dot fail.
		return Pattern.compile("^[\u4E00-\u9FA5]{2,50}$").matcher(realName).matches();
	}
}

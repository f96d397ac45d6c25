/*
 * Parses numeric strings with fallback values and does decimal arithmetic and rounding. Apart from
 * doubleDivideHalfDown, the double and float helpers build a BigDecimal from the value's shortest
 * decimal string, compute exactly, then round or convert back. Their catch blocks turn a bad
 * string, null, zero divisor, NaN or infinity into a fixed default such as 0, "0" or "0.00". Each
 * method is static and keeps no state, so calls need no order.
 */
package com.torvebex.lib_base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Random;

public class MathUtils {

	public static int compareMin(int... arr) {
		// Starting at Integer.MAX_VALUE means a call with no arguments returns Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;

		for (int i : arr) {
			min = Math.min(min, i);
		}

		return min;
	}

	public static String formatMoney(double num) {
		// Keeps up to two decimals, drops trailing zeros, rounds half-even and uses the default
		// locale's separator. For example, 3.10 gives "3.1", 2.0 gives "2" and 0.125 gives "0.12".
		DecimalFormat format = new DecimalFormat("#.##");
		return format.format(num);
	}
	public static String formatMoney1(double num) {
		DecimalFormat format = new DecimalFormat("#.#");
		return format.format(num);
	}

		public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	public static int parseInt(String value, int def) {
		int n = def;
		try {
			// Any failure, such as null, surrounding spaces, "12.5" or a value beyond int range,
			// leaves def.
			n = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return n;
	}

	public static long parseLong(String value) {
		long n = 0;
		try {
			n = Long.parseLong(value);
		} catch (Exception e) {
		}
		return n;
	}

	public static long parseLong(String value, long def) {
		long n = def;
		try {
			n = Long.parseLong(value);
		} catch (Exception e) {
		}
		return n;
	}

	public static float parseFloat(String value) {
		float f = 0;
		try {
			// Float.parseFloat trims whitespace and accepts forms like "1e3" and "2f", so " 1.5 "
			// parses to 1.5.
			f = Float.parseFloat(value);
		} catch (Exception e) {
		}
		return f;
	}

	public static float parseFloat(String value, float def) {
		float f = def;
		try {
			f = Float.parseFloat(value);
		} catch (Exception e) {
		}
		return f;
	}

	public static double parseDouble(String value) {
		double d = 0;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return d;
	}

	public static double parseDouble(String value, double def) {
		double d = def;
		try {
			d = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return d;
	}

  /**
   * 四舍五入 基本类型
   */
  public static double roundReturnDouble(double d, int i) {
	double returnNum = 0d;
	try {
	  // Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 at two places.
	  // NaN or infinity throws, and 0 is returned.
	  BigDecimal bd = new BigDecimal(Double.toString(d));
	  // A negative i rounds left of the point, so 125 with i = -1 gives 130.
	  returnNum = bd.setScale(i, BigDecimal.ROUND_HALF_UP).doubleValue();
	} catch (Exception e) {
	}
	return returnNum;
  }

  /**
   * 四舍五入 基本类型
   */
  public static float roundReturnFloat(float d, int i) {
	float returnNum = 0f;

	try {
	  BigDecimal bd = new BigDecimal(Float.toString(d));
	  returnNum = bd.setScale(i, BigDecimal.ROUND_HALF_UP).floatValue();
	} catch (Exception e) {
	}

	return returnNum;
  }

  /**
   * 四舍五入
   */
  public static String roundReturnString(double d, int i) {
	String returnStr = "0";
	try {
	  BigDecimal bd = new BigDecimal(Double.toString(d));
	  returnStr = bd.setScale(i, BigDecimal.ROUND_HALF_UP).toString();
	  // a counts the characters after the first point, or the whole string when there is none, and
	  // zeros are appended until it reaches i. For example, 2.5 with i = 0 gives "3".
	  int a = returnStr.substring(returnStr.indexOf(".") + 1).length();
	  int b = i;
	  if (a < b) {
		for (; ++a <= b; ) {
		  returnStr += "0";
		}
	  }
	} catch (Exception e) {
	}
	return returnStr;
  }

  /**
   * 向上取整
   */
  public static float roundReturnFloatCeiling(float d, int i) {
	float returnNum = 0f;
	try {
	  // Like roundOneReturnString, this goes through the float's decimal form, so 0.1f at one
	  // place stays 0.1.
	  BigDecimal bd = new BigDecimal(String.valueOf(d));
	  returnNum = bd.setScale(i, BigDecimal.ROUND_CEILING).floatValue();
	} catch (Exception e) {
	}

	return returnNum;
  }


  /**
   * 向上取整保留i位小数，不足补0
   */
  public static String roundOneReturnString(float d, int i) {
	String returnStr = "0";
	try {
	  BigDecimal bd = new BigDecimal(String.valueOf(d));
	  // Ceiling rounds toward positive infinity, so 1.21 at one place gives "1.3" and -1.25 gives
	  // "-1.2".
	  returnStr = bd.setScale(i, BigDecimal.ROUND_CEILING).toString();
	  int a = returnStr.substring(returnStr.indexOf(".") + 1).length();
	  int b = i;
	  if (a < b) {
		for (; ++a <= b; ) {
		  returnStr += "0";
		}
	  }
	} catch (Exception e) {
	}
	return returnStr;
  }

  public static String roundOneReturnString(double d, int i) {
	String returnStr = "0";
	try {
	  BigDecimal bd = new BigDecimal(String.valueOf(d));
	  returnStr = bd.setScale(i, BigDecimal.ROUND_CEILING).toString();
	  int a = returnStr.substring(returnStr.indexOf(".") + 1).length();
	  int b = i;
	  if (a < b) {
		for (; ++a <= b; ) {
		  returnStr += "0";
		}
	  }
	} catch (Exception e) {
	}
	return returnStr;
  }


  /**
   * 获取一定范围内的随机数
   */
  public static int getRandom(int min, int max) {
	Random random = new Random();
	// Both ends are included: 3 and 5 give nextInt(3) + 3, which is one of 3, 4 or 5. If max is
	// below min, or the span overflows int, the bound is not positive and nextInt throws
	// IllegalArgumentException.
	return random.nextInt(max - min + 1) + min;
  }


  /**
   * 精确加
   */
  public static double doubleAdd(double d1, double d2) {
	double d = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(d1));
	  BigDecimal b2 = new BigDecimal(Double.toString(d2));
	  // Adding the decimal forms gives 0.1 + 0.2 = 0.3 rather than 0.30000000000000004.
	  d = b1.add(b2).doubleValue();
	} catch (Exception e) {
	}
	return d;
  }

  /**
   * 精确减
   */
  public static double doubleSub(double d1, double d2) {
	double d = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(d1));
	  BigDecimal b2 = new BigDecimal(Double.toString(d2));
	  // Likewise 1.0 - 0.9 returns 0.1.
	  d = b1.subtract(b2).doubleValue();
	} catch (Exception e) {
	}
	return d;
  }

  /**
   * 精确减
   */
  public static float floatSub(float d1, float d2) {
	float f = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Float.toString(d1));
	  BigDecimal b2 = new BigDecimal(Float.toString(d2));
	  f = b1.subtract(b2).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static BigDecimal floatSub1(float d1, float d2) {
	BigDecimal decimal = BigDecimal.ZERO;
	try {
	  BigDecimal b1 = new BigDecimal(Float.toString(d1));
	  BigDecimal b2 = new BigDecimal(Float.toString(d2));
	  // The difference is returned unrounded, with the larger scale of the two operands: 1.5f -
	  // 0.25f gives 1.25.
	  decimal = b1.subtract(b2);
	} catch (Exception e) {
	}
	return decimal;
  }

  /**
   * 精确乘
   */
  public static float floatMultiply(float d1, float d2) {
	float f = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Float.toString(d1));
	  BigDecimal b2 = new BigDecimal(Float.toString(d2));
	  f = b1.multiply(b2).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static float floatMultiply(Integer count, double price) {
	float f = 0;
	try {
	  // count is unboxed and widened to float. A null count therefore returns 0, and counts above
	  // 2^24 can lose digits before the multiply.
	  BigDecimal b1 = new BigDecimal(Float.toString(count));
	  BigDecimal b2 = new BigDecimal(Double.toString(price));
	  f = b1.multiply(b2).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static float doubleMultiply(Integer count, double price) {
	float f = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(count));
	  BigDecimal b2 = new BigDecimal(Double.toString(price));
	  f = b1.multiply(b2).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static String doubleMultiplyRoundTwo(Integer count, double price) {
	String f = "0.00";
	try {
	  BigDecimal b1 = new BigDecimal(count.toString());
	  BigDecimal b2 = new BigDecimal((Double.toString(price)));
	  // Ceiling at two places rounds any positive remainder up: 3 × 0.333 = 0.999 gives "1.00",
	  // and a null count returns "0.00".
	  f = b1.multiply(b2).setScale(2, BigDecimal.ROUND_CEILING).toString();
	} catch (Exception e) {
	}
	return f;
  }

  public static String doubleMultiplyRoundTwo(double count, double price) {
	String f = "0.00";
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(count));
	  // Like the Integer overload, this multiplies the decimal forms, so 3 × 0.1 gives "0.30".
	  BigDecimal b2 = new BigDecimal(Double.toString(price));
	  f = b1.multiply(b2).setScale(2, BigDecimal.ROUND_CEILING).toString();
	} catch (Exception e) {
	}
	return f;
  }

  public static String doubleMultiplyHalfDown(double count, double price) {
	String f = "0.00";
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(count));
	  BigDecimal b2 = new BigDecimal(Double.toString(price));
	  // A tie goes down: 0.5 × 0.05 = 0.025 gives "0.02", while 0.026 would give "0.03".
	  f = b1.multiply(b2).setScale(2, RoundingMode.HALF_DOWN).toString();//结果取2位小数
	} catch (Exception e) {
	}
	return f;
  }

  public static String doubleDivideHalfDown(double count, double price) {
	String f = "0.00";
	try {
	  // Unlike the other helpers, new BigDecimal(double) takes the exact binary value, not the
	  // shortest decimal string. For example, 2 / 3 gives "0.67", and a zero price throws inside
	  // divide and returns "0.00".
	  BigDecimal b1 = new BigDecimal(count);
	  BigDecimal b2 = new BigDecimal(price);
	  f = b1.divide(b2, 2, RoundingMode.HALF_DOWN).toString();//结果取2位小数
	} catch (Exception e) {
	}
	return f;
  }

  /**
   * 精确除
   */
  public static float doubleChu(double d1, double d2) {
	float f = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Double.toString(d1));
	  BigDecimal b2 = new BigDecimal(Double.toString(d2));
	  // The quotient is rounded to 16 digits, so 1 / 3 gives 0.33333334f; division by zero
	  // returns 0.
	  f = b1.divide(b2, MathContext.DECIMAL64).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static float floatChu(float d1, float d2) {
	float f = 0;
	try {
	  BigDecimal b1 = new BigDecimal(Float.toString(d1));
	  BigDecimal b2 = new BigDecimal(Float.toString(d2));
	  f = b1.divide(b2, MathContext.DECIMAL64).floatValue();
	} catch (Exception e) {
	}
	return f;
  }

  public static String floatChu(String d1, String d2) {
	String f = "0";
	try {
	  BigDecimal b1 = new BigDecimal(d1);
	  BigDecimal b2 = new BigDecimal(d2);
	  // Sixteen significant digits are kept, so "1" / "3" gives "0.3333333333333333", while an
	  // exact quotient such as "10" / "4" gives "2.5". A null, a malformed string or a zero
	  // divisor returns "0".
	  f = b1.divide(b2, MathContext.DECIMAL64).toString();
	} catch (Exception e) {
	}
	return f;
  }

  /**
   * 精确加
   */
  public static String floatAdd(String d1, String d2) {
	String f = "0";
	try {
	  BigDecimal b1 = new BigDecimal(d1);
	  BigDecimal b2 = new BigDecimal(d2);
	  // The sum keeps the larger scale, so "1.10" + "2" gives "3.10".
	  f = b1.add(b2).toString();
	} catch (Exception e) {
	}
	return f;
  }

  /**
   * 精确减
   */
  public static String floatSub(String d1, String d2) {
	String f = "0";
	try {
	  BigDecimal b1 = new BigDecimal(d1);
	  BigDecimal b2 = new BigDecimal(d2);
	  f = b1.subtract(b2).toString();
	} catch (Exception e) {
	}
	return f;
  }

  /**
   * 精确减
   */
  public static String floatSubX2(String d1, String d2) {
	String f = "0";
	try {
	  BigDecimal b1 = new BigDecimal(d1);
	  BigDecimal b2 = new BigDecimal(d2);
	  // Rounded half up to two places, so "1.005" minus "0" gives "1.01".
	  f = b1.subtract(b2).setScale(2, RoundingMode.HALF_UP).toString();
	} catch (Exception e) {
	}
	return f;
  }

  /**
   * 数字字符串四舍五入保留i位小数
   */
  public static String getFormat(String d, int i) {
	String f = "0";
	try {
	  BigDecimal bd = new BigDecimal(d);
	  // Rounds half up to i places, so "2.345" with 2 gives "2.35". A non-numeric string returns
	  // "0" whatever i is.
	  f = bd.setScale(i, BigDecimal.ROUND_HALF_UP).toString();
	} catch (Exception e) {
	}
	return f;
  }


  /**
   * 字符串转boolean, 1或0
   */
  public static boolean getBoolean(String s) {
	return getBoolean(s, false);
  }

  public static boolean getBoolean(String s, boolean def) {
	// Only a positive integer counts as true: "2" is true, while "0" and "-1" are false. Text such
	// as "true" or " 1" falls back to def, as do null and "".
	if (TextUtils.isEmpty(s)) return def;

	try {
	  return Integer.parseInt(s) > 0;
	} catch (NumberFormatException e) {
	}

	return def;
  }

  public static String setBoolean(boolean b) {
	// Produces the strings getBoolean reads back, so getBoolean(setBoolean(b)) equals b.
	return b ? "1" : "0";
  }

}

/*
 * Formats one pinyin syllable whose tone is written as a trailing digit 1 to 5 and whose ü is
 * written as "u:". WITH_ABBR keeps only the first character; any other tone type first removes the
 * digit or turns it into a mark, then rewrites "u:" according to the ü setting. The case setting
 * applies last in every mode. The format passed in can be changed: asking for tone marks together
 * with v or "u:" sets its ü type to the Unicode form, and that setting stays on the caller's
 * object.
 */
package com.torvebex.lib_base.utils.chinese.pinyin;

/**
 * 拼音格式化
 */
public class PinyinFormatter {
    public static String formatPinyin(String strPy, PinyinFormat format) {
        String pinyin = strPy;
        if (ToneType.WITH_ABBR == format.getToneType()) {
            pinyin = abbr(pinyin);
        } else {
            if (ToneType.WITH_TONE_MARK == format.getToneType() && (YuCharType.WITH_V == format.getYuCharType()
                    || YuCharType.WITH_U_AND_COLON == format.getYuCharType())) {
                // 声调标记不能标在v上时，只能将v转换成\u00fc
                format.setYuCharType(YuCharType.WITH_U_UNICODE);
            }
            // 替换声调
            switch (format.getToneType()) {
                case WITHOUT_TONE:
                    // Removes every digit from 1 to 5, not only the final one.
                    pinyin = pinyin.replaceAll("[1-5]", "");
                    break;
                case WITH_TONE_MARK:
                    // Turns "u:" into the letter v first, because the tone-mark step only accepts
                    // letters followed by an optional digit.
                    pinyin = pinyin.replaceAll("u:", "v");
                    pinyin = convertToneNumber2ToneMark(pinyin);
                    break;
                default:
                    break;
            }
            // 处理ü
            switch (format.getYuCharType()) {
                case WITH_V:
                    pinyin = pinyin.replaceAll("u:", "v");
                    break;
                case WITH_U_UNICODE:
                    pinyin = pinyin.replaceAll("u:", "ü");
                    break;
                default:
                    break;
            }
        }
        switch (format.getCaseType()) {
            case UPPERCASE:
                pinyin = pinyin.toUpperCase();
                break;
            case CAPITALIZE:
                pinyin = capitalize(pinyin);
                break;
            default:
                break;
        }
        return pinyin;
    }

    public static String abbr(final String str) {
        // Returns null or an empty string unchanged.
        return null != str && str.length() != 0 ? str.substring(0, 1) : str;
    }

    public static String capitalize(final String str) {
        String ret = str;
        if (str != null) {
            int strLen = str.length();
            if (strLen != 0) {
                StringBuilder buf = new StringBuilder(strLen);
                // Only the first character becomes title case; the rest is kept as given.
                buf.append(Character.toTitleCase(str.charAt(0))).append(str.substring(1));
                ret = buf.toString();
            }
        }
        return ret;
    }

    private static String convertToneNumber2ToneMark(final String pinyinStr) {
        String lowerCasePinyinStr = pinyinStr.toLowerCase();
        // Input holding anything other than letters and one final digit is returned only in lower
        // case.
        if (lowerCasePinyinStr.matches("[a-z]*[1-5]?")) {
            int toneNumber = -1;
            char toneVowel = '$';
            int toneVowelIndex = -1;
            int aCharIndex;
            int eCharIndex;
            int ouCharIndex;
            if (lowerCasePinyinStr.matches("[a-z]*[1-5]")) {
                toneNumber = Character.getNumericValue(lowerCasePinyinStr.charAt(lowerCasePinyinStr.length() - 1));
                aCharIndex = lowerCasePinyinStr.indexOf('a');
                eCharIndex = lowerCasePinyinStr.indexOf('e');
                ouCharIndex = lowerCasePinyinStr.indexOf("ou");
                // A tone goes on a if present, else on e, else on the o of "ou", else on the last
                // vowel (v included). With "hao3", a sits at index 1.
                if (-1 != aCharIndex) {
                    toneVowel = 'a';
                    toneVowelIndex = aCharIndex;
                } else if (-1 != eCharIndex) {
                    toneVowel = 'e';
                    toneVowelIndex = eCharIndex;
                } else if (-1 == ouCharIndex) {
                    for (int i = lowerCasePinyinStr.length() - 1; i >= 0; i--) {
                        if (String.valueOf(lowerCasePinyinStr.charAt(i)).matches("[aeiouv]")) {
                            toneVowel = lowerCasePinyinStr.charAt(i);
                            toneVowelIndex = i;
                            break;
                        }
                    }
                } else {
                    toneVowel = "ou".charAt(0);
                    toneVowelIndex = ouCharIndex;
                }
            } else {
                // With no tone digit, each v is simply written as ü.
                return lowerCasePinyinStr.replaceAll("v", "ü");
            }
            // If no vowel is found, the string keeps its digit and is returned lower-cased.
            if (('$' != toneVowel) && (-1 != toneVowelIndex)) {
                // 元音在声调表中的行号
                int vowelIndex = "aeiouv".indexOf(toneVowel);
                final String ACCENTS = "āáǎàaēéěèeīíǐìiōóǒòoūúǔùuǖǘǚǜü";
                // Each vowel row holds five characters, tones 1 to 4 and then the bare vowel. For
                // "hao3" the index is 0*5+3-1 = 2, giving "hǎo"; "lv4" gives 5*5+4-1 = 28, "lǜ".
                char markedVowel = ACCENTS.charAt(vowelIndex * 5 + toneNumber - 1);
                // The second substring stops one character short of the end, which drops the tone
                // digit.
                StringBuffer buffer = new StringBuffer().append(lowerCasePinyinStr.substring(0, toneVowelIndex)
                        .replaceAll("v", "ü")).append(markedVowel).append(lowerCasePinyinStr.substring(toneVowelIndex + 1, lowerCasePinyinStr.length() - 1).replaceAll("v", "ü"));
                lowerCasePinyinStr = buffer.toString();
            }

            return lowerCasePinyinStr;
        } else {
            return lowerCasePinyinStr;
        }
    }
}

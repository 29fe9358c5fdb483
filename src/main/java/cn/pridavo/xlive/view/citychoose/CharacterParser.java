/*
 * Builds the pinyin of a string character by character with pinyin4j, set up once in the
 * constructor for lower case, no tone marks and v for ü. A leading match in the place-name table
 * is written first and its characters are skipped. Each later character takes the first reading
 * pinyin4j gives, and characters with no reading are copied in lower case. One shared instance is
 * created lazily under a lock.
 */
package cn.pridavo.xlive.view.citychoose;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns Chinese text into its pinyin: lower case, no tones, no separators, "v" for ü
 * ("北京" gives "beijing"). Other characters are kept, lower-cased. Place names whose first
 * characters have several readings get the place-name reading.
 */
public class CharacterParser {

    /**
     * Keys are tried against the start of the input in insertion order, and the first match wins.
     */
    private static final Map<String, String> PLACE_READINGS = new LinkedHashMap<>();

    static {
        PLACE_READINGS.put("重庆", "chongqing");
        PLACE_READINGS.put("厦门", "xiamen");
        PLACE_READINGS.put("长沙", "changsha");
        PLACE_READINGS.put("长春", "changchun");
        PLACE_READINGS.put("长治", "changzhi");
        PLACE_READINGS.put("蚌埠", "bengbu");
        PLACE_READINGS.put("六安", "luan");
        PLACE_READINGS.put("乐山", "leshan");
        PLACE_READINGS.put("乐清", "yueqing");
        PLACE_READINGS.put("丽江", "lijiang");
        PLACE_READINGS.put("丽水", "lishui");
        PLACE_READINGS.put("朝阳", "chaoyang");
        PLACE_READINGS.put("曲靖", "qujing");
        PLACE_READINGS.put("台州", "taizhou");
        PLACE_READINGS.put("亳州", "bozhou");
        PLACE_READINGS.put("东莞", "dongguan");
    }

    private static CharacterParser instance;

    /**
     * One format object, set up in the constructor and reused by every call.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of the whole string; an empty string for null.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Null gives an empty result rather than an exception.
        if (chs == null) {
            return "";
        }
        int start = 0;
        for (Map.Entry<String, String> entry : PLACE_READINGS.entrySet()) {
            if (chs.startsWith(entry.getKey())) {
                buffer.append(entry.getValue());
                // For a string starting with 长沙, the loop below starts at index 2, after the table
                // reading.
                start = entry.getKey().length();
                break;
            }
        }
        for (int i = start; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            try {
                // pinyin4j returns null for characters that are not Chinese; a character with
                // several readings gives several, and only the first is used.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            if (readings != null && readings.length > 0) {
                buffer.append(readings[0]);
            } else {
                // Letters, digits and punctuation pass through in lower case.
                buffer.append(Character.toLowerCase(c));
            }
        }
        return buffer.toString();
    }
}

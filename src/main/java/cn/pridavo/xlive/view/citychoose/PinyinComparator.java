package cn.pridavo.xlive.view.citychoose;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Orders cities by section letter, A to Z, with "#" after every letter and "@" before them all.
 * Within a section the names go by their pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {

    private final Map<String, String> pinyinCache = new HashMap<>();

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int byLetter = rank(o1.sortLetters) - rank(o2.sortLetters);
        if (byLetter != 0) {
            return byLetter;
        }
        return pinyin(o1.name).compareTo(pinyin(o2.name));
    }

    private String pinyin(String name) {
        String pinyin = pinyinCache.get(name);
        if (pinyin == null) {
            pinyin = CharacterParser.getInstance().getSelling(name);
            pinyinCache.put(name, pinyin);
        }
        return pinyin;
    }

    private static int rank(String letters) {
        if (letters == null || letters.isEmpty() || letters.equals("#")) {
            return Character.MAX_VALUE;
        }
        if (letters.equals("@")) {
            return -1;
        }
        return letters.charAt(0);
    }
}

package cn.pridavo.xlive.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularUtilTest {

    @Test
    public void aMobileIsElevenDigitsStartingWith13To19() {
        for (String ok : new String[]{"13800000000", "19912345678", "15000000001"}) {
            assertTrue(ok, RegularUtil.isMobileNumber(ok));
            assertTrue(ok, PatternUtil.isPhone(ok));
        }
        for (String bad : new String[]{"", "1380000000", "138000000001", "12800000000", "23800000000", "1380000000a", null}) {
            assertFalse(bad, RegularUtil.isMobileNumber(bad));
            assertFalse(bad, PatternUtil.isPhone(bad));
        }
    }

    @Test
    public void aPasswordIsSixToSixteenLettersOrDigits() {
        assertTrue(RegularUtil.isPassword("abc123"));
        assertTrue(RegularUtil.isPassword("ABCdef0123456789"));
        assertFalse(RegularUtil.isPassword("abc12"));
        assertFalse(RegularUtil.isPassword("ABCdef01234567890"));
        assertFalse(RegularUtil.isPassword("abc 123"));
        assertFalse(RegularUtil.isPassword("abc123!"));
        assertFalse(RegularUtil.isPassword("密码abc123"));
    }
}

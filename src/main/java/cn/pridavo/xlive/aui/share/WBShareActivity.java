/*
 * Inherits the share library's callback handling from WBShareCallBackActivity unchanged.
 */
package cn.pridavo.xlive.aui.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity  extends WBShareCallBackActivity {
}

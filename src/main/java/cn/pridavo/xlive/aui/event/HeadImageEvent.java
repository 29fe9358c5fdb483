package cn.pridavo.xlive.aui.event;

/**
 * 更改头像通知
 */

public class HeadImageEvent {


}

/*
 * Empty marker event; subscribers reread the username from SettingDao when it arrives.
 */
package cn.pridavo.xlive.aui.event;

public class ChangeNameEvent {


    public ChangeNameEvent() {

    }
}

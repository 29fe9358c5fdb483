/*
 * Holds a contact's name, type name and phone number as strings.
 */
package cn.pridavo.xlive.bean;

public class Contacts {
    /**名字**/
    public String Name;
    /**类型名字**/
    public String TypeName;
    /**电话**/
    public String PhomeNember;
}

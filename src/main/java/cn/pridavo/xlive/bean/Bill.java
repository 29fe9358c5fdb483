/*
 * Plain holder of invoice strings. Nothing here checks them, so any may be null.
 */
package cn.pridavo.xlive.bean;

public class Bill {
    public String invoice_header;
    /**
     *抬头名称
     */
    public String invoice_owner;
    /**
     *公司税号
     */
    public String invoice_code;
    /**
     *收件人电话
     */
    public String invoice_mobile;

    //邮政编码
    public String postCode;

    //配送地址
    public String address;

}

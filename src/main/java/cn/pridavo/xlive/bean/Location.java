package cn.pridavo.xlive.bean;

import com.baidu.location.Poi;

import java.util.List;

/**
 * Location fields. Latitude and longitude are floats, about 7 significant digits, so 113.123456 is
 * stored near 113.12346.
 */
public class Location {
    public float radius; //获取定位精度，默认值为0.0f
    public String describe;//获取经纬度相关（如：XX市XX区XX街道）的文字描述
    public String time;//获取定位时间
    public String addr;//获取地址信息
    public String city;//获取城市
    public String locationdescribe;//获取当前位置描述信息。
    public float latitude;  //获取纬度信息
    public float longitude;//获取经度信息
    public float speed;   //获取速度，仅gps定位有此信息，单位为公里每小时，默认值0.0f
    public float direction;//获取手机当前方向
    public double height;//gps定位结果时，获取gps海拔高度
    public int satellite;//获取gps定位结果时，当前可见的参与定位的卫星数
    public int operationers;//是否运营商信息
    /**
     * Points of interest as Poi objects from the Baidu location library.
     */
    public List<Poi> listPoi;
    public int errorCode;  //定位结果码
}

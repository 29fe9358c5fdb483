/*
 * Wraps a single list of city strings, null until assigned.
 */
package cn.pridavo.xlive.bean;

import java.util.List;

public class CityHistory {
    public List<String> cityData;
}

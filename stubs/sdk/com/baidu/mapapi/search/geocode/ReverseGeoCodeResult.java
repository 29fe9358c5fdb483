// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address of a point and its parts.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String city;
        public String district;
    }

    private String address;
    private final AddressComponent addressDetail = new AddressComponent();

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    void set(String address, String city, String district) {
        this.address = address;
        addressDetail.city = city;
        addressDetail.district = district;
    }
}

// Stand-in for the Baidu Location SDK's LocationClientOption. The stand-ins use one coordinate system, so the
// coordinate type is only kept; without setIsNeedAddress(true) a fix carries no city or address.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}

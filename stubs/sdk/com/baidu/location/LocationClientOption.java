// Stand-in for the Baidu Location SDK's LocationClientOption. The stand-ins use one coordinate system, so the
// coordinate type is ignored; without setIsNeedAddress(true) a fix carries no city or address.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}

// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address found at a location.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    /** Parts of the address. */
    public static class AddressComponent {
        public String district;
    }

    private final Address address;

    ReverseGeoCodeResult(Address address) {
        this.address = address;
    }

    /** The address's first line, null when none was found. */
    public String getAddress() {
        return address != null ? address.getAddressLine(0) : null;
    }

    public AddressComponent getAddressDetail() {
        AddressComponent detail = new AddressComponent();
        if (address != null) {
            detail.district = address.getSubLocality();
        }
        return detail;
    }
}

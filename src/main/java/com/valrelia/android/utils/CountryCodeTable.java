/*
 * Holds a static list of three CountryCode entries, filled once when the class loads, and maps a
 * dialing code to an entry's id by linear search.
 */
package com.valrelia.android.utils;

import com.valrelia.android.model.CountryCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CountryCodeTable {
    public static List<CountryCode> countries = new ArrayList<CountryCode>();
    public static int lastCountryId;

    static {
        CountryCode taiwan = new CountryCode(3, "台灣", 886);
        CountryCode hongKong = new CountryCode(5, "香港", 852);
        CountryCode macau = new CountryCode(2, "澳門", 853);

        countries.add(taiwan);
        countries.add(hongKong);
        countries.add(macau);

    }

    /**
     * Returns the id of the first entry whose getCode() equals code, or 0 when the list is null or
     * nothing matches.
     */
    public static int getCountryIdByCode(int code) {
        if (countries == null) {
            return 0;
        }

        Iterator<CountryCode> iterator = countries.iterator();
        while (iterator.hasNext()) {
            CountryCode countryCode = iterator.next();
            if (countryCode.getCode() == code) {
                return countryCode.getId();
            }
        }

        return 0;
    }
}

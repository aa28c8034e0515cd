/*
 * Stand-in for the CountryPicker library's Country (com.mukesh.countrypicker), which no registry
 * serves. Countries come from the JDK's ISO list with names in the default locale; dial codes
 * come from libphonenumber. The flag is the app's drawable named "flag_" plus the lower-case ISO
 * code (for example flag_ng), or 0 when the app has none.
 */
package com.mukesh.countrypicker;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {
    private static List<Country> allCountries;

    private final String code;
    private final String name;
    private final String dialCode;
    private int flag = -1;

    Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public static synchronized List<Country> getAllCountries() {
        if (allCountries == null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            for (String iso : Locale.getISOCountries()) {
                if (!phoneUtil.getSupportedRegions().contains(iso)) {
                    continue;
                }
                int dial = phoneUtil.getCountryCodeForRegion(iso);
                list.add(new Country(iso, new Locale("", iso).getDisplayCountry(), "+" + dial));
            }
            Collections.sort(list, (a, b) -> a.name.compareToIgnoreCase(b.name));
            allCountries = Collections.unmodifiableList(list);
        }
        return allCountries;
    }

    /** The country of the locale's region, or null when the locale names none that is known. */
    public static Country getCountryByLocale(Locale locale) {
        String iso = locale.getCountry();
        for (Country country : getAllCountries()) {
            if (country.code.equalsIgnoreCase(iso)) {
                return country;
            }
        }
        return null;
    }

    String getCode() {
        return code;
    }

    String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        if (flag == -1) {
            flag = 0;
            try {
                Context context = FirebaseApp.getInstance().getApplicationContext();
                flag = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT),
                        "drawable", context.getPackageName());
            } catch (IllegalStateException e) {
                // No initialised app to look the drawable up in.
            }
        }
        return flag;
    }
}

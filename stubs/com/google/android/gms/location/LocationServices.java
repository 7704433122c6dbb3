// Stand-in for Google Play services location: the real client needs the Google Play services
// app, which these machines lack. Only the members the app calls.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}

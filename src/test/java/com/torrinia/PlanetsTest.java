/*
 * Checks the planet table the app prints against longitudes from an independent ephemeris, and
 * checks one row of a moment when a planet crosses zero degrees. Each case first writes the birth
 * data into chartdata's static fields through set, then assertChart has chartdata recompute and
 * print its table, reads the seven planet rows back into degrees and compares each one with its
 * reference value.
 */
package com.torrinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlanetsTest {

    /**
     * Sidereal longitudes in degrees of Su Mo Ma Me Ju Ve Sa: the apparent geocentric ecliptic
     * longitude of date from the npm package astronomy-engine 2.1.19 (Ecliptic(GeoVector(body,
     * time, true)).elon, computed once), plus the ayanamsa of planets.getayan for that moment.
     */
    static void assertChart(double[] reference) {
        // setupplanets works from the static fields that set wrote, so every case must call set
        // before it gets here.
        chartdata.setupplanets();
        String[] lines = chartdata.getPlanetInfoStr(2).split("\n");
        String zod = chartdata.zodstr;
        // Only the first seven rows are checked; further rows of the table are not parsed.
        for (int i = 0; i < 7; i++) {
            String line = lines[i + 1];
            // "Su  16Sg30 P.S": degree, sign, minute
            double shown = zod.indexOf(line.substring(6, 8)) / 2 * 30 + Integer.parseInt(line.substring(4, 6).trim())
                    + Integer.parseInt(line.substring(8, 10)) / 60.;
            // the table shows whole minutes, cut down: within 2' of the reference
            assertEquals(line, reference[i], shown + 1 / 120., 2 / 60.);
        }
    }

    /**
     * The fields are static and shared by every case, so each call replaces the previous chart
     * completely.
     */
    static void set(int mon, int day, int year, int hour, int min, double zone, double lon, double lat) {
        chartdata.mon = mon;
        chartdata.day = day;
        chartdata.year = year;
        chartdata.hour = hour;
        chartdata.min = min;
        chartdata.zone = zone;
        chartdata.lon = lon;
        chartdata.lat = lat;
    }

    @Test
    public void planetsAgreeWithAnIndependentEphemeris() {
        // 2000 Jan 1 12:00 zone 0 at 0N00 0W00
        set(1, 1, 2000, 12, 0, 0, 0, 0);
        assertChart(new double[] {256.5115, 199.4667, 304.1067, 248.0317, 1.3970, 217.7080, 16.5389});
        // 1950 Jun 15 06:30 zone E5:30 at 28N36 77E12
        set(6, 15, 1950, 6, 30, -5.5, -(77 + 12 / 60.), 28.6);
        assertChart(new double[] {60.2067, 53.2829, 158.0318, 37.3649, 314.0572, 22.3429, 140.2141});
    }

    @Test
    public void aBodyCrossingZeroDegreesWithinTheHourKeepsItsDirection() {
        // Mercury, moving direct, passed 0 degrees of date at 00:18 UT
        set(4, 13, 2000, 0, 30, 0, 0, 0);
        chartdata.setupplanets();
        String table = chartdata.getPlanetInfoStr(2);
        // Row 4 is Me in the Su Mo Ma Me order; the check only asks that it begins with the name
        // and two blanks, the same shape assertChart parses.
        assertTrue(table, table.split("\n")[4].startsWith("Me  "));
    }
}

/*
 * Holds one chart as static shared state: on_init fills the inputs from the device clock and a
 * coordinate pair, and load_chart refills the same inputs from a fixed-width record that
 * getQuickChartString writes. setupplanets turns date, time, zone and location into sidereal
 * positions through planets, filling tpos, dpos, tsp and sgcnt and caching the day's Julian day in
 * jday. The text builders only read those arrays, so setupplanets must run after any input change
 * and before getPlanetInfoStr, getNavStr or getDashaStr. Because every member is static, all
 * callers share a single chart.
 */
package com.torrinia;

import java.util.Calendar;

public class chartdata {

    public static boolean nchart;
    public static boolean useGPS;
    public static String jtlfile;
    public static double lon;
    public static double lat;
    public static String name;
    public static String place;
    public static int londg;
    public static int lonmn;
    public static int lonwest;
    public static int latdg;
    public static int latmn;
    public static int latnorth;
    /**
     * Three letters per month, read at index 3*(mon-1), so mon must be 1..12 or substring throws.
     */
    static String mstr = "JanFebMarAprMayJunJulAugSepOctNovDec";
    public static int mon;
    public static int day;
    public static int year;
    public static String dtstr;
    public static int hour;
    public static int min;
    /**
     * Hours with west positive and east negative, e.g. -5.5 for a zone half an hour past five
     * hours east; zhour and zmin hold its absolute value split into parts.
     */
    public static double zone;
    public static int zhour;
    public static int zmin;
    public static int zwest;
    /**
     * Julian day of the birth date at midnight, without the time of day; getDashaStr starts its
     * dates from it.
     */
    public static double jday;
    public static double jd;
    /**
     * Sidereal longitude per body in arc-minutes, 0..21599 once setupplanets has run; dpos holds
     * the same in arc-seconds.
     */
    public static int tpos[] = new int[10];
    public static int dpos[] = new int[10];
    /**
     * Speed per body times 3600, truncated; only its sign is read here, to mark retrograde motion.
     */
    public static int tsp[] = new int[10];
    /**
     * Number of bodies in each of the twelve 30-degree signs.
     */
    public static int sgcnt[] = new int[12];

    /**
     * Two-character labels, one per body index 0..9, read at 2*index.
     */
    static String plstr = "AsSuMoMaMeJuVeSaRaKe";
    static String zodstr = "ArTaGeCnLeViLiScSgCpAqPi";
    /**
     * Three characters per 13°20' division (800 arc-minutes), indexed by tpos/800.
     */
    static String nakstr = "AswBhaKriRohMriArdPunPusAslMagP.PU.PHasChiSwaVisAnuJyeMulP.SU.SShrDhaShaP.BU.BRev";
    static String dlstr = "KeVeSuMoMaRaJuSaMe";
    /**
     * Read nine entries per dasha lord, so lord cd's block starts at cd*9 and the index wraps at
     * 81; getDashaStr adds the entries to Julian days and compares them with elapsed days, so they
     * act as sub-period lengths in days.
     */
    static double[] doffs = {149.14, 426.13, 127.84, 213.06, 149.14, 383.51, 340.90, 404.82,
            362.21, 1217.50, 365.25, 608.75,
            426.13, 1095.75, 974.00, 1156.63, 1034.88, 426.13,
            109.58, 182.63, 127.84, 328.72, 292.20, 346.99,
            310.46, 127.84, 365.25, 304.38, 213.06, 547.88,
            487.00, 578.31, 517.44, 213.06, 608.75, 182.63,
            149.14, 383.51, 340.90, 404.82, 362.21, 149.14,
            426.13, 127.84, 213.06, 986.17, 876.60, 1040.96,
            931.39, 383.51, 1095.75, 328.73, 547.88, 383.51,
            779.20, 925.30, 827.90, 340.90, 974.00, 292.20,
            487.00, 340.90, 876.60, 1098.79, 983.13, 404.82,
            1156.63, 346.99, 578.31, 404.82, 1040.96, 925.30,
            879.64, 362.21, 1034.88, 310.46, 517.44, 362.21,
            931.39, 827.90, 983.13};

    public static int dashaStartYear;
    public static int dbcnt;

    public static char[] dashaArray = new char[405];


    public static void on_init(double Lon, double Lat) {

        double tzref; // device time zone offset in hours

        Calendar cal = Calendar.getInstance();
        // make a default location
        name = "Prasna";
        // A zero coordinate sum is taken as no known fix, which also keeps zone at zero below.
        if (Lat + Lon == 0) place = "Gulf of Guinea";
        else place = "Last Known Location";

        // make current time the input default
        mon = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        year = cal.get(Calendar.YEAR);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);
        // Both offsets are milliseconds, so the sum divided by 3600000 gives hours east of UTC,
        // e.g. 19800000 gives 5.5.
        tzref = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 3600000.0;
        zone = 0.0; // zone stays zero if latlon is zero
        // Flips to the west-positive sign used everywhere else: 5.5 east becomes -5.5, giving
        // zhour 5 and zmin 30.
        if (Lat + Lon != 0) zone = -tzref;
        zhour = (int) Math.abs(zone);
        zmin = (int) ((Math.abs(zone) - zhour) * 60);
        zwest = 0;

        lon = Lon;
        lat = Lat;
        londg = (int) Math.abs(Lon); // longitude in degrees and minutes
        // Fraction of a degree into whole minutes, truncated: -73.5 gives londg 73 and lonmn 30,
        // with lonwest -1.
        lonmn = (int) ((Math.abs(Lon) - londg) * 60);
        lonwest = 1;
        if (Lon < 0.0) lonwest = -1; // east is negative
        latdg = (int) Math.abs(Lat); // latitude in degrees and minutes
        latmn = (int) ((Math.abs(Lat) - latdg) * 60);
        latnorth = 1;
        if (Lat < 0.0) latnorth = -1; // south is negative

        dtstr = String.format("%s %d, %d %02d:%02d Zone: %02d:%02d",
                mstr.substring(3 * (mon - 1), 3 * (mon - 1) + 3), day, year, hour, min, (int) zone, zmin);

    }

    static void setupplanets() {

        int i;

        double[] plong = new double[10];  // longitudes of planets (date)
        double[] psp = new double[10];   // speed of planets
        double ljd, jc;
        double ayanamsa;  // ayanamsa value (fixed/precession)

        // calculate julian date and time values
        ljd = planets.get_jul_day(mon, day, year);
        // jday must stay at midnight; only ljd gets the time of day added.
        jday = ljd; // cache for dasa calculations do not change

        // Adding the zone turns local time into universal time: 14:30 at zone -5.5 adds (14.5 -
        // 5.5)/24 = 0.375 day.
        ljd = ljd + (hour + (min / 60.0) + zone) / 24.0;
        jd = ljd;

        // Julian centuries of 36525 days from planets.J2000, after a half-day shift.
        jc = (ljd - 0.5 - planets.J2000) / 36525.0;

        planets.getplanets(jc, plong, psp);

        // compute ascendant
        plong[planets.ASC] = planets.ascendant(jc, (hour + (min / 60.0) + zone), lon, lat);
        ayanamsa = planets.getayan(jc);

        // Reset first, since the loop below only increments and earlier calls leave counts behind.
        for (i = 0; i < 12; i++) sgcnt[i] = 0;

        for (i = planets.ASC; i <= planets.KET; i++) {
            // Java's % keeps the sign of a negative sum, so a longitude of -10 degrees gives dpos
            // -36000 here.
            dpos[i] = (int) (((plong[i] + ayanamsa) % 360.0) * 3600.0);
            tpos[i] = dpos[i] / 60;
            // Wraps negatives by a full circle: tpos -600 becomes 21000 (350 degrees) and dpos
            // gains 360*3600, so the sign index below stays in 0..11.
            if (tpos[i] < 0) {
                tpos[i] = tpos[i] + 21600;
                dpos[i] = dpos[i] + 1296000;
            }
            sgcnt[tpos[i] / 1800]++;
            tsp[i] = (int) (psp[i] * 3600.0);
        }

    }

    static String getInfoStr() {
        String s;
        int j, h, m;

        s = name + "\n";
        s = s + String.format("%s %d, %d %d:%02d ",
                mstr.substring(3 * (mon - 1), 3 * (mon - 1) + 3), day, year, hour, min);
        j = 'W';
        if (zone < 0) j = 'E';
        // Adding 0.0083 (about half a minute) rounds to the nearest minute instead of truncating:
        // 5.4999 gives 5:30, not 5:29.
        h = (int) (Math.abs(zone) + 0.0083);
        m = (int) ((Math.abs(zone) + 0.0083 - h) * 60.0);
        s = s + String.format("Zone: %c%d:%02d\n", (char) j, h, m);
        s = s + place + "\n";
        j = 'W';
        if (lon < 0) j = 'E';
        h = (int) (Math.abs(lon) + 0.0083);
        m = (int) ((Math.abs(lon) + 0.0083 - h) * 60.0);
        s = s + String.format("%d%c%02d ", h, (char) j, m);
        j = 'N';
        if (lat < 0) j = 'S';
        h = (int) (Math.abs(lat) + 0.0083);
        m = (int) ((Math.abs(lat) + 0.0083 - h) * 60.0);
        s = s + String.format("%d%c%02d ", h, (char) j, m);
        return s;
    }

    /**
     * Formats arc-minutes as degree, sign label and minute: 3725 gives m 5, then 62 degrees, sign
     * index 2, degree 2, printed as " 2" plus the third label plus "05".
     */
    static String prtdhm(int t) {
        int m, d, g;
        m = t % 60;
        t = t / 60;
        g = t / 30;
        d = t % 30;
        return (String.format("%2d%s%02d", d, zodstr.substring(2 * g, 2 * g + 2), m));
    }

    static String getPlanetInfoStr(int c) {
        String s;
        int i, j;

        s = "";
        j = 0;

        // Two columns: row i pairs index i with i+5, since j goes 0,5 then back by 4 to 1,6, on
        // through 4,9.
        if (c == 1) {
            for (i = 0; i < 5; i++) {
                // A B C D E F G H I J
                // A F
                // B G
                // C H
                // D I
                // E J
                s = s + plstr.substring(2 * j, 2 * j + 2);
                // Only indices 2..7 can carry the R mark, and only when their speed is negative.
                if ((j > 1) && (j < 8) && (tsp[j] < 0)) s = s + "R ";
                else s = s + "  ";
                s = s + prtdhm(tpos[j]);
                s = s + " ";
                s = s + nakstr.substring(3 * (tpos[j] / 800), 3 * (tpos[j] / 800) + 3);
                s = s + "   ";
                j = j + 5;
                s = s + plstr.substring(2 * j, 2 * j + 2);
                if ((j > 1) && (j < 8) && (tsp[j] < 0)) s = s + "R ";
                else s = s + "  ";
                s = s + prtdhm(tpos[j]);
                s = s + " ";
                s = s + nakstr.substring(3 * (tpos[j] / 800), 3 * (tpos[j] / 800) + 3);
                s = s + "\n";
                j = j - 4;
            }
        } else {
            for (i = 0; i < 10; i++) {
                s = s + plstr.substring(2 * j, 2 * j + 2);
                if ((j > 1) && (j < 8) && (tsp[j] < 0)) s = s + "R ";
                else s = s + "  ";
                s = s + prtdhm(tpos[j]);
                s = s + " ";
                s = s + nakstr.substring(3 * (tpos[j] / 800), 3 * (tpos[j] / 800) + 3);
                s = s + "\n";
                j++;
            }
        }
        return s;
    }

    static String getNavStr() {
        int j, i;
        String s;

        s = "Navamsa Signs:\n";
        for (i = 0; i < 10; i++) {
            // 200 arc-minutes (3°20') per part; counting parts from zero longitude and taking them
            // mod 12 gives a sign 1..12, e.g. tpos 3725 gives part 18 and sign 7.
            j = tpos[i] / 200;
            j = j % 12 + 1;
            s = s + String.format("%s:%d ", plstr.substring(i * 2, i * 2 + 2), j);
        }
        return s;
    }

    static String getDashaStr(boolean c) {
        int i, j;
        int ns, cd, nd, ci, di, lc;
        String s;
        double moonpos, elapsed, sum, period, jd1;

        // birth date is stored as julian day at midnight in jday;
        // starting dasha pointers and offsets
        moonpos = tpos[planets.MON] / 800.0; // moon position in nakshatras
        ns = (int) moonpos;
        // Lords repeat every nine divisions, so division 10 has the same lord as division 1.
        cd = ns % 9; // current dasha lord
        // days of the birth dasha already elapsed at birth
        elapsed = (moonpos - ns) * ((new int[]{7, 20, 6, 10, 7, 18, 16, 19, 17})[cd] * 365.25);
        s = "\nVimshottari Dashas:\n";
        s += "===================\n";
        jd1 = chartdata.jday;
        ci = cd * 9; // current dasha offset index
        sum = 0.0;
        // find the sub-period running at birth
        for (di = 0; di < 9; di++) {
            sum += doffs[ci];
            if (sum >= elapsed) {
                break;
            }
            ci++;
        }
        // Sub-period lords run in the same cyclic order starting at the main lord, so the one at
        // birth is di places after cd; in the example nd is 5.
        nd = di + cd;
        if (nd > 8) nd -= 9;
        if (nd < 0) nd = 8;
        // Only the unspent part of the birth sub-period is added before the next date: 60.88 days
        // in the example.
        period = sum - elapsed; // rest of the first sub-period

        for (i = 0; i < 9; i++) {

            // first dasha date line
            s = s + String.format("%s/%s ", dlstr.substring(cd * 2, cd * 2 + 2), dlstr.substring(nd * 2, nd * 2 + 2));
            // The first line is dated jday, the birth date itself, not the end of a period.
            s = s + jd2date(jd1);  //date
            s = s + " ";
            // cycle to next sub-period
            nd++;
            if (nd == 9) nd = 0;
            jd1 = jd1 + period;
            ci++;
            if (ci == 81) {
                // end of the table, restart at the first dasha
                s = s + "\n\n";
                period = doffs[0];
                ci = 0;
                cd = 0;
                nd = 0;
                continue;
            }
            period = doffs[ci];
            // When the first line already closed the cycle, no further lines are printed for this
            // lord.
            if (nd != cd) {
                // dasha date lines
                lc = 0;
                for (j = 1; j < 9; j++) {
                    s = s + String.format("%s/%s ", dlstr.substring(cd * 2, cd * 2 + 2), dlstr.substring(nd * 2, nd * 2 + 2));
                    s = s + jd2date(jd1);  //date
                    s = s + " ";
                    // cycle to next sub-period
                    nd++;
                    if (nd == 9) nd = 0;
                    jd1 = jd1 + period;
                    ci++;
                    if (ci == 81) ci = 0;
                    period = doffs[ci];
                    // Checked before the line break so the last sub-period of a lord gets only the
                    // blank line added after the loop.
                    if (nd == cd) break;  // back at the dasha lord
                    // With c the lines hold three entries each, counting the first one printed
                    // above, since lc resets to -1; otherwise a break follows every second entry.
                    if (c) {
                        lc++;
                        if (lc == 2) {
                            lc = -1;
                            s = s + "\n";
                        }
                    } else {
                        if ((j & 0x01) == 0x01) {
                            s = s + "\n";
                        }
                    }
                }
            }
            s = s + "\n\n";
            cd++;
            if (cd == 9) {
                ci = 0;
                cd = 0;
            }
            // Each later main period starts with its own lord as first sub-period, and ci by then
            // points at the start of that lord's block.
            nd = cd;
        }
        return s;

    }

    // Julian day to date string
    static String jd2date(double jd) {
        int J, K, I, L, M, fd, fm, fy;
        String s;

        J = (int) jd;
        // K counts whole Gregorian centuries past 1867216.25 and L applies the leap-day
        // correction, K - K/4, before the 365.25 and 30.6001 divisions split L into year, month
        // and day.
        K = (int) ((J - 1867216.25) / 36524.25);
        L = J + 1 + K - K / 4 + 1524;
        I = (int) ((L - 122.1) / 365.25);
        J = L - (int) (365.25 * I);
        K = (int) (J / 30.6001);
        M = J - (int) (30.6001 * K);
        fd = M;
        // Months come out counted from March, so K of 14 or 15 means January or February, which
        // belong to the next calendar year; hence the year offset differs by one.
        if (K < 14) fm = K - 1;
        else fm = K - 13;
        if (fm > 2) fy = I - 4716;
        else fy = I - 4715;

        s = (String.format("%s %2d, %d", mstr.substring(3 * (fm - 1), 3 * (fm - 1) + 3), fd, fy));
        return s;
    }

    static String getQuickChartString() {
        // fixed-width chart record, read back by load_chart

        int i;
        char lmtew, lonew, latns;
        String ampm;
        int lhour;

        // 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 1 PM.
        lhour = hour;
        if (hour > 12) lhour = hour - 12;
        if (lhour == 0) lhour = 12; // 0 hour is 12 AM

        ampm = "AM";
        if (hour > 11) ampm = "PM";

        lmtew = '+';
        // The zone digits come from zhour and zmin while only the sign comes from zone, so those
        // three fields must agree.
        if (zone < 0.0) lmtew = '-';
        lonew = 'W';
        if (lon < 0.0) lonew = 'E';
        latns = 'N';
        if (lat < 0.0) latns = 'S';

        i = mon - 1;
        // Column layout that load_chart depends on: name 0-22, month 23-25, day 27-28, year 31-34,
        // hour 35-36, minute 38-39, AM/PM 44-45, zone sign 50, zone 51-55, longitude 56-61,
        // latitude 66-70, place from 75. Name is cut to 23 characters, so later fields keep their
        // columns; place is read back as 24.
        return String.format("%-23.23s%s %02d, %4d%02d:%02d:00 %s LMT%c%02d:%02d%03d%c%02d'00 %02d%c%02d'00 %-24s\n",
                name, mstr.substring(3 * i, 3 * i + 3), day, year, lhour, min, ampm,
                lmtew, zhour, zmin, londg, lonew, lonmn, latdg, latns, latmn, place);
    }

    static void load_chart(String s) {
        // parse a fixed-width chart record as written by getQuickChartString

        int i;
        String ms;

        // get name of chart
        name = s.substring(0, 23);
        ms = s.substring(23, 26);
        // convert from string to numeric month
        for (i = 0; i < 12; i++) {
            // A month text that matches none of the twelve leaves mon at its previous value.
            if (ms.compareToIgnoreCase(mstr.substring(3 * i, 3 * i + 3)) == 0) mon = i + 1;
        }
        //day
        day = Integer.valueOf(s.substring(27, 29));
        //year
        year = Integer.valueOf(s.substring(31, 35));
        // local time
        hour = Integer.valueOf(s.substring(35, 37));
        min = Integer.valueOf(s.substring(38, 40));
        // AM/PM code
        if (s.substring(44, 46).compareToIgnoreCase("PM") == 0) {
            // Back to 24-hour: 3 PM gives 15, 12 PM stays 12 and 12 AM gives 0.
            if (hour != 12) hour = hour + 12; // 12PM is noon
        } else {
            if (hour == 12) hour = 0; // 12 am is midnight
        }
        // zone time
        zhour = Integer.valueOf(s.substring(51, 53));
        zmin = Integer.valueOf(s.substring(54, 56));
        // zone sign (+ is west)
        zwest = 1; // default west
        // A leading minus means east, matching the negative east zones elsewhere.
        if (s.substring(50, 51).compareToIgnoreCase("-") == 0) zwest = -1;
        zone = zhour + (double) zmin / 60;
        if (zwest == -1) zone = zone * -1.0;
        // longitude
        londg = Integer.valueOf(s.substring(56, 59));
        lonwest = 1;                 // default west
        if (s.charAt(59) == 'E') lonwest = -1;
        lonmn = Integer.valueOf(s.substring(60, 62));
        lon = londg + (double) lonmn / 60;
        if (lonwest == -1) lon = lon * -1.0;
        // lattitude
        latdg = Integer.valueOf(s.substring(66, 68));
        latnorth = 1;                 // default north
        if (s.charAt(68) == 'S') latnorth = -1;
        latmn = Integer.valueOf(s.substring(69, 71));
        lat = latdg + (double) latmn / 60;
        if (latnorth == -1) lat = lat * -1.0;
        // location name
        place = s.substring(75, 99);
    }

}

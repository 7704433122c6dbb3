package com.torrinia;

    // planets class
    public class planets {
    // routines related to planets calcn
     static double J2000 = 2451545d;
    // planets
    static int SUN=1,MON=2,MAR=3,MER=4,JUP=5,VEN=6,SAT=7,RAH=8,KET=9,ASC=0;

    /**
     * Returns the julian day number, the julian date at noon. For 1 Jan 2000, m is 81598 and the
     * result is 2451545, equal to J2000.
     */
    public static double get_jul_day(int month, int day, int year)
    {
        // julian day number of a calendar date
        long m, d;
        // months counted from March of the year -4800
        m = (year + 4800L) * 12L + month - 3L;
        // m stays non-negative from year -4800 on, so these integer divisions act as floor
        // divisions.
        d = (m % 12L * 2L + 7L + 365L * m) / 12L + (day + m / 48L - 32083L);
        // Counts up to 2299171 are returned without the correction below.
        if (d > 2299171L)
        {
            // gregorian calendar correction
            d += m / 4800L - m / 1200L + 38L;
        }
        return d;
    }

    /**
     * nterms counts array values, not terms; nterms/3 terms are summed and one or two leftover
     * values are ignored.
     */
    public static double getterms(long astval[], int nterms, double t)
    {
        // generic function to compute the sum of a harmonic series of terms
        // as used in planetary theories
        // nterms is the number of values to be used
        // each term consists of 3 values
        // term = s1 cos(s2 + s3 t)
        double sum = 0d, term;
        int i=0,arrptr=0;
        for (i=0;i<(nterms/3);i++)
        {
            arrptr= i*3;
            // Amplitude and phase are scaled by 1e-8 and the rate by 1e-3; the angle is in
            // radians.
            term = astval[arrptr] * 0.00000001  * Math.cos((astval[arrptr+1] * 0.00000001 +  astval[arrptr+2] * 0.001 * t) );
            sum += term;
        }
        return sum;
    }

    /**
     * ptr, terms and rgbss each need nine entries, indexed coordinate*3 + power of tau. All three
     * rgvars slots are overwritten.
     */
    public static void getplanet(double t, double[] rgvars, double[] rgbss, long[][] ptr, int[] terms)
    {
        // the main planetary routine
        // pre-condition: planet specific terms and computation of low freq terms
        // routine is passed a planet dependent ptr to the array of planets
        // returns in rgvars[] the planetary longitude, latitude, radius (heliocentric
        // measured in radians and AU)
        // the formula using for each is x(0) + x(1)t + x(2)t^2 where
        // the x(i) are computed using a harmonic series
        //
        double fact = 1;
        int i, j, ii, n;
        // tau is t in julian millennia.
        double sum, cnst, tau = t / 10;
        for (j = 0; j < 3; j++)
        {
            sum = 0.0d;
            fact = 1.0d;
            for (i = 0; i < 3; i++)
            {
                ii = j * 3 + i;
                n = terms[ii];
                if (i != 0) fact *= tau;
                // A null series contributes nothing, and its rgbss offset is skipped too.
                if (ptr[ii] == null)
                    cnst = 0;
                else cnst = getterms(ptr[ii], n, tau) + rgbss[ii];
                sum += fact * cnst;
            }
            rgvars[j] = sum;
        }
    }

    /**
     * Only the x and y differences are used; latitude only shortens each radius by cos(lat). The
     * result is in [0, 2pi).
     */
    public static double hel2geo(double rgVars[], double rgEarth[])
    {
        // first arg is longitude, latitude and distance from the sun for the planet
        // second arg for earth
        // returns the geocentric longitude in radians
        double xh,yh,zh,y;
        double long1,lat1,r1,long2,lat2,r2;
        long1 = rgVars[0]; lat1 = rgVars[1]; r1 = rgVars[2];
        long2 = rgEarth[0]; lat2 = rgEarth[1]; r2 = rgEarth[2];
        xh = Math.cos(lat1) * r1 * (Math.cos(long1)) - Math.cos(lat2) * r2 * (Math.cos(long2));
        y = Math.cos(lat1) * r1 * (Math.sin(long1)) - Math.cos(lat2) * r2 * (Math.sin(long2));
        yh = Math.atan2(y, xh);
        if (yh < 0d)
        {
            yh+= 2d * Math.PI;
        }
        return yh;
    }

    public static double getlunar(double t)
    {
        // t is in julian centuries
        double tt = t * t;
        double ttt = tt * t;

        double lp = 218.31665436d + 481267.8813424d * t - 0.0013268d * tt + 0.000001856d * ttt;


        // d is moon's mean elongation
        double d = 297.8502042d + 445267.11151675d * t - 0.0016300d * tt + 0.000001832d * ttt;

        // m is sun's mean anomaly
        double m = 357.52910918d + 35999.05029094d * t - 0.0001536d * tt + 0.00000004100d * ttt;

        // mp is moon's mean anomaly
        double mp = 134.96341138d + 477198.86763133d * t + 0.008997d * tt + 0.000014348d * ttt;

        // f is moon's argument of latitude
        double f = 93.2720993d + 483202.0175273d * t - 0.0034029d * tt
                - 0.00000028400d * ttt;

        double a1 = 0d;
        a1 += 0.003958d * Math.sin(Math.toRadians(  119.75d + 131.849d * t ) );
        a1 += 0.001926d * Math.sin(Math.toRadians(  lp -  f ) );
        a1 += 0.000318d * Math.sin(Math.toRadians(  53.09d + 479264.290d * t ) );

        double v1, v2;
        // v1 scales terms whose sun's anomaly multiplier is plus or minus 1, v2 those with plus or
        // minus 2; 0 takes neither.
        v1 = 1d - 0.002516d * t - 0.0000074d * tt;
        v2 = v1 * v1;

        double sum = 0d, moonlon = 0d, coef = 0d, amp = 0d, arg = 0d;
        int i=0, mmult=0;
        for (i = 0; i < moonl.nlunterms; i++)
        {
            arg = moonl.luntrg[i*4] * d + moonl.luntrg[i*4 +1] * m + moonl.luntrg[i*4 +2] * mp + moonl.luntrg[i*4 +3] * f;
            mmult = Math.abs(moonl.luntrg[i*4 +1]);
            amp = moonl.luntrm[i] * 0.00000001d;
            switch (mmult)
            {
                case 0:
                    coef = amp; break;
                case 2:
                    coef = amp * v2; break;
                default:
                    coef = amp * v1; break;
            }
            sum += coef * Math.sin(Math.toRadians(arg));
        }
        sum += a1;
        // Java's % keeps the dividend's sign, so a negative sum is lifted into [0, 360) below.
        moonlon = (lp + sum) % 360d;
        if (moonlon < 0d)
        {
            moonlon += 360d;
        }

        return moonlon;
    }

    public static double getnode(double t, double rgvars[])
    {
        // returns the true node, the mean node is stored in rgvars[0]
        double node  = (125.0446d - 1934.13618d * t + 0.0020762d * t * t +
                0.00000213900d * t * t * t + 0.000000016500d * t * t * t * t );
        double node1 = 0d, term1 = 0d, corr;
        long[] rgb;
        double hw;
        int i;
        for (i = 0; i < 22; i++)
        {
            rgb = nodl.nodterms;
            // Phase in degrees: the nodlrg rate plus the constant and higher powers from the same
            // five-value group.
            hw = (nodl.nodlrg[i] * t + rgb[1 + i * 5] * 0.0001d
                    + rgb[2 + i * 5] * 0.0000001d * t * t
                    + rgb[3 + i * 5] * 0.000000001d * t * t * t
                    + rgb[4 + i * 5] * 0.00000000001d * t * t * t * t)  ;
            node1 += rgb[i * 5] * 0.0001d * Math.sin(Math.toRadians(hw));
        }
        corr = Math.sin(Math.toRadians(   125d - 1934.1d  * t)) * 25.9d;
        corr -= Math.sin(Math.toRadians(  220.2d - 1935.5d * t)) * 4.3d;
        corr += Math.sin(Math.toRadians(   357.5d + 35999.1d * t )) * 0.38d * t;
        // corr goes through toDegrees and is scaled by 1e-5 before joining the sum.
        term1 = (node1 + Math.toDegrees(corr) * 0.00001d + node) % 360d;
        if (term1 < 0)
        {
            term1 += 360d;
        }
        node1 = node % 360d;
        if (node1 < 0)
            node1 += 360d;
        // rgvars needs at least one slot; it receives the mean node in [0, 360).
        rgvars[0] = node1;
        return term1;
    }

    public static double ascendant(double day, double hour, double lon, double lat)
    {
        // day in julian centuries from J2000 and hour ie 5+ 33/60+ 55/3600
        double eps, sid, rem, tan, asc;
        // rem is in hours, so times 15 gives degrees. A positive lon lowers sid.
        rem = day * 2400.0513d + 246.697374558d + hour;
        sid = (rem * 15d - lon) % 360d;
        if (sid < 0d)
            sid += 360d;
        sid = Math.toRadians(sid);
        eps = 23.439291d - 0.0130042d * day - 0.000000163900d * day * day;
        eps = Math.toRadians(eps);
        tan = Math.tan(Math.toRadians(lat));
        // atan2 gives (-pi, pi]; the steps below give [0, pi] when cos(sid) is non-negative and
        // [pi, 2pi) otherwise.
        asc = Math.atan2(Math.cos(sid), -Math.cos(eps) * Math.sin(sid) - tan * Math.sin(eps));
        if (asc < 0d)
            asc += Math.PI;
        if (Math.cos(sid) < 0d)
            asc += Math.PI;
        return Math.toDegrees(asc);
    }

    /**
     * Negative remainders are lifted by 360, giving a result in [0, 360).
     */
    public static double range(double rad)
    {
        // converts radians to degrees in the range 0..360
        double deg = Math.toDegrees(rad) % 360d;
        if (deg > 360d)
            deg -= 360d;
        if (deg < 0d)
            deg += 360d;
        return deg;
    }

    /**
     * rgvars needs ten slots, indexed SUN to KET; index 0 is not written. Earth comes first
     * because every other body is made geocentric from it.
     */
    public static void planets( double td, double rgvars[])
    {
        // given the t in julian centuries from J2000 (ie Jan 1.5 2000)
        // will compute the geocentric co-ordinates of the planets
        // stored as the longitudes only in rgvars[]
        // requires setup of various structures containing of the planet
        // ptrs
        double rgearth[] = {0d, 0d, 0d};
        // get the heliocentric coordinates of planet in rgearth[double array]
        getplanet(td, rgearth, earthl.earlrg, earthl.earptr, earthl.earterms);
        // get the sun
        // sun's longitudes are referred to the mean equinox of date
        double hw = Math.toRadians(Math.toDegrees(rgearth[0]) % 360d); // earth's heliocentric long
        if (hw < 0)
        {
            hw += 2d * Math.PI;
        }
        double t, u, A, B, w, lambda, DeltaPsi;
        // t here is td/100. A, B and u are radians, and the 1e-7 scale leaves DeltaPsi and w in
        // radians.
        t = td/100d;
        A = 3.51d + 125666.39d * t + 0.1d * t * t;
        B = 2.18d - 3375.70d * t + 0.36 * t * t;
        w = Math.sin(B) * -834d;
        w -= Math.sin(A) * 64d;
        DeltaPsi = w * 0.0000001d;
        u = 3.1d + 62830.14d * t;
        w = Math.cos(u) * 17d;
        w -= 993d;
        w *= 0.0000001d;
        lambda = hw + (w + DeltaPsi); // longitude with aberration
        // Adding 180 degrees turns earth's heliocentric longitude into the sun's geocentric one.
        hw = range(lambda) + 180d; // longitude of geocentric sun
        if (hw > 360d)
            hw = hw - 360d;
        rgvars[SUN] = hw;
        // sun done
        // now for the moon
        hw = getlunar(td);
        rgvars[MON] = hw;
        // moon done
        double rghelio[] = {0d, 0d, 0d};
        // mercury
        getplanet(td, rghelio, merl.merlrg, merl.merptr, merl.merterms);
        double hwut, hwutterm;
        hw  = hel2geo(rghelio, rgearth);
        u = 2.649d + 198048.273d * t;
        hwutterm = Math.cos(u) * 1485d - 1261d;
        u = 5.71d + 458927.03d * t;
        hwutterm += Math.cos(u) * 305d;
        u = 5.30d + 396096.55d * t;
        hwutterm +=  Math.cos(u) * 230d;
        // Each planet adds its own correction in 1e-7 radian plus DeltaPsi before range converts
        // to degrees.
        hwut = hwutterm * 0.0000001d + DeltaPsi;
        hw += hwut;
        rgvars[MER] = range(hw);
        // venus
        getplanet(td, rghelio, venl.venlrg, venl.venptr, venl.venterms);
        hw  = hel2geo(rghelio, rgearth);
        u = 1.423d + 39302.097d * t;
        hwut =  Math.cos(u) * 1016d - 1304d;
        u = 2.85d + 78604.19d * t;
        hwut += Math.cos(u) * 224d;
        u = 4.27d + 117906.29d * t;
        hwut += Math.cos(u) * 98d;
        hwut = hwut * 0.0000001d + DeltaPsi;
        hw += hwut;
        hw = range(hw);
        rgvars[VEN] = hw;
        // mars
        getplanet(td, rghelio, marsl.marlrg, marsl.marptr, marsl.marterms);
        hw  = hel2geo(rghelio, rgearth);
        u = 1.834d + 29424.634d * t;
        hwut =  Math.cos(u) * 877d - 1052d;
        u = 3.67d + 58849.27d * t;
        hwut += Math.cos(u) * 187d;
        u = 3.49d + 33405.34d * t;
        hwut += Math.cos(u) * 84d;
        hwut = hwut * 0.0000001d + DeltaPsi;
        hw += hwut;
        hw = range(hw);
        rgvars[MAR] = hw;
        // jupiter
        getplanet(td, rghelio, jupl.juplrg, jupl.jupptr, jupl.jupterms);
        hw = hel2geo(rghelio, rgearth);
        u = 1.154d + 57533.849d * t;
        hwutterm =  Math.cos(u) * 978d - 527d;
        u = 2.30d + 115067.70d * t;
        hwutterm += Math.cos(u) * 89d;
        u = 4.64d + 62830.76d * t;
        hwutterm += Math.cos(u) * 46d;
        u = 0.76d + 52236.94d * t;
        hwutterm += Math.cos(u) * 45d;
        hw += hwutterm * 0.0000001d;
        hw += DeltaPsi;
        hw = range(hw);
        rgvars[JUP] = hw;
        // saturn
        getplanet(td, rghelio, satl.satlrg, satl.satptr, satl.satterms);
        hw = hel2geo(rghelio, rgearth);
        u = 0.88d + 60697.768d * t;
        hwutterm =  Math.cos(u) * 986d - 373d;
        u = 3.31d + 62830.76d * t;
        hwutterm += Math.cos(u) * 54d;
        u = 1.59d + 58564.78d * t;
        hwutterm += Math.cos(u) * 52d;
        u = 1.76d + 121395.54d * t;
        hwutterm += Math.cos(u) * 51d;
        hwut = hwutterm * 0.0000001d + DeltaPsi;
        hw += hwut;
        hw = range(hw);
        rgvars[SAT] = hw;
        // nodes
        double rgvs[] = {0d};
        hw = getnode(td, rgvs);
        rgvars[RAH] = hw;
        // ketu is rahu + 180
        hw = rgvars[RAH] + 180d;
        if (hw > 360d)
            hw = hw - 360d;
        rgvars[KET] = hw;
    }

    public static void getplanets(double day, double rgLon[], double rgpmot[])
    {
        // given a day wil get the planetary values in rgLon[]
        // and the daily motions in rgpmot[]
        // nplanets is for now 9 ( planets, ket )
        double onehour = (1.0d / (36525d * 24d)); // one hour in julian centuries
        // Positions one hour earlier; the difference times 24 is the daily motion.
        double day2 = day - onehour;
        double rgtemp[] = new double[10];
        planets(day, rgLon);
        planets(day2, rgtemp);
        int i;
        for (i = SUN; i <= KET; i++)
        {
            rgtemp[i] = rgLon[i] - rgtemp[i];
            // Wrapped to +-180, so a body crossing 0 degrees within the hour keeps its motion:
            // at 0.2 and 359.7 an hour earlier, -359.5 becomes 0.5, times 24 gives 12 a day.
            if (rgtemp[i] > 180d)
                rgtemp[i] -= 360d;
            else if (rgtemp[i] < -180d)
                rgtemp[i] += 360d;
            rgtemp[i] *= 24d; // hourly motion to daily motion
            rgpmot[i] = rgtemp[i] % 360d;
        }
        if (rgpmot[MON] < 0d)
            rgpmot[MON] += 360d;
    }

    /**
     * jd is truncated to a whole day. For 2451545, b is 2453082, e is 429, and the result is "Jan
     * 1,2000".
     */
    static String jd2date(double jd)
    {
        String mo = "JanFebMarAprMayJunJulAugSepOctNovDec";
        int jdn, alpha, b, e, d, m, y;
        jdn = (int)jd;
        alpha = (int)((jdn - 1867216.25d) / 36524.25d);
        b = jdn + 1 + alpha - alpha / 4 + 1524;
        y = (int)((b - 122.1d) / 365.25d);
        e = b - (int)(y * 365.25d);
        m = (int)(e / 30.6001d);
        d = e - (int)(m * 30.6001d);
        if (m < 14)
            m--;
        else
            m -= 13;
        if (m > 2)
            y -= 4716;
        else
            y -= 4715;
        // Month becomes 0 to 11, selecting a three-letter slice of mo.
        m--;
        return mo.substring(3 * m, 3 * m + 3)+" "+d+","+y;
    }

    /**
     * Result is in degrees and negative; at t = 0 it is -85886/3600, about -23.857.
     */
    public static double getayan(double t)
    {
        // ayanamsa in degrees (negated) for t in julian centuries from J2000
        double a = (1.11d * t + 5029.0d) * t
                + 85886.0d;
        a /= 3600d;
        return -a;
    }


}

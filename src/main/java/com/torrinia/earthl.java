package com.torrinia;

// heliocentric earth terms: VSOP87 version D (ecliptic and equinox of date), truncated
public class earthl {

    /**
     * Offset added to the sum of each non-null series, indexed as in earptr. All zero: each series
     * keeps its own constant term (the one whose phase and rate are both 0).
     */
    public static double[] earlrg = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * Nine series indexed coordinate * 3 + power of tau: L0 L1 L2 (longitude, radians), B0 B1 B2
     * (latitude, radians), R0 R1 R2 (radius, AU). Three values per term, A B C, giving
     * A*1e-8 * cos(B*1e-8 + C*1e-3 * tau) with tau in julian millennia from J2000: A in 1e-8 radian
     * or AU, B in 1e-8 radian, C in 1e-3 radian per millennium. Only terms with A of at least
     * 3e-6 are kept; a series left with none is null.
     */
    public static long[][] earptr = {
            // L0, 20 terms
            {175347046, 0, 0, 3341656, 466925680, 6283076, 34894, 462610242, 12566152, 3418, 282886580, 3523
            , 3497, 274411801, 5753385, 3136, 362767042, 77713771, 2676, 441808351, 7860419, 2343, 613516238, 3930210
            , 1273, 203709656, 529691, 1324, 74246356, 11506770, 902, 204505444, 26298, 1199, 110962944, 1577344
            , 857, 350849157, 398149, 780, 117882652, 5223694, 990, 523268130, 5884927, 753, 253339054, 5507553
            , 505, 458292563, 18849228, 492, 420506640, 775523, 357, 291954117, 67, 317, 584901952, 11790629
            },
            // L1, 4 terms
            {628331966747L, 0, 0, 206059, 267823456, 6283076, 4303, 263512650, 12566152, 425, 159046981, 3523
            },
            // L2, 3 terms
            {52919, 0, 0, 8720, 107209665, 6283076, 309, 86728819, 12566152
            },
            null, // B0
            null, // B1
            null, // B2
            // R0, 12 terms
            {100013989, 0, 0, 1670700, 309846351, 6283076, 13956, 305524610, 12566152, 3084, 519846674, 77713771
            , 1628, 117387749, 5753385, 1576, 284685246, 7860419, 925, 545292234, 11506770, 542, 456409150, 3930210
            , 472, 366100022, 5884927, 329, 589983646, 5223694, 346, 96368618, 5507553, 307, 29867140, 5573143
            },
            // R1, 3 terms
            {103019, 110748970, 6283076, 1721, 106442301, 12566152, 702, 314159265, 0
            },
            // R2, 1 term
            {4359, 578455134, 6283076
            }
    };
    /**
     * Number of values (three per term) in each series of earptr, 0 for a null series.
     */
    public static int[] earterms = {60, 12, 9, 0, 0, 0, 36, 9, 3};
}

package com.torrinia;

// heliocentric venus terms: VSOP87 version D (ecliptic and equinox of date), truncated
public class venl {

    /**
     * Offset added to the sum of each non-null series, indexed as in venptr. All zero: each series
     * keeps its own constant term (the one whose phase and rate are both 0).
     */
    public static double[] venlrg = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    /**
     * Nine series indexed coordinate * 3 + power of tau: L0 L1 L2 (longitude, radians), B0 B1 B2
     * (latitude, radians), R0 R1 R2 (radius, AU). Three values per term, A B C, giving
     * A*1e-8 * cos(B*1e-8 + C*1e-3 * tau) with tau in julian millennia from J2000: A in 1e-8 radian
     * or AU, B in 1e-8 radian, C in 1e-3 radian per millennium. Only terms with A of at least
     * 3e-6 are kept; a series left with none is null.
     */
    public static long[][] venptr = {
            // L0, 18 terms
            {317614667, 0, 0, 1353968, 559313320, 10213286, 89892, 530650048, 20426571, 5477, 441630653, 7860419
            , 3456, 269964471, 11790629, 2372, 299377540, 3930210, 1317, 518668219, 26298, 1664, 425018935, 1577344
            , 1438, 415745044, 9683595, 1201, 615357115, 30639857, 761, 195014702, 529691, 708, 106466707, 775523
            , 585, 399839885, 191448, 769, 81629616, 9437763, 500, 412340210, 15720839, 326, 459056473, 10404734
            , 429, 358642860, 19367189, 327, 567736584, 5507553
            },
            // L1, 3 terms
            {1021352943053L, 0, 0, 95708, 246424449, 10213286, 14445, 51624565, 20426571
            },
            // L2, 3 terms
            {54127, 0, 0, 3891, 34514360, 10213286, 1338, 202011286, 20426571
            },
            // B0, 4 terms
            {5923638, 26702776, 10213286, 40108, 114737178, 20426571, 32815, 314159265, 0, 1011, 108946123, 30639857
            },
            // B1, 2 terms
            {513348, 180364311, 10213286, 4380, 338615712, 20426571
            },
            // B2, 1 term
            {22378, 338509144, 10213286
            },
            // R0, 7 terms
            {72334821, 0, 0, 489824, 402151832, 10213286, 1658, 490206728, 20426571, 1632, 284548852, 7860419
            , 1378, 112846591, 11790629, 498, 258682188, 9683595, 374, 142314837, 3930210
            },
            // R1, 1 term
            {34551, 89198711, 10213286
            },
            // R2, 1 term
            {1407, 506366395, 10213286
            }
    };
    /**
     * Number of values (three per term) in each series of venptr, 0 for a null series.
     */
    public static int[] venterms = {54, 9, 9, 12, 6, 3, 21, 3, 3};
}

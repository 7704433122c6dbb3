/*
 * Builds the chart picture as one SVG string from the static fields of chartdata. The frame comes
 * first, then one block of body names per house or sign, placed by names(). North style also
 * derives each house's sign from the ascendant and writes that sign's number. Nothing is cached,
 * so nchart, tpos, sgcnt and plstr must be current when drawChartSVG is called.
 */
package com.torrinia;

import java.util.Locale;

/**
 * Draws the chart from chartdata as an SVG string, 272 by 256. The chart box runs from 4,4 to
 * 268,252. North style: square, both diagonals and the midpoint diamond, house 1 the top diamond,
 * houses counter-clockwise. South style: 4 by 4 grid with fixed signs, Pisces top left.
 * Numbers are formatted with Locale.US so that no locale puts other digits into the SVG.
 */
public class drawhoroscope {

    // North houses 1 to 12 on a 12 by 12 grid of the box: centroid (hx,hy) and inner vertex (ax,ay)
    static int[] hx = {6, 3, 1, 3, 1, 3, 6, 9, 11, 9, 11, 9};
    static int[] hy = {3, 1, 3, 6, 9, 11, 9, 11, 9, 6, 3, 1};
    static int[] ax = {6, 3, 3, 6, 3, 3, 6, 9, 9, 6, 9, 9};
    static int[] ay = {6, 3, 3, 6, 9, 9, 6, 9, 9, 6, 3, 3};
    // South cell column and row of each sign, Aries first
    static String scol = "123333210000";
    static String srow = "000123333210";

    static String drawChartSVG() {
        int h, sg, x, y, cols, dir;
        String s;

        s = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"272\" height=\"256\" viewBox=\"0 0 272 256\">\n"
                + "<rect x=\"0\" y=\"0\" width=\"272\" height=\"256\" fill=\"white\"/>\n"
                + "<g stroke=\"black\" stroke-width=\"1\" fill=\"none\">\n"
                + "<rect x=\"4\" y=\"4\" width=\"264\" height=\"248\"/>\n";
        if (chartdata.nchart) {
            s += line(4, 4, 268, 252) + line(268, 4, 4, 252)
                    + "<polygon points=\"136,4 268,128 136,252 4,128\"/>\n";
        } else {
            // cells are 66 wide and 62 high; the middle 2 by 2 stays open
            s += line(70, 4, 70, 252) + line(202, 4, 202, 252) + line(136, 4, 136, 66)
                    + line(136, 190, 136, 252) + line(4, 66, 268, 66) + line(4, 190, 268, 190)
                    + line(4, 128, 70, 128) + line(202, 128, 268, 128);
        }
        s += "</g>\n<g font-family=\"sans-serif\" font-size=\"10\" text-anchor=\"middle\" fill=\"black\">\n";
        for (h = 0; h < 12; h++) {
            if (chartdata.nchart) {
                // Each 1800 of tpos is one sign. With the ascendant in sign 2, house 1 gets sign
                // 2, house 12 gets (2 + 11) % 12 = 1, and the number shown is sg + 1.
                sg = (chartdata.tpos[planets.ASC] / 1800 + h) % 12;
                x = 4 + hx[h] * 22;
                // A twelfth of the box is 22 across and 62/3 down, and multiplying before dividing
                // keeps y exact when hy is a multiple of 3. House 1 (hx 6, hy 3, ax 6, ay 6) is
                // centred at 136,66, and its sign number goes to 4 + 24 * 11 / 2 = 136, 7 + 21 *
                // 31 / 6 = 115.
                y = 4 + hy[h] * 62 / 3;
                // diamonds take three names a row, top and bottom triangles four, side ones two
                cols = 3;
                if (hy[h] == 1 || hy[h] == 11) cols = 4;
                if (hx[h] == 1 || hx[h] == 11) cols = 2;
                // bottom triangles widen downwards, so their rows are stacked upwards
                dir = hy[h] == 11 ? -1 : 1;
                // sign number three quarters of the way from the centroid to the inner vertex
                s += String.format(Locale.US, "<text x=\"%d\" y=\"%d\" font-size=\"9\">%d</text>\n",
                        4 + (hx[h] + 3 * ax[h]) * 11 / 2, 7 + (hy[h] + 3 * ay[h]) * 31 / 6, sg + 1);
            } else {
                sg = h;
                // Cells are 66 by 62 from 4,4, so 37,35 is the middle of the top-left cell; Aries,
                // column 1 row 0, is centred at 103,35.
                x = 37 + 66 * (scol.charAt(h) - '0');
                y = 35 + 62 * (srow.charAt(h) - '0');
                cols = 3;
                dir = 1;
            }
            s += names(sg, x, y, cols, dir);
        }
        return s + "</g>\n</svg>\n";
    }

    static String line(int x1, int y1, int x2, int y2) {
        return String.format(Locale.US, "<line x1=\"%d\" y1=\"%d\" x2=\"%d\" y2=\"%d\"/>\n", x1, y1, x2, y2);
    }

    // The bodies in sign sg as centred rows of up to cols names around x,y, 18 apart across and
    // 12 (10 when crowded) down, or up when dir is -1. Example: 5 names, 2 columns give rows of
    // 2, 2 and 1.
    static String names(int sg, int x, int y, int cols, int dir) {
        int i, k, m, n, rows, dy;
        String s = "";

        // n must equal the number of the ten bodies below that fall in sign sg, because it fixes
        // the row count and the width of the last row.
        n = chartdata.sgcnt[sg];
        rows = (n + cols - 1) / cols;
        dy = 12;
        if (n > 6) dy = 10;
        k = 0;
        // Only the first ten tpos entries are drawn, each named by the two letters at 2i in plstr;
        // k counts the names already placed in this sign.
        for (i = 0; i < 10; i++) {
            if (chartdata.tpos[i] / 1800 != sg) continue;
            // With 5 names in 2 columns, k = 4 leaves 1 for the last row, which sits at x while
            // full rows use x-9 and x+9. Three rows 12 apart get y offsets -8, +4 and +16.
            m = Math.min(cols, n - k / cols * cols); // names in this row
            s += String.format(Locale.US, "<text x=\"%d\" y=\"%d\">%s</text>\n",
                    x + (2 * (k % cols) - m + 1) * 9, y + 4 + dir * (2 * (k / cols) - rows + 1) * dy / 2,
                    chartdata.plstr.substring(2 * i, 2 * i + 2));
            k++;
        }
        return s;
    }
}

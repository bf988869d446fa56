/*
 * Rebuilds a fixed 1389-byte array at run time from a list of 32-bit hash targets. sha256_32
 * reduces any byte array to the first four bytes of its SHA-256 digest, read as an int. A() fills
 * a zeroed buffer one position at a time: for each position it tries a small range of values and
 * keeps the first one whose whole-buffer hash equals that position's target. Every check hashes
 * the entire buffer, so the positions must be filled strictly in index order. No state is kept
 * between calls, so each call to A() repeats the full search and returns a new array.
 */
package com.oplus.omoji.authpack;

import java.security.MessageDigest;

public class authpack {

    /**
     * Turns a byte array into a 32-bit int by taking the SHA-256 digest of the whole array and
     * packing its first four digest bytes big-endian. A() compares this value with fixed targets,
     * so any change to the algorithm, the bytes taken or their order would break that match.
     */
    public static int sha256_32(byte[] data) {
        try {
            // digest(data) hashes the entire array in one call. The algorithm name must be one the
            // runtime provides; if it is not, getInstance throws and the catch below returns 0.
            var E =
                    MessageDigest.getInstance("SHA-256")
                            .digest(data);
            // Masking with 0xFF turns each signed byte into 0..255 before the shift, so a negative
            // byte cannot smear 1-bits into the higher positions. Example: digest bytes 0x01,
            // 0x02, 0x03, 0x04 give 0x01020304, which is 16909060. A first byte of 0x80 or above
            // gives a negative result.
            return (E[0] & 0xFF) << 24
                    | (E[1] & 0xFF) << 16
                    | (E[2] & 0xFF) << 8
                    | (E[3] & 0xFF);
        } catch (Exception e) {
            // Any exception yields 0. If every call returned 0, a search in A() would stop early
            // only on a target of 0; otherwise each searched byte would end at its fallback value.
            return 0;
        }
    }

    /**
     * Fills positions 0 through 1388 in ascending order. Most positions are found by a bounded
     * search against a fixed target; positions 299, 1092 and 1365 are set directly. Each target
     * was computed over the whole buffer, with every earlier byte already chosen and every later
     * byte still zero. Reordering, skipping or resizing any block would therefore change every
     * later hash. The worst-case cost is one full-buffer hash per candidate across all blocks.
     */
    public static byte[] A() {
        // A new Java byte array starts as all zeros, so each position not yet reached is still 0
        // while earlier positions are searched; the targets depend on that.
        byte[] I = new byte[1389];
        // Each byte is found by trying a range of values until the first 32 bits of the
        // SHA-256 of the whole buffer match; if none matches, the last tried value stays.
        for (int z = -87; z < -70; z++) {
            // 17 candidates, -87 through -71. All other bytes are still 0 here, so this first
            // target depends on this byte alone. If nothing matches, I[0] keeps -71, the value
            // from the last pass.
            I[0] = (byte) z;
            // Hashes all 1389 bytes, including the zeros in every slot not yet filled.
            if (sha256_32(I) == 390129165) {
                // Breaking keeps the matching value in place; without the break, later passes
                // would overwrite it with larger candidates.
                break;
            }
        }
        // 9 candidates, 17 through 25. The fallback, meaning the value left when no candidate
        // matches, is the last value assigned, here 25.
        for (int z = 17; z < 26; z++) {
            I[1] = (byte) z;
            if (sha256_32(I) == 1647023377) {
                break;
            }
        }
        // 20 candidates, -27 through -8; fallback -8.
        for (int z = -27; z < -7; z++) {
            I[2] = (byte) z;
            if (sha256_32(I) == 333510736) {
                break;
            }
        }
        // 5 candidates, -58 through -54; fallback -54.
        for (int z = -58; z < -53; z++) {
            I[3] = (byte) z;
            if (sha256_32(I) == -80767761) {
                break;
            }
        }
        // 17 candidates, -46 through -30; fallback -30.
        for (int z = -46; z < -29; z++) {
            I[4] = (byte) z;
            if (sha256_32(I) == 245322746) {
                break;
            }
        }
        // 21 candidates, 75 through 95; fallback 95.
        for (int z = 75; z < 96; z++) {
            I[5] = (byte) z;
            if (sha256_32(I) == 2107522728) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127, the largest byte value, so the cast still
        // leaves each candidate unchanged.
        for (int z = 107; z < 128; z++) {
            I[6] = (byte) z;
            if (sha256_32(I) == -449286601) {
                break;
            }
        }
        // 23 candidates, -18 through 4; fallback 4.
        for (int z = -18; z < 5; z++) {
            I[7] = (byte) z;
            if (sha256_32(I) == 1558280712) {
                break;
            }
        }
        // 24 candidates, 57 through 80; fallback 80.
        for (int z = 57; z < 81; z++) {
            I[8] = (byte) z;
            if (sha256_32(I) == 1451996766) {
                break;
            }
        }
        // 18 candidates, 98 through 115; fallback 115.
        for (int z = 98; z < 116; z++) {
            I[9] = (byte) z;
            if (sha256_32(I) == 614890766) {
                break;
            }
        }
        // 12 candidates, 80 through 91; fallback 91.
        for (int z = 80; z < 92; z++) {
            I[10] = (byte) z;
            if (sha256_32(I) == -156650816) {
                break;
            }
        }
        // 10 candidates, -80 through -71; fallback -71.
        for (int z = -80; z < -70; z++) {
            I[11] = (byte) z;
            if (sha256_32(I) == -179746979) {
                break;
            }
        }
        // 28 candidates, 38 through 65; fallback 65.
        for (int z = 38; z < 66; z++) {
            I[12] = (byte) z;
            if (sha256_32(I) == -642072292) {
                break;
            }
        }
        // 20 candidates, -23 through -4; fallback -4.
        for (int z = -23; z < -3; z++) {
            I[13] = (byte) z;
            if (sha256_32(I) == 2139751169) {
                break;
            }
        }
        // 4 candidates, 95 through 98; fallback 98.
        for (int z = 95; z < 99; z++) {
            I[14] = (byte) z;
            if (sha256_32(I) == 937542483) {
                break;
            }
        }
        // 17 candidates, -115 through -99; fallback -99.
        for (int z = -115; z < -98; z++) {
            I[15] = (byte) z;
            if (sha256_32(I) == -2004695357) {
                break;
            }
        }
        // 30 candidates, 2 through 31; fallback 31.
        for (int z = 2; z < 32; z++) {
            I[16] = (byte) z;
            if (sha256_32(I) == 431038820) {
                break;
            }
        }
        // 24 candidates, -76 through -53; fallback -53.
        for (int z = -76; z < -52; z++) {
            I[17] = (byte) z;
            if (sha256_32(I) == -2144706911) {
                break;
            }
        }
        // 6 candidates, 35 through 40; fallback 40.
        for (int z = 35; z < 41; z++) {
            I[18] = (byte) z;
            if (sha256_32(I) == -1917149905) {
                break;
            }
        }
        // 24 candidates, -33 through -10; fallback -10.
        for (int z = -33; z < -9; z++) {
            I[19] = (byte) z;
            if (sha256_32(I) == -201460313) {
                break;
            }
        }
        // Same target as byte 19's search. If byte 19 matched, setting this byte to 0 restores
        // exactly the buffer that produced that target, and 0 lies within -8 through 14. The
        // search therefore stops at 0 unless a candidate from -8 to -1 happens to give the same
        // prefix first; the fallback is 14.
        for (int z = -8; z < 15; z++) {
            I[20] = (byte) z;
            if (sha256_32(I) == -201460313) {
                break;
            }
        }
        // 19 candidates, 23 through 41; fallback 41.
        for (int z = 23; z < 42; z++) {
            I[21] = (byte) z;
            if (sha256_32(I) == -328527964) {
                break;
            }
        }
        // 27 candidates, 58 through 84; fallback 84.
        for (int z = 58; z < 85; z++) {
            I[22] = (byte) z;
            if (sha256_32(I) == 964122697) {
                break;
            }
        }
        // 28 candidates, -115 through -88; fallback -88.
        for (int z = -115; z < -87; z++) {
            I[23] = (byte) z;
            if (sha256_32(I) == -1740522305) {
                break;
            }
        }
        // 18 candidates, -128 through -111; fallback -111.
        for (int z = -128; z < -110; z++) {
            I[24] = (byte) z;
            if (sha256_32(I) == -72134535) {
                break;
            }
        }
        // 26 candidates, 102 through 127; fallback 127.
        for (int z = 102; z < 128; z++) {
            I[25] = (byte) z;
            if (sha256_32(I) == -1076835473) {
                break;
            }
        }
        // 3 candidates, -86 through -84; fallback -84.
        for (int z = -86; z < -83; z++) {
            I[26] = (byte) z;
            if (sha256_32(I) == 910956635) {
                break;
            }
        }
        // 19 candidates, -19 through -1; fallback -1.
        for (int z = -19; z < 0; z++) {
            I[27] = (byte) z;
            if (sha256_32(I) == 852722893) {
                break;
            }
        }
        // 26 candidates, 20 through 45; fallback 45.
        for (int z = 20; z < 46; z++) {
            I[28] = (byte) z;
            if (sha256_32(I) == -1332803615) {
                break;
            }
        }
        // 14 candidates, 43 through 56; fallback 56.
        for (int z = 43; z < 57; z++) {
            I[29] = (byte) z;
            if (sha256_32(I) == -113550123) {
                break;
            }
        }
        // 18 candidates, -3 through 14; fallback 14.
        for (int z = -3; z < 15; z++) {
            I[30] = (byte) z;
            if (sha256_32(I) == 744631960) {
                break;
            }
        }
        // 28 candidates, 25 through 52; fallback 52.
        for (int z = 25; z < 53; z++) {
            I[31] = (byte) z;
            if (sha256_32(I) == 1828316155) {
                break;
            }
        }
        // 22 candidates, 57 through 78; fallback 78.
        for (int z = 57; z < 79; z++) {
            I[32] = (byte) z;
            if (sha256_32(I) == -581897376) {
                break;
            }
        }
        // 27 candidates, -115 through -89; fallback -89.
        for (int z = -115; z < -88; z++) {
            I[33] = (byte) z;
            if (sha256_32(I) == -703976783) {
                break;
            }
        }
        // 21 candidates, -51 through -31; fallback -31.
        for (int z = -51; z < -30; z++) {
            I[34] = (byte) z;
            if (sha256_32(I) == -429176031) {
                break;
            }
        }
        // 10 candidates, 29 through 38; fallback 38.
        for (int z = 29; z < 39; z++) {
            I[35] = (byte) z;
            if (sha256_32(I) == -1495811290) {
                break;
            }
        }
        // 6 candidates, 118 through 123; fallback 123.
        for (int z = 118; z < 124; z++) {
            I[36] = (byte) z;
            if (sha256_32(I) == 722411485) {
                break;
            }
        }
        // 16 candidates, 112 through 127; fallback 127.
        for (int z = 112; z < 128; z++) {
            I[37] = (byte) z;
            if (sha256_32(I) == 814494293) {
                break;
            }
        }
        // 18 candidates, -93 through -76; fallback -76.
        for (int z = -93; z < -75; z++) {
            I[38] = (byte) z;
            if (sha256_32(I) == 1410996179) {
                break;
            }
        }
        // 20 candidates, -24 through -5; fallback -5.
        for (int z = -24; z < -4; z++) {
            I[39] = (byte) z;
            if (sha256_32(I) == -1488606273) {
                break;
            }
        }
        // 18 candidates, -75 through -58; fallback -58.
        for (int z = -75; z < -57; z++) {
            I[40] = (byte) z;
            if (sha256_32(I) == -828579477) {
                break;
            }
        }
        // 21 candidates, -85 through -65; fallback -65.
        for (int z = -85; z < -64; z++) {
            I[41] = (byte) z;
            if (sha256_32(I) == 425090838) {
                break;
            }
        }
        // 14 candidates, 0 through 13; fallback 13.
        for (int z = 0; z < 14; z++) {
            I[42] = (byte) z;
            if (sha256_32(I) == 129227081) {
                break;
            }
        }
        // 18 candidates, -45 through -28; fallback -28.
        for (int z = -45; z < -27; z++) {
            I[43] = (byte) z;
            if (sha256_32(I) == -218180251) {
                break;
            }
        }
        // 20 candidates, -128 through -109; fallback -109.
        for (int z = -128; z < -108; z++) {
            I[44] = (byte) z;
            if (sha256_32(I) == 1622887726) {
                break;
            }
        }
        // 17 candidates, -99 through -83; fallback -83.
        for (int z = -99; z < -82; z++) {
            I[45] = (byte) z;
            if (sha256_32(I) == -1701257342) {
                break;
            }
        }
        // 19 candidates, -17 through 1; fallback 1.
        for (int z = -17; z < 2; z++) {
            I[46] = (byte) z;
            if (sha256_32(I) == 147732957) {
                break;
            }
        }
        // 18 candidates, -64 through -47; fallback -47.
        for (int z = -64; z < -46; z++) {
            I[47] = (byte) z;
            if (sha256_32(I) == -1914775670) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127.
        for (int z = 107; z < 128; z++) {
            I[48] = (byte) z;
            if (sha256_32(I) == 1514266308) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127.
        for (int z = 107; z < 128; z++) {
            I[49] = (byte) z;
            if (sha256_32(I) == 1294221291) {
                break;
            }
        }
        // 17 candidates, -53 through -37; fallback -37.
        for (int z = -53; z < -36; z++) {
            I[50] = (byte) z;
            if (sha256_32(I) == -1638208747) {
                break;
            }
        }
        // 7 candidates, -19 through -13; fallback -13.
        for (int z = -19; z < -12; z++) {
            I[51] = (byte) z;
            if (sha256_32(I) == 570230324) {
                break;
            }
        }
        // 16 candidates, -13 through 2; fallback 2.
        for (int z = -13; z < 3; z++) {
            I[52] = (byte) z;
            if (sha256_32(I) == 1999555723) {
                break;
            }
        }
        // 10 candidates, -124 through -115; fallback -115.
        for (int z = -124; z < -114; z++) {
            I[53] = (byte) z;
            if (sha256_32(I) == 1779612279) {
                break;
            }
        }
        // 5 candidates, 15 through 19; fallback 19.
        for (int z = 15; z < 20; z++) {
            I[54] = (byte) z;
            if (sha256_32(I) == -174262478) {
                break;
            }
        }
        // 14 candidates, -102 through -89; fallback -89.
        for (int z = -102; z < -88; z++) {
            I[55] = (byte) z;
            if (sha256_32(I) == -1747162292) {
                break;
            }
        }
        // 17 candidates, -95 through -79; fallback -79.
        for (int z = -95; z < -78; z++) {
            I[56] = (byte) z;
            if (sha256_32(I) == 969611941) {
                break;
            }
        }
        // 15 candidates, -87 through -73; fallback -73.
        for (int z = -87; z < -72; z++) {
            I[57] = (byte) z;
            if (sha256_32(I) == 857216425) {
                break;
            }
        }
        // 16 candidates, 112 through 127; fallback 127.
        for (int z = 112; z < 128; z++) {
            I[58] = (byte) z;
            if (sha256_32(I) == 1894568835) {
                break;
            }
        }
        // 20 candidates, 108 through 127; fallback 127.
        for (int z = 108; z < 128; z++) {
            I[59] = (byte) z;
            if (sha256_32(I) == 2049566601) {
                break;
            }
        }
        // 11 candidates, 81 through 91; fallback 91.
        for (int z = 81; z < 92; z++) {
            I[60] = (byte) z;
            if (sha256_32(I) == 1463453333) {
                break;
            }
        }
        // 4 candidates, 1 through 4; fallback 4.
        for (int z = 1; z < 5; z++) {
            I[61] = (byte) z;
            if (sha256_32(I) == -1273756076) {
                break;
            }
        }
        // 17 candidates, -84 through -68; fallback -68.
        for (int z = -84; z < -67; z++) {
            I[62] = (byte) z;
            if (sha256_32(I) == -1448649625) {
                break;
            }
        }
        // 18 candidates, 11 through 28; fallback 28.
        for (int z = 11; z < 29; z++) {
            I[63] = (byte) z;
            if (sha256_32(I) == -1585433374) {
                break;
            }
        }
        // 16 candidates, -102 through -87; fallback -87.
        for (int z = -102; z < -86; z++) {
            I[64] = (byte) z;
            if (sha256_32(I) == 2082360631) {
                break;
            }
        }
        // 18 candidates, -41 through -24; fallback -24.
        for (int z = -41; z < -23; z++) {
            I[65] = (byte) z;
            if (sha256_32(I) == 1680600131) {
                break;
            }
        }
        // 17 candidates, -120 through -104; fallback -104.
        for (int z = -120; z < -103; z++) {
            I[66] = (byte) z;
            if (sha256_32(I) == -34042176) {
                break;
            }
        }
        // 10 candidates, -35 through -26; fallback -26.
        for (int z = -35; z < -25; z++) {
            I[67] = (byte) z;
            if (sha256_32(I) == 190458177) {
                break;
            }
        }
        // 13 candidates, -32 through -20; fallback -20.
        for (int z = -32; z < -19; z++) {
            I[68] = (byte) z;
            if (sha256_32(I) == -1115327114) {
                break;
            }
        }
        // 15 candidates, 12 through 26; fallback 26.
        for (int z = 12; z < 27; z++) {
            I[69] = (byte) z;
            if (sha256_32(I) == -2010432854) {
                break;
            }
        }
        // 16 candidates, 99 through 114; fallback 114.
        for (int z = 99; z < 115; z++) {
            I[70] = (byte) z;
            if (sha256_32(I) == -2090473539) {
                break;
            }
        }
        // 5 candidates, 34 through 38; fallback 38.
        for (int z = 34; z < 39; z++) {
            I[71] = (byte) z;
            if (sha256_32(I) == 708387109) {
                break;
            }
        }
        // 16 candidates, 75 through 90; fallback 90.
        for (int z = 75; z < 91; z++) {
            I[72] = (byte) z;
            if (sha256_32(I) == 674985443) {
                break;
            }
        }
        // 31 candidates, 4 through 34; fallback 34.
        for (int z = 4; z < 35; z++) {
            I[73] = (byte) z;
            if (sha256_32(I) == 1804034098) {
                break;
            }
        }
        // 27 candidates, -47 through -21; fallback -21.
        for (int z = -47; z < -20; z++) {
            I[74] = (byte) z;
            if (sha256_32(I) == -1085542457) {
                break;
            }
        }
        // 17 candidates, 4 through 20; fallback 20.
        for (int z = 4; z < 21; z++) {
            I[75] = (byte) z;
            if (sha256_32(I) == -1532340987) {
                break;
            }
        }
        // 20 candidates, 1 through 20; fallback 20.
        for (int z = 1; z < 21; z++) {
            I[76] = (byte) z;
            if (sha256_32(I) == 1112474718) {
                break;
            }
        }
        // 30 candidates, 9 through 38; fallback 38.
        for (int z = 9; z < 39; z++) {
            I[77] = (byte) z;
            if (sha256_32(I) == -1278540216) {
                break;
            }
        }
        // 14 candidates, 48 through 61; fallback 61.
        for (int z = 48; z < 62; z++) {
            I[78] = (byte) z;
            if (sha256_32(I) == -387887211) {
                break;
            }
        }
        // 16 candidates, -109 through -94; fallback -94.
        for (int z = -109; z < -93; z++) {
            I[79] = (byte) z;
            if (sha256_32(I) == -454547956) {
                break;
            }
        }
        // 13 candidates, 34 through 46; fallback 46.
        for (int z = 34; z < 47; z++) {
            I[80] = (byte) z;
            if (sha256_32(I) == -1022362) {
                break;
            }
        }
        // 21 candidates, 70 through 90; fallback 90.
        for (int z = 70; z < 91; z++) {
            I[81] = (byte) z;
            if (sha256_32(I) == -1433206781) {
                break;
            }
        }
        // 28 candidates, 46 through 73; fallback 73.
        for (int z = 46; z < 74; z++) {
            I[82] = (byte) z;
            if (sha256_32(I) == 1551807092) {
                break;
            }
        }
        // 24 candidates, -46 through -23; fallback -23.
        for (int z = -46; z < -22; z++) {
            I[83] = (byte) z;
            if (sha256_32(I) == 296535190) {
                break;
            }
        }
        // 23 candidates, -111 through -89; fallback -89.
        for (int z = -111; z < -88; z++) {
            I[84] = (byte) z;
            if (sha256_32(I) == 1983418633) {
                break;
            }
        }
        // 20 candidates, -107 through -88; fallback -88.
        for (int z = -107; z < -87; z++) {
            I[85] = (byte) z;
            if (sha256_32(I) == -97541330) {
                break;
            }
        }
        // 18 candidates, 21 through 38; fallback 38.
        for (int z = 21; z < 39; z++) {
            I[86] = (byte) z;
            if (sha256_32(I) == 1421176250) {
                break;
            }
        }
        // 12 candidates, -94 through -83; fallback -83.
        for (int z = -94; z < -82; z++) {
            I[87] = (byte) z;
            if (sha256_32(I) == 687298754) {
                break;
            }
        }
        // 14 candidates, -97 through -84; fallback -84.
        for (int z = -97; z < -83; z++) {
            I[88] = (byte) z;
            if (sha256_32(I) == 154170171) {
                break;
            }
        }
        // 15 candidates, -29 through -15; fallback -15.
        for (int z = -29; z < -14; z++) {
            I[89] = (byte) z;
            if (sha256_32(I) == 1135232401) {
                break;
            }
        }
        // 14 candidates, -128 through -115; fallback -115.
        for (int z = -128; z < -114; z++) {
            I[90] = (byte) z;
            if (sha256_32(I) == -50420487) {
                break;
            }
        }
        // 18 candidates, 107 through 124; fallback 124.
        for (int z = 107; z < 125; z++) {
            I[91] = (byte) z;
            if (sha256_32(I) == -585095058) {
                break;
            }
        }
        // 17 candidates, -128 through -112; fallback -112.
        for (int z = -128; z < -111; z++) {
            I[92] = (byte) z;
            if (sha256_32(I) == 1487280349) {
                break;
            }
        }
        // 11 candidates, -64 through -54; fallback -54.
        for (int z = -64; z < -53; z++) {
            I[93] = (byte) z;
            if (sha256_32(I) == 130945089) {
                break;
            }
        }
        // 16 candidates, 35 through 50; fallback 50.
        for (int z = 35; z < 51; z++) {
            I[94] = (byte) z;
            if (sha256_32(I) == -2084822654) {
                break;
            }
        }
        // 26 candidates, -89 through -64; fallback -64.
        for (int z = -89; z < -63; z++) {
            I[95] = (byte) z;
            if (sha256_32(I) == -182880976) {
                break;
            }
        }
        // 20 candidates, -96 through -77; fallback -77.
        for (int z = -96; z < -76; z++) {
            I[96] = (byte) z;
            if (sha256_32(I) == 1764318035) {
                break;
            }
        }
        // 23 candidates, 56 through 78; fallback 78.
        for (int z = 56; z < 79; z++) {
            I[97] = (byte) z;
            if (sha256_32(I) == 1006063809) {
                break;
            }
        }
        // 27 candidates, -110 through -84; fallback -84.
        for (int z = -110; z < -83; z++) {
            I[98] = (byte) z;
            if (sha256_32(I) == -1309039609) {
                break;
            }
        }
        // 12 candidates, -65 through -54; fallback -54.
        for (int z = -65; z < -53; z++) {
            I[99] = (byte) z;
            if (sha256_32(I) == 1052378594) {
                break;
            }
        }
        // 19 candidates, 93 through 111; fallback 111.
        for (int z = 93; z < 112; z++) {
            I[100] = (byte) z;
            if (sha256_32(I) == -847510668) {
                break;
            }
        }
        // 14 candidates, -65 through -52; fallback -52.
        for (int z = -65; z < -51; z++) {
            I[101] = (byte) z;
            if (sha256_32(I) == -584217845) {
                break;
            }
        }
        // 19 candidates, 28 through 46; fallback 46.
        for (int z = 28; z < 47; z++) {
            I[102] = (byte) z;
            if (sha256_32(I) == -1803959247) {
                break;
            }
        }
        // 13 candidates, 17 through 29; fallback 29.
        for (int z = 17; z < 30; z++) {
            I[103] = (byte) z;
            if (sha256_32(I) == -186533447) {
                break;
            }
        }
        // 19 candidates, 85 through 103; fallback 103.
        for (int z = 85; z < 104; z++) {
            I[104] = (byte) z;
            if (sha256_32(I) == -2027278088) {
                break;
            }
        }
        // 8 candidates, -37 through -30; fallback -30.
        for (int z = -37; z < -29; z++) {
            I[105] = (byte) z;
            if (sha256_32(I) == 395126597) {
                break;
            }
        }
        // 11 candidates, 9 through 19; fallback 19.
        for (int z = 9; z < 20; z++) {
            I[106] = (byte) z;
            if (sha256_32(I) == -873548857) {
                break;
            }
        }
        // 9 candidates, -128 through -120; fallback -120.
        for (int z = -128; z < -119; z++) {
            I[107] = (byte) z;
            if (sha256_32(I) == 1197340132) {
                break;
            }
        }
        // 18 candidates, -57 through -40; fallback -40.
        for (int z = -57; z < -39; z++) {
            I[108] = (byte) z;
            if (sha256_32(I) == 1910425104) {
                break;
            }
        }
        // 18 candidates, 73 through 90; fallback 90.
        for (int z = 73; z < 91; z++) {
            I[109] = (byte) z;
            if (sha256_32(I) == 1945827828) {
                break;
            }
        }
        // 4 candidates, -85 through -82; fallback -82.
        for (int z = -85; z < -81; z++) {
            I[110] = (byte) z;
            if (sha256_32(I) == -20425638) {
                break;
            }
        }
        // 18 candidates, -41 through -24; fallback -24.
        for (int z = -41; z < -23; z++) {
            I[111] = (byte) z;
            if (sha256_32(I) == -1194538608) {
                break;
            }
        }
        // 6 candidates, -34 through -29; fallback -29.
        for (int z = -34; z < -28; z++) {
            I[112] = (byte) z;
            if (sha256_32(I) == -1968987145) {
                break;
            }
        }
        // 28 candidates, 45 through 72; fallback 72.
        for (int z = 45; z < 73; z++) {
            I[113] = (byte) z;
            if (sha256_32(I) == -1398529768) {
                break;
            }
        }
        // 17 candidates, 18 through 34; fallback 34.
        for (int z = 18; z < 35; z++) {
            I[114] = (byte) z;
            if (sha256_32(I) == -990398671) {
                break;
            }
        }
        // 17 candidates, 25 through 41; fallback 41.
        for (int z = 25; z < 42; z++) {
            I[115] = (byte) z;
            if (sha256_32(I) == 323641401) {
                break;
            }
        }
        // 14 candidates, -96 through -83; fallback -83.
        for (int z = -96; z < -82; z++) {
            I[116] = (byte) z;
            if (sha256_32(I) == 610737578) {
                break;
            }
        }
        // 13 candidates, 54 through 66; fallback 66.
        for (int z = 54; z < 67; z++) {
            I[117] = (byte) z;
            if (sha256_32(I) == 2129982118) {
                break;
            }
        }
        // 14 candidates, 72 through 85; fallback 85.
        for (int z = 72; z < 86; z++) {
            I[118] = (byte) z;
            if (sha256_32(I) == 499177227) {
                break;
            }
        }
        // 24 candidates, -25 through -2; fallback -2.
        for (int z = -25; z < -1; z++) {
            I[119] = (byte) z;
            if (sha256_32(I) == -1028842969) {
                break;
            }
        }
        // 25 candidates, 61 through 85; fallback 85.
        for (int z = 61; z < 86; z++) {
            I[120] = (byte) z;
            if (sha256_32(I) == 1465362880) {
                break;
            }
        }
        // 7 candidates, 44 through 50; fallback 50.
        for (int z = 44; z < 51; z++) {
            I[121] = (byte) z;
            if (sha256_32(I) == -1187873188) {
                break;
            }
        }
        // 20 candidates, -122 through -103; fallback -103.
        for (int z = -122; z < -102; z++) {
            I[122] = (byte) z;
            if (sha256_32(I) == -1921834391) {
                break;
            }
        }
        // 18 candidates, 9 through 26; fallback 26.
        for (int z = 9; z < 27; z++) {
            I[123] = (byte) z;
            if (sha256_32(I) == -1156078274) {
                break;
            }
        }
        // 21 candidates, 62 through 82; fallback 82.
        for (int z = 62; z < 83; z++) {
            I[124] = (byte) z;
            if (sha256_32(I) == 500488215) {
                break;
            }
        }
        // 17 candidates, -27 through -11; fallback -11.
        for (int z = -27; z < -10; z++) {
            I[125] = (byte) z;
            if (sha256_32(I) == -1874804730) {
                break;
            }
        }
        // 24 candidates, 50 through 73; fallback 73.
        for (int z = 50; z < 74; z++) {
            I[126] = (byte) z;
            if (sha256_32(I) == 1969496328) {
                break;
            }
        }
        // 17 candidates, 3 through 19; fallback 19.
        for (int z = 3; z < 20; z++) {
            I[127] = (byte) z;
            if (sha256_32(I) == 815902572) {
                break;
            }
        }
        // 5 candidates, 17 through 21; fallback 21.
        for (int z = 17; z < 22; z++) {
            I[128] = (byte) z;
            if (sha256_32(I) == 1992727478) {
                break;
            }
        }
        // 17 candidates, 37 through 53; fallback 53.
        for (int z = 37; z < 54; z++) {
            I[129] = (byte) z;
            if (sha256_32(I) == 1364667622) {
                break;
            }
        }
        // 30 candidates, -106 through -77; fallback -77.
        for (int z = -106; z < -76; z++) {
            I[130] = (byte) z;
            if (sha256_32(I) == -1204010048) {
                break;
            }
        }
        // 15 candidates, 1 through 15; fallback 15.
        for (int z = 1; z < 16; z++) {
            I[131] = (byte) z;
            if (sha256_32(I) == 438110143) {
                break;
            }
        }
        // 10 candidates, -92 through -83; fallback -83.
        for (int z = -92; z < -82; z++) {
            I[132] = (byte) z;
            if (sha256_32(I) == -213170384) {
                break;
            }
        }
        // 25 candidates, 103 through 127; fallback 127.
        for (int z = 103; z < 128; z++) {
            I[133] = (byte) z;
            if (sha256_32(I) == 1705848947) {
                break;
            }
        }
        // 25 candidates, 72 through 96; fallback 96.
        for (int z = 72; z < 97; z++) {
            I[134] = (byte) z;
            if (sha256_32(I) == -1250024745) {
                break;
            }
        }
        // 17 candidates, 20 through 36; fallback 36.
        for (int z = 20; z < 37; z++) {
            I[135] = (byte) z;
            if (sha256_32(I) == 490782995) {
                break;
            }
        }
        // 25 candidates, -55 through -31; fallback -31.
        for (int z = -55; z < -30; z++) {
            I[136] = (byte) z;
            if (sha256_32(I) == 2044927069) {
                break;
            }
        }
        // 20 candidates, 108 through 127; fallback 127.
        for (int z = 108; z < 128; z++) {
            I[137] = (byte) z;
            if (sha256_32(I) == -1701034979) {
                break;
            }
        }
        // 16 candidates, -41 through -26; fallback -26.
        for (int z = -41; z < -25; z++) {
            I[138] = (byte) z;
            if (sha256_32(I) == 1980323788) {
                break;
            }
        }
        // 12 candidates, -90 through -79; fallback -79.
        for (int z = -90; z < -78; z++) {
            I[139] = (byte) z;
            if (sha256_32(I) == -1049996767) {
                break;
            }
        }
        // 12 candidates, 8 through 19; fallback 19.
        for (int z = 8; z < 20; z++) {
            I[140] = (byte) z;
            if (sha256_32(I) == -1321970582) {
                break;
            }
        }
        // 15 candidates, -90 through -76; fallback -76.
        for (int z = -90; z < -75; z++) {
            I[141] = (byte) z;
            if (sha256_32(I) == -1671164210) {
                break;
            }
        }
        // 9 candidates, 30 through 38; fallback 38.
        for (int z = 30; z < 39; z++) {
            I[142] = (byte) z;
            if (sha256_32(I) == 1448285457) {
                break;
            }
        }
        // 16 candidates, -127 through -112; fallback -112.
        for (int z = -127; z < -111; z++) {
            I[143] = (byte) z;
            if (sha256_32(I) == 132386030) {
                break;
            }
        }
        // 10 candidates, -128 through -119; fallback -119.
        for (int z = -128; z < -118; z++) {
            I[144] = (byte) z;
            if (sha256_32(I) == -828998359) {
                break;
            }
        }
        // 7 candidates, 61 through 67; fallback 67.
        for (int z = 61; z < 68; z++) {
            I[145] = (byte) z;
            if (sha256_32(I) == -609436960) {
                break;
            }
        }
        // 21 candidates, 78 through 98; fallback 98.
        for (int z = 78; z < 99; z++) {
            I[146] = (byte) z;
            if (sha256_32(I) == -1830083285) {
                break;
            }
        }
        // 24 candidates, -21 through 2; fallback 2.
        for (int z = -21; z < 3; z++) {
            I[147] = (byte) z;
            if (sha256_32(I) == 2070212778) {
                break;
            }
        }
        // 23 candidates, -63 through -41; fallback -41.
        for (int z = -63; z < -40; z++) {
            I[148] = (byte) z;
            if (sha256_32(I) == -1488802421) {
                break;
            }
        }
        // 17 candidates, -21 through -5; fallback -5.
        for (int z = -21; z < -4; z++) {
            I[149] = (byte) z;
            if (sha256_32(I) == -31631411) {
                break;
            }
        }
        // 8 candidates, 100 through 107; fallback 107.
        for (int z = 100; z < 108; z++) {
            I[150] = (byte) z;
            if (sha256_32(I) == 1029305666) {
                break;
            }
        }
        // 19 candidates, -20 through -2; fallback -2.
        for (int z = -20; z < -1; z++) {
            I[151] = (byte) z;
            if (sha256_32(I) == 212104864) {
                break;
            }
        }
        // 13 candidates, 43 through 55; fallback 55.
        for (int z = 43; z < 56; z++) {
            I[152] = (byte) z;
            if (sha256_32(I) == 1025196263) {
                break;
            }
        }
        // 19 candidates, 86 through 104; fallback 104.
        for (int z = 86; z < 105; z++) {
            I[153] = (byte) z;
            if (sha256_32(I) == -329124577) {
                break;
            }
        }
        // 25 candidates, -63 through -39; fallback -39.
        for (int z = -63; z < -38; z++) {
            I[154] = (byte) z;
            if (sha256_32(I) == 1750123521) {
                break;
            }
        }
        // 27 candidates, -75 through -49; fallback -49.
        for (int z = -75; z < -48; z++) {
            I[155] = (byte) z;
            if (sha256_32(I) == 1816219746) {
                break;
            }
        }
        // 15 candidates, -35 through -21; fallback -21.
        for (int z = -35; z < -20; z++) {
            I[156] = (byte) z;
            if (sha256_32(I) == 2047446564) {
                break;
            }
        }
        // 20 candidates, -54 through -35; fallback -35.
        for (int z = -54; z < -34; z++) {
            I[157] = (byte) z;
            if (sha256_32(I) == -1175250719) {
                break;
            }
        }
        // 17 candidates, 63 through 79; fallback 79.
        for (int z = 63; z < 80; z++) {
            I[158] = (byte) z;
            if (sha256_32(I) == -1313818054) {
                break;
            }
        }
        // 4 candidates, 73 through 76; fallback 76.
        for (int z = 73; z < 77; z++) {
            I[159] = (byte) z;
            if (sha256_32(I) == 997512890) {
                break;
            }
        }
        // 24 candidates, 32 through 55; fallback 55.
        for (int z = 32; z < 56; z++) {
            I[160] = (byte) z;
            if (sha256_32(I) == -2007459149) {
                break;
            }
        }
        // 17 candidates, 41 through 57; fallback 57.
        for (int z = 41; z < 58; z++) {
            I[161] = (byte) z;
            if (sha256_32(I) == -598604296) {
                break;
            }
        }
        // 24 candidates, -110 through -87; fallback -87.
        for (int z = -110; z < -86; z++) {
            I[162] = (byte) z;
            if (sha256_32(I) == 1783235154) {
                break;
            }
        }
        // 18 candidates, -28 through -11; fallback -11.
        for (int z = -28; z < -10; z++) {
            I[163] = (byte) z;
            if (sha256_32(I) == 738967469) {
                break;
            }
        }
        // 20 candidates, 107 through 126; fallback 126.
        for (int z = 107; z < 127; z++) {
            I[164] = (byte) z;
            if (sha256_32(I) == 1664486638) {
                break;
            }
        }
        // 16 candidates, 6 through 21; fallback 21.
        for (int z = 6; z < 22; z++) {
            I[165] = (byte) z;
            if (sha256_32(I) == -423513269) {
                break;
            }
        }
        // 6 candidates, -121 through -116; fallback -116.
        for (int z = -121; z < -115; z++) {
            I[166] = (byte) z;
            if (sha256_32(I) == -1734800520) {
                break;
            }
        }
        // 20 candidates, -23 through -4; fallback -4.
        for (int z = -23; z < -3; z++) {
            I[167] = (byte) z;
            if (sha256_32(I) == 764017760) {
                break;
            }
        }
        // 24 candidates, -78 through -55; fallback -55.
        for (int z = -78; z < -54; z++) {
            I[168] = (byte) z;
            if (sha256_32(I) == -1899677082) {
                break;
            }
        }
        // 22 candidates, 39 through 60; fallback 60.
        for (int z = 39; z < 61; z++) {
            I[169] = (byte) z;
            if (sha256_32(I) == 877833231) {
                break;
            }
        }
        // 15 candidates, 44 through 58; fallback 58.
        for (int z = 44; z < 59; z++) {
            I[170] = (byte) z;
            if (sha256_32(I) == -527887388) {
                break;
            }
        }
        // 23 candidates, -91 through -69; fallback -69.
        for (int z = -91; z < -68; z++) {
            I[171] = (byte) z;
            if (sha256_32(I) == -1552675889) {
                break;
            }
        }
        // 13 candidates, 110 through 122; fallback 122.
        for (int z = 110; z < 123; z++) {
            I[172] = (byte) z;
            if (sha256_32(I) == 789893504) {
                break;
            }
        }
        // 17 candidates, 101 through 117; fallback 117.
        for (int z = 101; z < 118; z++) {
            I[173] = (byte) z;
            if (sha256_32(I) == -432313523) {
                break;
            }
        }
        // 21 candidates, 4 through 24; fallback 24.
        for (int z = 4; z < 25; z++) {
            I[174] = (byte) z;
            if (sha256_32(I) == 507113268) {
                break;
            }
        }
        // 9 candidates, 69 through 77; fallback 77.
        for (int z = 69; z < 78; z++) {
            I[175] = (byte) z;
            if (sha256_32(I) == -1097718140) {
                break;
            }
        }
        // 14 candidates, 110 through 123; fallback 123.
        for (int z = 110; z < 124; z++) {
            I[176] = (byte) z;
            if (sha256_32(I) == 202350437) {
                break;
            }
        }
        // 31 candidates, -35 through -5; fallback -5.
        for (int z = -35; z < -4; z++) {
            I[177] = (byte) z;
            if (sha256_32(I) == -381449582) {
                break;
            }
        }
        // 19 candidates, -35 through -17; fallback -17.
        for (int z = -35; z < -16; z++) {
            I[178] = (byte) z;
            if (sha256_32(I) == 2002832497) {
                break;
            }
        }
        // 6 candidates, -33 through -28; fallback -28.
        for (int z = -33; z < -27; z++) {
            I[179] = (byte) z;
            if (sha256_32(I) == -141778491) {
                break;
            }
        }
        // 8 candidates, 28 through 35; fallback 35.
        for (int z = 28; z < 36; z++) {
            I[180] = (byte) z;
            if (sha256_32(I) == -339397538) {
                break;
            }
        }
        // 15 candidates, 34 through 48; fallback 48.
        for (int z = 34; z < 49; z++) {
            I[181] = (byte) z;
            if (sha256_32(I) == 1105918548) {
                break;
            }
        }
        // 2 candidates, -36 and -35; fallback -35.
        for (int z = -36; z < -34; z++) {
            I[182] = (byte) z;
            if (sha256_32(I) == 1193779810) {
                break;
            }
        }
        // 14 candidates, -5 through 8; fallback 8.
        for (int z = -5; z < 9; z++) {
            I[183] = (byte) z;
            if (sha256_32(I) == 733572858) {
                break;
            }
        }
        // 20 candidates, 13 through 32; fallback 32.
        for (int z = 13; z < 33; z++) {
            I[184] = (byte) z;
            if (sha256_32(I) == -256525224) {
                break;
            }
        }
        // 13 candidates, -128 through -116; fallback -116.
        for (int z = -128; z < -115; z++) {
            I[185] = (byte) z;
            if (sha256_32(I) == -2114958203) {
                break;
            }
        }
        // 14 candidates, 114 through 127; fallback 127.
        for (int z = 114; z < 128; z++) {
            I[186] = (byte) z;
            if (sha256_32(I) == -847510495) {
                break;
            }
        }
        // 22 candidates, -24 through -3; fallback -3.
        for (int z = -24; z < -2; z++) {
            I[187] = (byte) z;
            if (sha256_32(I) == 976437570) {
                break;
            }
        }
        // 5 candidates, 63 through 67; fallback 67.
        for (int z = 63; z < 68; z++) {
            I[188] = (byte) z;
            if (sha256_32(I) == 2088455818) {
                break;
            }
        }
        // 6 candidates, -15 through -10; fallback -10.
        for (int z = -15; z < -9; z++) {
            I[189] = (byte) z;
            if (sha256_32(I) == -638009262) {
                break;
            }
        }
        // 26 candidates, -21 through 4; fallback 4.
        for (int z = -21; z < 5; z++) {
            I[190] = (byte) z;
            if (sha256_32(I) == -389737342) {
                break;
            }
        }
        // 22 candidates, 89 through 110; fallback 110.
        for (int z = 89; z < 111; z++) {
            I[191] = (byte) z;
            if (sha256_32(I) == 1802105772) {
                break;
            }
        }
        // 19 candidates, 107 through 125; fallback 125.
        for (int z = 107; z < 126; z++) {
            I[192] = (byte) z;
            if (sha256_32(I) == -667189149) {
                break;
            }
        }
        // 17 candidates, 75 through 91; fallback 91.
        for (int z = 75; z < 92; z++) {
            I[193] = (byte) z;
            if (sha256_32(I) == 1889334898) {
                break;
            }
        }
        // 12 candidates, 34 through 45; fallback 45.
        for (int z = 34; z < 46; z++) {
            I[194] = (byte) z;
            if (sha256_32(I) == -1285053442) {
                break;
            }
        }
        // 20 candidates, -63 through -44; fallback -44.
        for (int z = -63; z < -43; z++) {
            I[195] = (byte) z;
            if (sha256_32(I) == 1271992129) {
                break;
            }
        }
        // 12 candidates, 9 through 20; fallback 20.
        for (int z = 9; z < 21; z++) {
            I[196] = (byte) z;
            if (sha256_32(I) == 1141933203) {
                break;
            }
        }
        // 26 candidates, 74 through 99; fallback 99.
        for (int z = 74; z < 100; z++) {
            I[197] = (byte) z;
            if (sha256_32(I) == 389447688) {
                break;
            }
        }
        // 4 candidates, 103 through 106; fallback 106.
        for (int z = 103; z < 107; z++) {
            I[198] = (byte) z;
            if (sha256_32(I) == 727137043) {
                break;
            }
        }
        // 13 candidates, 16 through 28; fallback 28.
        for (int z = 16; z < 29; z++) {
            I[199] = (byte) z;
            if (sha256_32(I) == -339926401) {
                break;
            }
        }
        // 13 candidates, -15 through -3; fallback -3.
        for (int z = -15; z < -2; z++) {
            I[200] = (byte) z;
            if (sha256_32(I) == -423445578) {
                break;
            }
        }
        // 28 candidates, -56 through -29; fallback -29.
        for (int z = -56; z < -28; z++) {
            I[201] = (byte) z;
            if (sha256_32(I) == -1959111604) {
                break;
            }
        }
        // 17 candidates, -23 through -7; fallback -7.
        for (int z = -23; z < -6; z++) {
            I[202] = (byte) z;
            if (sha256_32(I) == -1810340176) {
                break;
            }
        }
        // 12 candidates, -22 through -11; fallback -11.
        for (int z = -22; z < -10; z++) {
            I[203] = (byte) z;
            if (sha256_32(I) == 696356917) {
                break;
            }
        }
        // 4 candidates, 45 through 48; fallback 48.
        for (int z = 45; z < 49; z++) {
            I[204] = (byte) z;
            if (sha256_32(I) == 291051632) {
                break;
            }
        }
        // 23 candidates, -57 through -35; fallback -35.
        for (int z = -57; z < -34; z++) {
            I[205] = (byte) z;
            if (sha256_32(I) == -1560330538) {
                break;
            }
        }
        // 26 candidates, -22 through 3; fallback 3.
        for (int z = -22; z < 4; z++) {
            I[206] = (byte) z;
            if (sha256_32(I) == -444806157) {
                break;
            }
        }
        // 11 candidates, -17 through -7; fallback -7.
        for (int z = -17; z < -6; z++) {
            I[207] = (byte) z;
            if (sha256_32(I) == -788496667) {
                break;
            }
        }
        // 21 candidates, 95 through 115; fallback 115.
        for (int z = 95; z < 116; z++) {
            I[208] = (byte) z;
            if (sha256_32(I) == -1492603637) {
                break;
            }
        }
        // 19 candidates, -109 through -91; fallback -91.
        for (int z = -109; z < -90; z++) {
            I[209] = (byte) z;
            if (sha256_32(I) == 1518010063) {
                break;
            }
        }
        // 11 candidates, 28 through 38; fallback 38.
        for (int z = 28; z < 39; z++) {
            I[210] = (byte) z;
            if (sha256_32(I) == 1242566864) {
                break;
            }
        }
        // 25 candidates, 68 through 92; fallback 92.
        for (int z = 68; z < 93; z++) {
            I[211] = (byte) z;
            if (sha256_32(I) == -1141309810) {
                break;
            }
        }
        // 11 candidates, 13 through 23; fallback 23.
        for (int z = 13; z < 24; z++) {
            I[212] = (byte) z;
            if (sha256_32(I) == -781562394) {
                break;
            }
        }
        // 23 candidates, 51 through 73; fallback 73.
        for (int z = 51; z < 74; z++) {
            I[213] = (byte) z;
            if (sha256_32(I) == -33040671) {
                break;
            }
        }
        // 29 candidates, 34 through 62; fallback 62.
        for (int z = 34; z < 63; z++) {
            I[214] = (byte) z;
            if (sha256_32(I) == -1821225849) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127.
        for (int z = 107; z < 128; z++) {
            I[215] = (byte) z;
            if (sha256_32(I) == -1643291786) {
                break;
            }
        }
        // 28 candidates, 12 through 39; fallback 39.
        for (int z = 12; z < 40; z++) {
            I[216] = (byte) z;
            if (sha256_32(I) == -581445442) {
                break;
            }
        }
        // 12 candidates, 55 through 66; fallback 66.
        for (int z = 55; z < 67; z++) {
            I[217] = (byte) z;
            if (sha256_32(I) == 1557271452) {
                break;
            }
        }
        // 9 candidates, 62 through 70; fallback 70.
        for (int z = 62; z < 71; z++) {
            I[218] = (byte) z;
            if (sha256_32(I) == 1887239354) {
                break;
            }
        }
        // 9 candidates, -44 through -36; fallback -36.
        for (int z = -44; z < -35; z++) {
            I[219] = (byte) z;
            if (sha256_32(I) == 350272237) {
                break;
            }
        }
        // 18 candidates, 7 through 24; fallback 24.
        for (int z = 7; z < 25; z++) {
            I[220] = (byte) z;
            if (sha256_32(I) == 1507445300) {
                break;
            }
        }
        // 11 candidates, -60 through -50; fallback -50.
        for (int z = -60; z < -49; z++) {
            I[221] = (byte) z;
            if (sha256_32(I) == 2078232558) {
                break;
            }
        }
        // 17 candidates, -105 through -89; fallback -89.
        for (int z = -105; z < -88; z++) {
            I[222] = (byte) z;
            if (sha256_32(I) == -197584583) {
                break;
            }
        }
        // 12 candidates, -9 through 2; fallback 2.
        for (int z = -9; z < 3; z++) {
            I[223] = (byte) z;
            if (sha256_32(I) == -1162488968) {
                break;
            }
        }
        // 16 candidates, -99 through -84; fallback -84.
        for (int z = -99; z < -83; z++) {
            I[224] = (byte) z;
            if (sha256_32(I) == 740031662) {
                break;
            }
        }
        // 17 candidates, -39 through -23; fallback -23.
        for (int z = -39; z < -22; z++) {
            I[225] = (byte) z;
            if (sha256_32(I) == -1896277383) {
                break;
            }
        }
        // 18 candidates, -58 through -41; fallback -41.
        for (int z = -58; z < -40; z++) {
            I[226] = (byte) z;
            if (sha256_32(I) == -2107116524) {
                break;
            }
        }
        // 13 candidates, 15 through 27; fallback 27.
        for (int z = 15; z < 28; z++) {
            I[227] = (byte) z;
            if (sha256_32(I) == -854944497) {
                break;
            }
        }
        // 11 candidates, 117 through 127; fallback 127.
        for (int z = 117; z < 128; z++) {
            I[228] = (byte) z;
            if (sha256_32(I) == 1807341386) {
                break;
            }
        }
        // 23 candidates, 82 through 104; fallback 104.
        for (int z = 82; z < 105; z++) {
            I[229] = (byte) z;
            if (sha256_32(I) == -781733403) {
                break;
            }
        }
        // 16 candidates, -105 through -90; fallback -90.
        for (int z = -105; z < -89; z++) {
            I[230] = (byte) z;
            if (sha256_32(I) == -830099554) {
                break;
            }
        }
        // 15 candidates, 88 through 102; fallback 102.
        for (int z = 88; z < 103; z++) {
            I[231] = (byte) z;
            if (sha256_32(I) == 1247192431) {
                break;
            }
        }
        // 25 candidates, 23 through 47; fallback 47.
        for (int z = 23; z < 48; z++) {
            I[232] = (byte) z;
            if (sha256_32(I) == 932288503) {
                break;
            }
        }
        // 15 candidates, 80 through 94; fallback 94.
        for (int z = 80; z < 95; z++) {
            I[233] = (byte) z;
            if (sha256_32(I) == 91945557) {
                break;
            }
        }
        // 2 candidates, -98 and -97; fallback -97.
        for (int z = -98; z < -96; z++) {
            I[234] = (byte) z;
            if (sha256_32(I) == 362843300) {
                break;
            }
        }
        // 20 candidates, 36 through 55; fallback 55.
        for (int z = 36; z < 56; z++) {
            I[235] = (byte) z;
            if (sha256_32(I) == 738120129) {
                break;
            }
        }
        // 9 candidates, 31 through 39; fallback 39.
        for (int z = 31; z < 40; z++) {
            I[236] = (byte) z;
            if (sha256_32(I) == 1406281241) {
                break;
            }
        }
        // 16 candidates, 99 through 114; fallback 114.
        for (int z = 99; z < 115; z++) {
            I[237] = (byte) z;
            if (sha256_32(I) == -708642852) {
                break;
            }
        }
        // 28 candidates, 71 through 98; fallback 98.
        for (int z = 71; z < 99; z++) {
            I[238] = (byte) z;
            if (sha256_32(I) == -450399423) {
                break;
            }
        }
        // 19 candidates, -59 through -41; fallback -41.
        for (int z = -59; z < -40; z++) {
            I[239] = (byte) z;
            if (sha256_32(I) == -1138353906) {
                break;
            }
        }
        // 21 candidates, -45 through -25; fallback -25.
        for (int z = -45; z < -24; z++) {
            I[240] = (byte) z;
            if (sha256_32(I) == 1452147263) {
                break;
            }
        }
        // 6 candidates, -42 through -37; fallback -37.
        for (int z = -42; z < -36; z++) {
            I[241] = (byte) z;
            if (sha256_32(I) == -1480662446) {
                break;
            }
        }
        // 15 candidates, -52 through -38; fallback -38.
        for (int z = -52; z < -37; z++) {
            I[242] = (byte) z;
            if (sha256_32(I) == 492243926) {
                break;
            }
        }
        // 27 candidates, -33 through -7; fallback -7.
        for (int z = -33; z < -6; z++) {
            I[243] = (byte) z;
            if (sha256_32(I) == -427554593) {
                break;
            }
        }
        // 28 candidates, -64 through -37; fallback -37.
        for (int z = -64; z < -36; z++) {
            I[244] = (byte) z;
            if (sha256_32(I) == 622665810) {
                break;
            }
        }
        // 32 candidates, -7 through 24; fallback 24.
        for (int z = -7; z < 25; z++) {
            I[245] = (byte) z;
            if (sha256_32(I) == 1181712905) {
                break;
            }
        }
        // 21 candidates, 65 through 85; fallback 85.
        for (int z = 65; z < 86; z++) {
            I[246] = (byte) z;
            if (sha256_32(I) == 351402457) {
                break;
            }
        }
        // 21 candidates, 90 through 110; fallback 110.
        for (int z = 90; z < 111; z++) {
            I[247] = (byte) z;
            if (sha256_32(I) == 2103536402) {
                break;
            }
        }
        // 14 candidates, -128 through -115; fallback -115.
        for (int z = -128; z < -114; z++) {
            I[248] = (byte) z;
            if (sha256_32(I) == -302068871) {
                break;
            }
        }
        // 17 candidates, 95 through 111; fallback 111.
        for (int z = 95; z < 112; z++) {
            I[249] = (byte) z;
            if (sha256_32(I) == -649405286) {
                break;
            }
        }
        // 13 candidates, 36 through 48; fallback 48.
        for (int z = 36; z < 49; z++) {
            I[250] = (byte) z;
            if (sha256_32(I) == -934830766) {
                break;
            }
        }
        // 25 candidates, 27 through 51; fallback 51.
        for (int z = 27; z < 52; z++) {
            I[251] = (byte) z;
            if (sha256_32(I) == -773174975) {
                break;
            }
        }
        // 9 candidates, 114 through 122; fallback 122.
        for (int z = 114; z < 123; z++) {
            I[252] = (byte) z;
            if (sha256_32(I) == -1034330931) {
                break;
            }
        }
        // 24 candidates, 50 through 73; fallback 73.
        for (int z = 50; z < 74; z++) {
            I[253] = (byte) z;
            if (sha256_32(I) == -288384874) {
                break;
            }
        }
        // 22 candidates, 2 through 23; fallback 23.
        for (int z = 2; z < 24; z++) {
            I[254] = (byte) z;
            if (sha256_32(I) == 1899863214) {
                break;
            }
        }
        // 15 candidates, -18 through -4; fallback -4.
        for (int z = -18; z < -3; z++) {
            I[255] = (byte) z;
            if (sha256_32(I) == 941723941) {
                break;
            }
        }
        // 19 candidates, 34 through 52; fallback 52.
        for (int z = 34; z < 53; z++) {
            I[256] = (byte) z;
            if (sha256_32(I) == -677323903) {
                break;
            }
        }
        // 21 candidates, -128 through -108; fallback -108.
        for (int z = -128; z < -107; z++) {
            I[257] = (byte) z;
            if (sha256_32(I) == -64238493) {
                break;
            }
        }
        // 17 candidates, 72 through 88; fallback 88.
        for (int z = 72; z < 89; z++) {
            I[258] = (byte) z;
            if (sha256_32(I) == -38463881) {
                break;
            }
        }
        // 15 candidates, 52 through 66; fallback 66.
        for (int z = 52; z < 67; z++) {
            I[259] = (byte) z;
            if (sha256_32(I) == 1059984861) {
                break;
            }
        }
        // 16 candidates, -10 through 5; fallback 5.
        for (int z = -10; z < 6; z++) {
            I[260] = (byte) z;
            if (sha256_32(I) == 1710570669) {
                break;
            }
        }
        // 21 candidates, -128 through -108; fallback -108.
        for (int z = -128; z < -107; z++) {
            I[261] = (byte) z;
            if (sha256_32(I) == 1572160896) {
                break;
            }
        }
        // 13 candidates, 43 through 55; fallback 55.
        for (int z = 43; z < 56; z++) {
            I[262] = (byte) z;
            if (sha256_32(I) == 989387232) {
                break;
            }
        }
        // 9 candidates, -105 through -97; fallback -97.
        for (int z = -105; z < -96; z++) {
            I[263] = (byte) z;
            if (sha256_32(I) == -404378794) {
                break;
            }
        }
        // 6 candidates, 116 through 121; fallback 121.
        for (int z = 116; z < 122; z++) {
            I[264] = (byte) z;
            if (sha256_32(I) == -1194947907) {
                break;
            }
        }
        // 19 candidates, 75 through 93; fallback 93.
        for (int z = 75; z < 94; z++) {
            I[265] = (byte) z;
            if (sha256_32(I) == -568603128) {
                break;
            }
        }
        // 16 candidates, 82 through 97; fallback 97.
        for (int z = 82; z < 98; z++) {
            I[266] = (byte) z;
            if (sha256_32(I) == 1749722601) {
                break;
            }
        }
        // 10 candidates, -128 through -119; fallback -119.
        for (int z = -128; z < -118; z++) {
            I[267] = (byte) z;
            if (sha256_32(I) == -546288017) {
                break;
            }
        }
        // 22 candidates, 48 through 69; fallback 69.
        for (int z = 48; z < 70; z++) {
            I[268] = (byte) z;
            if (sha256_32(I) == 1351214353) {
                break;
            }
        }
        // 22 candidates, 35 through 56; fallback 56.
        for (int z = 35; z < 57; z++) {
            I[269] = (byte) z;
            if (sha256_32(I) == 1171214526) {
                break;
            }
        }
        // 25 candidates, 74 through 98; fallback 98.
        for (int z = 74; z < 99; z++) {
            I[270] = (byte) z;
            if (sha256_32(I) == 1563314865) {
                break;
            }
        }
        // 7 candidates, 121 through 127; fallback 127.
        for (int z = 121; z < 128; z++) {
            I[271] = (byte) z;
            if (sha256_32(I) == 1067208950) {
                break;
            }
        }
        // 27 candidates, 20 through 46; fallback 46.
        for (int z = 20; z < 47; z++) {
            I[272] = (byte) z;
            if (sha256_32(I) == 1760058548) {
                break;
            }
        }
        // 5 candidates, -86 through -82; fallback -82.
        for (int z = -86; z < -81; z++) {
            I[273] = (byte) z;
            if (sha256_32(I) == -263316794) {
                break;
            }
        }
        // 16 candidates, -88 through -73; fallback -73.
        for (int z = -88; z < -72; z++) {
            I[274] = (byte) z;
            if (sha256_32(I) == 1531311750) {
                break;
            }
        }
        // 28 candidates, -44 through -17; fallback -17.
        for (int z = -44; z < -16; z++) {
            I[275] = (byte) z;
            if (sha256_32(I) == -74416456) {
                break;
            }
        }
        // 21 candidates, 91 through 111; fallback 111.
        for (int z = 91; z < 112; z++) {
            I[276] = (byte) z;
            if (sha256_32(I) == 908214510) {
                break;
            }
        }
        // 9 candidates, -54 through -46; fallback -46.
        for (int z = -54; z < -45; z++) {
            I[277] = (byte) z;
            if (sha256_32(I) == -1860052388) {
                break;
            }
        }
        // 19 candidates, -85 through -67; fallback -67.
        for (int z = -85; z < -66; z++) {
            I[278] = (byte) z;
            if (sha256_32(I) == 1821216403) {
                break;
            }
        }
        // 8 candidates, -61 through -54; fallback -54.
        for (int z = -61; z < -53; z++) {
            I[279] = (byte) z;
            if (sha256_32(I) == -1676911788) {
                break;
            }
        }
        // 19 candidates, -22 through -4; fallback -4.
        for (int z = -22; z < -3; z++) {
            I[280] = (byte) z;
            if (sha256_32(I) == 860603906) {
                break;
            }
        }
        // 12 candidates, 116 through 127; fallback 127.
        for (int z = 116; z < 128; z++) {
            I[281] = (byte) z;
            if (sha256_32(I) == 158724911) {
                break;
            }
        }
        // 18 candidates, 15 through 32; fallback 32.
        for (int z = 15; z < 33; z++) {
            I[282] = (byte) z;
            if (sha256_32(I) == 1903531152) {
                break;
            }
        }
        // 20 candidates, -70 through -51; fallback -51.
        for (int z = -70; z < -50; z++) {
            I[283] = (byte) z;
            if (sha256_32(I) == 703915917) {
                break;
            }
        }
        // 25 candidates, 103 through 127; fallback 127.
        for (int z = 103; z < 128; z++) {
            I[284] = (byte) z;
            if (sha256_32(I) == 113652092) {
                break;
            }
        }
        // 19 candidates, 100 through 118; fallback 118.
        for (int z = 100; z < 119; z++) {
            I[285] = (byte) z;
            if (sha256_32(I) == 1895197472) {
                break;
            }
        }
        // 18 candidates, 37 through 54; fallback 54.
        for (int z = 37; z < 55; z++) {
            I[286] = (byte) z;
            if (sha256_32(I) == 1353314274) {
                break;
            }
        }
        // 31 candidates, 67 through 97; fallback 97.
        for (int z = 67; z < 98; z++) {
            I[287] = (byte) z;
            if (sha256_32(I) == -1036696060) {
                break;
            }
        }
        // 14 candidates, 25 through 38; fallback 38.
        for (int z = 25; z < 39; z++) {
            I[288] = (byte) z;
            if (sha256_32(I) == 1421624578) {
                break;
            }
        }
        // 19 candidates, -103 through -85; fallback -85.
        for (int z = -103; z < -84; z++) {
            I[289] = (byte) z;
            if (sha256_32(I) == 592801009) {
                break;
            }
        }
        // 23 candidates, -76 through -54; fallback -54.
        for (int z = -76; z < -53; z++) {
            I[290] = (byte) z;
            if (sha256_32(I) == 1552611341) {
                break;
            }
        }
        // 26 candidates, -19 through 6; fallback 6.
        for (int z = -19; z < 7; z++) {
            I[291] = (byte) z;
            if (sha256_32(I) == -1627603542) {
                break;
            }
        }
        // 16 candidates, -36 through -21; fallback -21.
        for (int z = -36; z < -20; z++) {
            I[292] = (byte) z;
            if (sha256_32(I) == -450180695) {
                break;
            }
        }
        // 10 candidates, -6 through 3; fallback 3.
        for (int z = -6; z < 4; z++) {
            I[293] = (byte) z;
            if (sha256_32(I) == -363637618) {
                break;
            }
        }
        // 28 candidates, -109 through -82; fallback -82.
        for (int z = -109; z < -81; z++) {
            I[294] = (byte) z;
            if (sha256_32(I) == 1039024690) {
                break;
            }
        }
        // 11 candidates, -73 through -63; fallback -63.
        for (int z = -73; z < -62; z++) {
            I[295] = (byte) z;
            if (sha256_32(I) == -477105431) {
                break;
            }
        }
        // 28 candidates, 2 through 29; fallback 29.
        for (int z = 2; z < 30; z++) {
            I[296] = (byte) z;
            if (sha256_32(I) == -590647802) {
                break;
            }
        }
        // 22 candidates, -76 through -55; fallback -55.
        for (int z = -76; z < -54; z++) {
            I[297] = (byte) z;
            if (sha256_32(I) == -1411120374) {
                break;
            }
        }
        // 28 candidates, 18 through 45; fallback 45.
        for (int z = 18; z < 46; z++) {
            I[298] = (byte) z;
            if (sha256_32(I) == -126807672) {
                break;
            }
        }
        // Set directly, with no search. Every later target was computed over a buffer that already
        // holds this value at position 299, so removing or changing it would break every search
        // after it.
        I[299] = (byte) -63;
        sha256_32(I);
        // 18 candidates, -113 through -96; fallback -96.
        for (int z = -113; z < -95; z++) {
            I[300] = (byte) z;
            if (sha256_32(I) == -918870241) {
                break;
            }
        }
        // 19 candidates, -70 through -52; fallback -52.
        for (int z = -70; z < -51; z++) {
            I[301] = (byte) z;
            if (sha256_32(I) == 1540329414) {
                break;
            }
        }
        // 23 candidates, 105 through 127; fallback 127.
        for (int z = 105; z < 128; z++) {
            I[302] = (byte) z;
            if (sha256_32(I) == -1273459149) {
                break;
            }
        }
        // 17 candidates, -45 through -29; fallback -29.
        for (int z = -45; z < -28; z++) {
            I[303] = (byte) z;
            if (sha256_32(I) == -1093751810) {
                break;
            }
        }
        // 5 candidates, -40 through -36; fallback -36.
        for (int z = -40; z < -35; z++) {
            I[304] = (byte) z;
            if (sha256_32(I) == 1954043996) {
                break;
            }
        }
        // 20 candidates, 108 through 127; fallback 127.
        for (int z = 108; z < 128; z++) {
            I[305] = (byte) z;
            if (sha256_32(I) == -533219012) {
                break;
            }
        }
        // 17 candidates, -128 through -112; fallback -112.
        for (int z = -128; z < -111; z++) {
            I[306] = (byte) z;
            if (sha256_32(I) == -1903628181) {
                break;
            }
        }
        // 4 candidates, -128 through -125; fallback -125.
        for (int z = -128; z < -124; z++) {
            I[307] = (byte) z;
            if (sha256_32(I) == 1309293458) {
                break;
            }
        }
        // 16 candidates, -69 through -54; fallback -54.
        for (int z = -69; z < -53; z++) {
            I[308] = (byte) z;
            if (sha256_32(I) == 1372109895) {
                break;
            }
        }
        // 11 candidates, -12 through -2; fallback -2.
        for (int z = -12; z < -1; z++) {
            I[309] = (byte) z;
            if (sha256_32(I) == 1041573674) {
                break;
            }
        }
        // 14 candidates, -128 through -115; fallback -115.
        for (int z = -128; z < -114; z++) {
            I[310] = (byte) z;
            if (sha256_32(I) == 1511253647) {
                break;
            }
        }
        // 16 candidates, -81 through -66; fallback -66.
        for (int z = -81; z < -65; z++) {
            I[311] = (byte) z;
            if (sha256_32(I) == 152580680) {
                break;
            }
        }
        // 19 candidates, 51 through 69; fallback 69.
        for (int z = 51; z < 70; z++) {
            I[312] = (byte) z;
            if (sha256_32(I) == -1955826341) {
                break;
            }
        }
        // 19 candidates, -109 through -91; fallback -91.
        for (int z = -109; z < -90; z++) {
            I[313] = (byte) z;
            if (sha256_32(I) == -1981725183) {
                break;
            }
        }
        // 25 candidates, -55 through -31; fallback -31.
        for (int z = -55; z < -30; z++) {
            I[314] = (byte) z;
            if (sha256_32(I) == -40970251) {
                break;
            }
        }
        // 6 candidates, 70 through 75; fallback 75.
        for (int z = 70; z < 76; z++) {
            I[315] = (byte) z;
            if (sha256_32(I) == 496221193) {
                break;
            }
        }
        // 24 candidates, 87 through 110; fallback 110.
        for (int z = 87; z < 111; z++) {
            I[316] = (byte) z;
            if (sha256_32(I) == 2015601923) {
                break;
            }
        }
        // 13 candidates, -76 through -64; fallback -64.
        for (int z = -76; z < -63; z++) {
            I[317] = (byte) z;
            if (sha256_32(I) == -1033155750) {
                break;
            }
        }
        // 13 candidates, -107 through -95; fallback -95.
        for (int z = -107; z < -94; z++) {
            I[318] = (byte) z;
            if (sha256_32(I) == 2093013667) {
                break;
            }
        }
        // 27 candidates, -49 through -23; fallback -23.
        for (int z = -49; z < -22; z++) {
            I[319] = (byte) z;
            if (sha256_32(I) == -1166024433) {
                break;
            }
        }
        // 8 candidates, -52 through -45; fallback -45.
        for (int z = -52; z < -44; z++) {
            I[320] = (byte) z;
            if (sha256_32(I) == 1754209980) {
                break;
            }
        }
        // 6 candidates, 62 through 67; fallback 67.
        for (int z = 62; z < 68; z++) {
            I[321] = (byte) z;
            if (sha256_32(I) == 436050348) {
                break;
            }
        }
        // 20 candidates, 29 through 48; fallback 48.
        for (int z = 29; z < 49; z++) {
            I[322] = (byte) z;
            if (sha256_32(I) == -946499087) {
                break;
            }
        }
        // 25 candidates, 83 through 107; fallback 107.
        for (int z = 83; z < 108; z++) {
            I[323] = (byte) z;
            if (sha256_32(I) == 764457121) {
                break;
            }
        }
        // 13 candidates, 47 through 59; fallback 59.
        for (int z = 47; z < 60; z++) {
            I[324] = (byte) z;
            if (sha256_32(I) == -167602980) {
                break;
            }
        }
        // 21 candidates, 84 through 104; fallback 104.
        for (int z = 84; z < 105; z++) {
            I[325] = (byte) z;
            if (sha256_32(I) == -1934280376) {
                break;
            }
        }
        // 20 candidates, -6 through 13; fallback 13.
        for (int z = -6; z < 14; z++) {
            I[326] = (byte) z;
            if (sha256_32(I) == -379091899) {
                break;
            }
        }
        // 22 candidates, -24 through -3; fallback -3.
        for (int z = -24; z < -2; z++) {
            I[327] = (byte) z;
            if (sha256_32(I) == -115296758) {
                break;
            }
        }
        // 17 candidates, -54 through -38; fallback -38.
        for (int z = -54; z < -37; z++) {
            I[328] = (byte) z;
            if (sha256_32(I) == -1083695109) {
                break;
            }
        }
        // 9 candidates, -92 through -84; fallback -84.
        for (int z = -92; z < -83; z++) {
            I[329] = (byte) z;
            if (sha256_32(I) == 1139228475) {
                break;
            }
        }
        // 5 candidates, -127 through -123; fallback -123.
        for (int z = -127; z < -122; z++) {
            I[330] = (byte) z;
            if (sha256_32(I) == -1375938782) {
                break;
            }
        }
        // 20 candidates, -1 through 18; fallback 18.
        for (int z = -1; z < 19; z++) {
            I[331] = (byte) z;
            if (sha256_32(I) == -143824205) {
                break;
            }
        }
        // 21 candidates, -124 through -104; fallback -104.
        for (int z = -124; z < -103; z++) {
            I[332] = (byte) z;
            if (sha256_32(I) == 165047426) {
                break;
            }
        }
        // 23 candidates, -97 through -75; fallback -75.
        for (int z = -97; z < -74; z++) {
            I[333] = (byte) z;
            if (sha256_32(I) == -1573192858) {
                break;
            }
        }
        // 11 candidates, 41 through 51; fallback 51.
        for (int z = 41; z < 52; z++) {
            I[334] = (byte) z;
            if (sha256_32(I) == -92227477) {
                break;
            }
        }
        // 26 candidates, -91 through -66; fallback -66.
        for (int z = -91; z < -65; z++) {
            I[335] = (byte) z;
            if (sha256_32(I) == -2097727575) {
                break;
            }
        }
        // 26 candidates, 46 through 71; fallback 71.
        for (int z = 46; z < 72; z++) {
            I[336] = (byte) z;
            if (sha256_32(I) == 1948472043) {
                break;
            }
        }
        // 14 candidates, -72 through -59; fallback -59.
        for (int z = -72; z < -58; z++) {
            I[337] = (byte) z;
            if (sha256_32(I) == -13646563) {
                break;
            }
        }
        // 13 candidates, 71 through 83; fallback 83.
        for (int z = 71; z < 84; z++) {
            I[338] = (byte) z;
            if (sha256_32(I) == -179179223) {
                break;
            }
        }
        // 29 candidates, -15 through 13; fallback 13.
        for (int z = -15; z < 14; z++) {
            I[339] = (byte) z;
            if (sha256_32(I) == 345506722) {
                break;
            }
        }
        // 30 candidates, 91 through 120; fallback 120.
        for (int z = 91; z < 121; z++) {
            I[340] = (byte) z;
            if (sha256_32(I) == 960228197) {
                break;
            }
        }
        // 16 candidates, 107 through 122; fallback 122.
        for (int z = 107; z < 123; z++) {
            I[341] = (byte) z;
            if (sha256_32(I) == -83830040) {
                break;
            }
        }
        // 16 candidates, -126 through -111; fallback -111.
        for (int z = -126; z < -110; z++) {
            I[342] = (byte) z;
            if (sha256_32(I) == 1410518213) {
                break;
            }
        }
        // 13 candidates, 31 through 43; fallback 43.
        for (int z = 31; z < 44; z++) {
            I[343] = (byte) z;
            if (sha256_32(I) == 1819384397) {
                break;
            }
        }
        // 25 candidates, -88 through -64; fallback -64.
        for (int z = -88; z < -63; z++) {
            I[344] = (byte) z;
            if (sha256_32(I) == 590338770) {
                break;
            }
        }
        // 22 candidates, 38 through 59; fallback 59.
        for (int z = 38; z < 60; z++) {
            I[345] = (byte) z;
            if (sha256_32(I) == 1949651464) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127.
        for (int z = 107; z < 128; z++) {
            I[346] = (byte) z;
            if (sha256_32(I) == 521219736) {
                break;
            }
        }
        // 14 candidates, -86 through -73; fallback -73.
        for (int z = -86; z < -72; z++) {
            I[347] = (byte) z;
            if (sha256_32(I) == -1150368799) {
                break;
            }
        }
        // 18 candidates, -67 through -50; fallback -50.
        for (int z = -67; z < -49; z++) {
            I[348] = (byte) z;
            if (sha256_32(I) == 750687106) {
                break;
            }
        }
        // 19 candidates, -113 through -95; fallback -95.
        for (int z = -113; z < -94; z++) {
            I[349] = (byte) z;
            if (sha256_32(I) == 15397259) {
                break;
            }
        }
        // 11 candidates, 50 through 60; fallback 60.
        for (int z = 50; z < 61; z++) {
            I[350] = (byte) z;
            if (sha256_32(I) == -441801962) {
                break;
            }
        }
        // 20 candidates, 66 through 85; fallback 85.
        for (int z = 66; z < 86; z++) {
            I[351] = (byte) z;
            if (sha256_32(I) == -1218495907) {
                break;
            }
        }
        // 23 candidates, 33 through 55; fallback 55.
        for (int z = 33; z < 56; z++) {
            I[352] = (byte) z;
            if (sha256_32(I) == -457076130) {
                break;
            }
        }
        // 14 candidates, -43 through -30; fallback -30.
        for (int z = -43; z < -29; z++) {
            I[353] = (byte) z;
            if (sha256_32(I) == 331144419) {
                break;
            }
        }
        // 24 candidates, 81 through 104; fallback 104.
        for (int z = 81; z < 105; z++) {
            I[354] = (byte) z;
            if (sha256_32(I) == 2019127312) {
                break;
            }
        }
        // 3 candidates, -71 through -69; fallback -69.
        for (int z = -71; z < -68; z++) {
            I[355] = (byte) z;
            if (sha256_32(I) == 1805143486) {
                break;
            }
        }
        // 9 candidates, 92 through 100; fallback 100.
        for (int z = 92; z < 101; z++) {
            I[356] = (byte) z;
            if (sha256_32(I) == 131462844) {
                break;
            }
        }
        // 33 candidates, -29 through 3; fallback 3.
        for (int z = -29; z < 4; z++) {
            I[357] = (byte) z;
            if (sha256_32(I) == 91929672) {
                break;
            }
        }
        // 16 candidates, 28 through 43; fallback 43.
        for (int z = 28; z < 44; z++) {
            I[358] = (byte) z;
            if (sha256_32(I) == -437154471) {
                break;
            }
        }
        // 12 candidates, -75 through -64; fallback -64.
        for (int z = -75; z < -63; z++) {
            I[359] = (byte) z;
            if (sha256_32(I) == 976704407) {
                break;
            }
        }
        // 17 candidates, 111 through 127; fallback 127.
        for (int z = 111; z < 128; z++) {
            I[360] = (byte) z;
            if (sha256_32(I) == 1084691927) {
                break;
            }
        }
        // 13 candidates, -119 through -107; fallback -107.
        for (int z = -119; z < -106; z++) {
            I[361] = (byte) z;
            if (sha256_32(I) == -1776605604) {
                break;
            }
        }
        // 8 candidates, 120 through 127; fallback 127.
        for (int z = 120; z < 128; z++) {
            I[362] = (byte) z;
            if (sha256_32(I) == 2001436699) {
                break;
            }
        }
        // 14 candidates, -57 through -44; fallback -44.
        for (int z = -57; z < -43; z++) {
            I[363] = (byte) z;
            if (sha256_32(I) == -1213389912) {
                break;
            }
        }
        // 15 candidates, 43 through 57; fallback 57.
        for (int z = 43; z < 58; z++) {
            I[364] = (byte) z;
            if (sha256_32(I) == 1030622970) {
                break;
            }
        }
        // 30 candidates, 21 through 50; fallback 50.
        for (int z = 21; z < 51; z++) {
            I[365] = (byte) z;
            if (sha256_32(I) == 370517634) {
                break;
            }
        }
        // 20 candidates, -31 through -12; fallback -12.
        for (int z = -31; z < -11; z++) {
            I[366] = (byte) z;
            if (sha256_32(I) == -927664172) {
                break;
            }
        }
        // 17 candidates, -68 through -52; fallback -52.
        for (int z = -68; z < -51; z++) {
            I[367] = (byte) z;
            if (sha256_32(I) == 1573964619) {
                break;
            }
        }
        // 10 candidates, 117 through 126; fallback 126.
        for (int z = 117; z < 127; z++) {
            I[368] = (byte) z;
            if (sha256_32(I) == -1381478281) {
                break;
            }
        }
        // 11 candidates, 96 through 106; fallback 106.
        for (int z = 96; z < 107; z++) {
            I[369] = (byte) z;
            if (sha256_32(I) == -1127365307) {
                break;
            }
        }
        // 30 candidates, 90 through 119; fallback 119.
        for (int z = 90; z < 120; z++) {
            I[370] = (byte) z;
            if (sha256_32(I) == -425454558) {
                break;
            }
        }
        // 2 candidates, -128 and -127; fallback -127.
        for (int z = -128; z < -126; z++) {
            I[371] = (byte) z;
            if (sha256_32(I) == 1078457712) {
                break;
            }
        }
        // 17 candidates, -18 through -2; fallback -2.
        for (int z = -18; z < -1; z++) {
            I[372] = (byte) z;
            if (sha256_32(I) == 1836929166) {
                break;
            }
        }
        // 4 candidates, -34 through -31; fallback -31.
        for (int z = -34; z < -30; z++) {
            I[373] = (byte) z;
            if (sha256_32(I) == 613127369) {
                break;
            }
        }
        // 27 candidates, -38 through -12; fallback -12.
        for (int z = -38; z < -11; z++) {
            I[374] = (byte) z;
            if (sha256_32(I) == 1281007183) {
                break;
            }
        }
        // 25 candidates, 32 through 56; fallback 56.
        for (int z = 32; z < 57; z++) {
            I[375] = (byte) z;
            if (sha256_32(I) == -1825256224) {
                break;
            }
        }
        // 15 candidates, 12 through 26; fallback 26.
        for (int z = 12; z < 27; z++) {
            I[376] = (byte) z;
            if (sha256_32(I) == 1922789819) {
                break;
            }
        }
        // 17 candidates, 65 through 81; fallback 81.
        for (int z = 65; z < 82; z++) {
            I[377] = (byte) z;
            if (sha256_32(I) == 1455917240) {
                break;
            }
        }
        // 5 candidates, -39 through -35; fallback -35.
        for (int z = -39; z < -34; z++) {
            I[378] = (byte) z;
            if (sha256_32(I) == 539470068) {
                break;
            }
        }
        // 11 candidates, -128 through -118; fallback -118.
        for (int z = -128; z < -117; z++) {
            I[379] = (byte) z;
            if (sha256_32(I) == 979106694) {
                break;
            }
        }
        // 4 candidates, 30 through 33; fallback 33.
        for (int z = 30; z < 34; z++) {
            I[380] = (byte) z;
            if (sha256_32(I) == 1494674592) {
                break;
            }
        }
        // 11 candidates, -28 through -18; fallback -18.
        for (int z = -28; z < -17; z++) {
            I[381] = (byte) z;
            if (sha256_32(I) == 613521654) {
                break;
            }
        }
        // 16 candidates, 71 through 86; fallback 86.
        for (int z = 71; z < 87; z++) {
            I[382] = (byte) z;
            if (sha256_32(I) == -1882578175) {
                break;
            }
        }
        // 4 candidates, 4 through 7; fallback 7.
        for (int z = 4; z < 8; z++) {
            I[383] = (byte) z;
            if (sha256_32(I) == -859296333) {
                break;
            }
        }
        // 20 candidates, 32 through 51; fallback 51.
        for (int z = 32; z < 52; z++) {
            I[384] = (byte) z;
            if (sha256_32(I) == -1390990021) {
                break;
            }
        }
        // 22 candidates, -101 through -80; fallback -80.
        for (int z = -101; z < -79; z++) {
            I[385] = (byte) z;
            if (sha256_32(I) == -439769589) {
                break;
            }
        }
        // 13 candidates, -112 through -100; fallback -100.
        for (int z = -112; z < -99; z++) {
            I[386] = (byte) z;
            if (sha256_32(I) == -1547149939) {
                break;
            }
        }
        // 24 candidates, 76 through 99; fallback 99.
        for (int z = 76; z < 100; z++) {
            I[387] = (byte) z;
            if (sha256_32(I) == 528555846) {
                break;
            }
        }
        // 15 candidates, 27 through 41; fallback 41.
        for (int z = 27; z < 42; z++) {
            I[388] = (byte) z;
            if (sha256_32(I) == 34740305) {
                break;
            }
        }
        // 9 candidates, 94 through 102; fallback 102.
        for (int z = 94; z < 103; z++) {
            I[389] = (byte) z;
            if (sha256_32(I) == -1010017385) {
                break;
            }
        }
        // 10 candidates, 12 through 21; fallback 21.
        for (int z = 12; z < 22; z++) {
            I[390] = (byte) z;
            if (sha256_32(I) == -1404683502) {
                break;
            }
        }
        // 14 candidates, 38 through 51; fallback 51.
        for (int z = 38; z < 52; z++) {
            I[391] = (byte) z;
            if (sha256_32(I) == 928051463) {
                break;
            }
        }
        // 13 candidates, -7 through 5; fallback 5.
        for (int z = -7; z < 6; z++) {
            I[392] = (byte) z;
            if (sha256_32(I) == 1062389702) {
                break;
            }
        }
        // 10 candidates, 45 through 54; fallback 54.
        for (int z = 45; z < 55; z++) {
            I[393] = (byte) z;
            if (sha256_32(I) == -1643262) {
                break;
            }
        }
        // 20 candidates, -107 through -88; fallback -88.
        for (int z = -107; z < -87; z++) {
            I[394] = (byte) z;
            if (sha256_32(I) == 351411996) {
                break;
            }
        }
        // 10 candidates, 90 through 99; fallback 99.
        for (int z = 90; z < 100; z++) {
            I[395] = (byte) z;
            if (sha256_32(I) == 1584680733) {
                break;
            }
        }
        // 9 candidates, -102 through -94; fallback -94.
        for (int z = -102; z < -93; z++) {
            I[396] = (byte) z;
            if (sha256_32(I) == 1825891286) {
                break;
            }
        }
        // 21 candidates, 107 through 127; fallback 127.
        for (int z = 107; z < 128; z++) {
            I[397] = (byte) z;
            if (sha256_32(I) == 235236607) {
                break;
            }
        }
        // 14 candidates, -125 through -112; fallback -112.
        for (int z = -125; z < -111; z++) {
            I[398] = (byte) z;
            if (sha256_32(I) == 1474599685) {
                break;
            }
        }
        // 27 candidates, -123 through -97; fallback -97.
        for (int z = -123; z < -96; z++) {
            I[399] = (byte) z;
            if (sha256_32(I) == 1909141205) {
                break;
            }
        }
        // 26 candidates, -47 through -22; fallback -22.
        for (int z = -47; z < -21; z++) {
            I[400] = (byte) z;
            if (sha256_32(I) == 2029485527) {
                break;
            }
        }
        // 25 candidates, 92 through 116; fallback 116.
        for (int z = 92; z < 117; z++) {
            I[401] = (byte) z;
            if (sha256_32(I) == -1191888347) {
                break;
            }
        }
        // 18 candidates, 31 through 48; fallback 48.
        for (int z = 31; z < 49; z++) {
            I[402] = (byte) z;
            if (sha256_32(I) == 634774396) {
                break;
            }
        }
        // 15 candidates, -95 through -81; fallback -81.
        for (int z = -95; z < -80; z++) {
            I[403] = (byte) z;
            if (sha256_32(I) == 1904892139) {
                break;
            }
        }
        // 15 candidates, -37 through -23; fallback -23.
        for (int z = -37; z < -22; z++) {
            I[404] = (byte) z;
            if (sha256_32(I) == 565176471) {
                break;
            }
        }
        // 15 candidates, -56 through -42; fallback -42.
        for (int z = -56; z < -41; z++) {
            I[405] = (byte) z;
            if (sha256_32(I) == -1952261359) {
                break;
            }
        }
        // 6 candidates, 122 through 127; fallback 127.
        for (int z = 122; z < 128; z++) {
            I[406] = (byte) z;
            if (sha256_32(I) == -2097959777) {
                break;
            }
        }
        // 25 candidates, -22 through 2; fallback 2.
        for (int z = -22; z < 3; z++) {
            I[407] = (byte) z;
            if (sha256_32(I) == -739984156) {
                break;
            }
        }
        // 18 candidates, -63 through -46; fallback -46.
        for (int z = -63; z < -45; z++) {
            I[408] = (byte) z;
            if (sha256_32(I) == -1309751647) {
                break;
            }
        }
        // 16 candidates, -87 through -72; fallback -72.
        for (int z = -87; z < -71; z++) {
            I[409] = (byte) z;
            if (sha256_32(I) == -1706673298) {
                break;
            }
        }
        // 11 candidates, 99 through 109; fallback 109.
        for (int z = 99; z < 110; z++) {
            I[410] = (byte) z;
            if (sha256_32(I) == 1734045266) {
                break;
            }
        }
        // 25 candidates, 30 through 54; fallback 54.
        for (int z = 30; z < 55; z++) {
            I[411] = (byte) z;
            if (sha256_32(I) == 1198379055) {
                break;
            }
        }
        // 29 candidates, 4 through 32; fallback 32.
        for (int z = 4; z < 33; z++) {
            I[412] = (byte) z;
            if (sha256_32(I) == 1211495664) {
                break;
            }
        }
        // 6 candidates, -105 through -100; fallback -100.
        for (int z = -105; z < -99; z++) {
            I[413] = (byte) z;
            if (sha256_32(I) == -1227063980) {
                break;
            }
        }
        // 14 candidates, 24 through 37; fallback 37.
        for (int z = 24; z < 38; z++) {
            I[414] = (byte) z;
            if (sha256_32(I) == -49272333) {
                break;
            }
        }
        // 9 candidates, 0 through 8; fallback 8.
        for (int z = 0; z < 9; z++) {
            I[415] = (byte) z;
            if (sha256_32(I) == 1180039902) {
                break;
            }
        }
        // 21 candidates, 80 through 100; fallback 100.
        for (int z = 80; z < 101; z++) {
            I[416] = (byte) z;
            if (sha256_32(I) == -69891984) {
                break;
            }
        }
        // 7 candidates, -116 through -110; fallback -110.
        for (int z = -116; z < -109; z++) {
            I[417] = (byte) z;
            if (sha256_32(I) == -1655963745) {
                break;
            }
        }
        // 19 candidates, -70 through -52; fallback -52.
        for (int z = -70; z < -51; z++) {
            I[418] = (byte) z;
            if (sha256_32(I) == 1493372229) {
                break;
            }
        }
        // 19 candidates, -48 through -30; fallback -30.
        for (int z = -48; z < -29; z++) {
            I[419] = (byte) z;
            if (sha256_32(I) == -1595361247) {
                break;
            }
        }
        // 15 candidates, -40 through -26; fallback -26.
        for (int z = -40; z < -25; z++) {
            I[420] = (byte) z;
            if (sha256_32(I) == 2008981404) {
                break;
            }
        }
        // 18 candidates, -65 through -48; fallback -48.
        for (int z = -65; z < -47; z++) {
            I[421] = (byte) z;
            if (sha256_32(I) == 1446059423) {
                break;
            }
        }
        // 10 candidates, 24 through 33; fallback 33.
        for (int z = 24; z < 34; z++) {
            I[422] = (byte) z;
            if (sha256_32(I) == 599331034) {
                break;
            }
        }
        // 22 candidates, 8 through 29; fallback 29.
        for (int z = 8; z < 30; z++) {
            I[423] = (byte) z;
            if (sha256_32(I) == -1617470889) {
                break;
            }
        }
        // 16 candidates, -43 through -28; fallback -28.
        for (int z = -43; z < -27; z++) {
            I[424] = (byte) z;
            if (sha256_32(I) == -317991679) {
                break;
            }
        }
        // 7 candidates, 103 through 109; fallback 109.
        for (int z = 103; z < 110; z++) {
            I[425] = (byte) z;
            if (sha256_32(I) == -1684937658) {
                break;
            }
        }
        // 11 candidates, 116 through 126; fallback 126.
        for (int z = 116; z < 127; z++) {
            I[426] = (byte) z;
            if (sha256_32(I) == -1607917329) {
                break;
            }
        }
        // 15 candidates, 104 through 118; fallback 118.
        for (int z = 104; z < 119; z++) {
            I[427] = (byte) z;
            if (sha256_32(I) == -1869167562) {
                break;
            }
        }
        // 16 candidates, -54 through -39; fallback -39.
        for (int z = -54; z < -38; z++) {
            I[428] = (byte) z;
            if (sha256_32(I) == 447543355) {
                break;
            }
        }
        // 25 candidates, -61 through -37; fallback -37.
        for (int z = -61; z < -36; z++) {
            I[429] = (byte) z;
            if (sha256_32(I) == -522816941) {
                break;
            }
        }
        // 18 candidates, 63 through 80; fallback 80.
        for (int z = 63; z < 81; z++) {
            I[430] = (byte) z;
            if (sha256_32(I) == 293075371) {
                break;
            }
        }
        // 17 candidates, -76 through -60; fallback -60.
        for (int z = -76; z < -59; z++) {
            I[431] = (byte) z;
            if (sha256_32(I) == -798250117) {
                break;
            }
        }
        // 21 candidates, -122 through -102; fallback -102.
        for (int z = -122; z < -101; z++) {
            I[432] = (byte) z;
            if (sha256_32(I) == -1121415635) {
                break;
            }
        }
        // 3 candidates, 99 through 101; fallback 101.
        for (int z = 99; z < 102; z++) {
            I[433] = (byte) z;
            if (sha256_32(I) == -1188722442) {
                break;
            }
        }
        // 16 candidates, -78 through -63; fallback -63.
        for (int z = -78; z < -62; z++) {
            I[434] = (byte) z;
            if (sha256_32(I) == -526679471) {
                break;
            }
        }
        // 15 candidates, -21 through -7; fallback -7.
        for (int z = -21; z < -6; z++) {
            I[435] = (byte) z;
            if (sha256_32(I) == -91550850) {
                break;
            }
        }
        // 10 candidates, 97 through 106; fallback 106.
        for (int z = 97; z < 107; z++) {
            I[436] = (byte) z;
            if (sha256_32(I) == -757534713) {
                break;
            }
        }
        // 17 candidates, 68 through 84; fallback 84.
        for (int z = 68; z < 85; z++) {
            I[437] = (byte) z;
            if (sha256_32(I) == -1191707566) {
                break;
            }
        }
        // 19 candidates, 24 through 42; fallback 42.
        for (int z = 24; z < 43; z++) {
            I[438] = (byte) z;
            if (sha256_32(I) == -1379692176) {
                break;
            }
        }
        // 23 candidates, -25 through -3; fallback -3.
        for (int z = -25; z < -2; z++) {
            I[439] = (byte) z;
            if (sha256_32(I) == 1066147642) {
                break;
            }
        }
        // 9 candidates, 81 through 89; fallback 89.
        for (int z = 81; z < 90; z++) {
            I[440] = (byte) z;
            if (sha256_32(I) == 1858012290) {
                break;
            }
        }
        // 12 candidates, -100 through -89; fallback -89.
        for (int z = -100; z < -88; z++) {
            I[441] = (byte) z;
            if (sha256_32(I) == -963635719) {
                break;
            }
        }
        // 5 candidates, -114 through -110; fallback -110.
        for (int z = -114; z < -109; z++) {
            I[442] = (byte) z;
            if (sha256_32(I) == 351203390) {
                break;
            }
        }
        // 20 candidates, -95 through -76; fallback -76.
        for (int z = -95; z < -75; z++) {
            I[443] = (byte) z;
            if (sha256_32(I) == 243295672) {
                break;
            }
        }
        // 7 candidates, -81 through -75; fallback -75.
        for (int z = -81; z < -74; z++) {
            I[444] = (byte) z;
            if (sha256_32(I) == -636068186) {
                break;
            }
        }
        // 30 candidates, 61 through 90; fallback 90.
        for (int z = 61; z < 91; z++) {
            I[445] = (byte) z;
            if (sha256_32(I) == 136901090) {
                break;
            }
        }
        // 20 candidates, -95 through -76; fallback -76.
        for (int z = -95; z < -75; z++) {
            I[446] = (byte) z;
            if (sha256_32(I) == -973411409) {
                break;
            }
        }
        // 31 candidates, -25 through 5; fallback 5.
        for (int z = -25; z < 6; z++) {
            I[447] = (byte) z;
            if (sha256_32(I) == -399443458) {
                break;
            }
        }
        // 15 candidates, 42 through 56; fallback 56.
        for (int z = 42; z < 57; z++) {
            I[448] = (byte) z;
            if (sha256_32(I) == -244712506) {
                break;
            }
        }
        // 9 candidates, 87 through 95; fallback 95.
        for (int z = 87; z < 96; z++) {
            I[449] = (byte) z;
            if (sha256_32(I) == -487966874) {
                break;
            }
        }
        // 7 candidates, -5 through 1; fallback 1.
        for (int z = -5; z < 2; z++) {
            I[450] = (byte) z;
            if (sha256_32(I) == 1427221559) {
                break;
            }
        }
        // 20 candidates, 56 through 75; fallback 75.
        for (int z = 56; z < 76; z++) {
            I[451] = (byte) z;
            if (sha256_32(I) == 990987170) {
                break;
            }
        }
        // 11 candidates, -80 through -70; fallback -70.
        for (int z = -80; z < -69; z++) {
            I[452] = (byte) z;
            if (sha256_32(I) == 1371682501) {
                break;
            }
        }
        // 26 candidates, 15 through 40; fallback 40.
        for (int z = 15; z < 41; z++) {
            I[453] = (byte) z;
            if (sha256_32(I) == 525012094) {
                break;
            }
        }
        // 17 candidates, -22 through -6; fallback -6.
        for (int z = -22; z < -5; z++) {
            I[454] = (byte) z;
            if (sha256_32(I) == -1387361304) {
                break;
            }
        }
        // 19 candidates, 50 through 68; fallback 68.
        for (int z = 50; z < 69; z++) {
            I[455] = (byte) z;
            if (sha256_32(I) == -1921025873) {
                break;
            }
        }
        // 13 candidates, -5 through 7; fallback 7.
        for (int z = -5; z < 8; z++) {
            I[456] = (byte) z;
            if (sha256_32(I) == 760261091) {
                break;
            }
        }
        // 19 candidates, -84 through -66; fallback -66.
        for (int z = -84; z < -65; z++) {
            I[457] = (byte) z;
            if (sha256_32(I) == -73693060) {
                break;
            }
        }
        // 7 candidates, 76 through 82; fallback 82.
        for (int z = 76; z < 83; z++) {
            I[458] = (byte) z;
            if (sha256_32(I) == 1110000605) {
                break;
            }
        }
        // 19 candidates, -50 through -32; fallback -32.
        for (int z = -50; z < -31; z++) {
            I[459] = (byte) z;
            if (sha256_32(I) == -586412553) {
                break;
            }
        }
        // 19 candidates, 108 through 126; fallback 126.
        for (int z = 108; z < 127; z++) {
            I[460] = (byte) z;
            if (sha256_32(I) == 77449917) {
                break;
            }
        }
        // 14 candidates, -37 through -24; fallback -24.
        for (int z = -37; z < -23; z++) {
            I[461] = (byte) z;
            if (sha256_32(I) == -689845044) {
                break;
            }
        }
        // 11 candidates, -27 through -17; fallback -17.
        for (int z = -27; z < -16; z++) {
            I[462] = (byte) z;
            if (sha256_32(I) == 1740755460) {
                break;
            }
        }
        // 14 candidates, -27 through -14; fallback -14.
        for (int z = -27; z < -13; z++) {
            I[463] = (byte) z;
            if (sha256_32(I) == 638250200) {
                break;
            }
        }
        // 17 candidates, -8 through 8; fallback 8.
        for (int z = -8; z < 9; z++) {
            I[464] = (byte) z;
            if (sha256_32(I) == -553007617) {
                break;
            }
        }
        // 21 candidates, 78 through 98; fallback 98.
        for (int z = 78; z < 99; z++) {
            I[465] = (byte) z;
            if (sha256_32(I) == -2144610211) {
                break;
            }
        }
        // 18 candidates, -43 through -26; fallback -26.
        for (int z = -43; z < -25; z++) {
            I[466] = (byte) z;
            if (sha256_32(I) == 286803588) {
                break;
            }
        }
        // 7 candidates, 121 through 127; fallback 127.
        for (int z = 121; z < 128; z++) {
            I[467] = (byte) z;
            if (sha256_32(I) == 6029219) {
                break;
            }
        }
        // 11 candidates, 96 through 106; fallback 106.
        for (int z = 96; z < 107; z++) {
            I[468] = (byte) z;
            if (sha256_32(I) == -7650666) {
                break;
            }
        }
        // 4 candidates, 124 through 127; fallback 127.
        for (int z = 124; z < 128; z++) {
            I[469] = (byte) z;
            if (sha256_32(I) == 1181943185) {
                break;
            }
        }
        // 13 candidates, -77 through -65; fallback -65.
        for (int z = -77; z < -64; z++) {
            I[470] = (byte) z;
            if (sha256_32(I) == -242350041) {
                break;
            }
        }
        // 27 candidates, -90 through -64; fallback -64.
        for (int z = -90; z < -63; z++) {
            I[471] = (byte) z;
            if (sha256_32(I) == -2097566252) {
                break;
            }
        }
        // 21 candidates, -26 through -6; fallback -6.
        for (int z = -26; z < -5; z++) {
            I[472] = (byte) z;
            if (sha256_32(I) == 147570167) {
                break;
            }
        }
        // 6 candidates, 26 through 31; fallback 31.
        for (int z = 26; z < 32; z++) {
            I[473] = (byte) z;
            if (sha256_32(I) == 1744373162) {
                break;
            }
        }
        // 29 candidates, -70 through -42; fallback -42.
        for (int z = -70; z < -41; z++) {
            I[474] = (byte) z;
            if (sha256_32(I) == 298622109) {
                break;
            }
        }
        // 32 candidates, 32 through 63; fallback 63.
        for (int z = 32; z < 64; z++) {
            I[475] = (byte) z;
            if (sha256_32(I) == 1121290185) {
                break;
            }
        }
        // 25 candidates, -13 through 11; fallback 11.
        for (int z = -13; z < 12; z++) {
            I[476] = (byte) z;
            if (sha256_32(I) == 1104460229) {
                break;
            }
        }
        // 20 candidates, -11 through 8; fallback 8.
        for (int z = -11; z < 9; z++) {
            I[477] = (byte) z;
            if (sha256_32(I) == 142599715) {
                break;
            }
        }
        // 9 candidates, 119 through 127; fallback 127.
        for (int z = 119; z < 128; z++) {
            I[478] = (byte) z;
            if (sha256_32(I) == 1336938564) {
                break;
            }
        }
        // 10 candidates, -75 through -66; fallback -66.
        for (int z = -75; z < -65; z++) {
            I[479] = (byte) z;
            if (sha256_32(I) == -510449883) {
                break;
            }
        }
        // 20 candidates, -53 through -34; fallback -34.
        for (int z = -53; z < -33; z++) {
            I[480] = (byte) z;
            if (sha256_32(I) == 789943608) {
                break;
            }
        }
        // 21 candidates, -41 through -21; fallback -21.
        for (int z = -41; z < -20; z++) {
            I[481] = (byte) z;
            if (sha256_32(I) == 1223143948) {
                break;
            }
        }
        // 11 candidates, -115 through -105; fallback -105.
        for (int z = -115; z < -104; z++) {
            I[482] = (byte) z;
            if (sha256_32(I) == 705456274) {
                break;
            }
        }
        // 5 candidates, 21 through 25; fallback 25.
        for (int z = 21; z < 26; z++) {
            I[483] = (byte) z;
            if (sha256_32(I) == -1522691331) {
                break;
            }
        }
        // 11 candidates, 20 through 30; fallback 30.
        for (int z = 20; z < 31; z++) {
            I[484] = (byte) z;
            if (sha256_32(I) == 1748422654) {
                break;
            }
        }
        // 12 candidates, 66 through 77; fallback 77.
        for (int z = 66; z < 78; z++) {
            I[485] = (byte) z;
            if (sha256_32(I) == -510442257) {
                break;
            }
        }
        // 12 candidates, 29 through 40; fallback 40.
        for (int z = 29; z < 41; z++) {
            I[486] = (byte) z;
            if (sha256_32(I) == 231659458) {
                break;
            }
        }
        // 15 candidates, 71 through 85; fallback 85.
        for (int z = 71; z < 86; z++) {
            I[487] = (byte) z;
            if (sha256_32(I) == 1444051615) {
                break;
            }
        }
        // 18 candidates, -1 through 16; fallback 16.
        for (int z = -1; z < 17; z++) {
            I[488] = (byte) z;
            if (sha256_32(I) == 867720885) {
                break;
            }
        }
        // 15 candidates, 28 through 42; fallback 42.
        for (int z = 28; z < 43; z++) {
            I[489] = (byte) z;
            if (sha256_32(I) == 341138952) {
                break;
            }
        }
        // 9 candidates, 119 through 127; fallback 127.
        for (int z = 119; z < 128; z++) {
            I[490] = (byte) z;
            if (sha256_32(I) == -1083882459) {
                break;
            }
        }
        // 17 candidates, -102 through -86; fallback -86.
        for (int z = -102; z < -85; z++) {
            I[491] = (byte) z;
            if (sha256_32(I) == 220151096) {
                break;
            }
        }
        // 11 candidates, 13 through 23; fallback 23.
        for (int z = 13; z < 24; z++) {
            I[492] = (byte) z;
            if (sha256_32(I) == 1376865372) {
                break;
            }
        }
        // 27 candidates, -59 through -33; fallback -33.
        for (int z = -59; z < -32; z++) {
            I[493] = (byte) z;
            if (sha256_32(I) == -842144436) {
                break;
            }
        }
        // 11 candidates, 60 through 70; fallback 70.
        for (int z = 60; z < 71; z++) {
            I[494] = (byte) z;
            if (sha256_32(I) == 140635113) {
                break;
            }
        }
        // 23 candidates, 105 through 127; fallback 127.
        for (int z = 105; z < 128; z++) {
            I[495] = (byte) z;
            if (sha256_32(I) == -1100992628) {
                break;
            }
        }
        // 10 candidates, 101 through 110; fallback 110.
        for (int z = 101; z < 111; z++) {
            I[496] = (byte) z;
            if (sha256_32(I) == -19795134) {
                break;
            }
        }
        // 24 candidates, -69 through -46; fallback -46.
        for (int z = -69; z < -45; z++) {
            I[497] = (byte) z;
            if (sha256_32(I) == -863944190) {
                break;
            }
        }
        // 18 candidates, -21 through -4; fallback -4.
        for (int z = -21; z < -3; z++) {
            I[498] = (byte) z;
            if (sha256_32(I) == -1467270425) {
                break;
            }
        }
        // 20 candidates, -5 through 14; fallback 14.
        for (int z = -5; z < 15; z++) {
            I[499] = (byte) z;
            if (sha256_32(I) == 2113636690) {
                break;
            }
        }
        // 11 candidates, -121 through -111; fallback -111.
        for (int z = -121; z < -110; z++) {
            I[500] = (byte) z;
            if (sha256_32(I) == 1278016160) {
                break;
            }
        }
        // 22 candidates, 55 through 76; fallback 76.
        for (int z = 55; z < 77; z++) {
            I[501] = (byte) z;
            if (sha256_32(I) == -1763460936) {
                break;
            }
        }
        // 7 candidates, -127 through -121; fallback -121.
        for (int z = -127; z < -120; z++) {
            I[502] = (byte) z;
            if (sha256_32(I) == 1082282555) {
                break;
            }
        }
        // 11 candidates, -59 through -49; fallback -49.
        for (int z = -59; z < -48; z++) {
            I[503] = (byte) z;
            if (sha256_32(I) == -661795869) {
                break;
            }
        }
        // 10 candidates, -70 through -61; fallback -61.
        for (int z = -70; z < -60; z++) {
            I[504] = (byte) z;
            if (sha256_32(I) == 319390634) {
                break;
            }
        }
        // 22 candidates, -49 through -28; fallback -28.
        for (int z = -49; z < -27; z++) {
            I[505] = (byte) z;
            if (sha256_32(I) == 795045981) {
                break;
            }
        }
        // 18 candidates, -84 through -67; fallback -67.
        for (int z = -84; z < -66; z++) {
            I[506] = (byte) z;
            if (sha256_32(I) == -628911333) {
                break;
            }
        }
        // 7 candidates, 7 through 13; fallback 13.
        for (int z = 7; z < 14; z++) {
            I[507] = (byte) z;
            if (sha256_32(I) == -1471725363) {
                break;
            }
        }
        // 13 candidates, 115 through 127; fallback 127.
        for (int z = 115; z < 128; z++) {
            I[508] = (byte) z;
            if (sha256_32(I) == -2013358288) {
                break;
            }
        }
        // 14 candidates, 58 through 71; fallback 71.
        for (int z = 58; z < 72; z++) {
            I[509] = (byte) z;
            if (sha256_32(I) == -277113480) {
                break;
            }
        }
        // 12 candidates, -51 through -40; fallback -40.
        for (int z = -51; z < -39; z++) {
            I[510] = (byte) z;
            if (sha256_32(I) == 168731889) {
                break;
            }
        }
        // 19 candidates, -128 through -110; fallback -110.
        for (int z = -128; z < -109; z++) {
            I[511] = (byte) z;
            if (sha256_32(I) == -197229296) {
                break;
            }
        }
        // 19 candidates, 24 through 42; fallback 42.
        for (int z = 24; z < 43; z++) {
            I[512] = (byte) z;
            if (sha256_32(I) == 1555854377) {
                break;
            }
        }
        // 12 candidates, 7 through 18; fallback 18.
        for (int z = 7; z < 19; z++) {
            I[513] = (byte) z;
            if (sha256_32(I) == -108667351) {
                break;
            }
        }
        // 12 candidates, 84 through 95; fallback 95.
        for (int z = 84; z < 96; z++) {
            I[514] = (byte) z;
            if (sha256_32(I) == -904266696) {
                break;
            }
        }
        // 22 candidates, -65 through -44; fallback -44.
        for (int z = -65; z < -43; z++) {
            I[515] = (byte) z;
            if (sha256_32(I) == -1729316424) {
                break;
            }
        }
        // 29 candidates, -92 through -64; fallback -64.
        for (int z = -92; z < -63; z++) {
            I[516] = (byte) z;
            if (sha256_32(I) == 1233332833) {
                break;
            }
        }
        // 15 candidates, 98 through 112; fallback 112.
        for (int z = 98; z < 113; z++) {
            I[517] = (byte) z;
            if (sha256_32(I) == 788971906) {
                break;
            }
        }
        // 22 candidates, 44 through 65; fallback 65.
        for (int z = 44; z < 66; z++) {
            I[518] = (byte) z;
            if (sha256_32(I) == -1653575765) {
                break;
            }
        }
        // 11 candidates, -99 through -89; fallback -89.
        for (int z = -99; z < -88; z++) {
            I[519] = (byte) z;
            if (sha256_32(I) == -1842480906) {
                break;
            }
        }
        // 19 candidates, -67 through -49; fallback -49.
        for (int z = -67; z < -48; z++) {
            I[520] = (byte) z;
            if (sha256_32(I) == 203684491) {
                break;
            }
        }
        // 26 candidates, 51 through 76; fallback 76.
        for (int z = 51; z < 77; z++) {
            I[521] = (byte) z;
            if (sha256_32(I) == 162915416) {
                break;
            }
        }
        // 16 candidates, -11 through 4; fallback 4.
        for (int z = -11; z < 5; z++) {
            I[522] = (byte) z;
            if (sha256_32(I) == 2057674643) {
                break;
            }
        }
        // 15 candidates, -116 through -102; fallback -102.
        for (int z = -116; z < -101; z++) {
            I[523] = (byte) z;
            if (sha256_32(I) == 513203711) {
                break;
            }
        }
        // 8 candidates, 50 through 57; fallback 57.
        for (int z = 50; z < 58; z++) {
            I[524] = (byte) z;
            if (sha256_32(I) == -856733555) {
                break;
            }
        }
        // 8 candidates, 111 through 118; fallback 118.
        for (int z = 111; z < 119; z++) {
            I[525] = (byte) z;
            if (sha256_32(I) == -1861250609) {
                break;
            }
        }
        // 8 candidates, 106 through 113; fallback 113.
        for (int z = 106; z < 114; z++) {
            I[526] = (byte) z;
            if (sha256_32(I) == 1175805628) {
                break;
            }
        }
        // 14 candidates, 28 through 41; fallback 41.
        for (int z = 28; z < 42; z++) {
            I[527] = (byte) z;
            if (sha256_32(I) == -482720360) {
                break;
            }
        }
        // 14 candidates, 0 through 13; fallback 13.
        for (int z = 0; z < 14; z++) {
            I[528] = (byte) z;
            if (sha256_32(I) == 1088477822) {
                break;
            }
        }
        // 21 candidates, -51 through -31; fallback -31.
        for (int z = -51; z < -30; z++) {
            I[529] = (byte) z;
            if (sha256_32(I) == 285738452) {
                break;
            }
        }
        // 12 candidates, 98 through 109; fallback 109.
        for (int z = 98; z < 110; z++) {
            I[530] = (byte) z;
            if (sha256_32(I) == -502015298) {
                break;
            }
        }
        // 28 candidates, 33 through 60; fallback 60.
        for (int z = 33; z < 61; z++) {
            I[531] = (byte) z;
            if (sha256_32(I) == 1881139219) {
                break;
            }
        }
        // 15 candidates, 39 through 53; fallback 53.
        for (int z = 39; z < 54; z++) {
            I[532] = (byte) z;
            if (sha256_32(I) == -485870381) {
                break;
            }
        }
        // 14 candidates, 50 through 63; fallback 63.
        for (int z = 50; z < 64; z++) {
            I[533] = (byte) z;
            if (sha256_32(I) == 1052417851) {
                break;
            }
        }
        // 24 candidates, -106 through -83; fallback -83.
        for (int z = -106; z < -82; z++) {
            I[534] = (byte) z;
            if (sha256_32(I) == 1503432612) {
                break;
            }
        }
        // 15 candidates, 2 through 16; fallback 16.
        for (int z = 2; z < 17; z++) {
            I[535] = (byte) z;
            if (sha256_32(I) == 1354661258) {
                break;
            }
        }
        // 17 candidates, -71 through -55; fallback -55.
        for (int z = -71; z < -54; z++) {
            I[536] = (byte) z;
            if (sha256_32(I) == 911432830) {
                break;
            }
        }
        // 25 candidates, -39 through -15; fallback -15.
        for (int z = -39; z < -14; z++) {
            I[537] = (byte) z;
            if (sha256_32(I) == 1338761012) {
                break;
            }
        }
        // 24 candidates, -123 through -100; fallback -100.
        for (int z = -123; z < -99; z++) {
            I[538] = (byte) z;
            if (sha256_32(I) == 305975092) {
                break;
            }
        }
        // 24 candidates, -108 through -85; fallback -85.
        for (int z = -108; z < -84; z++) {
            I[539] = (byte) z;
            if (sha256_32(I) == 971100820) {
                break;
            }
        }
        // 16 candidates, -40 through -25; fallback -25.
        for (int z = -40; z < -24; z++) {
            I[540] = (byte) z;
            if (sha256_32(I) == 226285386) {
                break;
            }
        }
        // 11 candidates, -92 through -82; fallback -82.
        for (int z = -92; z < -81; z++) {
            I[541] = (byte) z;
            if (sha256_32(I) == 1075907329) {
                break;
            }
        }
        // 6 candidates, 49 through 54; fallback 54.
        for (int z = 49; z < 55; z++) {
            I[542] = (byte) z;
            if (sha256_32(I) == 2022964467) {
                break;
            }
        }
        // 24 candidates, 91 through 114; fallback 114.
        for (int z = 91; z < 115; z++) {
            I[543] = (byte) z;
            if (sha256_32(I) == 25926434) {
                break;
            }
        }
        // 17 candidates, 33 through 49; fallback 49.
        for (int z = 33; z < 50; z++) {
            I[544] = (byte) z;
            if (sha256_32(I) == -2054978721) {
                break;
            }
        }
        // 28 candidates, 35 through 62; fallback 62.
        for (int z = 35; z < 63; z++) {
            I[545] = (byte) z;
            if (sha256_32(I) == 1961795811) {
                break;
            }
        }
        // 11 candidates, -4 through 6; fallback 6.
        for (int z = -4; z < 7; z++) {
            I[546] = (byte) z;
            if (sha256_32(I) == 2047186562) {
                break;
            }
        }
        // 17 candidates, -47 through -31; fallback -31.
        for (int z = -47; z < -30; z++) {
            I[547] = (byte) z;
            if (sha256_32(I) == 464682903) {
                break;
            }
        }
        // 12 candidates, 14 through 25; fallback 25.
        for (int z = 14; z < 26; z++) {
            I[548] = (byte) z;
            if (sha256_32(I) == 1030227581) {
                break;
            }
        }
        // 31 candidates, -27 through 3; fallback 3.
        for (int z = -27; z < 4; z++) {
            I[549] = (byte) z;
            if (sha256_32(I) == 164887830) {
                break;
            }
        }
        // 16 candidates, -114 through -99; fallback -99.
        for (int z = -114; z < -98; z++) {
            I[550] = (byte) z;
            if (sha256_32(I) == -1226186030) {
                break;
            }
        }
        // 28 candidates, -100 through -73; fallback -73.
        for (int z = -100; z < -72; z++) {
            I[551] = (byte) z;
            if (sha256_32(I) == -1217220416) {
                break;
            }
        }
        // 32 candidates, -45 through -14; fallback -14.
        for (int z = -45; z < -13; z++) {
            I[552] = (byte) z;
            if (sha256_32(I) == 1302882707) {
                break;
            }
        }
        // 15 candidates, -85 through -71; fallback -71.
        for (int z = -85; z < -70; z++) {
            I[553] = (byte) z;
            if (sha256_32(I) == 248114035) {
                break;
            }
        }
        // 15 candidates, -77 through -63; fallback -63.
        for (int z = -77; z < -62; z++) {
            I[554] = (byte) z;
            if (sha256_32(I) == 1636343081) {
                break;
            }
        }
        // 22 candidates, -52 through -31; fallback -31.
        for (int z = -52; z < -30; z++) {
            I[555] = (byte) z;
            if (sha256_32(I) == -664700871) {
                break;
            }
        }
        // 21 candidates, 102 through 122; fallback 122.
        for (int z = 102; z < 123; z++) {
            I[556] = (byte) z;
            if (sha256_32(I) == -371989375) {
                break;
            }
        }
        // 22 candidates, 102 through 123; fallback 123.
        for (int z = 102; z < 124; z++) {
            I[557] = (byte) z;
            if (sha256_32(I) == -553382648) {
                break;
            }
        }
        // 18 candidates, -120 through -103; fallback -103.
        for (int z = -120; z < -102; z++) {
            I[558] = (byte) z;
            if (sha256_32(I) == -1214140651) {
                break;
            }
        }
        // 19 candidates, -119 through -101; fallback -101.
        for (int z = -119; z < -100; z++) {
            I[559] = (byte) z;
            if (sha256_32(I) == -1715704541) {
                break;
            }
        }
        // 6 candidates, 65 through 70; fallback 70.
        for (int z = 65; z < 71; z++) {
            I[560] = (byte) z;
            if (sha256_32(I) == -78319704) {
                break;
            }
        }
        // 9 candidates, 94 through 102; fallback 102.
        for (int z = 94; z < 103; z++) {
            I[561] = (byte) z;
            if (sha256_32(I) == -1473685967) {
                break;
            }
        }
        // 12 candidates, -30 through -19; fallback -19.
        for (int z = -30; z < -18; z++) {
            I[562] = (byte) z;
            if (sha256_32(I) == 932446644) {
                break;
            }
        }
        // 16 candidates, -86 through -71; fallback -71.
        for (int z = -86; z < -70; z++) {
            I[563] = (byte) z;
            if (sha256_32(I) == -1165869473) {
                break;
            }
        }
        // 21 candidates, -6 through 14; fallback 14.
        for (int z = -6; z < 15; z++) {
            I[564] = (byte) z;
            if (sha256_32(I) == -532298351) {
                break;
            }
        }
        // 24 candidates, 26 through 49; fallback 49.
        for (int z = 26; z < 50; z++) {
            I[565] = (byte) z;
            if (sha256_32(I) == -1681370330) {
                break;
            }
        }
        // 20 candidates, 53 through 72; fallback 72.
        for (int z = 53; z < 73; z++) {
            I[566] = (byte) z;
            if (sha256_32(I) == -654591218) {
                break;
            }
        }
        // 22 candidates, -112 through -91; fallback -91.
        for (int z = -112; z < -90; z++) {
            I[567] = (byte) z;
            if (sha256_32(I) == -2006555159) {
                break;
            }
        }
        // 18 candidates, 58 through 75; fallback 75.
        for (int z = 58; z < 76; z++) {
            I[568] = (byte) z;
            if (sha256_32(I) == -1817043807) {
                break;
            }
        }
        // 22 candidates, 39 through 60; fallback 60.
        for (int z = 39; z < 61; z++) {
            I[569] = (byte) z;
            if (sha256_32(I) == 1591446317) {
                break;
            }
        }
        // 29 candidates, -31 through -3; fallback -3.
        for (int z = -31; z < -2; z++) {
            I[570] = (byte) z;
            if (sha256_32(I) == 90104446) {
                break;
            }
        }
        // 17 candidates, -54 through -38; fallback -38.
        for (int z = -54; z < -37; z++) {
            I[571] = (byte) z;
            if (sha256_32(I) == -364822568) {
                break;
            }
        }
        // 16 candidates, 3 through 18; fallback 18.
        for (int z = 3; z < 19; z++) {
            I[572] = (byte) z;
            if (sha256_32(I) == -571238441) {
                break;
            }
        }
        // 19 candidates, -116 through -98; fallback -98.
        for (int z = -116; z < -97; z++) {
            I[573] = (byte) z;
            if (sha256_32(I) == -1727060702) {
                break;
            }
        }
        // 14 candidates, -22 through -9; fallback -9.
        for (int z = -22; z < -8; z++) {
            I[574] = (byte) z;
            if (sha256_32(I) == 1010707175) {
                break;
            }
        }
        // 11 candidates, -128 through -118; fallback -118.
        for (int z = -128; z < -117; z++) {
            I[575] = (byte) z;
            if (sha256_32(I) == -462445554) {
                break;
            }
        }
        // 14 candidates, -82 through -69; fallback -69.
        for (int z = -82; z < -68; z++) {
            I[576] = (byte) z;
            if (sha256_32(I) == -1742395489) {
                break;
            }
        }
        // 19 candidates, -128 through -110; fallback -110.
        for (int z = -128; z < -109; z++) {
            I[577] = (byte) z;
            if (sha256_32(I) == -1624361900) {
                break;
            }
        }
        // 26 candidates, 18 through 43; fallback 43.
        for (int z = 18; z < 44; z++) {
            I[578] = (byte) z;
            if (sha256_32(I) == 284147239) {
                break;
            }
        }
        // 24 candidates, 66 through 89; fallback 89.
        for (int z = 66; z < 90; z++) {
            I[579] = (byte) z;
            if (sha256_32(I) == 1314032421) {
                break;
            }
        }
        // 21 candidates, 56 through 76; fallback 76.
        for (int z = 56; z < 77; z++) {
            I[580] = (byte) z;
            if (sha256_32(I) == 1558182650) {
                break;
            }
        }
        // 27 candidates, 81 through 107; fallback 107.
        for (int z = 81; z < 108; z++) {
            I[581] = (byte) z;
            if (sha256_32(I) == -1983260137) {
                break;
            }
        }
        // 19 candidates, -31 through -13; fallback -13.
        for (int z = -31; z < -12; z++) {
            I[582] = (byte) z;
            if (sha256_32(I) == 2074748573) {
                break;
            }
        }
        // 11 candidates, -37 through -27; fallback -27.
        for (int z = -37; z < -26; z++) {
            I[583] = (byte) z;
            if (sha256_32(I) == -516703254) {
                break;
            }
        }
        // 19 candidates, 108 through 126; fallback 126.
        for (int z = 108; z < 127; z++) {
            I[584] = (byte) z;
            if (sha256_32(I) == 125224248) {
                break;
            }
        }
        // 14 candidates, 37 through 50; fallback 50.
        for (int z = 37; z < 51; z++) {
            I[585] = (byte) z;
            if (sha256_32(I) == -1695768131) {
                break;
            }
        }
        // 21 candidates, -44 through -24; fallback -24.
        for (int z = -44; z < -23; z++) {
            I[586] = (byte) z;
            if (sha256_32(I) == -1986522389) {
                break;
            }
        }
        // 24 candidates, -60 through -37; fallback -37.
        for (int z = -60; z < -36; z++) {
            I[587] = (byte) z;
            if (sha256_32(I) == 943411475) {
                break;
            }
        }
        // 28 candidates, 29 through 56; fallback 56.
        for (int z = 29; z < 57; z++) {
            I[588] = (byte) z;
            if (sha256_32(I) == 311340858) {
                break;
            }
        }
        // 12 candidates, 112 through 123; fallback 123.
        for (int z = 112; z < 124; z++) {
            I[589] = (byte) z;
            if (sha256_32(I) == -2046328313) {
                break;
            }
        }
        // 17 candidates, 13 through 29; fallback 29.
        for (int z = 13; z < 30; z++) {
            I[590] = (byte) z;
            if (sha256_32(I) == 773249203) {
                break;
            }
        }
        // 12 candidates, -87 through -76; fallback -76.
        for (int z = -87; z < -75; z++) {
            I[591] = (byte) z;
            if (sha256_32(I) == 151223440) {
                break;
            }
        }
        // 19 candidates, -81 through -63; fallback -63.
        for (int z = -81; z < -62; z++) {
            I[592] = (byte) z;
            if (sha256_32(I) == 361633338) {
                break;
            }
        }
        // 5 candidates, -29 through -25; fallback -25.
        for (int z = -29; z < -24; z++) {
            I[593] = (byte) z;
            if (sha256_32(I) == 1560131848) {
                break;
            }
        }
        // 15 candidates, -93 through -79; fallback -79.
        for (int z = -93; z < -78; z++) {
            I[594] = (byte) z;
            if (sha256_32(I) == -269074342) {
                break;
            }
        }
        // 8 candidates, -15 through -8; fallback -8.
        for (int z = -15; z < -7; z++) {
            I[595] = (byte) z;
            if (sha256_32(I) == -517332819) {
                break;
            }
        }
        // 23 candidates, 71 through 93; fallback 93.
        for (int z = 71; z < 94; z++) {
            I[596] = (byte) z;
            if (sha256_32(I) == -2064329767) {
                break;
            }
        }
        // 20 candidates, -90 through -71; fallback -71.
        for (int z = -90; z < -70; z++) {
            I[597] = (byte) z;
            if (sha256_32(I) == -1918522941) {
                break;
            }
        }
        // 17 candidates, 87 through 103; fallback 103.
        for (int z = 87; z < 104; z++) {
            I[598] = (byte) z;
            if (sha256_32(I) == -1796623199) {
                break;
            }
        }
        // 14 candidates, -109 through -96; fallback -96.
        for (int z = -109; z < -95; z++) {
            I[599] = (byte) z;
            if (sha256_32(I) == 1897468036) {
                break;
            }
        }
        // 28 candidates, -24 through 3; fallback 3.
        for (int z = -24; z < 4; z++) {
            I[600] = (byte) z;
            if (sha256_32(I) == 2008617138) {
                break;
            }
        }
        // 16 candidates, 62 through 77; fallback 77.
        for (int z = 62; z < 78; z++) {
            I[601] = (byte) z;
            if (sha256_32(I) == -1491461516) {
                break;
            }
        }
        // 17 candidates, 46 through 62; fallback 62.
        for (int z = 46; z < 63; z++) {
            I[602] = (byte) z;
            if (sha256_32(I) == 606455023) {
                break;
            }
        }
        // 9 candidates, 117 through 125; fallback 125.
        for (int z = 117; z < 126; z++) {
            I[603] = (byte) z;
            if (sha256_32(I) == -551640891) {
                break;
            }
        }
        // 10 candidates, 0 through 9; fallback 9.
        for (int z = 0; z < 10; z++) {
            I[604] = (byte) z;
            if (sha256_32(I) == 130543239) {
                break;
            }
        }
        // 25 candidates, -99 through -75; fallback -75.
        for (int z = -99; z < -74; z++) {
            I[605] = (byte) z;
            if (sha256_32(I) == -205873429) {
                break;
            }
        }
        // 12 candidates, -15 through -4; fallback -4.
        for (int z = -15; z < -3; z++) {
            I[606] = (byte) z;
            if (sha256_32(I) == 1172365989) {
                break;
            }
        }
        // 23 candidates, -91 through -69; fallback -69.
        for (int z = -91; z < -68; z++) {
            I[607] = (byte) z;
            if (sha256_32(I) == 1388216535) {
                break;
            }
        }
        // 22 candidates, 87 through 108; fallback 108.
        for (int z = 87; z < 109; z++) {
            I[608] = (byte) z;
            if (sha256_32(I) == 878747021) {
                break;
            }
        }
        // 14 candidates, -71 through -58; fallback -58.
        for (int z = -71; z < -57; z++) {
            I[609] = (byte) z;
            if (sha256_32(I) == -897777208) {
                break;
            }
        }
        // 28 candidates, 27 through 54; fallback 54.
        for (int z = 27; z < 55; z++) {
            I[610] = (byte) z;
            if (sha256_32(I) == -1636442010) {
                break;
            }
        }
        // 14 candidates, -43 through -30; fallback -30.
        for (int z = -43; z < -29; z++) {
            I[611] = (byte) z;
            if (sha256_32(I) == -542887963) {
                break;
            }
        }
        // 9 candidates, 19 through 27; fallback 27.
        for (int z = 19; z < 28; z++) {
            I[612] = (byte) z;
            if (sha256_32(I) == -1116189795) {
                break;
            }
        }
        // 22 candidates, 36 through 57; fallback 57.
        for (int z = 36; z < 58; z++) {
            I[613] = (byte) z;
            if (sha256_32(I) == -1849215343) {
                break;
            }
        }
        // 32 candidates, 91 through 122; fallback 122.
        for (int z = 91; z < 123; z++) {
            I[614] = (byte) z;
            if (sha256_32(I) == 1330093203) {
                break;
            }
        }
        // 14 candidates, 3 through 16; fallback 16.
        for (int z = 3; z < 17; z++) {
            I[615] = (byte) z;
            if (sha256_32(I) == 27672657) {
                break;
            }
        }
        // 16 candidates, -29 through -14; fallback -14.
        for (int z = -29; z < -13; z++) {
            I[616] = (byte) z;
            if (sha256_32(I) == 124747214) {
                break;
            }
        }
        // 24 candidates, 81 through 104; fallback 104.
        for (int z = 81; z < 105; z++) {
            I[617] = (byte) z;
            if (sha256_32(I) == 1496848897) {
                break;
            }
        }
        // 21 candidates, 99 through 119; fallback 119.
        for (int z = 99; z < 120; z++) {
            I[618] = (byte) z;
            if (sha256_32(I) == 624349973) {
                break;
            }
        }
        // 11 candidates, -18 through -8; fallback -8.
        for (int z = -18; z < -7; z++) {
            I[619] = (byte) z;
            if (sha256_32(I) == -126876183) {
                break;
            }
        }
        // 16 candidates, -40 through -25; fallback -25.
        for (int z = -40; z < -24; z++) {
            I[620] = (byte) z;
            if (sha256_32(I) == 1384305272) {
                break;
            }
        }
        // 29 candidates, -94 through -66; fallback -66.
        for (int z = -94; z < -65; z++) {
            I[621] = (byte) z;
            if (sha256_32(I) == 1107469668) {
                break;
            }
        }
        // 12 candidates, 31 through 42; fallback 42.
        for (int z = 31; z < 43; z++) {
            I[622] = (byte) z;
            if (sha256_32(I) == -1481999206) {
                break;
            }
        }
        // 6 candidates, 84 through 89; fallback 89.
        for (int z = 84; z < 90; z++) {
            I[623] = (byte) z;
            if (sha256_32(I) == 761117638) {
                break;
            }
        }
        // 4 candidates, 62 through 65; fallback 65.
        for (int z = 62; z < 66; z++) {
            I[624] = (byte) z;
            if (sha256_32(I) == 1944038697) {
                break;
            }
        }
        // 17 candidates, -34 through -18; fallback -18.
        for (int z = -34; z < -17; z++) {
            I[625] = (byte) z;
            if (sha256_32(I) == -1905839859) {
                break;
            }
        }
        // 11 candidates, 98 through 108; fallback 108.
        for (int z = 98; z < 109; z++) {
            I[626] = (byte) z;
            if (sha256_32(I) == 1562824579) {
                break;
            }
        }
        // 15 candidates, 52 through 66; fallback 66.
        for (int z = 52; z < 67; z++) {
            I[627] = (byte) z;
            if (sha256_32(I) == -1683574121) {
                break;
            }
        }
        // 29 candidates, -86 through -58; fallback -58.
        for (int z = -86; z < -57; z++) {
            I[628] = (byte) z;
            if (sha256_32(I) == 105265744) {
                break;
            }
        }
        // 7 candidates, -19 through -13; fallback -13.
        for (int z = -19; z < -12; z++) {
            I[629] = (byte) z;
            if (sha256_32(I) == -1773712309) {
                break;
            }
        }
        // 12 candidates, 105 through 116; fallback 116.
        for (int z = 105; z < 117; z++) {
            I[630] = (byte) z;
            if (sha256_32(I) == -372445495) {
                break;
            }
        }
        // 23 candidates, 75 through 97; fallback 97.
        for (int z = 75; z < 98; z++) {
            I[631] = (byte) z;
            if (sha256_32(I) == 371410889) {
                break;
            }
        }
        // 30 candidates, -94 through -65; fallback -65.
        for (int z = -94; z < -64; z++) {
            I[632] = (byte) z;
            if (sha256_32(I) == -1032242868) {
                break;
            }
        }
        // 12 candidates, -58 through -47; fallback -47.
        for (int z = -58; z < -46; z++) {
            I[633] = (byte) z;
            if (sha256_32(I) == -1814243353) {
                break;
            }
        }
        // 15 candidates, -40 through -26; fallback -26.
        for (int z = -40; z < -25; z++) {
            I[634] = (byte) z;
            if (sha256_32(I) == -1163633162) {
                break;
            }
        }
        // 8 candidates, 72 through 79; fallback 79.
        for (int z = 72; z < 80; z++) {
            I[635] = (byte) z;
            if (sha256_32(I) == 1896353766) {
                break;
            }
        }
        // 12 candidates, -110 through -99; fallback -99.
        for (int z = -110; z < -98; z++) {
            I[636] = (byte) z;
            if (sha256_32(I) == -1648514220) {
                break;
            }
        }
        // 16 candidates, -40 through -25; fallback -25.
        for (int z = -40; z < -24; z++) {
            I[637] = (byte) z;
            if (sha256_32(I) == 938959668) {
                break;
            }
        }
        // 22 candidates, 5 through 26; fallback 26.
        for (int z = 5; z < 27; z++) {
            I[638] = (byte) z;
            if (sha256_32(I) == 1522899355) {
                break;
            }
        }
        // 9 candidates, -9 through -1; fallback -1.
        for (int z = -9; z < 0; z++) {
            I[639] = (byte) z;
            if (sha256_32(I) == 375560432) {
                break;
            }
        }
        // 8 candidates, 3 through 10; fallback 10.
        for (int z = 3; z < 11; z++) {
            I[640] = (byte) z;
            if (sha256_32(I) == 1168156677) {
                break;
            }
        }
        // 20 candidates, -95 through -76; fallback -76.
        for (int z = -95; z < -75; z++) {
            I[641] = (byte) z;
            if (sha256_32(I) == 946353745) {
                break;
            }
        }
        // 13 candidates, 115 through 127; fallback 127.
        for (int z = 115; z < 128; z++) {
            I[642] = (byte) z;
            if (sha256_32(I) == -77692250) {
                break;
            }
        }
        // 14 candidates, -75 through -62; fallback -62.
        for (int z = -75; z < -61; z++) {
            I[643] = (byte) z;
            if (sha256_32(I) == 1325365291) {
                break;
            }
        }
        // 22 candidates, -24 through -3; fallback -3.
        for (int z = -24; z < -2; z++) {
            I[644] = (byte) z;
            if (sha256_32(I) == -1092539654) {
                break;
            }
        }
        // 14 candidates, 50 through 63; fallback 63.
        for (int z = 50; z < 64; z++) {
            I[645] = (byte) z;
            if (sha256_32(I) == 474774234) {
                break;
            }
        }
        // 11 candidates, -55 through -45; fallback -45.
        for (int z = -55; z < -44; z++) {
            I[646] = (byte) z;
            if (sha256_32(I) == -1950493318) {
                break;
            }
        }
        // 24 candidates, -121 through -98; fallback -98.
        for (int z = -121; z < -97; z++) {
            I[647] = (byte) z;
            if (sha256_32(I) == -1636436435) {
                break;
            }
        }
        // 15 candidates, 95 through 109; fallback 109.
        for (int z = 95; z < 110; z++) {
            I[648] = (byte) z;
            if (sha256_32(I) == -810796114) {
                break;
            }
        }
        // 12 candidates, 59 through 70; fallback 70.
        for (int z = 59; z < 71; z++) {
            I[649] = (byte) z;
            if (sha256_32(I) == -529586104) {
                break;
            }
        }
        // 8 candidates, 64 through 71; fallback 71.
        for (int z = 64; z < 72; z++) {
            I[650] = (byte) z;
            if (sha256_32(I) == 1458610880) {
                break;
            }
        }
        // 14 candidates, 97 through 110; fallback 110.
        for (int z = 97; z < 111; z++) {
            I[651] = (byte) z;
            if (sha256_32(I) == -1912952602) {
                break;
            }
        }
        // 9 candidates, -103 through -95; fallback -95.
        for (int z = -103; z < -94; z++) {
            I[652] = (byte) z;
            if (sha256_32(I) == 1199090319) {
                break;
            }
        }
        // 5 candidates, 0 through 4; fallback 4.
        for (int z = 0; z < 5; z++) {
            I[653] = (byte) z;
            if (sha256_32(I) == 1046370657) {
                break;
            }
        }
        // 24 candidates, -109 through -86; fallback -86.
        for (int z = -109; z < -85; z++) {
            I[654] = (byte) z;
            if (sha256_32(I) == -937803476) {
                break;
            }
        }
        // 8 candidates, -113 through -106; fallback -106.
        for (int z = -113; z < -105; z++) {
            I[655] = (byte) z;
            if (sha256_32(I) == -320041302) {
                break;
            }
        }
        // 5 candidates, -48 through -44; fallback -44.
        for (int z = -48; z < -43; z++) {
            I[656] = (byte) z;
            if (sha256_32(I) == 1742943332) {
                break;
            }
        }
        // 16 candidates, -106 through -91; fallback -91.
        for (int z = -106; z < -90; z++) {
            I[657] = (byte) z;
            if (sha256_32(I) == 368662962) {
                break;
            }
        }
        // 2 candidates, 82 and 83; fallback 83.
        for (int z = 82; z < 84; z++) {
            I[658] = (byte) z;
            if (sha256_32(I) == -27989991) {
                break;
            }
        }
        // 13 candidates, 61 through 73; fallback 73.
        for (int z = 61; z < 74; z++) {
            I[659] = (byte) z;
            if (sha256_32(I) == 1460390532) {
                break;
            }
        }
        // 4 candidates, 30 through 33; fallback 33.
        for (int z = 30; z < 34; z++) {
            I[660] = (byte) z;
            if (sha256_32(I) == -2111383488) {
                break;
            }
        }
        // 23 candidates, -22 through 0; fallback 0.
        for (int z = -22; z < 1; z++) {
            I[661] = (byte) z;
            if (sha256_32(I) == 180683424) {
                break;
            }
        }
        // 7 candidates, -23 through -17; fallback -17.
        for (int z = -23; z < -16; z++) {
            I[662] = (byte) z;
            if (sha256_32(I) == 1716177839) {
                break;
            }
        }
        // 13 candidates, -2 through 10; fallback 10.
        for (int z = -2; z < 11; z++) {
            I[663] = (byte) z;
            if (sha256_32(I) == 1825364152) {
                break;
            }
        }
        // 18 candidates, 45 through 62; fallback 62.
        for (int z = 45; z < 63; z++) {
            I[664] = (byte) z;
            if (sha256_32(I) == -1449581098) {
                break;
            }
        }
        // 25 candidates, 48 through 72; fallback 72.
        for (int z = 48; z < 73; z++) {
            I[665] = (byte) z;
            if (sha256_32(I) == 1293911345) {
                break;
            }
        }
        // 11 candidates, -59 through -49; fallback -49.
        for (int z = -59; z < -48; z++) {
            I[666] = (byte) z;
            if (sha256_32(I) == -1973794116) {
                break;
            }
        }
        // 7 candidates, -5 through 1; fallback 1.
        for (int z = -5; z < 2; z++) {
            I[667] = (byte) z;
            if (sha256_32(I) == 1899968322) {
                break;
            }
        }
        // 28 candidates, 10 through 37; fallback 37.
        for (int z = 10; z < 38; z++) {
            I[668] = (byte) z;
            if (sha256_32(I) == -1346590690) {
                break;
            }
        }
        // 19 candidates, 87 through 105; fallback 105.
        for (int z = 87; z < 106; z++) {
            I[669] = (byte) z;
            if (sha256_32(I) == 2011828319) {
                break;
            }
        }
        // 16 candidates, 13 through 28; fallback 28.
        for (int z = 13; z < 29; z++) {
            I[670] = (byte) z;
            if (sha256_32(I) == -1838531810) {
                break;
            }
        }
        // 14 candidates, 104 through 117; fallback 117.
        for (int z = 104; z < 118; z++) {
            I[671] = (byte) z;
            if (sha256_32(I) == -618344107) {
                break;
            }
        }
        // 28 candidates, -10 through 17; fallback 17.
        for (int z = -10; z < 18; z++) {
            I[672] = (byte) z;
            if (sha256_32(I) == 921619004) {
                break;
            }
        }
        // 11 candidates, -98 through -88; fallback -88.
        for (int z = -98; z < -87; z++) {
            I[673] = (byte) z;
            if (sha256_32(I) == -654719787) {
                break;
            }
        }
        // 16 candidates, -49 through -34; fallback -34.
        for (int z = -49; z < -33; z++) {
            I[674] = (byte) z;
            if (sha256_32(I) == 964230020) {
                break;
            }
        }
        // 28 candidates, -38 through -11; fallback -11.
        for (int z = -38; z < -10; z++) {
            I[675] = (byte) z;
            if (sha256_32(I) == 180697248) {
                break;
            }
        }
        // 11 candidates, -92 through -82; fallback -82.
        for (int z = -92; z < -81; z++) {
            I[676] = (byte) z;
            if (sha256_32(I) == 1378870959) {
                break;
            }
        }
        // 15 candidates, -94 through -80; fallback -80.
        for (int z = -94; z < -79; z++) {
            I[677] = (byte) z;
            if (sha256_32(I) == -2080427595) {
                break;
            }
        }
        // 22 candidates, 33 through 54; fallback 54.
        for (int z = 33; z < 55; z++) {
            I[678] = (byte) z;
            if (sha256_32(I) == -164578150) {
                break;
            }
        }
        // 16 candidates, -118 through -103; fallback -103.
        for (int z = -118; z < -102; z++) {
            I[679] = (byte) z;
            if (sha256_32(I) == 245305741) {
                break;
            }
        }
        // 23 candidates, 86 through 108; fallback 108.
        for (int z = 86; z < 109; z++) {
            I[680] = (byte) z;
            if (sha256_32(I) == 889169623) {
                break;
            }
        }
        // 18 candidates, -110 through -93; fallback -93.
        for (int z = -110; z < -92; z++) {
            I[681] = (byte) z;
            if (sha256_32(I) == 218631869) {
                break;
            }
        }
        // 16 candidates, -99 through -84; fallback -84.
        for (int z = -99; z < -83; z++) {
            I[682] = (byte) z;
            if (sha256_32(I) == 910617105) {
                break;
            }
        }
        // 22 candidates, 100 through 121; fallback 121.
        for (int z = 100; z < 122; z++) {
            I[683] = (byte) z;
            if (sha256_32(I) == 1486243745) {
                break;
            }
        }
        // 21 candidates, -66 through -46; fallback -46.
        for (int z = -66; z < -45; z++) {
            I[684] = (byte) z;
            if (sha256_32(I) == -904672876) {
                break;
            }
        }
        // 18 candidates, 110 through 127; fallback 127.
        for (int z = 110; z < 128; z++) {
            I[685] = (byte) z;
            if (sha256_32(I) == 1364795872) {
                break;
            }
        }
        // 22 candidates, 50 through 71; fallback 71.
        for (int z = 50; z < 72; z++) {
            I[686] = (byte) z;
            if (sha256_32(I) == 996674452) {
                break;
            }
        }
        // 20 candidates, 94 through 113; fallback 113.
        for (int z = 94; z < 114; z++) {
            I[687] = (byte) z;
            if (sha256_32(I) == -421864006) {
                break;
            }
        }
        // 2 candidates, 126 and 127; fallback 127.
        for (int z = 126; z < 128; z++) {
            I[688] = (byte) z;
            if (sha256_32(I) == -797594580) {
                break;
            }
        }
        // 16 candidates, -58 through -43; fallback -43.
        for (int z = -58; z < -42; z++) {
            I[689] = (byte) z;
            if (sha256_32(I) == 461433254) {
                break;
            }
        }
        // 16 candidates, -70 through -55; fallback -55.
        for (int z = -70; z < -54; z++) {
            I[690] = (byte) z;
            if (sha256_32(I) == 842875727) {
                break;
            }
        }
        // 24 candidates, 56 through 79; fallback 79.
        for (int z = 56; z < 80; z++) {
            I[691] = (byte) z;
            if (sha256_32(I) == -556918225) {
                break;
            }
        }
        // 9 candidates, -126 through -118; fallback -118.
        for (int z = -126; z < -117; z++) {
            I[692] = (byte) z;
            if (sha256_32(I) == 459441322) {
                break;
            }
        }
        // 23 candidates, -116 through -94; fallback -94.
        for (int z = -116; z < -93; z++) {
            I[693] = (byte) z;
            if (sha256_32(I) == -1028008805) {
                break;
            }
        }
        // 9 candidates, -23 through -15; fallback -15.
        for (int z = -23; z < -14; z++) {
            I[694] = (byte) z;
            if (sha256_32(I) == -1190553854) {
                break;
            }
        }
        // 13 candidates, 91 through 103; fallback 103.
        for (int z = 91; z < 104; z++) {
            I[695] = (byte) z;
            if (sha256_32(I) == 38609422) {
                break;
            }
        }
        // 18 candidates, 5 through 22; fallback 22.
        for (int z = 5; z < 23; z++) {
            I[696] = (byte) z;
            if (sha256_32(I) == -1498406576) {
                break;
            }
        }
        // 6 candidates, -25 through -20; fallback -20.
        for (int z = -25; z < -19; z++) {
            I[697] = (byte) z;
            if (sha256_32(I) == -200245387) {
                break;
            }
        }
        // 7 candidates, 58 through 64; fallback 64.
        for (int z = 58; z < 65; z++) {
            I[698] = (byte) z;
            if (sha256_32(I) == 1476953596) {
                break;
            }
        }
        // 18 candidates, -52 through -35; fallback -35.
        for (int z = -52; z < -34; z++) {
            I[699] = (byte) z;
            if (sha256_32(I) == 276943314) {
                break;
            }
        }
        // 18 candidates, -9 through 8; fallback 8.
        for (int z = -9; z < 9; z++) {
            I[700] = (byte) z;
            if (sha256_32(I) == -1941000194) {
                break;
            }
        }
        // 25 candidates, -90 through -66; fallback -66.
        for (int z = -90; z < -65; z++) {
            I[701] = (byte) z;
            if (sha256_32(I) == 1825074792) {
                break;
            }
        }
        // 17 candidates, -14 through 2; fallback 2.
        for (int z = -14; z < 3; z++) {
            I[702] = (byte) z;
            if (sha256_32(I) == 22150290) {
                break;
            }
        }
        // 16 candidates, -33 through -18; fallback -18.
        for (int z = -33; z < -17; z++) {
            I[703] = (byte) z;
            if (sha256_32(I) == -1023054189) {
                break;
            }
        }
        // 11 candidates, -118 through -108; fallback -108.
        for (int z = -118; z < -107; z++) {
            I[704] = (byte) z;
            if (sha256_32(I) == 1342775384) {
                break;
            }
        }
        // 13 candidates, 92 through 104; fallback 104.
        for (int z = 92; z < 105; z++) {
            I[705] = (byte) z;
            if (sha256_32(I) == 1071090088) {
                break;
            }
        }
        // 20 candidates, 57 through 76; fallback 76.
        for (int z = 57; z < 77; z++) {
            I[706] = (byte) z;
            if (sha256_32(I) == -1516224934) {
                break;
            }
        }
        // 14 candidates, 12 through 25; fallback 25.
        for (int z = 12; z < 26; z++) {
            I[707] = (byte) z;
            if (sha256_32(I) == 1641356390) {
                break;
            }
        }
        // 19 candidates, 3 through 21; fallback 21.
        for (int z = 3; z < 22; z++) {
            I[708] = (byte) z;
            if (sha256_32(I) == -1686936691) {
                break;
            }
        }
        // 17 candidates, 57 through 73; fallback 73.
        for (int z = 57; z < 74; z++) {
            I[709] = (byte) z;
            if (sha256_32(I) == -783412739) {
                break;
            }
        }
        // 23 candidates, -56 through -34; fallback -34.
        for (int z = -56; z < -33; z++) {
            I[710] = (byte) z;
            if (sha256_32(I) == -814670794) {
                break;
            }
        }
        // 4 candidates, 68 through 71; fallback 71.
        for (int z = 68; z < 72; z++) {
            I[711] = (byte) z;
            if (sha256_32(I) == -1525040270) {
                break;
            }
        }
        // 12 candidates, 77 through 88; fallback 88.
        for (int z = 77; z < 89; z++) {
            I[712] = (byte) z;
            if (sha256_32(I) == -500645038) {
                break;
            }
        }
        // 19 candidates, -5 through 13; fallback 13.
        for (int z = -5; z < 14; z++) {
            I[713] = (byte) z;
            if (sha256_32(I) == -621704081) {
                break;
            }
        }
        // 26 candidates, -10 through 15; fallback 15.
        for (int z = -10; z < 16; z++) {
            I[714] = (byte) z;
            if (sha256_32(I) == 1633712408) {
                break;
            }
        }
        // 14 candidates, 32 through 45; fallback 45.
        for (int z = 32; z < 46; z++) {
            I[715] = (byte) z;
            if (sha256_32(I) == 1980887128) {
                break;
            }
        }
        // 9 candidates, -81 through -73; fallback -73.
        for (int z = -81; z < -72; z++) {
            I[716] = (byte) z;
            if (sha256_32(I) == -112863315) {
                break;
            }
        }
        // 19 candidates, -110 through -92; fallback -92.
        for (int z = -110; z < -91; z++) {
            I[717] = (byte) z;
            if (sha256_32(I) == 745798117) {
                break;
            }
        }
        // 17 candidates, -53 through -37; fallback -37.
        for (int z = -53; z < -36; z++) {
            I[718] = (byte) z;
            if (sha256_32(I) == 943527279) {
                break;
            }
        }
        // 11 candidates, 31 through 41; fallback 41.
        for (int z = 31; z < 42; z++) {
            I[719] = (byte) z;
            if (sha256_32(I) == -1887610470) {
                break;
            }
        }
        // 9 candidates, 5 through 13; fallback 13.
        for (int z = 5; z < 14; z++) {
            I[720] = (byte) z;
            if (sha256_32(I) == 1822585944) {
                break;
            }
        }
        // 8 candidates, -19 through -12; fallback -12.
        for (int z = -19; z < -11; z++) {
            I[721] = (byte) z;
            if (sha256_32(I) == -1011296648) {
                break;
            }
        }
        // 17 candidates, -128 through -112; fallback -112.
        for (int z = -128; z < -111; z++) {
            I[722] = (byte) z;
            if (sha256_32(I) == -890119535) {
                break;
            }
        }
        // 5 candidates, -53 through -49; fallback -49.
        for (int z = -53; z < -48; z++) {
            I[723] = (byte) z;
            if (sha256_32(I) == 1190949940) {
                break;
            }
        }
        // 13 candidates, 81 through 93; fallback 93.
        for (int z = 81; z < 94; z++) {
            I[724] = (byte) z;
            if (sha256_32(I) == -1842787918) {
                break;
            }
        }
        // 16 candidates, 89 through 104; fallback 104.
        for (int z = 89; z < 105; z++) {
            I[725] = (byte) z;
            if (sha256_32(I) == 80581640) {
                break;
            }
        }
        // 11 candidates, -78 through -68; fallback -68.
        for (int z = -78; z < -67; z++) {
            I[726] = (byte) z;
            if (sha256_32(I) == 1862624684) {
                break;
            }
        }
        // 15 candidates, -14 through 0; fallback 0.
        for (int z = -14; z < 1; z++) {
            I[727] = (byte) z;
            if (sha256_32(I) == 919744285) {
                break;
            }
        }
        // 16 candidates, 49 through 64; fallback 64.
        for (int z = 49; z < 65; z++) {
            I[728] = (byte) z;
            if (sha256_32(I) == -1336234060) {
                break;
            }
        }
        // 6 candidates, 20 through 25; fallback 25.
        for (int z = 20; z < 26; z++) {
            I[729] = (byte) z;
            if (sha256_32(I) == 2014320523) {
                break;
            }
        }
        // 15 candidates, 29 through 43; fallback 43.
        for (int z = 29; z < 44; z++) {
            I[730] = (byte) z;
            if (sha256_32(I) == 545329126) {
                break;
            }
        }
        // 16 candidates, -86 through -71; fallback -71.
        for (int z = -86; z < -70; z++) {
            I[731] = (byte) z;
            if (sha256_32(I) == -861959882) {
                break;
            }
        }
        // 19 candidates, -40 through -22; fallback -22.
        for (int z = -40; z < -21; z++) {
            I[732] = (byte) z;
            if (sha256_32(I) == 1026589777) {
                break;
            }
        }
        // 8 candidates, 56 through 63; fallback 63.
        for (int z = 56; z < 64; z++) {
            I[733] = (byte) z;
            if (sha256_32(I) == -248158961) {
                break;
            }
        }
        // 13 candidates, -128 through -116; fallback -116.
        for (int z = -128; z < -115; z++) {
            I[734] = (byte) z;
            if (sha256_32(I) == 1868550423) {
                break;
            }
        }
        // 23 candidates, -21 through 1; fallback 1.
        for (int z = -21; z < 2; z++) {
            I[735] = (byte) z;
            if (sha256_32(I) == 2037980465) {
                break;
            }
        }
        // 12 candidates, 2 through 13; fallback 13.
        for (int z = 2; z < 14; z++) {
            I[736] = (byte) z;
            if (sha256_32(I) == 1295588435) {
                break;
            }
        }
        // 19 candidates, -53 through -35; fallback -35.
        for (int z = -53; z < -34; z++) {
            I[737] = (byte) z;
            if (sha256_32(I) == -968191578) {
                break;
            }
        }
        // 21 candidates, -37 through -17; fallback -17.
        for (int z = -37; z < -16; z++) {
            I[738] = (byte) z;
            if (sha256_32(I) == -1073243227) {
                break;
            }
        }
        // 24 candidates, 76 through 99; fallback 99.
        for (int z = 76; z < 100; z++) {
            I[739] = (byte) z;
            if (sha256_32(I) == -240086488) {
                break;
            }
        }
        // 19 candidates, 82 through 100; fallback 100.
        for (int z = 82; z < 101; z++) {
            I[740] = (byte) z;
            if (sha256_32(I) == -160845772) {
                break;
            }
        }
        // 9 candidates, -63 through -55; fallback -55.
        for (int z = -63; z < -54; z++) {
            I[741] = (byte) z;
            if (sha256_32(I) == 1190299107) {
                break;
            }
        }
        // 5 candidates, 52 through 56; fallback 56.
        for (int z = 52; z < 57; z++) {
            I[742] = (byte) z;
            if (sha256_32(I) == 796431393) {
                break;
            }
        }
        // 17 candidates, 30 through 46; fallback 46.
        for (int z = 30; z < 47; z++) {
            I[743] = (byte) z;
            if (sha256_32(I) == -1816829174) {
                break;
            }
        }
        // 4 candidates, -11 through -8; fallback -8.
        for (int z = -11; z < -7; z++) {
            I[744] = (byte) z;
            if (sha256_32(I) == 196096027) {
                break;
            }
        }
        // 13 candidates, -63 through -51; fallback -51.
        for (int z = -63; z < -50; z++) {
            I[745] = (byte) z;
            if (sha256_32(I) == 712954759) {
                break;
            }
        }
        // 24 candidates, 55 through 78; fallback 78.
        for (int z = 55; z < 79; z++) {
            I[746] = (byte) z;
            if (sha256_32(I) == 255953346) {
                break;
            }
        }
        // 12 candidates, -123 through -112; fallback -112.
        for (int z = -123; z < -111; z++) {
            I[747] = (byte) z;
            if (sha256_32(I) == -82546233) {
                break;
            }
        }
        // 16 candidates, 32 through 47; fallback 47.
        for (int z = 32; z < 48; z++) {
            I[748] = (byte) z;
            if (sha256_32(I) == 1938803271) {
                break;
            }
        }
        // 10 candidates, 1 through 10; fallback 10.
        for (int z = 1; z < 11; z++) {
            I[749] = (byte) z;
            if (sha256_32(I) == -134823155) {
                break;
            }
        }
        // 27 candidates, 48 through 74; fallback 74.
        for (int z = 48; z < 75; z++) {
            I[750] = (byte) z;
            if (sha256_32(I) == 1468007711) {
                break;
            }
        }
        // 2 candidates, 116 and 117; fallback 117.
        for (int z = 116; z < 118; z++) {
            I[751] = (byte) z;
            if (sha256_32(I) == 625079180) {
                break;
            }
        }
        // 17 candidates, -82 through -66; fallback -66.
        for (int z = -82; z < -65; z++) {
            I[752] = (byte) z;
            if (sha256_32(I) == -1987140024) {
                break;
            }
        }
        // 13 candidates, -125 through -113; fallback -113.
        for (int z = -125; z < -112; z++) {
            I[753] = (byte) z;
            if (sha256_32(I) == 696839649) {
                break;
            }
        }
        // 26 candidates, -68 through -43; fallback -43.
        for (int z = -68; z < -42; z++) {
            I[754] = (byte) z;
            if (sha256_32(I) == -675194049) {
                break;
            }
        }
        // 14 candidates, 61 through 74; fallback 74.
        for (int z = 61; z < 75; z++) {
            I[755] = (byte) z;
            if (sha256_32(I) == 1273688099) {
                break;
            }
        }
        // 27 candidates, -75 through -49; fallback -49.
        for (int z = -75; z < -48; z++) {
            I[756] = (byte) z;
            if (sha256_32(I) == 1661273356) {
                break;
            }
        }
        // 20 candidates, 49 through 68; fallback 68.
        for (int z = 49; z < 69; z++) {
            I[757] = (byte) z;
            if (sha256_32(I) == 642754608) {
                break;
            }
        }
        // 31 candidates, -12 through 18; fallback 18.
        for (int z = -12; z < 19; z++) {
            I[758] = (byte) z;
            if (sha256_32(I) == 2021917833) {
                break;
            }
        }
        // 5 candidates, -69 through -65; fallback -65.
        for (int z = -69; z < -64; z++) {
            I[759] = (byte) z;
            if (sha256_32(I) == 1600038993) {
                break;
            }
        }
        // 14 candidates, 105 through 118; fallback 118.
        for (int z = 105; z < 119; z++) {
            I[760] = (byte) z;
            if (sha256_32(I) == -1938797371) {
                break;
            }
        }
        // 10 candidates, 22 through 31; fallback 31.
        for (int z = 22; z < 32; z++) {
            I[761] = (byte) z;
            if (sha256_32(I) == 907442302) {
                break;
            }
        }
        // 14 candidates, 107 through 120; fallback 120.
        for (int z = 107; z < 121; z++) {
            I[762] = (byte) z;
            if (sha256_32(I) == -848980623) {
                break;
            }
        }
        // 22 candidates, -84 through -63; fallback -63.
        for (int z = -84; z < -62; z++) {
            I[763] = (byte) z;
            if (sha256_32(I) == -865032777) {
                break;
            }
        }
        // 18 candidates, 110 through 127; fallback 127.
        for (int z = 110; z < 128; z++) {
            I[764] = (byte) z;
            if (sha256_32(I) == -1438351141) {
                break;
            }
        }
        // 19 candidates, 91 through 109; fallback 109.
        for (int z = 91; z < 110; z++) {
            I[765] = (byte) z;
            if (sha256_32(I) == 110687207) {
                break;
            }
        }
        // 13 candidates, -2 through 10; fallback 10.
        for (int z = -2; z < 11; z++) {
            I[766] = (byte) z;
            if (sha256_32(I) == 545829054) {
                break;
            }
        }
        // 10 candidates, 118 through 127; fallback 127.
        for (int z = 118; z < 128; z++) {
            I[767] = (byte) z;
            if (sha256_32(I) == 1964072358) {
                break;
            }
        }
        // 14 candidates, 43 through 56; fallback 56.
        for (int z = 43; z < 57; z++) {
            I[768] = (byte) z;
            if (sha256_32(I) == -1835964376) {
                break;
            }
        }
        // 13 candidates, 43 through 55; fallback 55.
        for (int z = 43; z < 56; z++) {
            I[769] = (byte) z;
            if (sha256_32(I) == -156061001) {
                break;
            }
        }
        // 29 candidates, -32 through -4; fallback -4.
        for (int z = -32; z < -3; z++) {
            I[770] = (byte) z;
            if (sha256_32(I) == 15867509) {
                break;
            }
        }
        // 10 candidates, 66 through 75; fallback 75.
        for (int z = 66; z < 76; z++) {
            I[771] = (byte) z;
            if (sha256_32(I) == 1544597147) {
                break;
            }
        }
        // 12 candidates, -44 through -33; fallback -33.
        for (int z = -44; z < -32; z++) {
            I[772] = (byte) z;
            if (sha256_32(I) == 2056712623) {
                break;
            }
        }
        // 25 candidates, 22 through 46; fallback 46.
        for (int z = 22; z < 47; z++) {
            I[773] = (byte) z;
            if (sha256_32(I) == 1327775170) {
                break;
            }
        }
        // 24 candidates, 22 through 45; fallback 45.
        for (int z = 22; z < 46; z++) {
            I[774] = (byte) z;
            if (sha256_32(I) == -1885620216) {
                break;
            }
        }
        // 19 candidates, -31 through -13; fallback -13.
        for (int z = -31; z < -12; z++) {
            I[775] = (byte) z;
            if (sha256_32(I) == -1759960256) {
                break;
            }
        }
        // 18 candidates, 78 through 95; fallback 95.
        for (int z = 78; z < 96; z++) {
            I[776] = (byte) z;
            if (sha256_32(I) == -1025200622) {
                break;
            }
        }
        // 10 candidates, -6 through 3; fallback 3.
        for (int z = -6; z < 4; z++) {
            I[777] = (byte) z;
            if (sha256_32(I) == 137582148) {
                break;
            }
        }
        // 15 candidates, -119 through -105; fallback -105.
        for (int z = -119; z < -104; z++) {
            I[778] = (byte) z;
            if (sha256_32(I) == -957229554) {
                break;
            }
        }
        // 16 candidates, -18 through -3; fallback -3.
        for (int z = -18; z < -2; z++) {
            I[779] = (byte) z;
            if (sha256_32(I) == -1593636850) {
                break;
            }
        }
        // 6 candidates, 64 through 69; fallback 69.
        for (int z = 64; z < 70; z++) {
            I[780] = (byte) z;
            if (sha256_32(I) == -1881043315) {
                break;
            }
        }
        // 20 candidates, -67 through -48; fallback -48.
        for (int z = -67; z < -47; z++) {
            I[781] = (byte) z;
            if (sha256_32(I) == 1752268132) {
                break;
            }
        }
        // 12 candidates, -97 through -86; fallback -86.
        for (int z = -97; z < -85; z++) {
            I[782] = (byte) z;
            if (sha256_32(I) == 1261707341) {
                break;
            }
        }
        // 15 candidates, 104 through 118; fallback 118.
        for (int z = 104; z < 119; z++) {
            I[783] = (byte) z;
            if (sha256_32(I) == 2034247487) {
                break;
            }
        }
        // 24 candidates, -87 through -64; fallback -64.
        for (int z = -87; z < -63; z++) {
            I[784] = (byte) z;
            if (sha256_32(I) == -1123130795) {
                break;
            }
        }
        // 9 candidates, -12 through -4; fallback -4.
        for (int z = -12; z < -3; z++) {
            I[785] = (byte) z;
            if (sha256_32(I) == 921333681) {
                break;
            }
        }
        // 2 candidates, 46 and 47; fallback 47.
        for (int z = 46; z < 48; z++) {
            I[786] = (byte) z;
            if (sha256_32(I) == -500889663) {
                break;
            }
        }
        // 10 candidates, -77 through -68; fallback -68.
        for (int z = -77; z < -67; z++) {
            I[787] = (byte) z;
            if (sha256_32(I) == -157214131) {
                break;
            }
        }
        // 16 candidates, -102 through -87; fallback -87.
        for (int z = -102; z < -86; z++) {
            I[788] = (byte) z;
            if (sha256_32(I) == -848474671) {
                break;
            }
        }
        // 13 candidates, -21 through -9; fallback -9.
        for (int z = -21; z < -8; z++) {
            I[789] = (byte) z;
            if (sha256_32(I) == 728770121) {
                break;
            }
        }
        // 18 candidates, -62 through -45; fallback -45.
        for (int z = -62; z < -44; z++) {
            I[790] = (byte) z;
            if (sha256_32(I) == -515345951) {
                break;
            }
        }
        // 22 candidates, -15 through 6; fallback 6.
        for (int z = -15; z < 7; z++) {
            I[791] = (byte) z;
            if (sha256_32(I) == 541340719) {
                break;
            }
        }
        // 16 candidates, -58 through -43; fallback -43.
        for (int z = -58; z < -42; z++) {
            I[792] = (byte) z;
            if (sha256_32(I) == 1174344328) {
                break;
            }
        }
        // 21 candidates, -112 through -92; fallback -92.
        for (int z = -112; z < -91; z++) {
            I[793] = (byte) z;
            if (sha256_32(I) == 964871163) {
                break;
            }
        }
        // 16 candidates, -102 through -87; fallback -87.
        for (int z = -102; z < -86; z++) {
            I[794] = (byte) z;
            if (sha256_32(I) == -151105385) {
                break;
            }
        }
        // 20 candidates, -97 through -78; fallback -78.
        for (int z = -97; z < -77; z++) {
            I[795] = (byte) z;
            if (sha256_32(I) == -537347563) {
                break;
            }
        }
        // 8 candidates, -8 through -1; fallback -1.
        for (int z = -8; z < 0; z++) {
            I[796] = (byte) z;
            if (sha256_32(I) == 1068855957) {
                break;
            }
        }
        // 5 candidates, -70 through -66; fallback -66.
        for (int z = -70; z < -65; z++) {
            I[797] = (byte) z;
            if (sha256_32(I) == -1946292435) {
                break;
            }
        }
        // 24 candidates, 44 through 67; fallback 67.
        for (int z = 44; z < 68; z++) {
            I[798] = (byte) z;
            if (sha256_32(I) == -1736251986) {
                break;
            }
        }
        // 18 candidates, 40 through 57; fallback 57.
        for (int z = 40; z < 58; z++) {
            I[799] = (byte) z;
            if (sha256_32(I) == -2144701057) {
                break;
            }
        }
        // 5 candidates, 17 through 21; fallback 21.
        for (int z = 17; z < 22; z++) {
            I[800] = (byte) z;
            if (sha256_32(I) == 1699940230) {
                break;
            }
        }
        // 22 candidates, 91 through 112; fallback 112.
        for (int z = 91; z < 113; z++) {
            I[801] = (byte) z;
            if (sha256_32(I) == -2068404135) {
                break;
            }
        }
        // 21 candidates, 66 through 86; fallback 86.
        for (int z = 66; z < 87; z++) {
            I[802] = (byte) z;
            if (sha256_32(I) == -371078099) {
                break;
            }
        }
        // 18 candidates, 75 through 92; fallback 92.
        for (int z = 75; z < 93; z++) {
            I[803] = (byte) z;
            if (sha256_32(I) == -185299620) {
                break;
            }
        }
        // 12 candidates, 76 through 87; fallback 87.
        for (int z = 76; z < 88; z++) {
            I[804] = (byte) z;
            if (sha256_32(I) == -2033806834) {
                break;
            }
        }
        // 10 candidates, -4 through 5; fallback 5.
        for (int z = -4; z < 6; z++) {
            I[805] = (byte) z;
            if (sha256_32(I) == 1703799611) {
                break;
            }
        }
        // 20 candidates, -109 through -90; fallback -90.
        for (int z = -109; z < -89; z++) {
            I[806] = (byte) z;
            if (sha256_32(I) == 1662463788) {
                break;
            }
        }
        // 14 candidates, -38 through -25; fallback -25.
        for (int z = -38; z < -24; z++) {
            I[807] = (byte) z;
            if (sha256_32(I) == 173908101) {
                break;
            }
        }
        // 20 candidates, 76 through 95; fallback 95.
        for (int z = 76; z < 96; z++) {
            I[808] = (byte) z;
            if (sha256_32(I) == -1102718743) {
                break;
            }
        }
        // 18 candidates, 78 through 95; fallback 95.
        for (int z = 78; z < 96; z++) {
            I[809] = (byte) z;
            if (sha256_32(I) == -1659066432) {
                break;
            }
        }
        // 12 candidates, 109 through 120; fallback 120.
        for (int z = 109; z < 121; z++) {
            I[810] = (byte) z;
            if (sha256_32(I) == 1462552933) {
                break;
            }
        }
        // 13 candidates, 24 through 36; fallback 36.
        for (int z = 24; z < 37; z++) {
            I[811] = (byte) z;
            if (sha256_32(I) == 14277351) {
                break;
            }
        }
        // 21 candidates, 43 through 63; fallback 63.
        for (int z = 43; z < 64; z++) {
            I[812] = (byte) z;
            if (sha256_32(I) == 1447222716) {
                break;
            }
        }
        // 16 candidates, 112 through 127; fallback 127.
        for (int z = 112; z < 128; z++) {
            I[813] = (byte) z;
            if (sha256_32(I) == -507033301) {
                break;
            }
        }
        // 13 candidates, -96 through -84; fallback -84.
        for (int z = -96; z < -83; z++) {
            I[814] = (byte) z;
            if (sha256_32(I) == -543147655) {
                break;
            }
        }
        // 23 candidates, 29 through 51; fallback 51.
        for (int z = 29; z < 52; z++) {
            I[815] = (byte) z;
            if (sha256_32(I) == 1599271974) {
                break;
            }
        }
        // 18 candidates, -29 through -12; fallback -12.
        for (int z = -29; z < -11; z++) {
            I[816] = (byte) z;
            if (sha256_32(I) == -1131176685) {
                break;
            }
        }
        // 25 candidates, -46 through -22; fallback -22.
        for (int z = -46; z < -21; z++) {
            I[817] = (byte) z;
            if (sha256_32(I) == 1833092128) {
                break;
            }
        }
        // 23 candidates, 97 through 119; fallback 119.
        for (int z = 97; z < 120; z++) {
            I[818] = (byte) z;
            if (sha256_32(I) == -85833563) {
                break;
            }
        }
        // 19 candidates, -96 through -78; fallback -78.
        for (int z = -96; z < -77; z++) {
            I[819] = (byte) z;
            if (sha256_32(I) == 127175534) {
                break;
            }
        }
        // 17 candidates, 13 through 29; fallback 29.
        for (int z = 13; z < 30; z++) {
            I[820] = (byte) z;
            if (sha256_32(I) == 62712828) {
                break;
            }
        }
        // 9 candidates, -128 through -120; fallback -120.
        for (int z = -128; z < -119; z++) {
            I[821] = (byte) z;
            if (sha256_32(I) == -661504124) {
                break;
            }
        }
        // 11 candidates, 44 through 54; fallback 54.
        for (int z = 44; z < 55; z++) {
            I[822] = (byte) z;
            if (sha256_32(I) == -1692827722) {
                break;
            }
        }
        // 16 candidates, 46 through 61; fallback 61.
        for (int z = 46; z < 62; z++) {
            I[823] = (byte) z;
            if (sha256_32(I) == -1014910596) {
                break;
            }
        }
        // 15 candidates, 10 through 24; fallback 24.
        for (int z = 10; z < 25; z++) {
            I[824] = (byte) z;
            if (sha256_32(I) == -421827884) {
                break;
            }
        }
        // 22 candidates, -125 through -104; fallback -104.
        for (int z = -125; z < -103; z++) {
            I[825] = (byte) z;
            if (sha256_32(I) == -1102935414) {
                break;
            }
        }
        // 30 candidates, -73 through -44; fallback -44.
        for (int z = -73; z < -43; z++) {
            I[826] = (byte) z;
            if (sha256_32(I) == 87397185) {
                break;
            }
        }
        // 24 candidates, 2 through 25; fallback 25.
        for (int z = 2; z < 26; z++) {
            I[827] = (byte) z;
            if (sha256_32(I) == 1582135589) {
                break;
            }
        }
        // 22 candidates, 33 through 54; fallback 54.
        for (int z = 33; z < 55; z++) {
            I[828] = (byte) z;
            if (sha256_32(I) == 462400314) {
                break;
            }
        }
        // 17 candidates, -95 through -79; fallback -79.
        for (int z = -95; z < -78; z++) {
            I[829] = (byte) z;
            if (sha256_32(I) == -324446461) {
                break;
            }
        }
        // 16 candidates, 94 through 109; fallback 109.
        for (int z = 94; z < 110; z++) {
            I[830] = (byte) z;
            if (sha256_32(I) == -1953422951) {
                break;
            }
        }
        // 29 candidates, 36 through 64; fallback 64.
        for (int z = 36; z < 65; z++) {
            I[831] = (byte) z;
            if (sha256_32(I) == -1305902397) {
                break;
            }
        }
        // 23 candidates, 105 through 127; fallback 127.
        for (int z = 105; z < 128; z++) {
            I[832] = (byte) z;
            if (sha256_32(I) == -467466735) {
                break;
            }
        }
        // 15 candidates, -27 through -13; fallback -13.
        for (int z = -27; z < -12; z++) {
            I[833] = (byte) z;
            if (sha256_32(I) == -1703965960) {
                break;
            }
        }
        // 15 candidates, 113 through 127; fallback 127.
        for (int z = 113; z < 128; z++) {
            I[834] = (byte) z;
            if (sha256_32(I) == 1267709259) {
                break;
            }
        }
        // 10 candidates, 118 through 127; fallback 127.
        for (int z = 118; z < 128; z++) {
            I[835] = (byte) z;
            if (sha256_32(I) == 2022738449) {
                break;
            }
        }
        // 12 candidates, -51 through -40; fallback -40.
        for (int z = -51; z < -39; z++) {
            I[836] = (byte) z;
            if (sha256_32(I) == 487050611) {
                break;
            }
        }
        // 23 candidates, -9 through 13; fallback 13.
        for (int z = -9; z < 14; z++) {
            I[837] = (byte) z;
            if (sha256_32(I) == 1957835861) {
                break;
            }
        }
        // 6 candidates, -128 through -123; fallback -123.
        for (int z = -128; z < -122; z++) {
            I[838] = (byte) z;
            if (sha256_32(I) == -1218210094) {
                break;
            }
        }
        // 14 candidates, 114 through 127; fallback 127.
        for (int z = 114; z < 128; z++) {
            I[839] = (byte) z;
            if (sha256_32(I) == -976425137) {
                break;
            }
        }
        // 12 candidates, 99 through 110; fallback 110.
        for (int z = 99; z < 111; z++) {
            I[840] = (byte) z;
            if (sha256_32(I) == 1764541026) {
                break;
            }
        }
        // 31 candidates, -13 through 17; fallback 17.
        for (int z = -13; z < 18; z++) {
            I[841] = (byte) z;
            if (sha256_32(I) == 510631505) {
                break;
            }
        }
        // 8 candidates, -59 through -52; fallback -52.
        for (int z = -59; z < -51; z++) {
            I[842] = (byte) z;
            if (sha256_32(I) == -1526945615) {
                break;
            }
        }
        // 18 candidates, 1 through 18; fallback 18.
        for (int z = 1; z < 19; z++) {
            I[843] = (byte) z;
            if (sha256_32(I) == 944740061) {
                break;
            }
        }
        // 8 candidates, -16 through -9; fallback -9.
        for (int z = -16; z < -8; z++) {
            I[844] = (byte) z;
            if (sha256_32(I) == 303493222) {
                break;
            }
        }
        // 24 candidates, -8 through 15; fallback 15.
        for (int z = -8; z < 16; z++) {
            I[845] = (byte) z;
            if (sha256_32(I) == 1392415679) {
                break;
            }
        }
        // 18 candidates, 25 through 42; fallback 42.
        for (int z = 25; z < 43; z++) {
            I[846] = (byte) z;
            if (sha256_32(I) == -767304592) {
                break;
            }
        }
        // 12 candidates, -36 through -25; fallback -25.
        for (int z = -36; z < -24; z++) {
            I[847] = (byte) z;
            if (sha256_32(I) == 410945352) {
                break;
            }
        }
        // 17 candidates, 62 through 78; fallback 78.
        for (int z = 62; z < 79; z++) {
            I[848] = (byte) z;
            if (sha256_32(I) == 1974349881) {
                break;
            }
        }
        // 5 candidates, -128 through -124; fallback -124.
        for (int z = -128; z < -123; z++) {
            I[849] = (byte) z;
            if (sha256_32(I) == -325041824) {
                break;
            }
        }
        // 15 candidates, -94 through -80; fallback -80.
        for (int z = -94; z < -79; z++) {
            I[850] = (byte) z;
            if (sha256_32(I) == 2133447976) {
                break;
            }
        }
        // 12 candidates, -98 through -87; fallback -87.
        for (int z = -98; z < -86; z++) {
            I[851] = (byte) z;
            if (sha256_32(I) == 1674841939) {
                break;
            }
        }
        // 21 candidates, 54 through 74; fallback 74.
        for (int z = 54; z < 75; z++) {
            I[852] = (byte) z;
            if (sha256_32(I) == -1524358773) {
                break;
            }
        }
        // 23 candidates, -76 through -54; fallback -54.
        for (int z = -76; z < -53; z++) {
            I[853] = (byte) z;
            if (sha256_32(I) == 186384065) {
                break;
            }
        }
        // 11 candidates, 71 through 81; fallback 81.
        for (int z = 71; z < 82; z++) {
            I[854] = (byte) z;
            if (sha256_32(I) == 1883494644) {
                break;
            }
        }
        // 5 candidates, 89 through 93; fallback 93.
        for (int z = 89; z < 94; z++) {
            I[855] = (byte) z;
            if (sha256_32(I) == -1087368737) {
                break;
            }
        }
        // 6 candidates, -122 through -117; fallback -117.
        for (int z = -122; z < -116; z++) {
            I[856] = (byte) z;
            if (sha256_32(I) == -2136504790) {
                break;
            }
        }
        // 12 candidates, 14 through 25; fallback 25.
        for (int z = 14; z < 26; z++) {
            I[857] = (byte) z;
            if (sha256_32(I) == 1958987680) {
                break;
            }
        }
        // 10 candidates, -43 through -34; fallback -34.
        for (int z = -43; z < -33; z++) {
            I[858] = (byte) z;
            if (sha256_32(I) == -1738852062) {
                break;
            }
        }
        // 15 candidates, -128 through -114; fallback -114.
        for (int z = -128; z < -113; z++) {
            I[859] = (byte) z;
            if (sha256_32(I) == 1334396878) {
                break;
            }
        }
        // 18 candidates, 16 through 33; fallback 33.
        for (int z = 16; z < 34; z++) {
            I[860] = (byte) z;
            if (sha256_32(I) == 1233799914) {
                break;
            }
        }
        // 9 candidates, 119 through 127; fallback 127.
        for (int z = 119; z < 128; z++) {
            I[861] = (byte) z;
            if (sha256_32(I) == 497140633) {
                break;
            }
        }
        // 27 candidates, -38 through -12; fallback -12.
        for (int z = -38; z < -11; z++) {
            I[862] = (byte) z;
            if (sha256_32(I) == -222253935) {
                break;
            }
        }
        // 21 candidates, -41 through -21; fallback -21.
        for (int z = -41; z < -20; z++) {
            I[863] = (byte) z;
            if (sha256_32(I) == 628809981) {
                break;
            }
        }
        // 16 candidates, -106 through -91; fallback -91.
        for (int z = -106; z < -90; z++) {
            I[864] = (byte) z;
            if (sha256_32(I) == 495546583) {
                break;
            }
        }
        // 27 candidates, -77 through -51; fallback -51.
        for (int z = -77; z < -50; z++) {
            I[865] = (byte) z;
            if (sha256_32(I) == -305777262) {
                break;
            }
        }
        // 23 candidates, 12 through 34; fallback 34.
        for (int z = 12; z < 35; z++) {
            I[866] = (byte) z;
            if (sha256_32(I) == 453286647) {
                break;
            }
        }
        // 27 candidates, 43 through 69; fallback 69.
        for (int z = 43; z < 70; z++) {
            I[867] = (byte) z;
            if (sha256_32(I) == -564526409) {
                break;
            }
        }
        // 20 candidates, -58 through -39; fallback -39.
        for (int z = -58; z < -38; z++) {
            I[868] = (byte) z;
            if (sha256_32(I) == -998435381) {
                break;
            }
        }
        // 14 candidates, -70 through -57; fallback -57.
        for (int z = -70; z < -56; z++) {
            I[869] = (byte) z;
            if (sha256_32(I) == 61931054) {
                break;
            }
        }
        // 17 candidates, -6 through 10; fallback 10.
        for (int z = -6; z < 11; z++) {
            I[870] = (byte) z;
            if (sha256_32(I) == 1433263335) {
                break;
            }
        }
        // 17 candidates, 110 through 126; fallback 126.
        for (int z = 110; z < 127; z++) {
            I[871] = (byte) z;
            if (sha256_32(I) == 1010138310) {
                break;
            }
        }
        // 18 candidates, 86 through 103; fallback 103.
        for (int z = 86; z < 104; z++) {
            I[872] = (byte) z;
            if (sha256_32(I) == 1164223852) {
                break;
            }
        }
        // 16 candidates, 57 through 72; fallback 72.
        for (int z = 57; z < 73; z++) {
            I[873] = (byte) z;
            if (sha256_32(I) == 623039082) {
                break;
            }
        }
        // 18 candidates, 100 through 117; fallback 117.
        for (int z = 100; z < 118; z++) {
            I[874] = (byte) z;
            if (sha256_32(I) == 1990255731) {
                break;
            }
        }
        // 10 candidates, -120 through -111; fallback -111.
        for (int z = -120; z < -110; z++) {
            I[875] = (byte) z;
            if (sha256_32(I) == 960968066) {
                break;
            }
        }
        for (int z = -58; z < -34; z++) {
            I[876] = (byte) z;
            if (sha256_32(I) == 2027283220) {
                break;
            }
        }
        for (int z = 5; z < 29; z++) {
            I[877] = (byte) z;
            if (sha256_32(I) == -1088163562) {
                break;
            }
        }
        for (int z = 6; z < 10; z++) {
            I[878] = (byte) z;
            if (sha256_32(I) == -1355423857) {
                break;
            }
        }
        for (int z = -69; z < -63; z++) {
            I[879] = (byte) z;
            if (sha256_32(I) == 977994610) {
                break;
            }
        }
        for (int z = 113; z < 128; z++) {
            I[880] = (byte) z;
            if (sha256_32(I) == 1946632491) {
                break;
            }
        }
        for (int z = -43; z < -34; z++) {
            I[881] = (byte) z;
            if (sha256_32(I) == 1729976029) {
                break;
            }
        }
        for (int z = 92; z < 102; z++) {
            I[882] = (byte) z;
            if (sha256_32(I) == 649362154) {
                break;
            }
        }
        for (int z = -118; z < -106; z++) {
            I[883] = (byte) z;
            if (sha256_32(I) == 1602196463) {
                break;
            }
        }
        for (int z = -92; z < -63; z++) {
            I[884] = (byte) z;
            if (sha256_32(I) == 512581794) {
                break;
            }
        }
        for (int z = 85; z < 91; z++) {
            I[885] = (byte) z;
            if (sha256_32(I) == 1314131965) {
                break;
            }
        }
        for (int z = 17; z < 26; z++) {
            I[886] = (byte) z;
            if (sha256_32(I) == -1834578325) {
                break;
            }
        }
        for (int z = 83; z < 107; z++) {
            I[887] = (byte) z;
            if (sha256_32(I) == 453585201) {
                break;
            }
        }
        for (int z = -79; z < -58; z++) {
            I[888] = (byte) z;
            if (sha256_32(I) == 11528361) {
                break;
            }
        }
        for (int z = -76; z < -64; z++) {
            I[889] = (byte) z;
            if (sha256_32(I) == 370651022) {
                break;
            }
        }
        for (int z = 63; z < 76; z++) {
            I[890] = (byte) z;
            if (sha256_32(I) == 1236289010) {
                break;
            }
        }
        for (int z = -122; z < -108; z++) {
            I[891] = (byte) z;
            if (sha256_32(I) == 257865568) {
                break;
            }
        }
        for (int z = 69; z < 91; z++) {
            I[892] = (byte) z;
            if (sha256_32(I) == 769350061) {
                break;
            }
        }
        for (int z = 68; z < 77; z++) {
            I[893] = (byte) z;
            if (sha256_32(I) == -1574700101) {
                break;
            }
        }
        for (int z = 42; z < 65; z++) {
            I[894] = (byte) z;
            if (sha256_32(I) == -1119776406) {
                break;
            }
        }
        for (int z = 73; z < 91; z++) {
            I[895] = (byte) z;
            if (sha256_32(I) == 1705231977) {
                break;
            }
        }
        for (int z = -49; z < -24; z++) {
            I[896] = (byte) z;
            if (sha256_32(I) == 1074239165) {
                break;
            }
        }
        for (int z = -128; z < -115; z++) {
            I[897] = (byte) z;
            if (sha256_32(I) == 1545839277) {
                break;
            }
        }
        for (int z = -85; z < -62; z++) {
            I[898] = (byte) z;
            if (sha256_32(I) == -1922990175) {
                break;
            }
        }
        for (int z = 116; z < 128; z++) {
            I[899] = (byte) z;
            if (sha256_32(I) == -819230722) {
                break;
            }
        }
        for (int z = -85; z < -74; z++) {
            I[900] = (byte) z;
            if (sha256_32(I) == 749077097) {
                break;
            }
        }
        for (int z = 76; z < 93; z++) {
            I[901] = (byte) z;
            if (sha256_32(I) == 1358573559) {
                break;
            }
        }
        for (int z = -55; z < -46; z++) {
            I[902] = (byte) z;
            if (sha256_32(I) == 892585845) {
                break;
            }
        }
        for (int z = 3; z < 8; z++) {
            I[903] = (byte) z;
            if (sha256_32(I) == 499242702) {
                break;
            }
        }
        for (int z = -109; z < -98; z++) {
            I[904] = (byte) z;
            if (sha256_32(I) == -2010842717) {
                break;
            }
        }
        for (int z = -88; z < -63; z++) {
            I[905] = (byte) z;
            if (sha256_32(I) == 60440919) {
                break;
            }
        }
        for (int z = -5; z < 16; z++) {
            I[906] = (byte) z;
            if (sha256_32(I) == 945274891) {
                break;
            }
        }
        for (int z = -55; z < -34; z++) {
            I[907] = (byte) z;
            if (sha256_32(I) == -1749827502) {
                break;
            }
        }
        for (int z = -125; z < -112; z++) {
            I[908] = (byte) z;
            if (sha256_32(I) == 1880452686) {
                break;
            }
        }
        for (int z = 58; z < 67; z++) {
            I[909] = (byte) z;
            if (sha256_32(I) == -581598548) {
                break;
            }
        }
        for (int z = 38; z < 53; z++) {
            I[910] = (byte) z;
            if (sha256_32(I) == -1609356547) {
                break;
            }
        }
        for (int z = 47; z < 61; z++) {
            I[911] = (byte) z;
            if (sha256_32(I) == -1306680894) {
                break;
            }
        }
        for (int z = -20; z < -8; z++) {
            I[912] = (byte) z;
            if (sha256_32(I) == 1286853300) {
                break;
            }
        }
        for (int z = 81; z < 87; z++) {
            I[913] = (byte) z;
            if (sha256_32(I) == 549606381) {
                break;
            }
        }
        for (int z = 97; z < 108; z++) {
            I[914] = (byte) z;
            if (sha256_32(I) == 1729876930) {
                break;
            }
        }
        for (int z = -66; z < -40; z++) {
            I[915] = (byte) z;
            if (sha256_32(I) == 234561507) {
                break;
            }
        }
        for (int z = -51; z < -39; z++) {
            I[916] = (byte) z;
            if (sha256_32(I) == 1794270873) {
                break;
            }
        }
        for (int z = -105; z < -101; z++) {
            I[917] = (byte) z;
            if (sha256_32(I) == -686775809) {
                break;
            }
        }
        for (int z = 77; z < 108; z++) {
            I[918] = (byte) z;
            if (sha256_32(I) == 508182217) {
                break;
            }
        }
        for (int z = 92; z < 108; z++) {
            I[919] = (byte) z;
            if (sha256_32(I) == -740146605) {
                break;
            }
        }
        for (int z = -27; z < -14; z++) {
            I[920] = (byte) z;
            if (sha256_32(I) == 1233443234) {
                break;
            }
        }
        for (int z = -108; z < -90; z++) {
            I[921] = (byte) z;
            if (sha256_32(I) == 2034748626) {
                break;
            }
        }
        for (int z = 77; z < 110; z++) {
            I[922] = (byte) z;
            if (sha256_32(I) == -764092734) {
                break;
            }
        }
        for (int z = 49; z < 65; z++) {
            I[923] = (byte) z;
            if (sha256_32(I) == 73130152) {
                break;
            }
        }
        for (int z = 22; z < 52; z++) {
            I[924] = (byte) z;
            if (sha256_32(I) == -203765417) {
                break;
            }
        }
        for (int z = 60; z < 88; z++) {
            I[925] = (byte) z;
            if (sha256_32(I) == 1208322445) {
                break;
            }
        }
        for (int z = -128; z < -109; z++) {
            I[926] = (byte) z;
            if (sha256_32(I) == 1969115622) {
                break;
            }
        }
        for (int z = 125; z < 128; z++) {
            I[927] = (byte) z;
            if (sha256_32(I) == -1881205885) {
                break;
            }
        }
        for (int z = 99; z < 123; z++) {
            I[928] = (byte) z;
            if (sha256_32(I) == 2015049890) {
                break;
            }
        }
        for (int z = -5; z < 2; z++) {
            I[929] = (byte) z;
            if (sha256_32(I) == 2015049890) {
                break;
            }
        }
        for (int z = 69; z < 87; z++) {
            I[930] = (byte) z;
            if (sha256_32(I) == 249702923) {
                break;
            }
        }
        for (int z = 70; z < 93; z++) {
            I[931] = (byte) z;
            if (sha256_32(I) == 1988898613) {
                break;
            }
        }
        for (int z = -118; z < -93; z++) {
            I[932] = (byte) z;
            if (sha256_32(I) == 2124600621) {
                break;
            }
        }
        for (int z = 36; z < 58; z++) {
            I[933] = (byte) z;
            if (sha256_32(I) == 1116411837) {
                break;
            }
        }
        for (int z = -116; z < -107; z++) {
            I[934] = (byte) z;
            if (sha256_32(I) == -1833187691) {
                break;
            }
        }
        for (int z = -60; z < -42; z++) {
            I[935] = (byte) z;
            if (sha256_32(I) == 2090910890) {
                break;
            }
        }
        for (int z = -98; z < -80; z++) {
            I[936] = (byte) z;
            if (sha256_32(I) == 1670533754) {
                break;
            }
        }
        for (int z = 25; z < 27; z++) {
            I[937] = (byte) z;
            if (sha256_32(I) == -99115937) {
                break;
            }
        }
        for (int z = -120; z < -102; z++) {
            I[938] = (byte) z;
            if (sha256_32(I) == 883440070) {
                break;
            }
        }
        for (int z = 51; z < 66; z++) {
            I[939] = (byte) z;
            if (sha256_32(I) == -1111667732) {
                break;
            }
        }
        for (int z = 97; z < 116; z++) {
            I[940] = (byte) z;
            if (sha256_32(I) == 1379933088) {
                break;
            }
        }
        for (int z = -79; z < -59; z++) {
            I[941] = (byte) z;
            if (sha256_32(I) == 829201957) {
                break;
            }
        }
        for (int z = 108; z < 124; z++) {
            I[942] = (byte) z;
            if (sha256_32(I) == 317698455) {
                break;
            }
        }
        for (int z = -94; z < -85; z++) {
            I[943] = (byte) z;
            if (sha256_32(I) == -466787269) {
                break;
            }
        }
        for (int z = -80; z < -59; z++) {
            I[944] = (byte) z;
            if (sha256_32(I) == 1733540565) {
                break;
            }
        }
        for (int z = -83; z < -63; z++) {
            I[945] = (byte) z;
            if (sha256_32(I) == 1198635331) {
                break;
            }
        }
        for (int z = -13; z < -3; z++) {
            I[946] = (byte) z;
            if (sha256_32(I) == -1690621434) {
                break;
            }
        }
        for (int z = -112; z < -84; z++) {
            I[947] = (byte) z;
            if (sha256_32(I) == 2045818850) {
                break;
            }
        }
        for (int z = 44; z < 58; z++) {
            I[948] = (byte) z;
            if (sha256_32(I) == -1464745370) {
                break;
            }
        }
        for (int z = 107; z < 125; z++) {
            I[949] = (byte) z;
            if (sha256_32(I) == 1324007856) {
                break;
            }
        }
        for (int z = 10; z < 18; z++) {
            I[950] = (byte) z;
            if (sha256_32(I) == -211662623) {
                break;
            }
        }
        for (int z = 16; z < 38; z++) {
            I[951] = (byte) z;
            if (sha256_32(I) == 839126219) {
                break;
            }
        }
        for (int z = -19; z < 5; z++) {
            I[952] = (byte) z;
            if (sha256_32(I) == 429828583) {
                break;
            }
        }
        for (int z = -114; z < -96; z++) {
            I[953] = (byte) z;
            if (sha256_32(I) == 1739810763) {
                break;
            }
        }
        for (int z = 45; z < 62; z++) {
            I[954] = (byte) z;
            if (sha256_32(I) == -178033157) {
                break;
            }
        }
        for (int z = -99; z < -82; z++) {
            I[955] = (byte) z;
            if (sha256_32(I) == 493027125) {
                break;
            }
        }
        for (int z = 95; z < 111; z++) {
            I[956] = (byte) z;
            if (sha256_32(I) == -1959632446) {
                break;
            }
        }
        for (int z = -67; z < -60; z++) {
            I[957] = (byte) z;
            if (sha256_32(I) == -1059431846) {
                break;
            }
        }
        for (int z = 49; z < 71; z++) {
            I[958] = (byte) z;
            if (sha256_32(I) == -957868350) {
                break;
            }
        }
        for (int z = 7; z < 29; z++) {
            I[959] = (byte) z;
            if (sha256_32(I) == 1861016207) {
                break;
            }
        }
        for (int z = -61; z < -52; z++) {
            I[960] = (byte) z;
            if (sha256_32(I) == -234983413) {
                break;
            }
        }
        for (int z = 43; z < 55; z++) {
            I[961] = (byte) z;
            if (sha256_32(I) == 977488947) {
                break;
            }
        }
        for (int z = 36; z < 52; z++) {
            I[962] = (byte) z;
            if (sha256_32(I) == -952027680) {
                break;
            }
        }
        for (int z = -27; z < -7; z++) {
            I[963] = (byte) z;
            if (sha256_32(I) == 646777074) {
                break;
            }
        }
        for (int z = -77; z < -45; z++) {
            I[964] = (byte) z;
            if (sha256_32(I) == -2032466311) {
                break;
            }
        }
        for (int z = 33; z < 46; z++) {
            I[965] = (byte) z;
            if (sha256_32(I) == 1833013012) {
                break;
            }
        }
        for (int z = 38; z < 50; z++) {
            I[966] = (byte) z;
            if (sha256_32(I) == 1090101069) {
                break;
            }
        }
        for (int z = 23; z < 41; z++) {
            I[967] = (byte) z;
            if (sha256_32(I) == -216283082) {
                break;
            }
        }
        for (int z = 29; z < 54; z++) {
            I[968] = (byte) z;
            if (sha256_32(I) == -1919031274) {
                break;
            }
        }
        for (int z = 17; z < 30; z++) {
            I[969] = (byte) z;
            if (sha256_32(I) == 1523293186) {
                break;
            }
        }
        for (int z = -87; z < -70; z++) {
            I[970] = (byte) z;
            if (sha256_32(I) == 1174691289) {
                break;
            }
        }
        for (int z = 77; z < 88; z++) {
            I[971] = (byte) z;
            if (sha256_32(I) == -1553645729) {
                break;
            }
        }
        for (int z = -122; z < -97; z++) {
            I[972] = (byte) z;
            if (sha256_32(I) == 199274018) {
                break;
            }
        }
        for (int z = 99; z < 103; z++) {
            I[973] = (byte) z;
            if (sha256_32(I) == 603445566) {
                break;
            }
        }
        for (int z = -6; z < 20; z++) {
            I[974] = (byte) z;
            if (sha256_32(I) == 1276181721) {
                break;
            }
        }
        for (int z = 38; z < 62; z++) {
            I[975] = (byte) z;
            if (sha256_32(I) == 1160653904) {
                break;
            }
        }
        for (int z = -49; z < -30; z++) {
            I[976] = (byte) z;
            if (sha256_32(I) == -411819828) {
                break;
            }
        }
        for (int z = 56; z < 73; z++) {
            I[977] = (byte) z;
            if (sha256_32(I) == -1884785954) {
                break;
            }
        }
        for (int z = -39; z < -20; z++) {
            I[978] = (byte) z;
            if (sha256_32(I) == -1734204466) {
                break;
            }
        }
        for (int z = 111; z < 128; z++) {
            I[979] = (byte) z;
            if (sha256_32(I) == -1865663505) {
                break;
            }
        }
        for (int z = -61; z < -42; z++) {
            I[980] = (byte) z;
            if (sha256_32(I) == 1210597530) {
                break;
            }
        }
        for (int z = -122; z < -109; z++) {
            I[981] = (byte) z;
            if (sha256_32(I) == -1702118405) {
                break;
            }
        }
        for (int z = 109; z < 128; z++) {
            I[982] = (byte) z;
            if (sha256_32(I) == 1106978510) {
                break;
            }
        }
        for (int z = 4; z < 34; z++) {
            I[983] = (byte) z;
            if (sha256_32(I) == -537363923) {
                break;
            }
        }
        for (int z = -99; z < -82; z++) {
            I[984] = (byte) z;
            if (sha256_32(I) == 1965642973) {
                break;
            }
        }
        for (int z = 36; z < 48; z++) {
            I[985] = (byte) z;
            if (sha256_32(I) == 1717795465) {
                break;
            }
        }
        for (int z = 24; z < 46; z++) {
            I[986] = (byte) z;
            if (sha256_32(I) == 2114618416) {
                break;
            }
        }
        for (int z = -31; z < -3; z++) {
            I[987] = (byte) z;
            if (sha256_32(I) == 966884812) {
                break;
            }
        }
        for (int z = 46; z < 65; z++) {
            I[988] = (byte) z;
            if (sha256_32(I) == 1556168717) {
                break;
            }
        }
        for (int z = 37; z < 65; z++) {
            I[989] = (byte) z;
            if (sha256_32(I) == -436093776) {
                break;
            }
        }
        for (int z = -54; z < -38; z++) {
            I[990] = (byte) z;
            if (sha256_32(I) == -2051063643) {
                break;
            }
        }
        for (int z = 69; z < 76; z++) {
            I[991] = (byte) z;
            if (sha256_32(I) == -940361667) {
                break;
            }
        }
        for (int z = -96; z < -94; z++) {
            I[992] = (byte) z;
            if (sha256_32(I) == -1168477196) {
                break;
            }
        }
        for (int z = -86; z < -65; z++) {
            I[993] = (byte) z;
            if (sha256_32(I) == -1912306218) {
                break;
            }
        }
        for (int z = -25; z < -5; z++) {
            I[994] = (byte) z;
            if (sha256_32(I) == -642336320) {
                break;
            }
        }
        for (int z = -100; z < -77; z++) {
            I[995] = (byte) z;
            if (sha256_32(I) == -1503489274) {
                break;
            }
        }
        for (int z = -35; z < -24; z++) {
            I[996] = (byte) z;
            if (sha256_32(I) == 618668936) {
                break;
            }
        }
        for (int z = -38; z < -12; z++) {
            I[997] = (byte) z;
            if (sha256_32(I) == -1546398928) {
                break;
            }
        }
        for (int z = -45; z < -29; z++) {
            I[998] = (byte) z;
            if (sha256_32(I) == 1569194344) {
                break;
            }
        }
        for (int z = -65; z < -38; z++) {
            I[999] = (byte) z;
            if (sha256_32(I) == 1222167306) {
                break;
            }
        }
        for (int z = 2; z < 24; z++) {
            I[1000] = (byte) z;
            if (sha256_32(I) == -1364310809) {
                break;
            }
        }
        for (int z = 39; z < 63; z++) {
            I[1001] = (byte) z;
            if (sha256_32(I) == -1310731719) {
                break;
            }
        }
        for (int z = -63; z < -59; z++) {
            I[1002] = (byte) z;
            if (sha256_32(I) == -1106090710) {
                break;
            }
        }
        for (int z = 30; z < 46; z++) {
            I[1003] = (byte) z;
            if (sha256_32(I) == -991107901) {
                break;
            }
        }
        for (int z = 41; z < 59; z++) {
            I[1004] = (byte) z;
            if (sha256_32(I) == 413411196) {
                break;
            }
        }
        for (int z = -77; z < -66; z++) {
            I[1005] = (byte) z;
            if (sha256_32(I) == 907512719) {
                break;
            }
        }
        for (int z = 57; z < 62; z++) {
            I[1006] = (byte) z;
            if (sha256_32(I) == -2134453806) {
                break;
            }
        }
        for (int z = -83; z < -65; z++) {
            I[1007] = (byte) z;
            if (sha256_32(I) == -1917714091) {
                break;
            }
        }
        for (int z = 29; z < 35; z++) {
            I[1008] = (byte) z;
            if (sha256_32(I) == -946328046) {
                break;
            }
        }
        for (int z = -104; z < -101; z++) {
            I[1009] = (byte) z;
            if (sha256_32(I) == 1996662001) {
                break;
            }
        }
        for (int z = 63; z < 83; z++) {
            I[1010] = (byte) z;
            if (sha256_32(I) == -1993774984) {
                break;
            }
        }
        for (int z = -89; z < -77; z++) {
            I[1011] = (byte) z;
            if (sha256_32(I) == -492619252) {
                break;
            }
        }
        for (int z = 0; z < 22; z++) {
            I[1012] = (byte) z;
            if (sha256_32(I) == -1781405509) {
                break;
            }
        }
        for (int z = -128; z < -107; z++) {
            I[1013] = (byte) z;
            if (sha256_32(I) == 53100262) {
                break;
            }
        }
        for (int z = 61; z < 87; z++) {
            I[1014] = (byte) z;
            if (sha256_32(I) == -292705979) {
                break;
            }
        }
        for (int z = -40; z < -23; z++) {
            I[1015] = (byte) z;
            if (sha256_32(I) == -11056286) {
                break;
            }
        }
        for (int z = -128; z < -112; z++) {
            I[1016] = (byte) z;
            if (sha256_32(I) == -490882859) {
                break;
            }
        }
        for (int z = 106; z < 124; z++) {
            I[1017] = (byte) z;
            if (sha256_32(I) == -267243694) {
                break;
            }
        }
        for (int z = -60; z < -39; z++) {
            I[1018] = (byte) z;
            if (sha256_32(I) == 1389465790) {
                break;
            }
        }
        for (int z = -33; z < -13; z++) {
            I[1019] = (byte) z;
            if (sha256_32(I) == 883902902) {
                break;
            }
        }
        for (int z = 85; z < 102; z++) {
            I[1020] = (byte) z;
            if (sha256_32(I) == -1917757521) {
                break;
            }
        }
        for (int z = -14; z < 0; z++) {
            I[1021] = (byte) z;
            if (sha256_32(I) == -1766348590) {
                break;
            }
        }
        for (int z = 102; z < 119; z++) {
            I[1022] = (byte) z;
            if (sha256_32(I) == -524091131) {
                break;
            }
        }
        for (int z = 94; z < 116; z++) {
            I[1023] = (byte) z;
            if (sha256_32(I) == 1180810837) {
                break;
            }
        }
        for (int z = 40; z < 72; z++) {
            I[1024] = (byte) z;
            if (sha256_32(I) == -1186727041) {
                break;
            }
        }
        for (int z = -75; z < -46; z++) {
            I[1025] = (byte) z;
            if (sha256_32(I) == -880764189) {
                break;
            }
        }
        for (int z = 91; z < 103; z++) {
            I[1026] = (byte) z;
            if (sha256_32(I) == -1961461010) {
                break;
            }
        }
        for (int z = 86; z < 104; z++) {
            I[1027] = (byte) z;
            if (sha256_32(I) == -1726925695) {
                break;
            }
        }
        for (int z = 103; z < 128; z++) {
            I[1028] = (byte) z;
            if (sha256_32(I) == -115525874) {
                break;
            }
        }
        for (int z = 80; z < 110; z++) {
            I[1029] = (byte) z;
            if (sha256_32(I) == -1720526090) {
                break;
            }
        }
        for (int z = -45; z < -37; z++) {
            I[1030] = (byte) z;
            if (sha256_32(I) == -1604858635) {
                break;
            }
        }
        for (int z = 2; z < 20; z++) {
            I[1031] = (byte) z;
            if (sha256_32(I) == -1778298404) {
                break;
            }
        }
        for (int z = 99; z < 121; z++) {
            I[1032] = (byte) z;
            if (sha256_32(I) == 1895336175) {
                break;
            }
        }
        for (int z = 7; z < 28; z++) {
            I[1033] = (byte) z;
            if (sha256_32(I) == -667446453) {
                break;
            }
        }
        for (int z = -78; z < -63; z++) {
            I[1034] = (byte) z;
            if (sha256_32(I) == 106220093) {
                break;
            }
        }
        for (int z = -39; z < -21; z++) {
            I[1035] = (byte) z;
            if (sha256_32(I) == 312974484) {
                break;
            }
        }
        for (int z = 21; z < 32; z++) {
            I[1036] = (byte) z;
            if (sha256_32(I) == 1869702534) {
                break;
            }
        }
        for (int z = -76; z < -53; z++) {
            I[1037] = (byte) z;
            if (sha256_32(I) == 170410710) {
                break;
            }
        }
        for (int z = -48; z < -33; z++) {
            I[1038] = (byte) z;
            if (sha256_32(I) == 1019989036) {
                break;
            }
        }
        for (int z = 101; z < 125; z++) {
            I[1039] = (byte) z;
            if (sha256_32(I) == 947542578) {
                break;
            }
        }
        for (int z = -55; z < -31; z++) {
            I[1040] = (byte) z;
            if (sha256_32(I) == -1327648544) {
                break;
            }
        }
        for (int z = 43; z < 64; z++) {
            I[1041] = (byte) z;
            if (sha256_32(I) == -1823819903) {
                break;
            }
        }
        for (int z = -108; z < -85; z++) {
            I[1042] = (byte) z;
            if (sha256_32(I) == -1583583191) {
                break;
            }
        }
        for (int z = -38; z < -21; z++) {
            I[1043] = (byte) z;
            if (sha256_32(I) == -786739293) {
                break;
            }
        }
        for (int z = -119; z < -95; z++) {
            I[1044] = (byte) z;
            if (sha256_32(I) == -1467339445) {
                break;
            }
        }
        for (int z = -106; z < -84; z++) {
            I[1045] = (byte) z;
            if (sha256_32(I) == 86169255) {
                break;
            }
        }
        for (int z = -45; z < -35; z++) {
            I[1046] = (byte) z;
            if (sha256_32(I) == -1804721064) {
                break;
            }
        }
        for (int z = -99; z < -85; z++) {
            I[1047] = (byte) z;
            if (sha256_32(I) == -1194762990) {
                break;
            }
        }
        for (int z = 43; z < 54; z++) {
            I[1048] = (byte) z;
            if (sha256_32(I) == 42588252) {
                break;
            }
        }
        for (int z = -92; z < -73; z++) {
            I[1049] = (byte) z;
            if (sha256_32(I) == 938745980) {
                break;
            }
        }
        for (int z = 84; z < 102; z++) {
            I[1050] = (byte) z;
            if (sha256_32(I) == 1807529022) {
                break;
            }
        }
        for (int z = -3; z < 11; z++) {
            I[1051] = (byte) z;
            if (sha256_32(I) == -680061652) {
                break;
            }
        }
        for (int z = 103; z < 121; z++) {
            I[1052] = (byte) z;
            if (sha256_32(I) == -1409246527) {
                break;
            }
        }
        for (int z = -83; z < -63; z++) {
            I[1053] = (byte) z;
            if (sha256_32(I) == -311069248) {
                break;
            }
        }
        for (int z = -18; z < -3; z++) {
            I[1054] = (byte) z;
            if (sha256_32(I) == -349227801) {
                break;
            }
        }
        for (int z = 74; z < 77; z++) {
            I[1055] = (byte) z;
            if (sha256_32(I) == -112586718) {
                break;
            }
        }
        for (int z = -76; z < -66; z++) {
            I[1056] = (byte) z;
            if (sha256_32(I) == 1071178349) {
                break;
            }
        }
        for (int z = -32; z < -8; z++) {
            I[1057] = (byte) z;
            if (sha256_32(I) == -908881209) {
                break;
            }
        }
        for (int z = -76; z < -63; z++) {
            I[1058] = (byte) z;
            if (sha256_32(I) == -97888333) {
                break;
            }
        }
        for (int z = 74; z < 100; z++) {
            I[1059] = (byte) z;
            if (sha256_32(I) == -1674712486) {
                break;
            }
        }
        for (int z = -128; z < -105; z++) {
            I[1060] = (byte) z;
            if (sha256_32(I) == -219216461) {
                break;
            }
        }
        for (int z = 36; z < 50; z++) {
            I[1061] = (byte) z;
            if (sha256_32(I) == -1982613191) {
                break;
            }
        }
        for (int z = 10; z < 29; z++) {
            I[1062] = (byte) z;
            if (sha256_32(I) == 597884510) {
                break;
            }
        }
        for (int z = -86; z < -68; z++) {
            I[1063] = (byte) z;
            if (sha256_32(I) == -1045010533) {
                break;
            }
        }
        for (int z = -75; z < -63; z++) {
            I[1064] = (byte) z;
            if (sha256_32(I) == 559904850) {
                break;
            }
        }
        for (int z = 17; z < 35; z++) {
            I[1065] = (byte) z;
            if (sha256_32(I) == 674420684) {
                break;
            }
        }
        for (int z = -23; z < -21; z++) {
            I[1066] = (byte) z;
            if (sha256_32(I) == 343509026) {
                break;
            }
        }
        for (int z = -32; z < -13; z++) {
            I[1067] = (byte) z;
            if (sha256_32(I) == 1881593584) {
                break;
            }
        }
        for (int z = 13; z < 17; z++) {
            I[1068] = (byte) z;
            if (sha256_32(I) == 542229445) {
                break;
            }
        }
        for (int z = -31; z < -2; z++) {
            I[1069] = (byte) z;
            if (sha256_32(I) == 1366611968) {
                break;
            }
        }
        for (int z = 109; z < 127; z++) {
            I[1070] = (byte) z;
            if (sha256_32(I) == 625246002) {
                break;
            }
        }
        for (int z = -123; z < -107; z++) {
            I[1071] = (byte) z;
            if (sha256_32(I) == -566165998) {
                break;
            }
        }
        for (int z = 113; z < 128; z++) {
            I[1072] = (byte) z;
            if (sha256_32(I) == 1237849024) {
                break;
            }
        }
        for (int z = -94; z < -74; z++) {
            I[1073] = (byte) z;
            if (sha256_32(I) == 1897074559) {
                break;
            }
        }
        for (int z = 98; z < 128; z++) {
            I[1074] = (byte) z;
            if (sha256_32(I) == 1452210023) {
                break;
            }
        }
        for (int z = -108; z < -79; z++) {
            I[1075] = (byte) z;
            if (sha256_32(I) == -758366864) {
                break;
            }
        }
        for (int z = -67; z < -40; z++) {
            I[1076] = (byte) z;
            if (sha256_32(I) == 1281493968) {
                break;
            }
        }
        for (int z = 82; z < 102; z++) {
            I[1077] = (byte) z;
            if (sha256_32(I) == -1267699316) {
                break;
            }
        }
        for (int z = 68; z < 78; z++) {
            I[1078] = (byte) z;
            if (sha256_32(I) == 2112914992) {
                break;
            }
        }
        for (int z = 39; z < 66; z++) {
            I[1079] = (byte) z;
            if (sha256_32(I) == -514189418) {
                break;
            }
        }
        for (int z = -121; z < -101; z++) {
            I[1080] = (byte) z;
            if (sha256_32(I) == -380863227) {
                break;
            }
        }
        for (int z = 2; z < 19; z++) {
            I[1081] = (byte) z;
            if (sha256_32(I) == 2070256264) {
                break;
            }
        }
        for (int z = 4; z < 23; z++) {
            I[1082] = (byte) z;
            if (sha256_32(I) == 185272044) {
                break;
            }
        }
        for (int z = -99; z < -74; z++) {
            I[1083] = (byte) z;
            if (sha256_32(I) == 1474941203) {
                break;
            }
        }
        for (int z = 95; z < 116; z++) {
            I[1084] = (byte) z;
            if (sha256_32(I) == 1859536835) {
                break;
            }
        }
        for (int z = -71; z < -57; z++) {
            I[1085] = (byte) z;
            if (sha256_32(I) == -1655878292) {
                break;
            }
        }
        for (int z = -108; z < -90; z++) {
            I[1086] = (byte) z;
            if (sha256_32(I) == -767872945) {
                break;
            }
        }
        for (int z = 23; z < 50; z++) {
            I[1087] = (byte) z;
            if (sha256_32(I) == 663330426) {
                break;
            }
        }
        for (int z = 17; z < 33; z++) {
            I[1088] = (byte) z;
            if (sha256_32(I) == -184898750) {
                break;
            }
        }
        for (int z = 60; z < 87; z++) {
            I[1089] = (byte) z;
            if (sha256_32(I) == -2138402032) {
                break;
            }
        }
        for (int z = -109; z < -92; z++) {
            I[1090] = (byte) z;
            if (sha256_32(I) == -757572107) {
                break;
            }
        }
        for (int z = 32; z < 60; z++) {
            I[1091] = (byte) z;
            if (sha256_32(I) == 936226629) {
                break;
            }
        }
        I[1092] = (byte) 7;
        sha256_32(I);
        for (int z = -128; z < -112; z++) {
            I[1093] = (byte) z;
            if (sha256_32(I) == 225597286) {
                break;
            }
        }
        for (int z = 43; z < 62; z++) {
            I[1094] = (byte) z;
            if (sha256_32(I) == 302719078) {
                break;
            }
        }
        for (int z = -112; z < -88; z++) {
            I[1095] = (byte) z;
            if (sha256_32(I) == -1942152159) {
                break;
            }
        }
        for (int z = -14; z < 13; z++) {
            I[1096] = (byte) z;
            if (sha256_32(I) == -823493188) {
                break;
            }
        }
        for (int z = 101; z < 126; z++) {
            I[1097] = (byte) z;
            if (sha256_32(I) == 1664851438) {
                break;
            }
        }
        for (int z = 49; z < 65; z++) {
            I[1098] = (byte) z;
            if (sha256_32(I) == 1199644638) {
                break;
            }
        }
        for (int z = 93; z < 104; z++) {
            I[1099] = (byte) z;
            if (sha256_32(I) == 83663306) {
                break;
            }
        }
        for (int z = 27; z < 40; z++) {
            I[1100] = (byte) z;
            if (sha256_32(I) == 2006190352) {
                break;
            }
        }
        for (int z = -40; z < -24; z++) {
            I[1101] = (byte) z;
            if (sha256_32(I) == 1088984504) {
                break;
            }
        }
        for (int z = -95; z < -76; z++) {
            I[1102] = (byte) z;
            if (sha256_32(I) == 1960807589) {
                break;
            }
        }
        for (int z = 18; z < 30; z++) {
            I[1103] = (byte) z;
            if (sha256_32(I) == -499287743) {
                break;
            }
        }
        for (int z = 92; z < 112; z++) {
            I[1104] = (byte) z;
            if (sha256_32(I) == -684852314) {
                break;
            }
        }
        for (int z = -33; z < -17; z++) {
            I[1105] = (byte) z;
            if (sha256_32(I) == -236688292) {
                break;
            }
        }
        for (int z = -128; z < -113; z++) {
            I[1106] = (byte) z;
            if (sha256_32(I) == -1307690961) {
                break;
            }
        }
        for (int z = -83; z < -65; z++) {
            I[1107] = (byte) z;
            if (sha256_32(I) == 1946889410) {
                break;
            }
        }
        for (int z = 106; z < 128; z++) {
            I[1108] = (byte) z;
            if (sha256_32(I) == 1373666685) {
                break;
            }
        }
        for (int z = 71; z < 76; z++) {
            I[1109] = (byte) z;
            if (sha256_32(I) == -1695849176) {
                break;
            }
        }
        for (int z = -21; z < 10; z++) {
            I[1110] = (byte) z;
            if (sha256_32(I) == 1844297329) {
                break;
            }
        }
        for (int z = 19; z < 36; z++) {
            I[1111] = (byte) z;
            if (sha256_32(I) == -350234589) {
                break;
            }
        }
        for (int z = 70; z < 90; z++) {
            I[1112] = (byte) z;
            if (sha256_32(I) == 655760390) {
                break;
            }
        }
        for (int z = 119; z < 128; z++) {
            I[1113] = (byte) z;
            if (sha256_32(I) == -604316723) {
                break;
            }
        }
        for (int z = 102; z < 114; z++) {
            I[1114] = (byte) z;
            if (sha256_32(I) == -301444478) {
                break;
            }
        }
        for (int z = -73; z < -47; z++) {
            I[1115] = (byte) z;
            if (sha256_32(I) == 2039520662) {
                break;
            }
        }
        for (int z = -128; z < -101; z++) {
            I[1116] = (byte) z;
            if (sha256_32(I) == 1632512447) {
                break;
            }
        }
        for (int z = 15; z < 41; z++) {
            I[1117] = (byte) z;
            if (sha256_32(I) == 1778589903) {
                break;
            }
        }
        for (int z = 103; z < 108; z++) {
            I[1118] = (byte) z;
            if (sha256_32(I) == 921380595) {
                break;
            }
        }
        for (int z = -23; z < 2; z++) {
            I[1119] = (byte) z;
            if (sha256_32(I) == 1423425406) {
                break;
            }
        }
        for (int z = -16; z < 11; z++) {
            I[1120] = (byte) z;
            if (sha256_32(I) == 1423425406) {
                break;
            }
        }
        for (int z = -76; z < -74; z++) {
            I[1121] = (byte) z;
            if (sha256_32(I) == -1916732492) {
                break;
            }
        }
        for (int z = 74; z < 80; z++) {
            I[1122] = (byte) z;
            if (sha256_32(I) == -1416311240) {
                break;
            }
        }
        for (int z = -47; z < -36; z++) {
            I[1123] = (byte) z;
            if (sha256_32(I) == -694422397) {
                break;
            }
        }
        for (int z = -59; z < -52; z++) {
            I[1124] = (byte) z;
            if (sha256_32(I) == -277552514) {
                break;
            }
        }
        for (int z = 19; z < 36; z++) {
            I[1125] = (byte) z;
            if (sha256_32(I) == -1655177169) {
                break;
            }
        }
        for (int z = 89; z < 114; z++) {
            I[1126] = (byte) z;
            if (sha256_32(I) == 3522977) {
                break;
            }
        }
        for (int z = -66; z < -48; z++) {
            I[1127] = (byte) z;
            if (sha256_32(I) == 1376090141) {
                break;
            }
        }
        for (int z = 17; z < 35; z++) {
            I[1128] = (byte) z;
            if (sha256_32(I) == 104403937) {
                break;
            }
        }
        for (int z = -60; z < -38; z++) {
            I[1129] = (byte) z;
            if (sha256_32(I) == -211467369) {
                break;
            }
        }
        for (int z = 11; z < 35; z++) {
            I[1130] = (byte) z;
            if (sha256_32(I) == 2128295587) {
                break;
            }
        }
        for (int z = -28; z < -6; z++) {
            I[1131] = (byte) z;
            if (sha256_32(I) == -1271605) {
                break;
            }
        }
        for (int z = -128; z < -105; z++) {
            I[1132] = (byte) z;
            if (sha256_32(I) == 37807854) {
                break;
            }
        }
        for (int z = -78; z < -60; z++) {
            I[1133] = (byte) z;
            if (sha256_32(I) == -1881325236) {
                break;
            }
        }
        for (int z = 81; z < 107; z++) {
            I[1134] = (byte) z;
            if (sha256_32(I) == -221918813) {
                break;
            }
        }
        for (int z = -93; z < -80; z++) {
            I[1135] = (byte) z;
            if (sha256_32(I) == -1004283185) {
                break;
            }
        }
        for (int z = 57; z < 82; z++) {
            I[1136] = (byte) z;
            if (sha256_32(I) == 1221027993) {
                break;
            }
        }
        for (int z = 23; z < 35; z++) {
            I[1137] = (byte) z;
            if (sha256_32(I) == -1481969195) {
                break;
            }
        }
        for (int z = 49; z < 65; z++) {
            I[1138] = (byte) z;
            if (sha256_32(I) == 88230252) {
                break;
            }
        }
        for (int z = -125; z < -96; z++) {
            I[1139] = (byte) z;
            if (sha256_32(I) == 8581936) {
                break;
            }
        }
        for (int z = 34; z < 48; z++) {
            I[1140] = (byte) z;
            if (sha256_32(I) == -2105430521) {
                break;
            }
        }
        for (int z = 73; z < 94; z++) {
            I[1141] = (byte) z;
            if (sha256_32(I) == -370828266) {
                break;
            }
        }
        for (int z = 60; z < 79; z++) {
            I[1142] = (byte) z;
            if (sha256_32(I) == -96969862) {
                break;
            }
        }
        for (int z = -99; z < -90; z++) {
            I[1143] = (byte) z;
            if (sha256_32(I) == 1009780882) {
                break;
            }
        }
        for (int z = 35; z < 63; z++) {
            I[1144] = (byte) z;
            if (sha256_32(I) == -70975446) {
                break;
            }
        }
        for (int z = 33; z < 50; z++) {
            I[1145] = (byte) z;
            if (sha256_32(I) == -598978262) {
                break;
            }
        }
        for (int z = -36; z < -22; z++) {
            I[1146] = (byte) z;
            if (sha256_32(I) == 2018243343) {
                break;
            }
        }
        for (int z = 80; z < 97; z++) {
            I[1147] = (byte) z;
            if (sha256_32(I) == 479860278) {
                break;
            }
        }
        for (int z = 116; z < 128; z++) {
            I[1148] = (byte) z;
            if (sha256_32(I) == -787892625) {
                break;
            }
        }
        for (int z = 34; z < 46; z++) {
            I[1149] = (byte) z;
            if (sha256_32(I) == 205232397) {
                break;
            }
        }
        for (int z = 113; z < 125; z++) {
            I[1150] = (byte) z;
            if (sha256_32(I) == -1124809087) {
                break;
            }
        }
        for (int z = -3; z < 11; z++) {
            I[1151] = (byte) z;
            if (sha256_32(I) == -969891011) {
                break;
            }
        }
        for (int z = 39; z < 65; z++) {
            I[1152] = (byte) z;
            if (sha256_32(I) == 1970190147) {
                break;
            }
        }
        for (int z = -114; z < -87; z++) {
            I[1153] = (byte) z;
            if (sha256_32(I) == 1163608814) {
                break;
            }
        }
        for (int z = -64; z < -51; z++) {
            I[1154] = (byte) z;
            if (sha256_32(I) == -385983026) {
                break;
            }
        }
        for (int z = 113; z < 128; z++) {
            I[1155] = (byte) z;
            if (sha256_32(I) == 1778831237) {
                break;
            }
        }
        for (int z = -105; z < -98; z++) {
            I[1156] = (byte) z;
            if (sha256_32(I) == 96421061) {
                break;
            }
        }
        for (int z = -68; z < -46; z++) {
            I[1157] = (byte) z;
            if (sha256_32(I) == 640476743) {
                break;
            }
        }
        for (int z = 114; z < 128; z++) {
            I[1158] = (byte) z;
            if (sha256_32(I) == -1730930221) {
                break;
            }
        }
        for (int z = -15; z < -6; z++) {
            I[1159] = (byte) z;
            if (sha256_32(I) == 1316752465) {
                break;
            }
        }
        for (int z = 91; z < 107; z++) {
            I[1160] = (byte) z;
            if (sha256_32(I) == -1794749605) {
                break;
            }
        }
        for (int z = 87; z < 108; z++) {
            I[1161] = (byte) z;
            if (sha256_32(I) == -1659485041) {
                break;
            }
        }
        for (int z = 99; z < 117; z++) {
            I[1162] = (byte) z;
            if (sha256_32(I) == -1049735617) {
                break;
            }
        }
        for (int z = -7; z < 1; z++) {
            I[1163] = (byte) z;
            if (sha256_32(I) == 1958211049) {
                break;
            }
        }
        for (int z = 24; z < 35; z++) {
            I[1164] = (byte) z;
            if (sha256_32(I) == -900533588) {
                break;
            }
        }
        for (int z = 27; z < 35; z++) {
            I[1165] = (byte) z;
            if (sha256_32(I) == -774385946) {
                break;
            }
        }
        for (int z = -16; z < 8; z++) {
            I[1166] = (byte) z;
            if (sha256_32(I) == -774385946) {
                break;
            }
        }
        for (int z = -32; z < -24; z++) {
            I[1167] = (byte) z;
            if (sha256_32(I) == -1307099615) {
                break;
            }
        }
        for (int z = -90; z < -69; z++) {
            I[1168] = (byte) z;
            if (sha256_32(I) == 1580517407) {
                break;
            }
        }
        for (int z = -77; z < -63; z++) {
            I[1169] = (byte) z;
            if (sha256_32(I) == -328851334) {
                break;
            }
        }
        for (int z = -9; z < 15; z++) {
            I[1170] = (byte) z;
            if (sha256_32(I) == 1753309155) {
                break;
            }
        }
        for (int z = -128; z < -117; z++) {
            I[1171] = (byte) z;
            if (sha256_32(I) == 1440122459) {
                break;
            }
        }
        for (int z = -84; z < -66; z++) {
            I[1172] = (byte) z;
            if (sha256_32(I) == 805185528) {
                break;
            }
        }
        for (int z = 123; z < 128; z++) {
            I[1173] = (byte) z;
            if (sha256_32(I) == 946295181) {
                break;
            }
        }
        for (int z = -108; z < -83; z++) {
            I[1174] = (byte) z;
            if (sha256_32(I) == -38949178) {
                break;
            }
        }
        for (int z = 24; z < 45; z++) {
            I[1175] = (byte) z;
            if (sha256_32(I) == 1930741922) {
                break;
            }
        }
        for (int z = -9; z < 1; z++) {
            I[1176] = (byte) z;
            if (sha256_32(I) == 1930741922) {
                break;
            }
        }
        for (int z = 122; z < 128; z++) {
            I[1177] = (byte) z;
            if (sha256_32(I) == -1252679414) {
                break;
            }
        }
        for (int z = 104; z < 113; z++) {
            I[1178] = (byte) z;
            if (sha256_32(I) == 429835492) {
                break;
            }
        }
        for (int z = 80; z < 87; z++) {
            I[1179] = (byte) z;
            if (sha256_32(I) == -2092696431) {
                break;
            }
        }
        for (int z = 7; z < 33; z++) {
            I[1180] = (byte) z;
            if (sha256_32(I) == 462888377) {
                break;
            }
        }
        for (int z = -26; z < -12; z++) {
            I[1181] = (byte) z;
            if (sha256_32(I) == -1877637367) {
                break;
            }
        }
        for (int z = 43; z < 54; z++) {
            I[1182] = (byte) z;
            if (sha256_32(I) == -2105476428) {
                break;
            }
        }
        for (int z = -52; z < -38; z++) {
            I[1183] = (byte) z;
            if (sha256_32(I) == -1532569185) {
                break;
            }
        }
        for (int z = -60; z < -52; z++) {
            I[1184] = (byte) z;
            if (sha256_32(I) == 539814159) {
                break;
            }
        }
        for (int z = -17; z < -11; z++) {
            I[1185] = (byte) z;
            if (sha256_32(I) == -960252145) {
                break;
            }
        }
        for (int z = -13; z < 8; z++) {
            I[1186] = (byte) z;
            if (sha256_32(I) == -29079833) {
                break;
            }
        }
        for (int z = -124; z < -102; z++) {
            I[1187] = (byte) z;
            if (sha256_32(I) == -94719239) {
                break;
            }
        }
        for (int z = 99; z < 120; z++) {
            I[1188] = (byte) z;
            if (sha256_32(I) == -327377891) {
                break;
            }
        }
        for (int z = -63; z < -57; z++) {
            I[1189] = (byte) z;
            if (sha256_32(I) == -1025067418) {
                break;
            }
        }
        for (int z = -128; z < -111; z++) {
            I[1190] = (byte) z;
            if (sha256_32(I) == -112304414) {
                break;
            }
        }
        for (int z = -50; z < -32; z++) {
            I[1191] = (byte) z;
            if (sha256_32(I) == 1092854926) {
                break;
            }
        }
        for (int z = 37; z < 59; z++) {
            I[1192] = (byte) z;
            if (sha256_32(I) == -1100459078) {
                break;
            }
        }
        for (int z = -63; z < -45; z++) {
            I[1193] = (byte) z;
            if (sha256_32(I) == -1592440429) {
                break;
            }
        }
        for (int z = 9; z < 19; z++) {
            I[1194] = (byte) z;
            if (sha256_32(I) == 1771189344) {
                break;
            }
        }
        for (int z = 17; z < 40; z++) {
            I[1195] = (byte) z;
            if (sha256_32(I) == -1125069734) {
                break;
            }
        }
        for (int z = 74; z < 92; z++) {
            I[1196] = (byte) z;
            if (sha256_32(I) == 1264359450) {
                break;
            }
        }
        for (int z = -128; z < -113; z++) {
            I[1197] = (byte) z;
            if (sha256_32(I) == -1999142469) {
                break;
            }
        }
        for (int z = -29; z < -3; z++) {
            I[1198] = (byte) z;
            if (sha256_32(I) == 1615576139) {
                break;
            }
        }
        for (int z = 115; z < 125; z++) {
            I[1199] = (byte) z;
            if (sha256_32(I) == 1876893361) {
                break;
            }
        }
        for (int z = 87; z < 106; z++) {
            I[1200] = (byte) z;
            if (sha256_32(I) == 1243419302) {
                break;
            }
        }
        for (int z = 63; z < 71; z++) {
            I[1201] = (byte) z;
            if (sha256_32(I) == 907521932) {
                break;
            }
        }
        for (int z = 53; z < 68; z++) {
            I[1202] = (byte) z;
            if (sha256_32(I) == -1353157659) {
                break;
            }
        }
        for (int z = 26; z < 29; z++) {
            I[1203] = (byte) z;
            if (sha256_32(I) == 346262562) {
                break;
            }
        }
        for (int z = -2; z < 15; z++) {
            I[1204] = (byte) z;
            if (sha256_32(I) == -89183311) {
                break;
            }
        }
        for (int z = 48; z < 76; z++) {
            I[1205] = (byte) z;
            if (sha256_32(I) == -1342043632) {
                break;
            }
        }
        for (int z = -128; z < -114; z++) {
            I[1206] = (byte) z;
            if (sha256_32(I) == -1946126756) {
                break;
            }
        }
        for (int z = -107; z < -102; z++) {
            I[1207] = (byte) z;
            if (sha256_32(I) == 1773346232) {
                break;
            }
        }
        for (int z = 52; z < 62; z++) {
            I[1208] = (byte) z;
            if (sha256_32(I) == 61160445) {
                break;
            }
        }
        for (int z = -4; z < 1; z++) {
            I[1209] = (byte) z;
            if (sha256_32(I) == -865596451) {
                break;
            }
        }
        for (int z = 117; z < 120; z++) {
            I[1210] = (byte) z;
            if (sha256_32(I) == 697056056) {
                break;
            }
        }
        for (int z = 57; z < 76; z++) {
            I[1211] = (byte) z;
            if (sha256_32(I) == -237821805) {
                break;
            }
        }
        for (int z = 1; z < 16; z++) {
            I[1212] = (byte) z;
            if (sha256_32(I) == 583815544) {
                break;
            }
        }
        for (int z = -89; z < -64; z++) {
            I[1213] = (byte) z;
            if (sha256_32(I) == -1567339855) {
                break;
            }
        }
        for (int z = 50; z < 73; z++) {
            I[1214] = (byte) z;
            if (sha256_32(I) == -2121405289) {
                break;
            }
        }
        for (int z = -85; z < -67; z++) {
            I[1215] = (byte) z;
            if (sha256_32(I) == 57554937) {
                break;
            }
        }
        for (int z = 11; z < 32; z++) {
            I[1216] = (byte) z;
            if (sha256_32(I) == -848634847) {
                break;
            }
        }
        for (int z = 29; z < 34; z++) {
            I[1217] = (byte) z;
            if (sha256_32(I) == -1462820464) {
                break;
            }
        }
        for (int z = -102; z < -77; z++) {
            I[1218] = (byte) z;
            if (sha256_32(I) == 814973450) {
                break;
            }
        }
        for (int z = 37; z < 59; z++) {
            I[1219] = (byte) z;
            if (sha256_32(I) == 1254972338) {
                break;
            }
        }
        for (int z = -70; z < -51; z++) {
            I[1220] = (byte) z;
            if (sha256_32(I) == 1103088899) {
                break;
            }
        }
        for (int z = -112; z < -84; z++) {
            I[1221] = (byte) z;
            if (sha256_32(I) == 652622997) {
                break;
            }
        }
        for (int z = -110; z < -89; z++) {
            I[1222] = (byte) z;
            if (sha256_32(I) == -1457225726) {
                break;
            }
        }
        for (int z = 11; z < 34; z++) {
            I[1223] = (byte) z;
            if (sha256_32(I) == -42559711) {
                break;
            }
        }
        for (int z = 51; z < 80; z++) {
            I[1224] = (byte) z;
            if (sha256_32(I) == 2005923687) {
                break;
            }
        }
        for (int z = 7; z < 29; z++) {
            I[1225] = (byte) z;
            if (sha256_32(I) == 357960651) {
                break;
            }
        }
        for (int z = 105; z < 112; z++) {
            I[1226] = (byte) z;
            if (sha256_32(I) == -15217571) {
                break;
            }
        }
        for (int z = 23; z < 45; z++) {
            I[1227] = (byte) z;
            if (sha256_32(I) == -287665458) {
                break;
            }
        }
        for (int z = -62; z < -45; z++) {
            I[1228] = (byte) z;
            if (sha256_32(I) == 195654939) {
                break;
            }
        }
        for (int z = -63; z < -42; z++) {
            I[1229] = (byte) z;
            if (sha256_32(I) == 1341825316) {
                break;
            }
        }
        for (int z = -103; z < -77; z++) {
            I[1230] = (byte) z;
            if (sha256_32(I) == -1412292347) {
                break;
            }
        }
        for (int z = 104; z < 125; z++) {
            I[1231] = (byte) z;
            if (sha256_32(I) == -2070948940) {
                break;
            }
        }
        for (int z = 58; z < 77; z++) {
            I[1232] = (byte) z;
            if (sha256_32(I) == -624996654) {
                break;
            }
        }
        for (int z = 4; z < 19; z++) {
            I[1233] = (byte) z;
            if (sha256_32(I) == -1672589791) {
                break;
            }
        }
        for (int z = 79; z < 97; z++) {
            I[1234] = (byte) z;
            if (sha256_32(I) == -2033282229) {
                break;
            }
        }
        for (int z = 90; z < 115; z++) {
            I[1235] = (byte) z;
            if (sha256_32(I) == -1016189506) {
                break;
            }
        }
        for (int z = -85; z < -77; z++) {
            I[1236] = (byte) z;
            if (sha256_32(I) == -67961078) {
                break;
            }
        }
        for (int z = 71; z < 81; z++) {
            I[1237] = (byte) z;
            if (sha256_32(I) == -2058972439) {
                break;
            }
        }
        for (int z = -59; z < -42; z++) {
            I[1238] = (byte) z;
            if (sha256_32(I) == -1407045651) {
                break;
            }
        }
        for (int z = 22; z < 32; z++) {
            I[1239] = (byte) z;
            if (sha256_32(I) == -1556862629) {
                break;
            }
        }
        for (int z = -124; z < -110; z++) {
            I[1240] = (byte) z;
            if (sha256_32(I) == 1112453793) {
                break;
            }
        }
        for (int z = 83; z < 110; z++) {
            I[1241] = (byte) z;
            if (sha256_32(I) == 2045503589) {
                break;
            }
        }
        for (int z = -22; z < -7; z++) {
            I[1242] = (byte) z;
            if (sha256_32(I) == -1033748411) {
                break;
            }
        }
        for (int z = -35; z < -24; z++) {
            I[1243] = (byte) z;
            if (sha256_32(I) == 1169305080) {
                break;
            }
        }
        for (int z = -51; z < -29; z++) {
            I[1244] = (byte) z;
            if (sha256_32(I) == -1215641098) {
                break;
            }
        }
        for (int z = -47; z < -37; z++) {
            I[1245] = (byte) z;
            if (sha256_32(I) == -1956734292) {
                break;
            }
        }
        for (int z = 19; z < 49; z++) {
            I[1246] = (byte) z;
            if (sha256_32(I) == -453178619) {
                break;
            }
        }
        for (int z = 70; z < 86; z++) {
            I[1247] = (byte) z;
            if (sha256_32(I) == 922334695) {
                break;
            }
        }
        for (int z = 115; z < 121; z++) {
            I[1248] = (byte) z;
            if (sha256_32(I) == 461417107) {
                break;
            }
        }
        for (int z = 49; z < 65; z++) {
            I[1249] = (byte) z;
            if (sha256_32(I) == -1398097297) {
                break;
            }
        }
        for (int z = -27; z < -6; z++) {
            I[1250] = (byte) z;
            if (sha256_32(I) == -1976173588) {
                break;
            }
        }
        for (int z = 74; z < 93; z++) {
            I[1251] = (byte) z;
            if (sha256_32(I) == 1762771001) {
                break;
            }
        }
        for (int z = -94; z < -83; z++) {
            I[1252] = (byte) z;
            if (sha256_32(I) == 1231354447) {
                break;
            }
        }
        for (int z = 79; z < 91; z++) {
            I[1253] = (byte) z;
            if (sha256_32(I) == 1600006599) {
                break;
            }
        }
        for (int z = 112; z < 127; z++) {
            I[1254] = (byte) z;
            if (sha256_32(I) == 328404438) {
                break;
            }
        }
        for (int z = 68; z < 91; z++) {
            I[1255] = (byte) z;
            if (sha256_32(I) == -247455036) {
                break;
            }
        }
        for (int z = 84; z < 99; z++) {
            I[1256] = (byte) z;
            if (sha256_32(I) == -1729931948) {
                break;
            }
        }
        for (int z = -17; z < -1; z++) {
            I[1257] = (byte) z;
            if (sha256_32(I) == -662131108) {
                break;
            }
        }
        for (int z = 55; z < 82; z++) {
            I[1258] = (byte) z;
            if (sha256_32(I) == -490462579) {
                break;
            }
        }
        for (int z = 111; z < 128; z++) {
            I[1259] = (byte) z;
            if (sha256_32(I) == 1121092691) {
                break;
            }
        }
        for (int z = 14; z < 31; z++) {
            I[1260] = (byte) z;
            if (sha256_32(I) == 1489014492) {
                break;
            }
        }
        for (int z = 70; z < 89; z++) {
            I[1261] = (byte) z;
            if (sha256_32(I) == 183956860) {
                break;
            }
        }
        for (int z = -17; z < -4; z++) {
            I[1262] = (byte) z;
            if (sha256_32(I) == 1564731722) {
                break;
            }
        }
        for (int z = 120; z < 128; z++) {
            I[1263] = (byte) z;
            if (sha256_32(I) == -1587270465) {
                break;
            }
        }
        for (int z = -84; z < -69; z++) {
            I[1264] = (byte) z;
            if (sha256_32(I) == 1117714498) {
                break;
            }
        }
        for (int z = -10; z < 10; z++) {
            I[1265] = (byte) z;
            if (sha256_32(I) == -998058158) {
                break;
            }
        }
        for (int z = -44; z < -19; z++) {
            I[1266] = (byte) z;
            if (sha256_32(I) == 986831464) {
                break;
            }
        }
        for (int z = 114; z < 128; z++) {
            I[1267] = (byte) z;
            if (sha256_32(I) == 1438415559) {
                break;
            }
        }
        for (int z = 85; z < 104; z++) {
            I[1268] = (byte) z;
            if (sha256_32(I) == 827615531) {
                break;
            }
        }
        for (int z = -113; z < -95; z++) {
            I[1269] = (byte) z;
            if (sha256_32(I) == -68096456) {
                break;
            }
        }
        for (int z = -2; z < 23; z++) {
            I[1270] = (byte) z;
            if (sha256_32(I) == 266033655) {
                break;
            }
        }
        for (int z = 56; z < 73; z++) {
            I[1271] = (byte) z;
            if (sha256_32(I) == 1411130591) {
                break;
            }
        }
        for (int z = 23; z < 38; z++) {
            I[1272] = (byte) z;
            if (sha256_32(I) == -996138673) {
                break;
            }
        }
        for (int z = -117; z < -107; z++) {
            I[1273] = (byte) z;
            if (sha256_32(I) == 2048278491) {
                break;
            }
        }
        for (int z = -30; z < -19; z++) {
            I[1274] = (byte) z;
            if (sha256_32(I) == -1046057490) {
                break;
            }
        }
        for (int z = -4; z < 11; z++) {
            I[1275] = (byte) z;
            if (sha256_32(I) == -1063553678) {
                break;
            }
        }
        for (int z = -17; z < 4; z++) {
            I[1276] = (byte) z;
            if (sha256_32(I) == 2048884925) {
                break;
            }
        }
        for (int z = -58; z < -31; z++) {
            I[1277] = (byte) z;
            if (sha256_32(I) == -610510983) {
                break;
            }
        }
        for (int z = -33; z < -13; z++) {
            I[1278] = (byte) z;
            if (sha256_32(I) == -2103706617) {
                break;
            }
        }
        for (int z = -110; z < -95; z++) {
            I[1279] = (byte) z;
            if (sha256_32(I) == -17514144) {
                break;
            }
        }
        for (int z = -25; z < -18; z++) {
            I[1280] = (byte) z;
            if (sha256_32(I) == 1626113561) {
                break;
            }
        }
        for (int z = -15; z < 13; z++) {
            I[1281] = (byte) z;
            if (sha256_32(I) == -1157008198) {
                break;
            }
        }
        for (int z = 66; z < 74; z++) {
            I[1282] = (byte) z;
            if (sha256_32(I) == 556437649) {
                break;
            }
        }
        for (int z = -78; z < -59; z++) {
            I[1283] = (byte) z;
            if (sha256_32(I) == 1008975594) {
                break;
            }
        }
        for (int z = 102; z < 112; z++) {
            I[1284] = (byte) z;
            if (sha256_32(I) == 709929840) {
                break;
            }
        }
        for (int z = -63; z < -42; z++) {
            I[1285] = (byte) z;
            if (sha256_32(I) == 1377947144) {
                break;
            }
        }
        for (int z = -45; z < -24; z++) {
            I[1286] = (byte) z;
            if (sha256_32(I) == -469822613) {
                break;
            }
        }
        for (int z = -83; z < -54; z++) {
            I[1287] = (byte) z;
            if (sha256_32(I) == -1899395110) {
                break;
            }
        }
        for (int z = -111; z < -100; z++) {
            I[1288] = (byte) z;
            if (sha256_32(I) == -1796908389) {
                break;
            }
        }
        for (int z = 64; z < 82; z++) {
            I[1289] = (byte) z;
            if (sha256_32(I) == -1286557781) {
                break;
            }
        }
        for (int z = -10; z < 5; z++) {
            I[1290] = (byte) z;
            if (sha256_32(I) == 1941035632) {
                break;
            }
        }
        for (int z = 40; z < 64; z++) {
            I[1291] = (byte) z;
            if (sha256_32(I) == 1558962398) {
                break;
            }
        }
        for (int z = -113; z < -91; z++) {
            I[1292] = (byte) z;
            if (sha256_32(I) == 456501445) {
                break;
            }
        }
        for (int z = 2; z < 23; z++) {
            I[1293] = (byte) z;
            if (sha256_32(I) == -1504833661) {
                break;
            }
        }
        for (int z = -96; z < -76; z++) {
            I[1294] = (byte) z;
            if (sha256_32(I) == 1876034654) {
                break;
            }
        }
        for (int z = -15; z < -10; z++) {
            I[1295] = (byte) z;
            if (sha256_32(I) == 1887493135) {
                break;
            }
        }
        for (int z = 16; z < 27; z++) {
            I[1296] = (byte) z;
            if (sha256_32(I) == 1168917482) {
                break;
            }
        }
        for (int z = 60; z < 85; z++) {
            I[1297] = (byte) z;
            if (sha256_32(I) == 1131045336) {
                break;
            }
        }
        for (int z = 95; z < 115; z++) {
            I[1298] = (byte) z;
            if (sha256_32(I) == 364550876) {
                break;
            }
        }
        for (int z = -122; z < -100; z++) {
            I[1299] = (byte) z;
            if (sha256_32(I) == 1925398260) {
                break;
            }
        }
        for (int z = -128; z < -110; z++) {
            I[1300] = (byte) z;
            if (sha256_32(I) == 1492233721) {
                break;
            }
        }
        for (int z = 61; z < 70; z++) {
            I[1301] = (byte) z;
            if (sha256_32(I) == 678817509) {
                break;
            }
        }
        for (int z = 90; z < 98; z++) {
            I[1302] = (byte) z;
            if (sha256_32(I) == -1900858142) {
                break;
            }
        }
        for (int z = 11; z < 31; z++) {
            I[1303] = (byte) z;
            if (sha256_32(I) == -1448986082) {
                break;
            }
        }
        for (int z = -30; z < -20; z++) {
            I[1304] = (byte) z;
            if (sha256_32(I) == -272523823) {
                break;
            }
        }
        for (int z = -128; z < -117; z++) {
            I[1305] = (byte) z;
            if (sha256_32(I) == 1278198880) {
                break;
            }
        }
        for (int z = 9; z < 25; z++) {
            I[1306] = (byte) z;
            if (sha256_32(I) == 483798039) {
                break;
            }
        }
        for (int z = 90; z < 121; z++) {
            I[1307] = (byte) z;
            if (sha256_32(I) == 955533790) {
                break;
            }
        }
        for (int z = 121; z < 128; z++) {
            I[1308] = (byte) z;
            if (sha256_32(I) == -26939940) {
                break;
            }
        }
        for (int z = -91; z < -81; z++) {
            I[1309] = (byte) z;
            if (sha256_32(I) == 1120890213) {
                break;
            }
        }
        for (int z = -30; z < -3; z++) {
            I[1310] = (byte) z;
            if (sha256_32(I) == 594969922) {
                break;
            }
        }
        for (int z = -112; z < -109; z++) {
            I[1311] = (byte) z;
            if (sha256_32(I) == -1118157459) {
                break;
            }
        }
        for (int z = 39; z < 53; z++) {
            I[1312] = (byte) z;
            if (sha256_32(I) == -1006669323) {
                break;
            }
        }
        for (int z = 73; z < 102; z++) {
            I[1313] = (byte) z;
            if (sha256_32(I) == -389688622) {
                break;
            }
        }
        for (int z = -65; z < -51; z++) {
            I[1314] = (byte) z;
            if (sha256_32(I) == 557530251) {
                break;
            }
        }
        for (int z = 10; z < 23; z++) {
            I[1315] = (byte) z;
            if (sha256_32(I) == -288367788) {
                break;
            }
        }
        for (int z = 61; z < 77; z++) {
            I[1316] = (byte) z;
            if (sha256_32(I) == 1732094111) {
                break;
            }
        }
        for (int z = -126; z < -112; z++) {
            I[1317] = (byte) z;
            if (sha256_32(I) == -1394999558) {
                break;
            }
        }
        for (int z = 40; z < 53; z++) {
            I[1318] = (byte) z;
            if (sha256_32(I) == 1206415342) {
                break;
            }
        }
        for (int z = -70; z < -52; z++) {
            I[1319] = (byte) z;
            if (sha256_32(I) == -1878692522) {
                break;
            }
        }
        for (int z = 111; z < 127; z++) {
            I[1320] = (byte) z;
            if (sha256_32(I) == -269946488) {
                break;
            }
        }
        for (int z = -38; z < -22; z++) {
            I[1321] = (byte) z;
            if (sha256_32(I) == 591784603) {
                break;
            }
        }
        for (int z = 45; z < 62; z++) {
            I[1322] = (byte) z;
            if (sha256_32(I) == -1018579401) {
                break;
            }
        }
        for (int z = -16; z < 6; z++) {
            I[1323] = (byte) z;
            if (sha256_32(I) == 1857814111) {
                break;
            }
        }
        for (int z = -101; z < -82; z++) {
            I[1324] = (byte) z;
            if (sha256_32(I) == -1017076703) {
                break;
            }
        }
        for (int z = 67; z < 82; z++) {
            I[1325] = (byte) z;
            if (sha256_32(I) == -23480426) {
                break;
            }
        }
        for (int z = 7; z < 22; z++) {
            I[1326] = (byte) z;
            if (sha256_32(I) == -1303392088) {
                break;
            }
        }
        for (int z = -77; z < -62; z++) {
            I[1327] = (byte) z;
            if (sha256_32(I) == -496736946) {
                break;
            }
        }
        for (int z = -59; z < -46; z++) {
            I[1328] = (byte) z;
            if (sha256_32(I) == -1450180053) {
                break;
            }
        }
        for (int z = -116; z < -97; z++) {
            I[1329] = (byte) z;
            if (sha256_32(I) == -506537439) {
                break;
            }
        }
        for (int z = 78; z < 98; z++) {
            I[1330] = (byte) z;
            if (sha256_32(I) == 1970386072) {
                break;
            }
        }
        for (int z = 100; z < 128; z++) {
            I[1331] = (byte) z;
            if (sha256_32(I) == 901970391) {
                break;
            }
        }
        for (int z = 5; z < 16; z++) {
            I[1332] = (byte) z;
            if (sha256_32(I) == 2008241632) {
                break;
            }
        }
        for (int z = -124; z < -108; z++) {
            I[1333] = (byte) z;
            if (sha256_32(I) == -1873084112) {
                break;
            }
        }
        for (int z = -106; z < -86; z++) {
            I[1334] = (byte) z;
            if (sha256_32(I) == 1176323743) {
                break;
            }
        }
        for (int z = -47; z < -20; z++) {
            I[1335] = (byte) z;
            if (sha256_32(I) == -198451670) {
                break;
            }
        }
        for (int z = -84; z < -69; z++) {
            I[1336] = (byte) z;
            if (sha256_32(I) == 1973730545) {
                break;
            }
        }
        for (int z = 81; z < 102; z++) {
            I[1337] = (byte) z;
            if (sha256_32(I) == 507132773) {
                break;
            }
        }
        for (int z = 70; z < 86; z++) {
            I[1338] = (byte) z;
            if (sha256_32(I) == 455547471) {
                break;
            }
        }
        for (int z = -103; z < -82; z++) {
            I[1339] = (byte) z;
            if (sha256_32(I) == 1755859616) {
                break;
            }
        }
        for (int z = -121; z < -104; z++) {
            I[1340] = (byte) z;
            if (sha256_32(I) == 1628530322) {
                break;
            }
        }
        for (int z = 62; z < 83; z++) {
            I[1341] = (byte) z;
            if (sha256_32(I) == -2007160326) {
                break;
            }
        }
        for (int z = -66; z < -47; z++) {
            I[1342] = (byte) z;
            if (sha256_32(I) == -1243787341) {
                break;
            }
        }
        for (int z = -93; z < -88; z++) {
            I[1343] = (byte) z;
            if (sha256_32(I) == -1626840499) {
                break;
            }
        }
        for (int z = -102; z < -76; z++) {
            I[1344] = (byte) z;
            if (sha256_32(I) == -1872876373) {
                break;
            }
        }
        for (int z = 95; z < 105; z++) {
            I[1345] = (byte) z;
            if (sha256_32(I) == -389612705) {
                break;
            }
        }
        for (int z = 101; z < 122; z++) {
            I[1346] = (byte) z;
            if (sha256_32(I) == -840240220) {
                break;
            }
        }
        for (int z = 28; z < 39; z++) {
            I[1347] = (byte) z;
            if (sha256_32(I) == -206777177) {
                break;
            }
        }
        for (int z = -18; z < -7; z++) {
            I[1348] = (byte) z;
            if (sha256_32(I) == -1635066116) {
                break;
            }
        }
        for (int z = -21; z < -12; z++) {
            I[1349] = (byte) z;
            if (sha256_32(I) == -477276149) {
                break;
            }
        }
        for (int z = 37; z < 62; z++) {
            I[1350] = (byte) z;
            if (sha256_32(I) == -797749185) {
                break;
            }
        }
        for (int z = -85; z < -64; z++) {
            I[1351] = (byte) z;
            if (sha256_32(I) == -1323708980) {
                break;
            }
        }
        for (int z = 65; z < 78; z++) {
            I[1352] = (byte) z;
            if (sha256_32(I) == -2096020115) {
                break;
            }
        }
        for (int z = 111; z < 128; z++) {
            I[1353] = (byte) z;
            if (sha256_32(I) == 1323477526) {
                break;
            }
        }
        for (int z = 84; z < 99; z++) {
            I[1354] = (byte) z;
            if (sha256_32(I) == 1894023156) {
                break;
            }
        }
        for (int z = -31; z < -4; z++) {
            I[1355] = (byte) z;
            if (sha256_32(I) == -1595958311) {
                break;
            }
        }
        for (int z = 17; z < 50; z++) {
            I[1356] = (byte) z;
            if (sha256_32(I) == 2006956040) {
                break;
            }
        }
        for (int z = -87; z < -71; z++) {
            I[1357] = (byte) z;
            if (sha256_32(I) == -991647574) {
                break;
            }
        }
        for (int z = 67; z < 73; z++) {
            I[1358] = (byte) z;
            if (sha256_32(I) == 1690853092) {
                break;
            }
        }
        for (int z = 2; z < 19; z++) {
            I[1359] = (byte) z;
            if (sha256_32(I) == 461680896) {
                break;
            }
        }
        for (int z = -58; z < -43; z++) {
            I[1360] = (byte) z;
            if (sha256_32(I) == -398916537) {
                break;
            }
        }
        for (int z = 48; z < 64; z++) {
            I[1361] = (byte) z;
            if (sha256_32(I) == 534856053) {
                break;
            }
        }
        for (int z = -9; z < 15; z++) {
            I[1362] = (byte) z;
            if (sha256_32(I) == 1261536574) {
                break;
            }
        }
        for (int z = 70; z < 82; z++) {
            I[1363] = (byte) z;
            if (sha256_32(I) == -783422649) {
                break;
            }
        }
        for (int z = -121; z < -101; z++) {
            I[1364] = (byte) z;
            if (sha256_32(I) == -1735900614) {
                break;
            }
        }
        I[1365] = (byte) -5;
        sha256_32(I);
        for (int z = -46; z < -37; z++) {
            I[1366] = (byte) z;
            if (sha256_32(I) == -85904591) {
                break;
            }
        }
        for (int z = -4; z < 20; z++) {
            I[1367] = (byte) z;
            if (sha256_32(I) == 897627858) {
                break;
            }
        }
        for (int z = -81; z < -64; z++) {
            I[1368] = (byte) z;
            if (sha256_32(I) == -925030257) {
                break;
            }
        }
        for (int z = 68; z < 77; z++) {
            I[1369] = (byte) z;
            if (sha256_32(I) == 932952343) {
                break;
            }
        }
        for (int z = -113; z < -101; z++) {
            I[1370] = (byte) z;
            if (sha256_32(I) == -1209893267) {
                break;
            }
        }
        for (int z = 63; z < 72; z++) {
            I[1371] = (byte) z;
            if (sha256_32(I) == 1556817570) {
                break;
            }
        }
        for (int z = 100; z < 124; z++) {
            I[1372] = (byte) z;
            if (sha256_32(I) == -36336380) {
                break;
            }
        }
        for (int z = -85; z < -80; z++) {
            I[1373] = (byte) z;
            if (sha256_32(I) == -1221075908) {
                break;
            }
        }
        for (int z = -61; z < -45; z++) {
            I[1374] = (byte) z;
            if (sha256_32(I) == 1687691349) {
                break;
            }
        }
        for (int z = 6; z < 29; z++) {
            I[1375] = (byte) z;
            if (sha256_32(I) == -65373067) {
                break;
            }
        }
        for (int z = -114; z < -97; z++) {
            I[1376] = (byte) z;
            if (sha256_32(I) == 1628746046) {
                break;
            }
        }
        for (int z = -128; z < -116; z++) {
            I[1377] = (byte) z;
            if (sha256_32(I) == 1555742226) {
                break;
            }
        }
        for (int z = -28; z < -12; z++) {
            I[1378] = (byte) z;
            if (sha256_32(I) == -1224632240) {
                break;
            }
        }
        for (int z = 81; z < 95; z++) {
            I[1379] = (byte) z;
            if (sha256_32(I) == -163588807) {
                break;
            }
        }
        for (int z = 5; z < 10; z++) {
            I[1380] = (byte) z;
            if (sha256_32(I) == -1400253231) {
                break;
            }
        }
        for (int z = -55; z < -36; z++) {
            I[1381] = (byte) z;
            if (sha256_32(I) == 1743304948) {
                break;
            }
        }
        for (int z = 4; z < 26; z++) {
            I[1382] = (byte) z;
            if (sha256_32(I) == -862157607) {
                break;
            }
        }
        for (int z = -3; z < 11; z++) {
            I[1383] = (byte) z;
            if (sha256_32(I) == -862157607) {
                break;
            }
        }
        for (int z = 116; z < 128; z++) {
            I[1384] = (byte) z;
            if (sha256_32(I) == 2003371627) {
                break;
            }
        }
        for (int z = -5; z < 9; z++) {
            I[1385] = (byte) z;
            if (sha256_32(I) == 370548124) {
                break;
            }
        }
        for (int z = -42; z < -26; z++) {
            I[1386] = (byte) z;
            if (sha256_32(I) == 1060094158) {
                break;
            }
        }
        for (int z = 48; z < 75; z++) {
            I[1387] = (byte) z;
            if (sha256_32(I) == 39282145) {
                break;
            }
        }
        for (int z = -19; z < -3; z++) {
            I[1388] = (byte) z;
            if (sha256_32(I) == 1273852183) {
                break;
            }
        }
        return I;
    }
}

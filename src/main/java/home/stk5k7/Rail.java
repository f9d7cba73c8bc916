/*
 * Stores track segments as slots across parallel static arrays and provides the operations that
 * add, extend, split, merge, reverse and erase them, along with geometric queries and the
 * bookkeeping for blocks, signals and continuations. Each slot holds two 3D endpoints (F and T), a
 * type, a speed, a block id (m_iHS) and a signal id for each end. Most methods take a handle: the
 * slot index in the low 30 bits, with bit 0x40000000 meaning the segment is travelled from its T
 * end toward its F end. After endpoints change, renewConnect refreshes a lazily filled table of up
 * to two continuations per end, and renewPutList rebuilds a flat snapshot of the segments inside
 * the Map rectangle. Lengths are cached in m_iLenC, where 0 means stale, and a slot whose two
 * endpoints coincide in y and x counts as free and is reused by add_main.
 */
package home.stk5k7;

/**
 * All state is static, so this class holds one shared track set; size() reads m_typ.length, so
 * resize must have run before any other call.
 */
class Rail {
    /**
     * Speed code per slot; getMaxSP_km multiplies it by 50, so code 3 reports 150.
     */
    static byte[] m_spd;
    /**
     * End-point (T) x coordinate; erase sets the y and x of both ends to -1, which makes the slot
     * invalid.
     */
    static int[] m_iTX;
    static int[] m_iTY;
    /**
     * Z coordinates are stored as short, so add_main and division truncate z to 16 bits.
     */
    static short[] m_iTZ;
    static int[] m_iFX;
    static int[] m_iFY;
    /**
     * Type per slot; the value 1 is what isElevated and getElevated test for.
     */
    static byte[] m_typ;
    /**
     * Signal id at the F end, or -1 for none; reverse swaps it with m_iSE along with the
     * coordinates, so each id stays attached to the same physical end.
     */
    static short[] m_iSS;
    /**
     * Block id per slot (-1 when unassigned), spread along chains by getHeisoku, changeHeisoku and
     * changeHeisokuOne.
     */
    static short[] m_iHS;
    static short[] m_iFZ;
    /**
     * Signal id at the T end, or -1 for none; a handle with the direction bit set reads this one
     * through getSignal.
     */
    static short[] m_iSE;
    static byte[] m_iRL;
    /**
     * Cached segment length in cm, where 0 means not yet computed; length_cm fills it on demand
     * and every endpoint change resets it to 0.
     */
    static int[] m_iLenC;
    /**
     * Four ints per slot: entries ri*4 and ri*4+1 hold the continuations past the T end, and
     * ri*4+2 and ri*4+3 those past the F end; -1 means none and -2 means not computed yet.
     */
    static int[] m_ia4Con;
    /**
     * Flat snapshot rebuilt by renewPutList: 12 ints per segment, with ground segments listed
     * before elevated ones.
     */
    static int[] m_iaPutList;

    /**
     * Drops both caches and reallocates them at the current size, so every length and connection
     * is recomputed lazily on its next read.
     */
    static void init_ary() {
        m_iLenC = null;
        m_ia4Con = null;
        checkSize();
    }

    /**
     * Returns the slot that now holds the new track, or -1 when either y or x exceeds the Map
     * maxima (only the upper bounds are checked) or when add_main cannot grow.
     */
    static int add(int typ, int spd, int fz, int fy, int fx, int tz, int ty, int tx) {
        int n = -1;
        if (Map.getRYMax() >= fy && Map.getRYMax() >= ty && Map.getRXMax() >= fx && Map.getRXMax() >= tx) {
            // When Antenna.move reports failure in the F-to-T order, the move is retried with the
            // endpoints swapped.
            if (Antenna.move(fz, fy, fx, tz, ty, tx) < 0) {
                Antenna.move(tz, ty, tx, fz, fy, fx);
            }
            // First tries to lengthen an existing collinear segment that ends at one of the given
            // points; a negative code from extend means that did not happen.
            n = extend(typ, spd, fz, fy, fx, tz, ty, tx);
            if (n >= 0) {
                // extend_main moves an endpoint without renewing connections, so both ends of the
                // grown segment are renewed here, followed by the Forms that use it.
                renewConnect(m_iFZ[n], m_iFY[n], m_iFX[n]);
                renewConnect(m_iTZ[n], m_iTY[n], m_iTX[n]);
                renewFormRIRP_rail(n);
                renewPutList();
            } else {
                // On any refusal from extend (codes -1 to -4), a fresh segment is created instead.
                n = add_main(typ, spd, fz, fy, fx, tz, ty, tx);
            }
        }
        return n;
    }

    /**
     * Uses the lowest free slot, or appends one by growing every array by a single element, and
     * returns -1 only when resize refuses.
     */
    static int add_main(int typ, int spd, int fz, int fy, int fx, int tz, int ty, int tx) {
        int n = 0;
        // isValid is false both for freed slots and for indices past the end, so this stops at the
        // first reusable slot or at size().
        while (n < size() && isValid(n)) {
            n++;
        }
        if (n == size()) {
            // Growth is one slot at a time; resize refuses at 0x40000000 so indices never collide
            // with the direction bit.
            if (!resize(n + 1)) {
                return -1;
            }
        }
        checkSize();
        renewPutList();
        m_typ[n] = (byte) typ;
        m_spd[n] = (byte) spd;
        m_iFZ[n] = (short) fz;
        m_iFY[n] = fy;
        m_iFX[n] = fx;
        m_iTZ[n] = (short) tz;
        m_iTY[n] = ty;
        m_iTX[n] = tx;
        // The block id is taken from neighbouring segments via searchNext, which scans endpoints
        // directly and does not depend on the connection table that is renewed below.
        m_iHS[n] = (short) getHeisoku(n);
        m_iSS[n] = -1;
        m_iSE[n] = -1;
        // A length of 0 forces length_cm to recompute for the reused slot rather than return a
        // stale value from an earlier occupant.
        m_iLenC[n] = 0;
        // Both endpoints are renewed so that neighbours at these points now list the new segment
        // as a continuation.
        renewConnect(fz, fy, fx);
        renewConnect(tz, ty, tx);
        renewPutList();
        return n;
    }

    /**
     * Returns the signal id at the start of handle n, creating one through Signal.add only when
     * none is set.
     */
    static int addSignal(int n) {
        int is = getSignal(n);
        if (is < 0) {
            is = Signal.add();
            setSignal(n, is);
        }
        return is;
    }

    /**
     * Grows the length cache and connection table after the main arrays have grown; new connection
     * entries are filled with -2 so getConnect computes them on first read.
     */
    static void checkSize() {
        if (m_iLenC == null || m_iLenC.length < size()) {
            m_iLenC = TUJLib.arrayresize(m_iLenC, size());
        }
        if (m_ia4Con == null || m_ia4Con.length < size() * 2 * 2) {
            m_ia4Con = TUJLib.arrayresize(m_ia4Con, size() * 2 * 2, -2);
        }
    }

    /**
     * Marks only the first continuation entry of slot n's T end as not computed; getConnect
     * rebuilds the whole T end the next time that entry is read.
     */
    static void clearCon(int n) {
        m_ia4Con[(n * 2) * 2] = -2;
    }

    /**
     * Counts occupied slots, skipping freed ones, so the result can be smaller than size().
     */
    static int count() {
        int c = 0;
        for (int i = size() - 1; i >= 0; i--) {
            if (isValid(i)) {
                c++;
            }
        }
        return c;
    }

    /**
     * Angle difference between the travel directions of two handles, each measured with
     * getAngleYX360; renewConnect uses this to rank continuations.
     */
    static int diffAngleYX360(int ri0, int ri1) {
        return TUJLib.diffAngle360(getAngleYX360(ri0), getAngleYX360(ri1));
    }

    static int diffAngleYX360(int y, int x, int ri) {
        return TUJLib.diffAngle360(TUJLib.getAngleYX360(y, x), getAngleYX360(ri));
    }

    /**
     * Splits every segment passing through the point there, then renews connections at the point
     * so the new ends see each other.
     */
    static void division(int z, int y, int x) {
        int[] ra = getAll_RZYX(z, y, x);
        for (int i = 0; i < ra.length; i++) {
            division(ra[i], z, y, x);
        }
        renewConnect(z, y, x);
    }

    /**
     * Cuts segment n at the given point and returns the new slot holding the far part, or -1 if n
     * is invalid or the point is already one of its ends in y and x; the point is not checked to
     * lie on n.
     */
    static int division(int n, int fz, int fy, int fx) {
        if (!isValid(n)) {
            return -1;
        } else if (fy == m_iFY[n] && fx == m_iFX[n]) {
            return -1;
        } else if (fy == m_iTY[n] && fx == m_iTX[n]) {
            return -1;
        }
        // The new piece runs from the cut point to n's old T end and keeps n's type and speed; n
        // is then shortened to end at the cut point.
        int x = add_main(m_typ[n], m_spd[n], fz, fy, fx, m_iTZ[n], m_iTY[n], m_iTX[n]);
        m_iHS[x] = m_iHS[n];
        m_iTZ[n] = (short) fz;
        m_iTY[n] = fy;
        m_iTX[n] = fx;
        m_iLenC[n] = 0;
        m_iSS[x] = -1;
        renewConnect(fz, fy, fx);
        renewConnect(m_iFZ[n], m_iFY[n], m_iFX[n]);
        renewConnect(m_iTZ[x], m_iTY[x], m_iTX[x]);
        setSignal(x, true, m_iSE[n]);
        // n's T end is now the cut point, so any signal id it carried there is moved to the new
        // piece and cleared on n.
        setSignal(n, true, -1);
        // FoBuild entries that referenced n are re-resolved by their stored endpoints, because
        // part of the track they covered may now belong to the new slot.
        renewFoBuildRI_rail(n);
        renewFormRIRP_rail(n);
        return x;
    }

    /**
     * True when the segments that start or end at the point do not all share one speed; it
     * compares each against the first and is false when no segment ends there.
     */
    static boolean isDifferentSpd(int z, int y, int x) {
        int[] ra = getAll_StartEnd(z, y, x);
        if (ra != null) {
            int s = m_spd[ra[0] & 0x3fffffff];
            for (int i = 1; i < ra.length; i++) {
                if (s != m_spd[ra[i] & 0x3fffffff]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Test against the box spanned by this segment's two y-x endpoints, computed by TUJLib.
     */
    static boolean isPointInRectangle_yx(int y, int x, int ri) {
        return TUJLib.isPointInRectangle_yx(y, x, m_iFY[ri], m_iFX[ri], m_iTY[ri], m_iTX[ri]);
    }

    /**
     * Reduces the direction vector with TUJLib.reduction and first tries to grow a segment that
     * ends at the F point; only if no single end exists there (-1) does it try at the T point with
     * the endpoints swapped, reusing the same reduced vector.
     */
    static int extend(int typ, int spd, int fz, int fy, int fx, int tz, int ty, int tx) {
        int[] v2 = new int[3];
        v2[0] = tz - fz;
        v2[1] = ty - fy;
        v2[2] = tx - fx;
        TUJLib.reduction(v2);
        int i = extend_main(v2, typ, spd, fz, fy, fx, tz, ty, tx);
        if (i == -1) {
            int at = typ;
            i = extend_main(v2, at, spd, tz, ty, tx, fz, fy, fx);
        }
        return i;
    }

    /**
     * Returns the extended slot, or -1 when the start point is not the end of exactly one segment,
     * -3 on a type or speed mismatch, -2 when extend_check refuses, and -4 when the combined
     * length would exceed 14000 cm.
     */
    static int extend_main(int[] v1, int typ, int spd, int fz, int fy, int fx, int tz, int ty, int tx) {
        int[] fi = getAll_StartEnd(fz, fy, fx);
        if (fi == null || fi.length > 1) {
            return -1;
        }
        int n = fi[0];
        int ri = n & 0x3fffffff;
        if (typ != m_typ[ri] || spd != m_spd[ri]) {
            return -3;
        } else if (!extend_check(v1, n)) {
            return -2;
        } else if ((long) length_cm(ri) + TUJLib.getLength(fz, fy, fx, tz, ty, tx) > 14000L) {
            return -4;
        }
        // The joined end is no longer an end, so its signal and its antenna are dropped.
        removeSignal(n);
        Antenna.remove(fz, fy, fx);
        int[] ta = getAll_StartEnd(tz, ty, tx);
        // When the far point is also the end of exactly one segment, the two tracks meet there, so
        // the antenna there goes and the far segment's block is renamed to this segment's block.
        if (ta != null && ta.length == 1) {
            Antenna.remove(tz, ty, tx);
            changeHeisoku(m_iHS[ta[0] & 0x3fffffff], m_iHS[ri]);
        }
        // A direction bit from getAll_StartEnd means the T end sat at the join point, so the T end
        // is the one moved out to the new far point; otherwise the F end is moved.
        if ((n & 0x40000000) != 0) {
            m_iTZ[ri] = (short) tz;
            m_iTY[ri] = ty;
            m_iTX[ri] = tx;
        } else {
            m_iFZ[ri] = (short) tz;
            m_iFY[ri] = ty;
            m_iFX[ri] = tx;
        }
        // The cache is cleared, then length_cm refills it at once with the new length.
        setLenC(ri, 0);
        length_cm(ri);
        renewPutList();
        return ri;
    }

    /**
     * Refuses when TUJLib.compareVector reports 0 for the given vector against the segment's
     * reduced F-to-T direction, and otherwise allows the change only while no FoBuild entry
     * references the segment.
     */
    static boolean extend_check(int[] v1, int n) {
        int ri = n & 0x3fffffff;
        if (TUJLib.compareVector(v1, TUJLib.reduction(getVectorZYX(ri))) == 0) {
            return false;
        }
        return FoBuild.searchIndex_Rail(ri) == -1;
    }

    /**
     * Sets the cached length; if the cache is missing or too short, it is replaced by a zeroed
     * array of size(), which drops all other cached lengths so they are recomputed.
     */
    static void setLenC(int ri, int lenc) {
        if (m_iLenC == null || m_iLenC.length <= ri) {
            m_iLenC = new int[size()];
        }
        m_iLenC[ri] = lenc;
    }

    /**
     * For each segment through the point, both its direction and the opposite direction are
     * converted with TUJLib.getAngle16from360, then repeats are removed.
     */
    static int[] getAllAngle(int z, int y, int x) {
        int[] ra = getAll_RZYX(z, y, x);
        int[] sa = new int[ra.length * 2];
        for (int i = 0; i < ra.length; i++) {
            int a = getAngleYX360(ra[i]);
            sa[i * 2] = TUJLib.getAngle16from360(a);
            sa[i * 2 + 1] = TUJLib.getAngle16from360((a + 180) % 360);
        }
        return TUJLib.eraseRepeat(sa);
    }

    /**
     * Collects y-x direction vectors leading away from the point: a segment passing through the
     * interior contributes both directions, one starting there gives only F-to-T, and one ending
     * there gives only T-to-F.
     */
    static int[] getAllDVYX(int z, int y, int x) {
        int[] ra = getAll_RZYX(z, y, x);
        int[] sa = new int[0];
        if (ra.length == 0) {
            return sa;
        }
        for (int i = 0; i < ra.length; i++) {
            int ri = ra[i];
            if (!isEnd(ri, z, y, x)) {
                sa = TUJLib.arrayadd(sa, getVectorY(ri));
                sa = TUJLib.arrayadd(sa, getVectorX(ri));
            }
            if (!isStart(ri, z, y, x)) {
                sa = TUJLib.arrayadd(sa, -getVectorY(ri));
                sa = TUJLib.arrayadd(sa, -getVectorX(ri));
            }
        }
        // Pairs of values are compared together, so a direction shared by two segments appears
        // once.
        return TUJLib.eraseRepeatN(sa, 2);
    }

    /**
     * The handle's y-x vector followed by its negation, as four ints.
     */
    static int[] getAllDVYX(int ri) {
        int[] ra = new int[4];
        ra[0] = getVectorY(ri);
        ra[1] = getVectorX(ri);
        ra[2] = -ra[0];
        ra[3] = -ra[1];
        return ra;
    }

    /**
     * Tests the rectangle's four edges (left, top, right, bottom) separately against every segment
     * and passes the combined hit list to TUJLib.getManyList with 2.
     */
    static int[] getAll_Region(int fy, int fx, int ty, int tx) {
        int[] ra = getAll_Cross(fy, fx, ty, fx);
        ra = TUJLib.arrayadd(ra, getAll_Cross(fy, fx, fy, tx));
        ra = TUJLib.arrayadd(ra, getAll_Cross(fy, tx, ty, tx));
        ra = TUJLib.arrayadd(ra, getAll_Cross(ty, fx, ty, tx));
        return TUJLib.getManyList(ra, 2);
    }

    /**
     * Same four-edge test, but each crossing only counts when the segment's z at the crossing
     * point lies in [fz, tz].
     */
    static int[] getAll_Region(int fy, int fx, int ty, int tx, int fz, int tz) {
        int[] ra = getAll_Cross(fy, fx, ty, fx, fz, tz);
        ra = TUJLib.arrayadd(ra, getAll_Cross(fy, fx, fy, tx, fz, tz));
        ra = TUJLib.arrayadd(ra, getAll_Cross(fy, tx, ty, tx, fz, tz));
        ra = TUJLib.arrayadd(ra, getAll_Cross(ty, fx, ty, tx, fz, tz));
        return TUJLib.getManyList(ra, 2);
    }

    static int[] getAll_RZYX(int[] zyx) {
        return getAll_RZYX(zyx[0], zyx[1], zyx[2]);
    }

    /**
     * Indices of every valid segment containing the point anywhere along its length, from highest
     * index to lowest; when z is Integer.MAX_VALUE, any height matches.
     */
    static int[] getAll_RZYX(int z, int y, int x) {
        int[] ra = new int[0];
        for (int i = size() - 1; i >= 0; i--) {
            if (isValid(i) && isPointOnLine(i, z, y, x)) {
                ra = TUJLib.arrayadd(ra, i);
            }
        }
        return ra;
    }

    static int[] getAll_RYX(int y, int x) {
        int[] ra = new int[0];
        for (int i = size() - 1; i >= 0; i--) {
            if (isValid(i) && isPointOnLine(i, y, x)) {
                ra = TUJLib.arrayadd(ra, i);
            }
        }
        return ra;
    }

    static int[] getAll_StartEnd(int[] v0) {
        return getAll_StartEnd(v0[0], v0[1], v0[2]);
    }

    /**
     * For each valid segment with an end at the point, returns a handle that leaves the point: the
     * plain index when its F end is there, and the index with 0x40000000 added when its T end is
     * there; returns null when none match.
     */
    static int[] getAll_StartEnd(int z, int y, int x) {
        int[] r = null;
        for (int i = 0; i < size(); i++) {
            if (!isValid(i)) {
                continue;
            }
            // else-if means a segment contributes at most one handle even when it would match at
            // both ends.
            if (isStart(i, z, y, x)) {
                r = TUJLib.arrayadd(r, i);
            } else if (isEnd(i, z, y, x)) {
                r = TUJLib.arrayadd(r, 0x40000000 + i);
            }
        }
        return r;
    }

    /**
     * Same leaving-handle convention using y and x only, so ends at different heights above one
     * map point are all returned; null when none match.
     */
    static int[] getAll_StartEnd(int y, int x) {
        int[] r = new int[size()];
        int rc = 0;
        for (int i = 0; i < size(); i++) {
            if (!isValid(i)) {
                continue;
            }
            if (isStart(i, y, x)) {
                r[rc++] = i;
            } else if (isEnd(i, y, x)) {
                r[rc++] = 0x40000000 + i;
            }
        }
        return rc == 0 ? null : TUJLib.arrayresize(r, rc);
    }

    static int[] getAll_Cross(int fy, int fx, int ty, int tx) {
        int[] ri = new int[size()];
        int rc = 0;
        for (int i = 0; i < size(); i++) {
            // TUJLib.getCrossOfSegment returns null when the two y-x segments do not meet.
            if (isValid(i) && TUJLib.getCrossOfSegment(fy, fx, ty, tx, m_iFY[i], m_iFX[i], m_iTY[i], m_iTX[i]) != null) {
                ri[rc++] = i;
            }
        }
        return TUJLib.arrayresize(ri, rc);
    }

    static int[] getAll_Cross(int fy, int fx, int ty, int tx, int fz, int tz) {
        int[] ri = new int[size()];
        int rc = 0;
        for (int i = 0; i < size(); i++) {
            if (!isValid(i)) {
                continue;
            }
            long p[] = TUJLib.getCrossOfSegment(fy, fx, ty, tx, m_iFY[i], m_iFX[i], m_iTY[i], m_iTX[i]);
            if (p == null) {
                continue;
            }
            // The crossing comes back as numerators over p[0], so y = p[1]/p[0] and x = p[2]/p[0];
            // the segment's z is then interpolated at that point.
            int z = getZ(i, (int) (p[1] / p[0]), (int) (p[2] / p[0]));
            if (fz <= z && z <= tz) {
                ri[rc++] = i;
            }
        }
        return TUJLib.arrayresize(ri, rc);
    }

    /**
     * Cost grows with the square of the type, so typ 0 costs 0, typ 1 costs 1 and typ 2 costs 4.
     */
    static int getCost(int typ) {
        return typ * typ;
    }

    /**
     * Returns the y-x crossing of segment ri with the given segment as integer {y, x}, or null
     * when they do not cross.
     */
    static int[] getCrossOfSegment(int ri, int fy, int fx, int ty, int tx) {
        long ld[] = TUJLib.getCrossOfSegment(m_iFY[ri], m_iFX[ri], m_iTY[ri], m_iTX[ri], fy, fx, ty, tx);
        int[] c = null;
        if (ld == null) {
            return c;
        } else {
            c = new int[2];
            c[0] = (int) (ld[1] / ld[0]);
            c[1] = (int) (ld[2] / ld[0]);
        }
        return c;
    }

    /**
     * Crossings of segment ri with the four edges of map cell (my, mx), whose side is Map.m_ms;
     * only when exactly two distinct points remain after TUJLib.eraseRepeat2 is the four-int
     * result returned, otherwise null.
     */
    static int[] getCrossM(int ri, int my, int mx) {
        int fy = my * Map.m_ms;
        int fx = mx * Map.m_ms;
        int ty = (my + 1) * Map.m_ms;
        int tx = (mx + 1) * Map.m_ms;
        int[] ra = getCrossOfSegment(ri, fy, fx, fy, tx);
        ra = TUJLib.arrayadd(ra, getCrossOfSegment(ri, fy, fx, ty, fx));
        ra = TUJLib.arrayadd(ra, getCrossOfSegment(ri, fy, tx, ty, tx));
        ra = TUJLib.arrayadd(ra, getCrossOfSegment(ri, ty, fx, ty, tx));
        ra = TUJLib.eraseRepeat2(ra);
        if (ra == null || ra.length != 4) {
            return null;
        }
        return ra;
    }

    /**
     * Keeps only those region candidates in [fz, tz] that cross the cell's edges at two distinct
     * points.
     */
    static int[] getAllM(int my, int mx, int fz, int tz) {
        int[] ar = getAllM_main(my, mx, fz, tz);
        int[] ra = new int[0];
        for (int i = 0; i < ar.length; i++) {
            if (getCrossM(ar[i], my, mx) != null) {
                ra = TUJLib.arrayadd(ra, ar[i]);
            }
        }
        return ra;
    }

    static int[] getAllM(int my, int mx, boolean typ) {
        // The z range spans every short value, so every height stored in m_iFZ and m_iTZ is
        // included.
        int[] ar = getAllM(my, mx, -Short.MAX_VALUE - 1, Short.MAX_VALUE);
        int[] ra = null;
        if (ar == null) {
            return ra;
        }
        ra = new int[0];
        for (int i = 0; i < ar.length; i++) {
            if (isElevated(ar[i]) == typ) {
                ra = TUJLib.arrayadd(ra, ar[i]);
            }
        }
        return ra;
    }

    /**
     * Cell (MY, MX) covers y from MY*m_ms to (MY+1)*m_ms and the matching x span.
     */
    static int[] getAllM_main(int MY, int MX, int fz, int tz) {
        int fy = Map.m_ms * MY;
        int fx = Map.m_ms * MX;
        int ty = Map.m_ms * MY + Map.m_ms;
        int tx = Map.m_ms * MX + Map.m_ms;
        return getAll_Region(fy, fx, ty, tx, fz, tz);
    }

    /**
     * Valid segments of the requested elevation that contain the y-x point, from highest index to
     * lowest.
     */
    static int[] getAllR(int y, int x, boolean typ) {
        int[] ra = new int[0];
        for (int i = size() - 1; i >= 0; i--) {
            if (isValid(i) && isElevated(i) == typ) {
                if (isPointOnLine(i, y, x)) {
                    ra = TUJLib.arrayadd(ra, i);
                }
            }
        }
        return ra;
    }

    /**
     * Valid segments of the requested elevation that TUJLib.isLineInRectangle2_yx places in the
     * rectangle.
     */
    static int[] getAllR(int fy, int fx, int ty, int tx, boolean typ) {
        int[] ra = new int[0];
        for (int i = size() - 1; i >= 0; i--) {
            if (isValid(i) && isElevated(i) == typ) {
                if (isLineInRectangle2_yx(i, fy, fx, ty, tx)) {
                    ra = TUJLib.arrayadd(ra, i);
                }
            }
        }
        return ra;
    }

    static boolean isLineInRectangle2_yx(int ri, int fy, int fx, int ty, int tx) {
        return TUJLib.isLineInRectangle2_yx(m_iFY[ri], m_iFX[ri], m_iTY[ri], m_iTX[ri], fy, fx, ty, tx);
    }

    static float getAngle(int ri) {
        return TUJLib.getAngle(getVectorY(ri), getVectorX(ri));
    }

    /**
     * Slope angle from the z rise against the 3D length in cm, computed by TUJLib.getAngle.
     */
    static float getAngleZ(int ri) {
        return TUJLib.getAngle(getVectorZ(ri), length_cm(ri));
    }

    static int getAngleYX360(int ri) {
        return TUJLib.getAngleYX360(getVectorYX(ri));
    }

    static float getAngleYX360f(int ri) {
        return TUJLib.getAngleYX360f(getVectorYX(ri));
    }

    static int getAngleYX360(int ri, int[] yx) {
        return TUJLib.getAngleYX360(getVectorYX(ri, yx));
    }

    static int getAngleYX360(int ri, int y, int x) {
        return TUJLib.getAngleYX360(getVectorYX(ri, y, x));
    }

    static float getAngleYX360f(int ri, int y, int x) {
        return TUJLib.getAngleYX360f(getVectorYX(ri, y, x));
    }

    /**
     * Looks up the Antenna at the point where handle ri ends.
     */
    static int getAntenna(int ri) {
        return Antenna.searchIndex(getEndRZYX(ri));
    }

    static int[] getFormRZYX(int z, int y, int x) {
        return getFormRZYX(FoBuild.searchFoIndex(z, y, x));
    }

    /**
     * Start points of the two segments that Form fi refers to (Form.getRI slots 0 and 1), joined
     * into one six-int array.
     */
    static int[] getFormRZYX(int fi) {
        int[] r = getPosRZYX_um_Form(fi, 0);
        return TUJLib.arrayadd(r, getPosRZYX_um_Form(fi, 1));
    }

    /**
     * Accepts a handle; a negative value yields -1 instead of an array access.
     */
    static int getHS(int ri) {
        if (ri < 0) {
            return -1;
        }
        return m_iHS[ri & 0x3fffffff];
    }

    static int getMaxSP_km(int n) {
        return m_spd[n & 0x3fffffff] * 50;
    }

    /**
     * Converts y and x in place from coordinates to map cell numbers by integer division by
     * Map.m_ms and returns the same array.
     */
    static int[] toMYX(int[] top) {
        top[0] /= Map.m_ms;
        top[1] /= Map.m_ms;
        return top;
    }

    /**
     * Takes the block id of the single continuation past the T end and of the one past the F end,
     * ignoring any that Form.searchIndex_ri reports as used by a Form; when both sides qualify,
     * the F side block is renamed to the T side id.
     */
    static int getHeisoku(int n) {
        int hs = -1;

        // searchNext returns a negative value at a dead end or a branch, so a block only spreads
        // along unbranched track.
        int nb = searchNext(n);
        if (nb >= 0) {
            nb &= 0x3fffffff;
            if (Form.searchIndex_ri(nb) < 0) {
                hs = m_iHS[nb];
            }
        }

        nb = searchNext(n ^ 0x40000000);
        if (nb >= 0) {
            nb &= 0x3fffffff;
            if (Form.searchIndex_ri(nb) < 0) {
                if (hs != -1) {
                    changeHeisoku(m_iHS[nb], hs);
                } else {
                    hs = m_iHS[nb];
                }
            }
        }
        return hs;
    }

    static int getSpd(int ri) {
        return m_spd[ri & 0x3fffffff];
    }

    /**
     * Erases each handle in the array; a null array does nothing.
     */
    static void erase(int[] ri) {
        if (ri != null) {
            for (int i = 0; i < ri.length; i++) {
                erase(ri[i]);
            }
        }
    }

    /**
     * Frees the slot by setting both ends' y and x to -1 and returns the old endpoints as {fz, fy,
     * fx, tz, ty, tx}; z values, block id and signal ids stay as they were.
     */
    static int[] erase(int n) {
        int i = n & 0x3fffffff;
        int[] zyx;
        zyx = new int[6];
        zyx[0] = m_iFZ[i];
        zyx[1] = m_iFY[i];
        zyx[2] = m_iFX[i];
        zyx[3] = m_iTZ[i];
        zyx[4] = m_iTY[i];
        zyx[5] = m_iTX[i];

        // Station is told before the coordinates are wiped.
        Station.remove_rail(i);
        m_iTY[i] = m_iTX[i] = m_iFY[i] = m_iFX[i] = -1;
        setLenC(i, 0);
        // Neighbours at both former ends are renewed so their continuation lists no longer include
        // this slot.
        renewConnect(zyx[0], zyx[1], zyx[2]);
        renewConnect(zyx[3], zyx[4], zyx[5]);
        renewPutList();
        return zyx;
    }

    /**
     * Clears block id m_iHS[n] from every valid segment carrying it, removing the signals and
     * antennas at their joins, then repeatedly reassigns -1 slots from their neighbours until a
     * pass assigns none; returns the erased id.
     */
    static int eraseHeisoku(int n) {
        int hsb = m_iHS[n];

        int i = 0;
        for (; i < size(); i++) {
            if (isValid(i) && m_iHS[i] == hsb) {
                setHS(i, -1);
                eraseSignalAntenna(i);
            }
        }

        // Each pass can only copy ids from neighbours that already have one, so ids spread one
        // segment further per pass; segments with no labelled neighbour stay -1.
        boolean b = true;
        while (b) {
            b = false;
            for (i = 0; i < size(); i++) {
                if (m_iHS[i] == -1) {
                    m_iHS[i] = (short) getHeisoku(i);
                    if (m_iHS[i] != -1) {
                        b = true;
                    }
                }
            }
        }
        return hsb;
    }

    /**
     * Clears the block of the first segment found in map cell (MY, MX), or returns -1 when
     * searchMP finds none.
     */
    static int eraseHeisoku(int MY, int MX) {
        int[] a = searchMP(MY, MX);
        return a == null ? -1 : eraseHeisoku(a[0]);
    }

    /**
     * Removes the antenna at the point and every signal on segment ends there; returns true if any
     * signal was removed.
     */
    static boolean eraseSignalAntenna(int z, int y, int x) {
        Antenna.remove(z, y, x);
        return removeSignal(z, y, x);
    }

    /**
     * For each end of ri with a single continuation, removes the signals on both sides of that
     * join and the antenna there.
     */
    static void eraseSignalAntenna(int ri) {
        int nb = searchNext(ri);
        if (nb >= 0) {
            eraseSignalAntenna_main(ri, nb);
        }
        nb = searchNext(ri ^ 0x40000000);
        if (nb >= 0) {
            eraseSignalAntenna_main(ri ^ 0x40000000, nb);
        }
    }

    /**
     * nb ends at the join and tb arrives there, so flipping each gives the handle that starts at
     * the join, whose signal is the one on that side; the antenna is taken from nb's end point.
     */
    static void eraseSignalAntenna_main(int nb, int tb) {
        removeSignal(nb ^ 0x40000000);
        removeSignal(tb ^ 0x40000000);
        Antenna.remove(getEndZYX(nb));
    }

    /**
     * Renames every slot with id hsb to hsa, freed slots included; each setHS call rebuilds the
     * put list.
     */
    static void changeHeisoku(int hsb, int hsa) {
        for (int i = 0; i < size(); i++) {
            if (m_iHS[i] == hsb) {
                setHS(i, hsa);
            }
        }
    }

    /**
     * Sets block hs on the chain through n, walking separately from each end that has a single
     * continuation; with no continuation at either end, only n is relabelled.
     */
    static void changeHeisokuOne(int n, int hs) {
        int hsb = m_iHS[n];
        int nb0 = searchNext(n);
        int nb1 = searchNext(n ^ 0x40000000);

        if (nb0 >= 0) {
            changeHeisokuOne(n, hs, nb1);
        }
        if (nb1 >= 0) {
            setHS(n, hsb);
            changeHeisokuOne(n, hs, nb0);
        }

        if (nb0 < 0 && nb1 < 0) {
            setHS(n, hs);
        }
    }

    /**
     * Walks from ofn's slot, relabelling each segment, through single continuations; it stops at a
     * dead end or branch, where an antenna sits on the next join, or after returning to the start
     * on a loop; nb is the segment to treat as already visited.
     */
    static void changeHeisokuOne(int ofn, int nhs, int nb) {
        int ri = ofn & 0x3fffffff;
        int of = ri;
        int nri = nb & 0x3fffffff;
        do {
            setHS(ri, nhs);
            nb = searchNext(ri);
            // turn around when the next rail is the one just left
            boolean back = (nb & 0x3fffffff) == nri;
            nri = ri;
            if (back) {
                nb = searchNext(ri | 0x40000000);
            }
            // getAntenna looks at the end of the arriving handle nb, which is the join just
            // crossed.
            if (nb < 0 || getAntenna(nb) != -1) {
                break;
            }
            ri = nb & 0x3fffffff;
        } while (of != ri);
    }

    /**
     * Continuation n (0 or 1) past the end of handle ri: the pair for the T end for a plain index,
     * the pair for the F end with the direction bit.
     */
    static int getConnect(int ri, int n) {
        return getConnect(ri & 0x3fffffff, (ri & 0x40000000) != 0, n);
    }

    static int getConnect(int ri, boolean st, int n) {
        int a = ri * 4 + n;
        if (st) {
            a += 2;
        }
        int c = m_ia4Con[a];
        // -2 means not yet computed, so that end is rebuilt and the entry read again.
        if (c == -2) {
            renewConnect(ri, st);
            c = getConnect(ri, st, n);
        }
        return c;
    }

    /**
     * Finds a segment containing both points; if its F end is not the given from point, the
     * segment is reversed in place so F matches, which renews connections at its ends.
     */
    static int getIndex(int fz, int fy, int fx, int tz, int ty, int tx) {
        int n = searchIndex(fz, fy, fx, tz, ty, tx);
        if (n < 0) {
            return -1;
        }
        int ri = n & 0x3fffffff;
        if (m_iFZ[ri] != fz || m_iFY[ri] != fy || m_iFX[ri] != fx) {
            reverse(n);
        }
        return n;
    }

    /**
     * Point at offset l along handle nbr from its start, computed by TUJLib.addVector from the
     * start and the full vector.
     */
    static int[] getPosRZYX(int nbr, int l) {
        return TUJLib.addVector(getStartZYX(nbr), getVectorZYX(nbr), l);
    }

    /**
     * Interpolates linearly: start z plus l times the z rise over the cached length, using long to
     * keep the product in range; for example a rise of 100 over 1000 cm at l = 250 gives start +
     * 25.
     */
    static int getPosRZ(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return (int) (getSZ(nbr) + l * ((long) getVectorZ(nbr)) / length_cm(nbr));
    }

    static int getPosRY(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return (int) (getSY(nbr) + l * ((long) getVectorY(nbr)) / length_cm(nbr));
    }

    static int getPosRX(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return (int) (getSX(nbr) + l * ((long) getVectorX(nbr)) / length_cm(nbr));
    }

    /**
     * Float variant of the same interpolation; invalid slots yield 0.
     */
    static float getPosRZf(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return getSZ(nbr) + l * ((float) getVectorZ(nbr)) / length_cm(nbr);
    }

    static float getPosRYf(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return getSY(nbr) + l * ((float) getVectorY(nbr)) / length_cm(nbr);
    }

    static float getPosRXf(int nbr, int l) {
        if (!isValid(nbr)) {
            return 0;
        }
        return getSX(nbr) + l * ((float) getVectorX(nbr)) / length_cm(nbr);
    }

    /**
     * l is in units of 1/103680 cm, so it is divided by 103680 before scaling the vector; for
     * example l = 207360 means 2 cm along.
     */
    static int[] getPosRZYX_um(int nbr, long l) {
        return TUJLib.addVector(getStartZYX(nbr), getVectorZYX(nbr), l / 103680f);
    }

    static float[] getPosRZYXf_um(int nbr, long l) {
        return TUJLib.addVector_f(getStartZYX(nbr), getVectorZYX(nbr), l / 103680f);
    }

    static float getPosRZf_um(int nbr, long l) {
        return getPosRZYXf_um(nbr, l)[0];
    }

    /**
     * Start point of the segment in slot n of Form fb.
     */
    static int[] getPosRZYX_um_Form(int fb, int n) {
        return getPosRZYX_um(Form.getRI(fb, n), 0);
    }

    static int[] getPosRYX(int nbr, int l) {
        return TUJLib.addVector(getStartRYX(nbr), getVectorYX(nbr), l);
    }

    static float[] getPosRYXf(int nbr, float l) {
        return TUJLib.addVector_f(getStartRYX(nbr), getVectorYX(nbr), l);
    }

    /**
     * Z at cm along the handle, using float division; for example start 10, end 30 over 200 cm at
     * cm = 50 gives 5 + 10 = 15.
     */
    static int getPosZ(int n, int cm) {
        int zb = getSZ(n);
        int ze = getEZ(n);
        return (int) (cm * (ze - ((float) zb)) / length_cm(n & 0x3fffffff)) + zb;
    }

    /**
     * Straight 3D distance in cm from the handle's start to the point, or -1 when the slot is
     * invalid.
     */
    static int getPos_cm(int nbr, int Z, int y, int x) {
        int[] ra = getStartZYX(nbr);
        return ra == null ? -1 : TUJLib.getLength(ra[0], ra[1], ra[2], Z, y, x);
    }

    /**
     * The point's z is taken from the segment itself, so only y and x need to lie on it.
     */
    static int getPos_cm_yx(int nbr, int y, int x) {
        int z = getZ(nbr & 0x3fffffff, y, x);
        return getPos_cm(nbr, z, y, x);
    }

    /**
     * Horizontal distance in cm from the handle's start to (y, x), ignoring z.
     */
    static int getPos_h_cm(int nbr, int y, int x) {
        int r[] = getStartRYX(nbr);
        return (r == null) ? -1 : TUJLib.getLength(r[0], r[1], y, x);
    }

    /**
     * 3D distance from the handle's start scaled by 103680, so 1 cm gives 103680.
     */
    static long getPos_um(int nbr, int[] zyx) {
        int[] ra = getStartZYX(nbr);
        return ra == null ? -1 : (long) (TUJLib.getLength_f(ra, zyx) * 103680f);
    }

    static long getPos_um(int nbr, int z, int y, int x) {
        int[] zyx = new int[3];
        zyx[0] = z;
        zyx[1] = y;
        zyx[2] = x;
        return getPos_um(nbr, zyx);
    }

    /**
     * Position along the handle, in the same scaled units, of the point on the segment at (y, x).
     */
    static long getPos_um_ryx(int nbr, int y, int x) {
        int z = getZ(nbr & 0x3fffffff, y, x);
        return getPos_um(nbr, z, y, x);
    }

    /**
     * Returns the two points where segment nbr crosses the boundary of cell (MY, MX) as {z1, y1,
     * x1, z2, y2, x2}; TUJLib.getCrossOfRect gives triples of denominator, y numerator and x
     * numerator.
     */
    static int[] getPosR_M(int nbr, int MY, int MX) {
        int fy = Map.m_ms * MY;
        int fx = Map.m_ms * MX;
        int ty = Map.m_ms * (MY + 1);
        int tx = Map.m_ms * (MX + 1);
        long[] ld = TUJLib.getCrossOfRect(fy, fx, ty, tx, m_iFY[nbr], m_iFX[nbr], m_iTY[nbr], m_iTX[nbr]);
        int[] l = new int[6];
        l[1] = (int) (ld[1] / ld[0]);
        l[2] = (int) (ld[2] / ld[0]);
        l[4] = (int) (ld[4] / ld[3]);
        l[5] = (int) (ld[5] / ld[3]);
        // If the first two crossings are the same point and a third exists, the third is used as
        // the second.
        if (l[1] == l[4] && l[2] == l[5] && ld.length > 6) {
            l[4] = (int) (ld[7] / ld[6]);
            l[5] = (int) (ld[8] / ld[6]);
        }
        l[0] = getZ(nbr, l[1], l[2]);
        l[3] = getZ(nbr, l[4], l[5]);
        return l;
    }

    /**
     * Distances in cm from the handle's start to both cell crossings.
     */
    static int[] getPosM_cm(int nbr, int MY, int MX) {
        int[] multi = new int[2];
        int[] pr = getPosR_M(nbr, MY, MX);
        multi[0] = getPos_cm(nbr, pr[0], pr[1], pr[2]);
        multi[1] = getPos_cm(nbr, pr[3], pr[4], pr[5]);
        return multi;
    }

    static long[] getPosM_um(int nbr, int MY, int MX) {
        long[] m = new long[2];
        int[] pr = getPosR_M(nbr, MY, MX);
        m[0] = getPos_um(nbr, pr[0], pr[1], pr[2]);
        m[1] = getPos_um(nbr, pr[3], pr[4], pr[5]);
        return m;
    }

    /**
     * Midpoint of the two cell crossings, coordinate by coordinate, rounded down by integer
     * division.
     */
    static int[] getPosMC(int nbr, int MY, int MX) {
        int[] ra;
        int[] xy = getPosR_M(nbr, MY, MX);
        if (xy == null) {
            ra = null;
        } else {
            ra = new int[3];
            ra[0] = (xy[0] + xy[3]) / 2;
            ra[1] = (xy[1] + xy[4]) / 2;
            ra[2] = (xy[2] + xy[5]) / 2;
        }
        return ra;
    }

    /**
     * Average of the two cell-crossing distances, so for crossings at 100 and 400 cm the result is
     * 250.
     */
    static int getPosMC_cm(int nbr, int MY, int MX) {
        int[] c = getPosM_cm(nbr, MY, MX);
        return c == null ? -1 : (c[0] + c[1]) / 2;
    }

    static long getPosMC_um(int nbr, int MY, int MX) {
        long[] c = getPosM_um(nbr, MY, MX);
        return c == null ? -1 : (c[0] + c[1]) / 2;
    }

    /**
     * Where handle nb ends: the T point for a plain index, the F point with the direction bit set.
     */
    static int[] getEndZYX(int nb) {
        int[] zyx = new int[3];
        int ri = nb & 0x3fffffff;
        if ((nb & 0x40000000) == 0) {
            zyx[0] = m_iTZ[ri];
            zyx[1] = m_iTY[ri];
            zyx[2] = m_iTX[ri];
        } else {
            zyx[0] = m_iFZ[ri];
            zyx[1] = m_iFY[ri];
            zyx[2] = m_iFX[ri];
        }
        return zyx;
    }

    static int getRB_ryxwv(int y, int x, int w, int v) {
        return getRB_ryxwv_main(y, x, w, v, getAll_RYX(y, x));
    }

    static int getRB_rzyxwv(int z, int y, int x, int w, int v) {
        return getRB_ryxwv_main(y, x, w, v, getAll_RZYX(z, y, x));
    }

    /**
     * Looks for a segment whose y-x vector equals (w, v) or (-w, -v) exactly and returns the
     * handle travelling opposite to (w, v); the first match in list order wins, and -1 means none.
     */
    static int getRB_ryxwv_main(int y, int x, int w, int v, int[] ra) {
        for (int i = 0; i < ra.length; i++) {
            int n = ra[i];
            if (getVectorY(n) == w && getVectorX(n) == v) {
                return n | 0x40000000;
            } else if (getVectorY(n) == -w && getVectorX(n) == -v) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Converts position rp along handle nbr into a position from the F end; with the direction bit
     * it is length_um minus rp, so on a 10 cm segment (1036800) rp = 36800 maps to 1000000.
     */
    static long getRP(int nbr, long rp) {
        if ((nbr & 0x40000000) == 0) {
            return rp;
        }
        return length_um(nbr & 0x3fffffff) - rp;
    }

    /**
     * Position along ri of the point of the segment at the centre of map cell (y, x).
     */
    static long getRP_MYX(int ri, int y, int x) {
        return getPos_um_ryx(ri, Map.m_ms * y + Map.m_ms / 2, Map.m_ms * x + Map.m_ms / 2);
    }

    static int[] getStartZYX(int nbr) {
        return getStartZYX(nbr & 0x3fffffff, (nbr & 0x40000000) != 0);
    }

    /**
     * st true means travel begins at the T end, so T is returned; null for an invalid slot.
     */
    static int[] getStartZYX(int ri, boolean st) {
        int[] zyx;
        if (!isValid(ri)) {
            zyx = null;
        } else {
            zyx = new int[3];
            if (st) {
                zyx[0] = m_iTZ[ri];
                zyx[1] = m_iTY[ri];
                zyx[2] = m_iTX[ri];
            } else {
                zyx[0] = m_iFZ[ri];
                zyx[1] = m_iFY[ri];
                zyx[2] = m_iFX[ri];
            }
        }
        return zyx;
    }

    /**
     * End of a handle is the start of its reverse.
     */
    static int[] getEndRZYX(int nb) {
        return getStartRZYX(nb ^ 0x40000000);
    }

    static int[] getStartRZYX(int nb) {
        return getStartRZYX(nb & 0x3fffffff, (nb & 0x40000000) != 0);
    }

    static int[] getStartRZYX(int ri, boolean st) {
        int[] zyx;
        if (!isValid(ri)) {
            zyx = null;
        } else {
            zyx = new int[3];
            if (st) {
                zyx[0] = m_iTZ[ri];
                zyx[1] = m_iTY[ri];
                zyx[2] = m_iTX[ri];
            } else {
                zyx[0] = m_iFZ[ri];
                zyx[1] = m_iFY[ri];
                zyx[2] = m_iFX[ri];
            }
        }
        return zyx;
    }

    static int[] getStartRYX(int nb) {
        return getStartRYX(nb & 0x3fffffff, (nb & 0x40000000) != 0);
    }

    static int[] getStartRYX(int ri, boolean st) {
        int[] yx;
        if (!isValid(ri)) {
            yx = null;
        } else {
            yx = new int[2];
            if (st) {
                yx[0] = m_iTY[ri];
                yx[1] = m_iTX[ri];
            } else {
                yx[0] = m_iFY[ri];
                yx[1] = m_iFX[ri];
            }
        }
        return yx;
    }

    /**
     * Start z of the handle: the T end when the direction bit is set, the F end otherwise.
     */
    static int getSZ(int nb) {
        return (nb & 0x40000000) != 0 ? m_iTZ[nb & 0x3fffffff] : m_iFZ[nb];
    }

    /**
     * End z of the handle, the mirror of getSZ.
     */
    static short getEZ(int nb) {
        return (nb & 0x40000000) != 0 ? m_iFZ[nb & 0x3fffffff] : m_iTZ[nb];
    }

    static int getSY(int nb) {
        return (nb & 0x40000000) != 0 ? m_iTY[nb & 0x3fffffff] : m_iFY[nb];
    }

    static int getEY(int nb) {
        return (nb & 0x40000000) != 0 ? m_iFY[nb & 0x3fffffff] : m_iTY[nb];
    }

    static int getSX(int nb) {
        return (nb & 0x40000000) != 0 ? m_iTX[nb & 0x3fffffff] : m_iFX[nb];
    }

    static int getEX(int nb) {
        return (nb & 0x40000000) != 0 ? m_iFX[nb & 0x3fffffff] : m_iTX[nb];
    }

    static int getSignal(int nb) {
        return getSignal(nb & 0x3fffffff, (nb & 0x40000000) != 0);
    }

    /**
     * st true reads the T end signal, otherwise the F end signal, so a handle reads the signal at
     * the point where its travel begins.
     */
    static int getSignal(int ri, boolean st) {
        return st ? m_iSE[ri] : m_iSS[ri];
    }

    static int[] getVectorZYX(int rn) {
        return getVectorZYX(rn & 0x3fffffff, (rn & 0x40000000) != 0);
    }

    /**
     * Full 3D vector from F to T, negated when st is true; null for an invalid slot.
     */
    static int[] getVectorZYX(int n, boolean st) {
        int[] zyx;
        if (!isValid(n)) {
            zyx = null;
        } else {
            zyx = new int[3];
            zyx[0] = getVectorZ(n);
            zyx[1] = getVectorY(n);
            zyx[2] = getVectorX(n);
            if (st) {
                zyx[0] = -zyx[0];
                zyx[1] = -zyx[1];
                zyx[2] = -zyx[2];
            }
        }
        return zyx;
    }

    static int[] getVectorYX(int ri, boolean st) {
        int[] yx;
        if (!isValid(ri)) {
            yx = null;
        } else {
            yx = new int[2];
            yx[0] = getVectorY(ri);
            yx[1] = getVectorX(ri);
            if (st) {
                yx[0] = -yx[0];
                yx[1] = -yx[1];
            }
        }
        return yx;
    }

    static int[] getVectorYX(int nb) {
        return getVectorYX(nb & 0x3fffffff, (nb & 0x40000000) != 0);
    }

    /**
     * Reversed when (y, x) is the T end, so from either end the vector points away from that end.
     */
    static int[] getVectorYX(int rb, int y, int x) {
        return getVectorYX(rb, m_iTY[rb] == y && m_iTX[rb] == x);
    }

    static int[] getVectorYX(int rb, int[] yx) {
        return getVectorYX(rb, m_iTY[rb] == yx[0] && m_iTX[rb] == yx[1]);
    }

    /**
     * Same orientation rule in 3D: reversed only when the given z, y, x equal the T end exactly.
     */
    static int[] getVectorZYX(int rb, int[] yx) {
        return getVectorZYX(rb, m_iTZ[rb] == yx[0] && m_iTY[rb] == yx[1] && m_iTX[rb] == yx[2]);
    }

    static int[] getVectorZYX(int rb, int z, int y, int x) {
        return getVectorZYX(rb, m_iTZ[rb] == z && m_iTY[rb] == y && m_iTX[rb] == x);
    }

    /**
     * T minus F in z, negated for a handle with the direction bit; negative handles give 0.
     */
    static int getVectorZ(int nb) {
        if (nb < 0) {
            return 0;
        }
        int n = nb & 0x3fffffff;
        int r = m_iTZ[n] - m_iFZ[n];
        return (nb & 0x40000000) == 0 ? r : -r;
    }

    static int getVectorY(int nb) {
        if (nb < 0) {
            return 0;
        }
        int n = nb & 0x3fffffff;
        int r = m_iTY[n] - m_iFY[n];
        return (nb & 0x40000000) == 0 ? r : -r;
    }

    static int getVectorX(int nb) {
        if (nb < 0) {
            return 0;
        }
        int n = nb & 0x3fffffff;
        int r = m_iTX[n] - m_iFX[n];
        return (nb & 0x40000000) == 0 ? r : -r;
    }

    /**
     * Interpolates z by horizontal distance from F, rounding to the nearest integer away from zero
     * on ties; for F z 0, T z 10, horizontal length 300 and distance 140, (1400 + 150) / 300 gives
     * 5.
     */
    static int getZ(int n, int y, int x) {
        if (!isValid(n)) {
            return -1;
        }
        int lh = length_h_cm(n);
        int d = m_iTZ[n] - m_iFZ[n];
        return m_iFZ[n] + (getPos_h_cm(n, y, x) * d + lh / 2 * TUJLib.getSign(d)) / lh;
    }

    /**
     * Z at the midpoint distance of the cell crossings, with integer arithmetic throughout.
     */
    static int getZ_MYX(int nb, int MY, int MX) {
        return m_iFZ[nb] + (m_iTZ[nb] - m_iFZ[nb]) * getPosMC_cm(nb, MY, MX) / length_cm(nb);
    }

    /**
     * Classifies a point: -2 with no segment there, 0 for a single segment end, 2 for three ends,
     * 3 for two ends at different speeds; otherwise FoBuild decides, giving 1 when exactly one
     * matching entry exists or entries belong to different forms, and -1 otherwise.
     */
    static int investigateAntenna(int z, int y, int x) {
        int[] ra = getAll_RZYX(z, y, x);
        if (ra.length == 0) {
            return -2;
        }
        int[] se = getAll_StartEnd(z, y, x);
        if (se != null) {
            if (se.length == 1) {
                return 0;
            } else if (se.length == 3) {
                return 2;
            } else if (se.length == 2 && getSpd(se[0]) != getSpd(se[1])) {
                return 3;
            }
        }
        int[] ba = FoBuild.searchIndex(z, y, x);
        if (ba.length == 0) {
            return -1;
        }
        int fn;
        int n = 0;
        int fbn = -1;
        for (int i = 0; i < ra.length; i++) {
            for (int ii = 0; ii < ba.length; ii++) {
                // Pairs each segment through the point with FoBuild entries referencing it,
                // tracking which form each belongs to.
                if (FoBuild.m_ri[ba[ii]] == ra[i]) {
                    fn = FoBuild.m_fo[ba[ii]];
                    if (fbn >= 0 && fbn != fn) {
                        return 1;
                    }
                    fbn = fn;
                    n++;
                }
            }
        }
        return n == 1 ? 1 : -1;
    }

    static boolean isElevated(int ri) {
        return m_typ[ri] == 1;
    }

    static int getElevated(int ri) {
        return m_typ[ri] == 1 ? 1 : 0;
    }

    /**
     * Whether the handle's y-x vector is parallel to (w, v), as decided by TUJLib.isParallel.
     */
    static boolean isParallel(int rb, int w, int v) {
        int[] a1 = new int[2];
        a1[0] = w;
        a1[1] = v;
        return TUJLib.isParallel(getVectorYX(rb), a1);
    }

    /**
     * z equal to Integer.MAX_VALUE matches any height; otherwise the interpolated z must equal z
     * exactly.
     */
    static boolean isPointOnLine(int n, int z, int y, int x) {
        if (!isPointOnLine(n, y, x)) {
            return false;
        } else if (z == Integer.MAX_VALUE) {
            return true;
        }

        int pz = getZ(n, y, x);
        return z == pz;
    }

    static boolean isPointOnLine(int n, int y, int x) {
        return TUJLib.isPointOnLine_yx(y, x, m_iFY[n], m_iFX[n], m_iTY[n], m_iTX[n]);
    }

    /**
     * Inclusive bounding-box overlap between segment i and the rectangle: false only when the box
     * lies wholly beyond one side.
     */
    static boolean isRegionM(int i, int fy, int fx, int ty, int tx) {
        int yi = m_iFY[i] < m_iTY[i] ? m_iFY[i] : m_iTY[i];
        int xi = m_iFX[i] < m_iTX[i] ? m_iFX[i] : m_iTX[i];
        int ya = m_iFY[i] > m_iTY[i] ? m_iFY[i] : m_iTY[i];
        int xa = m_iFX[i] > m_iTX[i] ? m_iFX[i] : m_iTX[i];
        if (ya < fy) {
            return false;
        }
        if (xa < fx) {
            return false;
        }
        if (yi > ty) {
            return false;
        }
        if (xi > tx) {
            return false;
        }
        return true;
    }

    /**
     * Tests the T end whatever the handle's direction bit, since the bit is masked off.
     */
    static boolean isEnd(int nb, int y, int x) {
        int ri = nb & 0x3fffffff;
        return m_iTY[ri] == y && m_iTX[ri] == x;
    }

    static boolean isEnd(int nb, int z, int y, int x) {
        int ri = nb & 0x3fffffff;
        return m_iTZ[ri] == z && m_iTY[ri] == y && m_iTX[ri] == x;
    }

    static boolean isStart(int nb, int[] yx) {
        return isStart(nb, yx[0], yx[1]);
    }

    static boolean isStart(int nb, int y, int x) {
        int ri = nb & 0x3fffffff;
        return m_iFY[ri] == y && m_iFX[ri] == x;
    }

    /**
     * Tests the F end in 3D, ignoring the handle's direction bit.
     */
    static boolean isStart(int nb, int z, int y, int x) {
        int ri = nb & 0x3fffffff;
        return m_iFZ[ri] == z && m_iFY[ri] == y && m_iFX[ri] == x;
    }

    static boolean isStartEnd(int nb, int z, int y, int x) {
        return isStart(nb, z, y, x) || isEnd(nb, z, y, x);
    }

    /**
     * A handle stops when there is no continuation past its end; reading entry 0 computes the
     * end's connections if needed.
     */
    static boolean isStop(int nb) {
        return getConnect(nb, 0) < 0;
    }

    /**
     * True when either end of either of the Form's two segments has no continuation.
     */
    static boolean isStopForm(int fi) {
        int nb = Form.getRI(fi, 0);
        if (isStop(nb)) {
            return true;
        } else if (isStop(nb ^ 0x40000000)) {
            return true;
        }
        nb = Form.getRI(fi, 1);
        if (isStop(nb)) {
            return true;
        } else if (isStop(nb ^ 0x40000000)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached 3D length in cm, computing it when the entry is 0; replacing a short
     * cache with a zeroed one only drops other cached values.
     */
    static int length_cm(int nb) {
        int ri = nb & 0x3fffffff;
        if (m_iLenC == null || m_iLenC.length <= ri) {
            m_iLenC = new int[size()];
        }
        if (m_iLenC[ri] == 0) {
            m_iLenC[ri] = TUJLib.getLength(m_iFZ[ri], m_iFY[ri], m_iFX[ri], m_iTZ[ri], m_iTY[ri], m_iTX[ri]);
        }
        return m_iLenC[ri];
    }

    /**
     * Horizontal length in cm, computed each call, or -1 for an invalid slot.
     */
    static int length_h_cm(int nb) {
        if (!isValid(nb)) {
            return -1;
        }
        int ri = nb & 0x3fffffff;
        return TUJLib.getLength(m_iFY[ri], m_iFX[ri], m_iTY[ri], m_iTX[ri]);
    }

    /**
     * Length in cm times 103680, kept as int; at the 14000 cm limit extend_main enforces this is
     * 1451520000, below Integer.MAX_VALUE.
     */
    static int length_um(int nbr) {
        return length_cm(nbr) * 103680;
    }

    /**
     * Splits segment n where it crosses the given y-x segment, using the segment's own z there; -1
     * when they do not cross or the crossing is an existing end.
     */
    static int divisionSegment(int n, int fy, int fx, int ty, int tx) {
        long[] p = TUJLib.getCrossOfSegment(m_iFY[n], m_iFX[n], m_iTY[n], m_iTX[n], fy, fx, ty, tx);
        if (p == null) {
            return -1;
        } else {
            int y = (int) (p[1] / p[0]);
            int x = (int) (p[2] / p[0]);
            return division(n, getZ(n, y, x), y, x);
        }
    }

    /**
     * Joins the two segments meeting at a point into the first, if exactly two ends are there and
     * extend_check allows it for the second; returns the kept slot or -1.
     */
    static int merge(int fz, int fy, int fx) {
        int[] ra = getAll_StartEnd(fz, fy, fx);
        if (ra == null || ra.length != 2) {
            return -1;
        }
        int nb0 = ra[0];
        int nb1 = ra[1];

        int[] v = TUJLib.reduction(getVectorZYX(nb0));
        if (!extend_check(v, nb1)) {
            return -1;
        }

        // A plain nb0 has its F end at the point, so F moves to nb1's far end; getE* of the
        // leaving handle nb1 yields that far end for either orientation.
        if ((nb0 & 0x40000000) == 0) {
            m_iFZ[nb0] = getEZ(nb1);
            m_iFY[nb0] = getEY(nb1);
            m_iFX[nb0] = getEX(nb1);
        } else {
            nb0 &= 0x3fffffff;
            m_iTZ[nb0] = getEZ(nb1);
            m_iTY[nb0] = getEY(nb1);
            m_iTX[nb0] = getEX(nb1);
        }
        // Erasing nb1 renews connections at both its former ends, which are the joint and the new
        // far end of nb0.
        erase(nb1);
        setLenC(nb0, 0);
        length_cm(nb0);
        renewFormRIRP_rail(nb0);
        renewFormRIRP_rail(nb1);
        return nb0 & 0x3fffffff;
    }

    /**
     * Renames fn's block to tn's block and returns the old id of fn's block.
     */
    static int mergeHeisoku(int fn, int tn) {
        int hsb = m_iHS[fn & 0x3fffffff];
        changeHeisoku(hsb, m_iHS[tn & 0x3fffffff]);
        return hsb;
    }

    /**
     * Cuts every segment of the given elevation at the four edges of cell (MY, MX), then erases
     * the pieces crossing the cell; returns pairs {cut segment, new piece} for each cut made.
     */
    static int[] remove(int MY, int MX, boolean typ) {
        int[] ra = new int[256];
        int rc = 0;
        int fy = MY * Map.m_ms;
        int fx = MX * Map.m_ms;
        int ty = (MY + 1) * Map.m_ms;
        int tx = (MX + 1) * Map.m_ms;

        for (int i = 0; i < size(); i++) {
            if (!isValid(i) || isElevated(i) != typ) {
                continue;
            }
            int c = rc;
            int r = divisionSegment(i, fy, fx, fy, tx);
            if (r != -1) {
                ra[rc++] = i;
                ra[rc++] = r;
            }
            r = divisionSegment(i, fy, fx, ty, fx);
            if (r != -1) {
                ra[rc++] = i;
                ra[rc++] = r;
            }
            r = divisionSegment(i, fy, tx, ty, tx);
            if (r != -1) {
                ra[rc++] = i;
                ra[rc++] = r;
            }
            r = divisionSegment(i, ty, fx, ty, tx);
            if (r != -1) {
                ra[rc++] = i;
                ra[rc++] = r;
            }
            // A piece put in a lower free slot is visited again, so it is cut at the other edges too.
            if (rc > c && ra[c + 1] < i) {
                i = ra[c + 1] - 1;
            }
        }
        erase(getAllM(MY, MX, typ));
        return TUJLib.arrayresize(ra, rc);
    }

    /**
     * Clears the handle's signal id only when Signal.remove reports success, and returns that
     * result.
     */
    static boolean removeSignal(int nb) {
        boolean b = Signal.remove(getSignal(nb));
        if (b) {
            setSignal(nb, -1);
            return true;
        }
        return false;
    }

    /**
     * Removes the signal from each segment end at the point; true if at least one was removed.
     */
    static boolean removeSignal(int z, int y, int x) {
        int[] ra = Rail.getAll_StartEnd(z, y, x);
        if (ra == null) {
            return false;
        }

        boolean bRet = false;
        for (int i = 0; i < ra.length; i++) {
            bRet |= removeSignal(ra[i]);
        }
        return bRet;
    }

    /**
     * Swaps the F and T ends together with their signal ids, then renews connections at both ends;
     * the cached length stays valid since the length is unchanged.
     */
    static void reverse(int ri) {
        short sz = m_iFZ[ri];
        int sy = m_iFY[ri];
        int sx = m_iFX[ri];
        short se = m_iSS[ri];
        m_iFZ[ri] = m_iTZ[ri];
        m_iFY[ri] = m_iTY[ri];
        m_iFX[ri] = m_iTX[ri];
        m_iSS[ri] = m_iSE[ri];
        m_iTZ[ri] = sz;
        m_iTY[ri] = sy;
        m_iTX[ri] = sx;
        m_iSE[ri] = se;
        renewConnect(m_iFZ[ri], m_iFY[ri], m_iFX[ri]);
        renewConnect(m_iTZ[ri], m_iTY[ri], m_iTX[ri]);
        renewPutList();
    }

    /**
     * True only when segments exist at the point and none has a direction within 30 of d as
     * measured by TUJLib.diffAngle90.
     */
    static boolean isSetCross(int z, int y, int x, int d) {
        int[] ra = getAll_RZYX(z, y, x);
        if (ra.length == 0) {
            return false;
        }
        for (int i = 0; i < ra.length; i++) {
            if (TUJLib.diffAngle90(getAngleYX360(ra[i]), d) <= 30) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a handle; false when the index is out of range or the y-x endpoints coincide, which
     * is how erase marks free slots.
     */
    static boolean isValid(int n) {
        int ri = n & 0x3fffffff;
        if (size() <= ri || ri < 0) {
            return false;
        }
        if (m_iFY[ri] == m_iTY[ri] && m_iFX[ri] == m_iTX[ri]) {
            return false;
        }
        return true;
    }

    /**
     * Lets Station drop the FoBuild and refreshes the Form index it returns; the result reports
     * whether bit 0x40000000 is set in that value.
     */
    static boolean removeFoBuild(int fz, int fy, int fx, int tz, int ty, int tx) {
        int r = Station.removeFoBuild(fz, fy, fx, tz, ty, tx);
        renewFormRIRP(r);
        return (r & 0x40000000) > 0;
    }

    /**
     * Same as above for FoBuild entries tied to segment n; true when Station's result is
     * 0x40000000 or more.
     */
    static boolean removeFoBuild_rail(int n) {
        int r = Station.removeFoBuild_rail(n);
        renewFormRIRP(r);
        return r >= 0x40000000;
    }

    /**
     * For every segment end at the point, recomputes the continuations of that end: flipping the
     * leaving handle gives the handle that ends here.
     */
    static void renewConnect(int z, int y, int x) {
        int[] ra = getAll_StartEnd(z, y, x);
        if (ra == null) {
            return;
        }
        int nb;
        for (int i = 0; i < ra.length; i++) {
            nb = ra[i];
            renewConnect(nb ^ 0x40000000);
        }
    }

    static void renewConnect(int ofn, boolean st) {
        if (st) {
            renewConnect(ofn | 0x40000000);
        } else {
            renewConnect(ofn);
        }
    }

    /**
     * With only this segment at the end there are no continuations; with one other, it becomes
     * entry 0; with more, up to two others are chosen by smallest angle difference.
     */
    static void renewConnect(int nofn) {
        int ofn = nofn & 0x3fffffff;
        int[] ra = getAll_StartEnd(getEndZYX(nofn));
        if (ra == null) {
            return;
        }
        int len = ra.length;
        if (len == 1) {
            setConnect(nofn, 0, -1);
            setConnect(nofn, 1, -1);
            return;
        } else if (len == 2) {
            if ((ra[0] & 0x3fffffff) == ofn) {
                setConnect(nofn, 0, ra[1]);
                setConnect(nofn, 1, -1);
            } else {
                setConnect(nofn, 0, ra[0]);
                setConnect(nofn, 1, -1);
            }
            return;
        }
        // The others are the leaving handles at the point, excluding this slot.
        int[] co = new int[len - 1];
        int c = 0;
        for (int i = 0; i < len; i++) {
            if ((ra[i] & 0x3fffffff) == ofn) {
                continue;
            }
            co[c++] = ra[i];
        }
        // Both slots are cleared first so they stay -1 when fewer than two neighbours qualify.
        setConnect(nofn, 0, -1);
        setConnect(nofn, 1, -1);

        int[] da = new int[len - 1];
        for (int i = 0; i < len - 1; i++) {
            da[i] = diffAngleYX360(nofn, co[i]);
        }
        // Picks the smallest difference below 48 twice, marking a chosen one with 99; for
        // differences 5, 20 and 60, entry 0 gets the 5 handle, entry 1 the 20 handle, and the 60
        // handle is not kept.
        for (c = 0; c < 2; c++) {
            int m = 48, f = -1;
            for (int i = 0; i < len - 1; i++) {
                final int d = da[i];
                if (m > d) {
                    m = d;
                    f = i;
                }
            }
            if (f < 0) {
                break;
            }
            da[f] = 99;
            setConnect(nofn, c, co[f]);
        }
    }

    static void setConnect(int nb, int n, int val) {
        setConnect(nb & 0x3fffffff, (nb & 0x40000000) != 0, n, val);
    }

    /**
     * Slot layout matches getConnect: ri*4 plus n, plus 2 for the F end.
     */
    static void setConnect(int ri, boolean st, int n, int val) {
        int a = ri * 4 + n;
        if (st) {
            a += 2;
        }
        m_ia4Con[a] = val;
    }

    /**
     * Assigns the Form's two FoBuild references; a lone FoBuild fills both, the second with
     * 0x00004000 added, otherwise up to two entries with exactly one neighbour are used, with
     * 0x00004000 added when FoBuild.getNeighbor_F is not negative.
     */
    static void renewFormRIRP(int fi) {
        if (!Form.isValid(fi)) {
            return;
        }
        int[] fb = FoBuild.getAll_Form(fi);
        int c = 0, fbn;
        if (fb.length == 1) {
            Form.setFB(fi, 0, fb[0]);
            Form.setFB(fi, 1, fb[0] | 0x00004000);
        } else {
            // If fewer than two single-neighbour entries are found, the remaining entries of ba
            // stay 0.
            int[] ba = new int[2];
            for (int i = fb.length - 1; i >= 0 && c < 2; i--) {
                fbn = fb[i];
                if (FoBuild.getNeighborCount(fbn) == 1) {
                    ba[c++] = fbn;
                }
            }
            for (int i = 0; i < 2; i++) {
                fbn = ba[i];
                if (FoBuild.getNeighbor_F(fbn) < 0) {
                    Form.setFB(fi, i, fbn);
                } else {
                    Form.setFB(fi, i, fbn | 0x00004000);
                }
            }
        }
    }

    /**
     * Refreshes every Form, from the highest index down.
     */
    static void renewFormRIRP() {
        for (int i = Form.size() - 1; i >= 0; i--) {
            renewFormRIRP(i);
        }
    }

    /**
     * Refreshes only the Forms that Form.isUseRail reports as using segment n.
     */
    static void renewFormRIRP_rail(int n) {
        for (int i = Form.size() - 1; i >= 0; i--) {
            if (Form.isUseRail(i, n)) {
                renewFormRIRP(i);
            }
        }
    }

    /**
     * Re-resolves the FoBuild entry's segment from its stored endpoints through searchIndex, which
     * may yield -1.
     */
    static void renewFoBuildRI_fb(int fb) {
        FoBuild.setRI(fb, searchIndex(FoBuild.m_fz[fb], FoBuild.m_fy[fb], FoBuild.m_fx[fb], FoBuild.m_tz[fb], FoBuild.m_ty[fb], FoBuild.m_tx[fb]));
    }

    static void renewFoBuildRI_rail(int n) {
        for (int i = FoBuild.size() - 1; i >= 0; i--) {
            if (FoBuild.isUseRail(i, n)) {
                renewFoBuildRI_fb(i);
            }
        }
    }

    /**
     * Rebuilds m_iaPutList from scratch: ground segments first, then elevated ones, each in
     * descending index order, keeping only those that cross the Map rectangle (m_rfy,
     * m_rfx)-(m_rty, m_rtx).
     */
    static void renewPutList() {
        int rfy = Map.m_rfy;
        int rfx = Map.m_rfx;
        int rty = Map.m_rty;
        int rtx = Map.m_rtx;
        m_iaPutList = new int[0];
        int[] ia = new int[12];
        for (int et = 0; et < 2; et++) {
            for (int i = Rail.size() - 1; i >= 0; i--) {
                if (!isValid(i)) {
                    continue;
                } else if (et != getElevated(i)) {
                    continue;
                } else if (TUJLib.isLineInRectangle_yx(m_iFY[i], m_iFX[i], m_iTY[i], m_iTX[i], rfy, rfx, rty, rtx)) {
                    // Record layout: type, speed, block id, F z y x, T z y x, length in cm, F end
                    // signal, T end signal.
                    ia[0] = m_typ[i];
                    ia[1] = m_spd[i];
                    ia[2] = m_iHS[i];
                    ia[3] = m_iFZ[i];
                    ia[4] = m_iFY[i];
                    ia[5] = m_iFX[i];
                    ia[6] = m_iTZ[i];
                    ia[7] = m_iTY[i];
                    ia[8] = m_iTX[i];
                    ia[9] = length_cm(i);
                    ia[10] = getSignal(i, false);
                    ia[11] = getSignal(i, true);
                    m_iaPutList = TUJLib.arrayadd(m_iaPutList, ia);
                }
            }
        }
    }

    static void renewSignal(int n) {
        int s = getSignal(n);
    }

    /**
     * Resizes every parallel array to the same length; sizes of 0x40000000 and above are refused
     * so no index reaches the direction bit.
     */
    static boolean resize(int size) {
        if (size >= 0x40000000) {
            return false;
        }
        m_typ = TUJLib.arrayresize(m_typ, size);
        m_spd = TUJLib.arrayresize(m_spd, size);
        m_iFZ = TUJLib.arrayresize(m_iFZ, size);
        m_iFY = TUJLib.arrayresize(m_iFY, size);
        m_iFX = TUJLib.arrayresize(m_iFX, size);
        m_iTZ = TUJLib.arrayresize(m_iTZ, size);
        m_iTY = TUJLib.arrayresize(m_iTY, size);
        m_iTX = TUJLib.arrayresize(m_iTX, size);
        m_iHS = TUJLib.arrayresize(m_iHS, size);
        m_iSS = TUJLib.arrayresize(m_iSS, size);
        m_iSE = TUJLib.arrayresize(m_iSE, size);
        m_iRL = TUJLib.arrayresize(m_iRL, size);
        m_iLenC = TUJLib.arrayresize(m_iLenC, size);
        m_ia4Con = TUJLib.arrayresize(m_ia4Con, size * 2 * 2, -2);
        return true;
    }

    /**
     * Grows the arrays only if they are shorter than size; never shrinks them.
     */
    static void resizeAuto(int size) {
        if (Rail.m_iFY.length < size) {
            resize(size);
        }
    }

    static int searchArrowM(int fn, int MY, int MX, int y, int x) {
        int[] r = Rail.searchMP(MY, MX);
        return r == null ? -1 : searchArrow_main(r, y, x);
    }

    /**
     * Finds the segment through the point lying along direction (pY, pX) and returns the handle
     * travelling opposite to it, or -1.
     */
    static int searchArrow(int z, int y, int x, int pY, int pX) {
        int[] ra = Rail.getAll_RZYX(z, y, x);
        return ra.length == 0 ? -1 : searchArrow_main(ra, pY, pX);
    }

    /**
     * Angles must match exactly after getAngleYX360; a segment at angle a0 is returned reversed,
     * one at a0 + 180 plain, so the handle heads opposite to (y, x).
     */
    static int searchArrow_main(int[] ra, int y, int x) {
        int a0 = TUJLib.getAngleYX360(y, x);
        int a1 = (a0 + 180) % 360;
        for (int i = 0; i < ra.length; i++) {
            if (getAngleYX360(ra[i]) == a0) {
                return ra[i] + 0x40000000;
            } else if (getAngleYX360(ra[i]) == a1) {
                return ra[i];
            }
        }
        return -1;
    }

    /**
     * Other slots that have an end at either end of ri in y and x; a slot touching at both ends is
     * listed twice, and the result holds at most 16 entries.
     */
    static int[] searchConnect(int ri) {
        int[] ret = new int[16];
        int rc = 0;
        for (int i = 0; i < size(); i++) {
            if (i == ri) {
                continue;
            }
            if (m_iFY[i] == m_iFY[ri] && m_iFX[i] == m_iFX[ri]) {
                ret[rc++] = i;
            }
            if (m_iFY[i] == m_iTY[ri] && m_iFX[i] == m_iTX[ri]) {
                ret[rc++] = i;
            }
            if (m_iTY[i] == m_iFY[ri] && m_iTX[i] == m_iFX[ri]) {
                ret[rc++] = i;
            }
            if (m_iTY[i] == m_iTY[ri] && m_iTX[i] == m_iTX[ri]) {
                ret[rc++] = i;
            }
        }
        return TUJLib.arrayresize(ret, rc);
    }

    /**
     * Slot in cell (MY, MX) followed by its connected slots; when the cell has no single segment,
     * only the negative code from searchIndexM is returned.
     */
    static int[] searchConnectAndOwnM(int MY, int MX) {
        int[] ret = new int[1];
        ret[0] = searchIndexM(MY, MX);
        return ret[0] < 0 ? ret : TUJLib.arrayadd(ret, Rail.searchConnect(ret[0]));
    }

    /**
     * Signal ids on valid segments with block hs; the scan stops once two are found, but one
     * segment can add two, so up to three can come back, which the array holds.
     */
    static int[] getSignalAll(int hs) {
        int[] ra = new int[3];
        int rc = 0;
        for (int i = size() - 1; i >= 0 && rc < 2; i--) {
            if (!isValid(i)) {
                continue;
            } else if (m_iHS[i] != hs) {
                continue;
            }

            if (m_iSS[i] != -1) {
                ra[rc++] = m_iSS[i];
            }
            if (m_iSE[i] != -1) {
                ra[rc++] = m_iSE[i];
            }
        }
        return TUJLib.arrayresize(ra, rc);
    }

    /**
     * Handles whose starting end carries a signal for block hsn: the plain index for an F end
     * signal, the index with 0x40000000 for a T end signal.
     */
    static int[] getHeisokuBoth(int hsn) {
        int[] ra = new int[0];
        for (int i = size() - 1; i >= 0; i--) {
            if (!isValid(i)) {
                continue;
            } else if (m_iHS[i] != hsn) {
                continue;
            }

            if (m_iSS[i] >= 0) {
                ra = TUJLib.arrayadd(ra, i);
            }
            if (m_iSE[i] >= 0) {
                ra = TUJLib.arrayadd(ra, 0x40000000 | i);
            }
        }
        return ra;
    }

    /**
     * Each call rebuilds the whole put list, so a rename over many slots rebuilds it once per
     * slot.
     */
    static void setHS(int ri, int hs) {
        m_iHS[ri] = (short) hs;
        renewPutList();
    }

    static void setSpd(int ri, int syu) {
        m_spd[ri] = (byte) syu;
    }

    static int size() {
        return m_typ.length;
    }

    /**
     * First slot, from the highest index down, that contains both points; -1 if none.
     */
    static int searchIndex(int fz, int fy, int fx, int tz, int ty, int tx) {
        int[] f = getAll_RZYX(fz, fy, fx);
        int[] t = getAll_RZYX(tz, ty, tx);
        if (f.length == 0 || t.length == 0) {
            return -1;
        }
        for (int i = 0; i < f.length; i++) {
            for (int ii = 0; ii < t.length; ii++) {
                if (f[i] == t[ii]) {
                    return f[i];
                }
            }
        }
        return -1;
    }

    /**
     * First segment through the point, from the lowest index up, that has a second continuation
     * past its T end.
     */
    static int searchIndexBunkiJoin(int z, int y, int x) {
        int ra[] = getAll_RZYX(z, y, x);
        for (int i = ra.length - 1; i >= 0; i--) {
            if (getConnect(ra[i], 1) >= 0) {
                return ra[i];
            }
        }
        return -1;
    }

    /**
     * The slot when cell (MY, MX) holds exactly one segment; -1 when there is no result; otherwise
     * minus the count minus one, so three segments give -4.
     */
    static int searchIndexM(int MY, int MX) {
        int[] m = searchMP(MY, MX);
        return m == null ? -1
                : m.length != 1 ? -m.length - 1 : m[0];
    }

    static int[] searchRailEnd(int[] zyx) {
        return searchRailEnd(zyx[0], zyx[1], zyx[2]);
    }

    /**
     * Handles that end at the point: the index with 0x40000000 for an F end, the plain index for a
     * T end; z equal to Integer.MAX_VALUE matches any end whose z is not 0, and null is returned
     * when none match.
     */
    static int[] searchRailEnd(int z, int y, int x) {
        int[] r = new int[16];
        int rc = 0;
        for (int i = size(); i >= 0; i--) {
            if (!Rail.isValid(i)) {
                continue;
            }
            if (m_iFY[i] == y && m_iFX[i] == x) {
                if (z != Integer.MAX_VALUE && m_iFZ[i] == z || z == Integer.MAX_VALUE && m_iFZ[i] != 0) {
                    r[rc++] = i | 0x40000000;
                }
            }
            if (m_iTY[i] == y && m_iTX[i] == x & (z != Integer.MAX_VALUE && m_iTZ[i] == z || z == Integer.MAX_VALUE && m_iTZ[i] != 0)) {
                r[rc++] = i;
            }
        }
        return rc == 0 ? null : TUJLib.arrayresize(r, rc);
    }

    /**
     * Segments crossing a rectangle shrunk by 2 inside cell (MY, MX) on every side, with z limited
     * to 0 through Short.MAX_VALUE.
     */
    static int[] searchMP(int MY, int MX) {
        int fy = Map.m_ms * MY;
        int fx = Map.m_ms * MX;
        int ty = fy + Map.m_ms;
        int tx = fx + Map.m_ms;
        return Rail.getAll_Region(fy + 2, fx + 2, ty - 2, tx - 2, 0, Short.MAX_VALUE);
    }

    /**
     * Same search keeping one elevation; null when nothing remains.
     */
    static int[] searchMP(int MY, int MX, boolean typ) {
        int ar[] = Rail.searchMP(MY, MX);
        if (ar != null) {
            int[] ra = new int[ar.length];
            int rc = 0;
            for (int i = 0; i < ar.length; i++) {
                if (Rail.isElevated(ar[i]) == typ) {
                    ra[rc++] = ar[i];
                }
            }
            return rc == 0 ? null : TUJLib.arrayresize(ra, rc);
        }
        return null;
    }

    /**
     * Same search keeping only segments parallel to (w, v); here y and x are cell numbers.
     */
    static int[] searchMP(int y, int x, int w, int v) {
        int[] ra = searchMP(y, x);
        if (ra != null) {
            int[] r = new int[size()];
            int rc = 0;
            for (int i = 0; i < size(); i++) {
                if (isValid(i) && isParallel(i, w, v)) {
                    for (int ii = 0; ii < ra.length; ii++) {
                        if (ra[ii] == i) {
                            r[rc++] = i;
                        }
                    }
                }
            }
            return rc == 0 ? null : TUJLib.arrayresize(r, rc);
        }
        return null;
    }

    /**
     * The neighbour past the end of handle nb, oriented to arrive at the shared point, when
     * exactly one other end is there; -2 for an invalid slot or a dead end, -1 otherwise.
     */
    static int searchNext(int nb) {
        if (!isValid(nb & 0x3fffffff)) {
            return -2;
        }
        int[] re = searchRailEnd(getEndZYX(nb));
        if (re.length == 1) {
            return -2;
        } else if (re.length == 2) {
            if ((re[0] & 0x3fffffff) == (nb & 0x3fffffff)) {
                return re[1];
            }
            return re[0];
        }
        return -1;
    }

    /**
     * The first signal id found among the segment ends at the point, from the last handle back; -1
     * when there is none.
     */
    static int searchSignal(int z, int y, int x) {
        int[] ra = getAll_StartEnd(z, y, x);
        if (ra != null) {
            int r;
            for (int i = ra.length - 1; i >= 0; i--) {
                r = getSignal(ra[i]);
                if (r >= 0) {
                    return r;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Assigns a fresh id from Signal.add only when the handle has none.
     */
    static void setSignal(int nb) {
        if (getSignal(nb) < 0) {
            setSignal(nb, Signal.add());
        }
    }

    static boolean setSignal(int nb, int is) {
        return setSignal(nb & 0x3fffffff, (nb & 0x40000000) != 0, is);
    }

    /**
     * Writes the id as short into the end where the handle starts; false and nothing written for
     * an invalid slot.
     */
    static boolean setSignal(int ri, boolean st, int is) {
        if (!isValid(ri)) {
            return false;
        }
        if (st) {
            m_iSE[ri] = (short) is;
        } else {
            m_iSS[ri] = (short) is;
        }
        return true;
    }

    /**
     * Ensures every segment end at the point carries a signal.
     */
    static void setSignalAdd(int z, int y, int x) {
        int[] ra = getAll_StartEnd(z, y, x);
        if (ra != null) {
            for (int i = ra.length - 1; i >= 0; i--) {
                setSignal(ra[i]);
            }
        }
    }

    /**
     * Forwards state s to the signal at the start of handle n.
     */
    static void setSignalSt(int n, int s) {
        Signal.setSt(Rail.getSignal(n), s);
    }

}

/*
 * Holds only public static constants and no methods: small int values named INDEX_* and int arrays
 * named ATTRS_* whose entries are large id numbers. The class is abstract and declares no
 * constructor, so its fields are reached statically, as in ThemeAttrIds.ATTRS_a or
 * ThemeAttrIds.INDEX_B5. An INDEX_* value counts a position inside an array, starting at 0, rather
 * than naming an id. That is why many constants share a value and why one id can sit at different
 * positions in different arrays. Nothing here pairs a given constant with a given array, so any
 * code that reads an array at a position must keep that position below the array's length.
 */
package app.resources.attrs;

/**
 * Styleable attribute id arrays and the index constants used to read values
 * from the {@code TypedArray} obtained with them.
 */
public  abstract  class ThemeAttrIds {

    /**
     * INDEX_B5, INDEX_A4 and INDEX_B4 run 0, 1, 2, and the constants just below restart at 0 more
     * than once, so equal values here do not imply a shared meaning. Each one counts positions in
     * whatever array it is used with. Because these are static final ints with constant
     * initializers, Java copies their values into each class that uses them at compile time, so
     * changing a value here reaches those classes only once they are recompiled as well.
     */
    public static final  int  INDEX_B5=0;
    public static final  int  INDEX_A4=1;
    public static final  int  INDEX_B4=2;
    /**
     * INDEX_I4 through INDEX_L4 count 0 to 3, so they fit only an array with at least four
     * entries. As a worked case, position 3 exists in the four-entry ATTRS_u (2130969854) but not
     * in the three-entry ATTRS_v, whose highest position is 2.
     */
    public static final  int  INDEX_I4=0;
    public static final  int  INDEX_J4=1;
    public static final  int  INDEX_K4=2;
    public static final  int  INDEX_L4=3;
    /**
     * INDEX_E3 to INDEX_H3 repeat the values 0 to 3 already held by INDEX_I4 to INDEX_L4. They are
     * still separate names, so renumbering one set leaves the other unchanged, and code written
     * against one set keeps its numbers.
     */
    public static final  int  INDEX_E3=0;
    public static final  int  INDEX_F3=1;
    public static final  int  INDEX_G3=2;
    public static final  int  INDEX_H3=3;
    /**
     * This block covers positions 8 through 25 but is not listed in value order: INDEX_A6 takes 23
     * ahead of INDEX_P3's 8. Between INDEX_F7=12 and INDEX_H7=14, no constant in the block holds
     * 13. Reading every value in the block needs an array of at least 26 entries, since the top
     * value, 25, is the 26th position; ATTRS_a, with 29 entries, is long enough.
     */
    public static final  int  INDEX_A6=23;
    public static final  int  INDEX_P3=8;
    public static final  int  INDEX_Q3=9;
    public static final  int  INDEX_D7=10;
    public static final  int  INDEX_E7=11;
    public static final  int  INDEX_F7=12;
    public static final  int  INDEX_H7=14;
    public static final  int  INDEX_I7=15;
    public static final  int  INDEX_J7=16;
    public static final  int  INDEX_K7=17;
    public static final  int  INDEX_L7=18;
    public static final  int  INDEX_M7=19;
    public static final  int  INDEX_N7=20;
    public static final  int  INDEX_O7=21;
    public static final  int  INDEX_P7=22;
    public static final  int  INDEX_R7=24;
    public static final  int  INDEX_C6=25;

    /**
     * INDEX_B0, INDEX_O3 and INDEX_F4 hold 5, 7 and 2 outside any run. A position of 7 exists only
     * in arrays with eight or more entries. ATTRS_g has exactly eight, so 7 selects its last
     * entry, 2130969818, while ATTRS_e has six and no position 7.
     */
    public static final  int  INDEX_B0=5;
    public static final  int  INDEX_O3=7;
    public static final  int  INDEX_F4=2;

    /**
     * From here the constants are ordered by name rather than by value, so neighbours can jump, as
     * from INDEX_A3=19 to INDEX_A7=7, and one value recurs many times: INDEX_D4, INDEX_F and
     * INDEX_F5 are all 0. The order of the declarations has no effect; only each numeric value
     * decides which entry a reader gets.
     */
    public static final  int  INDEX_A0=4;
    public static final  int  INDEX_A1=28;
    public static final  int  INDEX_A3=19;
    public static final  int  INDEX_A7=7;
    /**
     * Among names ending in 8, the lowercase INDEX_a8 to INDEX_z8 climb from 33 to 58, and the
     * uppercase INDEX_A8 to INDEX_M8 go on from 59 to 73, skipping 62 and 63 (INDEX_C8 is 61,
     * INDEX_D8 is 64). INDEX_M8=73 is the highest value in the class. It names the 74th position,
     * so only an array of 74 or more entries, such as ATTRS_D with 127, has it.
     */
    public static final  int  INDEX_A8=59;
    public static final  int  INDEX_B1=29;
    public static final  int  INDEX_B3=20;
    public static final  int  INDEX_B6=24;
    public static final  int  INDEX_B7=8;
    public static final  int  INDEX_B8=60;
    public static final  int  INDEX_C0=6;
    public static final  int  INDEX_C1=30;
    public static final  int  INDEX_C3=21;
    public static final  int  INDEX_C7=9;
    public static final  int  INDEX_C8=61;
    public static final  int  INDEX_D0=7;
    public static final  int  INDEX_D1=31;
    public static final  int  INDEX_D4=0;
    public static final  int  INDEX_D6=26;
    public static final  int  INDEX_D8=64;
    public static final  int  INDEX_E0=8;
    public static final  int  INDEX_E1=32;
    public static final  int  INDEX_E4=1;
    public static final  int  INDEX_E6=27;
    public static final  int  INDEX_E8=65;
    /**
     * INDEX_F opens a set of one-letter suffixes, F to Z, that step by one from 0 to 20,
     * twenty-one positions in all. Reading all of them needs an array of at least 21 entries;
     * ATTRS_C has exactly 21, so INDEX_Z's 20 would be its final entry, 2130969969.
     */
    public static final  int  INDEX_F=0;
    public static final  int  INDEX_F0=9;
    public static final  int  INDEX_F1=33;
    public static final  int  INDEX_F5=0;
    public static final  int  INDEX_F6=28;
    public static final  int  INDEX_F8=66;
    public static final  int  INDEX_G=1;
    public static final  int  INDEX_G0=10;
    public static final  int  INDEX_G1=34;
    public static final  int  INDEX_G6=29;
    public static final  int  INDEX_G7=13;
    public static final  int  INDEX_G8=67;
    public static final  int  INDEX_H=2;
    public static final  int  INDEX_H0=11;
    public static final  int  INDEX_H1=35;
    public static final  int  INDEX_H8=68;
    /**
     * INDEX_I, with a capital i, is 3, while INDEX_l, with a lowercase L, further down is 0. The
     * two names look alike in many fonts, so mistyping one for the other still compiles and yields
     * a position three apart.
     */
    public static final  int  INDEX_I=3;
    public static final  int  INDEX_I0=12;
    public static final  int  INDEX_I1=36;
    public static final  int  INDEX_I5=0;
    public static final  int  INDEX_I8=69;
    public static final  int  INDEX_J=4;
    public static final  int  INDEX_J0=13;
    public static final  int  INDEX_J1=37;
    public static final  int  INDEX_J3=1;
    public static final  int  INDEX_J6=0;
    public static final  int  INDEX_J8=70;
    public static final  int  INDEX_K=5;
    public static final  int  INDEX_K0=14;
    /**
     * The uppercase names ending in 1 climb by one from INDEX_A1=28 to INDEX_J1=37 and then jump
     * to 39 here, with no name in that set holding 38. The compiler does not check that values are
     * consecutive or unique, so gaps and repeats like this are legal.
     */
    public static final  int  INDEX_K1=39;
    public static final  int  INDEX_K3=2;
    public static final  int  INDEX_K6=1;
    public static final  int  INDEX_K8=71;
    public static final  int  INDEX_L=6;
    public static final  int  INDEX_L0=15;
    public static final  int  INDEX_L1=40;
    public static final  int  INDEX_L3=3;
    public static final  int  INDEX_L6=2;
    public static final  int  INDEX_L8=72;
    public static final  int  INDEX_M=7;
    public static final  int  INDEX_M0=16;
    public static final  int  INDEX_M1=41;
    public static final  int  INDEX_M3=4;
    /**
     * INDEX_M3 and INDEX_M4 are both 4, and INDEX_M5 is 0. Names that differ only in their final
     * digit need not be related by value, so each must be checked on its own before it is reused.
     */
    public static final  int  INDEX_M4=4;
    public static final  int  INDEX_M5=0;
    public static final  int  INDEX_M6=3;
    public static final  int  INDEX_M8=73;
    public static final  int  INDEX_N=8;
    public static final  int  INDEX_N0=17;
    public static final  int  INDEX_N3=5;
    public static final  int  INDEX_N5=1;
    public static final  int  INDEX_N6=4;
    public static final  int  INDEX_O=9;
    public static final  int  INDEX_O0=18;
    public static final  int  INDEX_O5=2;
    public static final  int  INDEX_O6=5;
    /**
     * INDEX_O8 is 0 even though the uppercase names ending in 8 just above reach 73. INDEX_O8,
     * INDEX_P8 and INDEX_Q8 give 0 to 2, and INDEX_T8 to INDEX_Z8 give 0 to 6 again, so the same
     * digit does not mark one continuous run.
     */
    public static final  int  INDEX_O8=0;
    public static final  int  INDEX_P=10;
    public static final  int  INDEX_P0=19;
    public static final  int  INDEX_P1=0;
    public static final  int  INDEX_P2=0;
    public static final  int  INDEX_P5=3;
    public static final  int  INDEX_P6=6;
    public static final  int  INDEX_P8=1;
    public static final  int  INDEX_Q=11;
    public static final  int  INDEX_Q0=20;
    public static final  int  INDEX_Q1=1;
    public static final  int  INDEX_Q2=1;
    public static final  int  INDEX_Q5=4;
    public static final  int  INDEX_Q6=7;
    public static final  int  INDEX_Q7=23;
    public static final  int  INDEX_Q8=2;
    public static final  int  INDEX_R=12;
    public static final  int  INDEX_R0=21;
    public static final  int  INDEX_R1=2;
    public static final  int  INDEX_R2=2;
    public static final  int  INDEX_R3=10;
    public static final  int  INDEX_R5=5;
    public static final  int  INDEX_R6=8;
    public static final  int  INDEX_S=13;
    /**
     * INDEX_S0 is 23 while INDEX_R0 is 21; no uppercase name ending in 0 takes 22, though the
     * lowercase INDEX_b0 does. Values are not unique across the class, so finding a constant with
     * a given value does not identify which array it was meant for.
     */
    public static final  int  INDEX_S0=23;
    public static final  int  INDEX_S5=6;
    public static final  int  INDEX_S6=9;
    public static final  int  INDEX_S7=25;
    public static final  int  INDEX_T=14;
    public static final  int  INDEX_T1=0;
    public static final  int  INDEX_T3=0;
    public static final  int  INDEX_T5=7;
    public static final  int  INDEX_T7=26;
    public static final  int  INDEX_T8=0;
    public static final  int  INDEX_U=15;
    public static final  int  INDEX_U1=1;
    public static final  int  INDEX_U2=0;
    public static final  int  INDEX_U3=1;
    public static final  int  INDEX_U5=8;
    public static final  int  INDEX_U7=27;
    public static final  int  INDEX_U8=1;
    public static final  int  INDEX_V=16;
    public static final  int  INDEX_V2=1;
    public static final  int  INDEX_V3=2;
    public static final  int  INDEX_V5=9;
    public static final  int  INDEX_V7=28;
    public static final  int  INDEX_V8=2;
    public static final  int  INDEX_W=17;
    public static final  int  INDEX_W1=0;
    public static final  int  INDEX_W2=2;
    public static final  int  INDEX_W3=3;
    public static final  int  INDEX_W7=29;
    public static final  int  INDEX_W8=3;
    public static final  int  INDEX_X=18;
    public static final  int  INDEX_X0=0;
    public static final  int  INDEX_X1=1;
    public static final  int  INDEX_X2=3;
    public static final  int  INDEX_X3=4;
    public static final  int  INDEX_X4=0;
    public static final  int  INDEX_X7=30;
    public static final  int  INDEX_X8=4;
    public static final  int  INDEX_Y=19;
    public static final  int  INDEX_Y1=2;
    public static final  int  INDEX_Y2=4;
    public static final  int  INDEX_Y3=5;
    public static final  int  INDEX_Y4=1;
    public static final  int  INDEX_Y5=2;
    public static final  int  INDEX_Y7=31;
    public static final  int  INDEX_Y8=5;
    public static final  int  INDEX_Z=20;
    public static final  int  INDEX_Z0=0;
    public static final  int  INDEX_Z3=6;
    public static final  int  INDEX_Z4=2;
    public static final  int  INDEX_Z5=3;
    public static final  int  INDEX_Z7=32;
    public static final  int  INDEX_Z8=6;
    /**
     * Lowercase names start here. Java names are case-sensitive, so INDEX_a0 (21) and INDEX_A0 (4)
     * are different fields, as are INDEX_a4 (7) and INDEX_A4 (1), or INDEX_b5 (4) and INDEX_B5
     * (0). Getting the case wrong still compiles but selects a different entry.
     */
    public static final  int  INDEX_a0=21;
    public static final  int  INDEX_a1=1;
    public static final  int  INDEX_a4=7;
    public static final  int  INDEX_a5=3;
    public static final  int  INDEX_a6=4;
    public static final  int  INDEX_a8=33;
    public static final  int  INDEX_a9=7;
    public static final  int  INDEX_b0=22;
    public static final  int  INDEX_b1=3;
    public static final  int  INDEX_b3=0;
    public static final  int  INDEX_b4=8;
    public static final  int  INDEX_b5=4;
    public static final  int  INDEX_b6=5;
    public static final  int  INDEX_b8=34;
    public static final  int  INDEX_b9=8;
    public static final  int  INDEX_c0=23;
    public static final  int  INDEX_c1=4;
    public static final  int  INDEX_c3=1;
    public static final  int  INDEX_c4=9;
    public static final  int  INDEX_c6=6;
    public static final  int  INDEX_c8=35;
    public static final  int  INDEX_d0=24;
    public static final  int  INDEX_d1=5;
    public static final  int  INDEX_d3=2;
    public static final  int  INDEX_d5=0;
    public static final  int  INDEX_d7=0;
    public static final  int  INDEX_d8=36;
    public static final  int  INDEX_e0=25;
    public static final  int  INDEX_e1=6;
    public static final  int  INDEX_e3=3;
    public static final  int  INDEX_e5=1;
    public static final  int  INDEX_e6=0;
    public static final  int  INDEX_e7=1;
    public static final  int  INDEX_e8=37;
    public static final  int  INDEX_f0=26;
    public static final  int  INDEX_f1=7;
    public static final  int  INDEX_f3=4;
    public static final  int  INDEX_f4=0;
    public static final  int  INDEX_f5=2;
    public static final  int  INDEX_f6=2;
    public static final  int  INDEX_f7=2;
    public static final  int  INDEX_f8=38;
    public static final  int  INDEX_g1=8;
    public static final  int  INDEX_g3=5;
    public static final  int  INDEX_g4=1;
    public static final  int  INDEX_g5=3;
    public static final  int  INDEX_g6=3;
    public static final  int  INDEX_g7=3;
    public static final  int  INDEX_g8=39;
    public static final  int  INDEX_h0=1;
    public static final  int  INDEX_h1=9;
    public static final  int  INDEX_h3=6;
    public static final  int  INDEX_h4=2;
    public static final  int  INDEX_h5=4;
    public static final  int  INDEX_h6=4;
    public static final  int  INDEX_h7=4;
    public static final  int  INDEX_h8=40;
    public static final  int  INDEX_i0=2;
    public static final  int  INDEX_i1=10;
    public static final  int  INDEX_i4=3;
    public static final  int  INDEX_i5=5;
    public static final  int  INDEX_i6=5;
    public static final  int  INDEX_i7=5;
    public static final  int  INDEX_i8=41;
    public static final  int  INDEX_j0=3;
    public static final  int  INDEX_j1=11;
    public static final  int  INDEX_j3=0;
    public static final  int  INDEX_j4=4;
    public static final  int  INDEX_j5=6;
    public static final  int  INDEX_j6=6;
    public static final  int  INDEX_j7=6;
    public static final  int  INDEX_j8=42;
    public static final  int  INDEX_k0=4;
    public static final  int  INDEX_k1=12;
    public static final  int  INDEX_k3=1;
    public static final  int  INDEX_k4=6;
    public static final  int  INDEX_k5=7;
    public static final  int  INDEX_k6=7;
    public static final  int  INDEX_k7=7;
    public static final  int  INDEX_k8=43;
    /**
     * INDEX_l, INDEX_m, INDEX_n and onward through INDEX_t run 0 to 8 by one, and INDEX_w, INDEX_x
     * and INDEX_y restart at 0, 1, 2. Single lowercase letters therefore form two separate counts
     * rather than one alphabet-wide sequence.
     */
    public static final  int  INDEX_l=0;
    public static final  int  INDEX_l0=5;
    public static final  int  INDEX_l1=13;
    public static final  int  INDEX_l3=2;
    public static final  int  INDEX_l4=7;
    public static final  int  INDEX_l5=8;
    public static final  int  INDEX_l6=8;
    public static final  int  INDEX_l7=8;
    public static final  int  INDEX_l8=44;
    public static final  int  INDEX_m=1;
    public static final  int  INDEX_m0=6;
    public static final  int  INDEX_m1=14;
    public static final  int  INDEX_m3=3;
    public static final  int  INDEX_m4=8;
    public static final  int  INDEX_m5=9;
    public static final  int  INDEX_m6=9;
    public static final  int  INDEX_m7=9;
    public static final  int  INDEX_m8=45;
    public static final  int  INDEX_n=2;
    public static final  int  INDEX_n0=7;
    public static final  int  INDEX_n1=15;
    public static final  int  INDEX_n3=4;
    public static final  int  INDEX_n4=9;
    public static final  int  INDEX_n5=10;
    public static final  int  INDEX_n6=10;
    public static final  int  INDEX_n7=10;
    public static final  int  INDEX_n8=46;
    public static final  int  INDEX_o=3;
    public static final  int  INDEX_o0=8;
    public static final  int  INDEX_o1=16;
    public static final  int  INDEX_o2=0;
    public static final  int  INDEX_o3=5;
    public static final  int  INDEX_o4=10;
    public static final  int  INDEX_o5=11;
    public static final  int  INDEX_o6=11;
    public static final  int  INDEX_o7=12;
    public static final  int  INDEX_o8=47;
    public static final  int  INDEX_p=4;
    public static final  int  INDEX_p0=9;
    public static final  int  INDEX_p1=17;
    public static final  int  INDEX_p2=1;
    public static final  int  INDEX_p3=6;
    public static final  int  INDEX_p5=12;
    public static final  int  INDEX_p6=12;
    public static final  int  INDEX_p7=14;
    public static final  int  INDEX_p8=48;
    public static final  int  INDEX_q=5;
    public static final  int  INDEX_q1=18;
    public static final  int  INDEX_q3=7;
    public static final  int  INDEX_q5=13;
    public static final  int  INDEX_q6=13;
    public static final  int  INDEX_q8=49;
    public static final  int  INDEX_r=6;
    public static final  int  INDEX_r1=19;
    public static final  int  INDEX_r3=8;
    public static final  int  INDEX_r5=14;
    public static final  int  INDEX_r6=14;
    /**
     * Names sharing a letter can be far apart in value: INDEX_r5 and INDEX_r6 are both 14,
     * INDEX_r7 is 0 and INDEX_r8 is 50, so one constant's value cannot be inferred from a
     * neighbour's name.
     */
    public static final  int  INDEX_r7=0;
    public static final  int  INDEX_r8=50;
    public static final  int  INDEX_s=7;
    public static final  int  INDEX_s0=0;
    public static final  int  INDEX_s1=20;
    public static final  int  INDEX_s2=0;
    public static final  int  INDEX_s3=9;
    public static final  int  INDEX_s4=0;
    public static final  int  INDEX_s5=15;
    public static final  int  INDEX_s6=15;
    public static final  int  INDEX_s8=51;
    public static final  int  INDEX_t=8;
    public static final  int  INDEX_t0=1;
    public static final  int  INDEX_t1=21;
    public static final  int  INDEX_t3=10;
    public static final  int  INDEX_t4=1;
    public static final  int  INDEX_t6=16;
    public static final  int  INDEX_t7=0;
    public static final  int  INDEX_t8=52;
    public static final  int  INDEX_u0=2;
    public static final  int  INDEX_u1=22;
    public static final  int  INDEX_u3=11;
    public static final  int  INDEX_u6=17;
    public static final  int  INDEX_u7=1;
    public static final  int  INDEX_u8=53;
    public static final  int  INDEX_v1=23;
    public static final  int  INDEX_v3=12;
    public static final  int  INDEX_v4=0;
    public static final  int  INDEX_v6=18;
    public static final  int  INDEX_v7=2;
    public static final  int  INDEX_v8=54;
    public static final  int  INDEX_w=0;
    public static final  int  INDEX_w0=0;
    public static final  int  INDEX_w1=24;
    public static final  int  INDEX_w3=13;
    public static final  int  INDEX_w4=1;
    public static final  int  INDEX_w6=19;
    public static final  int  INDEX_w7=3;
    public static final  int  INDEX_w8=55;
    public static final  int  INDEX_x=1;
    public static final  int  INDEX_x0=1;
    public static final  int  INDEX_x1=25;
    public static final  int  INDEX_x2=0;
    public static final  int  INDEX_x3=14;
    public static final  int  INDEX_x6=20;
    public static final  int  INDEX_x7=4;
    public static final  int  INDEX_x8=56;
    public static final  int  INDEX_y=2;
    public static final  int  INDEX_y0=2;
    public static final  int  INDEX_y1=26;
    public static final  int  INDEX_y2=1;
    public static final  int  INDEX_y3=15;
    public static final  int  INDEX_y6=21;
    public static final  int  INDEX_y7=5;
    public static final  int  INDEX_y8=57;
    public static final  int  INDEX_z0=3;
    public static final  int  INDEX_z1=27;
    public static final  int  INDEX_z2=2;
    public static final  int  INDEX_z3=16;
    public static final  int  INDEX_z4=0;
    public static final  int  INDEX_z6=22;
    public static final  int  INDEX_z7=6;
    public static final  int  INDEX_z8=58;

    /**
     * ATTRS_a has 29 entries, positions 0 to 28, and its order fixes each entry's position.
     * 2130969223 is its thirteenth entry and so sits at 12, yet it sits at 0 in ATTRS_l2 and at 3
     * in ATTRS_k. Inserting a value before it would push it and every later entry up by one, so
     * each position used with this array would have to shift too.
     */
    public static final  int []  ATTRS_a= {2130968881, 2130968889, 2130968890, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
            2130969130, 2130969171, 2130969190, 2130969191, 2130969223, 2130969344, 2130969352, 2130969358,
            2130969359, 2130969363, 2130969382, 2130969406, 2130969531, 2130969664, 2130969717, 2130969729,
            2130969730, 2130969867, 2130969871, 2130970008, 2130970022};
    /**
     * A one-entry array such as ATTRS_b has position 0 only. Its value 16842931 also opens
     * ATTRS_i2, ATTRS_u5 and ATTRS_N2, so in each of those it sits at 0 as well.
     */
    public static final  int []  ATTRS_b = {16842931};

    public static final  int []  ATTRS_c= {16843071};
    /**
     * ATTRS_d has no entries, so its length is 0, no position exists in it, not even 0, and a loop
     * over it runs zero times. It is a separate field from ATTRS_D, whose name differs only in the
     * case of the last letter and which holds 127 entries.
     */
    public static final  int []  ATTRS_d= new  int[]{};
    /**
     * Five of ATTRS_e's six entries also occur in ATTRS_a, in the same relative order but not at
     * the same positions. 2130968881 and 2130968889 stay at 0 and 1, while 2130969344, 2130969871
     * and 2130970022 move from 13, 26 and 28 in ATTRS_a to 3, 4 and 5 here. 2130969040, at
     * position 2, is not in ATTRS_a at all.
     */
    public static final  int []  ATTRS_e= {2130968881, 2130968889, 2130969040, 2130969344, 2130969871, 2130970022};

    public static final  int []  ATTRS_f= {2130969249, 2130969389};
    public static final  int []  ATTRS_g= {16842994, 2130968957, 2130968960, 2130969520, 2130969521, 2130969660, 2130969810, 2130969818};
    /**
     * ATTRS_h and ATTRS_V6 list the same six values in the same order, but each initializer
     * creates its own array object. An == test between them is therefore false while Arrays.equals
     * is true, and editing one initializer leaves the other unchanged.
     */
    public static final  int []  ATTRS_h= {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * 16843161 sits at position 1 here, at position 0 in ATTRS_j and as the only entry of
     * ATTRS_W6, a direct case of one id needing a different position in each array that holds it.
     */
    public static final  int []  ATTRS_i= {16842960, 16843161};

    public static final  int []  ATTRS_j= {16843161, 16843849, 16843850, 16843851};

    public static final  int []  ATTRS_k= {16842964, 16843919, 16844096, 2130969223, 2130969250, 2130969509, 2130969510, 2130969511,
            2130969857};
    public static final  int []  ATTRS_u= {2130969848, 2130969849, 2130969853, 2130969854};
    public static final  int []  ATTRS_v= {2130969505, 2130969506, 2130969507};
    public static final  int []  ATTRS_z= {16843033, 2130969837, 2130970005, 2130970006};
    public static final  int []  ATTRS_A= {16843074, 2130969999, 2130970000, 2130970001};
    public static final  int []  ATTRS_B= {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final  int []  ATTRS_C= {16842804, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969208, 2130969209, 2130969210, 2130969211, 2130969285, 2130969321,
            2130969331, 2130969434, 2130969513, 2130969914, 2130969969};

    /**
     * ATTRS_D is the longest array here, with 127 entries and positions 0 to 126, listed in
     * ascending order. Its values leave gaps, for example 2130968591 is absent between 2130968590
     * and 2130968592. A position therefore cannot be computed by subtracting the first value; it
     * has to be counted along the list.
     */
    public static final  int [] ATTRS_D =  {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968620, 2130968621, 2130968622, 2130968623, 2130968867,
            2130968930, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968962, 2130968963,
            2130968987, 2130968998, 2130969053, 2130969054, 2130969055, 2130969057, 2130969058, 2130969059,
            2130969060, 2130969085, 2130969087, 2130969109, 2130969140, 2130969187, 2130969188, 2130969189,
            2130969193, 2130969198, 2130969216, 2130969217, 2130969220, 2130969221, 2130969222, 2130969358,
            2130969376, 2130969516, 2130969517, 2130969518, 2130969519, 2130969522, 2130969523, 2130969524,
            2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969692, 2130969693,
            2130969694, 2130969716, 2130969718, 2130969737, 2130969739, 2130969740, 2130969741, 2130969782,
            2130969783, 2130969784, 2130969785, 2130969828, 2130969829, 2130969879, 2130969937, 2130969939,
            2130969940, 2130969941, 2130969943, 2130969944, 2130969945, 2130969946, 2130969957, 2130969958,
            2130970025, 2130970026, 2130970028, 2130970029, 2130970084, 2130970098, 2130970099, 2130970100,
            2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107};
    /**
     * ATTRS_E holds 27 entries, positions 0 to 26. Its first eighteen values are nearly
     * consecutive but not fully: 2130968898 is absent between 2130968897 and 2130968899, so from
     * 2130968899 on, each value sits one position lower than a plain difference from 2130968893
     * would give.
     */
    public static final  int [] ATTRS_E =  {2130968865, 2130968882, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968899,
            2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907,
            2130968908, 2130968909, 2130969360, 2130969361, 2130969433, 2130969589, 2130969593, 2130969670,
            2130969672, 2130970081, 2130970082};

    public static final  int[]  ATTRS_g0= {16843065, 2130969349, 2130969383, 2130969388, 2130969604, 2130969802, 2130969804, 2130970037,
            2130970040, 2130970047};
    public static final int[]  ATTRS_q0 ={2130968619, 2130968891, 2130969223, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969353, 2130969598, 2130969663, 2130969684, 2130969686, 2130969687,
            2130969751};
    public static final int[]  ATTRS_r0 ={16843072, 2130969115, 2130969400, 2130969789, 2130969797};
    /**
     * ATTRS_v0 has 24 entries and ends with 2130969789 and 2130969797 at 21 and 22, then
     * 2130969801 at 23. The same pair sits at 0 and 1 in ATTRS_u4 and at 6 and 7 in ATTRS_X5, so a
     * position for it is correct for one array only.
     */
    public static final int[]  ATTRS_v0 ={16843039, 16843040, 16843840, 2130968891, 2130968916, 2130968917, 2130968918, 2130968919,
            2130968920, 2130968922, 2130968923, 2130968924, 2130968925, 2130969338, 2130969536, 2130969537,
            2130969538, 2130969684, 2130969686, 2130969687, 2130969691, 2130969789, 2130969797, 2130969801};

    public static final int[]  ATTRS_T0 ={2130968624};
    public static final int[]  ATTRS_U0 ={2130969736, 2130969800};
    public static final int[]  ATTRS_V0 ={16843071, 16843072, 2130968966, 2130968967, 2130968968, 2130968970, 2130968971, 2130968972,
            2130969131, 2130969132, 2130969134, 2130969135, 2130969137};
    /**
     * ATTRS_W0's eleven values are consecutive, 2130968974 through 2130968984, so position p holds
     * 2130968974 plus p; for example, position 10 holds 2130968984. That arithmetic holds only
     * while no value is added or removed inside the run.
     */
    public static final int[]  ATTRS_W0 ={2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981,
            2130968982, 2130968983, 2130968984};
    /**
     * ATTRS_Y0 has 42 entries, positions 0 to 41. Its smaller values, 16842804 to 16843237, fill
     * positions 0 to 6, and 2130968990 starts the larger ones at 7, so every larger value's
     * position already counts those seven entries.
     */
    public static final int  [] ATTRS_Y0 ={16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968990, 2130968991,
            2130968995, 2130968996, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005,
            2130969006, 2130969007, 2130969008, 2130969009, 2130969014, 2130969015, 2130969016, 2130969018,
            2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969238,
            2130969350, 2130969364, 2130969368, 2130969755, 2130969789, 2130969797, 2130969807, 2130969959,
            2130969974};
    public static final int[]  ATTRS_N1 ={2130968989, 2130969010, 2130969011, 2130969012, 2130969786, 2130969819, 2130969820};
    public static final int[]  ATTRS_O1 ={2130969384, 2130969386, 2130969387};
    public static final  int[] ATTRS_S1 ={2130969029, 2130969032};
    public static final  int [] ATTRS_V1 ={2130969030, 2130969567, 2130969787};
    public static final int [] ATTRS_Z1 ={2130969044, 2130969045, 2130969046, 2130969138, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259, 2130969267, 2130969333, 2130969592, 2130969776,
            2130969778, 2130969858, 2130970008, 2130970010, 2130970011, 2130970018, 2130970021, 2130970024};
    public static final int[]  ATTRS_a2 ={2130969443, 2130969444};

    public static final  int[]  ATTRS_b2 ={16843173, 16843551, 16844359, 2130968625, 2130969429};
    public static final  int[]  ATTRS_c2 ={16843015, 2130968954, 2130968964, 2130968965};

    /**
     * ATTRS_d2, ATTRS_e2 and ATTRS_g2 share long stretches yet diverge early: ATTRS_d2 has
     * 16842960 at position 1, where ATTRS_e2 has 16842965. A position taken from one of these
     * three arrays cannot be reused on another without recounting.
     */
    public static final  int[]  ATTRS_d2 ={16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968631,
            2130968911, 2130968912, 2130968913, 2130968986, 2130969120, 2130969121, 2130969202, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316, 2130969317, 2130969318,
            2130969319, 2130969340, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466,
            2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474,
            2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482,
            2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490,
            2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499,
            2130969500, 2130969503, 2130969508, 2130969654, 2130969655, 2130969700, 2130969707, 2130969714,
            2130969731, 2130969732, 2130969733, 2130970050, 2130970052, 2130970054, 2130970089
    };

    public static final  int[]  ATTRS_e2 ={16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968911, 2130968912, 2130968913,
            2130968986, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969117, 2130969120,
            2130969121, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
            2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316,
            2130969317, 2130969318, 2130969319, 2130969340, 2130969437, 2130969445, 2130969446, 2130969447,
            2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
            2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
            2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471,
            2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479,
            2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487,
            2130969488, 2130969489, 2130969490, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496,
            2130969497, 2130969498, 2130969499, 2130969500, 2130969503, 2130969504, 2130969508
    };

    public static final  int[]  ATTRS_f2 ={2130969123, 2130969713};
    /**
     * ATTRS_g2 is not a copy of ATTRS_d2. It adds 16843189, 16843190, 2130969116 and 2130969186
     * and drops 2130969463 and 2130969486, so the offset between shared entries changes along the
     * list. For example, 2130969120 is at 33 in ATTRS_d2 but at 36 here.
     */
    public static final  int[]  ATTRS_g2 ={16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968628, 2130968631, 2130968911, 2130968912, 2130968913, 2130968986, 2130969116, 2130969120,
            2130969121, 2130969186, 2130969202, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
            2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969340, 2130969445, 2130969446,
            2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454,
            2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462,
            2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471,
            2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479,
            2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969487, 2130969488,
            2130969489, 2130969490, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497,
            2130969498, 2130969499, 2130969500, 2130969503, 2130969508, 2130969654, 2130969655, 2130969700,
            2130969707, 2130969714, 2130969733, 2130970052, 2130970054
    };
    public static final  int[]  ATTRS_h2 ={2130969428, 2130969856};
    public static final  int[]  ATTRS_i2 ={16842931, 2130969440, 2130969441, 2130969442, 2130969491, 2130969501, 2130969502};

    public static final  int[]  ATTRS_j2 ={2130968864, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969172,
            2130969173, 2130969174, 2130969602};
    public static final  int[]  ATTRS_k2 ={2130968862, 2130968863, 2130968910, 2130969052, 2130969207, 2130969337, 2130969827, 2130969980};
    /**
     * ATTRS_l2 holds only 2130969223, at position 0. The same value also appears in ATTRS_a,
     * ATTRS_k, ATTRS_q0, ATTRS_m2, ATTRS_q2, ATTRS_i3, ATTRS_c5, ATTRS_u5, ATTRS_J5 and ATTRS_I6,
     * each time at a position set by that array's own order.
     */
    public static final  int[]  ATTRS_l2 ={2130969223};
    public static final  int[]  ATTRS_m2 ={2130969043, 2130969223, 2130969260, 2130969261, 2130969350, 2130969807, 2130969811};
    public static final  int[]   ATTRS_n2 ={2130968914, 2130968915};
    public static final  int[]   ATTRS_q2 ={16842766, 2130968891, 2130968892, 2130968929, 2130969223, 2130969238, 2130969275, 2130969276,
            2130969350, 2130969362, 2130969591, 2130969725, 2130969755, 2130969789, 2130969797, 2130969807,
            2130970077
    };

    /**
     * ATTRS_r2's single value, 2130968914, is also the first entry of ATTRS_n2, so position 0
     * reads the same value from both, while position 1 exists only in ATTRS_n2.
     */
    public static final  int[]   ATTRS_r2 ={2130968914};

    public static final  int[]   ATTRS_t2 ={2130969417, 2130969514};

    /**
     * ATTRS_u2's eight values run consecutively from 2130969322 to 2130969329, so position p holds
     * 2130969322 plus p; position 7 holds 2130969329.
     */
    public static final  int[]    ATTRS_u2 ={2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329};

    public static final  int[]    ATTRS_v2 ={16844082, 16844083, 16844095, 16844143, 16844144, 2130969320, 2130969330, 2130969331, 2130969332,
            2130970059};

    public static final  int[]    ATTRS_w2 ={16843017, 16843264, 2130969335};

    /**
     * ATTRS_A2 and ATTRS_B2 differ only by 16842960, which ATTRS_B2 lacks. Position 1 therefore
     * reads 16842960 in ATTRS_A2 but 16842961 in ATTRS_B2, and position 2 exists only in ATTRS_A2.
     */
    public static final  int[]      ATTRS_A2 ={16842755, 16842960, 16842961};

    public static final  int[]     ATTRS_B2 ={16842755, 16842961};

    public static final  int[]    ATTRS_C2 ={16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final  int[]    ATTRS_D2 ={16843173, 16844052};

    public static final  int[]    ATTRS_E2 ={2130968627, 2130968926, 2130968948, 2130969139, 2130969160, 2130969377, 2130969378, 2130969379,
            2130969380, 2130969681, 2130969757, 2130969763, 2130969773, 2130970091};

    public static final  int[]   ATTRS_F2 ={2130969536, 2130969537, 2130969538, 2130969684, 2130969686, 2130969687, 2130969689, 2130969691};

    public static final  int[]   ATTRS_G2 ={16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969164, 2130969336, 2130969654, 2130969656, 2130970050, 2130970052,
            2130970054
    };

    /**
     * ATTRS_H2 and ATTRS_J2 each have 21 entries and match through position 15, where both hold
     * 2130970054. After that, ATTRS_J2 inserts 2130970092 and ATTRS_H2 ends with 2130970097.
     * Position 16 thus reads 2130970093 in ATTRS_H2 but 2130970092 in ATTRS_J2, and each later
     * shared value sits one place higher in ATTRS_J2.
     */
    public static final  int[]    ATTRS_H2 ={16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969164, 2130969336, 2130969654, 2130969656, 2130970052, 2130970054, 2130970093,
            2130970094, 2130970095, 2130970096, 2130970097};
    public static final  int[]   ATTRS_I2 ={2130969164, 2130969202, 2130969336, 2130969426, 2130969656, 2130969700, 2130969702, 2130969703,
            2130969704, 2130969705, 2130969821, 2130970052};

    public static final  int[]   ATTRS_J2 ={16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969164, 2130969336, 2130969654, 2130969656, 2130970052, 2130970054, 2130970092,
            2130970093, 2130970094, 2130970095, 2130970096};

    public static final  int[]    ATTRS_K2 ={2130969336, 2130969656, 2130969657, 2130969658, 2130969673, 2130969675, 2130969676, 2130970056,
            2130970057, 2130970058, 2130970086, 2130970087, 2130970088};

    public static final  int[]  ATTRS_L2 ={16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968911, 2130968912, 2130968913, 2130968986, 2130969120, 2130969121, 2130969340, 2130969445,
            2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453,
            2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461,
            2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469,
            2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477,
            2130969478, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486,
            2130969487, 2130969488, 2130969489, 2130969490, 2130969492, 2130969493, 2130969494, 2130969495,
            2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969503, 2130969508, 2130969590,
            2130969595, 2130969603, 2130969607};

    public static final  int[]   ATTRS_M2 ={16842927, 16842948, 16843046, 16843047, 16843048, 2130969191, 2130969196, 2130969596, 2130969805};
    public static final  int[]   ATTRS_N2 ={16842931, 16842996, 16842997, 16843137};

    public static final  int[]  ATTRS_O2 ={2130969381, 2130969385, 2130970046};

    public static final  int[]     ATTRS_S2 ={16843436, 16843437};

    public static final  int[]   ATTRS_T2 ={2130968884, 2130968885, 2130968886, 2130968887, 2130968891};
    /**
     * ATTRS_Z2's six values run consecutively from 2130969539 to 2130969544, so position p holds
     * 2130969539 plus p, with 5 as the last valid position.
     */
    public static final  int[]   ATTRS_Z2 ={2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544};
    public static final  int[]   ATTRS_a3 ={16843296, 16843916, 2130969215, 2130969814, 2130969815, 2130969816, 2130969817};
    public static final  int[]    ATTRS_i3 ={16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968891, 2130968892, 2130969148,
            2130969223, 2130969363, 2130969365, 2130969366, 2130969367, 2130969369, 2130969370, 2130969755,
            2130969789, 2130969797, 2130969859, 2130969860, 2130970023};

    public static final  int[]  ATTRS_D3 ={16842766, 2130968988, 2130969786, 2130969820};
    public static final  int[]    ATTRS_I3 ={16843277, 2130968891, 2130969175, 2130969176, 2130969177, 2130969178, 2130969669, 2130969738,
            2130970112, 2130970113, 2130970114};
    public static final  int[]   ATTRS_S3 ={16843191, 16843192, 16843193, 16843194, 2130969398, 2130969410, 2130969411, 2130969418,
            2130969419, 2130969424};
    public static final  int[]    ATTRS_d4 ={16843237, 2130968969, 2130968990, 2130968992, 2130968993, 2130968994, 2130968995, 2130969755,
            2130969789, 2130969797, 2130969850, 2130969859, 2130969860};

    /**
     * ATTRS_e4 has 11 entries and ends with 2130970079 at position 10. That value is at 1 in
     * ATTRS_r4 and alone at 0 in ATTRS_Z6. 2130968964 likewise sits at 5 here, at 0 in ATTRS_r4
     * and at 2 in ATTRS_c2.
     */
    public static final  int[]  ATTRS_e4 ={16843015, 2130968954, 2130968956, 2130968958, 2130968959, 2130968964, 2130968985, 2130968997,
            2130969239, 2130969246, 2130970079};

    public static final  int[]   ATTRS_p4 ={2130969851, 2130969852};

    public static final  int[]   ATTRS_q4 ={2130969192, 2130969194, 2130969195, 2130969197, 2130969435};
    public static final  int[]    ATTRS_r4 ={2130968964, 2130970079};

    public static final  int[]     ATTRS_u4 ={2130969789, 2130969797};

    public static final  int[]     ATTRS_x4 ={2130969984, 2130969985, 2130969986, 2130969987, 2130970041, 2130970042, 2130970043};
    /**
     * ATTRS_y4 and ATTRS_C4 differ only in their first entry, 16843958 against 16842804. Positions
     * 1 and 2 read the same values from both, while position 0 does not.
     */
    public static final  int[]     ATTRS_y4 ={16843958, 16844159, 2130969513};

    public static final  int[]    ATTRS_C4 ={16842804, 16844159, 2130969513};

    public static final  int[]     ATTRS_G4 ={2130968891, 2130969031, 2130969427};

    public static final  int [] ATTRS_H4={2130969532, 2130969534, 2130969663, 2130969868, 2130970009};

    public static final  int[]     ATTRS_N4 ={16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final  int[]    ATTRS_O4 ={16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968626, 2130969124,
            2130969369, 2130969370, 2130969671, 2130969803, 2130970031};

    public static final  int[]    ATTRS_P4 ={16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969723, 2130969861};

    /**
     * ATTRS_Q4's six values run consecutively from 2130969608 to 2130969613, so position p holds
     * 2130969608 plus p.
     */
    public static final  int[]  ATTRS_Q4 ={2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613};

    public static final  int[]    ATTRS_R4 ={2130968628, 2130968631, 2130969202, 2130969653, 2130969655, 2130969700, 2130969731, 2130969732,
            2130969733, 2130970052};

    public static final  int[]    ATTRS_S4 ={2130969674, 2130969677};

    public static final  int[]    ATTRS_T4 ={2130968634, 2130969161, 2130969437, 2130969614, 2130969654, 2130969808};
    public static final  int[]    ATTRS_U4 ={2130969179, 2130969438};
    public static final  int[]    ATTRS_V4 ={2130969911, 2130969912, 2130969913};

    public static final  int[]   ATTRS_W4 ={16843093, 16843097, 16843173, 2130969535, 2130969789};

    public static final  int[]   ATTRS_c5 ={2130968614, 2130968891, 2130969223, 2130969396, 2130969397, 2130969402, 2130969403, 2130969407,
            2130969408, 2130969409, 2130969421, 2130969422, 2130969423, 2130969424, 2130969432, 2130969597};
    public static final  int[]     ATTRS_t5 ={2130969343, 2130969405, 2130969599, 2130969684, 2130969689, 2130969691, 2130969789, 2130969797};
    /**
     * ATTRS_u5 has 36 entries, positions 0 to 35. 16842931 opens it at 0, and 2130970032 closes it
     * at 35.
     */
    public static final  int[]      ATTRS_u5 ={16842931, 16842964, 16842973, 16843039, 2130968932, 2130969194, 2130969195, 2130969213,
            2130969223, 2130969343, 2130969397, 2130969399, 2130969401, 2130969402, 2130969403, 2130969404,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969420, 2130969422, 2130969424, 2130969425, 2130969597, 2130969789, 2130969797, 2130969862,
            2130969863, 2130969864, 2130969865, 2130970032};
    public static final  int[]    ATTRS_v5 ={2130969028, 2130969910};
    public static final  int[]     ATTRS_w5 ={2130968866, 2130969199, 2130969200, 2130969201, 2130969512, 2130969586, 2130969594, 2130969659,
            2130969667, 2130969679, 2130969756, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836,
            2130970033, 2130970034, 2130970035};
    public static final  int[]     ATTRS_x5 ={16843126, 16843465, 2130969680};

    public static final  int[]     ATTRS_y5 ={2130969847};

    public static final  int[]    ATTRS_z5 ={16842972, 16843551, 2130969479, 2130969654, 2130970089};

    /**
     * ATTRS_A5's only value, 2130969567, also sits at position 1 in ATTRS_V1, whose three entries
     * leave it between 2130969030 and 2130969787.
     */
    public static final  int[]    ATTRS_A5 ={2130969567};
    public static final  int[]   ATTRS_C5 ={2130969605, 2130970080};

    public static final  int[]     ATTRS_D5 ={2130969683, 2130969690};

    public static final  int[]     ATTRS_E5 ={16842948, 16842987, 16842993, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969439, 2130969754, 2130969826, 2130969838};
    public static final  int[]     ATTRS_G5 ={2130969390};

    public static final  int[]    ATTRS_H5 ={2130968921};
    public static final  int[]    ATTRS_J5 ={16842804, 16843087, 16843088, 2130968891, 2130969180, 2130969182, 2130969223, 2130969334,
            2130969351, 2130969663, 2130969859, 2130969860, 2130970007};
    public static final  int[]    ATTRS_K5 ={16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968629, 2130968630,
            2130968868, 2130968880, 2130968891, 2130969033, 2130969114, 2130969181, 2130969339, 2130969343,
            2130969351, 2130969371, 2130969436, 2130969734, 2130969735, 2130969779, 2130969780, 2130969781,
            2130969866, 2130969875, 2130970078, 2130970090};

    public static final  int[]   ATTRS_L5 ={2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969149, 2130969150, 2130969151,
            2130969152, 2130969153};
    /**
     * ATTRS_W5 starts with 2130969131 through 2130969137 at positions 0 to 6. ATTRS_V0 holds five
     * of those values at 8 to 12 but lacks 2130969133 and 2130969136. So 2130969137 is at 6 here
     * and at 12 in ATTRS_V0.
     */
    public static final  int[]     ATTRS_W5 ={2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969789,
            2130969797, 2130969859, 2130969860};
    public static final  int[]     ATTRS_X5 ={16843039, 16843040, 16843840, 2130968891, 2130968916, 2130969142, 2130969789, 2130969797};

    public static final  int[]    ATTRS_d6 ={16842766, 16842788, 16843078, 16843486, 16843487, 2130969341, 2130969342, 2130969430, 2130969431,
            2130969606, 2130969981, 2130969982, 2130969983, 2130969988, 2130969989, 2130969990, 2130969994,
            2130969995, 2130969996, 2130969997, 2130969998, 2130970002, 2130970003, 2130970004, 2130970037,
            2130970038, 2130970039, 2130970044, 2130970045, 2130970046};
    public static final  int[]   ATTRS_H6 ={2130969823, 2130969824, 2130969825};
    public static final  int[]   ATTRS_I6 ={16843039, 2130968612, 2130968632, 2130968888, 2130968891, 2130968892, 2130969223, 2130969587,
            2130969789, 2130969797};
    public static final  int[]       ATTRS_T6 ={16842930, 16843126, 16843131, 16843362, 2130969717};
    public static final  int[]     ATTRS_U6 ={16842960, 2130969122};
    public static final  int[]     ATTRS_V6 ={16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final  int[]     ATTRS_W6 ={16843161};
    public static final  int[]     ATTRS_X6 ={2130969183};

    public static final  int[]    ATTRS_Y6 ={16843044, 16843045, 16843074, 2130969809, 2130969831, 2130969877, 2130969878, 2130969880,
            2130969991, 2130969992, 2130969993, 2130970036, 2130970048, 2130970049};
    public static final  int [] ATTRS_Z6 ={2130970079};

    public static final  int[]   ATTRS_a7 ={16842754, 16842994, 16843087};

    /**
     * ATTRS_b7 has 27 entries starting at 2130969881 and runs consecutively only up to 2130969902
     * at position 21. 2130969903 and 2130969906 are absent, so position 22 holds 2130969904 and
     * the last position, 26, holds 2130969909 rather than 2130969907.
     */
    public static final  int[]      ATTRS_b7 ={2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888,
            2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896,
            2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969904, 2130969905,
            2130969907, 2130969908, 2130969909
            };

    public static final  int[]    ATTRS_c7 ={16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                                           16843108, 16843692, 16844165, 2130969321, 2130969331, 2130969914, 2130969969};

    public static final  int[]     ATTRS_q7 ={2130969964};

    /**
     * ATTRS_s7 opens with seven smaller values, 16842766 to 16843098, at positions 0 to 6, then
     * continues with larger ones in ascending order. Like many arrays here, it carries 2130969789
     * and 2130969797 as adjacent entries, at positions fixed by how many values precede them.
     */
    public static final  int[]     ATTRS_s7 ={16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968937, 2130968938,
                                              2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
                                              2130968947, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969162,
                                              2130969163, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
                                              2130969235, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969247,
                                              2130969248, 2130969251, 2130969345, 2130969346, 2130969347, 2130969348, 2130969354, 2130969355,
                                              2130969356, 2130969357, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969710,
                                              2130969711, 2130969712, 2130969720, 2130969721, 2130969722, 2130969789, 2130969797, 2130969840,
                                              2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969846, 2130969872, 2130969873,
                                              2130969874};

    public static final  int[]     ATTRS_N8 ={16842804, 2130969236, 2130969237};

    /**
     * ATTRS_R8 has 30 entries and holds 2130969125 through 2130969130 at positions 5 to 10, while
     * ATTRS_a holds the same six at 3 to 8. A shared run is offset by however many entries come
     * before it in each array.
     */
    public static final  int[]      ATTRS_R8 ={16842927, 16843072, 2130968955, 2130969041, 2130969042, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969531, 2130969533, 2130969588, 2130969597, 2130969661,
            2130969662, 2130969717, 2130969867, 2130969869, 2130969870, 2130970008, 2130970012, 2130970013,
            2130970014, 2130970015, 2130970016, 2130970017, 2130970019, 2130970020};
    public static final  int[]     ATTRS_S8 ={16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968891, 2130969806};

    /**
     * ATTRS_c9 has 12 entries, 16843552 to 16843560 at 0 to 8, then 16843770, 16843840 and
     * 2130970050 at 9 to 11. ATTRS_G2 holds 16843551 ahead of the same run, so the shared entries
     * sit one position higher there.
     */
    public static final  int[]    ATTRS_c9 ={16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970050};
    public static final  int[]    ATTRS_d9 ={16842960, 2130968874, 2130969118, 2130969119, 2130969218, 2130969438, 2130969651, 2130969700,
            2130969839, 2130970051, 2130970053};
    public static final  int[]     ATTRS_e9 ={2130969122, 2130969747, 2130969748, 2130969749, 2130969750};
    public static final  int[]      ATTRS_f9 ={16842752, 16842970, 2130969685, 2130969688, 2130969979};
    public static final  int[]    ATTRS_g9 ={16842964, 2130968891, 2130968892};
    public static final  int[]    ATTRS_h9 ={16842948};
    /**
     * ATTRS_i9 has three entries, positions 0 to 2. Its 16842960 also opens ATTRS_d9 and ATTRS_U6
     * at 0 but sits at 1 in ATTRS_i, ATTRS_A2 and ATTRS_d2, again showing that position depends on
     * each array's own order.
     */
    public  static final  int [] ATTRS_i9 ={16842960, 16842994, 16842995};

}
